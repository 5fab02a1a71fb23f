// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (named p3.f_2 as
// GameActivity calls it), made by its builder p3.f_2.b_2: d(seconds) sets the minimum fetch
// interval, c() builds.
package p3;

public class f_2 {
    private final long minimumFetchIntervalSeconds;

    private f_2(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalSeconds = 43200L;

        public b_2() {
        }

        public b_2 d(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public f_2 c() {
            return new f_2(minimumFetchIntervalSeconds);
        }
    }
}
