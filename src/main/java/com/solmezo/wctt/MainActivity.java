/*
 * Runs the game's menu screens as a state machine. The state and subState fields pick which layout
 * sits in main_menu_parent and which listeners initMenu attaches to it. A button usually sets the
 * next state and calls AnimationScrollMenuRight, whose slide-out end callback inflates the layout
 * for that state and hands it to AnimationScrollMenuLeft, which runs initMenu and slides it in.
 * Lifecycle callbacks rebuild the current screen through RestoreFromBackground and bind the sound
 * service; while the app is not purchased they also drive banner and interstitial ads and a
 * points-based unlock. Results from the WCTT game activity come back as onNewIntent extras that
 * choose the next state, and shared preferences hold lock flags, sound settings and the pending
 * achievement keys a timer polls.
 */
package com.solmezo.wctt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingActivity;
import net.robotmedia.billing.model.Transaction;

public class MainActivity extends AbstractBillingActivity implements
		GameAlertDialogs.AlertDialogAction, TapjoyEarnedPointsNotifier,
		TapjoyNotifier, TapjoySpendPointsNotifier {

	/**
	 * Top-level screen, saved under TMENUSTATE and compared by initMenu, RestoreFromBackground,
	 * onKeyDown and both slide callbacks. It is null only until restore() runs, which turns a null
	 * into INTRO.
	 */
	enum MENUSTATE {
		INTRO, MAINMENU, OPTIONSMENU, SCORESMENU, SELECT_A_GAME, SELECT_A_TEAM, TOURNAMENT_PLAYING, HELPINFO, PAUSED, BUYFULLMENU, SUBMITSCORE, GETAFULLVERSIONFIRSTMENU, GETAFULLVERSIONUNLOCKMENU
	}

	/**
	 * Second-level choice inside a screen. It picks which stats board SCORESMENU shows, or which
	 * of the team, ladder and paddle pickers the SELECT_A_TEAM and TOURNAMENT_PLAYING states show.
	 * NONE marks no sub-screen, as after quitting a head-to-head game.
	 */
	enum SUBSSTATES {
		NONE, STATS_CAREER, STATS_TOURNMAMENT, STATS_ARCADE, SELECT_A_TEAM, SELECT_A_GAME, LADDERS, SELECT_A_PADDLE
	}

	/**
	 * Bundle keys under which onSaveInstanceState stores state and subState and onCreate reads
	 * them back; a missing key leaves the field at its default.
	 */
	public final static String TMENUSTATE = "com.solmezo.wctt.MainActivity.MENUSTATE";
	public final static String TSUBSSTATES = "com.solmezo.wctt.MainActivity.SUBSSTATES";
	/**
	 * Team and paddle indices passed to WCTT as the myTeam, paddleindex and oppTeam extras. The
	 * two teams also survive recreation through the bundle, while my_paddle is reset to 0 once it
	 * has been copied into a resume or head-to-head launch.
	 */
	private int my_team = 2;
	private int my_paddle = 0;
	private int opp_team = 1;
	private MENUSTATE state = null;
	private SUBSSTATES subState;
	/**
	 * Sub-state being left, read by AnimationScrollMenuRight to decide whether the title ball and
	 * paddle are hidden and from which side the team and ladder panels slide in. The slide-out
	 * start callback overwrites it with subState whenever it hides the title art.
	 */
	private SUBSSTATES preSubState = SUBSSTATES.SELECT_A_TEAM;
	private Constants.GAMEMODE mode;
	/**
	 * Request code for the audio picker; onActivityResult passes any other successful request code
	 * to the facebook helper's authorizeCallback.
	 */
	private final static int SELECT_MUSIC = 2;
	/**
	 * True from the start of a menu slide until the last slide of a chain ends. While it is true,
	 * onKeyDown consumes Back without acting, so a transition is never interrupted halfway.
	 */
	private boolean mMenuAnimationInProgress = false;
	private TitleAnimation titleAnimation;
	private WebView mWebView = null;
	public SndService mSndService;
	/**
	 * Values of mAlertState, which records which GameAlertDialogs dialog is open so the shared
	 * onYesPressed and onNoPressed callbacks can tell the dialogs apart; both callbacks reset it
	 * to ALERT_NONE.
	 */
	private final int ALERT_NONE = 0;
	private final int ALERT_CLEAR = 1;
	private final int ALERT_QUIT = 2;
	private final int ALERT_BGMUSIC_PAUSE = 3;
	private final int ALERT_BGMUSIC_OPTIONS = 4;
	private final int ALERT_LANGUAGE_SELECTION = 5;
	private int mAlertState = ALERT_NONE;
	private GameAlertDialogs alert;
	/**
	 * Tournament progress, kept static so it outlives a recreated activity; null means no
	 * tournament is running. Several flows test it to choose between returning to the ladder and
	 * going to the scores or upsell screens, and onCreate and onDestroy attach and detach its
	 * context.
	 */
	private static LadderInfo ladders = null;
	private GPSService myLocation = null;
	/**
	 * Registered in onStart for the ANTHEMCOMPLETE action and unregistered in onStop, so it only
	 * fires while the activity is visible. When it fires it stops background sound, ends any
	 * tournament and slides to the main menu.
	 */
	private BroadcastReceiver mAnthemCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mSndService is null until the binding connects and after it drops; the exception is
			// swallowed so the menu change below still happens.
			try {
				mSndService.stopBackgroundSounds();
			} catch (NullPointerException e) {

			}
			MainActivity.this.state = MENUSTATE.MAINMENU;
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuRight(rootlayout);
			MainActivity.ladders = null;
		}
	};
	/**
	 * AdMarvel interstitial loader plus the ad activities it launches; the listener keeps the
	 * activities so onCloseInterstitialAd can finish them and clear the references.
	 */
	private AdMarvelInterstitialAds adMarvelInterstitialAds = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private AdMarvelActivity adMarvelActivity = null;
	/**
	 * Set by onReceiveAd and cleared by showNextAds before each new banner request, so showAds
	 * reveals the banner only once the latest request has produced an ad.
	 */
	private boolean isAdsLoaded = false;
	/**
	 * AdMob interstitials, static so they survive recreation. When show is set, onResume shows
	 * whichever one is loaded and then replaces both with new loads.
	 */
	public static InterstitialAd interstitial, interstitial2;
	/**
	 * True while an interstitial shown after a tournament match is pending. The ad's close and
	 * failure callbacks and the MENU_STATE_START intent consume it to pick the next screen,
	 * building a ladder screen clears it, and showNextAds requests no banner while it is set.
	 */
	private static boolean interstitial_2 = false;

	/**
	 * Billing product id, checked with BillingController.isPurchased in onCreate and bought
	 * through requestPurchase on the get-full-version screen.
	 */
	private final static String ANDROID_MARKET_ITEM = "wctt.upgrade";
	private FacebookUtils facebook;
	private OpenFeintGC gc;
	private boolean isServiceActive;

	/**
	 * Set when an interstitial arrives and cleared when one fails; onNewIntent displays the stored
	 * ad only when this is true and the device is online.
	 */
	private static boolean doHaveInterstitial = false;
	/**
	 * Language code from Utils.getSelectedLanguage. Besides building the Locale, it doubles as the
	 * name of the string resource the language dialog shows as the current language.
	 */
	private static String locCode = "";
	/**
	 * Message codes for achievementHandler; the timer in scheduleAchievementTimeThread sends them
	 * from its own thread.
	 */
	private final int SHOW_PADDLE_ACHIEVEMENT = 1;
	public final int SHOW_COUNTRY_ACHIEVEMENT = 2;
	public final int HIDE_ACHIEVEMENTS = 3;
	/**
	 * Built with the no-argument constructor during field initialisation, so it is tied to the
	 * looper of the thread creating the activity, the UI thread. That lets the timer thread hand
	 * view work to it.
	 */
	private Handler achievementHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each branch inflates the achievement layout into the menu parent. HIDE_ACHIEVEMENTS
			// later removes it by looking up achievement_root. A show message that arrives after
			// the key was reset (two polls posted it) shows nothing.
			if (msg.what == SHOW_PADDLE_ACHIEVEMENT
					&& getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getInt("paddle_unchievement", -1) != -1) {
				ViewGroup parentlayout = (ViewGroup) findViewById(R.id.main_menu_parent);
				LayoutInflater.from(MainActivity.this).inflate(
						R.layout.achievement, parentlayout);
				SharedPreferences achivsharedpref = getSharedPreferences(
						"MyPrefsFile", MODE_PRIVATE);
				int paddleMustShow = achivsharedpref.getInt("paddle_unchievement", -1);
				// Both keys are reset here, so when a paddle and a country unlock are pending
				// together only the paddle one is shown. The next poll, 3000 ms later, finds
				// neither key and hides the view, so each achievement stays up about three
				// seconds.
				achivsharedpref.edit().putInt("paddle_unchievement", -1).commit();
				achivsharedpref.edit().putInt("country_unchievement", -1).commit();
				TextView achivText = (TextView) findViewById(R.id.achievement_text);
				// getIdentifier looks the string up by name, at run time, in the package given
				// here, so the resource must exist under that name in that package.
				int lockKeyindex = getResources().getIdentifier(
						"UnlockPaddleKey", "string",
						"com.solmezo.tennis");
				String unlockStringPaddle = getResources().getString(lockKeyindex);
				achivText.setText(unlockStringPaddle);
				
				ImageView imgView = (ImageView) findViewById(R.id.achievement_icon); 
				int [] paddleIcons= {R.drawable.achievement_25,R.drawable.achievement_24,R.drawable.achievement_4,R.drawable.achievement_8,R.drawable.achievement_12,R.drawable.achievement_21,R.drawable.achievement_16,R.drawable.achievement_20};
				// The stored paddle number is offset by 2 to index this 8-entry table, so stored
				// values 2 to 9 map to slots 0 to 7. For example, a stored 4 picks paddleIcons[2],
				// which is achievement_4. This branch only runs while the key differs from -1, and
				// the key is read here before it is reset.
				int paddleRes = paddleIcons[paddleMustShow - 2];
				Bitmap bmp =  BitmapFactory.decodeResource(
						MainActivity.this.getResources(),
						paddleRes
				);
				imgView.setImageBitmap(bmp);
			}
			
			if (msg.what == SHOW_COUNTRY_ACHIEVEMENT
					&& getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getInt("country_unchievement", -1) != -1) {
				ViewGroup parentlayout = (ViewGroup) findViewById(R.id.main_menu_parent);
				LayoutInflater.from(MainActivity.this).inflate(
						R.layout.achievement, parentlayout);
				SharedPreferences achivsharedpref = getSharedPreferences(
						"MyPrefsFile", MODE_PRIVATE);
				// Country numbers use the same offset of 2 into the 19-entry table, so stored
				// values 2 to 20 map to slots 0 to 18. For example, a stored 5 picks
				// countryIcons[3], which is achievement_5.
				int countrymustshow = achivsharedpref.getInt("country_unchievement", -1);
				achivsharedpref.edit().putInt("country_unchievement", -1).commit();
				achivsharedpref.edit().putInt("paddle_unchievement", -1).commit();

				TextView achivText = (TextView) findViewById(R.id.achievement_text);
				int lockKeyindex = getResources().getIdentifier(
						"UnlockCountryKey", "string",
						"com.solmezo.tennis");
				String unlockStringCountry = getResources().getString(lockKeyindex);
				achivText.setText(unlockStringCountry);
				ImageView imgView = (ImageView) findViewById(R.id.achievement_icon); 
				int [] countryIcons= {R.drawable.achievement_1,R.drawable.achievement_3,R.drawable.achievement_27,R.drawable.achievement_5,R.drawable.achievement_6,R.drawable.achievement_7,R.drawable.achievement_26,R.drawable.achievement_9,R.drawable.achievement_10,R.drawable.achievement_11,R.drawable.achievement_28,R.drawable.achievement_13,R.drawable.achievement_14,R.drawable.achievement_15,R.drawable.achievement_29,R.drawable.achievement_17,R.drawable.achievement_18,R.drawable.achievement_19,R.drawable.achievement_30};
			
				Bitmap bmp =  BitmapFactory.decodeResource(
						MainActivity.this.getResources(),
						countryIcons[countrymustshow -2]
				);
				imgView.setImageBitmap(bmp);

			}
			// Sent once when the poll finds nothing pending. The achievement view may already be
			// gone if the menu was rebuilt, hence the null check before removing it.
			if (msg.what == HIDE_ACHIEVEMENTS) {
				ViewGroup parentlayout = (ViewGroup) findViewById(R.id.main_menu_parent);
				RelativeLayout achievement_root_rl = (RelativeLayout)findViewById(R.id.achievement_root);
				if(achievement_root_rl!=null) parentlayout.removeView(achievement_root_rl);
				// The task has already cancelled itself; cancelling the Timer also ends its
				// background thread.
				requestAchIntervalTimer.cancel();
			}
		}
	};

	/**
	 * Message 0 triggers a banner request. onCreate sends the first one and onPause removes any
	 * still queued; the NameNotFoundException declared by showNextAds is dropped.
	 */
	private Handler adsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				showNextAds();
			} catch (PackageManager.NameNotFoundException e) {
				return;
			}
		}

	};

	/**
	 * Replaced on every scheduleAchievementTimeThread call and cancelled by the HIDE_ACHIEVEMENTS
	 * branch.
	 */
	private Timer requestAchIntervalTimer;
	/**
	 * Runs the shedulershow task scheduled in onCreate and is cancelled in onDestroy.
	 */
	private Timer timer;

	private void scheduleAds() {
	}

	/**
	 * Polls the preferences every 3000 ms, with the first check made immediately. Each tick posts
	 * at most one show message. When neither key is pending, the timer cancels itself and posts
	 * HIDE_ACHIEVEMENTS. A new Timer is created on every call and the previous one is cancelled, so
	 * one poll runs at a time.
	 */
	private void scheduleAchievementTimeThread() {

		// Cancelling the previous timer first keeps repeated RestoreFromBackground calls from
		// stacking several polls.
		if (requestAchIntervalTimer != null)
			requestAchIntervalTimer.cancel();
		requestAchIntervalTimer = new Timer();
		long requestInterval = 3000;
		requestAchIntervalTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				SharedPreferences achivsharedpref = getSharedPreferences(
						"MyPrefsFile", MODE_PRIVATE);

				// The else-if order gives paddle unlocks priority: with both keys set, this tick
				// posts only the paddle message.
				if (achivsharedpref.getInt("paddle_unchievement", -1) != -1) {
					achievementHandler.sendEmptyMessage(SHOW_PADDLE_ACHIEVEMENT);

				} else if (achivsharedpref.getInt("country_unchievement", -1) != -1) {
					achievementHandler.sendEmptyMessage(SHOW_COUNTRY_ACHIEVEMENT);
				} else {
					cancel();
					achievementHandler.sendEmptyMessage(HIDE_ACHIEVEMENTS);
				}
			}
		}, 0, requestInterval);

	}

	private Handler mHandler = new Handler();

	/**
	 * Static flag read in onResume. When true, an AdMob interstitial is shown and both are
	 * reloaded, then the flag is set back to false, so one request yields at most one show.
	 */
	static boolean show = false;


	/**
	 * Restores mode, menu state and teams from the bundle before setContentView, so that restore()
	 * can choose between replaying the intro and reapplying the saved title layout. Ad SDKs, ad
	 * listeners and points tracking are set up only for unpurchased installs. The AdMob banner and
	 * the shedulershow timer are set up for every install.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One WebView, built on the application context, is reused for the help page and every
		// stats board by constructWebView and destroyed in onDestroy.
		mWebView = new WebView(getApplicationContext());

		myLocation = new GPSService(this);

		if (Constants.DEBUG) {
			LeaksManager.getThis().monitorObject(MainActivity.this);
		}
		boolean restoreAnimation = false;
		// Without a bundle, state stays null and restore() starts the title intro. With a bundle,
		// each missing key leaves its field at the default.
		if (savedInstanceState != null) {
			if (savedInstanceState
					.getSerializable("com.solmezo.wctt.Constants.GAMEMODE") != null) {
				mode = (Constants.GAMEMODE) savedInstanceState
						.getSerializable("com.solmezo.wctt.Constants.GAMEMODE");
			}
			if (savedInstanceState
					.getSerializable(TMENUSTATE) != null) {
				state = (MENUSTATE) savedInstanceState
						.getSerializable(TMENUSTATE);
			}
			if (savedInstanceState
					.getSerializable(TSUBSSTATES) != null) {
				subState = (SUBSSTATES) savedInstanceState
						.getSerializable(TSUBSSTATES);
			}
			my_team = savedInstanceState.getInt("myTeam", my_team);
			opp_team = savedInstanceState.getInt("oppTeam", opp_team);
			// True when the title ball had an animation attached at save time;
			// hidePaddleAndBall(0) then reapplies the hidden look instantly after restore().
			boolean animation_status = savedInstanceState.getBoolean(
					"animationstatus", false);
			if (animation_status)
				restoreAnimation = true;
		}
		setContentView(R.layout.mainmenu);
		
		
		gc = new OpenFeintGC(this);
		if (Utils.isgcAccepted(this))
			gc.Login();
		
		
		// Asked only while Utils still reports unpurchased. A positive billing answer is recorded
		// with Utils.appHasBeenBought, so the check below skips all ad setup in the same run.
		if (!Utils.isPurchased(this)) {
			final Boolean purchased = BillingController.isPurchased(getApplicationContext(), MainActivity.ANDROID_MARKET_ITEM);

			if (purchased) {
				Utils.appHasBeenBought(this);
			}
		}
		
		// Everything in this block, including the banner listener and the first banner request,
		// applies only to unpurchased installs.
		if (!Utils.isPurchased(this)) {
			TapjoyConnect
					.requestTapjoyConnect(
							getApplicationContext(),
							"YOUR_TAPJOY_APP_ID",
							"YOUR_TAPJOY_SECRET_KEY");
			adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,
					0, 7499117, 65280,
					0);
			adMarvelInterstitialAds.requestNewInterstitialAd(this,
					getTargetParams(), "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
			// The listener is set statically and stores the received ad in static fields, which
			// onNewIntent later passes to displayInterstitial.
			AdMarvelInterstitialAds
					.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener() {
						@Override
						public void onReceiveInterstitialAd(
								AdMarvelUtils.SDKAdNetwork sdkAdNetwork,
								String log, AdMarvelAd ad) {
							MainActivity.doHaveInterstitial = true;
							interAdMarvelAd = ad;
							interKey = log;
							interSdkNetwork = sdkAdNetwork;
						}

						@Override
						public void onRequestInterstitialAd() {
						}

						@Override
						public void onFailedToReceiveInterstitialAd(
								AdMarvelUtils.SDKAdNetwork sdkAdNetwork,
								String log, int errorCode,
								AdMarvelUtils.ErrorReason errorReason) {
							MainActivity.doHaveInterstitial = false;
							// If the interstitial requested after a tournament match fails, the
							// post-match flow is dropped and the upsell screen is rebuilt at once.
							if (interstitial_2) {
								interstitial_2 = false;
								MainActivity.this.state = MENUSTATE.BUYFULLMENU;
								RestoreFromBackground();
							}
						}

						@Override
						public void onCloseInterstitialAd() {
							if (adMarvelVideoActivity != null) {
								adMarvelVideoActivity.finish();
								adMarvelVideoActivity = null;
							}
							if (adMarvelActivity != null) {
								adMarvelActivity.finish();
								adMarvelActivity = null;
							}
							// A replacement ad is requested as soon as one closes, so the next
							// post-match check can find doHaveInterstitial set.
							Map<String, String> target_params = getTargetParams();
							if (adMarvelInterstitialAds != null) {
								// get a new interstitial ad to be used later
								adMarvelInterstitialAds
										.requestNewInterstitialAd(
												MainActivity.this,
												target_params,
												"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");

							}
							// After a post-match interstitial closes, a dropped ladder leads to
							// the upsell screen and a live ladder leads back to the ladder view.
							// Only the state is set here; the panel is rebuilt when
							// RestoreFromBackground next runs, as it does from onResume.
							if (interstitial_2) {
								interstitial_2 = false;
								if (MainActivity.ladders == null)
									MainActivity.this.state = MENUSTATE.BUYFULLMENU;
								else {
									MainActivity.this.mode = Constants.GAMEMODE.GAME_TOURNAMENT;
									MainActivity.this.state = MENUSTATE.TOURNAMENT_PLAYING;
									MainActivity.this.subState = SUBSSTATES.LADDERS;
								}
							}
						}

						@Override
						public void onAdmarvelActivityLaunched(
								AdMarvelActivity activity) {
							adMarvelActivity = activity;
						}

						@Override
						public void onAdMarvelVideoActivityLaunched(
								AdMarvelVideoActivity activity) {
							adMarvelVideoActivity = activity;
						}
					});

			AdMarvelView adsview = (AdMarvelView) findViewById(R.id.ads);

			adsview.setListener(new AdMarvelView.AdMarvelViewListener() {
				@Override
				public void onRequestAd(AdMarvelView adView) {
				}

				@Override
				public void onReceiveAd(AdMarvelView adView) {
					if (Constants.DEBUG) {
						Log.d("Ads", "onReceiveAd");
					}
					isAdsLoaded = true;
					// Only an INVISIBLE banner is revealed. hideAds uses GONE, so a banner hidden
					// on purpose stays hidden when a new ad arrives.
					if (adView.getVisibility() == View.INVISIBLE) {
						showAds();
					}
				}

				@Override
				public void onFailedToReceiveAd(AdMarvelView adView,
						int errorCode, AdMarvelUtils.ErrorReason reason) {
					Log.e("Ads", "onFailedToReceiveAd");
				}

				@Override
				public void onExpand() {
				}

				@Override
				public void onClose() {
					if (Constants.DEBUG) {
						Log.d("Ads", "onClose");
					}
				}

				@Override
				public void onClickAd(AdMarvelView adView, String log) {
				}
			});

			// Queues the first banner request through adsHandler rather than calling showNextAds
			// directly.
			adsHandler.sendEmptyMessage(0);
		}

		try {
			// A tournament kept in the static field from an earlier instance is pointed at this
			// activity; with no tournament, the NullPointerException is ignored.
			MainActivity.ladders.setContext(this);
		} catch (NullPointerException npException) {

		}

		// Must follow the bundle restore, since it reads state; after it, restoreAnimation can
		// hide the title art again.
		restore();
		if (restoreAnimation) {
			this.hidePaddleAndBall(0);
		}

		if (Constants.DEBUG) {
			Log.d("MainActivity", "onCreate");
		}
		// init paddles and countries if they are not initialized yet
		initDefaultPaddleLocks();
		initDefaultCountryLock();

		facebook = new FacebookUtils(this);

		Typeface font = Typefaces.get(getApplicationContext(),
				"Waukegan_LDO_Extended_Black");
		TextView copyright_txt = (TextView) findViewById(R.id.copyright);
		copyright_txt.setTypeface(font);
		copyright_txt.setTextSize(Constants.CAPTION_SIZE);

		ApplyLanguage();

		// This banner is added on top of the content for every install, outside the purchase
		// check, at full width and pinned to the top edge.
		AdView mAdView = new AdView(this);
		mAdView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
		mAdView.setAdSize(AdSize.BANNER);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.NO_GRAVITY);
				layoutParams.topMargin=0;
				addContentView(mAdView,layoutParams);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		timer = new Timer();
		// The shedulershow task runs every 20 s, starting 20 s after creation, until onDestroy.
		timer.schedule(new shedulershow(this) ,20000, 20000); 
	}

	/**
	 * Builds the optional ad targeting map. GEOLOCATION is "latitude,longitude" from
	 * Utils.readLocation, so 10.5 and -3.25 give "10.5,-3.25". APP_VERSION is the package
	 * versionName and is left out if the package lookup fails.
	 */
	private Map<String, String> getTargetParams() {
		// set optional targeting params
		Map<String, String> target_params = new HashMap<String, String>();
		target_params.put("GEOLOCATION",
				String.valueOf(Utils.readLocation(this).getLatitude()) + ","
						+ String.valueOf(Utils.readLocation(this).getLongitude()));
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			target_params.put("APP_VERSION", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return target_params;
	}

	/**
	 * Requests a new AdMarvel banner unless a post-match interstitial is pending or the app is
	 * purchased. Clearing isAdsLoaded first makes showAds wait for this request's onReceiveAd
	 * before revealing the view.
	 */
	private void showNextAds() throws PackageManager.NameNotFoundException {
		if (!interstitial_2)
			if (!Utils.isPurchased(MainActivity.this)) {
				Map<String, String> target_params = getTargetParams();

				AdMarvelView adsview = (AdMarvelView) findViewById(R.id.ads);
				if (!adsview.isDisableAnimation())
					adsview.setDisableAnimation(true);
				isAdsLoaded = false;
				adsview.requestNewAd(target_params, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
			}

	}

	/**
	 * When there is no state yet, or it is still INTRO, starts the title intro: the first frame
	 * runs 100 ms later and each frame reschedules itself. For any other state it drops mHandler
	 * and the frame runnable so the intro cannot run again in this instance, then reapplies the
	 * title margins stored by initAnimationDone; a missing view is ignored.
	 */
	public void restore() {
		if ((state == null) || (state == MENUSTATE.INTRO)) {
			state = MENUSTATE.INTRO;
			titleAnimation = new TitleAnimation(this);
			// Removing any queued frame before posting keeps two frame chains from running at
			// once.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		} else {
			mHandler = null;
			mUpdateTimeTask = null;
			try {
				ApplyMarginsForPaddleAndBall();
			} catch (NullPointerException npException) {
			}
		}
	}

	/**
	 * Filled by onReceiveInterstitialAd and passed to displayInterstitial after a tournament
	 * match; static, so a recreated activity can still display the ad.
	 */
	private static AdMarvelAd interAdMarvelAd;
	private static String interKey;
	private static AdMarvelUtils.SDKAdNetwork interSdkNetwork;

	/**
	 * Binds the sound service and registers the anthem receiver; onStop undoes both, so they are
	 * active only between onStart and onStop. Unpurchased installs also initialise the ad networks
	 * here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		doBindSndService();
		registerReceiver(mAnthemCompleteReceiver, new IntentFilter(
				"android.intent.action.ANTHEMCOMPLETE"));
		if (!Utils.isPurchased(this)) {
			Map<AdMarvelUtils.SDKAdNetwork, String> mapOfPubIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.MILLENNIAL, "YOUR_MILLENNIAL_ID");
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.ADMOB, "YOUR_ADMOB_PUBLISHER_ID");

			AdMarvelView.initialize(this, mapOfPubIds,
					new AdMarvelInitializeListener() {
						@Override
						public void onInitialized(AdMarvelUtils.SDKAdNetwork sdkAdNetwork) {
						}
					});
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		doUnbindSndService();

		// Must pair with registerReceiver in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mAnthemCompleteReceiver);

		// Uninitialises the same networks onStart initialised, using the same ids.
		if (!Utils.isPurchased(this)) {
			Map<AdMarvelUtils.SDKAdNetwork, String> mapOfPubIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.MILLENNIAL, "YOUR_MILLENNIAL_ID");
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.GREYSTRIPE, "YOUR_GREYSTRIPE_ID");
			mapOfPubIds.put(AdMarvelUtils.SDKAdNetwork.ADMOB, "YOUR_ADMOB_PUBLISHER_ID");

			AdMarvelView.uninitialize(this, mapOfPubIds);
		}
	}

	/**
	 * Reveals the banner only for unpurchased installs, and only after the current request has
	 * loaded.
	 */
	private void showAds() { // make visible
		if (!Utils.isPurchased(this)) {
			AdMarvelView adsview = (AdMarvelView) findViewById(R.id.ads);
			if ((adsview != null) && isAdsLoaded) {
				if (adsview.getVisibility() != View.VISIBLE)
					adsview.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * GONE rather than INVISIBLE also collapses the banner's space and keeps onReceiveAd from
	 * showing it again.
	 */
	private void hideAds() { // make invisible
		if (!Utils.isPurchased(this)) {
			AdMarvelView adsview = (AdMarvelView) findViewById(R.id.ads);
			if (adsview != null)
				adsview.setVisibility(View.GONE);
		}
	}

	private void hidePaddleAndBall(final long duration) {
		try {
			AlphaAnimation inAlphaAnimation = new AlphaAnimation(1.0f, 0f);
			ImageView ballView = (ImageView) findViewById(R.id.titleAnimationBall);
			ImageView paddleView = (ImageView) findViewById(R.id.titleAnimationPaddle);
			TextView copyrightText = (TextView) findViewById(R.id.copyright);
			// Fill-after holds the faded end state once the animation finishes instead of snapping
			// back to full opacity.
			inAlphaAnimation.setFillAfter(true);
			inAlphaAnimation.setDuration(duration);
			if (ballView.getAnimation() == null) {

				ballView.startAnimation(inAlphaAnimation);
				paddleView.startAnimation(inAlphaAnimation);
				TranslateAnimation translateToBottom = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
						+2.2f);
				translateToBottom.setDuration(duration);
				translateToBottom.setFillAfter(true);
				copyrightText.startAnimation(translateToBottom);
			}
		} catch (NullPointerException npException) {
			return;
		}

	}

	/**
	 * Saves what onCreate restores: mode, both state enums, the two teams, and whether the title
	 * art is currently animated away. my_paddle is not saved, and the ladder lives in a static
	 * field instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("com.solmezo.wctt.Constants.GAMEMODE", mode);
		outState.putSerializable(TMENUSTATE, state);
		outState.putSerializable(TSUBSSTATES, subState);
		outState.putInt("myTeam", my_team);
		outState.putInt("oppTeam", opp_team);
		ImageView ballView = (ImageView) findViewById(R.id.titleAnimationBall);
		if (ballView != null) {
			if (ballView.getAnimation() != null)
				outState.putBoolean("animationstatus", true);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Tears the screen down so onResume can rebuild it. Queued banner requests are dropped, any
	 * dialog is dismissed, all menu views are stripped, title frames and background sound are
	 * paused, and the service started in onResume is stopped. Each null-prone step is wrapped so
	 * one missing object does not stop the rest.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.DEBUG) {
			Log.d("MainActivity", "onPause");
		}

		if (!Utils.isPurchased(this)) {
			// ad view
			try {
				adsHandler.removeMessages(0);
			} catch (NullPointerException npException) {
			}
		}
		try {
			alert.dismiss();
		} catch (NullPointerException e) {
		}
		RelativeLayout menuParent = (RelativeLayout) findViewById(R.id.main_menu_parent);
		// removeAllViews also clears listeners, bitmaps and backgrounds, so nothing of the old
		// menu is reused; RestoreFromBackground inflates fresh layouts.
		removeAllViews(menuParent);
		try {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mSndService.pauseBackgroundSounds();
		} catch (NullPointerException npException) {
		}
		titleAnimation = null;
		Intent intent = new Intent(this, FlurryService.class);
		stopService(intent);

	}

	/**
	 * Sets the process-wide default Locale and the base context's resource configuration to the
	 * stored language. It runs in onResume before RestoreFromBackground inflates layouts, so
	 * strings come from the language currently selected.
	 */
	private void ApplyLanguage() {
		locCode = Utils.getSelectedLanguage(this);
		Locale locale = new Locale(locCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Rebuilds the screen for the saved state, falling back to a plain main menu if that throws.
	 * It also resumes an anthem left playing, restarts the intro if still in INTRO, asks the
	 * points service for the current balance and shows a pending AdMob interstitial.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!Utils.isPurchased(this))
			scheduleAds();

		if (Constants.DEBUG) {
			Log.d("MainActivity", "onResume");
		}

		ApplyLanguage();
		try {
			RestoreFromBackground();
		}
		catch (NullPointerException npException) {
			// Fallback when rebuilding throws: the state becomes MAINMENU, the title art is shown
			// at once, and the main menu layout is inflated and slid in directly.
			state = MENUSTATE.MAINMENU;
			UnhideBallAndPaddle(0);

			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.mainmenu_1, menuParent);

			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);

		}

		try {
			// The anthem is resumed only if it was playing when the activity went to the
			// background.
			if (mSndService.isAnthemPlaying())
				mSndService.resume();
			restore();
		} catch (NullPointerException npException) {
		}

		if (!Utils.isPurchased(this)) {
			// The balance arrives later through getUpdatePoints or getUpdatePointsFailed; points
			// earned while away are reported through earnedTapPoints.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
					MainActivity.this);
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(
					this);
		}

		Intent intent = new Intent(this, FlurryService.class);
		startService(intent);

		// The first interstitial is shown if it is loaded, otherwise the second if it is. Either
		// way both are then replaced with fresh requests and the flag is cleared, so each raise of
		// show gives at most one ad.
		if (MainActivity.show) {
			boolean loaded = MainActivity.interstitial.isLoaded();
		    if(loaded)
		    MainActivity.interstitial.show();
		    if(!loaded)
		    {
		    	loaded = MainActivity.interstitial2.isLoaded()	;
		    	if(loaded)
		    		MainActivity.interstitial2.show();
		    
		    }
			MainActivity.interstitial = new InterstitialAd(this);
			MainActivity.interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			MainActivity.interstitial.loadAd(adRequest);
			MainActivity.interstitial2 = new InterstitialAd(this);
			MainActivity.interstitial2
					.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			adRequest = new AdRequest.Builder().build();
			MainActivity.interstitial2.loadAd(adRequest);
			MainActivity.show = false;
		}

	}
	
	/**
	 * Reapplies the ball and paddle margins captured when the intro ended and makes both views
	 * visible. Fresh LayoutParams replace any earlier ones, so only the two margins survive. It
	 * throws NullPointerException when the views are absent, and every caller catches it.
	 */
	private void ApplyMarginsForPaddleAndBall() throws NullPointerException {
		ImageView ballView = (ImageView) findViewById(R.id.titleAnimationBall);
		ballView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = marginBallLeft;
		lp.topMargin = marginBallTop;
		ballView.setLayoutParams(lp);
		ImageView paddleView = (ImageView) findViewById(R.id.titleAnimationPaddle);
		paddleView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = marginPaddleLeft;
		lp2.topMargin = marginPaddleTop;
		paddleView.setLayoutParams(lp2);
	}

	/**
	 * Attaches fonts, texts and listeners to the layout already inflated for the current state, so
	 * it must run after that inflation, because every lookup is by id. The blocks are separate ifs
	 * keyed on state. Callers catch NullPointerException, since a view missing from the layout
	 * throws.
	 */
	private void initMenu() {
		try {
			ApplyMarginsForPaddleAndBall();
		}
		catch (NullPointerException npException) {
			Log.e("initMenu", "can't apply paddle and ball");
		}

		// The score is saved only for a non-empty name, which is also remembered as the next
		// default; the screen then moves to the arcade stats board.
		if (state == MENUSTATE.SUBMITSCORE) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");
			TextView submitTitleTv = (TextView) findViewById(R.id.submitTitle);
			submitTitleTv.setTypeface(font);
			submitTitleTv.setTextSize(Constants.CAPTION_SIZE + 5);
			TextView buttontextTv = (TextView) findViewById(R.id.submitButtonText);
			buttontextTv.setTypeface(font);
			buttontextTv.setTextSize(Constants.CAPTION_SIZE + 3);

			TextView mmTextTv = (TextView) findViewById(R.id.mainMenuButtonText);
			mmTextTv.setTypeface(font);
			mmTextTv.setTextSize(Constants.CAPTION_SIZE + 3);

			EditText edittext = (EditText) findViewById(R.id.submitEditor);
			edittext.setText(Utils.readLastUsername(this));
			Button submitExit = (Button) findViewById(R.id.submitButton);
			submitExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText et = (EditText) findViewById(R.id.submitEditor);
					String username = et.getText().toString();
					if (username.length() > 0) {
						Stats stats = new Stats(MainActivity.this, gc);
						stats.saveArcadeScore(username);
						Utils.storeLastUsername(MainActivity.this, username);
						MainActivity.this.state = MENUSTATE.SCORESMENU;
						MainActivity.this.subState = SUBSSTATES.STATS_ARCADE;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					}
				}
			});

			Button mmButton = (Button) findViewById(R.id.mainMenuButton);
			mmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});
		}

		// Pause menu: quit, continue, pick your own music, and the two sound toggles, each reading
		// and writing the SoundfxPref preferences.
		if (state == MENUSTATE.PAUSED) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");
			TextView pausedCaption_tv = (TextView) findViewById(R.id.pausedCaption);
			pausedCaption_tv.setTypeface(font);
			pausedCaption_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView pausedSoundfxLabel_tv = (TextView) findViewById(R.id.pausedSoundfxLabel);
			pausedSoundfxLabel_tv.setTypeface(font);
			pausedSoundfxLabel_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView pausedSoundMusicLabel_tv = (TextView) findViewById(R.id.pausedSoundMusicLabel);
			pausedSoundMusicLabel_tv.setTypeface(font);
			pausedSoundMusicLabel_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView pausedCont_tv = (TextView) findViewById(R.id.continue_textview);
			pausedCont_tv.setTypeface(font);
			pausedCont_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView pausedQuit_tv = (TextView) findViewById(R.id.quit_textview);
			pausedQuit_tv.setTypeface(font);
			pausedQuit_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView pausedMusicPlayer_tv = (TextView) findViewById(R.id.playyourmusic_textview);
			pausedMusicPlayer_tv.setTypeface(font);
			pausedMusicPlayer_tv.setTextSize(Constants.CAPTION_SIZE);

			ImageButton button = (ImageButton) findViewById(R.id.quitgame_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					mAlertState = ALERT_QUIT;
					// Arcade and head-to-head games quit without confirmation by calling
					// onYesPressed directly, with mAlertState already set to ALERT_QUIT; other
					// modes ask first.
					if ((mode != Constants.GAMEMODE.GAME_ARCADE)
							&& (mode != Constants.GAMEMODE.GAME_H2H)) {
						alert = new GameAlertDialogs(MainActivity.this,
								MainActivity.this);
						int resIndex = getResources().getIdentifier(
								"QuitAlertMessageKey", "string",
								"com.solmezo.tennis");
						alert.createOKCancelDialog(getResources().getString(
								resIndex), getResources().getString(
								R.string.MenuOkButton));
					} else {
						onYesPressed(null);
					}
				}
			});
			ImageButton continue_button = (ImageButton) findViewById(R.id.continue_button);
			continue_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					// Continue hides the title art, slides the menu out and brings WCTT back to
					// the front with GAME_STATE_RESUME. my_paddle is reset only after it has been
					// copied into the intent.
					hidePaddleAndBall(0);
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					Intent intent = new Intent(MainActivity.this, WCTT.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("com.solmezo.wctt.TAppStates", WCTT.TAppStates.Game);
					intent.putExtra("com.solmezo.wctt.Constants.GAMEMODE", mode);
					intent.putExtra("state_game", Constants.GAME_STATE_RESUME);
					intent.putExtra("paddleindex", my_paddle);
					intent.putExtra("oppTeam", opp_team);
					intent.putExtra("myTeam", my_team);
					my_paddle = 0;
					startActivity(intent);
				}
			});

			// Picking music first turns the built-in music preference off and stops it;
			// onActivityResult turns the preference back on when a file is chosen. Devices without
			// a picker only log.
			ImageButton yourmusic_button = (ImageButton) findViewById(R.id.playyourmusic_button);
			yourmusic_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					ToggleButton soundfx_button = (ToggleButton) findViewById(R.id.soundMusicSwitcher);
					soundfx_button.setChecked(false);
					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					soundPref.edit().putBoolean("MusicfxPref_On", false)
							.commit();

					try {
						mSndService.stopBackgroundSounds();
					} catch (NullPointerException npException) {

					}
					try {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("audio/mp3");
						startActivityForResult(intent, SELECT_MUSIC);
					} catch (ActivityNotFoundException e) {
						Log.e("MainActivity",
								"selecting music is not supported for this device");
					}
				}
			});

			final ToggleButton soundfx_button = (ToggleButton) findViewById(R.id.soundfxSwitcher);
			// The click plays whenever effects are on: before the flip when they were on, after it
			// when they were off. Starting on, the click sounds and then effects turn off;
			// starting off, effects turn on and then the click sounds.
			soundfx_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					boolean soundOn = soundPref.getBoolean(
							"SoundfxPref_On",
							true);
					if (soundOn)
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);

					SharedPreferences.Editor ed = soundPref.edit();
					ed.putBoolean("SoundfxPref_On", !soundOn);
					ed.commit();

					if (!soundOn)
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
				}
			});
			// The toggle shows the stored preference, which defaults to on when never written.
			SharedPreferences soundPref = getSharedPreferences(
					"SoundfxPref", MODE_PRIVATE);
			boolean soundOn = soundPref.getBoolean("SoundfxPref_On",
					true);
			soundfx_button.setChecked(soundOn);

			final ToggleButton musicfx_button = (ToggleButton) findViewById(R.id.soundMusicSwitcher);
			musicfx_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					boolean musOn = soundPref.getBoolean(
							"MusicfxPref_On", true);

					if (musOn) {
						try {
							mSndService.stopBackgroundSounds();
						} catch (NullPointerException npException) {

						}
					}
					// The tracking broadcast goes out on every press, before the preference
					// changes.
					trackMusicFromPause();

					if (Utils.readMusicFilePath(MainActivity.this) == "") {
						SharedPreferences.Editor ed = soundPref.edit();
						ed.putBoolean("MusicfxPref_On", !musOn);
						ed.commit();
					}
					// Every press clears the stored custom music path.
					Utils.storeMusicFilePath(Uri.parse(""), MainActivity.this);
				}
			});

			boolean musOn = soundPref.getBoolean("MusicfxPref_On",
					true);
			if (Utils.readMusicFilePath(MainActivity.this) != "") {
				musOn = false;
			}
			musicfx_button.setChecked(musOn);

		}

		if (state == MENUSTATE.OPTIONSMENU) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");
			TextView optionsTv = (TextView) findViewById(R.id.optionsCaption);
			optionsTv.setTypeface(font);
			optionsTv.setTextSize(Constants.CAPTION_SIZE);

			TextView optionsSoundFx_tv = (TextView) findViewById(R.id.optionsSoundfxLabel);
			optionsSoundFx_tv.setTypeface(font);
			optionsSoundFx_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView optionsSoundMusic_tv = (TextView) findViewById(R.id.optionsSoundMusicLabel);
			optionsSoundMusic_tv.setTypeface(font);
			optionsSoundMusic_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView optionsback_tv = (TextView) findViewById(R.id.optsback_textview);
			optionsback_tv.setTypeface(font);
			optionsback_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView language_tv = (TextView) findViewById(R.id.selectalanguage_textview);
			language_tv.setTypeface(font);
			language_tv.setTextSize(Constants.CAPTION_SIZE);

			// Same effects toggle as the pause menu, bound to the options layout's own ids.
			final ToggleButton soundfx_button = (ToggleButton) findViewById(R.id.optionsSoundfxSwitcher);
			soundfx_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					boolean soundOn = soundPref.getBoolean(
							"SoundfxPref_On",
							true);
					if (soundOn)
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);

					SharedPreferences.Editor ed = soundPref.edit();
					ed.putBoolean("SoundfxPref_On", !soundOn);
					ed.commit();

					if (!soundOn)
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
				}
			});
			SharedPreferences soundPref = getSharedPreferences(
					"SoundfxPref", MODE_PRIVATE);
			boolean soundOn = soundPref.getBoolean("SoundfxPref_On",
					true);
			soundfx_button.setChecked(soundOn);

			final ToggleButton musicfx_button = (ToggleButton) findViewById(R.id.optionsSoundMusicSwitcher);
			// Mirrors the pause menu's music toggle, except that the tracking broadcast goes out
			// after the preference change and the path reset.
			musicfx_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					boolean musOn = soundPref.getBoolean(
							"MusicfxPref_On", true);

					if (musOn) {
						try {
							mSndService.stopBackgroundSounds();
						} catch (NullPointerException npException) {

						}
					}

					if (Utils.readMusicFilePath(MainActivity.this) == "") {
						SharedPreferences.Editor ed = soundPref.edit();
						ed.putBoolean("MusicfxPref_On", !musOn);
						ed.commit();
					}
					Utils.storeMusicFilePath(Uri.parse(""), MainActivity.this);
					trackMusicFromOptions();

				}
			});

			boolean musOn = soundPref.getBoolean("MusicfxPref_On",
					true);
			if (Utils.readMusicFilePath(MainActivity.this) != "") {
				musOn = false;
			}
			musicfx_button.setChecked(musOn);

			ImageButton fbbutton = (ImageButton) findViewById(R.id.fblogin_button);
			fbbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Facebook button works as a toggle: offline it shows a notice, with no
					// valid session it starts a login, and with a valid session it logs out.
					if (!Utils.connectedToInternet(MainActivity.this)) {
						GameAlertDialogs alert = new GameAlertDialogs(MainActivity.this,
								MainActivity.this);
						alert.createOKDialog(getResources().getString(
								R.string.NotConnectedAlertMessageKey));

					} else if (!facebook.isSessionValid()) {
						AuthorizeFacebook();
					} else {
						FacebookLogout();
					}

				}
			});

			ImageButton playyourmusic_button = (ImageButton) findViewById(R.id.playyourmusic_button);
			playyourmusic_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same picker flow as the pause menu, bound to the options screen's music
					// switch id.
					ToggleButton soundfx_button = (ToggleButton) findViewById(R.id.optionsSoundMusicSwitcher);
					soundfx_button.setChecked(false);
					SharedPreferences soundPref = getSharedPreferences(
							"SoundfxPref", MODE_PRIVATE);
					soundPref.edit().putBoolean("MusicfxPref_On", false)
							.commit();

					try {

						mSndService.stopBackgroundSounds();
					} catch (NullPointerException npException) {

					}
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("audio/mp3");
					try {
						startActivityForResult(intent, SELECT_MUSIC);
					} catch (ActivityNotFoundException e) {
						Log.e("SelectMusic", "not supported for this device");
					}
				}
			});
			ImageButton optsBack = (ImageButton) findViewById(R.id.optsback_button);
			optsBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});

			ImageButton selectalanguage_button = (ImageButton) findViewById(R.id.selectalanguage);
			selectalanguage_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog shows the current language by treating locCode as a string
					// resource name; confirming opens LanguagesTest and marks the language as
					// chosen.
					mAlertState = ALERT_LANGUAGE_SELECTION;
					alert = new GameAlertDialogs(MainActivity.this,
							MainActivity.this);
					int resIndex = getResources().getIdentifier(
							"LanguageButton", "string",
							"com.solmezo.tennis");
					int resIndexOfCurrentLanguageString = getResources()
							.getIdentifier(MainActivity.locCode, "string",
									"com.solmezo.tennis");

					String languageStrReplace = getResources().getString(
							resIndexOfCurrentLanguageString);

					alert.createOKCancelDialog(getResources().getString(
							resIndex), languageStrReplace);
				}
			});

		}
		// Main menu: each button sets the next state and slides out, and the slide-out end
		// callback inflates the matching screen.
		if (state == MENUSTATE.MAINMENU) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");
			TextView gametextview = (TextView) findViewById(R.id.play_textview);
			gametextview.setTypeface(font);
			gametextview.setTextSize(Constants.CAPTION_SIZE);

			TextView scorestextview = (TextView) findViewById(R.id.scores_textview);
			scorestextview.setTypeface(font);
			scorestextview.setTextSize(Constants.CAPTION_SIZE);

			TextView optionstextview = (TextView) findViewById(R.id.options_textview);
			optionstextview.setTypeface(font);
			optionstextview.setTextSize(Constants.CAPTION_SIZE);

			TextView infotextview = (TextView) findViewById(R.id.info_textview);
			infotextview.setTypeface(font);
			infotextview.setTextSize(Constants.CAPTION_SIZE);

			TextView mainmenu_caption = (TextView) findViewById(R.id.mainmenu_caption);
			mainmenu_caption.setTypeface(font);
			mainmenu_caption.setTextSize(Constants.CAPTION_SIZE);

			ImageButton button = (ImageButton) findViewById(R.id.play_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.SELECT_A_GAME;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});

			ImageButton buttonHelp = (ImageButton) findViewById(R.id.info_button);
			buttonHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.HELPINFO;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});

			ImageButton buttonScores = (ImageButton) findViewById(R.id.scores_button);
			buttonScores.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Purchased installs open on the career board and trial installs on the
					// tournament board; on the trial scores screen the arrows that switch boards
					// are hidden.
					MainActivity.this.state = MENUSTATE.SCORESMENU;
					if (Utils.isPurchased(MainActivity.this))
						MainActivity.this.subState = SUBSSTATES.STATS_CAREER;
					else
						MainActivity.this.subState = SUBSSTATES.STATS_TOURNMAMENT;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});

			ImageButton buttonOptions = (ImageButton) findViewById(R.id.options_button);
			buttonOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.OPTIONSMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});
		}
		// Scores screen. The arrows, shown only when purchased, cycle the three boards: left goes
		// career, arcade, tournament, career; right goes career, tournament, arcade, career.
		if (state == MENUSTATE.SCORESMENU) {
			ImageButton renderButtonLeft = (ImageButton) findViewById(R.id.statsLeftArrow);
			if (!Utils.isPurchased(MainActivity.this))
				renderButtonLeft.setVisibility(View.GONE);
			else {
				renderButtonLeft.setVisibility(View.VISIBLE);
				renderButtonLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						if (subState == SUBSSTATES.STATS_TOURNMAMENT) {
							subState = SUBSSTATES.STATS_CAREER;
							setupCareerStats();
						} else if (subState == SUBSSTATES.STATS_ARCADE) {
							subState = SUBSSTATES.STATS_TOURNMAMENT;
							setupTournamentStats();
						} else if (subState == SUBSSTATES.STATS_CAREER) {
							subState = SUBSSTATES.STATS_ARCADE;
							setupArcadeStats();
						}
					}
				});

			}

			ImageButton renderButtonRight = (ImageButton) findViewById(R.id.statsRightArrow);

			if (!Utils.isPurchased(MainActivity.this))
				renderButtonRight.setVisibility(View.GONE);
			else {
				renderButtonRight.setVisibility(View.VISIBLE);
				renderButtonRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						if (subState == SUBSSTATES.STATS_TOURNMAMENT) {
							subState = SUBSSTATES.STATS_ARCADE;
							setupArcadeStats();
						} else if (subState == SUBSSTATES.STATS_CAREER) {
							subState = SUBSSTATES.STATS_TOURNMAMENT;
							setupTournamentStats();
						} else if (subState == SUBSSTATES.STATS_ARCADE) {
							subState = SUBSSTATES.STATS_CAREER;
							setupCareerStats();
						}
					}
				});
			}

			ImageButton renderButtonFB = (ImageButton) findViewById(R.id.facebook_button);
			renderButtonFB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					facebook.postToFacebook();
				}
			});

			// Leaderboard and achievement buttons work only when purchased. The trial keeps them
			// INVISIBLE, so the layout still reserves their space, and shows the banner instead.
			if (Utils.isPurchased(this)) {
				ImageButton renderButtonGC = (ImageButton) findViewById(R.id.gc_button);
				renderButtonGC.setVisibility(View.VISIBLE);
				renderButtonGC.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						if (!Utils.connectedToInternet(MainActivity.this)) {
							GameAlertDialogs alert = new GameAlertDialogs(MainActivity.this,
									MainActivity.this);
							alert.createOKDialog(getResources().getString(
									R.string.NotConnectedAlertMessageKey));

						} else {
							// The leaderboard follows the board on screen; any sub-state other
							// than career or tournament opens the arcade one.
							if (MainActivity.this.subState == SUBSSTATES.STATS_CAREER) {
								gc.showLeaderBoard(Constants.kC_SCORE);
							} else if (MainActivity.this.subState == SUBSSTATES.STATS_TOURNMAMENT) {
								gc.showLeaderBoard(Constants.kT_SCORE);
							} else {
								gc.showLeaderBoard(Constants.kA_ARCADE);
							}
						}
					}
				});

				ImageButton renderButtonGCBtn2 = (ImageButton) findViewById(R.id.gc2_button);
				renderButtonGCBtn2.setVisibility(View.VISIBLE);
				renderButtonGCBtn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						if (!Utils.connectedToInternet(MainActivity.this)) {
							GameAlertDialogs alert = new GameAlertDialogs(MainActivity.this,
									MainActivity.this);
							alert.createOKDialog(getResources().getString(
									R.string.NotConnectedAlertMessageKey));

						} else {
							gc.showAchievements();
						}
					}
				});
			} else {
				showAds();
				ImageButton renderButtonGC = (ImageButton) findViewById(R.id.gc_button);
				renderButtonGC.setVisibility(View.INVISIBLE);
				ImageButton renderButtonGCBtn2 = (ImageButton) findViewById(R.id.gc2_button);
				renderButtonGCBtn2.setVisibility(View.INVISIBLE);
			}
			ImageButton renderButtonReturn = (ImageButton) findViewById(R.id.gomainmenu_button);
			renderButtonReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});

			ImageButton renderButtonMail = (ImageButton) findViewById(R.id.email_button);
			renderButtonMail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					trackCAFIssue();
					SendingMail sm = new SendingMail(MainActivity.this);
					sm.launchMailApp();
				}
			});

			// Clearing scores asks first; onYesPressed with ALERT_CLEAR does the clearing and
			// switches to the arcade board.
			Button renderButtonClear = (Button) findViewById(R.id.clear_button);
			renderButtonClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					alert = new GameAlertDialogs(MainActivity.this,
							MainActivity.this);
					int resIndex = getResources().getIdentifier(
							"ClearScoresAlertMessageKey", "string",
							"com.solmezo.tennis");
					mAlertState = ALERT_CLEAR;
					alert.createOKCancelDialog(getResources().getString(
							resIndex), getResources().getString(
							R.string.MenuOkButton));
				}
			});

			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");
			TextView clearButtonTv = (TextView) findViewById(R.id.clear_textview);
			clearButtonTv.setTypeface(font);
			clearButtonTv.setTextSize(Constants.CAPTION_SIZE + 3);

			// Fills the web view with the board matching the sub-state; any other sub-state leaves
			// the screen as inflated.
			switch (subState) {
			case STATS_CAREER:
				setupCareerStats();
				break;
			case STATS_TOURNMAMENT:
				setupTournamentStats();
				break;
			case STATS_ARCADE:
				setupArcadeStats();
				break;
			default:
				break;
			}
		}
		// Team, ladder and paddle pickers share these two states and are told apart by subState.
		if ((state == MENUSTATE.SELECT_A_TEAM)
				|| (state == MENUSTATE.TOURNAMENT_PLAYING)) {
			if (subState == SUBSSTATES.SELECT_A_TEAM) {
				TextView flagselectiontv = (TextView) findViewById(R.id.flagselectioncaption);
				int resIndex = getResources().getIdentifier(
						"SelectAnOpponentKey", "string",
						"com.solmezo.tennis");
				// The caption asks for an opponent by default and for the player's own team in
				// tournament mode.
				if (mode == Constants.GAMEMODE.GAME_TOURNAMENT) {
					resIndex = getResources().getIdentifier(
							"SelectATeamHeaderKey", "string",
							"com.solmezo.tennis");
				}
				Typeface font = Typefaces.get(
						MainActivity.this.getApplicationContext(),
						"Waukegan_LDO_Extended_Black");
				flagselectiontv.setTypeface(font);
				flagselectiontv.setTextSize(Constants.CAPTION_SIZE);
				flagselectiontv.setText(getResources().getString(resIndex));

				initTournament();
			}
			// The ladder view hides the banner; the paddle picker shows it.
			if (subState == SUBSSTATES.LADDERS) {
				hideAds();
				if (MainActivity.ladders != null) {
					initLadderElements();
				}

			}
			if (subState == SUBSSTATES.SELECT_A_PADDLE) {
				showAds();
				initPaddleSelect();

			}
		}
		if (state == MENUSTATE.SELECT_A_GAME) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");

			// The trial layout has no head-to-head text, so its modes text takes the font instead,
			// after its two placeholders are filled with 20 and 8.
			TextView playh2h_tv = null;
			if (Utils.isPurchased(this)) {
				playh2h_tv = (TextView) findViewById(R.id.playh2h_textview);
			} else {
				playh2h_tv = (TextView) findViewById(R.id.modes_textview);
				String modesStr = playh2h_tv.getText().toString();
				modesStr = modesStr.replace("**NN**", String.valueOf(20));
				modesStr = modesStr.replace("**NNN**", String.valueOf(8));
				playh2h_tv.setText(modesStr);
			}

			playh2h_tv.setTypeface(font);
			playh2h_tv.setTextSize(Constants.CAPTION_SIZE);

			if (Utils.isPurchased(this)) {
				TextView playArcade_tv = (TextView) findViewById(R.id.playarcade_textview);
				playArcade_tv.setTypeface(font);
				playArcade_tv.setTextSize(Constants.CAPTION_SIZE);
			}

			TextView playTourn_tv = (TextView) findViewById(R.id.playtourn_textview);
			playTourn_tv.setTypeface(font);
			playTourn_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView buyfull_tv = null;
			if (Utils.isPurchased(MainActivity.this))
				buyfull_tv = (TextView) findViewById(R.id.playcareeer_textview);
			else
				buyfull_tv = (TextView) findViewById(R.id.buyfull_textview);
			buyfull_tv.setTypeface(font);
			buyfull_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView menuback_textview = (TextView) findViewById(R.id.menuback_textview);
			menuback_textview.setTypeface(font);
			menuback_textview.setTextSize(Constants.CAPTION_SIZE);

			TextView selectgame_caption = (TextView) findViewById(R.id.selectgame_caption);
			selectgame_caption.setTypeface(font);
			selectgame_caption.setTextSize(Constants.CAPTION_SIZE);

			// Career and arcade exist only in the purchased layout. Career goes to the team
			// picker; arcade skips it and goes straight to the paddles, with preSubState NONE.
			if (Utils.isPurchased(MainActivity.this)) {
				ImageButton buttonCareer = (ImageButton) findViewById(R.id.playcareer_button);
				buttonCareer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.this.mode = Constants.GAMEMODE.GAME_CAREER;
						MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
						MainActivity.this.subState = SUBSSTATES.SELECT_A_TEAM;
						MainActivity.this.preSubState = SUBSSTATES.SELECT_A_GAME;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					}
				});

			}
			if (Utils.isPurchased(MainActivity.this)) {
				ImageButton buttonArcade = (ImageButton) findViewById(R.id.playarcade_button);
				buttonArcade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
						MainActivity.this.subState = SUBSSTATES.SELECT_A_PADDLE;
						MainActivity.this.preSubState = SUBSSTATES.NONE;
						MainActivity.this.mode = Constants.GAMEMODE.GAME_ARCADE;

						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					}
				});
			}
			ImageButton buttonTourn = (ImageButton) findViewById(R.id.playtournament_button);
			buttonTourn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.mode = Constants.GAMEMODE.GAME_TOURNAMENT;
					MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
					MainActivity.this.preSubState = SUBSSTATES.SELECT_A_GAME;
					// Purchased tournaments start at the team picker; the trial fixes the team to
					// 1 and starts a ladder at once.
					if (Utils.isPurchased(MainActivity.this)) {
						MainActivity.this.subState = SUBSSTATES.SELECT_A_TEAM;
					} else {
						MainActivity.this.my_team = 1;
						ladders = new LadderInfo(my_team, MainActivity.this);
						MainActivity.this.subState = SUBSSTATES.LADDERS;
					}
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});
			if (Utils.isPurchased(MainActivity.this)) {
				ImageButton buttonH2H = (ImageButton) findViewById(R.id.playh2h_button);
				buttonH2H.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						// Head-to-head launches the game at once with team and paddle indices 0,
						// skipping every picker.
						MainActivity.this.mode = Constants.GAMEMODE.GAME_H2H;
						Intent intent = new Intent(MainActivity.this,
								WCTT.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("com.solmezo.wctt.TAppStates", WCTT.TAppStates.Game);
						intent.putExtra("com.solmezo.wctt.Constants.GAMEMODE", mode);
						intent.putExtra("state_game", Constants.GAME_STATE_NEW_GAME);
						intent.putExtra("paddleindex", 0);
						intent.putExtra("oppTeam", 0);
						intent.putExtra("myTeam", 0);
						my_paddle = 0;

						startActivity(intent);
					}
				});
			}
			ImageButton backbutton = (ImageButton) findViewById(R.id.menuback_button);
			backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});
			if (!Utils.isPurchased(MainActivity.this)) {
				// Trial only. Opening the get-full-version screen records SELECT_A_GAME in
				// menuPrevToTapjoy so that Back there returns here; offline, a notice is shown
				// instead.
				ImageButton buybutton = (ImageButton) findViewById(R.id.buyfull_button);
				buybutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.connectedToInternet(MainActivity.this)) {
							playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
							hideAds();
							MainActivity.this.state = MENUSTATE.GETAFULLVERSIONFIRSTMENU;
							MainActivity.menuPrevToTapjoy = MENUSTATE.SELECT_A_GAME;
							trackSMPBUY();
							AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
						} else {
							GameAlertDialogs alert = new GameAlertDialogs(
									MainActivity.this, MainActivity.this);
							alert.createOKDialog(getResources().getString(
									R.string.NotConnectedAlertMessageKey));
						}
					}
				});
			}
		}
		// Help screen. The web view is placed with help margins and loads the full or trial HTML
		// asset named by a string resource, with **VERSION** replaced by Constants.VERSION, over a
		// transparent background.
		if (state == MENUSTATE.HELPINFO) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");

			TextView HelpCaption = (TextView) findViewById(R.id.helpCaption);
			HelpCaption.setTypeface(font);
			HelpCaption.setTextSize(Constants.CAPTION_SIZE + 3);

			TextView back_textview = (TextView) findViewById(R.id.helpback_textview);
			back_textview.setTypeface(font);
			back_textview.setTextSize(Constants.CAPTION_SIZE + 3);

			constructWebView(true);

			String fileId = null;

			if (Utils.isPurchased(this)) {
				int resIndex = getResources().getIdentifier(
						"infoTextFullKeyXML", "string",
						"com.solmezo.tennis");
				fileId = getResources().getString(resIndex);
			} else {
				int resIndex = getResources().getIdentifier(
						"infoTextLiteKeyXML", "string",
						"com.solmezo.tennis");
				fileId = getResources().getString(resIndex);
			}

			String txt = Utils.ReadFromAssetFile(this, fileId);
			txt = txt.replace("**VERSION**", Constants.VERSION);
			mWebView.loadDataWithBaseURL("file:///android_asset/", txt,
					"text/html", "utf-8", "");
			mWebView.setBackgroundColor(0x00000000);
			ImageButton backbutton = (ImageButton) findViewById(R.id.helpback_button);
			backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ignores the tap once state has already moved to MAINMENU, so a second tap
					// does not start another slide.
					if (MainActivity.this.state != MENUSTATE.MAINMENU) {
						MainActivity.this.state = MENUSTATE.MAINMENU;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					}
				}
			});
		}
		// Points-unlock screen. It shows the current balance and how many more points are needed,
		// max(0, 5000 - balance), so a balance of 3200 shows 1800 and 6000 shows 0. The points
		// callbacks rerun initMenu while this screen is up, refreshing both numbers.
		if (state == MENUSTATE.GETAFULLVERSIONUNLOCKMENU) {
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");

			TextView titleTv = (TextView) findViewById(R.id.getfullTitle);
			titleTv.setTypeface(font);
			titleTv.setTextSize(Constants.CAPTION_SIZE + 6);

			TextView youhaveTv = (TextView) findViewById(R.id.youhavetext);
			youhaveTv.setTypeface(font);
			youhaveTv.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView coinsValueTv = (TextView) findViewById(R.id.coinsValueText);
			coinsValueTv.setTypeface(font);
			coinsValueTv.setTextSize(Constants.CAPTION_SIZE + 4);
			coinsValueTv.setText(String.valueOf(tapjoytEarnedPoints));

			TextView coinsTv = (TextView) findViewById(R.id.coinsText);
			coinsTv.setTypeface(font);
			coinsTv.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView getmoreCoinsTv = (TextView) findViewById(R.id.getmoreCoinsText);
			getmoreCoinsTv.setTypeface(font);
			getmoreCoinsTv.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView getCoinsButtonTv = (TextView) findViewById(R.id.getcoins_textview);
			getCoinsButtonTv.setTypeface(font);
			getCoinsButtonTv.setTextSize(Constants.CAPTION_SIZE + 3);

			TextView backButtonTv = (TextView) findViewById(R.id.backbutton_textview);
			backButtonTv.setTypeface(font);
			backButtonTv.setTextSize(Constants.CAPTION_SIZE + 3);

			TextView youneedCoinsTv = (TextView) findViewById(R.id.youneedcoins_textview);
			youneedCoinsTv.setTypeface(font);
			youneedCoinsTv.setTextSize(Constants.CAPTION_SIZE + 2);

			String youneedStr = getResources().getString(R.string.YouNeedCoinsInfoKey);
			youneedStr = youneedStr.replace("**NN**", String
					.valueOf(Math.max(0, 5000 - tapjoytEarnedPoints)));
			youneedCoinsTv.setText(youneedStr);

			ImageButton backbutton = (ImageButton) findViewById(R.id.back_button);
			backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.state = MENUSTATE.GETAFULLVERSIONFIRSTMENU;
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));

				}
			});

			ImageButton getCoins = (ImageButton) findViewById(R.id.getcoins_button);
			getCoins.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					// Opens the offer list; points earned there come back through earnedTapPoints
					// and getUpdatePoints.
					TapjoyConnect.getTapjoyConnectInstance().showOffers();
				}
			});

		}
		// Get-full-version screen offering a purchase or a points unlock. menuPrevToTapjoy, set by
		// whichever screen opened it, picks the tracking event and where Back returns.
		if (state == MENUSTATE.GETAFULLVERSIONFIRSTMENU) {
			hideAds();
			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");

			TextView back_textview = (TextView) findViewById(R.id.back_textview);
			back_textview.setTypeface(font);
			back_textview.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView buy_textview = (TextView) findViewById(R.id.buy_textview);
			buy_textview.setTypeface(font);
			buy_textview.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView unlock_textview = (TextView) findViewById(R.id.unlock_textview);
			unlock_textview.setTypeface(font);
			unlock_textview.setTextSize(Constants.CAPTION_SIZE + 2);

			TextView buylabel_1_tv = (TextView) findViewById(R.id.buylabel1_textview);
			buylabel_1_tv.setTypeface(font);
			buylabel_1_tv.setTextSize(Constants.CAPTION_SIZE + 1);

			TextView unlocklabel_1_tv = (TextView) findViewById(R.id.unlocklabel1_textview);
			unlocklabel_1_tv.setTypeface(font);
			unlocklabel_1_tv.setTextSize(Constants.CAPTION_SIZE + 1);

			TextView buylabel_2_tv = (TextView) findViewById(R.id.buylabel2_textview);
			buylabel_2_tv.setTypeface(font);
			buylabel_2_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView unlocklabel_2_tv = (TextView) findViewById(R.id.unlocklabel2_textview);
			unlocklabel_2_tv.setTypeface(font);
			unlocklabel_2_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView unlocklabel_3_tv = (TextView) findViewById(R.id.unlocklabel3_textview);
			unlocklabel_3_tv.setTypeface(font);
			unlocklabel_3_tv.setTextSize(Constants.CAPTION_SIZE);

			ImageButton buybutton = (ImageButton) findViewById(R.id.buy_button);
			buybutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.connectedToInternet(MainActivity.this)) {
						if (menuPrevToTapjoy == MENUSTATE.SELECT_A_GAME)
							MainActivity.this.trackSMTBUY("BUY");
						if (menuPrevToTapjoy == MENUSTATE.BUYFULLMENU)
							MainActivity.this.trackSMTUBUY("BUY");
						// The purchase result arrives through onPurchaseStateChanged, which
						// unlocks the game on PURCHASED.
						MainActivity.this
								.requestPurchase(ANDROID_MARKET_ITEM);
					} else {
						GameAlertDialogs alert = new GameAlertDialogs(
								MainActivity.this.getApplicationContext(),
								MainActivity.this);
						alert.createOKDialog(getResources().getString(
								R.string.NotConnectedAlertMessageKey));
					}
				}
			});

			ImageButton unlockbutton = (ImageButton) findViewById(R.id.unlock_button);
			unlockbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuPrevToTapjoy == MENUSTATE.SELECT_A_GAME)
						MainActivity.this.trackSMTBUY("UPGRADE");
					if (menuPrevToTapjoy == MENUSTATE.BUYFULLMENU)
						MainActivity.this.trackSMTUBUY("UPGRADE");
					// With at least 5000 points, exactly 5000 are spent and getSpendPointsResponse
					// unlocks the game. With fewer, such as 4999, the user is sent to the unlock
					// screen showing the shortfall.
					if (tapjoytEarnedPoints >= 5000)
						TapjoyConnect.getTapjoyConnectInstance()
								.spendTapPoints(5000, MainActivity.this);
					else {
						MainActivity.this.state = MENUSTATE.GETAFULLVERSIONUNLOCKMENU;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));

					}
				}
			});
			ImageButton backbutton = (ImageButton) findViewById(R.id.back_button);
			backbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back returns to the screen that opened this one; returning to game selection
					// also restores the banner and fades the title art back in over 1000 ms.
					MainActivity.this.state = menuPrevToTapjoy;
					if (MainActivity.this.state == MENUSTATE.SELECT_A_GAME) {
						showAds();
						MainActivity.this.subState = SUBSSTATES.SELECT_A_GAME;
						MainActivity.this.preSubState = SUBSSTATES.NONE;
						UnhideBallAndPaddle(1000);
					}
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
			});
		}
		// Upsell screen reached from trial tournament results. Continue goes to the ladder while a
		// tournament is still running, and to the tournament board once ladders is null.
		if (state == MENUSTATE.BUYFULLMENU) {

			hideAds();
			ImageButton continuebutton = (ImageButton) findViewById(R.id.buyfullcontinue_button);
			continuebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (MainActivity.ladders == null) {
						MainActivity.this.state = MENUSTATE.SCORESMENU;
						MainActivity.this.subState = SUBSSTATES.STATS_TOURNMAMENT;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					} else {
						MainActivity.this.mode = Constants.GAMEMODE.GAME_TOURNAMENT;
						MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
						MainActivity.this.subState = SUBSSTATES.LADDERS;
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					}
				}
			});
			// Same flow as the trial buy button on the game-selection screen, but it records
			// BUYFULLMENU as the screen to return to.
			ImageButton buybutton = (ImageButton) findViewById(R.id.buyfull_button);
			buybutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.connectedToInternet(MainActivity.this)) {
						playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
						hideAds();
						MainActivity.this.state = MENUSTATE.GETAFULLVERSIONFIRSTMENU;
						MainActivity.menuPrevToTapjoy = MENUSTATE.BUYFULLMENU;
						// for flurry
						trackSMPUBUY();
						AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					} else {
						GameAlertDialogs alert = new GameAlertDialogs(
								MainActivity.this, MainActivity.this);
						alert.createOKDialog(getResources().getString(
								R.string.NotConnectedAlertMessageKey));
					}
				}
			});

			// The layout's **NN** placeholders are filled in code: 20 in the second upsell line
			// and 8 in the third.
			TextView upsellTextview2 = (TextView) findViewById(R.id.upsellLine2Text);
			String phraseStr2 = upsellTextview2.getText().toString();
			phraseStr2 = phraseStr2.replace("**NN**",
					String.valueOf(20));
			upsellTextview2.setText(phraseStr2);

			TextView upsellTextview3 = (TextView) findViewById(R.id.upsellLine3Text);
			phraseStr2 = upsellTextview3.getText().toString();
			phraseStr2 = phraseStr2.replace("**NN**",
					String.valueOf(8));
			upsellTextview3.setText(phraseStr2);

			Typeface font = Typefaces.get(
					MainActivity.this.getApplicationContext(),
					"Waukegan_LDO_Extended_Black");

			TextView continue_tv = (TextView) findViewById(R.id.buyfullcontinue_textview);
			continue_tv.setTypeface(font);
			continue_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView buyfull_tv = (TextView) findViewById(R.id.buyfull_textview);
			buyfull_tv.setTypeface(font);
			buyfull_tv.setTextSize(Constants.CAPTION_SIZE);

			TextView upsellTextview1 = (TextView) findViewById(R.id.upsellLine1Text);
			upsellTextview1.setTypeface(font);
			upsellTextview1.setTextSize(Constants.CAPTION_SIZE + 1);

			TextView upsellTextview1_career = (TextView) findViewById(R.id.upsellLine1CareerText);
			upsellTextview1_career.setTypeface(font);
			upsellTextview1_career.setTextSize(Constants.CAPTION_SIZE);

			TextView upsellTextview1_tourn = (TextView) findViewById(R.id.upsellLine1TournText);
			upsellTextview1_tourn.setTypeface(font);
			upsellTextview1_tourn.setTextSize(Constants.CAPTION_SIZE);

			TextView upsellTextview1_h2h = (TextView) findViewById(R.id.upsellLine1H2HText);
			upsellTextview1_h2h.setTypeface(font);
			upsellTextview1_h2h.setTextSize(Constants.CAPTION_SIZE);

			TextView upsellTextview1_arcade = (TextView) findViewById(R.id.upsellLine1ArcadeText);
			upsellTextview1_arcade.setTypeface(font);
			upsellTextview1_arcade.setTextSize(Constants.CAPTION_SIZE);

			upsellTextview2.setTypeface(font);
			upsellTextview2.setTextSize(Constants.CAPTION_SIZE + 1);

			upsellTextview2.setTypeface(font);
			upsellTextview2.setTextSize(Constants.CAPTION_SIZE + 1);

			upsellTextview3.setTypeface(font);
			upsellTextview3.setTextSize(Constants.CAPTION_SIZE + 1);

			TextView upsellTextview4 = (TextView) findViewById(R.id.upsellLine4Text);
			upsellTextview4.setTypeface(font);
			upsellTextview4.setTextSize(Constants.CAPTION_SIZE + 1);

			TextView tv = (TextView) findViewById(R.id.buyFullCaption);
			tv.setTypeface(font);
			tv.setTextSize(Constants.CAPTION_SIZE + 3);

		}
	}

	private void UnhideBallAndPaddle(long duration) {
		try {
			AlphaAnimation inAlphaAnimation = new AlphaAnimation(0f, 1.0f);
			ImageView ballView = (ImageView) findViewById(R.id.titleAnimationBall);
			ImageView paddleView = (ImageView) findViewById(R.id.titleAnimationPaddle);
			TextView copyrightText = (TextView) findViewById(R.id.copyright);
			inAlphaAnimation.setDuration(duration);
			if (ballView.getAnimation() != null) {
				ballView.startAnimation(inAlphaAnimation);
				paddleView.startAnimation(inAlphaAnimation);
				TranslateAnimation translateToBottom = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, +1.2f, Animation.RELATIVE_TO_SELF,
						0);
				translateToBottom.setDuration(duration);
				translateToBottom.setFillAfter(true);
				copyrightText.startAnimation(translateToBottom);
			}
		} catch (NullPointerException npException) {
			return;
		}
	}

	/**
	 * Back is handled per state, and any other key goes to the superclass. Every Back is consumed,
	 * mostly by sliding to the previous screen; on the main menu it exits through WCTT.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A Back pressed during a menu slide is consumed and ignored.
			if (mMenuAnimationInProgress) {
				return true;
			}
			switch (state) {
			case MAINMENU:
				SharedPreferences soundPref = getSharedPreferences(
						"SoundfxPref", MODE_PRIVATE);
				// Exiting turns both sound preferences back on and clears any chosen music file,
				// then asks WCTT to exit and finishes this activity.
				soundPref.edit().putBoolean("MusicfxPref_On", true)
						.putBoolean("SoundfxPref_On", true).commit();
				Utils.storeMusicFilePath(Uri.parse(""), this);
				Intent intent = new Intent(this, WCTT.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("com.solmezo.wctt.TAppStates", WCTT.TAppStates.Exit);
				this.startActivity(intent);
				finish();
				intercepted = true;
				break;
			case HELPINFO:
				state = MENUSTATE.MAINMENU;
				try {
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				} catch (NullPointerException npException) {
					Log.e("MainActivity", "onKeyDown " + MENUSTATE.HELPINFO);
				}
				intercepted = true;
				break;
			case OPTIONSMENU:
				state = MENUSTATE.MAINMENU;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercepted = true;
				break;
			case SCORESMENU:
				state = MENUSTATE.MAINMENU;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercepted = true;
				break;
			case SELECT_A_GAME:
				state = MENUSTATE.MAINMENU;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercepted = true;
				break;
			case SELECT_A_TEAM:
				// The ladder screen ignores Back; its next button is the only way on.
				if (subState == SUBSSTATES.LADDERS) {
					intercepted = true;
					break;
				}
				if (subState == SUBSSTATES.SELECT_A_TEAM) {
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					state = MENUSTATE.SELECT_A_GAME;
					preSubState = SUBSSTATES.SELECT_A_TEAM;
				}
				// Back from the paddle picker goes to the ladder in tournaments, the team picker
				// in career and game selection in arcade, the same targets as the picker's own
				// back button.
				if (subState == SUBSSTATES.SELECT_A_PADDLE) {
					preSubState = SUBSSTATES.SELECT_A_PADDLE;
					if (mode == Constants.GAMEMODE.GAME_TOURNAMENT) {
						subState = SUBSSTATES.LADDERS;
						state = MENUSTATE.SELECT_A_TEAM;
					}
					if (mode == Constants.GAMEMODE.GAME_CAREER) {
						subState = SUBSSTATES.SELECT_A_TEAM;
						state = MENUSTATE.SELECT_A_TEAM;
					}
					if (mode == Constants.GAMEMODE.GAME_ARCADE) {
						subState = SUBSSTATES.NONE;
						state = MENUSTATE.SELECT_A_GAME;
					}
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				}
				intercepted = true;
				break;
			case TOURNAMENT_PLAYING:
				// Back is consumed with no effect while the ladder round is below 4, so at round 2
				// nothing happens and at round 4 the user returns to the main menu. With no
				// ladder, Back also returns to the main menu.
				if (ladders != null)
					if (ladders.getRound() < 4) {
						return true;
					}
				state = MENUSTATE.MAINMENU;
				try {
					mSndService.stopBackgroundSounds();
				} catch (NullPointerException npException) {
				}
				try {
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				} catch (NullPointerException npException) {
					// If the slide throws, the state is put back so that screen and state stay in
					// step.
					state = MENUSTATE.TOURNAMENT_PLAYING;
				}
				intercepted = true;
				break;
			case PAUSED:
			case BUYFULLMENU:
			case SUBMITSCORE:
				intercepted = true;
				break;
			case GETAFULLVERSIONFIRSTMENU:
				state = menuPrevToTapjoy;
				if (state == MENUSTATE.SELECT_A_GAME) {
					subState = SUBSSTATES.SELECT_A_GAME;
					preSubState = SUBSSTATES.NONE;
					UnhideBallAndPaddle(1000);
				}
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercepted = true;
				break;
			case GETAFULLVERSIONUNLOCKMENU:
				state = MENUSTATE.GETAFULLVERSIONFIRSTMENU;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercepted = true;
				break;
			default:
				intercepted = true;
				break;
			}
		} else {
			intercepted = super.onKeyDown(keyCode, event);
		}
		return intercepted;
	}

	/**
	 * Results from WCTT arrive as a state_menu code plus extras. The blocks below run in order,
	 * and one block may rewrite menu_state for a later one, as the arcade block does.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Constants.DEBUG) {
			Log.d("MainActivity", "onNewIntent");
		}
		// ignore intents relaunched from history
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)
		{
			int menu_state = intent.getIntExtra("state_menu", Constants.MENU_STATE_INVALID);
			if (Constants.MENU_STATE_ARCADE == menu_state) {
				// The arcade score is kept in Stats.lastAcrcadeScore. A qualifying score opens the
				// name-entry screen at once; otherwise menu_state becomes MENU_STATE_SCORE, so the
				// block further down shows the arcade board.
				int scores = intent.getIntExtra("arcade_mypoints", 0);
				Stats.lastAcrcadeScore = scores;
				Stats stats = new Stats(this, gc);
				if (stats.ifCanSumbittScoreforArcade(scores)) {
					state = MENUSTATE.SUBMITSCORE;
					ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
					menuParent.removeAllViews();
					LayoutInflater.from(this).inflate(R.layout.submitscore,
							menuParent);
					RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
					AnimationScrollMenuLeft(rootlayout);

				} else {
					menu_state = Constants.MENU_STATE_SCORE;
				}
			}
			// A finished tournament match saves its stats with the current round and, on a win,
			// advances the ladder, passing true for any non-zero tournResults. With no ladder, the
			// NullPointerException is logged and the screen choice below still runs.
			if (Constants.MENU_STATE_TOURNAMENT == menu_state) {
				mode = Constants.GAMEMODE.GAME_TOURNAMENT;
				state = MENUSTATE.TOURNAMENT_PLAYING;
				boolean tournWin = intent.getBooleanExtra("tournWin",
						false);
				int teamIndex = intent
						.getIntExtra("myteamindex", -1);
				int myscore = intent.getIntExtra("mypoints", -1);
				int opponentscore = intent.getIntExtra("hispoints", -1);
				int tournResults = intent.getIntExtra("tournResults", -1); 
				try {
					Stats stats = new Stats(this, gc);

					stats.saveTournStats(teamIndex, tournWin, myscore,
							opponentscore,
							ladders.getRound());
					if (tournWin)
						ladders.incrementRound(tournResults!=0); 
				}
				catch (NullPointerException npException) {
					Log.e("MainActivity",
							" ladders increment has failed ", npException);
				}
				// Purchased: a loss ends the tournament and selects the tournament board, which
				// the following onResume builds; a win rebuilds the ladder here at once.
				if (Utils.isPurchased(this)) {
					if (!tournWin) {
						ladders = null;
						state = MENUSTATE.SCORESMENU;
						subState = SUBSSTATES.STATS_TOURNMAMENT;
					} else {
						subState = SUBSSTATES.LADDERS;
						ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
						menuParent.removeAllViews();
						LayoutInflater.from(this).inflate(R.layout.ladders,
								menuParent);
						if (MainActivity.ladders != null) {
							initLadderElements();
						}
					}
				} else {
					// Trial: a loss ends the tournament and aims for the upsell screen. When
					// online with an interstitial loaded, the ad is displayed with interstitial_2
					// set, so its close callback picks the screen. Otherwise the state becomes
					// BUYFULLMENU even after a win, and its continue button leads back to the
					// ladder while ladders is still set.
					if (!tournWin) {
						ladders = null;
						state = MENUSTATE.BUYFULLMENU;
					}
					if ((Utils.connectedToInternet(this))
							&& (MainActivity.doHaveInterstitial)) {						
						interstitial_2 = true;
						subState = SUBSSTATES.LADDERS;
						hideAds();
						adMarvelInterstitialAds.displayInterstitial(this,
								interSdkNetwork, interKey, interAdMarvelAd);
					} else {
						state = MENUSTATE.BUYFULLMENU; 
						adMarvelInterstitialAds.requestNewInterstitialAd(
								this, getTargetParams(), "YOUR_ADMARVEL_PARTNER_ID",
								"YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
					}
				}
			}
			// Opens the pause menu directly, slides it in and fades the title art back in.
			if (Constants.MENU_STATE_PAUSE == menu_state) {
				ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
				menuParent.removeAllViews();
                LayoutInflater.from(MainActivity.this).inflate(R.layout.pausedmenu,
                            menuParent);
				state = MENUSTATE.PAUSED;
				RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
				AnimationScrollMenuLeft(rootlayout);
				UnhideBallAndPaddle(1000);
			}
			// Only the state changes here; the scores screen is built when RestoreFromBackground
			// next runs.
			if (Constants.MENU_STATE_CAREER == menu_state) {
				state = MENUSTATE.SCORESMENU;
				subState = SUBSSTATES.STATS_CAREER;

			}
			if (Constants.MENU_STATE_MAINMENU == menu_state) {
				state = MENUSTATE.MAINMENU;
				UnhideBallAndPaddle(0);

			}
			// Also reached from the arcade block when the score does not qualify; the arcade board
			// is built here.
			if (Constants.MENU_STATE_SCORE == menu_state) {
				state = MENUSTATE.SCORESMENU;
				subState = SUBSSTATES.STATS_ARCADE;
				RestoreFromBackground();
			}

			// MENU_STATE_START with a post-match interstitial pending routes like the ad's close
			// callback: no ladder leads to the tournament board, and a live ladder leads back to
			// the ladder view.
			if ((interstitial_2) && (Constants.MENU_STATE_START == menu_state)) {
				interstitial_2 = false;
				if (MainActivity.ladders == null) {
					state = MENUSTATE.SCORESMENU;
					subState = SUBSSTATES.STATS_TOURNMAMENT;
				} else {
					mode = Constants.GAMEMODE.GAME_TOURNAMENT;
					state = MENUSTATE.SELECT_A_TEAM;
					subState = SUBSSTATES.LADDERS;
				}
			}
		}
	}

	/**
	 * Rebuilds the panel for the current state without a slide-out. Most branches clear
	 * main_menu_parent, inflate the layout and slide it in with AnimationScrollMenuLeft, which
	 * runs initMenu. The checks are independent ifs, so SELECT_A_TEAM is visited twice: first for
	 * the team and ladder pickers, later for the paddle picker. Every call also restarts the
	 * achievement poll.
	 */
	private void RestoreFromBackground() {
		if (state == MENUSTATE.SCORESMENU) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			if (Utils.isPurchased(this))
				LayoutInflater.from(this).inflate(R.layout.scores, menuParent);
			else
				LayoutInflater.from(this).inflate(R.layout.scores_trial,
																					menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}

		scheduleAchievementTimeThread();

		if (state == MENUSTATE.SUBMITSCORE) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.submitscore, menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}
		// onPause sets titleAnimation to null, so a new one is built before the frame chain
		// restarts.
		if (state == MENUSTATE.INTRO) {
			if (titleAnimation == null)
				titleAnimation = new TitleAnimation(this);
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		if (state == MENUSTATE.MAINMENU) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.mainmenu_1, menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}
		if (state == MENUSTATE.OPTIONSMENU) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.optionsmenu, menuParent);
			// These two screens are wired with initMenu directly and appear without a slide.
			try {
				initMenu();
			}
			catch (NullPointerException npException) {
			}
		}
		if (state == MENUSTATE.PAUSED) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(MainActivity.this).inflate(R.layout.pausedmenu,
					menuParent);
			state = MENUSTATE.PAUSED;
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
			UnhideBallAndPaddle(1000);
		}
		if (state == MENUSTATE.SELECT_A_GAME) {
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			if (Utils.isPurchased(this))
				LayoutInflater.from(this).inflate(R.layout.selectagame, menuParent);
			else
				LayoutInflater.from(this).inflate(R.layout.selectagame_trial, 
																					menuParent);
			try {
				initMenu();
			}
			catch (NullPointerException npException) {
			}
		}
		if (state == MENUSTATE.SELECT_A_TEAM) {
			if (subState == SUBSSTATES.SELECT_A_TEAM) {
				ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
				menuParent.removeAllViews();
				if (Utils.isPurchased(this))
					LayoutInflater.from(this)
							.inflate(R.layout.selectflag, menuParent);
				else
					LayoutInflater.from(this).inflate(
							R.layout.selectflag_trial, menuParent);
				// The caption set here is the opponent prompt in every mode.
				TextView flagselectiontv = (TextView) findViewById(R.id.flagselectioncaption);
				int resIndex = getResources().getIdentifier(
						"SelectAnOpponentKey", "string",
						"com.solmezo.tennis");
				Typeface font = Typefaces.get(
						MainActivity.this.getApplicationContext(),
						"Waukegan_LDO_Extended_Black");
				flagselectiontv.setTypeface(font);
				flagselectiontv.setTextSize(Constants.CAPTION_SIZE);
				flagselectiontv.setText(getResources().getString(resIndex));

				initTournament();
			}
			if (subState == SUBSSTATES.LADDERS) {
				ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
				menuParent.removeAllViews();
				LayoutInflater.from(this).inflate(R.layout.ladders, menuParent);
				hideAds();
				// Building the ladder screen ends any post-match interstitial routing.
				interstitial_2 = false;
				if (MainActivity.ladders != null) {
					initLadderElements();
				}
			}
		}
		if (state == MENUSTATE.TOURNAMENT_PLAYING) {
			if (subState == SUBSSTATES.LADDERS) {
				interstitial_2 = false;
				hideAds();
				ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
				removeAllViews(menuParent);
				// After the old views are stripped, a collection is requested and the UI thread
				// sleeps 100 ms before the ladder layout is inflated.
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
				LayoutInflater.from(this).inflate(R.layout.ladders, menuParent);
				if (MainActivity.ladders != null) {
					initLadderElements();
				}
			}
		}
		if (state == MENUSTATE.SELECT_A_TEAM) {
			if (subState == SUBSSTATES.SELECT_A_PADDLE) {
				ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
				menuParent.removeAllViews();
				if (Utils.isPurchased(this))
					LayoutInflater.from(this).inflate(R.layout.selectpaddle,
							menuParent);
				else
					LayoutInflater.from(this).inflate(
							R.layout.selectpaddle_trial, menuParent);
				initPaddleSelect();
			}
		}
		// initHelpInfo inflates the help layout and slides it in by itself.
		if (state == MENUSTATE.HELPINFO) {
			initHelpInfo();
		}
		if (state == MENUSTATE.BUYFULLMENU) {
			hidePaddleAndBall(0);
			hideAds();
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.buyfull, menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}
		if (state == MENUSTATE.GETAFULLVERSIONFIRSTMENU) {
			hideAds();
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.getfullversionmenu,
					menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}
		if (state == MENUSTATE.GETAFULLVERSIONUNLOCKMENU) {
			hideAds();
			ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
			menuParent.removeAllViews();
			LayoutInflater.from(this).inflate(R.layout.tapjoyunlockmenu,
					menuParent);
			RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
			AnimationScrollMenuLeft(rootlayout);
		}

		TextView copyright_txt = (TextView) findViewById(R.id.copyright);
		if (copyright_txt != null) {
			copyright_txt.setText(getResources().getString(
					R.string.CopyrightKey));
		}

	}

	/**
	 * Wires the paddle picker. Each of the Constants.kNumPaddles buttons carries its index as a
	 * tag and launches a new WCTT game with that paddle and the current teams; locked paddles show
	 * a lock image and cannot be tapped. framePaddles holds ten ids, so kNumPaddles must not
	 * exceed ten.
	 */
	private void initPaddleSelect() {
		int[] framePaddles = { R.id.paddle0, R.id.paddle1, R.id.paddle2,
				R.id.paddle3, R.id.paddle4, R.id.paddle5, R.id.paddle6,
				R.id.paddle7, R.id.paddle8, R.id.paddle9 };
		ImageButton backButton = (ImageButton) findViewById(R.id.paddlesback_button);
		// Same per-mode back targets that onKeyDown uses for this picker.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.this.mode == Constants.GAMEMODE.GAME_TOURNAMENT) {
					MainActivity.this.preSubState = SUBSSTATES.SELECT_A_PADDLE;
					MainActivity.this.subState = SUBSSTATES.LADDERS;
					MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
				}
				if (MainActivity.this.mode == Constants.GAMEMODE.GAME_CAREER) {
					MainActivity.this.subState = SUBSSTATES.SELECT_A_TEAM;
					MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
					MainActivity.this.preSubState = SUBSSTATES.SELECT_A_PADDLE;
				}
				if (MainActivity.this.mode == Constants.GAMEMODE.GAME_ARCADE) {
					MainActivity.this.subState = SUBSSTATES.NONE;
					MainActivity.this.state = MENUSTATE.SELECT_A_GAME;
				}
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
			}
		});

		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");

		TextView header_tv = (TextView) findViewById(R.id.SelectAPaddleLabel);
		header_tv.setTypeface(font);
		header_tv.setTextSize(Constants.CAPTION_SIZE);

		TextView back_tv = (TextView) findViewById(R.id.paddlesback_textview);
		back_tv.setTypeface(font);
		back_tv.setTextSize(Constants.CAPTION_SIZE);

		TextView legendNotexPower = (TextView) findViewById(R.id.legendNotexPower);
		legendNotexPower.setTypeface(font);
		legendNotexPower.setTextSize(Constants.CAPTION_SIZE);

		TextView legendNotexSpin = (TextView) findViewById(R.id.legendNotexSpin);
		legendNotexSpin.setTypeface(font);
		legendNotexSpin.setTextSize(Constants.CAPTION_SIZE);

		for (int i = 0; i < Constants.kNumPaddles; i++) {
			final ImageButton paddle_b = (ImageButton) findViewById(framePaddles[i]);
			paddle_b.setTag(Integer.valueOf(i));// tag=index
			paddle_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
					Integer index = (Integer) v.getTag();
					// Kept so that the pause menu's continue button resumes the game with the same
					// paddle.
					my_paddle = index;
					Intent intent = new Intent(MainActivity.this, WCTT.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("com.solmezo.wctt.TAppStates", WCTT.TAppStates.Game);
					intent.putExtra("com.solmezo.wctt.Constants.GAMEMODE", mode);
					intent.putExtra("state_game",
							Constants.GAME_STATE_NEW_GAME);
					intent.putExtra("paddleindex", index.intValue());
					intent.putExtra("oppTeam", opp_team);
					intent.putExtra("myTeam", my_team);
					startActivity(intent);
				}
			});
			// setOnClickListener above makes the button clickable, so setClickable(false) has to
			// come after it to lock the paddle.
			if (isPaddleLocked(i)) {
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.but_paddle_lock);
				paddle_b.setImageBitmap(bmp);
				paddle_b.setClickable(false);
			}
		}
	}

	/**
	 * Wires the flag picker. Flags run from team 1 to Constants.kNumFlags - 1, with team i at view
	 * i - 1 and the index kept as the tag, so team 0 has no flag. Locked countries show a lock and
	 * hide their key text; unlocked ones from team 5 on also show stars.
	 */
	private void initTournament() {
		int[] frameFlags = { R.id.flag1, R.id.flag2, R.id.flag3, R.id.flag4,
				R.id.flag5, R.id.flag6, R.id.flag7, R.id.flag8, R.id.flag9,
				R.id.flag10, R.id.flag11, R.id.flag12, R.id.flag13,
				R.id.flag14, R.id.flag15, R.id.flag16, R.id.flag17,
				R.id.flag18, R.id.flag19, R.id.flag20 };
		int[] frameflagkeys = { R.id.flagkey1, R.id.flagkey2, R.id.flagkey3,
				R.id.flagkey4, R.id.flagkey5, R.id.flagkey6, R.id.flagkey7,
				R.id.flagkey8, R.id.flagkey9, R.id.flagkey10, R.id.flagkey11,
				R.id.flagkey12, R.id.flagkey13, R.id.flagkey14, R.id.flagkey15,
				R.id.flagkey16, R.id.flagkey17, R.id.flagkey18, R.id.flagkey19,
				R.id.flagkey20 };

		int[] flagstars = { R.id.flag5stars, R.id.flag6stars, R.id.flag7stars,
				R.id.flag8stars, R.id.flag9stars, R.id.flag10stars,
				R.id.flag11stars, R.id.flag12stars, R.id.flag13stars,
				R.id.flag14stars, R.id.flag15stars, R.id.flag16stars,
				R.id.flag17stars, R.id.flag18stars, R.id.flag19stars,
				R.id.flag20stars };
		ImageButton backButton = (ImageButton) findViewById(R.id.tournback_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.this.preSubState = SUBSSTATES.SELECT_A_TEAM;
				MainActivity.this.state = MENUSTATE.SELECT_A_GAME;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
			}
		});

		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");

		TextView tournback_textview = (TextView) findViewById(R.id.tournback_textview);
		tournback_textview.setTypeface(font);
		tournback_textview.setTextSize(Constants.CAPTION_SIZE);

		for (int i = 1; i < Constants.kNumFlags; i++) {
			final ImageButton flag_b = (ImageButton) findViewById(frameFlags[i - 1]);
			flag_b.setTag(Integer.valueOf(i));// tag=index

			flag_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In tournaments the flag picks the player's team and starts a new ladder; in
					// career it picks the opponent, with the player fixed to team 0. Both slide
					// out, and the slide's end callback inflates the ladder or the paddle picker.
					if (MainActivity.this.mode == Constants.GAMEMODE.GAME_TOURNAMENT) {
						MainActivity.this.my_team = ((Integer) v.getTag())
								.intValue();

						ladders = new LadderInfo(my_team, MainActivity.this);
						MainActivity.this.subState = SUBSSTATES.LADDERS;
						AnimationScrollMenuLeft(
								findViewById(R.id.rootLayout), false);
					} else if (MainActivity.this.mode == Constants.GAMEMODE.GAME_CAREER) {
						MainActivity.this.my_team = 0;
						MainActivity.this.opp_team = ((Integer) v.getTag())
								.intValue();
						MainActivity.this.subState = SUBSSTATES.SELECT_A_PADDLE;
						if (Constants.DEBUG) {
							Log.d("career opp_team=", String
									.valueOf(MainActivity.this.opp_team));
						}
						AnimationScrollMenuLeft(
								findViewById(R.id.rootLayout), false);
					}

				}
			});
			// As with the paddles, setClickable(false) must follow setOnClickListener, which makes
			// the view clickable again.
			if (isCountryLocked(i)) {
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.flag_lock);
				TextView tv = (TextView) findViewById(frameflagkeys[i - 1]);
				tv.setVisibility(View.INVISIBLE);
				flag_b.setImageBitmap(bmp);
				flag_b.setClickable(false);
			} else {
				font = Typefaces.get(MainActivity.this.getApplicationContext(),
						"Waukegan_LDO_Extended_Black");
				TextView tv = (TextView) findViewById(frameflagkeys[i - 1]);
				tv.setTypeface(font);
				tv.setTextSize(Constants.CAPTION_SIZE - 4);
				// flagstars starts at the fifth flag, so team i uses flagstars[i - 5]: team 7
				// shows flag7stars, and teams 1 to 4 have no stars.
				if (i >= 5) {
					ImageView iv = (ImageView) findViewById(flagstars[i - 5]);
					iv.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Runs once, because the paddle_lock marker in MyPrefsFile records that the defaults were
	 * written. Each paddle gets its own preferences file, paddle0 and up, with isLocked true from
	 * index 2, so paddles 0 and 1 start unlocked.
	 */
	private void initDefaultPaddleLocks() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if (!settings.contains("paddle_lock")) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("paddle_lock", true);
			editor.commit();
			for (int i = 0; i < Constants.kNumPaddles; i++) {
				SharedPreferences paddle = getSharedPreferences("paddle" + i, MODE_PRIVATE);
				SharedPreferences.Editor paddle_editor = paddle.edit();
				paddle_editor.putBoolean("isLocked", (i >= 2));
				paddle_editor.commit();
			}
		}
	}

	/**
	 * A paddle whose file has never been written counts as locked.
	 */
	private boolean isPaddleLocked(int index) {
		SharedPreferences paddle = getSharedPreferences("paddle" + index, MODE_PRIVATE);
		return paddle.getBoolean("isLocked", true);

	}

	/**
	 * Lays out the ladder, styles its labels and wires the next button. ladders must be non-null
	 * here, and callers check that first.
	 */
	private void initLadderElements() {

		hideAds();
		ladders.setupLadder();

		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");
		TextView laddertextviewNext = (TextView) findViewById(R.id.laddertextviewNext);
		laddertextviewNext.setTypeface(font);
		laddertextviewNext.setTextSize(Constants.CAPTION_SIZE);

		TextView quarterfinals_label = (TextView) findViewById(R.id.quarterFinalsLabel);
		quarterfinals_label.setTypeface(font);
		quarterfinals_label.setTextSize(Constants.CAPTION_SIZE);

		TextView semifinals_label = (TextView) findViewById(R.id.semiFinalsLabel);
		semifinals_label.setTypeface(font);
		semifinals_label.setTextSize(Constants.CAPTION_SIZE);

		TextView finals_label = (TextView) findViewById(R.id.FinalsLabel);
		finals_label.setTypeface(font);
		finals_label.setTextSize(Constants.CAPTION_SIZE);

		TextView matchup_header = (TextView) findViewById(R.id.matchHeaderLabel);
		matchup_header.setTypeface(font);
		matchup_header.setTextSize(Constants.CAPTION_SIZE);

		TextView matchup_opponentsLabel = (TextView) findViewById(R.id.matchupLabel);
		matchup_opponentsLabel.setTypeface(font);
		matchup_opponentsLabel.setTextSize(Constants.CAPTION_SIZE);

		ImageButton ladder_next = (ImageButton) findViewById(R.id.ladderbuttonNext);
		ladder_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the ladder has been dropped in the meantime, the user goes to the main menu
				// instead of a match.
				try {
					opp_team = ladders.getOppTeam();
				} catch (NullPointerException npException) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					try {
						mSndService.stopBackgroundSounds();
					} catch (NullPointerException e) {
					}
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					return;
				}
				// At ladder level 3 or above the tournament is over: the user goes back to the
				// main menu and the ladder is dropped. Below that, the next match starts at the
				// paddle picker, reached through the slide-out's end callback. A banner is
				// requested either way.
				if (ladders.getladderLevel() >= 3) {
					MainActivity.this.state = MENUSTATE.MAINMENU;
					try {
						mSndService.stopBackgroundSounds();
					} catch (NullPointerException e) {
					}
					AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
					MainActivity.ladders = null;
				} else {
					MainActivity.this.state = MENUSTATE.SELECT_A_TEAM;
					MainActivity.this.subState = SUBSSTATES.SELECT_A_PADDLE;
					AnimationScrollMenuLeft(findViewById(R.id.rootLayout),
							false);
				}
				try {
					showNextAds();
				} catch (PackageManager.NameNotFoundException e) {

				}
			}
		});

	}

	/**
	 * Runs once, keyed on whether Countries0 holds isLocked. Each of the Constants.kNumFlags
	 * countries gets a Countries file, with the first two unlocked and every star-level and round
	 * counter set to zero.
	 */
	private void initDefaultCountryLock() {
		SharedPreferences settings = getSharedPreferences("Countries0", MODE_PRIVATE);
		if (!settings.contains("isLocked")) {
			for (int i = 0; i < Constants.kNumFlags; i++) {
				SharedPreferences countries = getSharedPreferences("Countries"
						+ i, MODE_PRIVATE);
				SharedPreferences.Editor country_editor = countries.edit();
				country_editor.putBoolean("isLocked", (i >= 2));
				country_editor.putInt("star0win", 0);
				country_editor.putInt("star1win", 0);
				country_editor.putInt("star2win", 0);
				country_editor.putInt("star3win", 0);
				country_editor.putInt("star4win", 0);
				country_editor.putInt("star0loss", 0);
				country_editor.putInt("star1loss", 0);
				country_editor.putInt("star2loss", 0);
				country_editor.putInt("star3loss", 0);
				country_editor.putInt("star4loss", 0);
				country_editor.putInt("star0PF", 0);
				country_editor.putInt("star1PF", 0);
				country_editor.putInt("star2PF", 0);
				country_editor.putInt("star3PF", 0);
				country_editor.putInt("star4PF", 0);
				country_editor.putInt("star0PA", 0);
				country_editor.putInt("star1PA", 0);
				country_editor.putInt("star2PA", 0);
				country_editor.putInt("star3PA", 0);
				country_editor.putInt("star4PA", 0);

				country_editor.putInt("careerScore", 0);
				country_editor.putInt("tournwin", 0);

				country_editor.putInt("r1win", 0);
				country_editor.putInt("r2win", 0);
				country_editor.putInt("r3win", 0);
				country_editor.putInt("r1loss", 0);
				country_editor.putInt("r2loss", 0);
				country_editor.putInt("r3loss", 0);
				country_editor.putInt("r1PF", 0);
				country_editor.putInt("r2PF", 0);
				country_editor.putInt("r3PF", 0);
				country_editor.putInt("r1PA", 0);
				country_editor.putInt("r2PA", 0);
				country_editor.putInt("r3PA", 0);
				country_editor.putInt("tournScore", 0);

				country_editor.commit();
			}
		}
	}

	/**
	 * Releases what the instance holds: the shedulershow timer, the web view, the title animation,
	 * the ladder's context, view backgrounds and listeners, and the location service.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		try {
			mWebView.destroy();
			mWebView = null;
		} catch (NullPointerException npException) {

		}
		try {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mUpdateTimeTask = null;
			titleAnimation.destroy();
		} catch (NullPointerException npException) {

		}
		// ladders is static and outlives this instance, so its context reference is dropped;
		// onCreate attaches the next instance with setContext.
		if (MainActivity.ladders != null)
			MainActivity.ladders.context = null;
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootElement);
		// Clearing the background drawable's callback detaches the drawable from the view, so it
		// no longer refers back to it.
		if (rootlayout.getBackground() != null)
			rootlayout.getBackground().setCallback(null);
		removeAllViews(rootlayout);

		if (Constants.DEBUG) {
			Log.d("MainActivity", "onDestroy");
		}
		myLocation.stop();
		myLocation = null;
		super.onDestroy();
	}

	/**
	 * Lock state comes from Stats rather than from the Countries preferences directly.
	 */
	private boolean isCountryLocked(int index) {
		Stats stats = new Stats(MainActivity.this, gc);
		return stats.isCountryLocked(index);
	}

	private void AnimationScrollMenuLeft(View rootlayout) {
		AnimationScrollMenuLeft(rootlayout, true);
	}

	private void AnimationScrollMenuLeft(View rootlayout, boolean init) {
		AnimationScrollMenuLeft(rootlayout, 0, init);
	}

	/**
	 * With init true, the panel slides in from 1.2 widths to the right after initMenu wires it.
	 * With init false, it slides out 1.2 widths to the left with a click, and when the state then
	 * calls for the ladder or paddle picker, the end callback inflates that screen and slides it
	 * in. Both take 300 ms after startOffset. If the view already has an animation attached,
	 * nothing happens, initMenu included.
	 */
	private void AnimationScrollMenuLeft(View rootlayout, long startOffset, final boolean init) {
		float toXDelta;
		float fromXDelta;
		if (!init) {
			fromXDelta = 0.0f;
			toXDelta = -1.2f;
		} else {
			fromXDelta = 1.2f;
			toXDelta = 0.0f;
		}
		if (rootlayout.getAnimation() == null) {
			mMenuAnimationInProgress = true;
			if (!init)
				playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
			TranslateAnimation translateToLeft = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, fromXDelta,
					Animation.RELATIVE_TO_SELF, toXDelta,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateToLeft.setDuration(300);
			translateToLeft.setStartOffset(startOffset);
			translateToLeft.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The ladder after a tournament team is chosen; the next branch covers the
					// paddle picker after a career team or the ladder's next button. Any other
					// case just ends the transition.
					if (!init && (state == MENUSTATE.SELECT_A_TEAM)
							&& (subState == SUBSSTATES.LADDERS)) {
						ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
						RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
						removeAllViews(rootlayout);
						menuParent.removeView(rootlayout);
						hideAds();
						LayoutInflater.from(MainActivity.this).inflate(
								R.layout.ladders, menuParent);
						rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
						AnimationScrollMenuLeft(rootlayout, true);
					} else if (!init && ((state == MENUSTATE.SELECT_A_TEAM) || (state == MENUSTATE.TOURNAMENT_PLAYING))
							&& (subState == SUBSSTATES.SELECT_A_PADDLE)) {
						ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
						RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
						removeAllViews(rootlayout);
						menuParent.removeView(rootlayout);
						if (Utils.isPurchased(MainActivity.this))
							LayoutInflater.from(MainActivity.this).inflate(
									R.layout.selectpaddle, menuParent);
						else
							LayoutInflater.from(MainActivity.this).inflate(
									R.layout.selectpaddle_trial, menuParent);
						rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
						AnimationScrollMenuLeft(rootlayout, true);
					} else
						mMenuAnimationInProgress = false;
				}
			});
			if (init) {
				try {
					initMenu();
				}
				catch (NullPointerException npException) {
				}
			}
			rootlayout.startAnimation(translateToLeft);
		}
	}

	private void AnimationScrollMenuRight(ViewGroup rootlayout) {
		AnimationScrollMenuRight(rootlayout, true);
	}

	/**
	 * With init true, the current panel slides out 1.2 widths to the right with a click, and its
	 * end callback inflates the layout for the new state and slides it in. With init false, a
	 * just-inflated panel is wired by initMenu and slides in from the left, which ends the
	 * transition. Nothing slides if the view already has an animation attached, though with init
	 * false initMenu has run by then.
	 */
	private void AnimationScrollMenuRight(ViewGroup rootlayout, final boolean init) {
		float toXDelta;
		float fromXDelta;
		if (init) {
			fromXDelta = 0.0f;
			toXDelta = 1.2f;
		} else {
			fromXDelta = -1.2f;
			toXDelta = 0.0f;
			try {
				initMenu();
			}
			catch (NullPointerException npException) {
			}
		}
		if (rootlayout.getAnimation() == null) {
			mMenuAnimationInProgress = true;
			if (init)
				playSound(Constants.NativeSounds.kSound_Buttonclick, 0);
			TranslateAnimation translateToRight = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, fromXDelta,
					Animation.RELATIVE_TO_SELF, toXDelta,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			translateToRight.setDuration(300);
			translateToRight.setStartOffset(0);
			translateToRight
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The title art fades out for screens that cover it: pause, upsell,
							// get-full-version, help, scores, the ladder, and the team or arcade
							// picker unless preSubState is SELECT_A_PADDLE. preSubState then
							// records the sub-state being left.
							if ((state == MENUSTATE.PAUSED)
									|| (state == MENUSTATE.GETAFULLVERSIONFIRSTMENU)
									|| (state == MENUSTATE.BUYFULLMENU)
									|| ((state == MENUSTATE.SELECT_A_TEAM)
											&& (subState == SUBSSTATES.LADDERS))
									|| (state == MENUSTATE.HELPINFO)
									|| (state == MENUSTATE.SCORESMENU)
									|| ((state == MENUSTATE.SELECT_A_TEAM)
											&& ((subState == SUBSSTATES.SELECT_A_TEAM) || (mode == Constants.GAMEMODE.GAME_ARCADE))
											&& (preSubState != SUBSSTATES.SELECT_A_PADDLE))) {
								hidePaddleAndBall(1000);
								preSubState = subState;
							}
							// The title art fades back in for the main menu, and for game
							// selection while subState is still SELECT_A_TEAM or the mode is
							// arcade.
							if ((state == MENUSTATE.MAINMENU)
									|| ((state == MENUSTATE.SELECT_A_GAME)
											&& ((subState == SUBSSTATES.SELECT_A_TEAM) || (mode == Constants.GAMEMODE.GAME_ARCADE))))
								UnhideBallAndPaddle(1000);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (!init) {
								mMenuAnimationInProgress = false;

							} else {
								// Each branch below strips the old panel, removes it from
								// main_menu_parent and inflates the new one in its place; state
								// and subState each hold one value, so at most one branch runs.
								if (state == MENUSTATE.SELECT_A_GAME) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									if (Utils.isPurchased(MainActivity.this))
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.selectagame,
														menuParent);
									else
										LayoutInflater.from(MainActivity.this)
												.inflate(
														R.layout.selectagame_trial,
														menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if ((state == MENUSTATE.SELECT_A_TEAM)
										&& (subState == SUBSSTATES.SELECT_A_TEAM)) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									if (Utils
											.isPurchased(MainActivity.this))
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.selectflag,
														menuParent);
									else
										LayoutInflater.from(MainActivity.this)
												.inflate(
														R.layout.selectflag_trial,
														menuParent);
									// The team picker slides in from the left unless preSubState
									// is SELECT_A_TEAM, in which case it enters from the right.
									if (preSubState != SUBSSTATES.SELECT_A_TEAM)
										AnimationScrollMenuRight(
												(RelativeLayout) findViewById(R.id.rootLayout),
												false);
									else {
										rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
										AnimationScrollMenuLeft(rootlayout);
									}
								}
								if ((state == MENUSTATE.SELECT_A_TEAM)
										&& (subState == SUBSSTATES.LADDERS)) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									LayoutInflater.from(MainActivity.this)
											.inflate(R.layout.ladders, menuParent);
									// The ladder enters from the right when preSubState is
									// SELECT_A_PADDLE and from the left otherwise.
									if (preSubState == SUBSSTATES.SELECT_A_PADDLE) {
										rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
										AnimationScrollMenuLeft(rootlayout);
									} else
										AnimationScrollMenuRight(
												(RelativeLayout) findViewById(R.id.rootLayout),
												false);
								}
								if (((state == MENUSTATE.SELECT_A_TEAM) || (state == MENUSTATE.TOURNAMENT_PLAYING))
										&& (subState == SUBSSTATES.SELECT_A_PADDLE)) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									if (Utils.isPurchased(MainActivity.this))
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.selectpaddle,
														menuParent);
									else
										LayoutInflater.from(MainActivity.this)
												.inflate(
														R.layout.selectpaddle_trial,
														menuParent);							
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);	
								}
								if (state == MENUSTATE.MAINMENU) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.mainmenu_1,
														menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if (state == MENUSTATE.OPTIONSMENU) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);							
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.optionsmenu,
														menuParent);																	
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if (state == MENUSTATE.SCORESMENU) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									if (Utils
											.isPurchased(MainActivity.this))
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.scores,
														menuParent);
									else
										LayoutInflater.from(MainActivity.this)
												.inflate(R.layout.scores_trial,
														menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if (state == MENUSTATE.HELPINFO) {
									// Help skips the removal steps because initHelpInfo clears
									// main_menu_parent itself.
									initHelpInfo();
								}
								if (state == MENUSTATE.GETAFULLVERSIONFIRSTMENU) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									LayoutInflater.from(MainActivity.this)
											.inflate(R.layout.getfullversionmenu,
													menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if (state == MENUSTATE.GETAFULLVERSIONUNLOCKMENU) {
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									LayoutInflater.from(MainActivity.this)
											.inflate(R.layout.tapjoyunlockmenu,
													menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
								if (state == MENUSTATE.BUYFULLMENU){
									hideAds();
									ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
									RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									removeAllViews(rootlayout);
									menuParent.removeView(rootlayout);
									LayoutInflater.from(MainActivity.this)
											.inflate(R.layout.buyfull, menuParent);
									rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
									AnimationScrollMenuLeft(rootlayout);
								}
							}
						}
					});
			rootlayout.startAnimation(translateToRight);
		}
	}

	/**
	 * Holds the bound sound service, which stays null until the connection is made and returns to
	 * null when it drops; that is why every use of mSndService is guarded.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mSndService = ((SndService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mSndService = null;
		}
	};

	// *******************************************************************************
	// ANIMATION TIMER FOR BACKGROUND

	private Runnable mUpdateTimeTask = new Runnable() {
		// Title intro frame loop. Each frame asks titleAnimation to advance and, while that
		// returns true, reposts itself 30 ms later on the uptime clock; the last frame calls
		// initAnimationDone. A null titleAnimation, as after onPause, ends the loop.
		@Override
		public void run() {
			if (titleAnimation != null) {
				boolean continue_animation = titleAnimation.animateTitle();
				// next animation frame in 30 ms
				if (continue_animation) {
					mHandler.postAtTime(this,
							SystemClock.uptimeMillis() + 30);
				} else
					initAnimationDone();
			}
		}
	};

	/**
	 * Final title ball and paddle margins, captured when the intro ends; they are static so a
	 * recreated activity can place the art without replaying the intro.
	 */
	private static int marginBallLeft;
	private static int marginBallTop;
	private static int marginPaddleLeft;
	private static int marginPaddleTop;

	/**
	 * Ends the intro: inflates the main menu, drops the handler and animation so no frames remain,
	 * records the final title margins and slides the menu in. On the first run the language dialog
	 * follows; both of its buttons mark the language as chosen, so it appears only once.
	 */
	private void initAnimationDone() {
		ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
		LayoutInflater.from(this).inflate(R.layout.mainmenu_1, menuParent);
		mHandler = null;
		titleAnimation.destroy();
		titleAnimation = null;
		state = MENUSTATE.MAINMENU;
		ImageView ballView = (ImageView) findViewById(R.id.titleAnimationBall);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ballView
				.getLayoutParams();
		MainActivity.marginBallLeft = lp.leftMargin;
		MainActivity.marginBallTop = lp.topMargin;

		ImageView paddleView = (ImageView) findViewById(R.id.titleAnimationPaddle);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) paddleView
				.getLayoutParams();
		MainActivity.marginPaddleLeft = lp2.leftMargin;
		MainActivity.marginPaddleTop = lp2.topMargin;
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
		AnimationScrollMenuLeft(rootlayout);

		if (!Utils.isLanguageChoosen(this)) {
			mAlertState = ALERT_LANGUAGE_SELECTION;

			GameAlertDialogs alert = new GameAlertDialogs(MainActivity.this, MainActivity.this);
			int resIndex = getResources().getIdentifier("LanguageButton",
					"string", "com.solmezo.tennis");
			int resIndexOfCurrentLanguageString = getResources().getIdentifier(
					MainActivity.locCode, "string", "com.solmezo.tennis");

			String languageStrReplace = getResources().getString(
					resIndexOfCurrentLanguageString);

			alert.createOKCancelDialog(
					getResources().getString(resIndex), languageStrReplace);
		}

	}

	// *******************************************************************************
	// ANIMATION TIMER FOR BACKGROUND END

	void doBindSndService() {
		// Flags 0 omit BIND_AUTO_CREATE, so the binding connects only once the sound service is
		// running. isServiceActive is set whatever bindService returns, so onStop always unbinds.
		Intent snd_intent = new Intent(this, SndService.class);
		bindService(snd_intent, mConnection, 0);
		isServiceActive = true;
	}

	void doUnbindSndService() {
		if (isServiceActive) {
			unbindService(mConnection);
			// Detach our existing connection.
			isServiceActive = false;
		}
	}

	/**
	 * Does nothing while the sound service is not connected.
	 */
	public void playSound(int index, int repeat) {
		try {
			mSndService.playSound(index, repeat);
		} catch (NullPointerException npException) {

		}
	}

	/**
	 * Confirms whichever dialog mAlertState names. Quitting a head-to-head match goes to the main
	 * menu. A purchased install goes to the main menu for arcade and to the mode's stats board
	 * otherwise, saving a career or tournament result as a loss with 0 points against the
	 * opponent's score. An unpurchased install goes to the upsell screen, saves tournament stats
	 * when a ladder exists and drops the ladder.
	 */
	@Override
	public void onYesPressed(Dialog dialog) {
		if (mAlertState == ALERT_QUIT) {
			if (mode == Constants.GAMEMODE.GAME_H2H)
				state = MENUSTATE.MAINMENU;
			else if (Utils.isPurchased(this)) {
				state = MENUSTATE.SCORESMENU;
				Stats stats = new Stats(this, new OpenFeintGC(this));
				if (mode == Constants.GAMEMODE.GAME_ARCADE) {
					state = MENUSTATE.MAINMENU;
				}
				if (mode == Constants.GAMEMODE.GAME_CAREER)
					stats.saveCareerStats(opp_team, false, 0,
							wcttcoreLib.getOppScore());

				// must save stats
				if ((mode == Constants.GAMEMODE.GAME_TOURNAMENT)
						&& (ladders != null)) {
					stats.saveTournStats(my_team, false, 0,
							wcttcoreLib.getOppScore(), ladders.getRound());
				}
			} else {
				state = MENUSTATE.BUYFULLMENU;
				try {
					Stats stats = new Stats(this, new OpenFeintGC(this));
					stats.saveTournStats(my_team, false, 0,
							wcttcoreLib.getOppScore(), ladders.getRound());
				}
				catch (NullPointerException npException) {

				}
				ladders = null;
			}
			// The sub-state names the stats board for the mode; head-to-head leaves NONE.
			subState = SUBSSTATES.NONE;
			if (mode == Constants.GAMEMODE.GAME_CAREER)
				subState = SUBSSTATES.STATS_CAREER;
			else if (mode == Constants.GAMEMODE.GAME_ARCADE)
				subState = SUBSSTATES.STATS_ARCADE;
			else if (mode == Constants.GAMEMODE.GAME_TOURNAMENT)
				subState = SUBSSTATES.STATS_TOURNMAMENT;
			preSubState = SUBSSTATES.NONE;
			AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
			WCTT.trackGameEndS();
		}
		// Clearing scores switches to the arcade board, where the clear button lives.
		if (mAlertState == ALERT_CLEAR) {
			Stats stats = new Stats(this, gc);
			stats.clearScores();
			subState = SUBSSTATES.STATS_ARCADE;
			setupArcadeStats();
		}
		if (mAlertState == ALERT_BGMUSIC_PAUSE) {
			trackMusicFromPause();
			SharedPreferences soundPref = getSharedPreferences(
					"SoundfxPref", MODE_PRIVATE);
			soundPref.edit().putBoolean("SoundfxPref_On", true).commit();
		}
		if (mAlertState == ALERT_BGMUSIC_OPTIONS) {
			trackMusicFromOptions();
			try {
				mSndService.stopBackgroundSounds();
			} catch (NullPointerException npException) {
			}

			SharedPreferences soundPref = getSharedPreferences(
					"SoundfxPref", MODE_PRIVATE);
			soundPref.edit().putBoolean("SoundfxPref_On", true).commit();
		}
		// Confirming opens LanguagesTest. Either button records that the language was chosen, so
		// the first-run dialog does not return.
		if (mAlertState == ALERT_LANGUAGE_SELECTION) {
			startActivity(new Intent(MainActivity.this, LanguagesTest.class));
			Utils.setLanguageChoosen(MainActivity.this);
		}
		mAlertState = ALERT_NONE;
		alert = null;
	}

	/**
	 * Declines whichever dialog mAlertState names, then clears both it and alert.
	 */
	@Override
	public void onNoPressed(Dialog dialog) {
		if (mAlertState == ALERT_BGMUSIC_PAUSE) {
			ToggleButton musicfx_button = (ToggleButton) findViewById(R.id.soundMusicSwitcher);
			musicfx_button.setChecked(false);
		}
		if (mAlertState == ALERT_BGMUSIC_OPTIONS) {
			ToggleButton musicfx_button = (ToggleButton) findViewById(R.id.optionsSoundMusicSwitcher);
			musicfx_button.setChecked(false);
		}
		if (mAlertState == ALERT_LANGUAGE_SELECTION) { // keep default language
			Utils.setLanguageChoosen(MainActivity.this);
		}
		mAlertState = ALERT_NONE;
		alert = null;
	}

	private void constructWebView() {
		constructWebView(false);
	}

	/**
	 * Detaches and clears the shared web view, then adds it back to the current rootLayout with
	 * margins in dp: 15 on each side, 35 on top, and 60 at the bottom, or 57 in help mode.
	 * removeView leaves a view with another parent alone, and addView runs only when the view has
	 * no parent.
	 */
	private void constructWebView(boolean helpMode) {
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
		rootlayout.removeView(mWebView);
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.removeAllViews();
		mWebView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lpe = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are dp times density, truncated to int. At density 1.5 they come to 22, 52 and
		// 90 pixels, or 85 at the bottom for help.
		final float scale = this.getResources().getDisplayMetrics().density;
		int margin_horizontal = (int) (15.0f * scale);
		int margin_vertical = (int) (35.0f * scale);
		int bottom_margin = (int) (60.0f * scale);
		int bottom_margin_vertical_help = (int) (57.0f * scale);
		if (!helpMode)
			lpe.setMargins(margin_horizontal, margin_vertical, margin_horizontal,
					bottom_margin);
		else
			lpe.setMargins(margin_horizontal, margin_vertical, margin_horizontal,
					bottom_margin_vertical_help);
		if (mWebView.getParent() == null)
			rootlayout.addView(mWebView, lpe);
	}

	/**
	 * Tournament board. The HTML from Stats runs with JavaScript, its links go to MyWebViewClient,
	 * and the score panel replaces the clear button. Stats.statsScore is read after
	 * initTournStatBoard runs and shown as it is.
	 */
	private void setupTournamentStats() {
		constructWebView();
		mWebView.setWebViewClient(new MyWebViewClient());

		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		clearLayout.setVisibility(View.INVISIBLE);
		RelativeLayout scoresLayout = (RelativeLayout) findViewById(R.id.scores_layout);
		scoresLayout.setVisibility(View.VISIBLE);

		Stats stats = new Stats(this, gc);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL("file:///android_asset/",
				stats.initTournStatBoard(), "text/html", "utf-8", "");
		mWebView.setBackgroundColor(0x00000000);

		TextView scoresvalue = (TextView) findViewById(R.id.scoresvalue_text);
		scoresvalue.setText(String.valueOf(Stats.statsScore));
		scoresvalue.setTextSize(Constants.CAPTION_SIZE);

		TextView title = (TextView) findViewById(R.id.statsTitle);
		int resIndex = getResources().getIdentifier("TournStatsHeaderKey",
				"string", "com.solmezo.tennis");
		title.setText(getResources().getString(resIndex));
		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");
		title.setTypeface(font);
		title.setTextSize(Constants.CAPTION_SIZE + 3);

	}

	/**
	 * Career board: the same layout as the tournament board, filled from initCareerStatBoard.
	 */
	private void setupCareerStats() {
		constructWebView();
		mWebView.setWebViewClient(new MyWebViewClient());
		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		clearLayout.setVisibility(View.INVISIBLE);
		RelativeLayout scoresLayout = (RelativeLayout) findViewById(R.id.scores_layout);
		scoresLayout.setVisibility(View.VISIBLE);
		Stats stats = new Stats(this, gc);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL("file:///android_asset/",
				stats.initCareerStatBoard(), "text/html", "utf-8", "");
		mWebView.setBackgroundColor(0x00000000);

		TextView scoresvalue = (TextView) findViewById(R.id.scoresvalue_text);
		scoresvalue.setText(String.valueOf(Stats.statsScore));
		scoresvalue.setTextSize(Constants.CAPTION_SIZE);

		TextView title = (TextView) findViewById(R.id.statsTitle);
		int resIndex = getResources().getIdentifier("CareerStatsHeaderKey",
				"string", "com.solmezo.tennis");
		title.setText(getResources().getString(resIndex));
		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");
		title.setTypeface(font);
		title.setTextSize(Constants.CAPTION_SIZE + 3);
	}

	/**
	 * Arcade board: shows the clear button instead of the score panel.
	 */
	private void setupArcadeStats() {
		constructWebView();
		mWebView.setWebViewClient(new MyWebViewClient());
		Stats stats = new Stats(MainActivity.this, gc);

		RelativeLayout clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		clearLayout.setVisibility(View.VISIBLE);
		RelativeLayout scoresLayout = (RelativeLayout) findViewById(R.id.scores_layout);
		scoresLayout.setVisibility(View.INVISIBLE);

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL("file:///android_asset/",
				stats.initArcadeStatBoard(), "text/html", "utf-8", "");
		mWebView.setBackgroundColor(0x00000000);

		TextView title = (TextView) findViewById(R.id.statsTitle);
		int resIndex = getResources().getIdentifier("ArcadeStatsHeaderKey",
				"string", "com.solmezo.tennis");
		title.setText(getResources().getString(resIndex));
		Typeface font = Typefaces.get(
				MainActivity.this.getApplicationContext(),
				"Waukegan_LDO_Extended_Black");
		title.setTypeface(font);
		title.setTextSize(Constants.CAPTION_SIZE + 3);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);
		// Cancelled pickers or logins are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_MUSIC) {
				// A chosen file is stored and music is turned back on, undoing the switch-off made
				// before the picker opened.
				Uri selectedMusicUri = dataIntent.getData();
				Utils.storeMusicFilePath(selectedMusicUri, MainActivity.this);
				SharedPreferences soundPref = getSharedPreferences(
						"SoundfxPref", MODE_PRIVATE);
				soundPref.edit().putBoolean("MusicfxPref_On", true).commit();

			} else {
				facebook.authorizeCallback(requestCode, resultCode, dataIntent);
			}
		}
	}

	private void AuthorizeFacebook() {
		facebook.fbLogin();

	}

	/**
	 * A failed logout returns before the tracking broadcast, so only successful logouts are
	 * counted.
	 */
	private void FacebookLogout() {
		try {
			facebook.logout();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
			return;
		}
		// for flurry
		trackFBLogout();
	}

	// for flurry
	private void trackMusicFromOptions() {
		// Each track method sends one broadcast with a fixed action; only the two payload variants
		// add a trackTag extra.
		Intent intent = new Intent("android.intent.action.FLURRYMUSICFROMOPTS");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackMusicFromPause() {
		Intent intent = new Intent(
				"android.intent.action.FLURRYMUSICFROMPAUSE");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackFBLogout() {
		Intent intent = new Intent("android.intent.action.FLURRYFBLOGOUT");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackCAFIssue() {
		Intent intent = new Intent("android.intent.action.FLURRYCAFISSUE");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackSMPBUY() {
		Intent intent = new Intent("android.intent.action.FLURRYTRACKSMPBUY");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackSMPUBUY() {
		Intent intent = new Intent("android.intent.action.FLURRYTRACKSMPUBUY");
		sendBroadcast(intent);
	}

	// for flurry
	private void trackSMTBUY(String payload) {
		Intent intent = new Intent("android.intent.action.FLURRYTRACKSMTBUY");
		intent.putExtra("trackTag", payload);
		sendBroadcast(intent);
	}

	// for flurry
	private void trackSMTUBUY(String payload) {
		Intent intent = new Intent("android.intent.action.FLURRYTRACKSMTUBUY");
		intent.putExtra("trackTag", payload);
		sendBroadcast(intent);
	}

	/**
	 * Inflates the full or trial help layout and slides it in; the slide's initMenu call builds
	 * the web view and loads the page.
	 */
	private void initHelpInfo() {
		ViewGroup menuParent = (ViewGroup) findViewById(R.id.main_menu_parent);
		menuParent.removeAllViews();
		if (Utils.isPurchased(MainActivity.this))
			LayoutInflater.from(MainActivity.this)
					.inflate(R.layout.help, menuParent);
		else
			LayoutInflater.from(MainActivity.this).inflate(R.layout.help_trial,
																									menuParent);
		RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
		AnimationScrollMenuLeft(rootlayout);
	}

	/**
	 * Strips a view tree and removes every view in it; the screen-change code relies on this
	 * before inflating a new panel.
	 */
	public void removeAllViews(ViewGroup viewGroup) {
		cleanupViewGroup(viewGroup, true);

	}

	/**
	 * Depth-first cleanup: nested groups are cleaned before their own backgrounds are dropped, and
	 * each child loses its animations, listeners, images, backgrounds and typeface. When
	 * removeSubViews is true, each child is also detached.
	 */
	private void cleanupViewGroup(ViewGroup viewGroup, boolean removeSubViews) {
		viewGroup.clearAnimation();
		int childCount = viewGroup.getChildCount();
		// Walking from the last child down means removeViewAt(index) never shifts a child not yet
		// visited: three children are removed at indices 2, 1, then 0.
		for (int index = childCount - 1; index >= 0; index--) {
			View child = viewGroup.getChildAt(index);
			if (child instanceof ViewGroup) {
				cleanupViewGroup((ViewGroup) child, removeSubViews);
				((ViewGroup) child).setBackgroundResource(0);
				((ViewGroup) child).setBackgroundDrawable(null);
			}
			// An ImageButton is also an ImageView and a Button is also a TextView, so one child
			// can pass several of these branches.
			if (child instanceof ImageButton) {
				((ImageButton) child).setBackgroundResource(0);
				((ImageButton) child).setOnClickListener(null);
				((ImageButton) child).setBackgroundDrawable(null);
			}

			if (child.getBackground() != null)
				child.getBackground().setCallback(null);
			child.clearAnimation();
			if (child instanceof TextView) {
				((TextView) child).setTypeface(null);
			}
			if (child instanceof ImageView) {
				((ImageView) child).setImageBitmap(null);
				((ImageView) child).setBackgroundResource(0);
				((ImageView) child).setBackgroundDrawable(null);
			}
			if (child instanceof Button) {
				((Button) child).setOnClickListener(null);
				((Button) child).setBackgroundResource(0);
				((Button) child).setBackgroundDrawable(null);
			}

			if (removeSubViews)
				viewGroup.removeViewAt(index);
			// The shared web view is hidden rather than destroyed; constructWebView makes it
			// visible again.
			if (child.equals(mWebView) == true)
				mWebView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public byte[] getObfuscationSalt() {
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0 };
	}

	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}

	@Override
	public void onBillingChecked(boolean supported) {
	}

	/**
	 * Posts to the UI thread so the billing and points callbacks can call it; it hides the banner
	 * and records the purchase.
	 */
	private void unlockFullGame() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideAds();
				Utils.appHasBeenBought(MainActivity.this);
				
			}
		});
	}

	/**
	 * The state parameter here is the purchase state and hides the menu-state field. A PURCHASED
	 * item unlocks the game only if the purchase is not already recorded; a refund or cancellation
	 * records that the purchase was withdrawn.
	 */
	@Override
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
		if ((state == Transaction.PurchaseState.PURCHASED) && (!Utils.isPurchased(this))) {
			unlockFullGame();
		}
		if ((state == Transaction.PurchaseState.REFUNDED)
				|| (state == Transaction.PurchaseState.CANCELLED))
			Utils.boughtCanceled(this);
	}

	@Override
	public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
	}

	// TAPJOY
	private int tapjoytEarnedPoints = 0;

	/**
	 * Stores the new total and, when the unlock screen is showing, refreshes it on the UI thread.
	 */
	@Override
	public void earnedTapPoints(int pointTotal) {

		tapjoytEarnedPoints = pointTotal;
		if (MainActivity.this.state == MENUSTATE.GETAFULLVERSIONUNLOCKMENU) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						initMenu();
					}
					catch (NullPointerException npException) {

					}
				}
			});
		}
	}

	/**
	 * Handles the balance requested in onResume the same way earnedTapPoints handles earned
	 * points.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		tapjoytEarnedPoints = pointTotal;
		if (MainActivity.this.state == MENUSTATE.GETAFULLVERSIONUNLOCKMENU) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						initMenu();
					}
					catch (NullPointerException npException) {

					}
				}
			});
		}

	}

	@Override
	public void getUpdatePointsFailed(String error) {
	}

	/**
	 * Called after 5000 points were spent: the remaining total is stored, the game is unlocked,
	 * and the menu moves to the main screen.
	 */
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		tapjoytEarnedPoints = pointTotal;
		// transaction OK
		unlockFullGame();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.state = MENUSTATE.MAINMENU;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
			}
		});

	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
	}

	/**
	 * Screen that opened the get-full-version screen, SELECT_A_GAME or BUYFULLMENU; Back there
	 * returns to it. It is static and null until first set.
	 */
	private static MENUSTATE menuPrevToTapjoy = null;

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean intercept = false;
			if (url.startsWith("career://")) {
				String team = url.substring(9);
				// Integer.valueOf throws NumberFormatException if the rest of the URL is not a
				// number.
				opp_team = Integer.valueOf(team);
				my_team = 0;
				mode = Constants.GAMEMODE.GAME_CAREER;
				state = MENUSTATE.SELECT_A_TEAM;
				subState = SUBSSTATES.SELECT_A_PADDLE;

				// The slide-out's end callback builds the paddle picker for career links and the
				// ladder for tourn links.
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercept = true;
			} else if (url.startsWith("tourn://")) {

				String team = url.substring(8);
				my_team = Integer.valueOf(team);

				mode = Constants.GAMEMODE.GAME_TOURNAMENT;
				state = MENUSTATE.SELECT_A_TEAM;

				ladders = new LadderInfo(my_team, MainActivity.this);
				subState = SUBSSTATES.LADDERS;
				AnimationScrollMenuRight((RelativeLayout) findViewById(R.id.rootLayout));
				intercept = true;
			}
			return intercept;
		}

	}

}
