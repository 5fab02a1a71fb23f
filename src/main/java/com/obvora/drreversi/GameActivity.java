package com.obvora.drreversi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvora.drreversi.tool.LeaderboardEntry;
import com.obvora.drreversi.tool.LeaderboardScroll;
import com.obvora.drreversi.tool.NumberPopup;
import com.obvora.drreversi.tool.RankChangeAnimation;
import com.obvora.drreversi.tool.RoomInfo;
import com.obvora.drreversi.tool.RoomList;
import com.obvora.framework.Screen;
import com.obvora.framework.impl.FrameworkActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity extends FrameworkActivity {
    /**
     * Gates all debug logging and, when true, also skips the analytics events sent from
     * startOnlineGameAI and from the "R" handler.
     */
    static public boolean bDebug = false;

    static final String TAG = "GameActivity";

    /**
     * Self-reposting poll task that runs CheckAd; created in onCreate and removed in onDestroy.
     */
    Runnable checkAdTask;
    /**
     * Runs searchRoom again; posted 3 s after a failed room claim in FirebaseJoinRoom.
     */
    Runnable rRetry;
    /**
     * Posted to the UI thread from onDrawFrame to send the move held in g_iInfoToSend2.
     */
    Runnable rSender;

    /**
     * Handler on the looper of the thread that ran onCreate; every delayed task in this class is
     * posted through it.
     */
    Handler handle;

    FirebaseDatabase database;
    /**
     * Inbox listener attached to ToCreator or ToJoiner of the current Gaming room; each message it
     * sees is handled and then deleted.
     */
    ChildEventListener mListenerMessage;
    /**
     * Watches the room's Live child. leaveRoom on either device removes the whole Gaming node, so
     * a null value here means the other side left and the match ends locally.
     */
    ValueEventListener mListenerRoom;
    /**
     * Listeners on the .info paths, kept as fields so onDestroy can detach them.
     */
    ValueEventListener mListenerConnected, mListenerOffset;

    /**
     * Root path of the published spectator games; each child holds a RoomInfo node and a Notation
     * list.
     */
    static public String ROOM_LIST = "RoomList";
    /**
     * Reference to ROOM_LIST, read by updateRoomList and used to reach a watched game's Notation
     * list.
     */
    DatabaseReference mRoomListDatabase;
    /**
     * This device's own published game node, set by openMyRoomNotation or by an "M" message, and
     * removed whole by clearPlayGame.
     */
    DatabaseReference mMyGameDatabase;
    /**
     * Notation list written by pushMoveData when publishing, or listened to when watching;
     * clearWatchGame detaches watchGameListener from it and nulls it.
     */
    DatabaseReference mRoomNotationDatabase;

    /**
     * Receives a watched game's moves one child at a time into the notation of the selected
     * RoomInfo.
     */
    ChildEventListener watchGameListener;

    /**
     * Clock snapshot refreshed only at the start of CheckAd; every throttle and ping time below
     * compares against it, so they can lag by up to one 300 ms tick.
     */
    private long curTime = System.currentTimeMillis();
    /**
     * Minimum rating both players need before the creator publishes a game for spectators; remote
     * config may replace it, floored at 14000.
     */
    public static int iWatchGameEnableRating = 14000;    // 관전 허용 등급

    /**
     * Process-wide player record; loadLocal replaces it at start and processStateLoaded may
     * replace it with the cloud copy.
     */
    public static SaveData mSaveGame = new SaveData();
    /**
     * False until the cloud record has been read and merged; saveToCloud, the reset options and
     * the online-match start all check it.
     */
    public static boolean mAlreadyLoadedState = false;

    // Request code for the achievements screen.
    static final int RC_UNUSED = 5001;
    /**
     * True between onPause or onStop and the next onStart or onResume; CheckAd then runs the move
     * clocks itself, and incoming moves are applied at once instead of queued.
     */
    public static boolean bPauseOrStop = false;

    /**
     * Set by onConnected once the current player is known; gates cloud saves, matchmaking,
     * leaderboard submission and achievements.
     */
    static public boolean bSignedIn = false;
    static public boolean bConnecting = false;
    /**
     * Stays "Player" until sign-in supplies a name; CheckAd refuses to start an online match while
     * the name still equals that default.
     */
    static public String myName = "Player";
    /**
     * Play Games player id, used as the Firestore document key and as the suffix of the spectator
     * room key; the cloud paths skip ids shorter than 5 characters.
     */
    static public String myID = "id";

    /**
     * Shared generator for bot opponents, their colour, and the delay before a bot is offered.
     */
    public static final Random rand = new Random();
    public static final int rs = rand.nextInt(9999) + 1;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseFirestore db;

    /**
     * Minimum app version from remote config; startQuickOnlineGame sends the user to the store
     * instead of matching when it exceeds verCode.
     */
    private int iFBAppVersion;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Protocol version sent in "R"; only equal versions on both sides move the handshake on to
     * profiles.
     */
    int verCode = 81;

    /**
     * Widest rating gap, after 2000-point bucketing, that searchRoom accepts on the public
     * channel; remote config may change it, floored at 2000.
     */
    private int iRatingMaxGap = 4000;

    /**
     * Server clock offset in milliseconds from .info/serverTimeOffset, added to the local clock
     * for every room time stamp.
     */
    private int iBiasedTime = 0;
    /**
     * Slot of the last notation child received while watching, taken from its predecessor key.
     */
    int iLastReceivedIndex;

    /**
     * Failed join attempts since the last game start; only one retry is allowed before the search
     * is abandoned.
     */
    private int iRetryCount = 0;

    /**
     * Keys of the two most recent Gaming rooms; leaveRoom and startQuickOnlineGame delete both so
     * earlier rooms do not linger.
     */
    private String strLastGamingRoom = null;
    private String strLastLastRoom = null;

    /**
     * Separates the first GL surface, which preloads assets, from later ones, which reload them.
     */
    boolean firstTimeCreate = true;

    GameScreen mygame = null;
    private AdView gadView = null;
    private InterstitialAd interstitial = null;
    /**
     * When the last interstitial load was requested, for the 30 s and 60 s request throttles.
     */
    private long lastInterRequestTime;

    /**
     * Leaderboard result listener shared by every top-score and more-scores request; its
     * bConnecting flag blocks a new request while set.
     */
    LeaderboardLoadListener mPublic = null;

    /**
     * Millisecond stamps compared with curTime: room list every 8 s, ping sent after 3 s of
     * silence, timeout after 20 s without messages, high-score refresh every 5 s, more scores
     * every 3 s, and 150 s between interstitials.
     */
    private long lastUpdateRoomList;
    private long lastPingSentTime;
    private long lastPingReceivedTime;
    /**
     * Start of the current search; the analytics events report the elapsed search time from it in
     * seconds.
     */
    private long lastAutoMatchCreateTime;
    private long lastRefreshHighScoreTime;
    private long lastLoadMoreHighScoreTime;
    private long lastshowInterstitialTime;

    /**
     * True once the banner has been added to frameLayout; afterwards CheckAd only shows or hides
     * it.
     */
    boolean bAdmobAttached = false;
    /**
     * Recomputed by isEnableWatchMygame; pushMoveData publishes moves only while it is set.
     */
    boolean bEnableWatchMyGame = false;
    /**
     * When saveSetting last wrote to the cloud, for its 40 s throttle.
     */
    long lastCloudSaveTime = 0;

    /**
     * True while paired with an opponent; sendMessage drops messages and CheckAd skips pings and
     * timeouts while it is false.
     */
    boolean mMultiPlayer = false;

    /**
     * Seconds of searching after which a low-rated player on the public channel gets a bot
     * instead, drawn as 9 to 28 at each search.
     */
    private int iNextMatchTimeAI;
    /**
     * Interstitial load attempts made by CheckAd during a match; reset when one loads and capped
     * at 10.
     */
    private int iInterRetry = 0;

    /**
     * True on the device that created the Gaming room; it reads ToCreator, writes ToJoiner,
     * chooses colours and publishes the game for spectators.
     */
    boolean bCreator = false;
    boolean bFriendlyMatch = false; // 친선대전 여부
    /**
     * Set when .info/connected reports false; startOnlineGame clears it, and onDisconnected uses
     * it to decide whether to count a disconnect.
     */
    boolean bDisconnectedOnGame = false;
    /**
     * Scratch map reused by sendMessage and pushMoveData; each clears it before filling it.
     */
    Map<String, Object> post = new HashMap<>();

    /**
     * Per-instance flags so each achievement's unlock call is made at most once while this
     * activity lives; unlockAchievements sets them.
     */
    boolean bUnlock1 = false;
    boolean bUnlock2 = false;
    boolean bUnlock3 = false;
    boolean bUnlock4 = false;
    boolean bUnlock5 = false;
    boolean bUnlock6 = false;
    boolean bUnlock7 = false;
    boolean bUnlock8 = false;
    boolean bUnlock9 = false;
    boolean bUnlock10 = false;
    boolean bUnlock11 = false;
    boolean bUnlock12 = false;
    boolean bUnlock13 = false;
    boolean bUnlock14 = false;
    boolean bUnlock15 = false;
    boolean bUnlock16 = false;

    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;


    // 채널을 사용하는 멀티플레이어의 경우 임시 변수
    private int iSendCount = 0;
    /**
     * 0 for public matchmaking, 100 to 999 for a private channel typed into dialogChannel; a
     * Waiting entry matches only a search on its own channel.
     */
    private int iChannel = 0;

    /**
     * Current Gaming room node; non-null from a created room or a successful claim until
     * leaveRoom.
     */
    private DatabaseReference room = null;
    /**
     * Waiting entry this device created, removed on leave so no one claims a room that is gone.
     */
    private DatabaseReference roomWait = null;

    /**
     * Sets up Firestore, the Realtime Database, analytics and remote config, and builds the
     * listeners the matchmaking and spectator code attaches later. Only the two .info listeners
     * are attached here; the room and watch listeners are attached per match or per watched game.
     */
    private void createFireBase() {

        FirebaseApp.initializeApp(this);
        db = FirebaseFirestore.getInstance();

        // Firestore keeps no on-disk cache, so documents are not stored between launches.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false)
                .build();
        db.setFirestoreSettings(settings);



        database = FirebaseDatabase.getInstance();
        mRoomListDatabase = database.getReference(ROOM_LIST);


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote config values are fetched from the server at most once an hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mListenerMessage = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot snapshot, String prevChildKey) {
                // Messages arriving after leaveRoom has cleared room are ignored.
                if ( room == null ) {
                    return;
                }

                try {
                    String strMessage = snapshot.getValue(String.class);

                    // Each message is handled before its child is deleted, so the inbox does not
                    // grow and the same child is not handled twice.
                    onRealTimeMessageReceived(strMessage);

                    String strKey = snapshot.getKey();
                    if ( strKey != null ) {
                        if ( room != null ) {
                            String strChild;

                            // The inbox to delete from is picked by role, the same child this
                            // listener was attached to.
                            if ( bCreator ) {
                                strChild = "ToCreator";
                            } else {
                                strChild = "ToJoiner";
                            }

                            room.child(strChild).child(strKey).removeValue();
                        }
                    }
                }
                catch ( Exception ex ) {
                    if(bDebug) {
                        Log.e(TAG, "Exception onChildAdded.");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }

        };

        mListenerRoom = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Object o = snapshot.getValue();

                if(o == null) {
                    onOpponentLeft();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        mListenerConnected = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // A missing value unboxes from null and throws; the catch then ignores that
                    // update.
                    boolean  connected = snapshot.getValue(Boolean.class);

                    if (!connected) {
                        // Only the false case is recorded; reconnecting does not clear the flag,
                        // only startOnlineGame does.
                        bDisconnectedOnGame = true;
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        DatabaseReference offsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
        mListenerOffset = offsetRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    double  offset = snapshot.getValue(Double.class);

                    // Fractional milliseconds are dropped by the cast.
                    iBiasedTime = (int) offset;

                    if(bDebug) {
                        Log.e(TAG, "iBiasedTime : " + iBiasedTime);
                    }

                } catch (Exception ex) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        watchGameListener = new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                try {
                    int prevIndex;

                    // prevChildKey names the previous child, so the new child's slot is that key's
                    // number, and the first child, having no predecessor, lands in slot 0. With
                    // keys 1, 2 and 3 the slots are 0, 1 and 2.
                    if(prevChildKey == null) {
                        prevIndex = 0;
                    } else {
                        prevIndex = Integer.parseInt(prevChildKey);
                    }

                    // Only a slot at or past nv.max is written into the notation; earlier ones
                    // just move the marker.
                    if(mygame.nv.max > prevIndex) {
                        // 이미 받은 거 다시 올 수 있음
                        iLastReceivedIndex = prevIndex;
                    } else {
                        iLastReceivedIndex = prevIndex;

                        if(bDebug) {
                            Log.e("Error", "prevChildKey : " + prevChildKey);
                        }

                        RoomList tabinfoRoom = mygame.tabinfoRoom;

                        int idx = tabinfoRoom.index;
                        int size = tabinfoRoom.roomList.size();

                        // The selected room index can go stale when the list refreshes, so it is
                        // range-checked before use.
                        if( idx >= 0 && idx < size) {
                            String strNote = dataSnapshot.getValue(String.class);

                            RoomInfo info = tabinfoRoom.roomList.get(idx);
                            // Stored as written by pushMoveData, which is the tile number plus
                            // one.
                            info.notation.soo[prevIndex] = Byte.parseByte(strNote);

                            if(prevIndex == mygame.nv.max) {
                                // 마지막으로 받았으므로 다음 Move로
                                mygame.watchGameNext(!bPauseOrStop);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any parse or lookup failure ends watching rather than leaving the game
                    // half-filled.
                    if(mygame != null) {
                        mygame.g_bWatchGameEnded = true;
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                // This indicates that a child item has been changed
                // since we already loaded the initial state of this query.
                if(bDebug) {
                    Log.e("Error", "Change!!!");
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // This indicates that a child item has been removed
                // since we already loaded the initial state of this query.

                if(mygame != null) {
                    // A removed move means the publisher deleted its node, so watching is marked
                    // over.
                    mygame.g_bWatchGameEnded = true;
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
                // This indicates that a child item has changed position
                // in the list since we already loaded the initial state
                // of this query.
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This indicates that there was an error with loading child items
                // for this query.

            }
        };

        // Values take effect only after a successful fetch; otherwise the field defaults stay.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    iFBAppVersion = (int) mFirebaseRemoteConfig.getLong("iAppVersion");
                    iRatingMaxGap = (int) mFirebaseRemoteConfig.getLong("iRatingGap");
                    iWatchGameEnableRating = (int) mFirebaseRemoteConfig.getLong("iWatchGameEnableRating");

                    // Floors keep remote values from narrowing matchmaking below a 2000 gap or
                    // opening spectating below 14000; a missing key reads as 0 and is raised the
                    // same way.
                    if(iRatingMaxGap < 2000)
                        iRatingMaxGap = 2000;
                    if(iWatchGameEnableRating < 14000)
                        iWatchGameEnableRating = 14000;
                }
            }
        });

    }

    //------------------------------------ 주요 인터페이스 구현

    static public AdLoadListener adlistener = null;

    /**
     * Asks for a private channel number and starts a friendly search on it, after leaving any
     * current room. Exactly three digits are required and the value must be 100 to 999, so "042"
     * has three digits but parses to 42 and gets the same warning toast as a wrong length.
     */
    private void dialogChannel() {
        leaveRoom();

        final EditText textEdit = new EditText(this);

        AlertDialog.Builder builder = makeDialog();
        builder.setTitle(getString(R.string.PleaseInputTheChannelNumber));
        builder.setMessage(getString(R.string.PleaseInputNumberBetween));

        textEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(textEdit);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String strNum = textEdit.getText().toString();

                if ( strNum.length() == 3 ) {
                    int number = Integer.parseInt(strNum);

                    if ((number > 99) && (number < 1000)) {
                        // The player record is copied into the board before searching, as the
                        // start-match path in CheckAd also does.
                        mygame.convertFromSaveGameToMe();
                        mygame.g_fSandWatchTime = 0;
                        startQuickOnlineGame(number);

                        return;
                    }
                }

                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.PleaseInputNumberBetween),
                        Toast.LENGTH_LONG
                ).show();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        Dialog dialog = builder.create();

        // The soft keyboard is requested once the dialog is on screen, when the field can take
        // input.
        dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                InputMethodManager mgr = (InputMethodManager) (GameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                if ( mgr != null ) {
                    mgr.showSoftInput(textEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirms a stats reset and shows how many of the three allowed resets remain; with iReset at
     * 1 the message shows 2 before the TimesLeft text.
     */
    private void dialogReset() {
        AlertDialog.Builder builder = makeDialog();

        builder.setMessage(getString(R.string.AreYouSureToReset) +
                "\n" +
                (3 - mSaveGame.iReset) +
                getString(R.string.TimesLeft));

        builder.setCancelable(true);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

                // Same guard as CheckAd, checked again on confirm since state may change while the
                // dialog is open: signed in, rating under 14000, fewer than 3 resets, and cloud
                // state loaded.
                if ( bSignedIn && mSaveGame.iGetRating() < 14000 && mSaveGame.iReset < 3 && mAlreadyLoadedState) {
                    mSaveGame.reset();
                    // Forces an immediate cloud write rather than waiting out the 40 s throttle.
                    saveSetting(true);

                    if(mygame != null) {
                        mygame.convertFromSaveGameToMe();
                    }
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();

        alert.setTitle(getString(R.string.ResetStats));
        alert.show();

    }

    /**
     * Banner width in dp is the screen width in pixels divided by density; 1080 px at density 3.0
     * gives 360 dp, which is passed to the adaptive banner sizing.
     */
    private AdSize getAdSize() {
// Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

// Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }


    /**
     * Starts the Mobile Ads SDK and builds the banner and the first interstitial once it reports
     * ready.
     */
    private void initAds() {
        iInterRetry = 0;
        bAdmobAttached = false;
        // Backdating by 120 s against the 150 s spacing in showInterstitial lets the first
        // interstitial appear 30 s after start.
        lastshowInterstitialTime = curTime - 120000;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                createAdmobView();
            }
        });
    }


    /**
     * Decides whether the creator publishes this match for spectators: both ratings must reach
     * iWatchGameEnableRating. An opponent rating of 0 counts as equal to mine, so 14500 against an
     * unknown opponent passes, while 14500 against 13900 fails.
     */
    private boolean isEnableWatchMygame() {
        int iOppRating = mygame.board.opp.iRating;

        if(iOppRating == 0)
            iOppRating = mygame.board.me.iRating;

        int iMyRating = mygame.board.me.iRating;

        if (iMyRating >= iWatchGameEnableRating && iOppRating >= iWatchGameEnableRating) {
            bEnableWatchMyGame = true;
        } else {
            bEnableWatchMyGame = false;
        }

        if(ROOM_LIST.equals("Debug_RoomList")) {
            bEnableWatchMyGame = true;
        }

        return bEnableWatchMyGame;
    }

//region Usability functions

    /**
     * Indique si le client est connecté à Google Play Game Services.
     *
     * @return vrai si le client est connecté au Google Play Game Services
     * faux sinon
     */
    private boolean isSignedIn() {
        return bSignedIn;
    }

//endregion

    private void loadMoreLeaderboard() {
        // Requests the next 25 scores into the buffer mPublic already holds, at most once every 3
        // s and only when no leaderboard request is marked pending.
        if (curTime - lastLoadMoreHighScoreTime > 3000) {
            if (mLeaderboardsClient != null) {
                LeaderboardScoreBuffer scorebuffer = mPublic.scorebuffer;

                if (scorebuffer != null && !mPublic.bConnecting) {
                    lastLoadMoreHighScoreTime = curTime;

                    mPublic.bConnecting = true;
                    // 다음 페이지를 25개씩 가져온다.
                    mLeaderboardsClient.loadMoreScores(scorebuffer, 25, 0)
                            .addOnSuccessListener(mPublic);
                }
            }
        }
    }

    /**
     * Runs after silent or interactive sign-in. It creates the Play Games clients, then, once the
     * current player is known, marks the session signed in, loads the cloud save, fetches this
     * player's rank if none is cached, and loads the top 10 scores into mPublic.
     */
    private void onConnected() {
        mAchievementsClient = PlayGames.getAchievementsClient(this);
        mLeaderboardsClient = PlayGames.getLeaderboardsClient(this);

        PlayersClient playersClient = PlayGames.getPlayersClient(this);

        playersClient.getCurrentPlayer()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        if (task.isSuccessful()) {
                            Player player = task.getResult();
                            if( player != null ) {
                                bSignedIn = true;
                                myName = player.getDisplayName();
                                myID   = player.getPlayerId();
                                loadFromCloud();

                                if ( mygame != null ) {
                                    if(mygame.board != null) {
                                        // Keeps a board built before sign-in from showing the
                                        // default name.
                                        mygame.board.me.cName = myName;
                                    }
                                }

                                if ( Assets.gpMyRank == null ) {
                                    if ( mLeaderboardsClient != null ) {
                                        mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(
                                                getString(R.string.leaderboard),
                                                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                                LeaderboardVariant.COLLECTION_PUBLIC
                                        ).addOnSuccessListener(mPlayerScoreResultCallback);
                                    }
                                }

                                if (mPublic != null) {
                                    if ( mLeaderboardsClient != null ) {
                                        mPublic.bConnecting = true;
                                        mLeaderboardsClient.loadTopScores(
                                                getString(R.string.leaderboard),
                                                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                                LeaderboardVariant.COLLECTION_PUBLIC,
                                                10
                                        ).addOnSuccessListener(mPublic);
                                    }
                                }
                            }
                        }
                    }
                });

    }



    /**
     * Stores this player's public all-time rank in Assets.gpMyRank and on the board, and plays the
     * rank-change animation when the rank improves.
     */
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> mPlayerScoreResultCallback =
            new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                @Override
                public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                    LeaderboardScore scoreData = annotatedData.get();

                    if (scoreData == null) {
                        return;
                    }

                    // Results for any other score holder are ignored.
                    if (scoreData.getScoreHolder().getPlayerId().equalsIgnoreCase(myID)) {
                        int iRank = (int) scoreData.getRank();

                        // A rank of 0 or 1 is kept only at a rating of 24000 or more; rank 1 at a
                        // rating of 23000 is stored as 0.
                        if (iRank < 2 && mSaveGame.iGetRating() < 24000) {
                            iRank = 0;
                        }

                        if (Assets.gpMyRank == null)
                            Assets.gpMyRank = new LeaderboardEntry();

                        int prev = Assets.gpMyRank.rank;
                        Assets.gpMyRank.setData(scoreData.getScoreHolderDisplayName(),
                                scoreData.getScoreTag(), scoreData.getRawScore(), iRank);

                        if (mygame != null) {

                            if (mygame.board != null) {
                                mygame.board.me.iRank = iRank;
                            }
                        }

                        // The animation plays only for a real improvement: 12 to 9 plays it, while
                        // 9 to 12 or any change to 0 does not.
                        if(prev > iRank && iRank > 0 && mygame != null) {
                            RankChangeAnimation toast = mygame.toast;

                            if (toast != null) {
                                toast.generate(prev, iRank);
                            }
                        }
                    }
                }

            };


    /**
     * Creator-only: points mMyGameDatabase at ROOM_LIST/keyName and mRoomNotationDatabase at its
     * Notation child, ready for pushMyRoomInfo and pushMoveData.
     */
    private void openMyRoomNotation(String keyName) {
        if(bCreator == false)
            return;

        if(mygame == null)
            return;

        if(mygame.board == null)
            return;

        try {
            mMyGameDatabase = database.getReference(ROOM_LIST + "/" + keyName);
            mRoomNotationDatabase = mMyGameDatabase.child("/Notation");

        } catch (Exception ex) {
        }
    }


    // Handle the result of the save state result.

    private void processStateLoaded(String cloudData) {
        // A missing or unreadable cloud record leaves the local one in place but still marks
        // loading done, so cloud saves can proceed.
        if (cloudData == null) {
            // no data -- use default state
            mAlreadyLoadedState = true;
            return;
        }

        if(bDebug) {
            Log.e(TAG, "OnStateLoaded OK");
        }

        // there is some data -- load it into memory.
        boolean serverWins;
        SaveData serverData = null;

        try {
            serverData = new SaveData(cloudData);
        } catch (Exception e) {
            if(bDebug) {
                Log.e(TAG, "OnStateLoaded Error");
            }
            mAlreadyLoadedState = true;
            return;
        }

        // Sound and music settings stay per device whichever record wins.
        serverData.musicDisabled = mSaveGame.musicDisabled;
        serverData.soundDisabled = mSaveGame.soundDisabled;

        // For the same account, more resets wins, then on equal resets more games wins: local 1
        // reset and 50 games against cloud 1 reset and 52 games takes the cloud copy. A full tie
        // keeps the local record.
        if ( mSaveGame.myID != null ) {
            if (mSaveGame.myID.equals(myID)) {
                serverWins = false;

                if (serverData.iReset > mSaveGame.iReset) {
                    serverWins = true;
                } else if (serverData.iReset == mSaveGame.iReset) {
                    if (serverData.getGameCount() > mSaveGame.getGameCount()) {
                        serverWins = true;
                    }
                }
            } else {
                // 현재 로컬에 저장된 데이터가 다른 계정이면, 새 계정 데이터로 덮어쓴다.
                serverWins = true;
            }
        } else {
            // 로컬 데이터에 계정 정보가 없으면 서버 데이터로 덮어쓴다.
            serverWins = true;
        }

        if(bDebug) {
            Log.e(TAG, "Server win : " + serverWins);
        }

        // The winning cloud copy is tagged with this account, pushed into the board and written to
        // preferences.
        if (serverWins) {
            mSaveGame = serverData;
            mSaveGame.myID = myID;

            if(mygame != null) {
                mygame.convertFromSaveGameToMe();
            }

            saveLocal();
        }

        mAlreadyLoadedState = true;
    }

    /**
     * Creator-only while publishing: writes one move into the spectator Notation list under
     * strGameCount, stored as the tile plus one, so tile 0 is written as "1".
     */
    private void pushMoveData(String strGameCount, byte iTile) {
        if(bCreator == false)
            return;

        if(mygame == null)
            return;

        if(mygame.board == null)
            return;

        if(bEnableWatchMyGame == false)
            return;

        if(mRoomNotationDatabase == null)
            return;

        try {
            post.clear();
            byte iTileUI = iTile;
            iTileUI++;

            String encodedString = Byte.toString(iTileUI);

            post.put(strGameCount, encodedString);
            mRoomNotationDatabase.updateChildren(post);
        } catch (Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on pushMoveData. " + ex);
            }
        }
    }

    /**
     * Publishes names, ratings and countries for the spectator list. The parameter is whether the
     * creator plays white, so me or opp fills each colour accordingly.
     */
    private void pushMyRoomInfo(boolean bCreatorTurn) {
        if(bCreator == false)
            return;

        if(mygame == null)
            return;

        GameBoard board = mygame.board;

        if(board == null)
            return;

        Player2 white;
        Player2 black;

        if(bCreatorTurn) {
            white = board.me;
        } else {
            white = board.opp;
        }

        if(bCreatorTurn) {
            black = board.opp;
        } else {
            black = board.me;
        }

        Map<String, Object> postValues = new HashMap<String, Object>();
        postValues.put("WhiteName", white.cName);
        postValues.put("BlackName", black.cName);
        postValues.put("WhiteRating", white.iRating);
        postValues.put("BlackRating", black.iRating);
        postValues.put("WhiteCountry", white.iCountry);
        postValues.put("BlackCountry", black.iCountry);

        // Time is the server-corrected clock in GMT+9 as yyyyMMddHHmmss; if formatting throws, the
        // fixed fallback string is sent instead.
        String strDateTime = "00000000000000";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            java.util.Date date = new java.util.Date(System.currentTimeMillis() + iBiasedTime);

            df.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            strDateTime = df.format(date);
        } catch (Exception ex) {

        }

        postValues.put("Time", strDateTime);
        mMyGameDatabase.child("/RoomInfo").updateChildren(postValues);
    }

    /**
     * Writes mSaveGame to this activity's private preferences under the "game" prefix read back by
     * loadLocal.
     */
    private void saveLocal() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        mSaveGame.save(prefs, "game");
    }

    /**
     * Shows a loaded interstitial unless a search is running or one was shown within 150 s. With
     * none loaded it only requests one, at most every 30 s.
     */
    private void showInterstitial() {
        if(interstitial == null) {
            if(curTime - lastInterRequestTime > 30000) {
                requestNewInterstitial();
            }

            return;
        }

        if(mygame != null) {
            if(mygame.g_bAutoMatching)
                return;
        }

        if ((curTime - lastshowInterstitialTime) < 150000)
            return;

        interstitial.show(this);
    }

    /**
     * Checks the saved record against each achievement threshold: total wins over both colours,
     * current streak, and rating in 2000-point steps from 10000 to 24000. The comparisons are
     * strict, so a streak of 3 passes the iStreak > 2 check and a rating of 9999 unlocks nothing.
     */
    private void unlockAchievements() {

        if (!isSignedIn()) {
            return;
        }

        int iWins = mSaveGame.iBWin + mSaveGame.iWWin;
        int iStreak = mSaveGame.iStreak;
        int iRating = mSaveGame.iGetRating();

        // Achievement : first_online_match
        if (!bUnlock1 && mSaveGame.getGameCount() > 0) {
            bUnlock1 = true;
            // mAchievementsClient is assigned in onConnected before bSignedIn can become true.
            mAchievementsClient.unlock(getString(R.string.achievement_first_online_match));
        }

        // Achievement : first_win
        if (!bUnlock2 && iWins > 0) {
            bUnlock2 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_first_win));
        }

        // Achievement : 10_win
        if (!bUnlock3 && iWins > 9) {
            bUnlock3 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_10_win));
        }

        // Achievement : 100_win
        if (!bUnlock4 && iWins > 99) {
            bUnlock4 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_100_win));
        }

        // Achievement : 1000_win
        if (!bUnlock5 && iWins > 999) {
            bUnlock5 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_1000_win));
        }

        // Achievement : 3_winning_streak
        if (!bUnlock6 && iStreak > 2) {
            bUnlock6 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_3_winning_streak));
        }

        // Achievement : 5_winning_streak
        if (!bUnlock7 && iStreak > 4) {
            bUnlock7 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_5_winning_streak));
        }

        // Achievement : 10_winning_streak
        if (!bUnlock8 && iStreak > 9) {
            bUnlock8 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_10_winning_streak));
        }

        // Achievement : class_e
        if (!bUnlock9 && iRating > 9999) {
            bUnlock9 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_class_e));
        }

        // Achievement : class_d
        if (!bUnlock10 && iRating > 11999) {
            bUnlock10 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_class_d));
        }

        // Achievement : class_c
        if (!bUnlock11 && iRating > 13999) {
            bUnlock11 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_class_c));
        }

        // Achievement : class_b
        if (!bUnlock12 && iRating > 15999) {
            bUnlock12 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_class_b));
        }

        // Achievement : class_a
        if (!bUnlock13 && iRating > 17999) {
            bUnlock13 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_class_a));
        }

        // Achievement : expert
        if (!bUnlock14 && iRating > 19999) {
            bUnlock14 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_expert));
        }

        // Achievement : national_master
        if (!bUnlock15 && iRating > 21999) {
            bUnlock15 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_national_master));
        }

        // Achievement : senior_master
        if (!bUnlock16 && iRating > 23999) {
            bUnlock16 = true;
            mAchievementsClient.unlock(getString(R.string.achievement_senior_master));
        }

    }

    /**
     * Main poll loop on the main looper. It refreshes curTime, consumes each request flag
     * GameScreen raised, clearing the flag before acting so each request runs once, then runs the
     * paused move clock, ping and timeout checks, the bot and 40 s search limits and banner
     * placement, and finally reposts itself 300 ms later.
     */
    public void CheckAd() {
        curTime = System.currentTimeMillis();

        if (mygame != null) {

            // A search cannot go on without sign-in, so it is dropped.
            if ((!bSignedIn) && (mygame.g_bAutoMatching)) {
                leaveRoom();
            }

            if (mygame.g_bShowMoreApps) {
                mygame.g_bShowMoreApps = false;

                try {
                    Intent myIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/dev?id=1000000000000000000"));

                    startActivity(myIntent);
                } catch ( Exception e ) {
                    if(bDebug) {
                        Log.e(TAG, "Exception on intent.");
                    }
                }
            }

            if (mygame.g_bShowAchievements) {
                mygame.g_bShowAchievements = false;
                ShowAchievements();
            }

            if (mygame.g_bLoadMoreLeaderboard) {
                mygame.g_bLoadMoreLeaderboard = false;
                loadMoreLeaderboard();
            }

            if (mygame.g_bStartOnlineMatch) {
                mygame.g_bStartOnlineMatch = false;

                if (bSignedIn) {

                    // A match starts only once the save is loaded or a local record already
                    // exists, and once sign-in has replaced the default player name.
                    if ((mAlreadyLoadedState) || mSaveGame.iReset > 0 || mSaveGame.getGameCount() > 0) {
                        if (!myName.equalsIgnoreCase("Player")) {
                            mygame.convertFromSaveGameToMe();

                            mygame.g_fSandWatchTime = 0;
                            startQuickOnlineGame(0);
                        }
                    }
                } else {

                    startUserInitiatedSignIn();
                }
            }

            if (mygame.g_bUpdateRoomList) {
                updateRoomList();
                mygame.g_bUpdateRoomList = false;
            }

            if (mygame.g_bSendGameOver) {
                int iReason = mygame.g_iGameOverReason;
                mygame.g_iGameOverReason = 0;
                mygame.g_bSendGameOver = false;

                sendGameOver((byte) iReason);
            }

            if (mygame.g_bWantToRematch) {
                mygame.g_bWantToRematch = false;

                sendRequestRematch();
            }

            if(mygame.g_bClearFirebaseRoom) {
                mygame.g_bClearFirebaseRoom = false;

                clearFirebaseRoom();
            }

            if (mygame.g_bSendMyInfo) {
                mygame.g_bSendMyInfo = false;
                sendMyInfo();
            }

            // A positive score is a pending submission; 0 means none.
            long lHighScore = mygame.g_lSubmitHighScore;

            if(lHighScore > 0) {
                mygame.g_lSubmitHighScore = 0;

                SubmitHighScore(lHighScore);
            }

            if(mygame.g_bClipboard) {
                setClipBoard(mygame.g_strClipboard);

                mygame.g_strClipboard = null;
                mygame.g_bClipboard = false;
            }

            // Starts watching the selected room by attaching watchGameListener to its Notation
            // list. A stale index or lookup error sends the player back to the community tab with
            // a fresh list.
            if(mygame.g_bWatchGame) {
                try {
                    int iCount = mygame.tabinfoRoom.roomList.size();
                    RoomList roomList = mygame.tabinfoRoom;
                    int idx = roomList.index;

                    if ( idx >= 0 && idx < iCount ) {
                        RoomInfo info = roomList.roomList.get(idx);

                        mRoomNotationDatabase = mRoomListDatabase.child(info.cRoomName + "/Notation");
                        mRoomNotationDatabase.addChildEventListener(watchGameListener);
                    }
                } catch (Exception ex) {
                    clearWatchGame();

                    updateRoomList();

                    mygame.changeGameMode(GameScreen.GAMEMODE_TAB_COMMUNITY);
                }

                mygame.g_bWatchGame = false;
            }

            if(mygame.g_bCancelAutomatch) {
                mygame.g_bCancelAutomatch = false;

                leaveRoom();
            }

            if(mygame.g_bWantToSignOut) {
                mygame.g_bWantToSignOut = false;

                leaveRoom();
            }

            if(mygame.g_bWantToSignIn) {
                mygame.g_bWantToSignIn = false;

                startUserInitiatedSignIn();
            }

            // Values above 0 are pending emoticons; sendEmoticon drops any outside 1 to 9.
            byte iEmoticonToSend = mygame.g_iEmoticonToSend;

            if(iEmoticonToSend > 0) {
                mygame.g_iEmoticonToSend = 0;

                sendEmoticon(iEmoticonToSend);
            }

            if(mygame.g_bWantToExit) {
                mygame.g_bWantToExit = false;

                if(mygame.g_iGameMode == GameScreen.GAMEMODE_MULTIENDING) {
                    // 체널 사용하므로 다른 행위 안 필요함.
                    leaveRoom();
                }

                // Leaving a game for the profile tab is one of the points where an interstitial
                // may show.
                showInterstitial();

                mygame.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
            }

            if(mygame.g_bWantToExitWatch) {
                mygame.g_bWantToExitWatch = false;

                clearWatchGame();

                showInterstitial();

                updateRoomList();

                mygame.changeGameMode(GameScreen.GAMEMODE_TAB_COMMUNITY);
            }

            if(mygame.g_bWantToExitNotation) {
                mygame.g_bWantToExitNotation = false;

                showInterstitial();

                mygame.changeGameMode(GameScreen.GAMEMODE_TAB_NOTATION);
            }

            // Sign-in is deferred until the screen has spent more than 0.3 s in
            // GAMEMODE_TAB_PROFILE, so it is not started during app start-up.
            if(mygame.g_bNeedToSignInAfterInitApp) {
                // 300ms 후에 로그인을 시도한다.
                if ((mygame.g_iGameMode == GameScreen.GAMEMODE_TAB_PROFILE) && (mygame.g_fModeTime > 0.3f)) {
                    mygame.g_bNeedToSignInAfterInitApp = false;

                    if (bSignedIn == false) {
                        startUserInitiatedSignIn();
                    }

                    updateRoomList();
                }
            }

            if(mygame.g_bWantToRefreshHighScore) {
                mygame.g_bWantToRefreshHighScore = false;

                refreshHighScore();
            }

            if(mygame.g_bWantToRate) {
                mygame.g_bWantToRate = false;

                try {
                    Intent myIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()) );

                    startActivity(myIntent);
                } catch (Exception e) {
                    if(bDebug) {
                        Log.e(TAG, "Exception on intent.");
                    }
                }
            }

            if(mygame.g_bWantToChannel) {
                mygame.g_bWantToChannel = false;

                if (bSignedIn) {
                    dialogChannel();
                } else {

                    startUserInitiatedSignIn();
                }
            }

            if(mygame.g_bUnlockAchievement) {
                mygame.g_bUnlockAchievement = false;

                unlockAchievements();
            }

            // The forced backup writes to the cloud now; the plain one below is subject to the 40
            // s throttle.
            if(mygame.g_bNeedBackUpNow) {
                mygame.g_bNeedBackUpNow = false;
                saveSetting(true);
            }

            if(mygame.g_bNeedBackUp) {
                mygame.g_bNeedBackUp = false;
                saveSetting();
            }

            if(mygame.g_bWantToReset) {
                mygame.g_bWantToReset = false;

                // The dialog is offered only while a reset is allowed; dialogReset checks the same
                // conditions again on confirm.
                if ( bSignedIn && mSaveGame.iGetRating() < 14000 && mSaveGame.iReset < 3 && mAlreadyLoadedState ){
                    dialogReset();
                }
            }

            if(mygame.g_bGoToRate) {
                mygame.g_bGoToRate = false;
                dialogRate();
            }

            // While paused during a live game (GAMEMODE_ONLINE), the side to move loses 0.3 s per
            // tick to match the 300 ms period. If this side's clock drops below zero, it sends game
            // over GAMEOVER_GIVEUP_OPP itself. The opponent's clock is only reduced while it is
            // positive.
            if (bPauseOrStop) {
                if (mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE) {
                    GameBoard board = mygame.board;

                    if(board != null) {

                        if (board.bTurnOnWhite == board.me.bIsWhite) {
                            board.me.fTimeLeft -= 0.3f;

                            if (board.me.fTimeLeft < 0) {
                                sendGameOver((byte) GameScreen.GAMEOVER_GIVEUP_OPP);
                                mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_ME);
                            }
                        } else if (board.opp.fTimeLeft > 0) {
                            board.opp.fTimeLeft -= 0.3f;
                        }
                    }
                }
            }

            // Every sent message counts as a ping, so T goes out only after 3 s of silence; 20 s
            // without any incoming message is handled as a disconnect.
            if(mMultiPlayer) {
                if(curTime - lastPingSentTime > 3000)
                    sendPing();

                if(curTime - lastPingReceivedTime > 20000) {
                    onDisconnected();
                }

                // During a match with no interstitial held, one load is retried at most every 60
                // s, up to 10 times until one succeeds.
                if(curTime - lastInterRequestTime > 60000) {
                    if ( iInterRetry < 10 && (interstitial != null) == false) {
                        iInterRetry++;
                        requestNewInterstitial();
                    }
                }
            }


            // With iNextMatchTimeAI at 15, a player rated 11000 on the public channel gets a bot
            // after 15 s of searching, while a 12000-rated player keeps searching until the 40 s
            // limit.
            if(mygame.g_bAutoMatching) {
                if(
                        (mygame.g_fSandWatchTime > iNextMatchTimeAI)
                                && iChannel == 0
                                && (mSaveGame.iGetRating() < 12000)
                ) {
                    startOnlineGameAI();
                }
            }

            if(mygame.g_bAutoMatching) {
                // Forced Leave Room
                if(mygame.g_fSandWatchTime > 40) { // 40초 이상되면 매칭을 취소하고 나간다.
                    leaveRoom();
                }
            }

            // The banner is added to the layout once, after loading reaches 100, the ad has loaded
            // and a non-play screen is showing; from then on only its visibility changes, and it
            // is also hidden while watching a game.
            if(bAdmobAttached == false && gadView != null && adlistener != null) {
                if(mygame.g_iLoadingState >= 100) {
                    if(adlistener.bHasAd) {

                        int iMode = mygame.g_iGameMode;

                        if (iMode == GameScreen.GAMEMODE_OFFLINE ||
                                iMode == GameScreen.GAMEMODE_ONLINE ||
                                iMode == GameScreen.GAMEMODE_ENDING ||
                                iMode == GameScreen.GAMEMODE_MULTIENDING ||
                                iMode == GameScreen.GAMEMODE_NOTATION)
                        {
                            // 광고 보이지 않는다.
                        } else {
                            bAdmobAttached = true;
                            FrameLayout.LayoutParams adParams =
                                    new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT);

                            frameLayout.addView(gadView, adParams);
                            gadView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (bAdmobAttached) {
                int iMode = mygame.g_iGameMode;

                if(iMode == GameScreen.GAMEMODE_OFFLINE ||
                        iMode == GameScreen.GAMEMODE_ONLINE ||
                        iMode == GameScreen.GAMEMODE_ENDING ||
                        iMode == GameScreen.GAMEMODE_MULTIENDING ||
                        iMode == GameScreen.GAMEMODE_NOTATION ||
                        iMode == GameScreen.GAMEMODE_WATCH_GAME)
                {
                    HideAd();
                } else {
                    ShowAd();
                }
            }

            // Finishing here makes the isFinishing check below skip the repost.
            if (mygame.g_bWantToFinish) {
                mygame.g_bWantToFinish = false;
                finish();
            }
        }

        // The loop ends once the activity is finishing; onDestroy also removes any pending run.
        if (!isFinishing()) {
            handle.postDelayed(checkAdTask, 300);
        }
    }

    /**
     * Creates this device's match room. It writes Gaming/<new key>/Live with the current time,
     * then, if the search is still on, listens on Live and ToCreator and advertises the room in
     * Waiting with its channel, status 0, a clamped rating and the room key. A joiner claims that
     * entry in FirebaseJoinRoom and sends S to begin the handshake.
     */
    void FirebaseCreateRoom() {
        if(bDebug) {
            Log.e(TAG, "Create Room");
        }

        Map<String, Object> map = new HashMap<>();

        String strDateTime = "00000000000000";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            java.util.Date date = new java.util.Date(System.currentTimeMillis() + iBiasedTime);

            sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            strDateTime = sdf.format(date);
        } catch (Exception ex) {

        }

        map.put("Live", strDateTime);

        // push() builds a unique key on the client; without one nothing can be created, so the
        // search ends.
        final String newkeyGaming = database.getReference("Gaming").push().getKey();

        if ( newkeyGaming == null ) {
            leaveRoom();
            return;
        }

        database.getReference("Gaming").child(newkeyGaming).setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                // A search cancelled while this write was pending removes the entry it made.
                if (!mygame.g_bAutoMatching) {
                    database.getReference("Gaming").child(newkeyGaming).removeValue();
                    return;
                }

                if (task.isSuccessful()) {
                    Map<String, Object> postValues;

                    // 방 만들기가 성공한다면, OpenRoom 리스트에 포함한다.

                    int iRating = mSaveGame.iGetRating();

                    // The advertised rating is clamped to 6000..20000; searchRoom then buckets it
                    // in 2000 steps, so 13500 is compared as 12000.
                    if ( iRating > 20000 ) {
                        iRating = 20000;
                    }
                    if ( iRating < 6000 ) {
                        iRating = 6000;
                    }

                    postValues = new HashMap<>();
                    postValues.put("channel", iChannel);
                    postValues.put("status", 0);
                    postValues.put("rating", iRating);
                    postValues.put("room", newkeyGaming);

                    // The creator role is set before the message listener is attached, since the
                    // inbox and send routes depend on it.
                    bCreator = true;
                    iSendCount = 0;
                    // The older key shifts down so leaveRoom can still delete both rooms.
                    strLastLastRoom = strLastGamingRoom;
                    strLastGamingRoom = newkeyGaming;
                    room = (database.getReference("Gaming")).child(newkeyGaming);
                    room.child("Live").addValueEventListener(mListenerRoom);
                    room.child("ToCreator").addChildEventListener(mListenerMessage);

                    final String keyWaiting = database.getReference("Waiting").push().getKey();

                    if ( keyWaiting == null ) {
                        leaveRoom();
                        return;
                    }

                    // Kept so leaveRoom can withdraw the advert.
                    roomWait = (database.getReference("Waiting")).child(keyWaiting);

                    (database.getReference("Waiting")).child(keyWaiting).setValue(postValues).addOnCompleteListener(new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                if(bDebug) {
                                    Log.e(TAG, "Room Created");
                                }
                            } else {
                                if(bDebug) {
                                    Log.e(TAG, "Room Creation failed.");
                                }

                                leaveRoom();
                            }
                        }
                    });
                } else {
                    leaveRoom();
                }
            }
        });
    }

    /**
     * Tries to claim a Waiting entry by moving its status from 0 to 1 in a transaction, so two
     * joiners cannot both take one room. On success it deletes the advert, joins as the
     * non-creator, listens on ToJoiner and sends S then R.
     */
    void FirebaseJoinRoom(final String tempWaitingRoomName, final String tempGamingRoomName) {

        (database.getReference("Waiting")).child(tempWaitingRoomName).child("status").runTransaction(new Transaction.Handler() {

            public Transaction.Result doTransaction(MutableData currentData) {
                // Null data: return success so that the transaction runs again with the server data.
                if (currentData.getValue() == null) {
                    // We got bad data from the cache, get the latest data from the server.
                    return Transaction.success(currentData);
                }

                    Long status = (Long) currentData.getValue();

                    if (status == null) {
                        // We got bad data from the cache, get the latest data from the server.
                        return Transaction.success(currentData);
                    }

                    if (status == 1) {
                        // Abort the transaction if the status is already changed to 1.
                        return Transaction.abort();
                    }

                    if (status == 0) {
                        // Set value to data currently in Database.
                        currentData.setValue(1);
                    } else {
                        return Transaction.abort();
                    }

                    return Transaction.success(currentData);
                }

            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // A search cancelled while the claim was pending joins nothing.
                if (!mygame.g_bAutoMatching) {
                    return;
                }

                // Committed with a value of 1 means this device made the claim.
                if (committed && currentData != null) {
                    if(currentData.getValue() == null) {
                        leaveRoom();
                    } else if(((Long)currentData.getValue()) == 1) {
                        (database.getReference("Waiting")).child(tempWaitingRoomName).removeValue();

                        bCreator = false;
                        iSendCount = 0;
                        // Ping stamps start now so the 20 s timeout counts from the join.
                        lastPingReceivedTime = curTime;
                        lastPingSentTime = curTime;
                        // Needed before sendStart, since sendMessage drops messages while
                        // mMultiPlayer is false.
                        mMultiPlayer = true;

                        strLastLastRoom = strLastGamingRoom;
                        strLastGamingRoom = tempGamingRoomName;
                        room = (database.getReference("Gaming")).child(tempGamingRoomName);

                        room.child("Live").addValueEventListener(mListenerRoom);
                        room.child("ToJoiner").addChildEventListener(mListenerMessage);

                        sendStart();
                        sendRandomNumber();
                    } else {
                        leaveRoom();
                    }
                } else {
                    // A lost race reruns the whole search once after 3 s; iRetryCount is reset
                    // only when a game starts, so a second failure before then ends the search.
                    if (iRetryCount < 1) {
                        if(bDebug) {
                            Log.e(TAG, "join room failed. retry");
                        }

                        iRetryCount++;
                        handle.postDelayed(rRetry, 3000);
                    } else {
                        leaveRoom();
                    }
                }
            }
        });
    }


    /**
     * Pauses the banner as it hides it; the visibility check keeps repeated calls from pausing it
     * again.
     */
    public void HideAd() {
        if(gadView != null) {
            if(gadView.getVisibility() != View.INVISIBLE) {
                gadView.pause();
                gadView.setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Opens the achievements screen when signed in; otherwise starts sign-in instead.
     */
    public void ShowAchievements() {

        if (isSignedIn()) {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                startActivityForResult(intent, RC_UNUSED);
                            } catch ( Exception e ) {
                                if(bDebug) {
                                    Log.e(TAG, "Exception on startActivity.");
                                }
                            }
                        }
                    });
        } else {
            startUserInitiatedSignIn();
        }
    }



    /**
     * Resumes the banner only when it was not already visible, mirroring HideAd.
     */
    public void ShowAd() {

        if(gadView != null) {
            if(gadView.getVisibility() != View.VISIBLE) {
                gadView.setVisibility(View.VISIBLE);
                gadView.resume();
            }
        }
    }


    /**
     * Submits a rating to two boards. A Firestore Leaderboards document keyed by myID is merged
     * with totals, the server time and a server-side count increment. Play Games gets an immediate
     * submission followed by a rank reload when no score is cached or the cached one is not
     * higher, otherwise a plain submission. The score tag is cleared either way.
     */
    public void SubmitHighScore(long score) {

        if ((myID != null) && (db != null) && (mygame != null)) {
            // The Firestore write needs an id longer than 5 characters.
            if (myID.length() > 5) {
                GameBoard board = mygame.board;

                if(board != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("name", myName);

                    data.put("win", mSaveGame.iBWin + mSaveGame.iWWin);
                    data.put("lose", mSaveGame.iBLose + mSaveGame.iWLose);
                    data.put("draw", mSaveGame.iBDraw + mSaveGame.iWDraw);
                    data.put("country", board.me.iCountry);
                    data.put("score", mSaveGame.iGetRating());
                    data.put("timestamp", FieldValue.serverTimestamp());
                    data.put("count", FieldValue.increment(1L));

                    db.collection("Leaderboards").document(myID).set(data, SetOptions.merge());
                }
            }
        }

        if (isSignedIn()) {
            if ((mygame != null)
                    && (Assets.gpMyRank == null || Assets.gpMyRank.score <= score)) {
                mLeaderboardsClient.submitScoreImmediate(
                        getString(R.string.leaderboard),
                        score,
                        mygame.g_strSubmitHighScore)
                        .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                            @Override
                            public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
                                // Just load current player stats
                                mLeaderboardsClient.loadCurrentPlayerLeaderboardScore(
                                        getString(R.string.leaderboard),
                                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                        LeaderboardVariant.COLLECTION_PUBLIC)
                                        .addOnSuccessListener(mPlayerScoreResultCallback);
                            }
                        });

                mygame.g_strSubmitHighScore = "";

            } else if (mygame != null) {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard),
                        score,
                        mygame.g_strSubmitHighScore);

                mygame.g_strSubmitHighScore = "";
            }
        }
    }

    /**
     * Stops watching and then deletes this device's published game.
     */
    void clearFirebaseRoom() {
        clearWatchGame();
        clearPlayGame();
    }

    /**
     * Deletes the whole published node, RoomInfo and Notation together, which spectators see as
     * their moves being removed.
     */
    void clearPlayGame() {
        if(mMyGameDatabase != null) {
            mMyGameDatabase.removeValue();
            mMyGameDatabase = null;

            if(bDebug) {
                Log.e("Error", "Clear clearPlayGame");
            }
        }
    }

    /**
     * Detaches the spectator listener only; the watched game's data is left in place.
     */
    void clearWatchGame() {
        if(mRoomNotationDatabase != null) {
            mRoomNotationDatabase.removeEventListener(watchGameListener);
            mRoomNotationDatabase = null;

            if(bDebug) {
                Log.e("Error", "Clear clearWatchGame");
            }
        }
    }


    /**
     * Builds the adaptive banner with a new static AdLoadListener and starts loading it, then
     * drops any held interstitial and requests a new one. The banner is not added to the layout
     * here; CheckAd attaches it later.
     */
    public void createAdmobView() {
        gadView = new AdView(this);

        gadView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        gadView.setAdSize(getAdSize());

        adlistener = new AdLoadListener();
        gadView.setAdListener(adlistener);
        gadView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        gadView.loadAd(adRequest);

        interstitial = null;

        requestNewInterstitial();
    }

    /**
     * Asks the player to rate the app; Yes opens the store page, and a missing store app is
     * caught.
     */
    void dialogRate() {
        AlertDialog.Builder builder = makeDialog();

        builder.setTitle(getString(R.string.RateUs));
        builder.setMessage(getString(R.string.PleaseHelpUsToImprove));

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent myIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()) );

                    startActivity(myIntent);
                } catch (Exception e) {
                    if(bDebug) {
                        Log.e(TAG, "Exception on intent.");
                    }
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates the GameScreen once and returns the same one on later calls. Country comes from the
     * SIM or network, falling back to the locale, and a locale of kr, jp, cn, tw or hk overrides
     * the telephony value.
     */
    @Override
    public Screen getStartScreen() {
        if(mygame == null) {
            mygame = new GameScreen(this);

            mygame.g_strCountry = getUserCountry();

            String country = Locale.getDefault().getCountry();

            if(mygame.g_strCountry == null) {
                mygame.g_strCountry = country;
            }

            if (country.equalsIgnoreCase("kr")) {
                mygame.g_strCountry = "kr";
            }

            if (country.equalsIgnoreCase("jp")) {
                mygame.g_strCountry = "jp";
            }

            if (country.equalsIgnoreCase("cn")) {
                mygame.g_strCountry = "cn";
            }

            if (country.equalsIgnoreCase("tw")) {
                mygame.g_strCountry = "tw";
            }

            if (country.equalsIgnoreCase("hk")) {
                mygame.g_strCountry = "hk";
            }

            mygame.SetTouchListener(glView);
        }

        return mygame;
    }

    /**
     * Returns a lower-case two-letter country code from the SIM, or from the network on non-CDMA
     * phones; any other case or exception gives null.
     */
    public String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null)
                return null;

            String simCountry = tm.getSimCountryIso();

            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
            if(bDebug) {
                Log.e(TAG, "Exception on getUserCountry.");
            }
        }

        return null;
    }


    /**
     * Keeps the display on during a search and match; leaveRoom clears the flag.
     */
    void keepScreenOn() {

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    /**
     * Tears down all matchmaking state and may be called repeatedly. A live game is forfeited
     * first, while room and mMultiPlayer still allow sending. Then it deletes the Waiting advert,
     * spectator data, the last published game, the Gaming room with its listeners and both
     * remembered Gaming keys, and ends auto matching.
     */
    void leaveRoom() {
        if(bDebug) {
            Log.e(TAG, "leaveRoom");
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mygame != null) {
            if (mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE) {
                sendGameOver((byte) GameScreen.GAMEOVER_GIVEUP_OPP);
                mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_ME);
            }
        }

        // From here on sendMessage drops everything.
        mMultiPlayer = false;

        if(roomWait != null) {
            roomWait.removeValue();
            roomWait = null;
        }

        clearFirebaseRoom();

        try {
            // Only ids longer than 10 characters are treated as a published room key.
            if (mSaveGame.strLastPlayRoomID != null && mSaveGame.strLastPlayRoomID.length() > 10) {
                database.getReference(ROOM_LIST + "/" + mSaveGame.strLastPlayRoomID).removeValue();
            }
        } catch (Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on delete LastPlayRoom.");
            }
        }

        if(room != null) {
            room.child("Live").removeEventListener(mListenerRoom);

            // The listener is removed from the same inbox it was added to, chosen by role.
            if (bCreator) {
                room.child("ToCreator").removeEventListener(mListenerMessage);
            } else {
                room.child("ToJoiner").removeEventListener(mListenerMessage);
            }

            if(bDebug) {
                Log.e(TAG, "leavingRoom");
            }

            // Deleting the room removes Live, which the opponent's mListenerRoom reports as this
            // side leaving.
            room.removeValue();
            room = null;
        }

        try {
            if (strLastLastRoom != null)
                database.getReference("Gaming/" + strLastLastRoom).removeValue();
        } catch(Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on delete LastPlayRoom.");
            }
        }

        try {
            if (strLastGamingRoom != null)
                database.getReference("Gaming/" + strLastGamingRoom).removeValue();
        } catch(Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on delete LastPlayRoom.");
            }
        }

        if(mygame != null) {
            mygame.g_bAutoMatching = false;

            // kGameStateDisconnected survives leaving. onDisconnected sets it to block players who
            // disconnect often.
            if(mygame.gameState != GameScreen.kGameStateDisconnected) {
                setGameState(GameScreen.kGameStateNone);
            }
        }

    }

    /**
     * Reads Users/<myID> from Firestore and merges its game field through processStateLoaded.
     * mAlreadyLoadedState becomes true on every outcome, failure included, so cloud saves are not
     * held back for good.
     */
    void loadFromCloud() {
        if(myID == null) {
            return;
        }

        if(myID.length() < 5) {
            return;
        }

        if(db == null) {
            return;
        }

        db.collection("Users").document(myID).get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DocumentSnapshot>() {

            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document != null) {
                        if ( document.exists() ) {
                            String strServerState = document.getString("game");
                            processStateLoaded(strServerState);
                        }
                        // The local save now belongs to this account, so the merge rule
                        // compares like with like at the next launch.
                        mSaveGame.myID = myID;
                    } else {
                        if(bDebug) {
                            Log.e(TAG, "No such document");
                        }
                    }
                } else {
                    if(bDebug) {
                        Log.e(TAG, "get failed with ", task.getException());
                    }
                }

                mAlreadyLoadedState = true;
            }
        });

    }

    /**
     * Replaces mSaveGame with the record stored in private preferences under "game".
     */
    public void loadLocal() {

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        mSaveGame = new SaveData(prefs, "game");
    }

    /**
     * Every dialog here uses the platform dialog theme through this builder.
     */
    public AlertDialog.Builder makeDialog() {
        return new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
    }




    @Override
    public void onBackPressed() {
        if ( isFinishing() ) {
            return;
        }

        if(mygame == null) {
            return;
        }

        int iGameMode = mygame.g_iGameMode;

        // Back goes to GAMEMODE_EXIT from menu-like modes, toggles the menu in play modes, and
        // exits from GAMEMODE_LOADING and GAMEMODE_EXIT.
        if ( iGameMode == GameScreen.GAMEMODE_TAB_PROFILE
                || iGameMode == GameScreen.GAMEMODE_TAB_LEADERBOARD
                || iGameMode == GameScreen.GAMEMODE_TAB_NOTATION
                || iGameMode == GameScreen.GAMEMODE_TAB_COMMUNITY
                || iGameMode == GameScreen.GAMEMODE_TAB_OPTIONS)
        {
            mygame.changeGameMode(GameScreen.GAMEMODE_EXIT);
        } else if (
                iGameMode == GameScreen.GAMEMODE_ONLINE
                        || iGameMode == GameScreen.GAMEMODE_OFFLINE
                        || iGameMode == GameScreen.GAMEMODE_MULTIENDING
        ) {
            mygame.toggleMenu();
        } else if(iGameMode == GameScreen.GAMEMODE_NOTATION) {
            mygame.changeGameMode(GameScreen.GAMEMODE_TAB_NOTATION);
        } else if (iGameMode == GameScreen.GAMEMODE_LOADING || iGameMode == GameScreen.GAMEMODE_EXIT) {
            finish();
        } else if (iGameMode == GameScreen.GAMEMODE_WATCH_GAME) {
            clearWatchGame();

            updateRoomList();

            mygame.changeGameMode(GameScreen.GAMEMODE_TAB_COMMUNITY);
        } else {
            mygame.changeGameMode(GameScreen.GAMEMODE_TAB_PROFILE);
        }
    }

    /**
     * Firebase and ads start first, then assets and the local save, then mPublic, which must exist
     * before the silent sign-in check can reach onConnected and load top scores there. The poll
     * loop begins 1 s after creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This static survives between activity instances, so it is reset for the new one.
        mAlreadyLoadedState = false;

        createFireBase();
        initAds();

        Assets.init();
        loadLocal();

        mPublic = new LeaderboardLoadListener(this);

        PlayGamesSdk.initialize(this);
        PlayGames.getGamesSignInClient(this)
                .isAuthenticated()
                .addOnCompleteListener(task -> {
                    boolean isAuthenticated =
                            (task.isSuccessful() &&
                                    task.getResult().isAuthenticated());

                    if (isAuthenticated) {

                        onConnected();
                    }
                });

        checkAdTask = new Runnable()
        {
            public void run()
            {
                CheckAd();
            }
        };

        rRetry = new Runnable()
        {
            public void run()
            {
                searchRoom();
            }
        };


        rSender = new Runnable()
        {
            public void run()
            {
                if(mygame != null) {
                    sendMove((byte)mygame.g_iInfoToSend2);
                }
            }
        };

        handle = new Handler(Looper.myLooper());
        handle.postDelayed(checkAdTask, 1000);
    }

    /**
     * Leaves any room, saves locally, stops the poll loop, detaches the .info listeners and frees
     * music and the banner before the framework teardown.
     */
    @Override
    public void onDestroy() {
        if (bDebug) {
            Log.e(TAG, "onDestroy");
        }

        clearFirebaseRoom();
        leaveRoom();
        saveLocal();

        // The poll loop and the .info listeners end with this instance.
        handle.removeCallbacks(checkAdTask);
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(mListenerConnected);
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").removeEventListener(mListenerOffset);

        if(Assets.music != null) {
            Assets.music.dispose();
        }

        if (gadView != null) {
            gadView.destroy();
            gadView = null;
        }

        super.onDestroy();
    }

    /**
     * A lost connection mid-game with no friendly flag adds a disconnect to iDissWin. At 5 or more
     * disconnects, and at least one per 20 wins, the player is blocked with kGameStateDisconnected.
     * For example, 5 disconnects with 100 wins is blocked, and with 101 wins it is not.
     */
    void onDisconnected() {
        boolean bOnGame = (mygame != null && mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE);

        if (bOnGame) {
            if (bDisconnectedOnGame && mSaveGame.iDissWin >= 5 && mSaveGame.iDissWin * 20 >= (mSaveGame.iWWin + mSaveGame.iBWin)) {
                leaveRoom();
                setGameState(GameScreen.kGameStateDisconnected);
                return;
            }

            if ( bFriendlyMatch == false && bDisconnectedOnGame ) {
                mSaveGame.iDissWin++;
            }

            // With a game in progress the loss is handled as the opponent leaving: the game ends
            // as their give-up and, if a search was running, a new one starts.
            onOpponentLeft();
        } else {
            // Outside a live game a timeout just ends the session and clears the game state.
            leaveRoom();
        	setGameState(GameScreen.kGameStateNone);
    	}
    }

    /**
     * Runs on the GL thread; a pending move is handed to the UI thread through rSender so sendMove
     * runs there alongside the other network calls.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if(mygame != null) {
            if(mygame.g_iInfoToSend > 0) {
                mygame.g_iInfoToSend = 0;

                runOnUiThread(rSender);
            }
        }
    }

    /**
     * The menu key toggles the in-game menu in play modes; the event is always reported as
     * unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event)
    {
        super.onKeyUp(keyCode, event);

        if(mygame == null) {
            return false;
        }

        if(keyCode == KeyEvent.KEYCODE_MENU) {
            int iGameMode = mygame.g_iGameMode;

            if(iGameMode == GameScreen.GAMEMODE_ONLINE
                    || iGameMode == GameScreen.GAMEMODE_OFFLINE
                    || iGameMode == GameScreen.GAMEMODE_MULTIENDING) {
                mygame.toggleMenu();
            }
        }

        return false;
    }

    /**
     * Lets the leaderboard tab recount its rows after new scores arrive.
     */
    public void onLeaderboardLoaded() {
        if(mygame != null) {
            if(mygame.tabinfoLeaderboard != null) {
                mygame.tabinfoLeaderboard.refreshMaxIndex();
            }
        }
    }

    /**
     * Ends a live game as the opponent's give-up, leaves the room, and restarts a public search if
     * one was running. Auto matching is read before leaveRoom clears it, and a private channel of
     * 100 or more is not re-entered.
     */
    void onOpponentLeft() {
        boolean bQuickAutoMatching = false;

        if(mygame != null) {
            if (mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE) {
                mygame.onMultiFinished(GameScreen.GAMEOVER_GIVEUP_OPP);
            }

            if (mygame.g_bAutoMatching) {
                bQuickAutoMatching = true;
            }
        }

        leaveRoom();

        if(bQuickAutoMatching) {
            if(iChannel < 100)
                startQuickOnlineGame(0);
        }
    }

    /**
     * Sets the paused flag, pauses music on Lollipop and later and the banner, and abandons any
     * search in progress.
     */
    @Override
    public void onPause() {
        bPauseOrStop = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(Assets.music != null) {
                Assets.music.pause();
            }
        }
        if (gadView != null) {
            gadView.pause();
        }

        if(bDebug) {
            Log.e(TAG, "onPause");
        }

        if(mygame != null) {
            if(mygame.g_bAutoMatching) {
                leaveRoom();
            }
        }

        super.onPause();
    }

    /**
     * Parses one text message: a letter code, then space-separated fields. Any message, including
     * the T ping that matches no branch, refreshes lastPingReceivedTime.
     */
    void onRealTimeMessageReceived(String strMessage) {
        lastPingReceivedTime = curTime;

        if(strMessage == null) {
            return;
        }

        if(mygame == null) {
            return;
        }

        String[] info = strMessage.split(" ");

        // U tile time: the tile is row*8+col, so 19 is row 2, column 3.
        if (info[0].equals("U")) {
            byte byTile = Byte.parseByte(info[1]);
            int iRow = byTile / 8;
            int iCol = byTile % 8;
            float fTimeLeft = Float.parseFloat(info[2]);

            try {
                // The spectator key here is iCurStone + 1, read before this move reaches the
                // board; pushMoveData acts only for the creator.
                String strGameCount = Integer.toString(mygame.board.iCurStone + 1);

                pushMoveData(strGameCount, byTile);
            } catch (Exception ex) {

            }

            // While paused, earlier queued moves are processed first and this one applied
            // directly, keeping their order; otherwise it is queued under the queue's lock.
            if ( bPauseOrStop ) {
                mygame.processQueue();

                mygame.onOpponentPutStone(iRow, iCol, fTimeLeft);
            } else {
                synchronized (mygame.queue) {
                    mygame.queue.putMove(iRow, iCol, fTimeLeft);
                }
            }
        } else if (info[0].equals("E")) {
            // E n: the opponent's emoticon is shown only on the live game and match-end screens.
            int iMode = mygame.g_iGameMode;

            if(iMode == GameScreen.GAMEMODE_ONLINE
                    || iMode == GameScreen.GAMEMODE_MULTIENDING)
            {
                NumberPopup num = mygame.emoticonOpp;

                if(num != null) {
                    mygame.g_fLastEmoticonTime = mygame.g_fAppTime - 17;
                    mygame.g_iEmoticonCount = 0;
                    num.generate(Byte.parseByte(info[1]));
                    Assets.playSound(Assets.soundPopup);
                }
            }
        } else if (info[0].equals("S")) {
            if(bDebug) {
                Log.e(TAG, "Received Start");
            }

            // S is the joiner's opener: the creator can now send, and it answers with its own
            // version.
            mMultiPlayer = true;

            setGameState(GameScreen.kGameStateWaitingForRandomNumber);
            sendRandomNumber();

        } else if (info[0].equals("B")) {
            // The creator sends B W when it takes white, so B B starts this side as white and B W
            // as black; this side then sends its stats.
            setGameState(GameScreen.kGameStateActive);

            if ( info[1].equals("B") ) {
                startOnlineGame(true);
            } else {
                startOnlineGame(false);
            }

            sendMyInfo();

        } else if (info[0].equals("M")) {
            // M key: the creator's spectator room key, stored so this side's leaveRoom and next
            // search also delete it.
            String strRoom = info[1];

            mMyGameDatabase = database.getReference(ROOM_LIST + "/" + strRoom);

            mSaveGame.strLastPlayRoomID = strRoom;

            if(bDebug) {
                Log.e("Error", "Receive : " + strRoom);
            }
        } else if (info[0].equals("O")) {

            // O reason: the opponent ended the game; acted on only during a live game.
            if( mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE) {
                setGameState(GameScreen.kGameStateRoundEnded);
                mygame.onMultiFinished(Integer.parseInt(info[1]));
            }
        } else if (info[0].equals("A")) {
            // This is the second half of the rematch handshake. kGameStateRequestingForRematch
            // means this side already asked, so the opponent's "A" starts the game. Otherwise
            // kGameStateRematchOffered is recorded, and sendRequestRematch starts the game when the
            // local player agrees later.
            if ( mygame.gameState == GameScreen.kGameStateRequestingForRematch) {
                setGameState(GameScreen.kGameStateWaitingForRoundInfo);

                tryStartGame();
            } else {
                setGameState(GameScreen.kGameStateRematchOffered);
            }
        } else if (info[0].equals("P")) {
            // P country rating long name: the name may contain spaces, so tokens from index 4 on
            // are joined back with single spaces.
            mygame.board.opp.iCountry = Integer.parseInt(info[1]);
            mygame.board.opp.iRating = Integer.parseInt(info[2]);

            if (Byte.parseByte(info[3]) > 0) {
                mygame.board.opp.bPreferLongMode = true;
            } else {
                mygame.board.opp.bPreferLongMode = false;
            }

            mygame.board.opp.cName = info[4];

            int iLen = info.length;

            for( int i = 5; i < iLen; i++ ) {
                mygame.board.opp.cName = mygame.board.opp.cName + " " + info[i];
            }

            // Both sides reach kGameStateWaitingForRoundInfo here, but tryStartGame only acts for
            // the creator, so only the creator decides colours and sends "B".
            setGameState(GameScreen.kGameStateWaitingForRoundInfo);
            mygame.g_iEarlyGiveUp = 0;
            tryStartGame();
        } else if (info[0].equals("I")) {
            mygame.board.opp.iRating = Integer.parseInt(info[1]);
            mygame.board.opp.iBWin = Integer.parseInt(info[2]);
            mygame.board.opp.iWWin = Integer.parseInt(info[3]);
            mygame.board.opp.iBLose = Integer.parseInt(info[4]);
            mygame.board.opp.iWLose = Integer.parseInt(info[5]);
            mygame.board.opp.iBDraw = Integer.parseInt(info[6]);
            mygame.board.opp.iWDraw = Integer.parseInt(info[7]);
            mygame.board.opp.iLastWin = Integer.parseInt(info[8]);
            mygame.board.opp.iLastLose = Integer.parseInt(info[9]);
            mygame.board.opp.iLastDraw = Integer.parseInt(info[10]);
            mygame.board.opp.iStreak = Integer.parseInt(info[11]);
            mygame.board.opp.iRank = Integer.parseInt(info[12]);

            mygame.board.opp.setDisplayString(getResources());

        } else if (info[0].equals("R")) {
            int iVer = Integer.parseInt(info[1]);

            // Cleared here; the creator decides again in tryStartGame.
            bEnableWatchMyGame = false;

            if (verCode != iVer) {
                // A newer local version cancels the search only in a friendly match; an older
                // local version leaves the room and opens the store page.
                if ( verCode > iVer ) {
                    if(bFriendlyMatch) {
                        mygame.g_bAutoMatching = false;

                        Toast.makeText(
                                getApplicationContext(),
                                R.string.MatchHasBeenCanceledBecauseOpponentHasOldVersion,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                } else {
                    leaveRoom();

                    mygame.g_bAutoMatching = false;

                    Toast.makeText(
                            getApplicationContext(),
                            R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion,
                            Toast.LENGTH_LONG
                    ).show();

                    try {
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + getPackageName() ));
                        startActivity(marketLaunch);
                    } catch (Exception e) {
                        if(bDebug) {
                            Log.e(TAG, "Exception on startActivity.");
                        }
                    }
                }
            } else {
                // Equal versions: clear any watched game, reset the result to -1 so tryStartGame
                // picks colours from history, send the profile and wait in
                // kGameStateWaitingForProfile.
                clearWatchGame();

                GameBoard board = mygame.board;

                if(board != null) {
                    board.bFriendlyMatch = bFriendlyMatch;
                    board.me.iResult = -1;
                }

                sendMyProfile();
                setGameState(GameScreen.kGameStateWaitingForProfile);

                // Search time in seconds is clamped to 2..50 for analytics; a rating of 13500
                // reports as channel13 and 8500 as channel08.
                long searchTime = (curTime - lastAutoMatchCreateTime) / 1000;

                if(searchTime < 2) {
                    searchTime = 2;
                }

                if(searchTime > 50) {
                    searchTime = 50;
                }

                int iRating = mSaveGame.iGetRating();
                iRating /= 1000;

                if(bDebug) {
                    Log.e(TAG, "Elapsed Time : " + searchTime);
                }

                if( iRating < 40 && bDebug == false) {
                    String strExp;

                    if(iRating < 10) {
                        strExp = "channel0" + iRating;
                    } else {
                        strExp = "channel" + iRating;
                    }

                    Bundle bundle = new Bundle();

                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strExp);
                    bundle.putLong(FirebaseAnalytics.Param.VALUE, searchTime);

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            }
        }
    }

    // We're being resumed.
    @Override
    public void onResume() {
        // Clears the paused flag and resumes the banner.
        super.onResume();

        bPauseOrStop = false;

        if(bDebug) {
            Log.e(TAG, "onResume");
        }

        if (gadView != null) {
            gadView.resume();
        }
    }

    /**
     * Clears the paused flag after the framework start.
     */
    @Override
    public void onStart() {
        if(bDebug) {
            Log.e(TAG, "onStart");
        }

        super.onStart();

        bPauseOrStop = false;
    }

    /**
     * Marks the app stopped and pauses music before deciding whether to leave the room.
     */
    @Override
    public void onStop(){
        bPauseOrStop = true;

        if(bDebug) {
            Log.e(TAG, "onStop");
        }

        if(Assets.music != null) {
            Assets.music.pause();
        }

        // Stopping leaves the room unless a game is in progress, so a match, or a bot game that has
        // no room, survives a brief trip away from the app.
        boolean bOnGaming = mygame != null &&
                (room != null || mygame.g_bAIOnlineMode) &&
                mygame.g_iGameMode == GameScreen.GAMEMODE_ONLINE;

        if(!bOnGaming) {
            leaveRoom();
        }

        super.onStop();
    }

    /**
     * Forwards size changes to the game screen after the framework has handled them.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        if(mygame != null) {
            mygame.onSurfaceChanged();
        }
    }

    /**
     * The first surface preloads assets; a later surface comes with a new GL context, so assets
     * are reloaded.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        if (firstTimeCreate) {
            Assets.preload(this);
            firstTimeCreate = false;
        } else {
            if(bDebug) {
                Log.e(TAG, "Assets reload");
            }

            Assets.reload();
        }
    }

    /**
     * Reloads the top scores at most every 5 s, asking for the count already shown clamped to
     * 10..25 and forcing a fresh load; 40 rows shown reloads 25, and 3 rows reloads 10.
     */
    void refreshHighScore() {
        if(mygame == null)
            return;

        LeaderboardScroll leader = mygame.tabinfoLeaderboard;

        if(leader == null)
            return;

        if(mPublic.bConnecting == true)
            return;

        if(mLeaderboardsClient == null) {
            return;
        }

        if(curTime - lastRefreshHighScoreTime < 5000 ) {
            return;
        }

        int iMaxIndex = leader.maxindex;

        if(iMaxIndex > 25)
            iMaxIndex = 25;

        if(iMaxIndex < 10)
            iMaxIndex = 10;

        lastRefreshHighScoreTime = curTime;

        mPublic.bConnecting = true;
        mLeaderboardsClient.loadTopScores(
                getString(R.string.leaderboard),
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC, iMaxIndex, true)
                .addOnSuccessListener(mPublic);
    }

    /**
     * Loads an interstitial only when none is held. When one arrives it is stored and given
     * callbacks: dismissal and show failure drop it and load the next, and showing pauses music
     * and stamps the time used by the 150 s spacing.
     */
    public void requestNewInterstitial() {
        if ( interstitial == null ) {
            lastInterRequestTime = curTime;

            InterstitialAd.load(
                    this,
                    getResources().getString(R.string.ad_inte_id),
                    new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                            super.onAdLoaded(loadedInterstitialAd);
                            interstitial = loadedInterstitialAd;
                            iInterRetry = 0;

                            interstitial.setImmersiveMode(true);

                            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    lastshowInterstitialTime = curTime;
                                    interstitial = null;

                                    requestNewInterstitial();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    interstitial = null;
                                    requestNewInterstitial();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();

                                    if(Assets.music != null) {
                                        Assets.music.pause();
                                    }

                                    lastshowInterstitialTime = curTime;
                                }
                            });

                        }
                    });
        }
    }

    public void saveSetting() {
        // Unforced save, subject to the cloud throttle.
        saveSetting(false);
    }

    /**
     * Writes the serialized save to Users/<myID>. Skipped until the cloud copy has been loaded, so
     * the account's record is not replaced before processStateLoaded has merged it.
     */
    void saveToCloud() {
        if (db == null ) {
            return;
        }

        if (mSaveGame == null) {
            return;
        }

        if (mSaveGame.strToString == null) {
            return;
        }

        if (mAlreadyLoadedState == false) {
            return;
        }

        if(myID == null) {
            return;
        }

        if(myID.length() < 5) {
            return;
        }

        if(bDebug) {
            Log.e(TAG, "saveToCloud");
        }

        try {
            Map<String, Object> data = new HashMap<>();
            data.put("game", mSaveGame.strToString);
            // set without merge options replaces the whole document.
            db.collection("Users").document(myID).set(data);
        } catch (Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on SaveToCloud.");
            }
        }
    }

    /**
     * Reads every Waiting entry and claims the first open one on the same channel with a close
     * enough rating; if none fits it creates a room. Both ratings are rounded down to 2000-point
     * buckets and mine is clamped to 6000..20000, so 13500 and 15999 become 12000 and 14000, a gap
     * of 2000 that passes the default 4000 limit. Private channels 100..999 ignore the gap.
     */
    void searchRoom() {
        if(database == null) {
            return;
        }

        database.getReference("Waiting").get().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<DataSnapshot>() {

            @Override
            public void onComplete(Task<DataSnapshot> task) {
                // A search cancelled while this read was pending goes no further.
                if (!mygame.g_bAutoMatching) {
                    return;
                }

                if (task.isSuccessful()) {
                    DataSnapshot data = task.getResult();

                    if(bDebug) {
                        Log.e(TAG, "data : " + data);
                    }

                    // 채널 탐색
                    int iMyRating = mSaveGame.iGetRating();
                    iMyRating /= 2000;
                    iMyRating *= 2000;

                    if(iMyRating > 20000) {
                        iMyRating = 20000;
                    }

                    if(iMyRating < 6000) {
                        iMyRating = 6000;
                    }

                    for(DataSnapshot childData : data.getChildren()) {
                        if(childData != null) {

                            try {
                                // Entries missing a field throw on unboxing and are skipped by the
                                // catch.
                                long status = childData.child("status").getValue(Long.class);
                                long channel = childData.child("channel").getValue(Long.class);

                                if (status == 0 && channel == iChannel) {
                                    long rating = childData.child("rating").getValue(Long.class);

                                    rating /= 2000;
                                    rating *= 2000;
                                    int iRatingGap = (int) (rating - iMyRating);

                                    if (iRatingGap < 0) {
                                        iRatingGap = -iRatingGap;
                                    }

                                    if (iRatingGap <= iRatingMaxGap || (iChannel > 99 && iChannel < 1000)) {
                                        FirebaseJoinRoom(childData.getKey(), childData.child("room").getValue(String.class));
                                        return;
                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }

                    FirebaseCreateRoom();
                } else {
                    leaveRoom();

                    if(bDebug) {
                        Log.e(TAG, "Error getting documents");
                    }
                }
            }
        });
    }

    /**
     * Sends E n for emoticons 1 to 9; other values are dropped.
     */
    void sendEmoticon(byte iEmoticon) {
        if(iEmoticon < 1) {
            return;
        }

        if(iEmoticon > 9) {
            return;
        }

        String message = "E " + iEmoticon;
        sendMessage(message);
    }

    void sendGameBegin(boolean bCreatorWhite) {
        if ( bCreatorWhite ) {
            sendMessage("B W");
        } else {
            sendMessage("B B");
        }
    }

    /**
     * Sends O with the reason and marks the round ended locally, even when sendMessage drops the
     * message.
     */
    void sendGameOver(byte iReason) {
        // 끝남을 처리한다.
        String message = "O " + iReason;

        sendMessage(message);

        setGameState(GameScreen.kGameStateRoundEnded);
    }

    /**
     * Writes one message into the opponent's inbox under the key iSendCount, then advances it; the
     * count restarts at 0 with each created or joined room. Without a room or an active pairing
     * the message is dropped. Sending also refreshes the ping stamp, so regular traffic replaces
     * the T ping.
     */
    void sendMessage(String message) {
        if( room == null ) {
            return;
        }

        if ( mMultiPlayer == false ) {
            return;
        }

        lastPingSentTime = curTime;

        post.clear();
        post.put(Integer.toString(iSendCount), message);

        if ( bCreator ) {
            room.child("ToJoiner").updateChildren(post);
        } else {
            room.child("ToCreator").updateChildren(post);
        }

        iSendCount++;
    }

    /**
     * Sends U tile time with this side's remaining clock, and publishes the move for spectators
     * under iCurStone.
     */
    void sendMove(byte iPos) {
        if(mygame == null) {
            return;
        }

        if(mygame.board == null) {
            return;
        }

        String message = "U " + iPos + " " + mygame.board.me.fTimeLeft;

        sendMessage(message);

        try {
            String strGamecount = Integer.toString(mygame.board.iCurStone);

            pushMoveData(strGamecount, iPos);

        } catch (Exception ex) {

        }
    }

    void sendMyInfo() {
        if(mygame == null) {
            return;
        }

        int iRank = 0;

        if(Assets.gpMyRank != null) {
            iRank = Assets.gpMyRank.rank;
        }

        String message = "I "
                + mSaveGame.iGetRating()
                + " " + mSaveGame.iBWin
                + " " + mSaveGame.iWWin
                + " " + mSaveGame.iBLose
                + " " + mSaveGame.iWLose
                + " " + mSaveGame.iBDraw
                + " " + mSaveGame.iWDraw
                + " " + mygame.board.me.iLastWin
                + " " + mygame.board.me.iLastLose
                + " " + mygame.board.me.iLastDraw
                + " " + mSaveGame.iStreak
                + " " + iRank;

        sendMessage(message);
    }

    /**
     * Sends P with country, rating, 1 or 0 for long games, and the display name last so it may
     * contain spaces.
     */
    void sendMyProfile() {
        if(mygame == null) {
            return;
        }

        if(mygame.board == null) {
            return;
        }

        String message = "P "
                + mygame.board.me.iCountry
                + " " + mSaveGame.iGetRating()
                + " " + (mSaveGame.bLongGame ? 1 : 0)
                + " " + myName;

        sendMessage(message);
    }

    /**
     * T carries no data; the receiver only refreshes its timeout.
     */
    void sendPing() {
        String message = "T";
        sendMessage(message);
    }

    /**
     * Sends R with verCode, which the receiver compares with its own.
     */
    void sendRandomNumber() {
        String message = "R " + verCode;
        sendMessage(message);
    }

    /**
     * If the opponent already asked (kGameStateRematchOffered) the game starts now; otherwise
     * kGameStateRequestingForRematch waits for their "A".
     */
    void sendRequestRematch() {
        if(mygame == null)
            return;

        String message = "A";

        sendMessage(message);

        if (mygame.gameState == GameScreen.kGameStateRematchOffered) {
            setGameState(GameScreen.kGameStateWaitingForRoundInfo);

            tryStartGame();
        } else {
            setGameState(GameScreen.kGameStateRequestingForRematch);
        }
    }

    /**
     * Tells the joiner the spectator room key with M.
     */
    void sendRoomName(String strRoomName) {
        String message = "M " + strRoomName;

        sendMessage(message);
    }

    /**
     * S opens the handshake from the joiner's side.
     */
    void sendStart() {
        String message = "S";

        sendMessage(message);
    }

    /**
     * Copies non-empty text to the clipboard and confirms with a toast; null or empty text does
     * nothing.
     */
    void setClipBoard(String str) {
        if(str == null) {
            return;
        }

        if(str.length() < 1) {
            return;
        }

        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("DrReversi", str);

            if (clip == null) {
                return;
            }

            if (clipboard == null) {
                return;
            }

            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on setClipBoard.");
            }
        }
    }

    /**
     * Stores the handshake state on the screen; does nothing before the screen exists.
     */
    void setGameState(int iState) {
        if(mygame != null) {
            mygame.gameState = iState;
        }
    }

    /**
     * Resets per-game flags and the incoming move queue, marks the game as human, and starts the
     * board with the given colour; startOnlineGameAI sets the AI flag again afterwards.
     */
    void startOnlineGame(boolean bStartWhite) {
        iRetryCount = 0;
        bDisconnectedOnGame = false;

        if(mygame != null) {

            if (mygame.queue != null) {
                mygame.queue.clear();
            }

            mygame.g_bAIOnlineMode = false;

            mygame.startOnlineGame(bStartWhite);
        }
    }

    /**
     * Replaces the search with a local bot match. It leaves any room, builds an opponent with a
     * random rating of 7000..11999, country, name and history, starts with a random colour, then
     * flags AI mode and logs the search time.
     */
    void startOnlineGameAI() {
        leaveRoom();
        setGameState(GameScreen.kGameStateActive);

        String[] strName =
                {
                        "Aspect","Kraken","Bender","Lynch","BigPapa","MadDog","Browser","ODoyle","Bruise","Psycho","Cannon","Ranger","Clink","Ratchet","Cobra","Reaper","Colt","Rigs","Crank","Ripley","Creep",
                        "Hannibal","Daemon","Falcon","Decay","Rubble","Diablo","Sasquatch","Doom","Scar","Dracula","Shiver","Dragon","Skinner","Fender","Coffee","Fester","Slasher","Fisheye","Prometheus","Flack",
                        "Surge","Gargoyle","Sting","Grave","Trip","Gunner","Trooper","Hash","Fang","Hashtag","Vein","Rocky","Void","Ironclad","Combat","Blonde","Wraith","Knuckles","Zero","Steel","Kevlar",
                        "Lightning","Tito","BulletProof","FireBred","Titanium","Hurricane","Hornet","IronCut","Tempest","IronHeart","SteelForge","Pursuit","SteelFoil","Rebellious","Upsurge","Uprising","Overthrow",
                        "Breaker","Sabotage","Dissent","Subversion","Rebellion","Insurgent","Genius","AcidGosling","AdmiralTot","Hercules","AirportHobo","AlleyFrog","Alpha","AlphaReturns","Angel","AngelsCreed",
                        "ArsenicCoo","Atomic","Automatic","BabyBrown","Viper","BadBunny","Bazooka","Bearded","BeetleKing","BettyCricket","BitSentinel","Bitmap","Lion","Blister","Outlaw","Blitz","Blood","Wolf","BoomBeach",
                        "BoomBlaster","Bootleg","Bowie","Bowler","Screw","Ranger","Buckshot","BugBlitz","BugFire","Bugger","Scrapper","Javelin","Capital","Captain","Celtic","Centurion","Cereal","Chasm","ChewChew","Blackout",
                        "Ballistic","Furore","Uproar","Fury","Ire","Demented","Wrath","Madness","Schizo","Rage","Savage","Manic","Frenzy","Mania","Derange","CobraBite","Cocktail","Sandbox","CommandX","Commando",
                        "CongoWire","CoolIris","CoolWhip","Cosmo","Scorpion","CrashTest","CrazyEights","Returns","CrossThread","Snake","CupidDust","DaffyGirl","DahliaBumble","DaisyCraft","Dancing","Dangle","Madman","DarkHorse","DarkSide",
                        "Combat","DayHawk","DesertHaze","Desperado","DevilBlade","DevilChick","Dexter","Diamond","Digger","DiscoPotato","DiscoThunder","DiscoMate","DonStab","Socket","Dredd","Drift","Maniac","DropStone","Dropkick","Sweep",
                        "Napoleon", "Maximus","Khan","Leon","Leonidas","Dutch","Cyrus"
                };

        Player2 opponent = mygame.board.opp;

        opponent.iRating = rand.nextInt(5000) + 7000;
        // Random country code from 2 to 236 before the remapping below.
        opponent.iCountry = rand.nextInt(235) + 2;

        // 일부 국가 코드는 104로 바꾼다.
        switch(opponent.iCountry) {
            case 8:
            case 10:
            case 46:
            case 48:
            case 72:
            case 100:
            case 143:
            case 146:
            case 152:
            case 153:
            case 154:
            case 156:
            case 158:
            case 171:
            case 180:
            case 221:
                opponent.iCountry = 104;
                break;

        }

        // The name joins two of the first 200 entries and a number below 100000.
        opponent.cName = strName[rand.nextInt(200)] + strName[rand.nextInt(200)] + rand.nextInt(100000);

        // The last-ten record always sums to 10 with no draws: 6 wins gives 4 losses, and each
        // colour's totals add 1..20 on top of those.
        opponent.iLastWin = rand.nextInt(9) + 1;
        opponent.iLastLose = 10 - opponent.iLastWin;
        opponent.iLastDraw = 0;

        opponent.iBWin = opponent.iLastWin + rand.nextInt(20) + 1;
        opponent.iBLose = opponent.iLastLose + rand.nextInt(20) + 1;
        opponent.iBDraw = 0;

        opponent.iWWin = opponent.iLastWin + rand.nextInt(20) + 1;
        opponent.iWLose = opponent.iLastLose + rand.nextInt(20) + 1;
        opponent.iWDraw = 0;

        // The streak is either -1 or 1.
        opponent.iStreak = rand.nextInt(2) * 2 - 1;
        opponent.iRank = 0;
        opponent.bPreferLongMode = false;

        opponent.setDisplayString(getResources());

        startOnlineGame(rand.nextBoolean());
        // Set after startOnlineGame, which clears it.
        mygame.g_bAIOnlineMode = true;

        if(bDebug == false) {

            long searchTime = (curTime - lastAutoMatchCreateTime) / 1000;

            if (searchTime < 2) {
                searchTime = 2;
            }

            if (searchTime > 50) {
                searchTime = 50;
            }

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "aichannel");
            bundle.putLong(FirebaseAnalytics.Param.VALUE, searchTime);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Starts a search, public for channel 0 or friendly for 100..999. It needs sign-in, a valid
     * id, no room and no search running; an outdated app goes to the store instead. Old rooms are
     * deleted, the bot delay drawn, the screen kept on, and searchRoom runs.
     */
    void startQuickOnlineGame(int iChannel) {
        if(database == null) {
            return;
        }

        if (myID == null ) {
            return;
        }

        if (myID.length() < 5) {
            return;
        }

        if(isSignedIn() == false) {
            return;
        }

        if(mygame == null) {
            return;
        }

        if (room != null) {
            return;
        }

        if (mygame.g_bAutoMatching) {
            return;
        }

// 강제 업데이트

        if (iFBAppVersion > verCode) {
            try {
                Toast.makeText(this, R.string.YouHaveOldVersionPleaseUpdateToTheLatestVersion, Toast.LENGTH_LONG).show();

                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()) );
                startActivity(marketLaunch);
            } catch (Exception e) {
                if(bDebug) {
                    Log.e(TAG, "Exception on startAcitivity.");
                }
            }

            return;
        }

        try {
            if (strLastLastRoom != null)
                database.getReference("Gaming/" + strLastLastRoom).removeValue();
        } catch (Exception ex) {

        }

        try {
            if (strLastGamingRoom != null)
                database.getReference("Gaming/" + strLastGamingRoom).removeValue();
        } catch (Exception ex) {

        }

        try {
            if (mSaveGame.strLastPlayRoomID != null && mSaveGame.strLastPlayRoomID.length() > 10) {
                database.getReference(ROOM_LIST + "/" + mSaveGame.strLastPlayRoomID).removeValue();
            }
        } catch (Exception ex) {

        }

        // 9..28 s before a bot may be offered.
        iNextMatchTimeAI = rand.nextInt(20) + 9;

        mygame.g_bAutoMatching = true;
        bFriendlyMatch = false;
        mygame.board.bFriendlyMatch = false;
        // The parameter shadows the field; the field is reset to 0 here and takes the parameter
        // only for a valid private channel, so channel 50 searches publicly.
        this.iChannel = 0;

        setGameState(GameScreen.kGameStateWaitingForMatch);

        lastAutoMatchCreateTime = curTime;
        keepScreenOn();


        if (iChannel > 99 && iChannel < 1000) {
            // 친선대전으로...
            bFriendlyMatch = true;
            mygame.board.bFriendlyMatch = true;
            this.iChannel = iChannel;
        }

        searchRoom();
    }

    /**
     * Shows the Play Games sign-in and continues in onConnected when authenticated.
     */
    void startUserInitiatedSignIn() {
        PlayGames.getGamesSignInClient(this)
                .signIn()
                .addOnCompleteListener(task -> {
                    boolean isAuthenticated =
                            (task.isSuccessful() &&
                                    task.getResult().isAuthenticated());

                    if (isAuthenticated) {
                        onConnected();
                    }
                });
    }

    /**
     * Creator-only start once both sides are in kGameStateWaitingForRoundInfo. It picks colours,
     * optionally publishes the game for spectators, then sends "B" and the creator's stats.
     */
    void tryStartGame() {
        if (mygame == null) {
            return;
        }

        GameBoard board = mygame.board;

        if(board == null) {
            return;
        }

        if (bCreator && mygame.gameState == GameScreen.kGameStateWaitingForRoundInfo) {
            boolean bIsWhite;

            // A fresh match (-1) takes white when black games are at least as many as white ones,
            // so 10 black and 8 white gives white; result 3 keeps the colour, and any other result
            // swaps it.
            if (board.me.iResult == -1) {
                bIsWhite = mSaveGame.iBWin + mSaveGame.iBLose + mSaveGame.iBDraw >= mSaveGame.iWWin + mSaveGame.iWLose + mSaveGame.iWDraw;
            } else if (board.me.iResult == 3) {
                bIsWhite = board.me.bIsWhite;
            } else {
                bIsWhite = !board.me.bIsWhite;
            }

            // The published room key is the server-corrected time plus myID; it goes to the joiner
            // with M before the room info is written.
            if(isEnableWatchMygame()) {
                clearFirebaseRoom();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                java.util.Date date = new java.util.Date(System.currentTimeMillis() + iBiasedTime);

                sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));

                String strTime = sdf.format(date);
                String strKey = strTime + myID;

                sendRoomName(strKey);
                openMyRoomNotation(strKey);
                pushMyRoomInfo(bIsWhite);

                mSaveGame.strLastPlayRoomID = strKey;
            }

            // Messages go out as B then I; the joiner answers B with its own I.
            sendGameBegin(bIsWhite);

            setGameState(GameScreen.kGameStateActive);

            sendMyInfo();
            startOnlineGame(bIsWhite);
        }
    }

    /**
     * Fetches the newest published games under the throttle below and hands the map to GameScreen
     * only once it has consumed the previous one, as signalled by g_bDataChange.
     */
    public void updateRoomList() {
        if(mRoomListDatabase == null) {
            return;
        }

        // 8초 이내에는 다시 업데이트하지 않는다.
        if(curTime - lastUpdateRoomList < 8000) {
            return;
        }

        if(bDebug) {
            Log.e(TAG, "Update Start");
        }

        lastUpdateRoomList = curTime;

        try {
            // Keys begin with the time stamp, so ordering by key and taking the last 20 gives the
            // newest games.
            mRoomListDatabase.orderByKey().limitToLast(20).get().addOnSuccessListener(new OnSuccessListener<DataSnapshot>() {
                @Override
                public void onSuccess(DataSnapshot values) {
                    if (mygame.g_bDataChange == false) {

                        mygame.dataSnapshot = (Map<String, Object>) values.getValue();
                        mygame.g_bDataChange = true;
                    }
                }
            });
        } catch (Exception ex) {
            if(bDebug) {
                Log.e(TAG, "Exception on updateRoomList. " + ex);
            }
        }
    }

    /**
     * Always saves locally; writes to the cloud when signed in and either forced or more than 40 s
     * after the last cloud write.
     */
    public void saveSetting(boolean bSaveToCloud) {
        saveLocal();

        if(isSignedIn()) {
            if (bSaveToCloud || curTime - lastCloudSaveTime > 40000) {
                lastCloudSaveTime = curTime;
                saveToCloud();
            }
        }
    }

}
