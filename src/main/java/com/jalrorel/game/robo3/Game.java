package com.jalrorel.game.robo3;

import java.util.Hashtable;
import java.util.Vector;

/**
 * All state lives in static fields, so the whole program shares one game, one level and one set of
 * counters.
 */
public final class Game
implements Defence, TouchScreen
{
	public static boolean etoAvtorizacia = true;
	
	public static boolean  flagJst = false;
	
	private static boolean moveJstMode = false;
	
	private static Image krug1 = null;
	private static Image krug2 = null;
	private static Image krug3 = null;
	
    public static int ws;
    public static final byte WS_GAME = 0;
    private static final byte WS_MESSAGE = 1;
    private static final byte WS_LEVELCOMPLETE = 2;
    private static final byte WS_LEVELSTATISTIC = 3;
    public static final byte WS_MENU = 4;
    private static int levelId;
    public static int level;

    /**
     * State codes are stored in byte arrays such as remember and prevStates, so new codes must
     * stay within -128 to 127. REVERT_STATE 42 is above every screen code listed.
     */
    public static final byte     STATE_EDITOR=5;
  	
  	public static final byte     STATE_GAME=4;
  	private static final byte    STATE_ANIM_LOGO=1;
    private static final byte    STATE_SPLASH=2;
  	private static final byte    STATE_LOADING=3;
  	private static final byte    STATE_LEVEL_UPL=6;
    private static final byte    STATE_WIN=7;
  	private static final byte    STATE_GLOBAL_MAP=13;
  	private static final byte    STATE_HTTP=15;
  	private static final byte    STATE_MESSAGE=16;
  
  	public static final byte     STATE_QUESTION=14;
  	private static final byte    STATE_EXT_MENU=17;
  	public static final byte     STATE_EXT_LEVELS=18;
  	private static final byte    STATE_HITIME=19;
  	private static final byte    STATE_UTIME=20;
  	private static final byte    STATE_UTIME_DETAIL=21;
    public static final byte      STATE_HELP=22;
    public static final byte      STATE_IGHELP=23;
    private static final byte     STATE_INTRO=24;
    private static final byte     STATE_ABOUT=25;
    private static final byte     STATE_HEROTEXT=26;
    private static final byte     STATE_EXT_REPLAYS=27;
    private static final byte     STATE_LEVEL_LOADING=28;
    private static final byte     STATE_MY_LEVELS=30;
    private static final byte     STATE_MY_LEVELS_CM=31;
    private static final byte     STATE_FAVORITES=32;
    private static final byte     STATE_SCREEN_ROTATED=33;
    private static final byte     STATE_NEWGAME_MENU=34;
    public static final byte     STATE_PRISES=35;
    private static final byte 	  STATE_RECENT=36;
  	private static final byte     STATE_UPLOAD_REPLAY=37;

  	private static final byte 	  STATE_DOWNLOAD_LEVEL=39;
    
  	private static final byte 	  STATE_GM_NEXT_LEVEL=41;
  	private static final byte 	  STATE_VOTE=40;
  	private static final byte     STATE_MAIN_MENU=11;
  	private static final byte     STATE_NONE=0;
    private static final byte     REVERT_STATE=42;
    
  	static final int timeMinimumDelay = 13869;
  	static final int timeDelay = 18733;
  	
    /**
     * Values repeat across this list: 12, 13 and 17 each appear twice. Two ids with one value
     * cannot be separate cases in the same switch.
     */
    public static final byte ID_MENU_NULL= 0;
    private static final byte ID_MENU_NEDAV= 2;
    public static final byte ID_MENU_LOAD_ML=7;
    private static final byte ID_MENU_LISTNAMEREC=9;
    private static final byte ID_MENU_EXTMENU= 10; 
    private static final byte ID_MENU_LOAD_MC=13;    
    private static final byte ID_MENU_LOAD_MM=3;    
    private static final byte ID_MENU_LOAD_NG=5;   
    private static final byte ID_MENU_LOAD_HT=4;
    public static final byte ID_MENU_PRISES=6;
    public static final byte ID_MENU_LEVELLIST=8;
    public static final byte ID_MENU_LEVELLIST_POSL=17;
    public static final byte ID_MENU_EXT_REPL=16;
    public static final byte ID_MENU_GAME=15;  
    public static final byte ID_MENU_SS=12;
	private static final byte ID_MENU_UTIME=11;
	public static final byte ID_AKTIQ=20;
	private static final byte ID_t=13;
	private static final byte ID_UPLOADREPLAY=12;
	
  	
  	public static final byte     ID_MENU=17;
    public static final byte ID_MENU_EDITOR=14;
    
  	private static final byte ID_UPDATEQ=0;
  	private static final byte ID_SOUNDQ=1;  	
	private static final byte ID_SURE=2;
	private static final byte ID_EDITORDEL=3;
	private static final byte ID_TFQ=4;
	private static final byte ID_PSENDQ=5;
	private static final byte ID_PCLEAR=6;
	private static final byte ID_WTIMEQ=7;
	private static final byte ID_SURECLEAR=8;
	private static final byte ID_LCLEAR=11;
	private static final byte ID_EDITORNSAVED=19;
	private static final byte ID_smsQ=9;
	private static final byte ID_sms2Q=10;
  	private static final byte ID_REPLAYQ=16;
  	private static final byte ID_UPLOADERROR=14;

  	private static final byte GSM_FAVOR_INT=1;
  	private static final byte GSM_FAVOR_EXT=2;
  	private static final byte GSM_SHOW_RECORDS_VASHE=3;
  	private static final byte GSM_SHOW_RECORDS_NEVASHE=4;

  	private static final int ZAPROS_DISCUS=1;
  	private static final int ZAPROS_PROFIL=2;
  	private static final int ZAPROS_LUTSHIE_UROVNI=3;
  	private static final int ZAPROS_PRISES=4;
  	private static final int ZAPROS_UPLOAD_REPLAY=5;
  	private static final int ZAPROS_UPLOAD_LEVEL=6;
  	private static final int ZAPROS_DOWNLOAD_SCORES=7;
  	private static final int ZAPROS_DOWNLOAD_LEVEL=8;
  	private static final int ZAPROS_DOWNLOAD_REPLAY=9;
  	private static final int ZAPROS_DOWNLOAD_SCORES_FORREPL=11;

  	public static int newPriseAnim;
  	static private String levelCreditQ;
  	static private boolean levelEditor;
  	
  	public static int xCen,yCen;
  	public static int wKvadrMal;
  	public static int wKvadrBol;
  	
  	private static final int defaultBackground=0xffffff;
	
	private static boolean animationOn;
	public static int iLastSizeChangingW;
	public static int iLastSizeChangingH;
  	
    public static final int TRIAL_LOGIC_FAKE_INDEX_1 = 0;
    public static final int TRIAL_LOGIC_CONTINENT_INDEX = 2;
    public static final int TRIAL_LOGIC_FAKE_INDEX_2 = 9;
    public static final int TRIAL_LOGIC_RETURN_INDEX = 10;
    
    public  static final int ANDROID_CRC_DEFENCE_MESS_IND_HEADER = 0;
    public  static final int ANDROID_CRC_DEFENCE_MESS_IND_SMS_OK_MESSAGE = 1;
    public  static final int ANDROID_CRC_DEFENCE_MESS_IND_SMS_FAIL_MESSAGE = 2;
    public  static final int ANDROID_CRC_DEFENCE_MESS_IND_BUTTON = 3;
    
    public static boolean konec=false;
    public static boolean nepause=false;
    public static boolean razvernuli=false;
    public static boolean SOUNDS4=false;
	public static boolean notSoundStopOnPause=false;

    public static boolean estRobo=false;
    
    public static boolean CHEATON=false;
    
    public static boolean SMT=true;
    
    public static boolean HTTPGET=false;
	private static final byte[] remember=new byte[] { STATE_MAIN_MENU,STATE_NEWGAME_MENU,STATE_EXT_MENU,STATE_EXT_LEVELS,STATE_HITIME,
		STATE_UTIME,STATE_GLOBAL_MAP,STATE_PRISES, STATE_EXT_REPLAYS, STATE_FAVORITES, STATE_UTIME_DETAIL, STATE_RECENT, 
		STATE_EDITOR };

	private static final byte[] withMusic = new byte[] { STATE_MAIN_MENU, STATE_GLOBAL_MAP};

	/**
	 * These values index soundNames, so the order of the two lists has to match. SOUND_INTRO 0
	 * loads "/main" and SOUND_ROBO_STEP 12 loads "/step".
	 */
	private static final byte SOUND_INTRO=0;
    private static final byte SOUND_ROBO_DIE=1;
    private static final byte SOUND_GAME_WIN=2;
    private static final byte SOUND_LEVEL_COMPLETE=3;
    private static final byte SOUND_LASER_HIT_BOMB=4;
    private static final byte SOUND_LASER_HIT_GUN=5;
    private static final byte SOUND_LASER_HIT_MIRROR=6;
    private static final byte SOUND_LASER_HIT_STONE=7;
    private static final byte SOUND_MOVE_ANYTHING=8;

    public static final byte SOUND_MENU_SELECT=9;
    public static final byte SOUND_MENU_PUSH=10;

    private static final byte SOUND_MAP=11;
    private static final byte SOUND_ROBO_STEP=12;

	/**
	 * This has the same length and order as withMusic. Entry 0 lines up STATE_MAIN_MENU with
	 * SOUND_INTRO, and entry 1 lines up STATE_GLOBAL_MAP with SOUND_MAP, so edit both arrays
	 * together.
	 */
	private static final byte indWithMusic[] = new byte[] {SOUND_INTRO,SOUND_MAP};

	private static final byte[] itemAnimation = new byte[] {0, 46, 43, 31, 32, 19, 20, 22, 21};
	/**
	 * This differs from itemAnimation only at positions 3 and 4, the values of MIRROR_CW and
	 * MIRROR_CCW, where 31 and 32 become 33 and 34.
	 */
	private static final byte[] itemAnimationActive = new byte[] {0, 46, 43, 33, 34, 19, 20, 22, 21};
	/**
	 * There are fourteen entries, one for every code from 0 to BOOM4 (13), while the two lists
	 * above have nine.
	 */
	private static final byte[] itemAnimationDestroy = new byte[] {18, 47, 44, 35, 36, 23, 24, 26, 25, 27, 28, 30, 29, 45};

	private static int splashBackground=0xffffff;
	/**
	 * String.hashCode is fixed by the Java specification, so this key is the same on every device
	 * and every run. Editing the literal changes the key.
	 */
	private static final int xorKey = "s.o.v.a".hashCode();
    
    private static boolean toNextLevel;
    
	private static boolean lookMode;
	private static int lookOn;
	private static int prevStateOff;
	private static int time;
	private static int timeRep;
	private static int levelW;
	private static int levelH;
	private static int levelWpx;
	private static int levelHpx;
	private static int tileW;
	private static int tileH;
	private static byte tileSet;
	
	private static final int resizeTiles = 1;
	public static final boolean rectanglesView = false;

	public static SoundManager soundManager;

	private static String wapUrl;
	private static String tfSmsNum;
	public static int credit;
	private static final int creditsPerSMS = 50;
	/**
	 * Prise ids run from 0 to 30 without gaps, 31 in all.
	 */
	private static final byte PRISE_TALENT=0;
	private static final byte PRISE_MASTER=1;
	private static final byte PRISE_SMARTY=2;
	private static final byte PRISE_PROFESSOR=3;
	private static final byte PRISE_GENIUS=4;
	public  static final byte PRISE_CONSTUCTOR=5;
	public  static final byte PRISE_ENGINEER=6;
	public  static final byte PRISE_INNOVATOR=7;

	private static final byte PRISE_DESTROYER1=8;
	private static final byte PRISE_DESTROYER2=9;
	private static final byte PRISE_DESTROYER3=10;

	private static final byte PRISE_TUTORIAL=11;
	private static final byte PRISE_BOMBER1=12;
	private static final byte PRISE_BOMBER2=13;
	private static final byte PRISE_BOMBER3=14;

	private static final byte PRISE_TERMINATOR1=15;
	private static final byte PRISE_TERMINATOR2=16;
	private static final byte PRISE_TERMINATOR3=17;
	
	private static final byte PRISE_MOVER=18;
	
	private static final byte PRISE_GRILL=19;
	private static final byte PRISE_FIREWORK=20;

	private static final byte PRISE_NARCISSUS=21;
	private static final byte PRISE_THINKER=22;
	private static final byte PRISE_TRAVELER=23;
	private static final byte PRISE_SNOW=24;
	private static final byte PRISE_DESERT=25;
	private static final byte PRISE_FORREST=26;
	private static final byte PRISE_TECHNO=27;
	private static final byte PRISE_EXPLORER=28;

	public  static final byte PRISE_MAGNAT=29;
	
	private static final byte PRISE_ABSOLUTE=30;

	// Thresholds for earning the prises above
	private static final byte FOR_PRISE_DESTROYER1=3;
	/**
	 * Each tier is larger than the one before it: 3, 8, 15 for destroyer, 100, 350, 450 for
	 * bomber, and 50, 75, 100 for terminator.
	 */
	private static final byte FOR_PRISE_DESTROYER2=8;
	private static final byte FOR_PRISE_DESTROYER3=15;
	private static final byte FOR_PRISE_BOMBER1=100;
	/**
	 * 350 and 450 exceed the byte maximum of 127, hence the short type here and for
	 * FOR_PRISE_MOVER. A byte threshold raised past 127 needs the same change.
	 */
	private static final short FOR_PRISE_BOMBER2=350;
	private static final short FOR_PRISE_BOMBER3=450;
	private static final byte FOR_PRISE_TERMINATOR1=50;
	private static final byte FOR_PRISE_TERMINATOR2=75;
	private static final byte FOR_PRISE_TERMINATOR3=100;
	private static final short FOR_PRISE_MOVER=1000;
	private static final byte FOR_PRISE_NARCISSUS=60;
	private static final byte FOR_PRISE_THINKER=90;
	
	/**
	 * These shorts stop at 32767 and wrap to negative numbers past it.
	 */
	private static short destroyedLasers;
	private static short destroyedBombs;
	private static short destroyedMirrors;
	private static short destroyedStones;

	private static int laserDeaths;
	private static int bombDeaths;
	
	public static int prises;
	public static boolean prisesSynced;
	private static StringBuffer awards;
	private static int totalMovedObjects;
	
	/**
	 * Object codes 0 to 4 share one numbering with the cannon codes 5 to 13 below. A new object
	 * type needs a value that none of them already uses.
	 */
	private static final byte MIRROR_CW=3;
	private static final byte MIRROR_CCW=4;
	private static final byte BOMB=2;
	private static final byte STONE=1;
	private static final byte ROBO=0;
	/**
	 * Each direction is a single bit (1, 2, 4, 8), so several can be combined with OR. UP|RT is 9,
	 * and all four together make 15.
	 */
	private static final byte DN=2;
	private static final byte LT=4;
	private static final byte RT=8;
	private static final byte UP=1;

	/**
	 * Each exploding cannon code is its live code plus 4. For example, CANNON_LT 5 becomes
	 * CANNON_LT_BOOM 9 and CANNON_DN 8 becomes CANNON_DN_BOOM 12. Inserting a code between them
	 * breaks that spacing.
	 */
	private static final byte CANNON_DN=8;
	private static final byte CANNON_LT=5;
	private static final byte CANNON_RT=6;
	private static final byte CANNON_UP=7;
	private static final byte CANNON_DN_BOOM=12;
	private static final byte CANNON_LT_BOOM=9;
	private static final byte CANNON_RT_BOOM=10;
	private static final byte CANNON_UP_BOOM=11;
	private static final byte BOOM4=13;
	
	/**
	 * 255 keeps the low eight bits, exactly the ones colorShift moves a value past. A value
	 * shifted left by 8 never touches the bits this mask keeps.
	 */
	private static final int directionMask=255;
	
    private static final byte colorShift=8;

	private static int seed;
	private static byte [][] destroy;
	
	private static int[] referenceTime;
	
	private static int speedMult;
    
    public static ImageManager imGame;
    public static ImageManager imGame2;
    public static ImageManager imEditor;
    private static ImageManager imLevel;
    private static ImageManager imDecor;
    private static boolean[] imDecorAnimation;
    private static ImageManager map;

    private static final String groundName[] = new String[] {
		"","","",""
	};

    private static boolean demo;
	private static boolean nadoFirstBomb=false;
	
	private static String soundNames[] = { "/main", "/robo_die", "/end", "/level_complete", "/laser_hit_bomb", "/laser_hit_gun", "/laser_hit_mirror", "/laser_hit_stone", "/move_anything", "/menu_select", "/menu_push", "/map", "/step" };

	private static Image splash=null;
	
	public static Image iNotRotate=null;

	private static boolean ROTATE_TAKI_NET=false;
	
	public static boolean vMenuMy=false;
	public static int forFinger=0;
	
	/**
	 * This holds at most ten state codes.
	 */
	private static byte prevStates[] = new byte[10];
	
	public static int state=0;
	
	/**
	 * This starts at -1, which no real screen width can equal.
	 */
	private static int expectedScreenWidth=-1;
	
	private static boolean music=false;
	/**
	 * -1 lies outside the soundNames indices 0 to 12, so it matches no sound.
	 */
	private static int currMusic=-1;
	public static int curSound=-1;

	public static Hashtable items=null;
	
	public static int[] soldLevels;
	
	public static boolean vkEnabled;
	public static String vkText;
	public static boolean vkOk;
	private static int vkCursor;
	private static final int vkMaxLength = 18;
	
	public static Vector incomingMessages = new Vector();
	
	private static byte [][]walk;
	private static byte []recordX;
	private static int walkPixels;
	
	private static byte [][] ground;
	private static byte [][] object;
	private static byte [][] decor;
	
	private static int[] bomber;

	private static int []exitXY;
	private static short [][]beamNumber;
	
	public static int otstupOtKraja;
	
	private static boolean toolbarActive;
	
	private static int toolbarSelected;
	
	private static int toolbarFirst=0;
	
	private static int toolbarLen=8;
	
	private static byte lsIcons[]=new byte[] {-1,6,1,2,-1,-1};
	
	private static boolean toolBottom=true;
	private static int toolbarXopen=0;
	
	private static int toolbarXclose=0;
	
	private static boolean nadoInHiScore=false;
	
	private static int[] uId;
	private static int[] uTime;
	private static String[] uTimeMenu;
	private static String[] uLevel;
	private static int toUtimeDet=-1;
	private static int gameStateMy=-1;
	static boolean paused=false;
	static boolean miVikl=false;
	public static boolean startMusic=false;
	static int TickBeforeSound=0;
	private static boolean tolkoNazhali=false;
	private static int menuPos;
	private static int oldPoint;
	private static int oldLine;
	private static char oldCup;
	private static boolean oldWasRed;
	private static int pathPoint;
	private static int pathLine;
	private static int levelNumbers[][];
	private static String levelNames[][];
	private static Image map1;
	private static int gmScrollX;
	private static int gmScrollY;
	private static String []levelStatistic;
	private static int[][] zonesSolved={{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}};

	private static int [] zonesSeen;
	private static int [] pathSolved;
	
	private static final char DELIMITER = ':';
	
	private static final int JOKE_MAX = 17;
	private static final int JOKE_MIN = 10;
    
	private static int levelsSent;
	private static String levelName;
	private static int[] pointAniId={7,13,19};
	private static int []pathAniId={33,34,35};
	private static String[] replayList;
	private static boolean replayJar;
	
	private static final byte tutorialLevels=10;
	
	private static int [] cup={0,0,1,1,2,3,3};
	private static boolean []winVet={false,false,false,false};
	private static int defenceParam;
    
    private static short[] penkiXY;
    private static int leI;
    private static int leJ;
    private static int dI;
    private static int dJ;
    private static int movingI;
    private static int movingJ;
    private static boolean leLevelIsSaved;
    private static String levelList[];
    private static boolean levelIsMy;
    
    private static byte laser[][];
    private static short laserDraw[][];
    private static int laserDrawN;

    private static int ALframe;
    private static Image[] ALhLaser;
    private static Image[] ALvLaser;
    private static int ALll;
    private static int ALlw;
    private static int ALwoff;

    private static int roboI;
    private static int roboJ;
    private static int roboX;
    private static int roboY;
    private static int roboFrame;
    private static int roboAnimation;
    private static int roboIdle;
    private static int roboStep;
    private static int scrollX;
    private static int scrollY;
    private static boolean play;
    private static int rmsRecordLimit;

    private static String help;
    public static int helpX;
    public static int helpY;
    public static int helpW;
    public static int helpH;
    public static int helpWW;
    private static int helpAY;
    private static int helpAH;
    private static int helpTile;

    private static int[] wPos;
    private static int[] wDiff;
    private static int[] wTime;
    private static int[] wPrice;
    private static boolean[] wIs_Pur;
    
    static byte[] str_b0NoUse0 =  new byte[]{77, 73, 68, 108,101,116,45, 72,101,97,112,45, 83,105,122,101};
    static byte[] str_b1Vendor =  new byte[]{77, 73, 68, 108, 101,116, 45,  86, 101,110, 100,111,114};
    static byte[] str_b2NoUse1 =  new byte[]{77, 105, 99, 114, 111, 69, 100, 105,116,105,111,110, 46, 86, 101,114,115,105,111,110};
    static byte[] str_b3NoUse2 =  new byte[]{77, 105,99,114,111,69,100,105,116,105,111,110,46,83,68,75};
    static byte[] str_b4Platform=  new byte[]{109, 105,99,114,111,101,100,105,116,105,111,110,46,112,108,97,116,102,111,114,109};
    static byte[] str_b5Version =  new byte[]{77, 73, 68, 108, 101,116, 45,  86, 101, 114,115, 105, 111,110};
	static byte[] str_b6NoUse3 =  new byte[]{77, 73, 68, 108,101,116,45, 67,76,68,67};
	static byte[] str_b7JarSize =  new byte[]{77, 73, 68, 108, 101,116,45,74,97,114,45,83,105,122,101};	
	static byte[] str_b8JarURL =  new byte[]{77,73,68,108,101,116,45,74,97,114,45,85,82,76};
	static byte[] str_b9NoUse4 =  new byte[]{77,73,68,108,101,116,45,77,73,68,80};
    static byte[] str_baMANIFEST_Path =  new byte[]{47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70};
	static byte[] str_bbFileSlash =  new byte[]{102, 105, 108, 101, 58, 47, 47};
	static byte[] str_httpSlash =  new byte[]{104, 116, 116, 112, 58, 47, 47};
	static byte[] str_httpsSlash =  new byte[]{104, 116, 116, 112, 115, 58, 47, 47};
	static final byte[] activateURLRes = {15,18,81,9,14,21,34,30, 97,17};
	static byte[] str_c2AndroidCRC = new byte[]{65,67,68,70,78};
	public static int[] defences = new int[]{300,400,300,400,300,400};

	public static String defenceNames[] = null;

	static byte[] str_smsc = new byte[]{119, 105, 114, 101, 108, 101, 115, 115, 46, 109, 101, 115, 115, 97, 103, 105, 110, 103, 46, 115, 109, 115, 46, 115, 109, 115, 99};
	
	public static boolean weTellingHim;
	
	public static int nNotRotate=0;
	public static boolean bWrongOrient=false;
	public static int iSizeChangedW=-1, iSizeChangedH=-1;
	
	public static boolean bShowServerAd = false;
	public static String strBannerURL = null;
	public static boolean bShowGoogleAdMob = false;
	public static boolean admob_location_top = false;
	
	public static boolean DEBUG_DEFENCE = false;
	
	/**
	 * The same ordering rule applies here. This runs during class initialisation, before the
	 * fields declared below it get their values.
	 */
	private static int lDefenceDly = getRandomDelay();
	
	private static final String FIRST_GAME_STRING="ABOUT";
	public static final String SETTINGS_ONLY="_SO";
	
	/**
	 * The entries 0xffffffc9 and 0xffffffca are int literals, so they widen to the negative longs
	 * -55 and -54, not to 4294967241 and 4294967242. Adding an L suffix to either would change the
	 * stored value.
	 */
	public static final long[] TRIAL_LOGIC_ARR = new long[]{0x5f,0x22,0xffffffc9,0x27,0x42,0x1c6,0x5f,0xffffffca,0x235,0x1c6,0x0,-546767L};
	public static Object Game_trialLogicHTKeyArr_ref = null;
	public static int TRIAL_LOGIC_RETURN_INDEX_ = 3;
	public static Object trialLogicHTKey = null;
	public static Object trialLogicHTKeyArr = new byte[]{51,52,75,75,90};
	
	/**
	 * This is evaluated once while the class is initialised, so both DEMO_TEST entries hold the
	 * same number. Static initialisers run in text order, so getRandomDelay sees any static
	 * declared later still at its default.
	 */
	private static final int DEMO_VAL = getRandomDelay();
	private static final int[] DEMO_TEST = new int[] {DEMO_VAL, DEMO_VAL};
	
	public static String strAndroidDefenceCRCKey = "YUGUY";
	public static final byte [] defTypeHero = new byte[] {104,101,114,111};
	
	public static String lOnlineDefenceTime = "122139";
	
	public static String[] strDEFENCE_KEYS_REF = null;
 	public static Hashtable htDEFENCE_HT_REF = null;
	public static long[] iiDEFENCE_PLUS = null;
	public static int DEFENCE_PLUS_TIME = 900*1000; // 15 minutes	
	
	private static short[] rect = {0, 0, 0, 0};		

  	private static byte[] replay;
	private static String sms2Q;
	private static String smsQ;
	private static byte replayByte;
	private static int replayPosition;
	private static int replayRepeat;
	
  	private static boolean formIsActive;
  	private static int replaysPurchased;

  	private static byte loadReplay[];

	private static boolean[] replaysSMS={false,false,false, };
	private static boolean editorUzheStart;

	private static String timeString;
	private static boolean inFavorites;
	
	private static int[] terminator;
	private static int[] destroyer;
	private static int[] for_talent;
	private static boolean supportEnabled;
	private static String complete;
	private static int kakieExtLev;
	static private boolean externalLevel;
	private static String completeEffect;

  	private static boolean forZAPROS_DOWNLOAD_LEVEL;
  	private static boolean forZAPROS_DOWNLOAD_REPLAY;
  	private static String []editorMenu;

	public static boolean edTestir;
	public static boolean edZagruz;
	public static String edTmpName;

	private static boolean leTest;
	
	private static int forZAPROS_LUTSHIE_UROVNI;

	public static boolean internalCredits;

	private static String[] extMenu;
	private static String message2;
	private static String message1;
	private static String message;

    private static String leLevelName;

	private static String gameMenu[];
}
