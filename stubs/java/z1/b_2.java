// Stand-in for Firebase Realtime Database's DatabaseError (named z1.b_2 as GameActivity calls
// it): the error handed to a transaction's onComplete, carrying its message.
package z1;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
