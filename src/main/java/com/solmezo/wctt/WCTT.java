/*
 * Runs the game screen. A GLSurfaceView draws frames through native methods and wcttcoreLib, and
 * Android text views and image buttons lie over it for player names, back buttons and text
 * captions. Each frame, MyRenderer on the GL thread reads the static state and the volatile
 * mGameState and posts codes to handler. handler runs those codes on the main thread: it changes
 * views, plays sound through the bound SndService and sends control to MainActivity through
 * gotoGameState. The static methods ending in S pack their arguments into a Bundle and post them
 * to the current instance's handler. Because these threads share state and mGameState, the order
 * in which those fields are written decides whether a frame renders, whether touches reach the
 * game and which screen comes next.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the dialog callbacks so this activity can listen to its own GameAlertDialogs. A yes
 * press finishes the activity and a no press does nothing.
 */
public class WCTT extends Activity implements GameAlertDialogs.AlertDialogAction {


    // ============ Handler message codes ============
    public static final int START_TEXT_ANIMATION = 50;
    public static final int PLAY_SOUND = 51;
    public static final int UNLOAD_SOUND = 52;
    public static final int GAME_OVER = 53;
    public static final int SHOW_TOURNAMENT = 54;
    public static final int UNLOCK_PADDLE = 55;
    public static final int SAVE_CAREER_STATS=56;
    public static final int GAME_PAUSE=57;
    public static final int SHOWFPS=58;
    public static final int TRACKGAMEEND=59;
    public static final int ANIMATION_END=60;
    public static final int REMOVE_SOLMEZO_LOGO=61;
    public static final int START_TEXT_ANIMATIONH2H=69;
    public static final int SET_TEXTANIMATION_H2H_PARAMS=70;
    public static final int START_TEXT_ANIMATIONFAULTH2H=71;
    public static final int PROCEED_TEXT_ANIMATIONFAULTH2H=72;
    public static final int SHOWPLAYER1NAME=73;
    public static final int SHOWPLAYER2NAME=74;
    public static final int SHOWROTATEDPLAYERNAMES=75;
    
    /**
     * onDrawFrame posts this when state is MainMenu or Exit. Its case sets mmState to
     * MENU_STATE_START and lets gotoGameState act on whichever state is current.
     */
    public static final int GOTO_STATE = 47;
    //=================================================
    enum  TAppStates
    {
        None,
        MainMenu,
        Game,
        Exit

    };
    private int fpsCounter=0;
    private long fpsTimer=0;
    /**
     * The menu state passed to MainActivity as state_menu in gotoGameState. Each handler case that
     * leaves the game sets it before calling gotoGameState, except GAME_OVER, which changes it
     * only in H2H mode and otherwise keeps the previous value.
     */
    private int mmState= Constants.MENU_STATE_INVALID;
    // game loop state: 1 resume, 2 in game, 3 pause requested, 4 initialize, 5 created
    private volatile int mGameState= Constants.GAME_STATE_INVALID;
    /**
     * Set from the paddleindex extra in readIntent and passed to resetGame when a new game starts.
     */
    private int my_paddle;
    /**
     * Starts at 1 because loadAssets indexes backFlags with oppTeam - 1. readIntent may overwrite
     * it, and loadAssets raises anything below 1 back to 1.
     */
    private int oppTeam=1;
    private int myTeam;

    /**
     * Stays null until onCreate builds it. handler cases check it because gotoGameState
     * dereferences it in the MainMenu and Game states.
     */
    private MyGLSurfaceView mGLSurfaceView = null;
    /**
     * Set in onCreate. The static S helpers post through instance.handler, so they need an
     * activity to have been created, and they always reach the most recently created one.
     */
    private static WCTT instance = null;
    /**
     * Static, so it outlives any one activity instance. onCreate restores it from the saved
     * bundle, readIntent sets it from an intent, onSurfaceCreated promotes None to MainMenu, and
     * onDestroy resets it to None only after Exit.
     */
    private static TAppStates state= TAppStates.None;

    /**
     * Chooses H2H or single-player touch handling, which labels and back button appear, and the
     * tracking tag. It is set only from an intent or from saved state.
     */
    private Constants.GAMEMODE gameMode;

    /**
     * Lets doUnbindService call unbindService once per bind; onStop and onDestroy both try to
     * unbind.
     */
    private boolean isServiceActrive;

        /**
         * Hosts the GL view. onDestroy removes every view from it.
         */
        private FrameLayout mGLFrame;


        // Service variables
        private SndService mSndService;

    // OBJECT POOLS
    private ArrayBlockingQueue<InputObject>                         inputObjectPool;


    public static InterstitialAd interstitial;

    public static InterstitialAd interstitial2;

    // back flag drawables, indexed by opponent team - 1
    private final int[] backFlags = {R.drawable.back_flag1, R.drawable.back_flag2, R.drawable.back_flag3,
            R.drawable.back_flag4, R.drawable.back_flag5, R.drawable.back_flag6, R.drawable.back_flag7,
            R.drawable.back_flag8, R.drawable.back_flag9, R.drawable.back_flag10, R.drawable.back_flag11,
            R.drawable.back_flag12, R.drawable.back_flag13, R.drawable.back_flag14, R.drawable.back_flag15,
            R.drawable.back_flag16, R.drawable.back_flag17, R.drawable.back_flag18, R.drawable.back_flag19,
            R.drawable.back_flag20};

    /**
     * Gates onDrawFrame. It is cleared once a frame has posted GOTO_STATE or GAME_PAUSE, so each
     * message goes out only once, and also when SHOW_TOURNAMENT runs. onSurfaceChanged and
     * onNewIntent set it again. It is volatile because the GL thread reads it while the main
     * thread writes it.
     */
    private volatile boolean isRendering = true;


    /**
     * Built in a field initializer on the thread that creates the activity, which is the main
     * thread. handleMessage therefore runs there and may touch views, which is why the GL thread
     * sends all UI work through it.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOTO_STATE: {
                    mmState=Constants.MENU_STATE_START;
                    if(Constants.DEBUG) Log.d("WCTT","what="+msg.what);

                    // mGLSurfaceView is null before onCreate creates it, and gotoGameState calls
                    // setRenderMode on it.
                    if(mGLSurfaceView!=null)
                    {
                        gotoGameState(null);
                    }
                }
                break;
                // gameOversS sends this with the arcade score under arcade_mypoints. msg is passed
                // on so that gotoGameState can switch to the arcade menu when the score is
                // positive.
                case GAME_OVER: {
                    pauseBackgroundSounds();
                    ResetLabels();


                    // state must be MainMenu before gotoGameState, or that call does not start
                    // MainActivity.
                    WCTT.state=TAppStates.MainMenu;

                    if(gameMode==Constants.GAMEMODE.GAME_H2H) {
                        mmState=Constants.MENU_STATE_MAINMENU;

                        // unlock paddle
                        Stats st = new Stats(WCTT.this, new OpenFeintGC(WCTT.this));
                        // Finishing an H2H game unlocks paddle 2 here directly, without the
                        // Utils.isPurchased check that unlockPaddle applies.
                        st.unlockPaddle(2);
                    }

                    gotoGameState(msg);

                    break;
                }
                // The keys match those written by startTextAnimationS. A missing key reads as 0.
                case START_TEXT_ANIMATION: {
                    float duration = msg.getData().getFloat("duration");
                    float delay = msg.getData().getFloat("delay");
                    int direction = msg.getData().getInt("direction");
                    int animation =  msg.getData().getInt("animation");
                    startTextAnimation(duration, delay, direction, animation);

                    break;
                }
                // startTextAnimationH2H only sets the caption texts and re-posts these same values
                // as PROCEED_TEXT_ANIMATIONFAULTH2H. The animation therefore starts on a later
                // turn of the main loop.
                case START_TEXT_ANIMATIONH2H: {
                    float duration = msg.getData().getFloat("duration");
                    float delay = msg.getData().getFloat("delay");
                    float theAlpha = msg.getData().getFloat("theAlpha");
                    int direction = msg.getData().getInt("direction");
                    int animation =  msg.getData().getInt("animation");
                    startTextAnimationH2H(duration, delay, theAlpha, direction, animation);

                    break;
                }
                // Both fault views show whatever text they hold at this point, so
                // SET_TEXTANIMATION_H2H_PARAMS must be handled first for the texts to match this
                // fault.
                case START_TEXT_ANIMATIONFAULTH2H: {
                    float duration = msg.getData().getFloat("duration");
                    float delay = msg.getData().getFloat("delay");
                    float theAlpha = msg.getData().getFloat("theAlpha");
                    int direction = msg.getData().getInt("direction");
                    int animation =  msg.getData().getInt("animation");
                    startTextAnimationFaultH2H(duration, delay, theAlpha, direction, animation);

                    break;
                }
                case PROCEED_TEXT_ANIMATIONFAULTH2H: {
                    float duration = msg.getData().getFloat("duration");
                    float delay = msg.getData().getFloat("delay");
                    float theAlpha = msg.getData().getFloat("theAlpha");
                    int direction = msg.getData().getInt("direction");
                    int animation =  msg.getData().getInt("animation");
                    proceedTextAnimationH2H(duration, delay, theAlpha, direction, animation);

                    break;
                }

                // animationFaultH2HParamsS posts this. It writes the fault text into both fault
                // views and starts no animation.
                case SET_TEXTANIMATION_H2H_PARAMS: {
                    int fault = msg.getData().getInt("fault");
                    int player = msg.getData().getInt("player");
                    setTextAnimationH2HParams(fault, player);

                }
                break;
                // mSndService may be null before the service connects; playSound then drops the
                // request.
                case PLAY_SOUND: {
                    int sound = msg.getData().getInt("sound");
                    int loop = msg.getData().getInt("loop");
                    playSound(sound, loop);

                    break;

                }
                // Broadcasts the end-of-game event tagged with the current mode.
                case TRACKGAMEEND:{
                	trackGameEnd();
                	break;
                }
                // Only pauses background sounds through the service; nothing is unloaded here.
                case UNLOAD_SOUND: {
                    pauseBackgroundSounds();
                    break;
                }
                case UNLOCK_PADDLE:{
                    int paddle=msg.getData().getInt("paddle");
                    unlockPaddle(paddle);
                    break;
                }
                // The 0 and false defaults apply only when a key is missing, and saveCareerS
                // always writes all four. After saving, control returns to the career menu through
                // gotoGameState.
                case SAVE_CAREER_STATS: {

                    int oppTeamIndex = msg.getData().getInt("oppTeamIndex",0);
                    boolean didWinGame = msg.getData().getBoolean("didWinGame",false);
                    int myPoints = msg.getData().getInt("myPoints",0);
                    int hisPoints = msg.getData().getInt("hisPoints",0);
                    Stats stats = new Stats( WCTT.this, new OpenFeintGC(WCTT.this));
                    stats.saveCareerStats(oppTeamIndex, didWinGame, myPoints, hisPoints);
                    ResetLabels();
                    WCTT.state = TAppStates.MainMenu;
                    mmState=Constants.MENU_STATE_CAREER;
                    
                    gotoGameState(null);
                    
                    break;

                }

                // onDrawFrame posts this once mGameState becomes GAME_STATE_PAUSE, which the back
                // buttons, the menu and back keys, lost focus and onSaveInstanceState can all
                // cause. Resetting mGameState first keeps touches from reaching the game while the
                // menu takes over.
                case GAME_PAUSE: {

                	mGameState=Constants.GAME_STATE_INVALID;

                	if(mGLSurfaceView!=null)
                	{
                		ResetLabels();

                		pauseBackgroundSounds();
                        // The core is paused before control leaves. onDrawFrame resumes it when
                        // mGameState later reads GAME_STATE_RESUME.
                        wcttcoreLib.pause();
                        
                		WCTT.state =TAppStates.MainMenu;

                		mmState=Constants.MENU_STATE_PAUSE;
                		if(Constants.DEBUG) Log.d("WCTT", "Game pause event");

                		gotoGameState(null);
                	}
                    
                    break;

                }

                case ANIMATION_END: {
                    animationEnd(msg.getData().getInt("animation"));
                    break;

                }

                // onDrawFrame posts this when a game starts or resumes. It hides the intro image
                // and shows the overlays for the current mode. Only after that does it set
                // GAME_STATE_RUNNING, which both the render call in onDrawFrame and onTouchEvent
                // wait for.
                case REMOVE_SOLMEZO_LOGO: {

                		ImageView screen = (ImageView) findViewById(R.id.introScreen);
                        screen.setVisibility(View.INVISIBLE);
                		
                		showBackButton();
                		showPlayer1Name();
                		showPlayer2Name();
                		// Each showRotatedPlayerName call does nothing outside H2H mode, because
                		// the method checks gameMode itself.
                		showRotatedPlayerName(0);
                		showRotatedPlayerName(1);
                		showRotatedPlayerName(2);
                		showRotatedPlayerName(3);
                		
                		
                		// From here, every frame calls render() while state is Game.
                		mGameState=Constants.GAME_STATE_RUNNING;
                		                	

                    break;

                }
                // Stops rendering first so later frames post nothing, and removes any queued
                // copies of this message so the tournament screen opens once. msg carries the
                // result keys that gotoGameState copies into the MainActivity intent.
                case SHOW_TOURNAMENT: {
                	isRendering=false;
                	handler.removeMessages(SHOW_TOURNAMENT);
                	pauseBackgroundSounds();

                    ResetLabels();
                    WCTT.state = TAppStates.MainMenu;

                    mmState=Constants.MENU_STATE_TOURNAMENT;
                    gotoGameState(msg);                    
                    break;
                }
            }
        }


    };


    /**
     * The game's surface view. In H2H mode it splits pointers by screen half and calls wcttcoreLib
     * on the UI thread; in other modes it queues touches to MyRenderer on the GL thread.
     */
    class MyGLSurfaceView extends GLSurfaceView{
        private MyRenderer mRenderer = null;
        public  MyGLSurfaceView(Context context)
        {
            super(context);
            // setRenderer may be called only once and only before the view is attached, so it runs
            // here. It starts the GL thread that drives MyRenderer.
            setRenderer( mRenderer = new MyRenderer());
        }
        @Override
        public void onResume() {
            super.onResume();
        }
        /**
         * Sends at most one tap per side per event: the first pointer on each half wins and later
         * ones on the same half are ignored. Coordinates go out Y first, and X is shifted 27
         * pixels toward the center (90 * 0.3). For example, on a 1280-pixel-wide screen a touch at
         * X=1000 is player 0 and sends (Y, 973), and one at X=200 is player 1 and sends (Y, 227).
         */
        private void handleMTDownEvent(MotionEvent event)
        {
            boolean touched[]=new boolean[2];
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screen_w = dm.widthPixels;
            for (int i = 0; i < event.getPointerCount(); i++)
            {
                float X = event.getX(i);
                float Y = event.getY(i);
                int who;
                // screen_w >> 1 is half the width. A touch exactly on the middle counts as the
                // right side, player 0.
                if (X >= (screen_w >> 1))
                {
                    who=0;
                }
                else
                    who=1;
                if (!touched[who])
                {
                    float scale=0.3f;
                    int coords[]=new int[2];
                    coords[0]=(int)Y;
                    coords[1]=(int)(X-((who==0?(90.0f*scale):(-90.0f*scale))));
                    wcttcoreLib.handleMPTap(who, coords);
                    touched[who]=true;
                }
            }
        }
        /**
         * Works like handleMTDownEvent but for drags. Touches within 30 pixels of the center are
         * skipped, and X is clamped to 3%–97% of the width before the same 27-pixel shift. For
         * example, with width 1000, X=990 clamps to 970 and is sent as 943 for player 0.
         */
        private void handleMTMoveEvent(MotionEvent event)
        {
            boolean touched[] = new boolean[2];

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screen_w = dm.widthPixels;
            for (int i = 0; i < event.getPointerCount(); i++)
            {
                float X = event.getX(i);
                float Y = event.getY(i);
                // ignore touches in the strip around the screen center
                if (X >= (screen_w / 2 - 30) && X <= (screen_w / 2 + 30)) continue;

                
                int who;
                if (X >= (screen_w >> 1))
                {
                    who=0;
                }
                else
                    who=1;
                // The clamp keeps a finger at the screen edge from sending a coordinate past 97%
                // or below 3% of the width; at width 1000, X=10 becomes 30 and is sent as 57 for
                // player 1.
                if(X>=screen_w*0.97f)
                	X=screen_w*0.97f;
                if(X<=screen_w*0.03f)
                	X=screen_w*0.03f;
                	
                if (!touched[who])
                {
                    float scale=0.3f;
                    int coords[]=new int[2];
                    coords[0]=(int)Y;
                    coords[1]=(int)(X-((who==0?(90.0f*scale):(-90.0f*scale))));
                    wcttcoreLib.handleMPMoved(who,coords);
                    touched[who]=true;
                }
            }
        }
        /**
         * Input reaches the game only while mGameState is GAME_STATE_RUNNING; before that the
         * default view handling runs. Returning true while running consumes the gesture, so later
         * move events keep arriving at this view.
         */
        @Override
        public boolean onTouchEvent(final MotionEvent event)
        {
            boolean result=false;
            if (mGameState != Constants.GAME_STATE_RUNNING)
            {
                result=super.onTouchEvent(event);
            } else {
                if(gameMode==Constants.GAMEMODE.GAME_H2H)
                {
                	
                    // An IllegalArgumentException from reading pointer data is caught, and the
                    // rest of that event is dropped.
                    try {
                    	// ACTION_POINTER_DOWN arrives when another finger lands while one is
                    	// already down, so two players can tap at the same time; getActionMasked
                    	// removes the pointer index bits that such events carry.
                    	if(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
                    		handleMTDownEvent(event);

                    	if(event.getAction() == MotionEvent.ACTION_MOVE)
                    		handleMTMoveEvent(event);

                    } catch (IllegalArgumentException e) {
                    }

                } else {
                    // Single-player touches are queued to the GL thread so the native calls run on
                    // the same thread as rendering. A copy is queued, as the framework recycles the
                    // event once this returns.
                    final MotionEvent copy = MotionEvent.obtain(event);
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mRenderer.proceedTouchSingleGame(copy);
                            copy.recycle();
                        }
                    });
                }
                result= true;
            }
            return result;
        }
        /**
         * Losing focus mid-game only sets the pause flag. onDrawFrame turns the flag into a
         * GAME_PAUSE message on its next frame.
         */
        @Override
        public void onWindowFocusChanged (boolean hasWindowFocus)
        {
            if(!hasWindowFocus) {

                if(state == TAppStates.Game) {
                    //don't pause if a game hasn't been started yet
                    if(mGameState==Constants.GAME_STATE_RUNNING)
                    	mGameState = Constants.GAME_STATE_PAUSE;
                }
            }

            super.onWindowFocusChanged(hasWindowFocus);

        }

    }
    /**
     * Runs on the GL thread. It initializes the core and loads textures when a surface is created.
     * Each frame it acts on state and mGameState and sends all view work to handler, because views
     * may not be touched from this thread.
     */
    class MyRenderer implements GLSurfaceView.Renderer
    {

        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screen_w = dm.widthPixels;
            int screen_h = dm.heightPixels;
            // Swaps the sizes so screen_w is the longer side and the core is always initialized
            // landscape; for example, 720x1280 becomes w=1280 and h=720.
            if (screen_w < screen_h)
            {
                int tmp = screen_w;
                screen_w = screen_h;
                screen_h = tmp;
            }

            if(Constants.DEBUG) Log.d("onSurfaceCreated", "w="+screen_w+"h="+screen_h);
            // The core is initialized only on first start. When state is already set, for instance
            // after a restore, initialization is skipped but the textures are still loaded for the
            // new surface.
            if (state ==TAppStates.None){
                wcttcoreLib.initialize(screen_w, screen_h);
            }
            // On any failure, state becomes Exit. The next onDrawFrame posts GOTO_STATE, and
            // gotoGameState then finalizes and exits.
            try {
                loadAssets();
            }catch (Exception ex)
            {
                Log.e("MyRenderer", "Textures Loading failed");
                state =TAppStates.Exit;
                return;
            }
            catch (UnsatisfiedLinkError ex)
            {
                Log.e("MyRenderer", "wctt_core library is unlinked");
                state =TAppStates.Exit;
                return;
            }

            if(Constants.DEBUG) Log.d("WCTT", "onSurfaceCreated state = " + String.valueOf(state));
            // Only None moves on to MainMenu, so the first frame sends control to MainActivity.
            // Game or Exit set earlier are kept.
            state =state == TAppStates.None ? TAppStates.MainMenu : state;
        }

        /**
         * The viewport always uses the larger dimension as its width. Rendering is re-enabled
         * because this runs after each surface creation, including after a resume.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            if(width > height)
                gl.glViewport(0, 0, width, height);
            else
                gl.glViewport(0, 0, height, width);
            isRendering=true;
        }
        /**
         * Receives a copied event on the GL thread and uses only the primary pointer. A down
         * becomes a tap and a move becomes a grab; every other action, such as an up, is ignored.
         */
        public void proceedTouchSingleGame(MotionEvent event)
        {
            float X=event.getX();
            float Y=event.getY();

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                int xy[]=new int[2];
                xy[0]=(int)X;xy[1]=(int)Y;
                wcttcoreLib.handleTap(xy);
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                int xy[]=new int[2];
                xy[0]=(int)X;xy[1]=(int)Y;
                wcttcoreLib.handleGrab(xy);
            }
        }

        /**
         * The checks run in this order every frame. MainMenu or Exit posts GOTO_STATE and stops
         * rendering. A pending resume, pause or start-sound is cleared back to invalid as it is
         * handled, so each fires once. render runs only in Game state with a running game.
         */
        public void onDrawFrame(GL10 gl)
        {
            if (!isRendering)
                return;
            if (state == TAppStates.MainMenu)
            {
                handler.sendEmptyMessage(GOTO_STATE);
                isRendering=false;
            }
            if (state == TAppStates.Exit)
            {
                handler.sendEmptyMessage(GOTO_STATE);
                isRendering=false;
            }

            // Resume hides the intro, restarts music track 0 and resumes the core. Play continues
            // only once REMOVE_SOLMEZO_LOGO sets RUNNING on the main thread, so some frames may
            // pass without a render.
            if(mGameState==Constants.GAME_STATE_RESUME) {
                mGameState=Constants.GAME_STATE_INVALID;

                handler.sendEmptyMessage(REMOVE_SOLMEZO_LOGO);
                startBackgroundMusic(0);                
                wcttcoreLib.resume();
            }
            // isRendering is cleared so no further frames post anything while the main thread
            // switches to the pause menu.
            if(mGameState==Constants.GAME_STATE_PAUSE) {
                if(Constants.DEBUG) Log.d("WCTT", "send pause event");
                handler.sendEmptyMessage(GAME_PAUSE);
                mGameState=Constants.GAME_STATE_INVALID;
                isRendering=false;
            }

            // gotoGameState sets this state after resetGame for a new game. It starts the music
            // and reveals the overlays without calling resume on the core.
            if(mGameState==Constants.GAME_STATE_START_SOUND)
            {
                mGameState=Constants.GAME_STATE_INVALID;
                startBackgroundMusic(0);
                handler.sendEmptyMessage(REMOVE_SOLMEZO_LOGO);
            }

            if (state == TAppStates.Game && mGameState==Constants.GAME_STATE_RUNNING)
            {
                render();
            }

        }
    }

    /**
     * Restores state from the saved bundle, or reads the launching intent when it did not come
     * from the launcher or history. It then styles the overlay labels, wires both back buttons to
     * request a pause, adds the GL view, starts SndService on first launch and begins loading two
     * interstitial ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	
    	Toast toast =  Toast.makeText(this, "Brought To You By examplegroup", Toast.LENGTH_LONG);
    	
    	
    	
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // onSaveInstanceState fills this bundle only in Game state and always stores
        // GAME_STATE_PAUSE. A recreated game therefore comes back paused.
        if (savedInstanceState != null) {
            mGameState = savedInstanceState.getInt("paused_state", Constants.GAME_STATE_INVALID);

            if (savedInstanceState.getSerializable("com.solmezo.wctt.TAppStates") != null)
                state = (TAppStates)savedInstanceState.getSerializable("com.solmezo.wctt.TAppStates");

            if (savedInstanceState.getSerializable("com.solmezo.wctt.Constants.GAMEMODE") != null)
                gameMode = (Constants.GAMEMODE)savedInstanceState.getSerializable("com.solmezo.wctt.Constants.GAMEMODE");
        }
        if(Constants.DEBUG) Log.d("WCTT", "onCreate");
        if(Constants.DEBUG) LeaksManager.getThis().monitorObject(this);
        // activity load
        setContentView(R.layout.gamescreen);


            // A launcher (ACTION_MAIN) or history launch carries no game parameters, so the intro
            // image stays and the intent is not read. Any other intent is read for state, mode,
            // paddle, teams and game state, and the intro is hidden.
            if( ( getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN) )
                    || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            {
                // from launcher
            }
            else
            {
                readIntent(getIntent());
                ImageView screen = (ImageView) findViewById(R.id.introScreen);
                screen.setVisibility(View.INVISIBLE);
            }




        mGLFrame=(FrameLayout)findViewById(R.id.glFrame);


        handler.removeCallbacksAndMessages(null);

        // From here on, the static S helpers post to this activity's handler.
        instance = this;
        
    
        
        // One font is shared by the caption and the six player labels; the caption is 6 larger
        // than CAPTION_SIZE.
        Typeface font = Typefaces.get(getApplicationContext(),"Waukegan_LDO_Extended_Black");
        TextView customText = (TextView) findViewById(R.id.textanimation);
        customText.setTypeface(font);

        customText.setTextSize(Constants.CAPTION_SIZE + 6);

        customText = (TextView) findViewById(R.id.kTag_Player1);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);
        
        customText = (TextView) findViewById(R.id.kTag_Player2);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);

        customText = (TextView) findViewById(R.id.kTag_Player12);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);

        customText = (TextView) findViewById(R.id.kTag_Player21);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);

        customText = (TextView) findViewById(R.id.kTag_Player22);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);
        
        customText = (TextView) findViewById(R.id.kTag_Player11);
        customText.setTextSize(Constants.CAPTION_SIZE);
        customText.setTypeface(font);

        ImageButton btn = (ImageButton) findViewById(R.id.ingame_backbutton);
        // The back buttons only set the pause flag; the GL thread sees it on its next frame and
        // posts GAME_PAUSE.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 mGameState=Constants.GAME_STATE_PAUSE;
            }
        });
        btn = (ImageButton) findViewById(R.id.ingameh2h_backbutton);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 mGameState=Constants.GAME_STATE_PAUSE;
            }
        });

        
        // Built after setContentView so that mGLFrame exists to host it.
        mGLSurfaceView = new MyGLSurfaceView(this);
        mGLFrame.addView(mGLSurfaceView);


        // SndService is started only when state is None, so later recreations reuse the running
        // service. onStart binds to it with flags 0, so the bind never creates the service itself.
        if (state == TAppStates.None){
            startService(new Intent(WCTT.this, SndService.class));
        }
        
     // Create the interstitial.
        MainActivity.interstitial = new InterstitialAd(WCTT.this);
        MainActivity.interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        MainActivity.interstitial.loadAd(adRequest);
        
        
        // Both interstitials are stored in MainActivity's static fields and start loading
        // immediately.
        MainActivity.interstitial2 = new InterstitialAd(WCTT.this);
        MainActivity.interstitial2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
     // Create ad request.
        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        MainActivity.interstitial2.loadAd(adRequest2);
    }
    /**
     * Binding happens on every start and is undone in onStop, so mSndService is set only while the
     * activity is visible and the service has connected.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Make service's singleton instance be created
        doBindService();

        if(Constants.DEBUG) Log.d("device", "density ="+getResources().getDisplayMetrics().densityDpi);
    }
    /**
     * Pairs with doBindService in onStart; the isServiceActrive check stops a second unbind.
     */
    @Override
    public void onStop() {
        super.onStop();
        doUnbindService();
    }

    /**
     * Pauses the GL thread, drops the texture reference, pauses background sounds and stops the
     * service that onResume starts. The NullPointerException is caught because mGLSurfaceView may
     * be null here.
     */
    @Override
    protected void onPause()
    {
        if(Constants.DEBUG) Log.d("WCTT", "onPause state " + String.valueOf(state));
        try {
            mGLSurfaceView.onPause();
        }
        catch (NullPointerException ex)
        {
        }
        texture=null;
        pauseBackgroundSounds();
        
        Intent i = new Intent(this, FlurryService.class);
        stopService(i);

        super.onPause();

    }
    /**
     * The only dialog this activity shows is the OK alert, so a yes press closes the activity.
     */
    @Override
    public void onYesPressed(Dialog dialog) {
        finish();
    }
    private void ShowInvalidScreenSizeAlert() {
        GameAlertDialogs gameAlertDialog = new GameAlertDialogs(this, this);
        String message = "Your device density is not supported. Application will be closed.";
        gameAlertDialog.createOKDialog(message);
    }
    /**
     * mSndService is null until onServiceConnected and again after disconnection. The
     * NullPointerException is caught and logged, and the music simply does not start.
     */
    private void startBackgroundMusic(int sound_id) {
        try {
            mSndService.startBackgroundMusic(sound_id);
        }
        catch (NullPointerException ex)
        {

            Log.e("sndService", "Can't start background music");
        }
    }
    /**
     * Unlocks only when Utils.isPurchased reports a purchase; otherwise the request is ignored.
     */
    public void unlockPaddle(int paddle)
    {
    	if(Utils.isPurchased(this)) { 
	    	Stats stats = new Stats(this, new OpenFeintGC(this));
	        stats.unlockPaddle(paddle);
    	}
    }
    /**
     * Packs the arguments into a Bundle and posts PLAY_SOUND so the service call runs on the main
     * thread. Like the other static helpers, it throws a NullPointerException if no activity has
     * set instance.
     */
    private static void playSoundS(int sound,int loop)
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("sound", sound);
        bundle.putInt("loop", loop);
        msg.setData(bundle);
        msg.what = PLAY_SOUND;
        instance.handler.sendMessage(msg);
    }
    private static void unloadBackgroundSoundS()
    {
        Message msg = new Message();
        msg.what = UNLOAD_SOUND;
        instance.handler.sendMessage(msg);

    }
    /**
     * Only a positive score makes gotoGameState open the arcade menu; a score of 0 keeps mmState.
     */
    private static void gameOversS(int score)
    {
        Message msg = new Message();
        // Message.getData creates an empty Bundle when none is set, so keys can be written into it
        // directly.
        msg.getData().putInt("arcade_mypoints", score);
        msg.what = GAME_OVER;
        instance.handler.sendMessage(msg);

    }
    /**
     * Key names must match what the SAVE_CAREER_STATS case reads: oppTeamIndex, didWinGame,
     * myPoints and hisPoints.
     */
    private static void saveCareerS(int oppTeamIndex, boolean didWinGame, int myPoints, int hisPoints)
    {
        Message msg = new Message();
        msg.getData().putInt("oppTeamIndex", oppTeamIndex);
        msg.getData().putBoolean("didWinGame", didWinGame);
        msg.getData().putInt("myPoints", myPoints);
        msg.getData().putInt("hisPoints", hisPoints);
        msg.what = SAVE_CAREER_STATS;
        instance.handler.sendMessage(msg);

    }
    /**
     * Goes through unlockPaddle, so the purchase check applies.
     */
    private static void unlockPaddleS(int paddle)
    {
        Message msg = new Message();

        msg.getData().putInt("paddle", paddle);
        msg.what = UNLOCK_PADDLE;
        instance.handler.sendMessage(msg);

    }
    /**
     * The keys must match what gotoGameState reads: tournWin, myteamindex, mypoints, hispoints and
     * tournResults. It copies them into the MainActivity intent only while mmState is
     * MENU_STATE_TOURNAMENT.
     */
    private static void saveTournamentStatsS(int myTeamIndex, boolean didWinGame, int myPoints,int hisPoints,int tournResults)
    {

        Message msg = new Message();

        msg.getData().putBoolean("tournWin", didWinGame);
        msg.getData().putInt("myteamindex", myTeamIndex);
        msg.getData().putInt("mypoints", myPoints);
        msg.getData().putInt("hispoints", hisPoints);

        msg.getData().putInt("tournResults", tournResults);

        msg.what = SHOW_TOURNAMENT;
        instance.handler.sendMessage(msg);

    }
    /**
     * Setting state to MainMenu is enough for the next rendered frame to post GOTO_STATE and open
     * the menu.
     */
    public static void showMainMenuS()
    {
        state=TAppStates.MainMenu;
        instance.handler.sendEmptyMessage(0);
    }
    /**
     * Unlike the other helpers, a missing instance is caught, so the call does nothing.
     */
    public static void trackGameEndS()
    {
    	try {
    		instance.handler.sendEmptyMessage(TRACKGAMEEND);
    	}
    	catch(NullPointerException ex)
    	{
    		
    	}
    }

    // Service's method
    public void playSound( int sound,int loop )
    {
        // Sounds requested before the service connects, or after it disconnects, are dropped
        // without a log.
        try {
            mSndService.playSound(sound, loop);
        }
        catch (NullPointerException ex)
        {

        };
    }

    private void stopSound(int sound)
    {
        try {
            mSndService.stopSound(sound);

        }
        catch (NullPointerException ex){}

    }
    /**
     * Called on every path that leaves play; it does nothing until the service is bound.
     */
    private void pauseBackgroundSounds()
    {
        try {
            mSndService.pauseBackgroundSounds();

        }
        catch (NullPointerException ex){}
    }

    /**
     * Ends the native animation with code 1, stops sounds, unbinds, drops pending messages so none
     * run against this dead activity, and removes the GL view. SndService is stopped and state
     * reset to None only when leaving through Exit, so a recreation keeps both.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // The UnsatisfiedLinkError is caught because this native call fails when the library
            // is not linked.
            animationEnd(1);
        }
        catch (UnsatisfiedLinkError ex){
        }

        try {
            mSndService.stopBackgroundSounds();

        }
        catch (NullPointerException ex){};

        doUnbindService();

        // Messages still queued, such as ones posted by the GL thread's last frames, would
        // otherwise call gotoGameState or touch views after destruction.
        handler.removeCallbacksAndMessages(null);

        mGLFrame.removeAllViews();
        // stop the service
        if(state==TAppStates.Exit)
        {
            stopService(new Intent(WCTT.this,SndService.class));
            state = TAppStates.None;
        }
        AdMarvelInterstitialAds.setListener(null);
    if(Constants.DEBUG) Log.d("WCTTActivity", "Destroy");
    }
    /**
     * Pairs with onPause: it resumes the GL thread, which recreates the surface if needed, and
     * starts the service that onPause stops.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            mGLSurfaceView.onResume();
        }
        catch (NullPointerException ex){};
        Intent i = new Intent(this, FlurryService.class);
        startService(i);
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();

    }

    /**
     * Hides all six player labels and both back buttons. It clears label animations, because the
     * rotated labels keep their pose through fillAfter, and restores the colors: Player1 and
     * Player2 yellow, the rotated four white, undoing the yellow that showRotatedPlayerName gives
     * two of them.
     */
    private void ResetLabels()
    {
    	TextView mPlayerLabel = (TextView) findViewById(R.id.kTag_Player1);
    	mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.YELLOW);
    	mPlayerLabel.setVisibility(View.INVISIBLE);    	
    	mPlayerLabel = (TextView) findViewById(R.id.kTag_Player2);
    	mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.YELLOW);
    	mPlayerLabel.setVisibility(View.INVISIBLE);

        mPlayerLabel = (TextView) findViewById(R.id.kTag_Player12);
        mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.WHITE);
        mPlayerLabel.setVisibility(View.INVISIBLE);
        mPlayerLabel = (TextView) findViewById(R.id.kTag_Player11);

        mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.WHITE);
        mPlayerLabel.setVisibility(View.INVISIBLE);

        mPlayerLabel = (TextView) findViewById(R.id.kTag_Player21);
        mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.WHITE);
        mPlayerLabel.setVisibility(View.INVISIBLE);


        mPlayerLabel = (TextView) findViewById(R.id.kTag_Player22);
        mPlayerLabel.clearAnimation();
        mPlayerLabel.setTextColor(Color.WHITE);
        mPlayerLabel.setVisibility(View.INVISIBLE);

        //GUI Special
        ImageButton btn = (ImageButton) findViewById(R.id.ingame_backbutton);
        btn.setVisibility(View.INVISIBLE);
        btn = (ImageButton) findViewById(R.id.ingameh2h_backbutton);
        btn.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Each extra is applied only if present, so a missing key keeps the value left by an earlier
     * intent. That matters in onNewIntent, where the activity and its fields are reused.
     */
    private void readIntent(Intent intent)
    {
    	
    	 if (intent.getSerializableExtra("com.solmezo.wctt.TAppStates") != null)
             state = (TAppStates)intent.getSerializableExtra("com.solmezo.wctt.TAppStates");

         if (intent.getSerializableExtra("com.solmezo.wctt.Constants.GAMEMODE") != null)
             gameMode = (Constants.GAMEMODE)intent.getSerializableExtra("com.solmezo.wctt.Constants.GAMEMODE");
         
         if (intent.hasExtra("paddleindex"))
         {
             my_paddle = intent.getIntExtra("paddleindex", 0);

         }

         if (intent.hasExtra("oppTeam")) {
             
             oppTeam = intent.getIntExtra("oppTeam", 0);

         }
         
         if (intent.hasExtra("myTeam")) {
             
             myTeam = intent.getIntExtra("myTeam", 0);

         }

         // gotoGameState acts on this value in Game state: GAME_STATE_NEW_GAME resets the match
         // and GAME_STATE_RESUME continues the paused one.
         if(intent.hasExtra("state_game"))
         {
             mGameState=intent.getIntExtra("state_game", Constants.GAME_STATE_INVALID);
         }
    }
    /**
     * Handles a reused activity. It reads the new parameters, shows the intro image again,
     * re-enables rendering and acts on the new state through gotoGameState. A NullPointerException
     * there, from a missing GL view, is caught.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if( ( intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN) )
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
        {
            // from launcher
        }
        else
        {
            readIntent(intent);
            ImageView screen = (ImageView) findViewById(R.id.introScreen);
            screen.setVisibility(View.VISIBLE);
            isRendering=true;
            try {
                gotoGameState(null);
            }
            catch (NullPointerException ex)
            {
            }


        }
    }
    /**
     * Broadcasts a start event tagged by mode. A mode that matches none of the four, including
     * null, sends an empty tag.
     */
    private void trackGameStart()
    {
    	
    	String trackTag = "";
        if (gameMode == Constants.GAMEMODE.GAME_CAREER) 
            trackTag = "PLAY_CAREER";

        if (gameMode == Constants.GAMEMODE.GAME_TOURNAMENT) 
            trackTag = "PLAY_TOURNAMENT";

        if (gameMode == Constants.GAMEMODE.GAME_ARCADE) 
        	trackTag = "PLAY_ARCADE";

        if (gameMode == Constants.GAMEMODE.GAME_H2H) 
        	trackTag = "PLAY_H2H";
    	
    	Intent intent = new Intent("android.intent.action.FLURRYSTARTGAME");
    	intent.putExtra("trackTag",trackTag);
    	this.sendBroadcast(intent);
    }
    /**
     * Uses the same tag mapping as trackGameStart, so start and end events of one game carry the
     * same tag.
     */
    private void trackGameEnd()
    {
    	
    	String trackTag = "";
        if (gameMode == Constants.GAMEMODE.GAME_CAREER) 
            trackTag = "PLAY_CAREER";

        if (gameMode == Constants.GAMEMODE.GAME_TOURNAMENT) 
            trackTag = "PLAY_TOURNAMENT";

        if (gameMode == Constants.GAMEMODE.GAME_ARCADE) 
        	trackTag = "PLAY_ARCADE";

        if (gameMode == Constants.GAMEMODE.GAME_H2H) 
        	trackTag = "PLAY_H2H";
    	
    	Intent intent = new Intent("android.intent.action.FLURRYENDGAME");
    	intent.putExtra("trackTag",trackTag);
    	this.sendBroadcast(intent);
    }
    /**
     * Acts on state; msg may be null. MainMenu stops continuous drawing and brings MainActivity to
     * the front with the menu state and any result data. Game starts or resumes play and draws
     * continuously. Exit finalizes the core, finishes and ends the process.
     */
    protected void gotoGameState(Message msg)
    {
        if (state == TAppStates.MainMenu)
        {
            // In RENDERMODE_WHEN_DIRTY the GL thread draws only when asked, so no frames run while
            // the menu activity is in front.
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            Intent myIntent = new Intent(WCTT.this, MainActivity.class);
            myIntent.putExtra("state_menu", mmState);
            if(msg!=null&&mmState==Constants.MENU_STATE_TOURNAMENT) {
            	myIntent.putExtra("tournWin", msg.getData().getBoolean("tournWin",false));
                myIntent.putExtra("myteamindex", msg.getData().getInt("myteamindex",-1));
                myIntent.putExtra("mypoints", msg.getData().getInt("mypoints",-1));
                myIntent.putExtra("hispoints", msg.getData().getInt("hispoints",-1));

                myIntent.putExtra("tournResults", msg.getData().getInt("tournResults",-1));
            }
            // -1 means no score. For example, gameOversS(1200) replaces state_menu with
            // MENU_STATE_ARCADE and adds arcade_mypoints 1200, while a score of 0 leaves
            // state_menu as mmState.
            int arcade_pts=-1;
            if(msg!=null)
            arcade_pts=msg.getData().getInt("arcade_mypoints",-1);
            if(arcade_pts>0)
            {
            	myIntent.putExtra("state_menu", Constants.MENU_STATE_ARCADE);
            	myIntent.putExtra("arcade_mypoints", arcade_pts);
            }
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
            // one.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(myIntent);
        }

        if(state == TAppStates.Game)
        {
            // Only a new game resets the timers, labels and core and starts tracking. mGameState
            // then becomes START_SOUND, so the next frame starts the music and posts
            // REMOVE_SOLMEZO_LOGO, which sets RUNNING.
            if (mGameState == Constants.GAME_STATE_NEW_GAME) {
                fpsTimer=System.currentTimeMillis();
                fpsCounter=0;
                ResetLabels();
                trackGameStart();
                
                // gameMode.ordinal() ties the number the native side receives to the declaration
                // order of Constants.GAMEMODE, so reordering that enum changes what resetGame
                // gets.
                resetGame(gameMode.ordinal(),my_paddle,oppTeam,myTeam);
                mGameState=Constants.GAME_STATE_START_SOUND;
            }
            // For a resume only the labels are reset; onDrawFrame handles GAME_STATE_RESUME itself
            // by resuming the core.
            if (mGameState==Constants.GAME_STATE_RESUME) {

                ResetLabels();
            }

            // Continuous mode makes the GL thread call onDrawFrame again, which the state checks
            // above rely on.
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        if(state == TAppStates.Exit)
        {
            wcttcoreLib.nativefinalize();
            finish();

            System.exit(0);
        }
    }

    private  Texture2D texture = null;

    /**
     * Called from onSurfaceCreated on the GL thread. It registers each drawable with
     * Texture2D.createtexture under a fixed slot number that the core looks textures up by, for
     * example flags from 0, stars from 41, the highlight at 45 and the floor at 46.
     */
    public void loadAssets() throws  Exception,UnsatisfiedLinkError
    {


        // Thread.sleep can throw InterruptedException, which onSurfaceCreated treats like any
        // other load failure and exits.
        System.gc();
        Thread.sleep(100);
        texture = new Texture2D(this);
        int n=0;

        // Flags
        for(n=0;n< Constants.flags.length;n++)
        {
            texture.createtexture(Constants.flags[n], n);
        }
        // Stars start at slot 41, so Constants.flags must hold at most 41 entries or the two
        // ranges overlap.
        for(n=0;n< Constants.stars.length;n++)
        {
            texture.createtexture(Constants.stars[n], n + 41);
        }
        texture.createtexture(R.drawable.flaghighlight, 45);

        texture.createtexture(R.drawable.pp_floor, 46);
        
        // oppTeam indexes backFlags as oppTeam - 1, so it is raised to at least 1. Values above 20
        // are not clamped.
        if (oppTeam<1) oppTeam=1;

        texture.createtexture(backFlags[oppTeam - 1], Constants.kTexture_BackFlag);

        texture.createtexture(R.drawable.table, Constants.kTexture_TableTop);
        texture.createtexture(R.drawable.table2, Constants.kTexture_Table2);
        texture.createtexture(R.drawable.floorh2h, Constants.kTexture_H2HTable);


        texture.createtexture(R.drawable.net, Constants.kTexture_Net);


        texture.createtexture(R.drawable.paddle0, Constants.kTexture_Paddle0);
        texture.createtexture(R.drawable.paddle1, Constants.kTexture_Paddle1);
        texture.createtexture(R.drawable.paddle2, Constants.kTexture_Paddle2);
        texture.createtexture(R.drawable.paddle3, Constants.kTexture_Paddle3);
        texture.createtexture(R.drawable.paddle4, Constants.kTexture_Paddle4);
        texture.createtexture(R.drawable.paddle5, Constants.kTexture_Paddle5);
        texture.createtexture(R.drawable.paddle6, Constants.kTexture_Paddle6);
        texture.createtexture(R.drawable.paddle7, Constants.kTexture_Paddle7);
        texture.createtexture(R.drawable.paddle8, Constants.kTexture_Paddle8);
        texture.createtexture(R.drawable.paddle9, Constants.kTexture_Paddle9);

        texture.createtexture(R.drawable.paddle0t, Constants.kTexture_Paddle0t);
        texture.createtexture(R.drawable.paddle1t, Constants.kTexture_Paddle1t);
        texture.createtexture(R.drawable.paddle2t, Constants.kTexture_Paddle2t);
        texture.createtexture(R.drawable.paddle3t, Constants.kTexture_Paddle3t);
        texture.createtexture(R.drawable.paddle4t, Constants.kTexture_Paddle4t);
        texture.createtexture(R.drawable.paddle5t, Constants.kTexture_Paddle5t);
        texture.createtexture(R.drawable.paddle6t, Constants.kTexture_Paddle6t);
        texture.createtexture(R.drawable.paddle7t, Constants.kTexture_Paddle7t);
        texture.createtexture(R.drawable.paddle8t, Constants.kTexture_Paddle8t);
        texture.createtexture(R.drawable.paddle9t, Constants.kTexture_Paddle9t);

        texture.createtexture(R.drawable.ball, Constants.kTexture_Ball);
        texture.createtexture(R.drawable.balltrans, Constants.kTexture_BallTrans);
        texture.createtexture(R.drawable.ballshadow, Constants.kTexture_BallShadow);
        texture.createtexture(R.drawable.paddleshadow, Constants.kTexture_PaddleShadow);


        // Digit n goes to kTexture_Num + n. The kTexture constants must leave enough room after
        // each base for the whole array.
        for(n=0;n<Constants.digits.length;n++)
        {
            texture.createtexture(Constants.digits[n], Constants.kTexture_Num+n);
        }
        texture.createtexture(R.drawable.gui_comma, Constants.kTexture_Comma);
        texture.createtexture(R.drawable.gui_ball, Constants.kTexture_BallCnt);
        System.gc();
        Thread.sleep(100);
        for(n=0;n<Constants.bignum.length;n++)
        {
            texture.createtexture(Constants.bignum[n], Constants.kTexture_LargeNum+n);
        }
        for(n=0;n<Constants.multiplier.length;n++)
        {
            texture.createtexture(Constants.multiplier[n], Constants.kTexture_Multiplier+n);
        }

        // Rings
        for(n=0;n<Constants.RING_TYPES.length;n++)
        {
            // Each ring type n takes a block of 10 slots from kTexture_Ring + n*10: 4 frames from
            // its first set, then 6 from its second. The third sets follow all those blocks at 6
            // per type; with 3 types, type 1's third set starts at kTexture_Ring + 30 + 6. The
            // r_ring frames start at kTexture_Ring + types*16, since each type uses 10 + 6 slots.
            int k;
            for(k=0;k<4;k++)
                texture.createtexture(Constants.RING_TYPES[n][0][k], Constants.kTexture_Ring+n*10+k);
            for(k=0;k<6;k++)
                texture.createtexture(Constants.RING_TYPES[n][1][k], Constants.kTexture_Ring+n*10+4+k);
            for(k=0;k<6;k++)
                texture.createtexture(Constants.RING_TYPES[n][2][k], Constants.kTexture_Ring+Constants.RING_TYPES.length*10+n*6+k);
        }

        for(n=0;n<Constants.r_ring.length;n++)
            texture.createtexture(Constants.r_ring[n], Constants.kTexture_Ring+Constants.RING_TYPES.length*16+n);


        // destroy texture for garbage collection
        texture=null;
    }
    /**
     * Acts in H2H mode only. It gives one of four labels a player's name, puts it in a corner and
     * rotates it by 90 degrees: num 0 and 1 go on the left edge, num 2 and 3 on the right, and
     * each label is shown before the rotation starts.
     */
    private void showRotatedPlayerName(int num)
    {
    	RelativeLayout.LayoutParams layoutParams;
    	if(gameMode==Constants.GAMEMODE.GAME_H2H) {

    		TextView mPlayerLabel=null;
    		int key;
    		String text;
    		int width=0;
    		
            switch(num) {
            case 0:
            	mPlayerLabel = (TextView) findViewById(R.id.kTag_Player11);
            	key = getResources().getIdentifier("Player1Key", "string", getPackageName());
            	text = getResources().getString(key);
            	mPlayerLabel.setText(text);
            	mPlayerLabel.setTextColor(Color.YELLOW);

            	width=(int) mPlayerLabel.getPaint().measureText(text);
            	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            	// A negative bottom margin equal to the label's height pushes it down by its own
            	// height. getHeight gives the size from the last layout pass, before these new
            	// params apply.
            	layoutParams.setMargins(0, 0, 0, -mPlayerLabel.getHeight());
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            	mPlayerLabel.setLayoutParams(layoutParams);


            	break;
           case 1:
            	mPlayerLabel = (TextView) findViewById(R.id.kTag_Player21);
            	key = getResources().getIdentifier("Player2Key", "string", getPackageName());
            	text = getResources().getString(key);
            	mPlayerLabel.setText(text);
            	mPlayerLabel.setTextColor(Color.WHITE);

            	width=(int) mPlayerLabel.getPaint().measureText(text);
            	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            	// A top margin equal to the measured text width, for example 120 pixels for a
            	// 120-pixel name, makes room for the -90 degree turn about the top-left corner,
            	// which swings the text upward by its width.
            	layoutParams.setMargins(0, width, 0, 0);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


            	mPlayerLabel.setLayoutParams(layoutParams);


            	break;
            case 2:
            	mPlayerLabel = (TextView) findViewById(R.id.kTag_Player12);
            	key = getResources().getIdentifier("Player1Key", "string", getPackageName());
            	text = getResources().getString(key);
            	mPlayerLabel.setText(text);
            	mPlayerLabel.setTextColor(Color.WHITE);

            	width=(int) mPlayerLabel.getPaint().measureText(text);
            	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            	layoutParams.setMargins(0, 0, 0, -mPlayerLabel.getHeight());
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            	mPlayerLabel.setLayoutParams(layoutParams);

            	
            	break;
           case 3:
            	mPlayerLabel = (TextView) findViewById(R.id.kTag_Player22);
            	key = getResources().getIdentifier("Player2Key", "string", getPackageName());
            	text = getResources().getString(key);
            	mPlayerLabel.setText(text);
            	mPlayerLabel.setTextColor(Color.YELLOW);

            	width=(int) mPlayerLabel.getPaint().measureText(text);
            	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            	layoutParams.setMargins(0, width, 0, 0);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            	mPlayerLabel.setLayoutParams(layoutParams);


            	break;
            }
            mPlayerLabel.setVisibility(View.VISIBLE);
    		AnimationSet label_transform = new AnimationSet(true);

    		mPlayerLabel.clearAnimation();


    		Animation rotate_anim;


    		
    			
    		// Labels 0 and 1 turn -90 degrees about their top-left corner; labels 2 and 3 turn +90
    		// degrees about the point on the top edge at the text's width. The rotation has no
    		// duration, so fillAfter is what holds the rotated pose.
    		if(num<2) {
    			rotate_anim = new RotateAnimation(0f, -90f, 0f,0f);
    			label_transform.addAnimation(rotate_anim);
    		}
    		else
    		{
    			rotate_anim = new RotateAnimation(0f, 90f, (float)width,0f);
    			label_transform.addAnimation(rotate_anim);
    		}

    		label_transform.setFillAfter(true);


    		mPlayerLabel.startAnimation(label_transform);


    	}
    }
    private static void showRotatedPlayerName(int num,int x_pos,int y_pos)
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);

        msg.setData(bundle);
        msg.what = SHOWROTATEDPLAYERNAMES;
        instance.handler.sendMessage(msg);
    }
    /**
     * Non-H2H modes and H2H use different back buttons; ResetLabels hides both.
     */
    private void showBackButton() {
    		if(gameMode != Constants.GAMEMODE.GAME_H2H) {
		        ImageButton btn = (ImageButton) findViewById(R.id.ingame_backbutton);
		        btn.setVisibility(View.VISIBLE);
    		}
    		else {
                ImageButton btn = (ImageButton) findViewById(R.id.ingameh2h_backbutton);
                btn.setVisibility(View.VISIBLE);
    		}
    		
    }
    
    /**
     * Shown in every mode except H2H and arcade; ResetLabels hides it again.
     */
    private void showPlayer1Name()
    {
    	if(gameMode==Constants.GAMEMODE.GAME_H2H || gameMode==Constants.GAMEMODE.GAME_ARCADE)
    		return;
    	
    	TextView mPlayerLabel = (TextView) findViewById(R.id.kTag_Player1);
    	
        int key = getResources().getIdentifier("Player1Key", "string", getPackageName());
              	
      	
        mPlayerLabel.setText(getResources().getString(key));        
        mPlayerLabel.setVisibility(View.VISIBLE);        
    }
    private static void showPlayer1Name(int x_pos,int y_pos)
    {
        instance.handler.sendEmptyMessage(SHOWPLAYER1NAME);
    }
    private void showPlayer2Name()
    {
    	if(gameMode==Constants.GAMEMODE.GAME_H2H || gameMode==Constants.GAMEMODE.GAME_ARCADE)
    		return;
    	
    	TextView mPlayerLabel = (TextView) findViewById(R.id.kTag_Player2);
    	
        int key = getResources().getIdentifier("Player2Key", "string", getPackageName());
              	
      	
        mPlayerLabel.setText(getResources().getString(key));        
        mPlayerLabel.setVisibility(View.VISIBLE);        
    }
    private static void showPlayer2Name(int x_pos,int y_pos)
    {
        instance.handler.sendEmptyMessage(SHOWPLAYER2NAME);
    }
    // UTILITIES
    private void loadBackFlag(int oppTeam)
    {
       this.oppTeam =oppTeam;
    }
    /**
     * Maps fault codes 0–3 to the off-table, invalid-volley, too-soft and missed-ball strings. Any
     * other code gives an empty string, and the caption then shows only the player name.
     */
    private String faultTextByID(int fault)
    {
    	String myFault="";
    	
    	
    	if(fault==0) 
    		myFault=getResources().getString(R.string.AnimOffTable);
    	else
    	if(fault==1) 
    		myFault=getResources().getString(R.string.AnimInvalidVolley);
    	else
        if(fault==2) 
        	myFault=getResources().getString(R.string.AnimTooSoft);
        else
        if(fault==3) 
        	myFault=getResources().getString(R.string.AnimMissedBall);
    	
    	
    	return myFault;
    }
    /**
     * Filled by textByIDH2H for the two H2H caption views. A code outside 1–5 leaves the previous
     * texts in place.
     */
    private String text1="";
    private String text2="";

    /**
     * Both players get the same string. Codes 2 and 3 share the congratulations text, and
     * proceedTextAnimationH2H then shows only one of the two views.
     */
    private void textByIDH2H(int animation)
    {
		switch (animation) {
	    	case 1:
	    		text1=getResources().getString(R.string.AnimServiceBreakKey);
	    		text2=getResources().getString(R.string.AnimServiceBreakKey);
	    		break;
	    	case 2:		
	    	case 3:
	    		text1=getResources().getString(R.string.AnimCongratulationsH2HKeyXML);
	    		text2=getResources().getString(R.string.AnimCongratulationsH2HKeyXML);
	    		break;
	    		
	    	case 4:
	    		text1=getResources().getString(R.string.AnimGameOverKey);
	    		text2=getResources().getString(R.string.AnimGameOverKey);
	    		break;
	    	case 5:
	    		text1=getResources().getString(R.string.AnimGamePointKey);
	    		text2=getResources().getString(R.string.AnimGamePointKey);
	    		break;
	    	default:
	    		break;
    	}
    
    }
    /**
     * Code 3 depends on the mode: career shows the sorry string and every other mode the
     * eliminated string. Unknown codes return an empty string.
     */
    private String textByID(int animation)
    {
    	String animationText="";
		switch (animation) {
	    	case 1:
	    		animationText=getResources().getString(R.string.AnimServiceBreakKey);
	    		break;
	    	case 2:		    	
	    		animationText=getResources().getString(R.string.AnimCongratulationsKey);
	    		break;
	    	case 3:
	    		if(gameMode==Constants.GAMEMODE.GAME_CAREER)
	    			animationText=getResources().getString(R.string.AnimSorryKey);
	    		else
	    			animationText=getResources().getString(R.string.AnimEliminatedKeyXML);
	    		break;
	    	case 4:
	    		animationText=getResources().getString(R.string.AnimGameOverKey);
	    		break;
	    	case 5:
	    		animationText=getResources().getString(R.string.AnimGamePointKey);
	    		break;
	    	default:
	    		break;
    	}
		
		return animationText;
    }
    /**
     * startTextAnimation takes its timing from the textanimation XML, not from duration and delay.
     */
    private static void startTextAnimationS(float duration, float delay, int direction, int animation)    
    {
        Message msg = new Message();
        msg.getData().putFloat("duration", duration);
        msg.getData().putFloat("delay", delay);
        msg.getData().putInt("direction", direction);
        msg.getData().putInt("animation", animation);

        msg.what = START_TEXT_ANIMATION;
        instance.handler.sendMessage(msg);
    }
    
    /**
     * Must be handled before the matching START_TEXT_ANIMATIONFAULTH2H so that the fault views
     * hold this fault's text when they appear.
     */
    private static void animationFaultH2HParamsS(int fault, int player)
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("fault", fault);
        bundle.putInt("player", player);
        msg.setData(bundle);
        msg.what = SET_TEXTANIMATION_H2H_PARAMS;
        instance.handler.sendMessage(msg);
    }
    /**
     * The keys match those the START_TEXT_ANIMATIONH2H case reads, and that case passes them
     * unchanged into a second message.
     */
    private static void startTextAnimationH2HS(float duration, float delay, float theAlpha, int direction, int animation)    
    {
    	    	
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("duration", duration);
        bundle.putFloat("delay", delay);
        bundle.putFloat("theAlpha", theAlpha);
        bundle.putInt("direction", direction);
        bundle.putInt("animation", animation);
        msg.setData(bundle);
        msg.what = START_TEXT_ANIMATIONH2H;
        instance.handler.sendMessage(msg);
    }
    private static void startTextAnimationFaultH2HS(float duration, float delay, float theAlpha, int direction, int animation)    
    {
    	
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("duration", duration);
        bundle.putFloat("delay", delay);
        bundle.putFloat("theAlpha", theAlpha);
        bundle.putInt("direction", direction);
        bundle.putInt("animation", animation);
        msg.setData(bundle);
        msg.what = START_TEXT_ANIMATIONFAULTH2H;
        instance.handler.sendMessage(msg);
    }

	/**
	 * Builds a fade plus a horizontal slide measured in fractions of the view's width, both
	 * starting after delay seconds and lasting duration seconds. With direction 1 the alpha goes
	 * from theAlpha to 1 and the slide from -0.2 to -0.4, then a 2-second motionless part extends
	 * the set; any other direction fades from 1 to theAlpha and slides from 0 to 0.2. For example,
	 * duration 0.5 and delay 0.25 give a 250 ms offset, 500 ms of motion, and a hold from 750 to
	 * 2750 ms.
	 */
	private Animation setupAnimationH2HPlayer1(int direction, float duration, float delay, float theAlpha)
	{
		float val_x_start=-0.2f, val_x_end=-0.4f;
		Animation alpha;
	    alpha = new AlphaAnimation(theAlpha, 1.0f);

        if (direction != 1)
        {
        	val_x_start = 0.0f;
        	val_x_end = 0.2f;
        	alpha = new AlphaAnimation(1.0f, theAlpha);
        }
        AnimationSet set = new AnimationSet(true);
        
        alpha.setDuration((int)(1000 * duration));
        alpha.setStartOffset((int)(1000 * delay));
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, val_x_start, Animation.RELATIVE_TO_SELF, val_x_end, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration((int)(1000 * duration));
        anim.setStartOffset((int)(1000 * delay));
        
        set.addAnimation(alpha);
		set.addAnimation(anim);

		if (direction == 1)
        {
          // A translate from 0 to 0 moves nothing; it only lengthens the set so the shared end
          // listener fires 2 seconds later.
          Animation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
          anim2.setDuration(2000 );
          anim2.setStartOffset((int)(1000 * (delay + duration)));
          set.addAnimation(anim2);
        }
        
        return set;
	}
	
	/**
	 * Mirrors setupAnimationH2HPlayer1 with the slide signs flipped: 0.2 to 0.4 for direction 1
	 * and 0 to -0.2 otherwise, with the same fade and 2-second hold.
	 */
	private Animation setupAnimationH2HPlayer2(int direction, float duration, float delay, float theAlpha)
	{
		float val_x_start=0.2f, val_x_end=0.4f;
		Animation alpha;
	    alpha = new AlphaAnimation(theAlpha, 1.0f);
        if (direction != 1)
        {
        	val_x_start = 0.0f;
        	val_x_end = -0.2f;
        	alpha = new AlphaAnimation(1.0f, theAlpha);
        }
        AnimationSet set = new AnimationSet(true);
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, val_x_start, Animation.RELATIVE_TO_SELF, val_x_end, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration((int)(1000 * duration));
        anim.setStartOffset((int)(1000 * delay));
        
        alpha.setDuration((int)(1000 * duration));
        alpha.setStartOffset((int)(1000 * delay));
        
        set.addAnimation(alpha);
        set.addAnimation(anim);

        if (direction == 1)
        {
          Animation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
          anim2.setDuration(2000 );
          anim2.setStartOffset((int)(1000 * (delay + duration)));
          set.addAnimation(anim2);
        }
          
        return set;
    }

	/**
	 * scale_x is 0, so every offset multiplies to 0 and the translate moves nothing. It only times
	 * the steps, ending delay + duration seconds after it starts; for example, delay 1 and
	 * duration 0.5 end after 1500 ms.
	 */
	private Animation setupFaultAnimationH2HPlayer1(int direction, float duration, float delay)
	{
		float val_x_start=-0.2f, val_x_end=-0.4f;		
		float scale_x=0.0f;

        if (direction != 1)
        {
        	val_x_start = 0.0f*scale_x;
        	val_x_end = 0.2f*scale_x;
        	
        }
        else
        	val_x_start=val_x_end=-1.8f*scale_x;

        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, val_x_start, Animation.RELATIVE_TO_SELF, val_x_end, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration((int)(1000 * duration));
        anim.setStartOffset((int)(1000 * delay));
        
        return anim;
        
	}
	/**
	 * Timing only, like setupFaultAnimationH2HPlayer1: with scale_x 0 every offset is 0, so the
	 * view stays in place until delay + duration has passed.
	 */
	private Animation setupFaultAnimationH2HPlayer2(int direction, float duration, float delay)
	{
		float val_x_start=0.2f, val_x_end=0.4f;
		float scale_x=0.0f;

        if (direction != 1)
        {
        	val_x_start = 0.0f*scale_x;
        	val_x_end = -0.2f*scale_x;        	
        	
        }
        else
        	val_x_start=val_x_end=0.8f*scale_x;


        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, val_x_start, Animation.RELATIVE_TO_SELF, val_x_end, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration((int)(1000 * duration));
        anim.setStartOffset((int)(1000 * delay));
        
        return anim;

    }

    
    /**
     * Writes the same text to both fault views. Player 1 gets the Player2Key name and any other
     * value gets the Player1Key name, followed by a space and the fault string; for example, fault
     * 3 and player 1 give the player 2 name followed by the missed-ball text.
     */
    private void setTextAnimationH2HParams(int fault, int player) {
    	String myFault = "";
        
    	myFault=faultTextByID(fault);
    	
    	TextView target1 = (TextView) findViewById(R.id.faultanimationh2hPlayer1);
        TextView target2 = (TextView) findViewById(R.id.faultanimationh2hPlayer2);
                
        if(player==1)
        {
        	target1.setText(String.format("%s %s", getResources().getString(R.string.Player2Key),myFault));
        	target2.setText(String.format("%s %s", getResources().getString(R.string.Player2Key),myFault));
        }
        else
        {
            target1.setText(String.format("%s %s", getResources().getString(R.string.Player1Key),myFault));
            target2.setText(String.format("%s %s", getResources().getString(R.string.Player1Key),myFault));
        }
    	
    }
    /**
     * Shows both fault views and gives each a timing-only translate. Only target1's set has a
     * listener, so its end decides the next step: direction 1 calls animationFaultPauseH2H, and
     * any other direction calls faultanimationEndH2H and hides both views. setAnimation only
     * attaches the animations; they run from the views' next draw.
     */
    private void startTextAnimationFaultH2H(float duration, float delay, float theAlpha, int direction, int animation) {
    	
    	View target1 = findViewById(R.id.faultanimationh2hPlayer1);
    	View target2 = findViewById(R.id.faultanimationh2hPlayer2);


        final int direction_final = direction;

        AnimationSet set = new AnimationSet(true);
        Animation anim;
        target1.setVisibility(TextView.VISIBLE);
        target2.setVisibility(TextView.VISIBLE);

    	target1.clearAnimation();
    	target2.clearAnimation();


    anim = setupFaultAnimationH2HPlayer1(direction_final, duration, delay);
    set.addAnimation(anim);

    set.setAnimationListener(new Animation.AnimationListener() {

        public void onAnimationStart(Animation animation) {}

        public void onAnimationRepeat(Animation animation)
        {

        }

        public void onAnimationEnd(Animation animation) {
            if (direction_final == 1)
            {
                animationFaultPauseH2H();
            }
          else
              {
                  faultanimationEndH2H();
                  target1.setVisibility(TextView.INVISIBLE);
                  target2.setVisibility(TextView.INVISIBLE);

              }
        }
    });
    target1.setAnimation(set);
    anim=setupFaultAnimationH2HPlayer2(direction_final, duration, delay);
    target2.setAnimation(anim);
    
    	
    }

    /**
     * Native callbacks that tell the core when an H2H fault or caption animation has paused or
     * ended.
     */
    public native void animationFaultPauseH2H();
    public native void faultanimationEndH2H();
    public native void animationEndH2H(int animation);
    public native void animationPauseH2H(int animation);


    /**
     * Chooses the visible views by code: 2 shows only target2, 3 only target1, and anything else
     * both. Each visible view gets a 90-degree turn about its center, a first fade-and-slide, and
     * a second one with direction+1 that starts 0.2 seconds after the first ends and fades toward
     * 1 - theAlpha.
     */
    private void proceedTextAnimationH2H(float duration, float delay, float theAlpha, int direction, int animation) {
	    	View target1 = findViewById(R.id.textanimationh2hPlayer1);
	    	View target2 = findViewById(R.id.textanimationh2hPlayer2);
	
	        final int direction_final = direction;
	        final int animation_final = animation;
	
	
	    	target1.clearAnimation();
	    	target2.clearAnimation();
	        
	        if(animation==2) {
	        	target2.setVisibility(TextView.VISIBLE);
	        	target1.setVisibility(TextView.INVISIBLE);
	        }
	        else
	            if(animation==3) {
	            	target2.setVisibility(TextView.INVISIBLE);
	            	target1.setVisibility(TextView.VISIBLE);
	            }
	            else {
	            	target2.setVisibility(TextView.VISIBLE);
	            	target1.setVisibility(TextView.VISIBLE);
	            }
	            
	        AnimationSet set = new AnimationSet(true);
	        Animation anim;
	        
	        
	    if(target1.getVisibility()==TextView.VISIBLE)
	    {
	    	// The pivot is the view's center from its last layout, so text set just before a
	    	// relayout may turn about the old center.
	    	anim = new RotateAnimation(0f, 90f, (float)(target1.getWidth()/2), (float)(target1.getHeight()/2));
	
	    	set.addAnimation(anim);
	    	set.addAnimation(setupAnimationH2HPlayer2(direction_final, duration, delay, theAlpha));
	    	// For example, with direction 1, duration 0.5 and delay 0, the first part moves from 0
	    	// to 500 ms and holds until 2500 ms, and the second, with direction 2, takes the
	    	// fade-out branch from 700 to 1200 ms.
	    	set.addAnimation(setupAnimationH2HPlayer2(direction+1, duration, delay + duration + 0.2f, 1.0f-theAlpha));
	    }
	    
		    // The listener is on the first set built. When target1 is hidden (code 2), that set is
		    // never replaced and goes to target2, so the end callback fires exactly once for each
		    // code.
		    set.setAnimationListener(new Animation.AnimationListener() {

		        public void onAnimationStart(Animation animation) {}

		        public void onAnimationRepeat(Animation animation) 
		        {
		
		        }

		        // animationEndH2H reports the original animation code, not the Animation object
		        // the callback receives, and both caption views are hidden for the next run.
		        public void onAnimationEnd(Animation animation) {
		        	animationEndH2H(animation_final);  
		        	target1.setVisibility(TextView.INVISIBLE);
		        	target2.setVisibility(TextView.INVISIBLE);
		        	
		        }
		    });

	    if(target1.getVisibility()==TextView.VISIBLE)
	    {
		    target1.setAnimation(set);
		    set=new AnimationSet(true);
	    }
	    
	    if(target2.getVisibility()==TextView.VISIBLE)
	    {
	        anim = new RotateAnimation(0f, -90f, target2.getWidth()/2, target2.getHeight()/2);
	    	
	    	set.addAnimation(anim);
	    
	    	set.addAnimation(setupAnimationH2HPlayer1(direction_final, duration, delay, theAlpha));
	    	// Same timing as target1's two parts but with the Player1 slide, so the two captions
	    	// move in opposite directions.
	    	set.addAnimation(setupAnimationH2HPlayer1(direction_final+1, duration, duration + delay+0.2f, 1.0f-theAlpha));
	    	target2.setAnimation(set);
	    }
	    
	}
    /**
     * Sets both caption texts, then re-posts the parameters as PROCEED_TEXT_ANIMATIONFAULTH2H
     * instead of animating at once. proceedTextAnimationH2H therefore runs on a later turn of the
     * main loop and reads the views' sizes for its pivots.
     */
    private void startTextAnimationH2H(float duration, float delay, float theAlpha, int direction, int animation) {
    	
    	View target1 = findViewById(R.id.textanimationh2hPlayer1);
    	View target2 = findViewById(R.id.textanimationh2hPlayer2);
       
    	textByIDH2H(animation);    	

    	((TextView)target1).setText(text1);	
	 	((TextView)target2).setText(text2);

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("duration", duration);
        bundle.putFloat("delay", delay);
        bundle.putFloat("theAlpha", theAlpha);
        bundle.putInt("direction", direction);
        bundle.putInt("animation", animation);
        
        msg.setData(bundle);
        msg.what = PROCEED_TEXT_ANIMATIONFAULTH2H;
        
        handler.sendMessage(msg);
    	
    }
    /**
     * Sets the text only for direction 1; any other direction animates whatever the view holds.
     * When the animation ends, the text is cleared and animationEnd passes the code to the native
     * side.
     */
    private void startTextAnimation(float duration, float delay, int direction, int animation) {

        TextView target = (TextView) findViewById(R.id.textanimation);


        final int animation_final = animation;
       
        if (direction == 1) {
                target.setText(textByID(animation));
        }


        // The cast requires the root of R.anim.textanimation to be a set element, or it throws
        // ClassCastException.
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.textanimation);
        set.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {

            	target.setText("");
            	
            	animationEnd(animation_final);
            		
            	}
        });



        target.startAnimation(set);
    }
    /**
     * Native notifications that a caption animation has paused or ended. onDestroy also calls
     * animationEnd with code 1.
     */
    public native void animationPause(int animation);
    
    public native void animationEnd(int animation);
    
    
    /**
     * gameMode is the ordinal of Constants.GAMEMODE; my_paddle, oppTeam and myTeam come from
     * readIntent.
     */
    public native void resetGame(int gameMode,int my_paddle,int oppTeam,int myTeam);



    /**
     * Acts only in Game state. It forces the pause state, so a recreated activity restores
     * GAME_STATE_PAUSE, and a surviving one pauses on its next frame. It also hides the overlays.
     * Other states save nothing of their own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {



        if(state==TAppStates.Game)
        {
            if(Constants.DEBUG) Log.d("WCTT", "onSaveInstanceState");
           mGameState=Constants.GAME_STATE_PAUSE;
            ResetLabels();
            outState.putInt("paused_state", mGameState);
            outState.putSerializable("com.solmezo.wctt.TAppStates",state);
            outState.putSerializable("com.solmezo.wctt.Constants.GAMEMODE",gameMode);

        }

        super.onSaveInstanceState(outState);
    }


    /**
     * The menu key in Game state requests a pause but still goes to super. Back is always
     * consumed. In a game it requests a pause; in MainMenu or Exit it finalizes the core, resets
     * state to None so the next launch initializes it again, and finishes. In None it does
     * nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
    	if(keyCode==KeyEvent.KEYCODE_MENU && state == TAppStates.Game)
            mGameState=Constants.GAME_STATE_PAUSE;
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            if (state == TAppStates.Game)
            {
                mGameState=Constants.GAME_STATE_PAUSE;
            }
            if (state == TAppStates.MainMenu || state==TAppStates.Exit)
            {
                wcttcoreLib.nativefinalize();
                state =TAppStates.None;
                finish();
            }

            handled = true;
        }
        else
         handled = super.onKeyDown(keyCode,event);

        return handled;
    }
    /**
     * Repeats the surface view's focus handling at the activity level. Both write the same pause
     * value, so running both has no further effect.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        if(!hasFocus) {

            if(state == TAppStates.Game) {
                //don't pause if a game hasn't been started yet
                if(mGameState==Constants.GAME_STATE_RUNNING)
                	mGameState = Constants.GAME_STATE_PAUSE;
            }
        }

        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onNoPressed(Dialog dialog) {

    }


    // SERVICE WORK
    private ServiceConnection mConnection = new ServiceConnection() {

        // The cast works only for a binder of type SndService.ServiceBinder, which the service
        // returns when bound from the same process.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mSndService = ((SndService.ServiceBinder) service).getService();
        }

        // Each place that uses mSndService catches the NullPointerException that follows this
        // reset.
        public void onServiceDisconnected(ComponentName className) {
           mSndService = null;
        }
    };


    // Service binding
    void doBindService() {

        // Flags 0 do not create the service. Binding connects only once the startService call in
        // onCreate has the service running.
        bindService(new Intent(this, SndService.class), mConnection, 0);

        // Set whether or not bindService succeeded, so doUnbindService still calls unbindService
        // later.
        isServiceActrive = true;

    }

    void doUnbindService() {
        if (isServiceActrive) {
            unbindService(mConnection);
            isServiceActrive = false;
        }

    }

    /**
     * The native frame draw. onDrawFrame calls it only on the GL thread, while state is Game and
     * the game is running.
     */
    public native void render();


}
