/*
 * Hosts the online mode's menu screen: it signs the player into Google Play Games, exchanges the
 * server auth code for a Firebase session, and then runs asynchronous matches stored in a Firebase
 * Realtime Database. A match sits at rooms/<key> while it waits for an opponent, moves to
 * roomsplay/<key> when someone joins, and moves to roomsfin/<key> when it ends; each player's
 * players/<name>/rooms, roomsplay and roomsfin children follow the same moves and feed the game
 * list. Quick match either joins another player's waiting room or launches a first move through
 * GoPlay, after which SaveTurn publishes the new room and SaveFinish closes a finished one. Most
 * state is static (context, preferences, current match data, room key, spinner), so the static
 * helpers work only after onCreate has run. The online rating is kept in preferences through Get
 * and Put and is adjusted by multireit.
 */
package ru.torvetra.multi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.torvetra.dict.Game;
import ru.torvetra.dict.Music;
import ru.torvetra.dict.MySimpleArrayAdapter;
import ru.torvetra.dict.MySimpleArrayAdapter2;
import ru.torvetra.dict.PK;
import ru.torvetra.dict.PreferencesKeys;
import ru.torvetra.dict.R;
import ru.torvetra.dict.StartScreen;

/**
 * Класс, который игрок видит на экране после входа. Здесь он может
 * запустить игру, посмотреть рекорд и заново выбрать сложность.
 */
public class MultiActivity extends Activity
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Text for the dialog shown when the signed-in player's profile cannot be loaded after a
     * successful sign-in.
     */
    String message = "";


    /**
     * Reset to -1 whenever GoPlay launches a match and when the activity is destroyed.
     */
    public static int ScoreLooser = -1; //счет проигравшего

    public static final String TAG = "MultiActivity";

    /**
     * Full-screen loading overlay toggled by showSpinner and dismissSpinner. It is static so the
     * static match helpers can reach it, and the touch listener set in onCreate swallows touches
     * while it is visible.
     */
    private static RelativeLayout progress;
    /**
     * Panel holding the match buttons, made visible by setViewVisibility once the player is known.
     */
    private static RelativeLayout matchlin;

    // Client used to interact with Google APIs.
    private static GoogleApiClient mGoogleApiClient;

    //Firebase
    public static FirebaseDatabase database; //ссылка на базу
    public static DatabaseReference roomRef; //ссылка на игру
    /**
     * Current room reference. SaveTurn, the finished-game read and the join read reassign it, and
     * moveRecord points it at the destination after a successful move.
     */
    public static DatabaseReference roomLink; //ссылка на игру
    /**
     * The "data" child of a room, which holds the persisted Turn as a string.
     */
    private static DatabaseReference DataRef; //ссылка данные на игры
    public DatabaseReference playerRef; //ссылка на игрока
    public DatabaseReference roomsRef; //ссылка на игры
    public DatabaseReference messageRef; //ссылка на сообщения
    private DatabaseReference roomsPlayer1Ref;

    private DatabaseReference roomsListRef;
    private DatabaseReference roomsListFinRef;
    private DatabaseReference roomsListPlayRef;
    private DatabaseReference roomsListPlayRef2;

    private AlertDialog.Builder alertbox2;

    private ValueEventListener roomsLinkeventlistener; //обработчик списка игр
    /**
     * Shared by the chained one-shot reads below. Each callback removes whatever listener the
     * field holds at that moment, which is its own listener, because the next read is registered
     * only after that removal.
     */
    ValueEventListener roomsRefeventlistener; //обработчик списка игр
    private ValueEventListener playerRefeventlistener; //обработчик игрока
    private ValueEventListener messageRefValueEventListener;

    // For our intents
    private static final int RC_SIGN_IN = 9001;


    // request codes we use when invoking an external activity
    private static final int RC_LEADERBOARD_UI = 9004;

    // What to do with the log in/out button when clicked
    private boolean mSignInClicked = false;

    // Automatically start the sign-in flow when the Activity starts
    private boolean mAutoStartSignInFlow = true;
    /**
     * Set while BaseGameUtils is resolving a connection failure, so further failures during that
     * resolution are ignored.
     */
    private boolean mResolvingConnectionFailure = false;

    /**
     * Preferences file read by every static helper, so none of them work before onCreate has
     * assigned it.
     */
    private static SharedPreferences mPrefs;

    public static String MultiOtvet[][];
    public static String MultiMas[][];
    private static String MultiMyName; //ник игрока

    private static AlertDialog mAlertDialog;

    /**
     * Set in onConnected when a match was handed over from StartScreen. The next press of the
     * showWarning button clears it and closes the activity through fin.
     */
    public static boolean wantfinish;
    /**
     * True only while the intent asked for it and StartScreen already held a match. onConnected
     * clears it.
     */
    public static boolean fromstart;

    static String playerName = "";
    /**
     * Key of the room the current flow works on. delPlayingGame, the join flow and SaveTurn
     * overwrite it, and GoPlay sends it as the match id, so it must hold the joined room when
     * GoPlay runs.
     */
    static String roomName;
    /**
     * Set only when joining another player's room. GoPlay then marks it in preferences so the same
     * match is not treated as new again.
     */
    private static String matchID;

    /**
     * Copies of SaveFinish arguments, read inside its asynchronous callback.
     */
    private static String SuperMatchId;
    private static String SuperMultiNameOpponent;
    private static TextView name_field;
    private RelativeLayout root;
    /**
     * True in the friends flow and false for quick match and the game list. GoPlay uses it to
     * decide whether the saved difficulty is honoured or a random one is drawn.
     */
    public static boolean PlayWithFriends;
    public static boolean StopGame;
    public static boolean CancelGame;
    private TurnBasedMatch mTurnBasedMatch;
    public static TurnBasedMatch mMatch;
    public static Context mContext;
    private CheckBox checkBox;
    /**
     * Data of the match in progress. It is filled from Firebase when joining or opening a finished
     * game, and SaveTurn and SaveFinish write it back as the string returned by persist.
     */
    public static Turn mTurnData; //данные игры

    public static boolean isDoingTurn;

    //для времени вызова тоста
    static final int TOAST_DELAY = 0; // delay in milliseconds
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mSignInAccount;
    Context context;
    String role;

    private FirebaseAuth mAuth;

    // код авторизации сервера для входа в Firebase
    private String mServerAuthCode;

    //request code for launching the intent to look at the match results
    static final int RC_LOOK_AT_MATCHES = 10001;

    // request code used to select opponents
    static final int RC_SELECT_PLAYERS = 10000;

    /**
     * Last push token obtained by getFCMID.
     */
    private String FCMID;

    /**
     * Вызылается когдя игра на паузе.
     * Глушение музыки
     */
    @Override
    protected void onPause() {
        super.onPause();
        Music.Pause();
    }

    /**
     * Вызывается когда игра возобновлена.
     * Запуск музыки.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Music.Resume();
    }

    /**
     * Инициализация экрана и запуск входа в Google.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup runs inside one try, so any exception, for example a null bundle from
        // getExtras when the intent has no extras, closes the screen instead of leaving it half
        // built.
        try {

            // Set up our content view
            setContentView(R.layout.activity_multi);

            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10000)
                    .withLogLevel(Log.VERBOSE)
                    .build(this, getString(R.string.flurry));

            //Настройки
            mPrefs = getSharedPreferences(PreferencesKeys.PrefsName, MODE_PRIVATE);

            mPrefs
                    .edit()
                    .putInt("beginUsermode2TextNet", 1)
                    .commit();


            mContext = this;
            progress = findViewById(R.id.progressLayout);
            // Returning true consumes every touch on the overlay, so the buttons underneath cannot
            // be pressed while the spinner is shown.
            progress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return true;
                }
            });
            matchlin = findViewById(R.id.matchup_layout);

            PlayWithFriends = false;

            // The nickname flag is forced to true on every creation. onStart then copies it into
            // the checkbox, and SaveTurn reads it to decide whether the player's name goes into
            // the match data.
            SharedPreferences.Editor ed;
            ed = mPrefs.edit();
            ed.putBoolean("CheckBoxNik", true);
            ed.commit();



            name_field = findViewById(R.id.name_field);
            checkBox = findViewById(R.id.checkBox);
            root = findViewById(R.id.root);
            // Mirrors each checkbox change into the same preference so that SaveTurn sees the
            // latest choice.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        SharedPreferences.Editor ed;
                        ed = mPrefs.edit();
                        ed.putBoolean("CheckBoxNik", true);
                        ed.commit();
                    }
                    else
                    {
                        SharedPreferences.Editor ed;
                        ed = mPrefs.edit();
                        ed.putBoolean("CheckBoxNik", false);
                        ed.commit();
                    }
                }
            });

            // Phones are locked to portrait. Tablets keep rotating and get their background
            // reloaded in onConfigurationChanged.
            if (!(getResources().getBoolean(R.bool.tablet))) //проверяем - планшет или смартфон
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //если смартфон, меняем ориентацию на вертикальную

            Bundle extras = getIntent().getExtras();
            fromstart = false;
            wantfinish = false;
            // fromstart stays true only when the caller asked for it and StartScreen already holds
            // a match; otherwise the screen behaves as the normal online menu.
            if (!extras.getBoolean("fromstart")) {
            } else { //пришли из начального активити, там только мультиплеер
                fromstart = true;
                if (StartScreen.mTurnBasedMatch != null) {
                    mTurnBasedMatch = StartScreen.mTurnBasedMatch;
                } else
                    fromstart = false;
            }
            // Sign-in runs in a separate activity and its result arrives in onActivityResult. The
            // spinner shown here stays up until that flow dismisses it.
            startSignInForAuthCode();
            mAuth = FirebaseAuth.getInstance();
            showSpinner();
        }
        catch( Exception e ){
           finish();
        }

    }

    /**
     * Requests Games sign-in plus a server auth code for the web client id.
     * firebaseAuthWithPlayGames later exchanges this code for a Firebase credential.
     */
    private void startSignInForAuthCode() {
        // Request a server auth code, used for the Firebase sign-in.
        String serverClientId = getString(R.string.default_web_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        Intent signInIntent = GoogleSignIn.getClient(this, gso).getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request is acted on here; results of other requests, such as the
        // leaderboard screen, pass through untouched.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                // Get account information

                try {
                    // The auth code must be stored before firebaseAuthWithPlayGames runs, because
                    // that method reads the field rather than the account passed to it.
                    mServerAuthCode = result.getSignInAccount().getServerAuthCode();
                    mSignInAccount = result.getSignInAccount();
                    firebaseAuthWithPlayGames(mSignInAccount);

                    // database is assigned before the player lookup so that getFCMID and
                    // delPlayingGame, which are called from its callback, can build references.
                    database = FirebaseDatabase.getInstance();
                    Games.getPlayersClient(mContext, mSignInAccount).getCurrentPlayer()
                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(Task<Player> pTask) {
                                    // playerName is set first because both following calls build
                                    // Firebase paths from it. Only then is the spinner removed and
                                    // the menu shown.
                                    if (pTask.isSuccessful()) {
                                        playerName = pTask.getResult().getDisplayName();
                                        getFCMID();
                                        delPlayingGame();
                                        dismissSpinner();
                                        setViewVisibility();
                                    } else {
                                        // Without the player profile the screen cannot work, so
                                        // the dialog closes the activity when it is dismissed.
                                        message = getString(R.string.signin_other_error);
                                        new AlertDialog.Builder(mContext)
                                                .setMessage(message)
                                                .setNeutralButton(android.R.string.ok, null)
                                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        finish();
                                                    }
                                                }).show();
                                    }
                                }
                            });
                } catch ( Exception e){
                }


            } else {
                // A failed or cancelled sign-in shows the status message, or the generic error
                // text when there is none, and leaves the screen.
                String message = result != null ? result.getStatus().getStatusMessage() : null;
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Fetches the push token and stores it at players/<name>/token, so it must run after
     * playerName and database are set. On failure it only logs, and whatever token was stored
     * before stays in place.
     */
    public void getFCMID()  {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        FCMID = token;
                        database.getReference("players/" + playerName + "").child("token").setValue(FCMID);
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart(): Connecting to Google APIs");
        try {
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        } catch (Exception e) {

        }
        try {
            // Restores the checkbox from the nickname preference. Any exception here closes the
            // screen.
            if (mPrefs.getBoolean("CheckBoxNik", false))
                this.checkBox.setChecked(true);
            else
                this.checkBox.setChecked(false);
        } catch (Exception e) {
            finish();
        }


        try {

            mAuth.getCurrentUser();
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        // The match flags are static and outlive this instance, so they are reset here for the
        // next time the screen opens.
        super.onDestroy();

        this.StopGame = false;
        this.CancelGame = false;
        this.ScoreLooser = -1;
        this.mMatch = null;
        this.mTurnData = null;


    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop(): Disconnecting from Google APIs");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                mGoogleApiClient.disconnect();
            } catch (Exception | Error e) {

            }
        }
    }

    /**
     * Соединенние установлено. Можно начинать.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // Loads the player name and push token, then branches on where the screen came from. A
        // match in the connection hint ends the method early. A match handed over from StartScreen
        // sets wantfinish, so the next warning dialog closes the screen. fromstart without a match
        // finishes the activity.
        Log.d(TAG, "onConnected(): Connection successful");

        database = FirebaseDatabase.getInstance();

        playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
        getFCMID();

        if (connectionHint != null) {
            mTurnBasedMatch =
                    connectionHint.getParcelable("turn_based_match");
            if (mTurnBasedMatch != null) {
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
                }
                return;
            }
        } else if (fromstart) {
            if (mTurnBasedMatch != null) {
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
                }
                wantfinish = true;
                fromstart = false;
                return;
            } else {
                fromstart = false;
                System.out.println("ниче нет, уходим");
                // finish() only schedules the close, so execution continues. With fromstart now
                // false, setViewVisibility and delPlayingGame below still run.
                finish();
            }
        }

        //не из старта, то просто показываем панельку
        if (!fromstart) {
            setViewVisibility();
            delPlayingGame();
        }
    }

    /**
     * On startup, looks through this player's roomsplay list for a match left open and closes it
     * through SaveFinish as a surrender by this player. Only the first entry that passes the key
     * check is handled, because the loop breaks right after registering the inner read. The inner
     * read checks roomsplay/<room>/player1 and acts only when the creator is another player, that
     * is, when this player had joined the room.
     */
    public void delPlayingGame() {
        roomsListPlayRef2 = database.getReference("players/" + playerName + "/roomsplay");
        roomsRefeventlistener = roomsListPlayRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing the listener on its first delivery turns addValueEventListener into a
                // one-shot read. Every chained read in this class uses the same pattern.
                roomsListPlayRef2.removeEventListener(roomsRefeventlistener);
                try {
                    for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                        // roomName is static and is read again inside the inner callback, so it
                        // must still hold this room when that callback fires.
                        roomName = messageSnapshot.getKey();
                        if(playerName.equals(messageSnapshot.getKey().substring(0, messageSnapshot.getKey().indexOf("")))) continue;
                        roomsPlayer1Ref = database.getReference("roomsplay/" + roomName + "/player1");

                        roomsRefeventlistener = roomsPlayer1Ref.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                roomsPlayer1Ref.removeEventListener(roomsRefeventlistener);
                                try {
                                    // A missing player1 value makes wasplayer null. The resulting
                                    // exception is swallowed and the match is left untouched.
                                    String wasplayer = dataSnapshot.getValue(String.class);
                                    if(!wasplayer.equals(playerName)) {
                                        // Passes the stored rating, a factor of 1 and level 0. The
                                        // text names this player as the one who gave up, and
                                        // wasplayer becomes the opponent whose lists SaveFinish
                                        // moves.
                                        SaveFinish(playerName != null?playerName+" сдался.\nВы победили!":"Противник сдался, Вы победили!", Get("multirait"), 1, 0, roomName, wasplayer);
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                roomsPlayer1Ref.removeEventListener(roomsRefeventlistener);
                            }
                        });
                        break;
                }
            } catch (Exception e) {

            }
        }

            @Override
            public void onCancelled (DatabaseError databaseError){
                roomsListPlayRef2.removeEventListener(roomsRefeventlistener);
            }

         });
        }




    /**
     * Returns the last signed-in account only when it has the default Games scopes; otherwise it
     * returns null.
     */
    public static GoogleSignInAccount getsignacc() {
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mContext);
        if (!GoogleSignIn.hasPermissions(account, gso.getScopeArray())) {
            return null;
        } else {
            if (account == null) {
                return null;
            } else {
                return account;
            }
        }
    }

    /*
    Вход в Firebase по коду авторизации Play Games.
     */
    private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        // Exchanges mServerAuthCode, not acct, for a Play Games credential, so the field must be
        // set first. A failed exchange or a null account only shows a toast, and the rest of the
        // screen keeps running.
        if (acct != null) {

            FirebaseAuth auth = FirebaseAuth.getInstance();
            AuthCredential credential = PlayGamesAuthProvider.getCredential(mServerAuthCode);
            auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                auth.getCurrentUser();
                            } else {
                                // If sign in fails, display a message to the user.
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(mContext, "Сетевая игра отключена. Повторите попытку позже или обратитесь в поддержку (кнопка \"пишите нам\" в главном меню).", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        } else {
            Toast.makeText(mContext, "Сетевая игра отключена. Повторите попытку позже или обратитесь в поддержку (кнопка \"пишите нам\" в главном меню).", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Если соединение утеряно, пытаемся воссоединить.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended():  Trying to reconnect.");

        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * если не получилось соединится, начинаем разрешать
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        playerName = "Vasia";
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");

        // While a resolution is under way, further failures are ignored.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): ignoring connection failure, already resolving.");
            return;
        }

        // Only the first automatic attempt or an explicit sign-in click starts a resolution. Both
        // flags are cleared so that later failures do not start it again.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;

            try {
                if (mGoogleApiClient != null)
                    mResolvingConnectionFailure =
                            BaseGameUtils.resolveConnectionFailure(this,
                                    mGoogleApiClient, connectionResult,
                                    RC_SIGN_IN, getString(R.string.signin_other_error));
            } catch (Exception e) {

            }
        }

    }

    /**
     * Проверка наличия игр
     */

    public void onCheckGamesClicked(View view) {
        // Builds the game list from three chained one-shot reads of this player's rooms (waiting),
        // roomsplay (opponent to move) and roomsfin (finished) lists, each limited to the last 50
        // children. Each child adds one key, one status label and one description to the three
        // parallel lists. ShowList runs only after the last read, and an error at any stage only
        // hides the spinner.
        showSpinner();
        Music.playClick(mContext);
        PlayWithFriends = false;
        // The lists are cleared first so that a repeated tap does not append copies of the
        // previous result.
        if (roomsList != null) {
            roomsList.clear();
            roomsListName.clear();
            roomsListDesc.clear();
        }


        database = FirebaseDatabase.getInstance();

        roomsListRef = database.getReference("players/" + playerName + "/rooms");


        roomsRefeventlistener = roomsListRef.limitToLast(50).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // First stage: rooms still waiting for an opponent. Their label is later matched
                // literally in ShowList.
                roomsListRef.removeEventListener(roomsRefeventlistener);
                try {
                    for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                        roomsList.add(messageSnapshot.getKey());
                        roomsListName.add("Поиск противника.");
                        // The description includes a date built by Long.parseLong from part of the
                        // room key. A key that does not parse throws, and the catch only hides the
                        // spinner, so no list is shown.
                        roomsListDesc.add("Игра создана: " + messageSnapshot.getKey().substring(0, messageSnapshot.getKey().indexOf(""))
                                + "" + new SimpleDateFormat("MMM dd,yyyy HH:mm").
                                format(new Date(Long.parseLong(messageSnapshot.getKey().substring(messageSnapshot.getKey().indexOf("") + 9)))));
                    }
                    // Second stage, started only after the first has filled its entries: matches
                    // where the opponent is to move.
                    roomsListPlayRef = database.getReference("players/" + playerName + "/roomsplay");
                    roomsRefeventlistener = roomsListPlayRef.limitToLast(50).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            roomsListPlayRef.removeEventListener(roomsRefeventlistener);
                            try {
                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    roomsList.add(messageSnapshot.getKey());
                                    roomsListName.add("Противник ходит.");
                                    roomsListDesc.add("Игра создана: " + messageSnapshot.getKey().substring(0, messageSnapshot.getKey().indexOf(""))
                                            + "" + new SimpleDateFormat("MMM dd,yyyy HH:mm").
                                            format(new Date(Long.parseLong(messageSnapshot.getKey().substring(messageSnapshot.getKey().indexOf("") + 9)))));
                                }
                                // Third stage: finished matches. Only the successful end of this
                                // stage opens the list.
                                roomsListFinRef = database.getReference("players/" + playerName + "/roomsfin");
                                roomsRefeventlistener = roomsListFinRef.limitToLast(50).addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        roomsListFinRef.removeEventListener(roomsRefeventlistener);
                                        try {
                                            for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                                roomsList.add(messageSnapshot.getKey());
                                                roomsListName.add("Игра закончена.");
                                                roomsListDesc.add("Игра создана: " + messageSnapshot.getKey().substring(0, messageSnapshot.getKey().indexOf(""))
                                                        + "" + new SimpleDateFormat("MMM dd,yyyy HH:mm").
                                                        format(new Date(Long.parseLong(messageSnapshot.getKey().substring(messageSnapshot.getKey().indexOf("") + 9)))));
                                            }
                                            ShowList();
                                        } catch (Exception e) {
                                            dismissSpinner();
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        roomsListFinRef.removeEventListener(roomsRefeventlistener);
                                        System.out.println("Error get manes base");
                                        dismissSpinner();
                                    }
                                });
                            } catch (Exception e) {
                                dismissSpinner();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            roomsListPlayRef.removeEventListener(roomsRefeventlistener);
                            System.out.println("Error get manes base");
                            dismissSpinner();
                        }
                    });

                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                roomsListRef.removeEventListener(roomsRefeventlistener);
                System.out.println("Error get manes base");
                dismissSpinner();
            }
        });
    }

    /**
     * Parallel lists: index i in each list refers to the same room, so all three must be added to
     * and reversed together.
     */
    List<String> roomsList = new ArrayList<>();
    List<String> roomsListName = new ArrayList<>();
    List<String> roomsListDesc = new ArrayList<>();

    //список игр
    public void ShowList() {
        // Reversing puts the entries added last at the top, so finished games come first, then
        // games awaiting the opponent's move, then waiting rooms. With nothing loaded, only a
        // toast is shown.
        if (roomsList.size() > 0) {
            Collections.reverse(roomsList);
            Collections.reverse(roomsListName);
            Collections.reverse(roomsListDesc);

            AlertDialog.Builder ad;
            ad = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            ad.setTitle("Список игр");
            ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent e) {
                    // Не забудьте проверить KeyEvent
                    // хоть это и DialogInterface.OnKeyListener
                    if (e.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                        }
                    }
                    return false;
                }
            });
            // The adapter receives descriptions and labels as arrays. A tap on row i uses the same
            // index in all three lists.
            ad.setAdapter(new MySimpleArrayAdapter2(this, roomsListDesc.toArray(new String[0]), roomsListName.toArray(new String[0])), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Music.playClick(mContext);

                    // The status label set in onCheckGamesClicked decides the action. The first
                    // two labels only show a notice, and only finished games are opened.
                    if (roomsListName.get(item).equals("Поиск противника.")) {
                        showWarning("", "Игра ожидает противника");
                    }
                    if (roomsListName.get(item).equals("Противник ходит.")) {
                        showWarning("", "Идет ход противника");
                    }
                    if (roomsListName.get(item).equals("Игра закончена.")) {
                        // Remembers which finished room to delete once its data has been read and
                        // shown.
                        roomListToDel = roomsList.get(item);
                        showSpinner();
                        roomLink = database.getReference("roomsfin/" + roomsList.get(item));
                        roomsLinkeventlistener = roomLink.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                roomLink.removeEventListener(roomsLinkeventlistener);
                                try {

                                    if (mTurnData == null) mTurnData = new Turn();
                                    // The data child is the string written by SaveTurn or
                                    // SaveFinish, and its bytes are turned back into a Turn. A
                                    // missing child throws, and the catch skips straight to hiding
                                    // the spinner.
                                    mTurnData = Turn.unpersist(dataSnapshot.child("data").getValue(String.class).getBytes());

                                    showWarning("Результаты игры", mTurnData.MultiOtvet);


                                    if (mTurnData.MatchId != null) {
                                        // A preference keyed by the match id marks the result as
                                        // counted, so opening the same result twice changes the
                                        // rating once.
                                        if (mPrefs.getBoolean(mTurnData.MatchId, false) == false) {
                                            if (mTurnData.MatchId != null) {
                                                SharedPreferences.Editor e = mPrefs.edit();
                                                e.putBoolean(mTurnData.MatchId, true);
                                                e.commit();
                                            }
                                            // multireit runs only when mTurnData.zn is positive.
                                            // With MultiLevel 3 and a value of 1, it adds 80 to
                                            // the stored rating.
                                            if (mTurnData.zn > 0)
                                                multireit(mTurnData.GlobScore, mTurnData.zn, mTurnData.MultiLevel);
                                            //добавляем в таблицу
                                            try {
                                                Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                                                        .submitScore("", Get("multirait"));
                                            } catch (Exception e) {

                                            }
                                            name_field.setText("Ваш счет он-лайн рекордов: " + Get("multirait"));
                                        }
                                    }

                                    // Both the player's list entry and the shared roomsfin record
                                    // are deleted after reading, so a finished game can be opened
                                    // from the list only once.
                                    database.getReference("players/" + playerName + "/roomsfin/" + roomListToDel).removeValue();
                                    database.getReference("roomsfin/" + roomListToDel).removeValue();

                                } catch (Exception e) {

                                }
                                dismissSpinner();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                roomLink.removeEventListener(roomsLinkeventlistener);
                                dismissSpinner();
                            }
                        });
                    }
                }
            });
            ad.show();
            dismissSpinner();
        } else {
            Toast.makeText(mContext, "Новых игр нет.", Toast.LENGTH_SHORT).show();
            dismissSpinner();
        }
    }

    private String roomListToDel = "";


    /**
     * Старт новой игры с друзьями
     */
    public void onStartMatchClicked(View view) {
        // Opens the Games opponent picker for exactly one opponent, and only when the legacy
        // client is connected.
        Music.playClick(mContext);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            PlayWithFriends = true;
            try {
                Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient,
                        1, 1, true);
                startActivityForResult(intent, RC_SELECT_PLAYERS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Quick match. The spinner stays up until GoPlay or an error handler hides it.
     */
    public void onQuickMatchClicked(View view) {
        Music.playClick(mContext);
        PlayWithFriends = false;
        showSpinner();
        StartToConnect();
    }


    public void StartToConnect() {
        database = FirebaseDatabase.getInstance();
        // Nothing is requested until sign-in has set playerName.
        if (!playerName.equals("")) {
            playerRef = database.getReference("players/" + playerName);
            addEventListener();
        }

    }

    /**
     * Quick match flow: a one-shot read of the player node, then a one-shot read of all rooms. If
     * a room created by another player is found, this player joins it. Otherwise, or if joining
     * throws or is cancelled, startNewMatch launches a first move, which SaveTurn later publishes
     * as a new room.
     */
    private void addEventListener() {
        playerRefeventlistener = playerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                playerRef.removeEventListener(playerRefeventlistener);
                try {

                    if (!playerName.equals("")) {
                        //проверка, что не находится игра самое простое.
                        roomsRef = database.getReference("rooms");
                        roomsRefeventlistener = roomsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                roomsRef.removeEventListener(roomsRefeventlistener);
                                try {
                                    // roomsList is reused here to hold room keys, so it replaces
                                    // any game-list contents from onCheckGamesClicked.
                                    if (roomsList != null) roomsList.clear();
                                    for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                        roomsList.add(messageSnapshot.getKey());
                                    }

                                    // flag becomes 1, and the loop stops, at the first key the
                                    // comparison attributes to another player. With no such key, a
                                    // new match is started.
                                    int flag = 0; // 1 - найдена игра другого игрока
                                    int i = 0;

                                    if (roomsList.size() > 0) {
                                        for (i = 0; i < roomsList.size(); i++) {
                                            roomName = roomsList.get(i);
                                            if (!roomName.substring(0, roomName.indexOf("")).equals(playerName)) { // сравнивает ники
                                                flag = 1;
                                                break;
                                            }
                                        }
                                    }

                                    if (flag != 0) { //перходим сразу к записи
                                        roomName = roomsList.get(i);
                                        //добавляем в интерент
                                        roomLink = database.getReference("rooms/" + roomName);
                                        roomsLinkeventlistener = roomLink.addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                roomLink.removeEventListener(roomsLinkeventlistener);
                                                try {
                                                    // Join order: claim the room as player2, move the
                                                    // room to roomsplay, load its data, list it under
                                                    // this player's roomsplay, move the creator's rooms
                                                    // entry to roomsplay, then launch the game.
                                                    database.getReference("rooms/" + roomName + "/player2").setValue(playerName);
                                                    moveRecord(database.getReference("rooms/" + roomName), database.getReference("roomsplay/" + roomName));
                                                    if (mTurnData == null) mTurnData = new Turn();
                                                    // If the data child is missing, getValue returns
                                                    // null, and the exception falls back to
                                                    // startNewMatch.
                                                    mTurnData = Turn.unpersist(dataSnapshot.child("data").getValue(String.class).getBytes());

                                                    // matchID is set only on this path, which lets
                                                    // GoPlay mark the joined match in preferences.
                                                    matchID = roomName;

                                                    database.getReference("players/" + playerName + "/roomsplay/" + roomName).setValue("");
                                                    moveRecordUser(database.getReference("players/" + dataSnapshot.child("player1").getValue(String.class) + "/rooms/" + roomName), database.getReference("players/"+ dataSnapshot.child("player1").getValue(String.class)+ "/roomsplay/"+roomName));
                                                    addingToMatch();
                                                } catch (Exception e) {
                                                    startNewMatch();
                                                }

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                roomLink.removeEventListener(roomsLinkeventlistener);
                                                startNewMatch();


                                            }
                                        });

                                    } else {
                                        startNewMatch();
                                    }

                                } catch (Exception e) {
                                    dismissSpinner();
                                }
                            }


                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                roomsRef.removeEventListener(roomsRefeventlistener);
                                System.out.println("Error get manes base");
                                dismissSpinner();
                            }
                        });

                    }

                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Error name");
                dismissSpinner();
            }
        });
    }

    /**
     * Launches the game with the room data already loaded into mTurnData, so GoPlay takes its
     * joining branch.
     */
    public void addingToMatch() {
        GoPlay();

    }

    /**
     * Clearing MultiMas is what sends GoPlay into the first-move branch. The other fields of
     * mTurnData are left as they were.
     */
    public void startNewMatch() {

        if (mTurnData == null) mTurnData = new Turn();

        mTurnData.MultiMas = null;
        GoPlay();
    }


    /**
     * Переход в окно настроек
     */
    public void onPrefClicked(View view) {
        Music.playClick(mContext);
        AskLevel();
    }

    /**
     * Выводит списки рекордов
     */
    public void onRecClicked(View view) {
        Music.playClick(mContext);
        showLeaderboard();
    }

    /**
     * Opens the Games leaderboard screen. Its result returns to onActivityResult, which acts only
     * on sign-in.
     */
    private void showLeaderboard() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent("")
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }


    /**
     * Устанавливает главное окошко и обновляет счет пользователя
     */
    public static void setViewVisibility() {
        // A stored rating of 0 (nothing saved yet, or a value written on another device) triggers
        // a load of the player's all-time public leaderboard score. That score, or the stored
        // value when none comes back, is raised to 1000 if it is not positive, then submitted,
        // saved with Put and shown. Otherwise the stored rating is shown directly. The panel is
        // shown and the spinner hidden at once, before the asynchronous score arrives.
        if (Get("multirait") == 0) {
            try {
                Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                        .loadCurrentPlayerLeaderboardScore("", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                int score;

                                if (leaderboardScoreAnnotatedData != null) {
                                    if (leaderboardScoreAnnotatedData.get() != null)
                                        score = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                    else
                                        score = Get("multirait");
                                } else {
                                    score = Get("multirait");
                                }
                                // Example: a first-time player with no leaderboard entry and
                                // nothing stored starts at 1000.
                                if (score <= 0) score = 1000;

                                //добавляем в таблицу
                                try {
                                    Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                                            .submitScore("", score);
                                } catch (Exception e) {

                                }
                                Put("multirait", score);
                                // Shows the same score that was just stored, so the label and Get
                                // agree.
                                name_field.setText("Ваш счет он-лайн рекордов: " + score);
                            }
                        });
            } catch (Exception e) {

            }
        } else {
            name_field.setText("Ваш счет он-лайн рекордов: " + Get("multirait"));
        }

        try {
            matchlin.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        System.out.println("setViewVisibility");
        dismissSpinner();


    }

    /**
     * Переход к игре
     */
    public static int GoPlay() {
        // Marks a game as in progress in preferences and starts the Game activity, with extras for
        // either a first move or a reply to a joined room. It needs mPrefs, mContext and a
        // non-null mTurnData; startNewMatch and the join flow provide the last. Both branches
        // charge the rating in advance through multireit with -0.5.
        SharedPreferences.Editor ed;
        ed = mPrefs.edit();
        ed.putString(PreferencesKeys.PrefsGame, "true"); //запомнить игру
        ed.putString("Start", "false");
        // The friends difficulty saved by SaveLevel is copied into the general level key before
        // launching.
        int savedLevel = mPrefs.getInt("levelMultilevel", 0);
        ed.putInt("level", savedLevel);
        ed.commit(); //применить сохранение

        Intent i = new Intent(mContext, Game.class); //переключение
        // A null MultiMas means no room data was loaded, so this is the first move of a new match.
        if (mTurnData.MultiMas == null) {
            System.out.println("NULL FIRST MATCH");
            i.putExtra("numberPlayers", 1); //количество игроков

            int level = savedLevel;
            // Quick match discards the saved difficulty. A saved value of 0, the first entry in
            // AskLevel, also falls through to a random draw.
            if (!PlayWithFriends) {
                level = 0; //выбираем рандомно уровень сложности
            }
            if (level == 0)
                level = (int) (Math.random() * 4 + 1);
            i.putExtra("MultiLevel", level);// уровень игры
            i.putExtra("mPage", level);// уровень игры

            // Levels 3 and 4 use mode 1; levels 1 and 2 use mode 0.
            if (level >= 3) i.putExtra("mode", 1); //4-8 буквы режим
            else i.putExtra("mode", 0); // от 1-3 буквы



            // Levels 1 and 3 draw from one array, and levels 2 and 4 from the other. When
            // StartScreen.bbrek is false, the index is limited to 0..15 instead of the array's
            // full length.
            if ((level - 1) == 0 || (level - 1) == 2) {
                if (StartScreen.bbrek == false)
                    i.putExtra("", (int) (Math.random() * 16));
                else
                    i.putExtra("", (int) (Math.random() * PK.game.length)); //выбор случайной игры
            } else {
                if (StartScreen.bbrek == false)
                    i.putExtra("", (int) (Math.random() * 16));
                else
                    i.putExtra("", (int) (Math.random() * PK.game2.length)); //выбор случайной игры
            }


            i.putExtra("MultiFirst", true);

            MultiMyName = playerName;

            // Pre-charges the rating for the new match: at level 2, a rating of 1000 becomes 1000
            // + 60 × -0.5 = 970.
            multireit(-1, -0.5, level);

        } else {
            // Joining branch: level, letters, answers, opponent name and scores come from the
            // room's Turn data, and roomName is sent as the match id.
            i.putExtra("numberPlayers", 1); //количество игроков
            i.putExtra("mPage", mTurnData.MultiLevel);// уровень игры

            if (mTurnData.MultiLevel >= 3) i.putExtra("mode", 1); //4-8 буквы режим
            else i.putExtra("mode", 0); // от 1-3 буквы


            i.putExtra("MultiFirst", false);
            i.putExtra("MultiMas", mTurnData.MultiMas);
            i.putExtra("", mTurnData.MasMode1);
            i.putExtra("MultiOtvet", mTurnData.MultiOtvet);
            if (mTurnData.Name == null) mTurnData.Name = "";
            i.putExtra("MultiName", mTurnData.Name);
            i.putExtra("MultiMyName", playerName);
            i.putExtra("MultiGlobScore", mTurnData.GlobScore);
            i.putExtra("Score", mTurnData.Score);
            i.putExtra("MatchId", roomName);

            i.putExtra("MultiLevel", mTurnData.MultiLevel); //считываем многопользовательский уровень

            if (matchID != null) {
                // Committed at once so the mark survives even if the launched game never returns.
                ed.putBoolean(matchID, true); //запомнить что уже считали игру, чтоб при повторном нажатии не было реиздания
                ed.commit(); //применить сохранение
            }

            // This charge also uses -0.5, with the level taken from the room.
            multireit(mTurnData.GlobScore, -0.5, mTurnData.MultiLevel);


        }
        i.putExtra("Multi", true);


        // Match flags are reset just before launching so that a new game does not inherit the
        // result of the previous one.
        StopGame = false;
        CancelGame = false;
        ScoreLooser = -1;

        dismissSpinner();
        mContext.startActivity(i);
        return 0;
    }

    // пересчёт рейтинга
    public static void multireit(int Nprot, double zn, int level) {

        //рейтинг
        double koed1 = 1;
        // Adds koed1 × zn to the stored rating, where koed1 is 40, 60, 80 or 100 for levels 1 to 4
        // and 60 for any other level. A missing or non-positive rating counts as 1000. Example:
        // rating 960, level 4 and zn 1 give 1060. The cast truncates the result to int before Put
        // stores it.
        double rait = Get("multirait");
        try {
            if (rait <= 0) rait = 1000;

            if (level == 4) {
                koed1 = 100;
            } else if (level == 3) {
                koed1 = 80;
            } else if (level == 2) {
                koed1 = 60;
            } else if (level == 1) {
                koed1 = 40;
            } else {
                koed1 = 60;
            }
            rait = rait + koed1 * zn;

        } catch (Exception e) {

        }
        Put("multirait", (int) rait);
    }

    /*
     * Преобразование массивов в строки для кодирования
     */
    public static String arrayToString(String[] array, String strSep) {
        // Joins the items with the separator and no trailing separator: ["a","b","c"] with "//"
        // gives "a//b//c", and an empty array gives "". A null array throws.
        StringBuilder sb = new StringBuilder();
        if (array.length > 0) {
            sb.append(array[0]);
            for (int i = 1; i < array.length; i++) {
                sb.append(strSep).append(array[i]);
            }
        }
        return sb.toString();
    }

    /*
    Когда происходит запись игры
     */
    public static void SaveTurn(String MultiMas, String MultiOtvet[], String MasMode1[], int Score, int level) {
        // Publishes the first move as a new waiting room. It packs the arrays into strings,
        // records the stored rating, the nickname if allowed and the level, then writes
        // rooms/<key>/player1, rooms/<key>/data and an entry in players/<name>/rooms. It needs
        // database and playerName from sign-in. The writes are not awaited, and the spinner is
        // hidden as soon as they are issued.
        if (mTurnData == null) mTurnData = new Turn();

        showSpinner();

        // Arrays travel as single strings joined with "//".
        mTurnData.MultiOtvet = arrayToString(MultiOtvet, "//");
        mTurnData.MultiMas = MultiMas;
        mTurnData.MasMode1 = arrayToString(MasMode1, "//");

        mTurnData.Score = Score;
        // Records the rating as it is stored at this moment.
        mTurnData.GlobScore = Get("multirait");

        try {
            // The nickname goes into the match only when CheckBoxNik is true; otherwise an empty
            // name is written.
            if (mPrefs.getBoolean("CheckBoxNik", false) == true)
                mTurnData.Name = MultiMyName;
            else
                mTurnData.Name = "";
        } catch (Exception e) {

        }
        mTurnData.MultiLevel = level;


        //добавляем в интерент
        roomName = playerName + "" + System.currentTimeMillis();
        roomRef = database.getReference("rooms/" + roomName + "/player1");
        roomRef.setValue(playerName);
        roomLink = database.getReference("rooms/" + roomName);

        DataRef = roomLink.child("/data");
        // The persisted bytes are stored as a String; the join and finished-game reads turn them
        // back with getBytes and unpersist.
        DataRef.setValue(new String(mTurnData.persist()));

        database.getReference("players/" + playerName + "/rooms/" + roomName).setValue("");
        FlurryAgent.logEvent("MultiNewMatch");
        dismissSpinner();

    }

    /**
     * Stores the final text and result in mTurnData, then checks once whether roomsplay/<MatchId>
     * still exists. If it does, the finished data is written there, the room is moved to roomsfin,
     * the opponent's roomsplay entry is moved to their roomsfin, and this player's roomsplay entry
     * is removed. If the room is already gone, only this player's entry is removed and a
     * double-finish event is logged.
     */
    public static void SaveFinish(String finishtext, int GlobScore, double zn, int MultiLevel,
                                         String MatchId, String MultiNameOpponent) {
        if (mTurnData == null) mTurnData = new Turn();

        mTurnData.MultiOtvet = finishtext;
        mTurnData.MultiMas = null;
        mTurnData.MasMode1 = null;

        mTurnData.GlobScore = GlobScore;
        mTurnData.zn = zn;
        mTurnData.MultiLevel = MultiLevel;
        mTurnData.MatchId = MatchId;

        // Static copies read by the asynchronous callback below.
        SuperMatchId = MatchId;
        SuperMultiNameOpponent = MultiNameOpponent;
        //exists
        try {
            database.getReference("roomsplay/" + MatchId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        // A non-null value means the room is still in play; a null one means it
                        // was already moved or removed.
                        if (dataSnapshot.getValue() != null) {

                            //перемещение и дозапись в roomsfin
                            DataRef = database.getReference("roomsplay/" + SuperMatchId).child("/data");
                            DataRef.setValue(new String(mTurnData.persist()));
                            dismissSpinner();
                            moveRecord(database.getReference("roomsplay/" + MatchId), database.getReference("roomsfin/" + MatchId));

                            moveRecordUser(database.getReference("players/" + SuperMultiNameOpponent + "/roomsplay/" + MatchId), database.getReference("players/" + SuperMultiNameOpponent + "/roomsfin/" + MatchId));

                            // This player's own roomsplay entry is removed on both branches, so
                            // the match never reappears as running in their list.
                            database.getReference("players/" + playerName + "/roomsplay/" + MatchId).removeValue();
                        } else {
                            database.getReference("players/" + playerName + "/roomsplay/" + MatchId).removeValue();
                            FlurryAgent.logEvent("MultiDoubleFinMatch");
                        }
                    } catch (Exception e) {
                        dismissSpinner();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {

        }

        FlurryAgent.logEvent("MultiFinMatch");

    }


    //веночка крутится
    public static void showSpinner() {
        // The try blocks let both spinner methods be called before onCreate has found the overlay
        // without throwing.
        try {
            progress.setVisibility(View.VISIBLE);
            System.out.println("showSpinner");
        } catch (Exception e) {

        }
    }

    public static void dismissSpinner() {
        try {
            progress.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a full-screen custom dialog with one button. It cannot be cancelled by touching
     * outside, only by that button or the back key. Pressing the button while wantfinish is set
     * clears the flag and closes the activity; the back key only closes the dialog.
     */
    public static void showWarning(String title, String message) {

        try {
            final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //установите вид каркаса из нашего XML файла
            dialog.setContentView(R.layout.alertback);

            //настройка свойств размера окна каркаса
            RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);

            TextView text_title = dialog.findViewById(R.id.title);

            TextView text_text = dialog.findViewById(R.id.text);

            Button but1 = dialog.findViewById(R.id.but1);
            Button but2 = dialog.findViewById(R.id.but2);


            text_title.setText(title);
            text_text.setText(message);

            but1.setVisibility(View.GONE);
            but2.setText("");

            //слушатель на кнопку
            but2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                    Music.playClick(mContext);
                    if (wantfinish == true) {
                        wantfinish = false;
                        fin();
                    }
                }
            });
            //обработчик кнопки "назад"
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        Music.playClick(mContext);
                        return true;
                    }
                    return false;
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            //отобразить окно диалога
            dialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Casts the static context to Activity, so it works only while mContext is this activity.
     */
    public static void fin() {
        ((Activity) mContext).finish();

    }


    /**
     * Asks about a rematch. Both buttons and the back key only close the dialog.
     */
    public static void askForRematch() {

        try {
            final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //установите вид каркаса из нашего XML файла
            dialog.setContentView(R.layout.alertback);

            //настройка свойств размера окна каркаса
            RelativeLayout dialog_root = dialog.findViewById(R.id.dialog_root);

            TextView text_title = dialog.findViewById(R.id.title);

            TextView text_text = dialog.findViewById(R.id.text);

            Button but1 = dialog.findViewById(R.id.but1);
            Button but2 = dialog.findViewById(R.id.but2);


            text_title.setText("Хотите матч-реванш?");
            text_text.setVisibility(View.GONE);

            but1.setText("");
            //слушатель на кнопку
            but1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //кнопка
                    dialog.cancel();
                    Music.playClick(mContext);
                }
            });
            but2.setText("");
            //слушатель на кнопку
            but2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //кнопка
                    dialog.cancel();
                    Music.playClick(mContext);
                }
            });

            //обработчик кнопки "назад"
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        Music.playClick(mContext);
                        return true;
                    }
                    return false;
                }
            });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            //отобразить окно диалога
            dialog.show();
        } catch (Exception e) {

        }
    }


    /* Get и Put - шифрованные чтение и запись сохранённых значений.
     */
    public static int Get(String S) {
        // Reads the value Put stored under key S. It decodes the value with GetS, checks that it
        // starts with the device's ANDROID_ID, strips that id plus the key, and cuts at the next
        // occurrence of the id. For id "ID", key "multirait" and value 960, the decoded text is
        // "IDmultirait960ID", giving 960. A missing key, a value written on another device, or any
        // parse error returns 0.
        try {
            String s = GetS(mPrefs.getString("" + S, "0"));
            if (s.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)) == 0) {
                // Skips the id and the key name; what remains is the digits followed by the
                // closing id.
                String s1 = s.substring((Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + S).length());
                s1 = s1.substring(0, s1.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
                return Integer.parseInt(s1);
            }
        } catch (Exception e) {

        }
        return 0;
            /* если нет ключа или он не обработан, возвращает 0 */
    }

    /**
     * Stores ANDROID_ID + key + value + ANDROID_ID, encoded by GetS, under the key, so the value
     * can only be read back on the same device. Failures are swallowed.
     */
    public static void Put(String S, int znak) {
        try {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putString("" + S, GetS(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + S + znak + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + ""));
            ed.commit();
        } catch (Exception e) {

        }
    }

    /**
     * XORs every byte with the same constant, so applying it twice restores the original bytes;
     * the one method serves both Get and Put.
     */
    private static String GetS(String SS) {
        try {
            // чтоб в случае что инд -1 выйдет возврать ничего
            byte[] buffer = SS.getBytes();
            byte[] code = new byte[buffer.length];
            for (int i = 0; i < buffer.length; i++) {
                code[i] = (byte) (buffer[i] ^ 0x12);
            }
            return new String(code);
        } catch (ArrayIndexOutOfBoundsException e) { //если мы вышли за пределы массива
            System.out.println("Exeption. Вышло за пределы массива");
            return "";
        }
    }

    /**
     * Offers five difficulty entries with the first preselected. The chosen index, 0 to 4, goes
     * straight to SaveLevel, and GoPlay treats 0 as a random level.
     */
    private void AskLevel() {

        try {
            AlertDialog.Builder ad;
            ad = new AlertDialog.Builder(this);
            ad.setTitle("Выберите уровень сложности игры с друзьями"); // заголовок
            ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent e) {
                    if (e.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                        }
                    }
                    return false;
                }
            });


            final String arrayString[] = {"", "",
                    "", "", ""};
            ad.setSingleChoiceItems(new MySimpleArrayAdapter(this, arrayString), 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Music.playClick(mContext);
                    SaveLevel(item);
                    dialog.cancel();
                }
            });
            ad.show();
        } catch (Exception e) {

        }

    }

    // сохранение выбранной сложности
    public void SaveLevel(int level) {
        // Writes the choice to both the general and the friends level keys and sets the
        // StartScreen flag.
        if (mContext != null)
            Toast.makeText(mContext, "Сложность сохранена", Toast.LENGTH_SHORT).show();

        SharedPreferences.Editor ed;
        ed = mPrefs.edit();
        ed.putInt("level", level);
        ed.putInt("levelMultilevel", level);
        ed.putString("Start", "false");
        ed.commit();
        StartScreen.mIsGameStarted = true;


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets rotate here. On each change to portrait or landscape the background is
        // reloaded, and running out of memory while loading it closes the screen.
        if (this.getResources().getBoolean(R.bool.tablet)) {
            int currentOrientation = newConfig.orientation;

            if (currentOrientation == newConfig.ORIENTATION_PORTRAIT) {
                try {
                    root.setBackground(mContext.getResources().getDrawable(R.drawable.bg));
                } catch (OutOfMemoryError e) {
                    finish();
                }
            } else if (currentOrientation == newConfig.ORIENTATION_LANDSCAPE) {
                try {
                    root.setBackground(mContext.getResources().getDrawable(R.drawable.bg));
                } catch (OutOfMemoryError e) {
                    finish();
                }
            }
        }
    }

    private void copyRecord(DatabaseReference fromPath, final DatabaseReference toPath) { //переход между базами.
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                toPath.setValue(dataSnapshot.getValue())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "Success!");
                                } else {
                                    Log.d(TAG, "Copy failed!");
                                }
                            }
                        });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Moves a subtree in three steps: one read, a write to the destination, and deletion of the
     * source only after that write succeeds. A missing source does nothing, and a failed write
     * leaves the source in place. On success, roomLink is pointed at the destination.
     */
    private static void moveRecord(final DatabaseReference fromPath, final DatabaseReference toPath) { //переход между базами.
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        toPath.setValue(dataSnapshot.getValue())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            try {
                                                Log.d(TAG, "Success!");
                                                roomLink = toPath;
                                                // The source is deleted only after the copy has been
                                                // confirmed, so a failed write never loses the
                                                // record.
                                                fromPath.removeValue();

                                            } catch (Exception e) {
                                                dismissSpinner();
                                            }
                                        } else {
                                            Log.d(TAG, "Copy failed!");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Same move as moveRecord, for an entry in a player's list, without touching roomLink.
     */
    private static void moveRecordUser(final DatabaseReference fromPath, final DatabaseReference toPath) { //переход между базами.
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        toPath.setValue(dataSnapshot.getValue())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            try {
                                                Log.d(TAG, "Success!");
                                                fromPath.removeValue();

                                            } catch (Exception e) {
                                                dismissSpinner();
                                            }
                                        } else {
                                            Log.d(TAG, "Copy failed!");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
