/*
 * Holds the game's shared settings as static members of one class: account and service
 * identifiers, game-wide counts, integer codes for menu states, game states, faults and sounds,
 * string keys for saved data and broadcast actions, HTML table headers, and tables of R.drawable
 * values. No logic runs here except static initialization, which goes top to bottom once, when the
 * class is first used. Texture indices come from three running counters, so each one depends on
 * every ++ above it. Inserting, removing or reordering any of those lines shifts every later index
 * and kNumTextures. Several arrays and counts must also agree in length, such as flags, star and
 * kNumFlags.
 */
package com.solmezo.wctt;

/**
 * Every member is static, so callers read values through the class name and never need an
 * instance.
 */
public class Constants
{
	
	/**
	 * These identifiers have no access modifier, so only classes in com.solmezo.wctt can read
	 * them.
	 */
	static final String site_id = "YOUR_SITE_ID";
	static final String publisher_MILLENNIAL = "YOUR_MILLENNIAL_PUBLISHER_ID";
	static final String inter_site_id = "YOUR_INTER_SITE_ID";	
    static final String publisher_ADMOB = "YOUR_ADMOB_PUBLISHER_ID"; 

	/* SERVER SETINGS */
	static final String partner_id = "YOUR_PARTNER_ID";
	/**
	 * Package-private like the identifiers above, so code outside com.solmezo.wctt cannot see the
	 * game's id, key or secret.
	 */
	static final String gameID = "YOUR_GAME_ID";
	static final String gameKey = "YOUR_GAME_KEY";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameName = "World Cup Table Tennis";

	/* TapJoy Settings */
	static final String tapjoyKey = "YOUR_TAPJOY_APP_ID";
    static final String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";
    /**
     * Unlike the identifiers above, this one is public, and it is a plain int count rather than a
     * string.
     */
    static public final int tapjouUnlockCoins = 5000;

	
	/* GAME CONSTANTS */
	public static final int kNumTournaments = 6;
	public static final int kScoresCount = 10;
    /**
     * The enum has no public modifier, so it is visible only inside the package. Of its five
     * modes, four have a tracking label further down; GAME_PRACTICE has none.
     */
    enum GAMEMODE { GAME_PRACTICE, GAME_ARCADE, GAME_TOURNAMENT, GAME_H2H, GAME_CAREER};
    /**
     * This is only a key string; it holds no GAMEMODE value itself, so whatever is stored under it
     * is chosen by the caller.
     */
    public static final String TGAMEMODE = "com.solmezo.wctt.Constants.GAMEMODE";
	
	/**
	 * Menu states run from 1 to 7, with -1 for invalid. No state uses 0, so an int field left at
	 * its default of 0 matches none of them.
	 */
	public static final int MENU_STATE_INVALID = -1;
	public static final int MENU_STATE_TOURNAMENT = 1;
	public static final int MENU_STATE_SCORE = 2;
	public static final int MENU_STATE_ARCADE = 3;
	public static final int MENU_STATE_START = 4;
	public static final int MENU_STATE_PAUSE = 5;
	public static final int MENU_STATE_CAREER = 6;
	public static final int MENU_STATE_MAINMENU = 7;
	
	/**
	 * Unlike the menu states, 0 is a real value here (NONE), so an int field left at its default
	 * reads as GAME_STATE_NONE.
	 */
	public static final int GAME_STATE_INVALID = -1;
	public static final int GAME_STATE_NONE = 0;
	public static final int GAME_STATE_RESUME = 1;
	public static final int GAME_STATE_RUNNING = 2;
	public static final int GAME_STATE_PAUSE = 3;
	public static final int GAME_STATE_NEW_GAME = 4;
	public static final int GAME_STATE_START_SOUND = 5;
	
	/**
	 * FAULT_OFF_TABLE is 0 and the no-fault case is -1, so a fault field left at its default of 0
	 * reads as off-table, not as no fault.
	 */
	public static final int FAULT_OFF_TABLE = 0;
    public static final int FAULT_INVALID = 1;
    public static final int FAULT_SOFT = 2;
    public static final int FAULT_MISS = 3;
    public static final int FAULT_NONE = -1;

	
	/**
	 * This must equal flags.length and star.length; all three are 21.
	 */
	public static final int kNumFlags = 21;
	/**
	 * This equals stars.length, which is 4.
	 */
	public static final int kNumStars = 4;
	
	/**
	 * Because DEBUG is not final, it is not a compile-time constant. Code guarded by it stays in
	 * the build, and any class can switch it at runtime.
	 */
	public static boolean DEBUG = false;
	/**
	 * Not final, so any class can change it; readers see whatever value was last written.
	 */
	public static int CAPTION_SIZE = 14;


    /* Constants for Saved Data */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * These strings are lookup keys for stored values. Changing a string leaves values saved under
     * the old spelling unreachable, so keep odd spellings exactly as they are.
     */
    public static final String MYTEAM_INDEX = "myTeam";
    public static final String OPPONENT_INDEX = "oppTeam";
    public static final String PADDLE_INDEX = "paddleindex";
    

    public static final String USERNAME = "username";
    public static final String TOURNWIN = "tournWin";
    public static final String TOURRESULTS = "tournResults";
    /**
     * The spelling "unchievement" is part of the stored key and must stay as it is for saved data
     * to be found.
     */
    public static final String COUNTRY_ACH = "country_unchievement";
    public static final String PADDLE_ACH = "paddle_unchievement";
    public static final String DB_INITIALIZED = "DBINITIALIZED";
    public static final String GAMECENTER="gc";
    public static final String ARCADEMYPOINTS="arcade_mypoints";
    public static final String TOURMYTEAMINDEX="myteamindex";
    public static final String TOURMYPOINTS="mypoints";
    public static final String TOURHISPOINTS="hispoints";
    /**
     * Key for the purchase flag; renaming it makes earlier saved values unreachable.
     */
    public static final String PURCHASE="isPurchased";
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String TGAMESTATE="state_game";
    public static final String MENU_STATE="state_menu";
    public static final String SECURITY="security";
    public static final String LANGUAGECODE="languagecode";

    /**
     * MusicFx_ON and SoundFx_ON are separate keys, so music and sound effects can be stored
     * independently.
     */
    public static final String MusicFx_ON="MusicfxPref_On";
    public static final String SoundFx_ON="SoundfxPref_On";
    public static final String Sound_Pref="SoundfxPref";
    public static final String LANGUAGE="language";
    /**
     * Latitude and longitude are stored under two separate keys, so each must be written and read
     * on its own.
     */
    public static final String LOCATIONLAT="LocationLat";
    public static final String LOCATIONLON="LocationLon";
    public static final String TAPPSTATES="com.solmezo.wctt.TAppStates";








    /**
     * Keys are case-sensitive: Paddles maps to lowercase "paddle", while the other two are
     * capitalized. Arcade is also reused as kArcadeStatsKey below.
     */
    public static final String Arcade="Arcade";
    public static final String Countries="Countries";
    public static final String Paddles="paddle";
    public static final String ANIMATION_STATUS="animationstatus";
    /**
     * 20 matches back_flag.length and the twenty anthem sound ids, one fewer than kNumFlags.
     */
    public static final int numCountries=20;
    public static final int numPaddles=8;
    public static final String MUSICFILE="MusicFilePath";

    
	/**
	 * These are custom action names, not platform actions, even though they carry the
	 * android.intent.action prefix. A sender and a receiver connect only when both use the
	 * identical string.
	 */
	public static final String ANTHEM_PLAYBACKCOMPLETE = "android.intent.action.ANTHEMCOMPLETE";
	public static final String PURCHASE_COMPLETE = "android.intent.action.PURCHASECOMPLETE";
	/**
	 * Each tracked event has its own action string, so renaming one silently stops delivery until
	 * both sides use the new value.
	 */
	public static final String FLURRY_TRACK_MUSIC_FROM_OPTIONS = "android.intent.action.FLURRYMUSICFROMOPTS";
	public static final String FLURRY_TRACK_MUSIC_FROM_PAUSE = "android.intent.action.FLURRYMUSICFROMPAUSE";
	public static final String FLURRY_TRACK_BUY_FULL = "android.intent.action.FLURRYTRACKBUYFULL";
	public static final String FLURRY_TRACK_RESTORE = "android.intent.action.FLURRYTRACKRESTORE";
	public static final String FLURRY_TRACK_SMTBUY = "android.intent.action.FLURRYTRACKSMTBUY";
	public static final String FLURRY_TRACK_SMPBUY = "android.intent.action.FLURRYTRACKSMPBUY";
	public static final String FLURRY_TRACK_SMTUBUY = "android.intent.action.FLURRYTRACKSMTUBUY";
	public static final String FLURRY_TRACK_SMPUBUY = "android.intent.action.FLURRYTRACKSMPUBUY";	
	public static final String FLURRY_TRACK_MAIL = "android.intent.action.FLURRYTRACKMAIL";
	public static final String FLURRY_GAME_START = "android.intent.action.FLURRYSTARTGAME";
	public static final String FLURRY_GAME_END = "android.intent.action.FLURRYENDGAME";
	public static final String FLURRY_FB_LOGIN = "android.intent.action.FLURRYFBLOGIN";
	public static final String FLURRY_FB_LOGOUT = "android.intent.action.FLURRYFBLOGOUT";
	public static final String FLURRY_FB_POST = "android.intent.action.FLURRYFBPOST";	
	public static final String FLURRY_CAF_ISSUE = "android.intent.action.FLURRYCAFISSUE";
	
	/**
	 * These event labels cover head-to-head, tournament, arcade and career. Practice mode gets no
	 * label.
	 */
	public static final String kFlurryH2H = "PLAY_H2H";
	public static final String kFlurryTournament = "PLAY_TOURNAMENT";
	public static final String kFlurryArcade = "PLAY_ARCADE";
	public static final String kFlurryCareer = "PLAY_CAREER";
	public static final String FLURRY_APP_ID = "YOUR_FLURRY_API_KEY";
	
	
	/**
	 * Sound ids 0 through 15 are contiguous. Anthems start at 100, well clear of them.
	 */
	public static class NativeSounds {
		public static final int kSound_Song1Loop = 0;
		public static final int kSound_Song2Loop = 1;
		public static final int kSound_BeepSound = 2;
		public static final int kSound_ApplauseHeavy = 3;
		public static final int kSound_ApplauseMedium = 4;
		public static final int kSound_ApplauseLight = 5;
		public static final int kSound_BallBounce = 6;
		public static final int kSound_Net = 7;
		public static final int kSound_Paddle = 8;
		public static final int kSound_PaddleHard = 9;
		public static final int kSound_PointPlayer = 10;
		public static final int kSound_PointOpponent = 11;
		/**
		 * These three are listed red, green, yellow, in the same order as the rows of RING_TYPES.
		 * So kSound_RedRing + r gives 12, 13 or 14 for row r.
		 */
		public static final int kSound_RedRing = 12;
		public static final int kSound_GreenRing = 13;
		public static final int kSound_YellowRing = 14;
		public static final int kSound_Aww = 15;
		
	
		/**
		 * Shares the value 2 with kSound_BeepSound, so both names select the same sound. Changing
		 * one number does not change the other.
		 */
		public static final int kSound_Buttonclick = 2;
		
		/**
		 * Anthems run without gaps from 100 to 119. kSound_Anthem1 + i for i from 0 to 19 reaches
		 * each one, twenty in all, matching numCountries.
		 */
		public static final int kSound_Anthem1 = 100;
		public static final int kSound_Anthem2 = 101;
		public static final int kSound_Anthem3 = 102;
		public static final int kSound_Anthem4 = 103;
		public static final int kSound_Anthem5 = 104;
		public static final int kSound_Anthem6 = 105;
		public static final int kSound_Anthem7 = 106;
		public static final int kSound_Anthem8 = 107;
		public static final int kSound_Anthem9 = 108;
		public static final int kSound_Anthem10 = 109;
		
		public static final int kSound_Anthem11 = 110;
		public static final int kSound_Anthem12 = 111;
		public static final int kSound_Anthem13 = 112;
		public static final int kSound_Anthem14 = 113;
		public static final int kSound_Anthem15 = 114;
		public static final int kSound_Anthem16 = 115;
		public static final int kSound_Anthem17 = 116;
		public static final int kSound_Anthem18 = 117;
		public static final int kSound_Anthem19 = 118;
		public static final int kSound_Anthem20 = 119;
	}
	
	
	/* NATIVE OPERATIONS */
	
	public static final int kNumPaddles = 10;
	/**
	 * Equals paddles.length: ten paddle images plus the lock image.
	 */
	public static final int kNumPaddleFrames = 11; 
	public static final int kNumTournTeams = 8;
	public static final int kNumBallFrames = 24;
	
	/**
	 * Holds 21 entries, flag0 to flag20, matching kNumFlags and the texture slots kTexture_Flag
	 * (0) to kTexture_OtherFlags (20). The reference is not final, and kTexture_OtherMatches and
	 * kTexture_OtherTeamTexts read its length during class initialization.
	 */
	public static int[] flags = new int[] {
		R.drawable.flag0, 
		R.drawable.flag1,
		R.drawable.flag2, 
		R.drawable.flag3,
		R.drawable.flag4,
		R.drawable.flag5,
		R.drawable.flag6,
		R.drawable.flag7,
		R.drawable.flag8,
		R.drawable.flag9,
		R.drawable.flag10,
		R.drawable.flag11,
		R.drawable.flag12,
		R.drawable.flag13,
		R.drawable.flag14,
		R.drawable.flag15,
		R.drawable.flag16,
		R.drawable.flag17,
		R.drawable.flag18,
		R.drawable.flag19,
		R.drawable.flag20,	
	};

	/**
	 * Indices 0 to 9 are the ten paddles and index 10 is the lock image, so kNumPaddles is also
	 * the index of the lock.
	 */
	public static int [] paddles = new int[] {
			R.drawable.but_paddle0,
			R.drawable.but_paddle1,
			R.drawable.but_paddle2,
			R.drawable.but_paddle3,
			R.drawable.but_paddle4,
			R.drawable.but_paddle5,
			R.drawable.but_paddle6,
			R.drawable.but_paddle7,
			R.drawable.but_paddle8,
			R.drawable.but_paddle9,
			R.drawable.but_paddle_lock
	};

	/**
	 * Five entries, 1x to 5x, so a multiplier m sits at index m - 1. kTexture_OtherMultipliers
	 * reads this length, so it must be declared above that line.
	 */
	public static final int[] multiplier = new int[] {
			R.drawable.multiplier_1x,
			R.drawable.multiplier_2x,
			R.drawable.multiplier_3x,
			R.drawable.multiplier_4x,
			R.drawable.multiplier_5x
	};
	
	/* TEXTURES */
	
	public static final int kTexture_Background	= 46;
	/**
	 * Background is fixed at 46, and the next two count down from it: FlagHighlight is 45 and
	 * OtherStars is 44.
	 */
	public static final int kTexture_FlagHighlight	= kTexture_Background-1;
	public static final int kTexture_OtherStars	= kTexture_FlagHighlight-1;
	/**
	 * Flags fill slots 0 to 20, which is 21 slots, one per entry in flags.
	 */
	public static final int kTexture_Flag			= 0;
	public static final int kTexture_OtherFlags	= 20;

	// running texture indices, continuing after the background
	private static int counter = kTexture_Background;
	/**
	 * counter starts at 46, so BackFlag is 47, TableTop 48, Table2 49, H2HTable 50 and Net 51.
	 * Values built with ++counter are fixed only at class initialization, not at compile time, so
	 * they cannot be used as switch case labels.
	 */
	public static final int kTexture_BackFlag		= ++counter;
	public static final int kTexture_TableTop		= ++counter;
	public static final int kTexture_Table2			= ++counter;
	public static final int kTexture_H2HTable		= ++counter;
	public static final int kTexture_Net			= ++counter;
	
	
	/**
	 * A fixed value that leaves counter alone, so the next paddle index continues from 51.
	 */
	public static final int kTexture_Paddle		= 40;
	/**
	 * Paddle0 to Paddle9 take 52 to 61.
	 */
	public static final int kTexture_Paddle0		= ++counter;
	public static final int kTexture_Paddle1		= ++counter;
	public static final int kTexture_Paddle2		= ++counter;
	public static final int kTexture_Paddle3		= ++counter;
	public static final int kTexture_Paddle4		= ++counter;
	public static final int kTexture_Paddle5		= ++counter;
	public static final int kTexture_Paddle6		= ++counter;
	public static final int kTexture_Paddle7		= ++counter;
	public static final int kTexture_Paddle8		= ++counter;
	public static final int kTexture_Paddle9		= ++counter;
	/**
	 * Fixed at 21 and does not advance counter, so Paddle0t to Paddle9t take 62 to 71.
	 */
	public static final int kTexture_PaddleStart	= 21;
	public static final int kTexture_Paddle0t	   = ++counter;
	public static final int kTexture_Paddle1t	   = ++counter;
	public static final int kTexture_Paddle2t	   = ++counter;
	public static final int kTexture_Paddle3t	   = ++counter;
	public static final int kTexture_Paddle4t		= ++counter;
	public static final int kTexture_Paddle5t		= ++counter;
	public static final int kTexture_Paddle6t		= ++counter;
	public static final int kTexture_Paddle7t		= ++counter;
	public static final int kTexture_Paddle8t		= ++counter;
	public static final int kTexture_Paddle9t		= ++counter;
	
	/**
	 * Fixed at 41 and does not advance counter.
	 */
	public static final int kTexture_Star			= 41;
	
	/**
	 * Ball is 72, BallTrans 73, BallShadow 74 and PaddleShadow 75.
	 */
	public static final int kTexture_Ball			= ++counter;
	public static final int kTexture_BallTrans	= ++counter;
	public static final int kTexture_BallShadow	= ++counter;
	public static final int kTexture_PaddleShadow	= ++counter;

	
	/**
	 * ButInfoOff is 76 and ButInfoOn is 77.
	 */
	public static final int kTexture_ButInfoOff = ++counter;
	public static final int kTexture_ButInfoOn	= ++counter;

	/**
	 * Num is 78. The ten digits fill 78 to 87, so OtherNums (87) is the last digit and Comma is
	 * 88. counter itself stops at 78, which is why counter2 below restarts from Comma; another
	 * ++counter would give 79 and collide with a digit slot.
	 */
	public static final int kTexture_Num			= ++counter;
	public static final int kTexture_OtherNums	= kTexture_Num+9;
	public static final int kTexture_Comma		= kTexture_Num+10;
	// continues after the number textures
	private static int counter2 = kTexture_Comma;
	/**
	 * counter2 starts at 88, so BallCnt is 89 and Service is 90.
	 */
	public static final int kTexture_BallCnt		= ++counter2;
	public static final int kTexture_Service		= ++counter2;
	
	/**
	 * This run continues from Break at 91 through Player2 at 104.
	 */
	public static final int kTexture_Break		= ++counter2;
	public static final int kTexture_Congratulations	= ++counter2;
	public static final int kTexture_GameOver		= ++counter2;
	public static final int kTexture_Game			= ++counter2;
	public static final int kTexture_Point		   = ++counter2;
	public static final int kTexture_You			= ++counter2;
	public static final int kTexture_Win			= ++counter2;
	public static final int kTexture_Eliminated	= ++counter2;
	public static final int kTexture_Sorry		   = ++counter2;
	public static final int kTexture_Tournament      = ++counter2;
	public static final int kTexture_Trophy         = ++counter2;
    public static final int kTexture_Youre          = ++counter2;
    public static final int kTexture_Player1          = ++counter2;
    public static final int kTexture_Player2          = ++counter2;




	/**
	 * Fault is 105 with five slots up to 109. LargeNum is 110 with ten slots up to 119.
	 */
	public static final int kTexture_Fault		   = ++counter2;
	public static final int kTexture_OtherFaults =	kTexture_Fault+5-1;
	public static final int kTexture_LargeNum	   = kTexture_OtherFaults + 1;
	public static final int kTexture_OtherLargeNums =	kTexture_LargeNum + 10-1;
	/**
	 * Multiplier is 120.
	 */
	public static final int kTexture_Multiplier  = kTexture_OtherLargeNums+1;
	/**
	 * With five multiplier entries this is 124. Adding an entry to multiplier moves every index
	 * below it.
	 */
	public static final int kTexture_OtherMultipliers = kTexture_Multiplier+multiplier.length-1; 
	
	// continues after the multiplier textures
	private static int counter3 = kTexture_OtherMultipliers;
	/**
	 * counter3 starts at 124, so Ladder is 125, TitleQuarter 126, TitleSemi 127, TitleFinals 128
	 * and Match 129.
	 */
	public static final int kTexture_Ladder		= ++counter3;
	public static final int kTexture_TitleQuarter  = ++counter3;
	public static final int kTexture_TitleSemi 	= ++counter3;
	public static final int kTexture_TitleFinals   = ++counter3;
	public static final int kTexture_Match		   = ++counter3;
	/**
	 * Match slots get one per flag: 129 + 21 - 1 = 149. VS is then 150, PlayOn 151 and PlayOver
	 * 152.
	 */
	public static final int kTexture_OtherMatches  = kTexture_Match+flags.length-1;
	public static final int kTexture_VS	 		   = kTexture_OtherMatches+1;
	public static final int kTexture_PlayOn		   = kTexture_VS+1;
	public static final int kTexture_PlayOver	   = kTexture_PlayOn+1;
	/**
	 * TeamText is 153 and, with 21 flags, OtherTeamTexts is 173. Mask is 174.
	 */
	public static final int kTexture_TeamText	   = kTexture_PlayOver+1;
	public static final int kTexture_OtherTeamTexts= kTexture_TeamText+flags.length-1;
	public static final int kTexture_Mask		   = kTexture_OtherTeamTexts+1;

	/**
	 * The six placard and button slots are offsets from Mask: 175 through 180.
	 */
	public static final int kTexture_ResumePlacard = kTexture_Mask+1;
	public static final int kTexture_QuitPlacard   = kTexture_Mask+2;
	public static final int kTexture_ResumeYesOn   = kTexture_Mask+3;
	public static final int kTexture_ResumeYesOver =    kTexture_Mask+4;
	public static final int kTexture_ResumeNoOn    =  kTexture_Mask+5;
	public static final int kTexture_ResumeNoOver  =    kTexture_Mask+6;
	
	/**
	 * Ring is 181 and OtherRings is 181 + 52 = 233, giving 53 ring slots.
	 */
	public static final int kTexture_Ring	= kTexture_Mask+7;
	public static final int kTexture_OtherRings = kTexture_Ring + 30 + 18 + 4;
	
	/**
	 * This is one past the highest index, 233, so it is 234. An array sized with it covers every
	 * slot from 0 to 233.
	 */
	public static final int kNumTextures		= kTexture_OtherRings + 1;
	
	/**
	 * Maps each of the 21 flag indices to a value from 0 to 4 in groups. Index 0–4 gives 0, 5–8
	 * gives 1, 9–12 gives 2, 13–16 gives 3 and 17–20 gives 4; for example, star[9] is 2.
	 */
	public static int[] star = new int[] {0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4};

	/**
	 * These ids are kept as strings, not ints, and are not final, so any class can reassign them.
	 */
	public static String kUNLOCKMEXICO = "1239232";
	public static String kUNLOCKCANADA = "1239242";
	public static String kUNLOCKNORWAY = "1239252";
	public static String kUNLOCKITALY = "1239262";
	public static String kUNLOCKFINLAND = "1239222";
	public static String kUNLOCKENGLAND = "1239282";
	public static String kUNLOCKBRAZIL = "1239292";
	public static String kUNLOCKBELGIUM = "1239322";
	public static String kUNLOCKDENMARK = "1239342";
	public static String kUNLOCKGREECE = "1239372";
	public static String kUNLOCKFRANCE = "1239432";
	public static String kUNLOCKSWEDEN = "1239452";
	public static String kUNLOCKJAPAN = "1239462";
	public static String kUNLOCKGERMANY = "1239482";
	public static String kUNLOCKCHINA = "1239502";
	
	
	/**
	 * Same form as the ids above: numeric text held in non-final String fields.
	 */
	public static String kFUNWITHFRIENDS = "1239682";
	public static String kHAPPYHANDS = "1239672";
	public static String kNOTBAD = "1239542";
	public static String kONYOURWAY = "1239572";
	public static String kMIDDLEOFTHEROAD = "1239592";		
	public static String kTOURNAMENTNOVICE = "1239642";
	public static String kSHOWOFF = "1239602";
	public static String kMAKINITLOOKEASY = "1239622";
	public static String kTOURNAMENTPRO = "1239652";
	public static String kTOURNAMENTEXPERT = "1239662";
	
	/**
	 * Key names for the five- and ten-win tournament counts; they are compared as exact strings.
	 */
	public static String kTournWins5Key = "TournWins5"; 
	public static String kTournWins10Key = "TournWins10";
    /**
     * These ids are plain numeric text, separate from the saved-data keys above.
     */
    public static String kT_TWINS = "910797";
    public static String kT_SCORE = "910807";
    public static String kC_WINS = "910777";
    public static String kC_SCORE = "910787";
    public static String kA_ARCADE = "910817";
    
	/**
	 * The career width of 214 matches each data column in kStatsCareerTopHtml. The tournament
	 * headers use 171, not 180.
	 */
	public static int kStatTournColWidth = 180;
	public static int kStatCareerColWidth = 214;
	/**
	 * The HD sizes are about 1.6 times the standard ones: 57 becomes 91 and 28 becomes 45.
	 */
	public static int kFlagWidth = 57;
	public static int kFlagHeight = 28;
	public static int kFlagWidthHD = 91;
	public static int kFlagHeightHD = 45;
	
	/**
	 * Font sizes and the column height are strings, so they can be joined straight into HTML text
	 * without conversion.
	 */
	public static String kStatsFontSize = "11";
	public static String kStatsFontSizeHD = "14";
	public static String kArcadeStatsColHeight = "17";
	
	/**
	 * Opens a table and ends only the header row; no </table> appears, so body rows and the
	 * closing tag must follow. The first column is 95 wide, then five columns of 171, and the
	 * markers **COL1** to **COL6** are literal text.
	 */
	public static String kStatsTournTopHtml = 
			"<table cellpadding=\"3\" cellspacing=\"0\" border=\"0\"><tr><td width=\"95\" align=\"center\"><span class=\"hdclr\">**COL1**</span></td>" +
			"<td width=\"171\" align=\"center\"><span class=\"hdclr\">**COL2**</span></td>" +
			"<td width=\"171\" align=\"center\"><span class=\"hdclr\">**COL3**</span></td>" +
			"<td width=\"171\" align=\"center\"><span class=\"hdclr\">**COL4**</span></td>" +
			"<td width=\"171\" align=\"center\"><span class=\"hdclr\">**COL5**</span></td>" +
			"<td width=\"171\" align=\"center\"><span class=\"hdclr\">**COL6**</span></td></tr>";
	
	/**
	 * Same shape as the tournament header, with a 94-wide first column, four columns of 214 and
	 * the markers **COL1** to **COL5**.
	 */
	public static String kStatsCareerTopHtml = 
			"<table cellpadding=\"3\" cellspacing=\"0\" border=\"0\"><tr><td width=\"94\" align=\"center\"><span class=\"hdclr\">**COL1**</span></td>" +
			"<td width=\"214\" align=\"center\"><span class=\"hdclr\">**COL2**</span></td>" +
			"<td width=\"214\" align=\"center\"><span class=\"hdclr\">**COL3**</span></td>" +
			"<td width=\"214\" align=\"center\"><span class=\"hdclr\">**COL4**</span></td>" +
			"<td width=\"214\" align=\"center\"><span class=\"hdclr\">**COL5**</span></td></tr>";
	
	
	/**
	 * Four cells but only three markers: the second cell is an empty 150-wide spacer between
	 * **COL1** and **COL2**.
	 */
	public static String kStatsArcadeTopHtml = 
			"<table cellpadding=\"3\" cellspacing=\"0\" border=\"0\"><tr><td width=\"100\" align=\"center\"><span class=\"hdclr\">**COL1**</span></td>" +
			"<td width=\"150\"></td>" +
			"<td width=\"275\" align=\"left\"><span class=\"hdclr\">**COL2**</span></td>" +
			"<td width=\"425\" align=\"center\"><span class=\"hdclr\">**COL3**</span></td></tr>";
			
	/**
	 * Holds "Arcade", the same string as the Arcade key, so both names reach one stored entry.
	 */
	public static String kArcadeStatsKey = Constants.Arcade;
	public static String VERSION = "V20120202x";


	
	/* resource drawable initialization */

	public static final int[] stars =  new int [] {
		R.drawable.star0,
		R.drawable.star1,
		R.drawable.star2,
		R.drawable.star3
	};
	
	/* country background flags */
	
	public static final int[] back_flag = new int[] {
		R.drawable.back_flag1,
		R.drawable.back_flag2,
		R.drawable.back_flag3,
		R.drawable.back_flag4,
		R.drawable.back_flag5,
		R.drawable.back_flag6,
		R.drawable.back_flag7,
		R.drawable.back_flag8,
		R.drawable.back_flag9,
		R.drawable.back_flag10,
		R.drawable.back_flag11,
		R.drawable.back_flag12,
		R.drawable.back_flag13,
		R.drawable.back_flag14,
		R.drawable.back_flag15,
		R.drawable.back_flag16,
		R.drawable.back_flag17,
		R.drawable.back_flag18,
		R.drawable.back_flag19,
		R.drawable.back_flag20,
	};
	/**
	 * Ten entries, where each index equals the digit it shows; for example, digits[7] is gui_7.
	 */
	public static final int[] digits = new int[] {

		R.drawable.gui_0,
		R.drawable.gui_1,
		R.drawable.gui_2,
		R.drawable.gui_3,
		R.drawable.gui_4,
		R.drawable.gui_5,
		R.drawable.gui_6,
		R.drawable.gui_7,
		R.drawable.gui_8,
		R.drawable.gui_9,
	
	};
	
	/**
	 * Ten large digits, indexed by digit value in the same way as digits.
	 */
	public static final int[] bignum = new int[]{ 
		R.drawable.pp_bignum_0, 
		R.drawable.pp_bignum_1,
		R.drawable.pp_bignum_2,
		R.drawable.pp_bignum_3,
		R.drawable.pp_bignum_4,
		R.drawable.pp_bignum_5,
		R.drawable.pp_bignum_6,
		R.drawable.pp_bignum_7,
		R.drawable.pp_bignum_8,
		R.drawable.pp_bignum_9,
	};

	/**
	 * Four g frames, while the ring and score arrays for each colour hold six frames each.
	 */
	public static final int[] red_g = new int[] {
		R.drawable.red_g1,
		R.drawable.red_g2,
		R.drawable.red_g3,
		R.drawable.red_g4
	};
	public static final int[] red_ring = new int[] {
		R.drawable.redring1,
		R.drawable.redring2,
		R.drawable.redring3,
		R.drawable.redring4,
		R.drawable.redring5,
		R.drawable.redring6
	};
	/**
	 * Six frames paired with the red ring, forming row 0 of RING_TYPES.
	 */
	public static final int[] score_25 = new int[] {
		R.drawable.score25_1,
		R.drawable.score25_2,
		R.drawable.score25_3,
		R.drawable.score25_4,
		R.drawable.score25_5,
		R.drawable.score25_6
	};
	public static final int[] green_g = new int[] {
		R.drawable.green_g1,
		R.drawable.green_g2,
		R.drawable.green_g3,
		R.drawable.green_g4
	};
	public static final int[] green_ring = new int[] {
		R.drawable.greenring1,
		R.drawable.greenring2,
		R.drawable.greenring3,
		R.drawable.greenring4,
		R.drawable.greenring5,
		R.drawable.greenring6
	};
	/**
	 * Six frames paired with the green ring, forming row 1 of RING_TYPES.
	 */
	public static final int[] score_50 = new int[] {
		R.drawable.score50_1,
		R.drawable.score50_2,
		R.drawable.score50_3,
		R.drawable.score50_4,
		R.drawable.score50_5,
		R.drawable.score50_6
	};
	public static final int[] yellow_g = new int[] {
		R.drawable.yellow_g1,
		R.drawable.yellow_g2,
		R.drawable.yellow_g3,
		R.drawable.yellow_g4
	};
	public static final int[] yellow_ring = new int[] {
		R.drawable.yellowring1,
		R.drawable.yellowring2,
		R.drawable.yellowring3,
		R.drawable.yellowring4,
		R.drawable.yellowring5,
		R.drawable.yellowring6
	};
	/**
	 * Six frames paired with the yellow ring, forming row 2 of RING_TYPES.
	 */
	public static final int[] score_100 = new int[] {
		R.drawable.score100_1,
		R.drawable.score100_2,
		R.drawable.score100_3,
		R.drawable.score100_4,
		R.drawable.score100_5,
		R.drawable.score100_6
	};
	/**
	 * Each row is one colour, and each row's columns are {g, ring, score}; RING_TYPES[2][1] is
	 * yellow_ring. The rows hold the same array objects as the fields above, so changing an
	 * element there shows here too. Those fields must be declared first so they are set before
	 * this runs.
	 */
	public static final int [][][] RING_TYPES = new int[][][] {
		{red_g,red_ring,score_25},
		{green_g,green_ring,score_50},
		{yellow_g,yellow_ring,score_100},
	};
	/**
	 * Four entries, and not part of RING_TYPES, so lookups by row and column never reach it.
	 */
	public static final int[] r_ring = new int[] {
		R.drawable.r_ring1,
		R.drawable.r_ring2,
		R.drawable.r_ring3,
		R.drawable.r_ring4
	};

}
