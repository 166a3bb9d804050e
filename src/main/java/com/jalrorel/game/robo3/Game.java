package com.jalrorel.game.robo3;

import java.util.Hashtable;
import java.util.Vector;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.NoSuchElementException;

/**
 * Game keeps all of its state in static fields. process() advances the current screen, chosen by
 * state, by one step, and menus report choices through MenuM.menuSelected and
 * MenuM.buttonSelected.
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
    private static int levelId; //номер уровня
    public static int level; //текущий уровень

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
	private static final byte ID_WSPOS=13;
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
  	
  	/**
  	 * Joystick centre.
  	 */
  	public static int xCen,yCen;
  	/**
  	 * Joystick square sizes, chosen from the screen size.
  	 */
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

	private static int splashBackground=defaultBackground;
	// key for the saved records
	/**
	 * String.hashCode is fixed by the Java specification, so this key is the same on every device
	 * and every run. Editing the literal changes the key.
	 */
	private static final int xorKey = "s.o.v.a".hashCode();
    
    private static boolean toNextLevel;
    
	//looking around
	private static boolean lookMode;
	private static int lookOn;
	private static int prevStateOff;
	private static int time;
	private static int timeRep;
	// levels specific data
	//dimensions
	private static int levelW, levelH; //размеры текущего уровня
	private static int levelWpx, levelHpx;   // level width and height in pixels
	private static int tileW, tileH;         // sizes of one cell
	private static byte tileSet; //набор тайлов в зависимости от того, какой континент запущен.
	
	private static final int resizeTiles = 1;
	public static final boolean rectanglesView = false;

	public static SoundManager soundManager;

	private static String wapUrl;
	private static String tfSmsNum;
	public static int credit; //остаток денег на счёте (из uCraft.info)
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
	
	/**Битовая маска полученных призов*/
	public static int prises;
	public static boolean prisesSynced;
	private static StringBuffer awards; //награды по уровням: 'G' - золото, 'S' - серебро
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
    
    //images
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
	/** <b>nadoFirstBomb</b> - Если впервые, то звук бомбы. */
	private static boolean nadoFirstBomb=false;
	
	/**
	 * Sound resource names.
	 */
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

	/** <b>items</b> - Объекты HashTable, который заполняется стандартными функциями. */
	public static Hashtable items=null;
	
	/**Список номеров уровней, купленных пользователем*/
	public static int[] soldLevels;
	
	public static boolean vkEnabled;
	public static String vkText;        // Virtual keyboard text
	public static boolean vkOk;
	private static int vkCursor;        // Virtual keyboard character position
	private static final int vkMaxLength = 18;
	
	public static Vector incomingMessages = new Vector();
	
	private static byte []recordX; //последний скачанный уровень
	private static int walkPixels;           // walking way between cells
	
	//level definitions - arrays
	private static byte[][] ground, decor, object, walk; //слои карты
	
	private static int[] bomber;

	//exit marker coordinates, pairs of x and y
	private static int []exitXY;
	private static short [][]beamNumber;
	
	/**
	 * Joystick margin from the screen edge.
	 */
	public static int otstupOtKraja;
	
	private static boolean toolbarActive;
	
	private static int toolbarSelected;
	
	private static int toolbarFirst=0;
	
	private static int toolbarLen=8;
	
	/**
	 * Parallel to the rows of levelStatistic. The title and time rows have no icon, and the others
	 * are item indices mapped through itemAnimation in lsDraw.
	 */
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
	static boolean miVikl=false;//был ли включён звук до перехода
	public static boolean startMusic=false;
	static int TickBeforeSound=0;
	private static boolean tolkoNazhali=false;
	private static int menuPos;
	private static char oldCup;
	private static boolean oldWasRed;
	private static int pathLine, pathPoint, oldPoint, oldLine; //режим выбора уровня
	/** <b>levelNumbers</b> - Номера уровней. */
	private static int levelNumbers[][];
	/** <b>levelNames</b> - Названия уровней. */
	private static String levelNames[][];
	private static Image map1; //глобальная карта мира
	private static int gmScrollX;
	private static int gmScrollY;
	private static String []levelStatistic;
	private static int[][] zonesSolved={{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}}; // solved level;  [zones][levels]

	private static int [] zonesSeen; // visible zones
	private static int [] pathSolved; // solved paths
	
	private static final char DELIMITER = ':';
	
	private static final int JOKE_MAX = 17;
	private static final int JOKE_MIN = 10;
    
	private static int levelsSent; // кол-во залитых на сервер уровней
	private static String levelName; //имя текущего уровня
	private static int[] pointAniId={7,13,19};
	private static int []pathAniId={33,34,35};
	private static String[] replayList;
	private static boolean replayJar;
	
	private static final byte tutorialLevels=10;
	
	private static int [] cup={0,0,1,1,2,3,3};
	private static boolean []winVet={false,false,false,false};
	private static int defenceParam;
    
    // global map point coordinates: up to 10 (x, y) pairs per path line
    private static short[] penkiXY; // coordinates loaded from /pni.dat
    private static int leI;
    private static int leJ;
    private static int dI;
    private static int dJ;
    //variables controlling individual phases of gameplay
    private static int movingI;
    private static int movingJ;
    private static boolean leLevelIsSaved;
    private static String levelList[];
    private static boolean levelIsMy;
    
    private static byte laser[][]; //информация где проходят лазеры
    private static short laserDraw[][];
    private static int laserDrawN;

    private static int ALframe;
    private static Image[] ALhLaser;
    private static Image[] ALvLaser;
    private static int ALll;
    private static int ALlw;
    private static int ALwoff;

    //row in which the robot is drawn
    private static int roboI, roboJ;         // robot object location in level
    private static int roboX, roboY;         // robot location in real coordinates
    private static int roboFrame;        //frame number in Robo animation
    private static int roboAnimation;    //animation list index
    private static int roboIdle;
    private static int roboStep;
    //pixel scrolling
    private static int scrollX, scrollY;     // camera position on level in real world coordinates
    //condition variables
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
	
	/**
	 * Required screen orientation: 1 - portrait, 2 - landscape, otherwise any.
	 */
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
	/**
	 * In milliseconds: 900 * 1000 = 15 minutes.
	 */
	public static int DEFENCE_PLUS_TIME = 900*1000; // 15 minutes	
	
	private static short[] rect = {0, 0, 0, 0};		

  	//повтор для отправки на сервер
  	private static byte[] replay; //запись прохождения текущего уровня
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

	//timer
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
  	private static String []editorMenu; // names of the level editor menu items

	public static boolean edTestir;
	public static boolean edZagruz;
	public static String edTmpName;

	private static boolean leTest;
	
	private static int forZAPROS_LUTSHIE_UROVNI;

	public static boolean internalCredits;

	private static String[] extMenu;
	private static String message2;
	private static String message1;
	private static String message; //сообщение юзеру

    private static String leLevelName; //имя уровня для отправки на сервер

	private static String gameMenu[];
    // откуда был вызов HTTP. -1 - значит был вызов с меню авторизации.
    private static int otkudaHTTP = -1;
    public static int iDefence_xorParam = 0;
    public static boolean bDEFENCE111 = false;
    public static String[] defenceSMSParams = null;
    public static byte[] UMGD = new byte[]{85, 77, 71, 68};
    public static long l_DEBUG_DEFENCE_TimeToDefence = 9999999L;
    public static String strSMSC = null;
    public static final byte[][] ANDROID_CRC_DEFENCE_MESSAGES = new byte[][]{{0, 0}, {0, 4, 65, 68, 83, 83}, {0, 4, 65, 68, 83, 70}, {0, 2, 79, 75}};

    /**
     * Order matters here. Stylus input is read first, then a pending orientation or size change
     * takes the whole tick. Next come the delayed music start, the one-shot pause, and key and
     * message handling, and only then the per-state logic, so each state sees this tick's input.
     */
    public static void process() {
        Stylus.getStylusParam();
        // This tick only sleeps for 100 ms while both flags are set. Keys, messages and the state
        // machine are not run until the orientation flag clears.
        if (ROTATE_TAKI_NET && bWrongOrient) {
            try {
                Thread.sleep(100L);
            } catch (Throwable e) {
            }
        } else if (iSizeChangedW != -1 && iSizeChangedH != -1) {
            processSizeChanging();
        } else {
            if (startMusic && !paused) {
                // TickBeforeSound delays the music restart by one tick per count. With 5, the
                // music starts on the sixth tick after scheduling. startMusic is cleared even when
                // soundManager is null, so a failed start is not retried.
                if (TickBeforeSound == 0) {
                    if (soundManager != null) {
                        // miVikl holds the sound setting saved before sound was muted for the WAP
                        // link or the SMS form. It is restored here, once.
                        if (miVikl) {
                            miVikl = false;
                            SoundManager.SoundIsOn = true;
                        }

                        if (music && !notSoundStopOnPause) {
                            // Both branches block this thread. With Z300 at 0, the music is
                            // stopped and the thread waits 500 ms. Otherwise sound 10 is played
                            // once between 500 ms sleeps and then stopped, which takes at least
                            // 1.5 s before the track restarts.
                            if (Main.getProperty("Z300", 0) == 0) {
                                soundManager.stop();
                                Main.Sleep(500L);
                            } else {
                                Main.Sleep(500L);
                                soundManager.play(SOUND_MENU_PUSH, 1);
                                Main.Sleep(500L);
                                soundManager.stop();
                                Main.Sleep(500L);
                            }

                            soundManager.play(currMusic, -1);
                        } else if (music && notSoundStopOnPause) {
                            soundManager.play(currMusic, -1);
                        }
                    }

                    startMusic = false;
                } else if (TickBeforeSound > 0) {
                    --TickBeforeSound;
                }
            } else if (miVikl && Main.getProperty("CORBY", 0) == 1) {
                startMusic = true;
                paused = false;
                TickBeforeSound = 5;
            }

            if (razvernuli) {
                // The flag is cleared before pauseInGame() so the pause fires only once per event.
                razvernuli = false;
                pauseInGame();
            }

            checkKeys();
            processIncomingMessages();
            switch (state) {
                case 1:
                    // The loading screen waits until the menu animation has played all its frames,
                    // then holds for 1500 before loading.
                    if (MenuM.frame >= MenuM.imMenu2.animationFrames(0)) {
                        softPause(1500);
                        load();
                    }
                    break;
                case 4:
                case 5:
                    worldProcess();
                    break;
                case 6:
                    doHTTP(ZAPROS_UPLOAD_LEVEL);
                    break;
                case 7:
                    // Any key, or a touch (pY >= 0), continues. Setting pY to Integer.MIN_VALUE
                    // afterwards consumes the touch so the next state does not see it.
                    if (Main.key != 0 || Main.pY >= 0) {
                        playSound(SOUND_MENU_PUSH, 1);
                        // If not all 3 paths are solved, the map opens at the first path with
                        // unsolved levels. pathSolved[i] counts the solved levels of path i, so it
                        // is also the index of the next one. For example, with pathSolved {5,2,0}
                        // and path 0 holding 5 levels, the map opens with pathLine 1 and pathPoint
                        // 2.
                        if (solvedPaths() != 3) {
                            // continue on the first path that still has unsolved levels
                            for (int i_p = 0; i_p < pathSolved.length; ++i_p) {
                                if (pathSolved[i_p] < levelNumbers[i_p].length) {
                                    pathLine = i_p;
                                    pathPoint = pathSolved[i_p];
                                    setState(13);
                                    break;
                                }
                            }
                        } else {
                            revertState();
                        }

                        Main.key = 0;
                        Main.pY = Integer.MIN_VALUE;
                    }
                    break;
                case 11:
                    // The conditions are checked left to right, so the banner is hit-tested only
                    // on a click with server ads on. The app closes itself only when goWap reports
                    // success.
                    if (ScreenCanvas.click && bShowServerAd && (strBannerURL = ServerAd.testTouchPoint(ScreenCanvas.stylusX, ScreenCanvas.stylusY)) != null && ScreenCanvas.goWap(strBannerURL)) {
                        Main.self.destroyApp(false);
                    }

                    if (bShowGoogleAdMob) {
                        if (AndroidAds.admobAnswer) {
                            // The canvas height is compared first so the layout is recomputed only
                            // when the banner appears or disappears, not on every tick.
                            if (ScreenCanvas.height != ScreenCanvas.screenMinusAdMobBannerHeight) {
                                AndroidAds.show();
                                ScreenCanvas.height = ScreenCanvas.screenMinusAdMobBannerHeight;
                                processSizeChanging_();
                                MenuM.menuCalc();
                            } else {
                                AndroidAds.show();
                            }
                        } else {
                            AndroidAds.hide();
                            if (ScreenCanvas.height != ScreenCanvas.screenHeight) {
                                ScreenCanvas.height = ScreenCanvas.screenHeight;
                                processSizeChanging_();
                                MenuM.menuCalc();
                            }
                        }
                    }

                    MenuM.menuProcess();
                    // The back button asks the exit question (id 2), which is answered in state
                    // 14.
                    if (MenuM.buttonSelected == 1) {
                        question(Main.getProperty("SURE"), ID_SURE);
                    }

                    // A button press with no menu item chosen means there is nothing more to do
                    // this tick.
                    if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                        break;
                    }

                    switch (MenuM.menuSelected) {
                        case 0:
                            // With nothing solved, a new game starts at the intro with all win
                            // flags cleared. Otherwise the map opens with only winVet[3] set.
                            if (solvedCount() == 0) {
                                winVet[3] = false;
                                winVet[2] = false;
                                winVet[1] = false;
                                winVet[0] = false;
                                setState(24);
                            } else {
                                winVet[2] = false;
                                winVet[1] = false;
                                winVet[0] = false;
                                winVet[3] = true;
                                setState(13);
                            }
                            break;
                        case 1:
                            setState(34);
                            break;
                        case 2:
                            if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                                break;
                            }

                            // Unless SAGEM is set, the sound setting is saved in miVikl and sound
                            // is muted before leaving for the link. The start of process()
                            // restores it later.
                            if (Main.getProperty("SAGEM", 0) == 0) {
                                miVikl = SoundManager.SoundIsOn;
                                if (Main.getProperty("PEARL", 0) == 1 || notSoundStopOnPause) {
                                    soundManager.stop();
                                    Main.Sleep(50L);
                                }

                                SoundManager.SoundIsOn = false;
                            }

                            String constURL = wapUrl;
                            // 49 is the character '1'. When the defence SMS postfix contains it,
                            // the URL comes from property WSURL instead of wapUrl.
                            if (getDefenceSMSPostfix().indexOf(49) != -1) {
                                constURL = Main.getProperty("WSURL");
                            }

                            if (ScreenCanvas.goWap(constURL)) {
                                Main.self.destroyApp(false);
                            }

                            // The selection is cleared so the action does not repeat on the next
                            // tick while the menu stays open.
                            MenuM.menuSelected = -1;
                            break;
                        case 3:
                            if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                                break;
                            }

                            // Toggling sound also starts or stops track 0 and updates the menu
                            // label. The choice is saved at once with saveOptions().
                            SoundManager.SoundIsOn = !SoundManager.SoundIsOn;
                            if (SoundManager.SoundIsOn) {
                                MenuM.menuText[3] = Main.getProperty("SOUNDON");
                                soundManager.play(SOUND_INTRO, -1);
                                currMusic = SOUND_INTRO;
                                music = true;
                            } else {
                                MenuM.menuText[3] = Main.getProperty("SOUNDOFF");
                                currMusic = -1;
                                soundManager.stop();
                                music = false;
                            }

                            saveOptions();
                            MenuM.menuSelected = -1;
                            break;
                        case 4:
                            setState(19);
                            break;
                        case 5:
                            if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                                break;
                            }

                            // Unsynced prizes, while stateYCraft is not 0, lead to an offer to
                            // send them (question 5) before state 35 is shown.
                            if (prises != 0 && !prisesSynced && uCraft.stateYCraft != 0) {
                                question(Main.getProperty("PSENDQ"), ID_PSENDQ);
                            } else {
                                setState(35);
                            }

                            MenuM.menuSelected = -1;
                            break;
                        case 6:
                            question(Main.getProperty("TFQ"), ID_TFQ);
                            break;
                        case 7:
                            setState(22);
                            break;
                        case 8:
                            if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                                break;
                            }

                            doHTTP(ZAPROS_DISCUS);
                            break;
                        case 9:
                            setState(25);
                            break;
                        default:
                            break;
                    }
                    break;
                case 13:
                    globalMapProcess();
                    break;
                case 14:
                    // While question 11 is open and messages are still queued, the dialog is not
                    // processed, so the messages are handled first.
                    if (MenuM.questionID == ID_LCLEAR && incomingMessages.size() > 0) {
                        break;
                    }

                    MenuM.menuProcess();
                    if (!MenuM.menuEnabled) {
                        if (MenuM.questionID == ID_SURE) {
                            if (MenuM.buttonSelected == 0) {
                                Main.self.destroyApp(true);
                                break;
                            }

                            setState(11);
                        } else if (MenuM.questionID == ID_EDITORDEL) {
                            if (MenuM.buttonSelected == 0) {
                                // Deleting an editor level writes null data under both the "z" and
                                // the "q" record for its name.
                                saveNamedRecord("z", leLevelName, null, 0, 0);
                                saveNamedRecord("q", leLevelName, null, 0, 0);
                                setState(30);
                            } else {
                                setState(30);
                            }
                        } else if (MenuM.questionID == 20) {
                            if (MenuM.buttonSelected == 0) {
                                defences[4] = Utils.lActivateURL(Main.hashTbl, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
                                question(Main.getProperty("SOUNDQ"), (byte) 1);
                            }
                        } else if (MenuM.questionID == ID_SOUNDQ) {
                            // Button 0 on the sound question turns sound on. Either answer goes to
                            // the main menu.
                            SoundManager.SoundIsOn = MenuM.buttonSelected == 0;
                            setState(11);
                        } else if (MenuM.questionID == ID_PCLEAR) {
                            // A new game rebuilds every progress array at fixed sizes: 3 paths, 40
                            // entries per level counter, 5 talent counters, 4 zones, and a 4x4
                            // zonesSolved. The reset is then saved.
                            if (MenuM.buttonSelected != 0) {
                                setState(34);
                                break;
                            }

                            // start the game over from scratch
                            winVet[3] = false;
                            winVet[2] = false;
                            winVet[1] = false;
                            winVet[0] = false;
                            leLevelName = "";
                            pathSolved = new int[3];
                            awards = new StringBuffer();
                            soldLevels = null;
                            destroyer = new int[40];
                            bomber = new int[40];
                            for_talent = new int[5];
                            terminator = new int[40];
                            bombDeaths = 0;
                            laserDeaths = 0;
                            totalMovedObjects = 0;
                            zonesSeen = new int[4];
                            zonesSolved = new int[4][4];
                            pathPoint = 0;
                            pathLine = 0;

                            for (int i = 0; i < pathSolved.length; ++i) {
                                pathSolved[i] = 0;
                            }

                            // High-score data is dropped as well, and saveUserTimes() persists the
                            // empty state.
                            uLevel = null;
                            wPrice = null;
                            wDiff = null;
                            wPos = null;
                            wTime = null;
                            uTime = null;
                            uId = null;
                            wIs_Pur = null;
                            saveOptions();
                            saveUserTimes();
                            setState(24);
                        } else if (MenuM.questionID == ID_smsQ) {
                            if (MenuM.buttonSelected == 0) {
                                String msg = Main.getProperty("SMSTEXT");
                                // With external credits, the user must be authorised and the uid
                                // is appended to the SMS text. A successful send adds 50 credits.
                                if (!internalCredits) {
                                    if (!uCraft.authOk) {
                                        authDialog();
                                        break;
                                    }

                                    msg = msg + uCraft.uid;
                                }

                                // The sending message is shown and drawn before the blocking send
                                // so the user sees it while waiting.
                                message = "~" + Main.getProperty("SMSSEND");
                                setState(16);
                                Main.libCanvas.redraw();
                                if (SMSHandler.sendMessage(Main.getProperty("SMSNUMBER"), msg)) {
                                    credit += 50;
                                    saveOptions();
                                }

                                revertState();
                            }

                            revertState();
                        } else if (MenuM.questionID == ID_UPDATEQ) {
                            // The chosen button index becomes the request parameter for doHTTP(3).
                            forZAPROS_LUTSHIE_UROVNI = MenuM.buttonSelected;
                            doHTTP(ZAPROS_LUTSHIE_UROVNI);
                        } else if (MenuM.questionID == ID_SURECLEAR) {
                            if (MenuM.buttonSelected != 0) {
                                revertState();
                                break;
                            }

                            uLevel = null;
                            wPrice = null;
                            wDiff = null;
                            wPos = null;
                            wTime = null;
                            uTime = null;
                            uId = null;
                            wIs_Pur = null;
                            saveUserTimes();
                            message(Main.getProperty("HSCLEARED"), true);
                        } else if (MenuM.questionID == ID_PSENDQ) {
                            if (MenuM.buttonSelected != 0) {
                                setState(35);
                                break;
                            }

                            // Pushing 11 first makes the auth dialog return to the main menu.
                            if (!uCraft.authOk) {
                                pushState((byte) 11);
                                authDialog();
                                break;
                            }

                            // Pushing 35 first makes the upload return to screen 35.
                            pushState((byte) 35);
                            doHTTP(ZAPROS_PRISES);
                        } else if (MenuM.questionID == ID_REPLAYQ) {
                            if (MenuM.buttonSelected != 0) {
                                revertState();
                                break;
                            }

                            forZAPROS_DOWNLOAD_REPLAY = true;
                            doHTTP(ZAPROS_DOWNLOAD_REPLAY);
                        } else if (MenuM.questionID == ID_WTIMEQ) {
                            if (MenuM.buttonSelected != 0) {
                                revertState();
                                break;
                            }

                            if (uCraft.authOk) {
                                pushState((byte) 21);
                                doHTTP(ZAPROS_DOWNLOAD_SCORES);
                                break;
                            }

                            pushState((byte) 21);
                            setState(26);
                        } else if (MenuM.questionID == ID_TFQ) {
                            if (MenuM.buttonSelected == 0) {
                                MenuM.buttonSelected = -1;
                                // Sound is muted and its setting kept in miVikl while the phone
                                // number form is open. The loop below blocks this thread in 50 ms
                                // steps until formIsActive clears.
                                miVikl = SoundManager.SoundIsOn;
                                SoundManager.SoundIsOn = false;
                                createPhoneNumberTextBox();

                                // wait until the phone number form is closed
                                while (formIsActive) {
                                    Main.Sleep(50L);
                                }

                                if (weTellingHim) {
                                    Main.resetKeyboard();
                                    // The text is property TFT, with "Privet!" as the default.
                                    if (SMSHandler.sendMessage(tfSmsNum, Main.getProperty("TFT", "Privet!"))) {
                                        message(Main.getProperty("SMSOK"), true);
                                    } else {
                                        message(Main.getProperty("SMSFAILED"), true);
                                    }

                                    Main.libCanvas.redraw();
                                } else {
                                    message(Main.getProperty("SMSFAILED"), true);
                                }
                            } else {
                                revertState();
                            }
                        } else if (MenuM.questionID == ID_EDITORNSAVED) {
                            // leLevelIsSaved is set to true on either answer.
                            leLevelIsSaved = true;
                            if (MenuM.buttonSelected == 0) {
                                editorSave();
                                message(Main.getProperty("EDITORISSAVED"), true);
                            } else {
                                revertState();
                            }
                        } else if (MenuM.questionID == ID_LCLEAR) {
                            // The answer to question 11 is held back until no messages are queued.
                            if (incomingMessages.size() != 0) {
                                break;
                            }

                            if (MenuM.buttonSelected == 0) {
                                endLevel(false);
                            } else {
                                // When bit 0 of prises is clear, the five for_talent counters are
                                // zeroed and saved before the level is left.
                                if ((prises & 1) == 0) {
                                    for (int ii = 0; ii < 5; ++ii) {
                                        for_talent[ii] = 0;
                                    }

                                    saveOptions();
                                    saveUserTimes();
                                }

                                revertState();
                            }
                        } else {
                            // Questions 12, 13 and 14 share one handler. A non-zero button resumes
                            // state 4 and ends the level; button 0 needs authorisation before
                            // downloading replays.
                            if (MenuM.questionID != ID_UPLOADREPLAY && MenuM.questionID != ID_UPLOADERROR && MenuM.questionID != ID_WSPOS) {
                                break;
                            }

                            if (MenuM.buttonSelected != 0) {
                                setState(4);
                                endLevel(true);
                                break;
                            }

                            if (!uCraft.authOk) {
                                setState(26);
                                break;
                            }

                            downloadReplays();
                        }
                    }
                    break;
                case 16:
                    // Messages close only with the queue empty and one of three inputs: a touch at
                    // the (500, 500) sentinel, key 5 with buttonSelected -1, or key 6 with
                    // buttonSelected 0.
                    if (incomingMessages.size() == 0 && (Main.pY == 500 && Main.pX == 500 || MenuM.buttonSelected == -1 && Main.key == 5 || MenuM.buttonSelected == 0 && Main.key == 6)) {
                        playSound(SOUND_MENU_PUSH, 1);
                        int returnState = popState();
                        // Returning to the online menu (17) without authorisation falls back to
                        // the previous state instead.
                        if (returnState == 17 && !uCraft.authOk) {
                            revertState();
                        } else {
                            setState(returnState);
                        }

                        Main.key = 0;
                        Main.pY = Integer.MIN_VALUE;
                    }
                    break;
                case 17:
                    MenuM.menuProcess();
                    if (MenuM.buttonSelected == 1 || MenuM.menuSelected == 0) {
                        setState(34);
                    }

                    if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                        break;
                    }

                    switch (MenuM.menuSelected) {
                        case 1:
                            question(smsQ, ID_smsQ);
                            break;
                        case 3:
                            // kakieExtLev is set before the auth check, so it is already in place
                            // when auth returns to state 17.
                            kakieExtLev = 2;
                            if (!uCraft.authOk) {
                                pushState((byte) 17);
                                setState(26);
                                break;
                            }

                            question(Main.getProperty("UPDATEQ"), ID_UPDATEQ);
                            break;
                        case 4:
                            setState(36);
                            break;
                        case 5:
                            authDialog();
                            break;
                        case 6:
                            if (!uCraft.authOk) {
                                pushState((byte) 17);
                                authDialog();
                                break;
                            }

                            doHTTP(ZAPROS_PROFIL);
                            break;
                        default:
                            break;
                    }
                    break;
                case 18: {
                    MenuM.menuProcess();
                    if (MenuM.buttonSelected == 1) {
                        setState(17);
                    }

                    if (MenuM.buttonSelected == 0 || MenuM.menuSelected >= 0) {
                        // Entries are tab-separated: name at index 0, level id at index 4, and an
                        // own-level flag (1) at index 5. Entries with fewer than 6 fields are
                        // ignored.
                        String[] ss = Utils.split(MenuM.menuText[MenuM.menuSelected], '\t');
                        if (ss.length >= 6) {
                            levelName = ss[0];
                            levelId = Utils.parseInt(ss[4], 0);
                            levelIsMy = Utils.parseInt(ss[5], 0) == 1;
                            // Ids up to 40 are built-in levels, matching the split at gameStateMy
                            // further down. Such an id only prints a warning, and loading still
                            // proceeds.
                            if (levelId <= 40) {
                                System.out.println("!!! Wrong external level id !!!");
                            }

                            setState(39);
                        }
                    }
                    break;
                }
                case 19:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        setState(11);
                    }

                    if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                        break;
                    }

                    switch (MenuM.menuSelected) {
                        case 0:
                            setState(20);
                            break;
                        case 1:
                            question(Main.getProperty("SURECLEAR"), ID_SURECLEAR);
                            break;
                        default:
                            break;
                    }
                    break;
                case 20: {
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1 || MenuM.menuSelected == 0) {
                        setState(19);
                        gameStateMy = -1;
                    }

                    if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                        break;
                    }

                    // Entries hold the name at index 0 and the level id at index 2. With
                    // stateYCraft 0, the local replay record "r"+id is played. Otherwise the id is
                    // looked up in uId and its index is kept in toUtimeDet for state 21. An id
                    // that is not found re-enables the menu.
                    String[] ss = Utils.split(MenuM.menuText[MenuM.menuSelected], '\t');
                    levelName = ss[0];
                    levelId = Utils.parseInt(ss[2], 0);
                    if (uCraft.stateYCraft == 0) {
                        gameStateMy = 3;
                        loadReplay = loadNamedRecord("r", Integer.toString(levelId));
                        if (!searchLevelById()) {
                            MenuM.menuEnabled = true;
                        } else {
                            gameInit();
                        }
                    } else {
                        int i = Utils.indexOf(uId, levelId);
                        if (i < 0) {
                            MenuM.menuEnabled = true;
                        } else {
                            toUtimeDet = i;
                            setState(21);
                        }
                    }
                    break;
                }
                case 21:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected != 1 && MenuM.menuSelected != 0) {
                        switch (MenuM.menuSelected) {
                            case 1:
                                // In this code gameStateMy is 1 for built-in levels, 2 for
                                // external ones, 3 for a local replay, 4 for a downloaded replay
                                // and -1 for none.
                                gameStateMy = 3;
                                loadReplay = loadNamedRecord("r", Integer.toString(levelId));
                                if (!searchLevelById()) {
                                    setState(39);
                                } else {
                                    gameInit();
                                }
                                break;
                            case 2:
                                gameStateMy = 4;
                                if (!uCraft.authOk) {
                                    pushState((byte) 21);
                                    setState(26);
                                    break;
                                }

                                // The flag is cleared before the request, so only this doHTTP(8)
                                // call can set it and let the replays download.
                                if (!searchLevelById()) {
                                    forZAPROS_DOWNLOAD_LEVEL = false;
                                    doHTTP(ZAPROS_DOWNLOAD_LEVEL);
                                    if (forZAPROS_DOWNLOAD_LEVEL) {
                                        downloadReplays();
                                    }
                                } else {
                                    gameInit();
                                    Main.resetKeyboard();

                                    // wait for a key press or a touch
                                    do {
                                        Main.Sleep(10L);
                                        checkKeys();
                                        checkPointer();
                                    } while (Main.key == 0 && Main.pX < 0);

                                    downloadReplays();
                                }
                                break;
                            case 3:
                                question(Main.getProperty("WTIMEQ"), ID_WTIMEQ);
                                break;
                            default:
                                MenuM.menuEnabled = true;
                                break;
                        }
                    } else {
                        setState(20);
                    }
                    break;
                case 22:
                case 25:
                    helpProcess(state);
                    break;
                case 23:
                    igHelpProcess();
                    break;
                case 24:
                    introProcess();
                    break;
                case 26:
                    herotextProcess();
                    break;
                case 27:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        popState();
                        revertState();
                    } else {
                        menuPos = MenuM.menuSelected;
                        String replayEntry = replayList[menuPos];
                        // State 3 is set while the world and level load, and state 4 only once
                        // initLevel() has finished.
                        setState(3);
                        worldInit();
                        loadLevel(levelName, recordX);
                        // the replay data follows the last tab
                        int tab = replayEntry.lastIndexOf(9);
                        if (tab >= 0) {
                            ++tab;
                            replay = replayEntry.substring(tab).getBytes();
                            // For an entry such as "name\t1234\tDATA", timeRep becomes 1234 and
                            // replay holds the bytes of "DATA". Without a tab, both keep their
                            // previous values.
                            timeRep = Utils.parseInt(Utils.split(replayEntry, '\t')[1], 0);
                        }

                        initLevel(true);
                        setState(4);
                    }
                    break;
                case 28:
                    if (Main.key != 0 || Main.pY >= 0) {
                        message2 = null;
                        setState(4);
                        Main.key = 0;
                        Main.pY = Integer.MIN_VALUE;
                    }
                    break;
                case 30:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        setState(34);
                    } else {
                        switch (MenuM.menuSelected) {
                            case 0:
                                leLevelName = "";
                                leLevelIsSaved = false;
                                // The first time the editor opens, help (22) is shown with state 5
                                // pushed so the help returns to the editor. Later opens go
                                // straight to it.
                                if (!editorUzheStart) {
                                    pushState((byte) 5);
                                    setState(22);
                                    editorUzheStart = true;
                                } else {
                                    setState(5);
                                }
                                break;
                            default:
                                leLevelName = MenuM.menuText[MenuM.menuSelected];
                                leLevelIsSaved = true;
                                setState(31);
                                break;
                        }
                    }
                    break;
                case 31:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        setState(30);
                    } else {
                        switch (MenuM.menuSelected) {
                            case 0:
                                setState(30);
                                break;
                            case 1:
                                setState(5);
                                break;
                            case 2:
                                question(Main.getProperty("EDITORDEL"), ID_EDITORDEL);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 32:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        gameStateMy = -1;
                        setState(34);
                    } else {
                        // The "f" record is keyed by the whole entry text. Entries need at least 4
                        // fields, with the level id at index 3.
                        String entry = MenuM.menuText[MenuM.menuSelected];
                        String[] ss = Utils.split(entry, '\t');
                        if (ss.length >= 4) {
                            levelName = ss[0];
                            levelId = Utils.parseInt(ss[3], 0);
                            recordX = loadNamedRecord("f", entry);
                            setState(3);
                            gameStateMy = levelId <= 40 ? 1 : 2;
                            worldInit();
                            loadLevel(levelName, recordX);
                            initLevel(true);
                            setState(4);
                        }
                    }
                    break;
                case 34:
                    MenuM.menuProcess();
                    if (MenuM.buttonSelected == 1) {
                        setState(11);
                        break;
                    }

                    if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                        break;
                    }

                    switch (MenuM.menuSelected) {
                        case 0:
                            // A new game over existing progress first asks for confirmation
                            // (question 6). editorUzheStart is reset so the editor help shows
                            // again.
                            if (solvedCount() != 0) {
                                question(Main.getProperty("PCLEAR"), ID_PCLEAR);
                            } else {
                                winVet[3] = false;
                                winVet[2] = false;
                                winVet[1] = false;
                                winVet[0] = false;
                                setState(24);
                            }

                            editorUzheStart = false;
                            break;
                        case 1:
                            setState(3);
                            worldInit();
                            level = 0;
                            loadLevel();
                            setState(4);
                            break;
                        case 2:
                            setState(32);
                            break;
                        case 3:
                            if (uCraft.authOk) {
                                setState(17);
                            } else {
                                pushState((byte) 17);
                                setState(26);
                            }
                            break;
                        case 4:
                            // The editor list is opened with level -1 and levelId 0.
                            level = -1;
                            levelId = 0;
                            setState(30);
                            break;
                        default:
                            break;
                    }
                    break;
                case 35:
                    MenuM.menuProcess();
                    if (!MenuM.menuEnabled && MenuM.buttonSelected == 1) {
                        setState(11);
                    }
                    break;
                case 36:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected == 1) {
                        setState(17);
                    } else {
                        String[] ss = Utils.split(MenuM.menuText[MenuM.menuSelected], '\t');
                        if (ss.length >= 2) {
                            levelName = ss[0];
                            levelId = Utils.parseInt(ss[1], 0);
                            setState(39);
                        }
                    }
                    break;
                case 37:
                    MenuM.menuProcess();
                    if (MenuM.menuEnabled) {
                        break;
                    }

                    if (MenuM.buttonSelected != 0) {
                        endLevel(true);
                    } else if (!uCraft.authOk) {
                        pushState((byte) 37);
                        setState(26);
                    } else {
                        // State 41 is pushed when the level is stored locally but not in
                        // favourites. Otherwise state 42 is pushed, and doHTTP(5) returns to it.
                        pushState(searchLevelById() && !inFavorites ? (byte) 41 : (byte) 42);
                        doHTTP(ZAPROS_UPLOAD_REPLAY);
                    }
                    break;
                case 39:
                    doHTTP(ZAPROS_DOWNLOAD_LEVEL);
                    break;
                case 40:
                    // Key 5 re-enables this menu only when menuActive is 0.
                    if (MenuM.menuActive == 0) {
                        switch (Main.key) {
                            case 5:
                                MenuM.menuEnabled = true;
                                break;
                            default:
                                break;
                        }
                    }

                    MenuM.menuProcess();
                    if (!MenuM.menuEnabled && MenuM.buttonSelected != 0) {
                        revertState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

	private static boolean isRolic(int lvl) {
		if (lvl == 0 || lvl == 2 || lvl == 4 || lvl == 6 || lvl == 8)
			return true;
		else
			return false;
	}

	private static void worldProcess() {
		switch (ws) {
		case WS_GAME:
			if (levelEditor) {
				leProcess();
				break;
			}
			if (!lookMode && !moveJstMode) {
				if (lookOn == 3 || lookOn == 4) {
					if (roboIdle > 1500) {
						givePrise(21);
					}
				}
				if (roboIdle > 2250) {
					givePrise(22);
				}
				if (totalMovedObjects > 1000) {
					givePrise(18);
				}

				scrollTo(roboX, roboY, speedMult << 3);

				objectsProcess();

				int idleBefore = roboIdle;
				if (!leTest || estRobo) {
					for (int i = 0; i < speedMult; i++) {
						if (roboProcess())
							return;
					}
				}
				if (idleBefore < roboIdle) {
					roboIdle = idleBefore + 1;
				}
			}
			gameKeyboard();
			break;

		case WS_MESSAGE: {
			// message shown over the level
			if (
					(isRolic(level) && Main.key == 6)
							|| (isRolic(level - 1)
							&& (Main.key != 0 || Main.pY >= 0))
							|| (!isRolic(level) && (Main.key != 0 || Main.pY >= 0))
			) {
				playSound(SOUND_MENU_PUSH, 1);

				Main.resetKeyboard();
				MenuM.frame = 0;
				if (message1 != null) {
					message1 = null;
					break;
				}
				if (message2 != null) {
					message2 = null;
					break;
				}
				Main.key = 0;
				Main.pY = Integer.MIN_VALUE;

			}

			break;
		}

		case WS_LEVELCOMPLETE:
			// level complete animation
			if (MenuM.frame >= imGame2.animationFrames(0)) {
				completeEffect = null;
				if (level >= 0 && level < tutorialLevels)
					endLevel(true);
				else {
					checkPrisesForSolved();
					lsInit();
					Main.resetKeyboard();
					worldState(WS_LEVELSTATISTIC);
				}
			}
			break;
		case WS_LEVELSTATISTIC:
			// level statistic
			if (Main.key != 5 && Main.pY < 0)
				break;
			playSound(SOUND_MENU_PUSH, 1);
			levelStatistic = null;
			if ((levelName != null) && ((level < 0) || (level >= tutorialLevels))
					&& (!play) && (replay != null)) {
				appendAction(0);
				replayAppend((byte) 43);
				time = Utils.fps2ms(time);
				replayAppendInt(time);
				byte[] t = replay;
				replay = new byte[replayPosition];
				System.arraycopy(t, 0, replay, 0, replay.length);
				if ((inHiscore())
						&& (uCraft.stateYCraft != 0)) {
					Utils.gc();
					setState(37);
					break;
				}
			}
			Main.key = 0;
			Main.pY = Integer.MIN_VALUE;
			endLevel(true);
			worldState(WS_GAME);
			break;

		case WS_MENU:
			MenuM.menuProcess();
			if (levelEditor && MenuM.menuID == ID_MENU_EDITOR && MenuM.menuSelected == 2 && MenuM.buttonSelected == -1) {
				tileSet++;
				loadTileSet();
				correctLevel();
				TileScrolling.redrawAll = true;
				drawLevel_();

				MenuM.menuText[2] = editorMenu[2] + ": " + groundName[tileSet];
				MenuM.menuEnabled = true;
				MenuM.menuSelected = -1;
			}
			if (!levelEditor) {
				menuAction();
			}

			if (!MenuM.menuEnabled && ws == WS_MENU) {
				worldState(WS_GAME);
			}
			break;

		default:
			break;
		}
	}

	private static void introProcess() {
		switch (Main.key) {

		case 5:
		case 6:
			playSound(SOUND_MENU_PUSH, 1);
			if(complete==null)
			{
				if(defenceSMSParams!=null){
					if(defenceSMSParams[2]!=null)
						SMSHandler.sendMessage(defenceSMSParams[2],defenceSMSParams[3]+getDefenceSMSPostfix());
					defenceSMSParams=null;
					nepause=true;
					String temp = Main.getProperty(new String(new byte[]{}), null);
					if(temp!=null)
					if(temp.length()>5)
						ScreenCanvas.goWap(Main.getProperty(new String(new byte[]{})));
					Main.self.notifyDestroyed();
				}
			}else{
				splash = null;
				Utils.gc();
				splash=ImageManager.load("/intro");
				if(splash!=null)
				{
					setState(2);
					Main.libCanvas.redraw();
					for (int time = 5000; time > 0; time -= 50) {
						Main.libCanvas.redraw();
						if (softPause__(50) )
							break;
					}
				}
				setState(13);
				splash = null;
				Utils.gc();
			}

			break;
		case 7:
			if(complete==null && defenceSMSParams!=null)
				{defenceSMSParams=null;}
			break;

		default:
			Main.key = 0;
			break;
		}

		if (complete == null && defenceSMSParams == null && Main.key != 0) {
			nepause=true;
			String temp = Main.getProperty(new String(new byte[]{}), null);
			if(temp!=null)
			if(temp.length()>5)
				ScreenCanvas.goWap(Main.getProperty(new String(new byte[]{})));
			Main.self.notifyDestroyed();

		}

		Main.key = 0;
		MenuM.process_KD();
	}

	private static void helpProcess(final int state) {
		switch (Main.key) {
		case 5:
		case 6:
			playSound(SOUND_MENU_PUSH, 1);
			revertState();
			break;
		case 7:
			if (state == 25 && supportEnabled) {
				miVikl = soundManager.SoundIsOn;
				soundManager.stop();
				soundManager.SoundIsOn = false;
				Main.Sleep(50);
				final String url = Main.getProperty("SPRT_UPDATE_URL", "");
				long msec = System.currentTimeMillis();
				String url2 = new String(new byte[]{});

				String gameID = Main.getProperty("");
				String shortLang = Main.getProperty("");
				String provID = Main.getProperty("PID");
				long crc32 = CRC32.calculate(url2+gameID+shortLang+provID+msec+Main.version);

				url2 = Base64Coder.encode(("" + gameID + "&lng="+shortLang+""+provID+"&port="+crc32+""+msec+""+Main.version).getBytes()).toString();
				nepause = true;
				ScreenCanvas.goWap(url+url2);
				Main.self.destroyApp(true);
				break;
			}
			// falls through
		default:
			Main.key = 0;
			MenuM.process_KD();
			break;
		}
	}

	private static void igHelpProcess() {
		switch (Main.key) {
			case 5: case 6:

				playSound(SOUND_MENU_PUSH, 1);
				initScrolling();
				setState(4);
				break;
			default:
				break;
		}
		Main.key = 0;
		MenuM.process_KD();
	}

	private static void herotextProcess() {
		switch (Main.key) {
		case 5:
		case 6:
			playSound(SOUND_MENU_PUSH, 1);
			authDialog();

			break;
		case 7:
			final int returnState = popState();
			if (returnState == 17 && !uCraft.authOk) {
				revertState();
				break;
			}
			setState(returnState);

			break;
		default:
			Main.key = 0;
			MenuM.process_KD();
			break;
		}
	}

	private static boolean roboProcess() {
		if (walkPixels > 0 && roboAnimation != 18) {
			walkPixels--;

			if (MenuM.frame % speedMult == 0) {
				roboFrame++;
			}

			switch (roboAnimation) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				roboX += dI;
				roboY += dJ;
				break;
			}

			if (movingI >= 0) {
				int n = beamNumber[movingI][movingJ];
				if (n >= 0) {
					byte obj = object[movingI][movingJ];
					if (obj == 1) {
						if (oppositeToWalk(roboAnimation, 0xff & laserDraw[2][n])) {
							laserDraw[3][n]--;
						}
					} else {
						if (sameDirection(roboAnimation, 0xff & laserDraw[2][n])) {
							laserDraw[3][n]--;
						}
						switch (roboAnimation) {
						case 6:
							laserDraw[0][n]--;
							break;
						case 7:
							laserDraw[0][n]++;
							break;
						case 8:
							laserDraw[1][n]++;
							break;
						case 9:
							laserDraw[1][n]--;
							break;
						}
					}
					n--;
					if (obj == 3 || obj == 4) {
						if (n >= 0 && oppositeToWalk(roboAnimation, 0xff & laserDraw[2][n])) {
							laserDraw[3][n]--;
						}
					}
					n++;
					n++;
					int m = n;
					while (m < laserDrawN && sameRay(m - 1, m)) {
						m++;
					}
					for (; n < laserDrawN && n < m; n++) {
						laserDraw[3][n] = 0;
					}
				}
			}

			if (walkPixels <= 0) {
				switch (roboAnimation) {
				case 2:
				case 3:
				case 4:
				case 5:
					roboI += dI;
					roboJ += dJ;
					lookOn = -1;
					if (inLevel(roboI + dI, roboJ + dJ)) {
						lookOn = object[roboI + dI][roboJ + dJ];
					}
					break;
				case 6:
				case 7:
				case 8:
				case 9:
					boolean wasOffBeam = (beamNumber[movingI][movingJ] < 0);
					int xx0 = movingI;
					int yy0 = movingJ;
					int xx = movingI + dI;
					int yy = movingJ + dJ;
					object[movingI + dI][movingJ + dJ] = object[movingI][movingJ];
					object[movingI][movingJ] = -1;
					redrawObject(movingI + dI, movingJ + dJ);
					roboI += dI;
					roboJ += dJ;
					movingJ = -1;
					movingI = -1;

					traceLasers();

					boolean onBeamNow = (beamNumber[xx][yy] >= 0);

					if (wasOffBeam && onBeamNow && ((object[xx][yy] == 1)
							|| (object[xx][yy] == 3) || object[xx][yy] == 4)) {
						if (object[xx][yy] == 1) {
							playSound(SOUND_LASER_HIT_STONE, 1);
						} else if (object[xx][yy] == 3
								|| object[xx][yy] == 4) {
							playSound(SOUND_LASER_HIT_MIRROR, 1);
						}
					}
					if (object[xx][yy] == 5 || object[xx][yy] == 6
							|| object[xx][yy] == 7 || object[xx][yy] == 8) {
						int dx_ = 0;
						int dy_ = 0;
						boolean pr = false;
						switch (object[xx][yy]) {
						case 5:
							pr = ((yy != yy0) && xx == xx0);
							dx_ = -1;
							break;
						case 6:
							pr = ((yy != yy0) && xx == xx0);
							dx_ = 1;
							break;
						case 7:
							pr = (yy == yy0 && xx != xx0);
							dy_ = -1;
							break;
						case 8:
							pr = (yy == yy0 && xx != xx0);
							dy_ = 1;
							break;
						}
						int x_ = xx + dx_;
						int y_ = yy + dy_;
						if (pr && x_ >= 0 && x_ < levelW && y_ >= 0 && y_ < levelH) {
							while (x_ >= 0 && x_ < levelW && y_ >= 0 && y_ < levelH
									&& beamNumber[x_][y_] < 0) {
								x_ += dx_;
								y_ += dy_;
							}
							if (x_ >= 0 && x_ < levelW && y_ >= 0 && y_ < levelH && beamNumber[x_][y_] >= 0) {
								if (object[x_][y_] == 1) {
									playSound(SOUND_LASER_HIT_STONE, 1);
								} else if (object[x_][y_] == 3
										|| object[x_][y_] == 4) {
									playSound(SOUND_LASER_HIT_MIRROR, 1);
								}
							}
						}
					}
				}
				if (walk[roboI][roboJ] < 0) {
					playSound(SOUND_LEVEL_COMPLETE, 1);
					completeEffect = complete;
					worldState(WS_LEVELCOMPLETE);
					return true;
				}
			}
		} else {
			if (++roboFrame >= imGame.animationFrames(roboAnimation)) {
				if (roboAnimation == 18) {
					if (leTest) {
						leTest = false;
						levelEditor = true;
						edTestir = false;
						loadLevel(null, loadNamedRecord("q",
								leLevelName));
						return true;
					} else {
						question(Main.getProperty("LCLEAR"), ID_LCLEAR);
						if (incomingMessages.size() > 0) {
							saveOptions();
						}
						return true;
					}
				} else {
					roboSetAnimation(1);
				}
			}
			if (++roboIdle == 1000) {
				roboSetAnimation(getRandom(JOKE_MIN, JOKE_MAX + 1));
			}
		}
		if (laser[roboI][roboJ] != 0) {
			if (roboDie()) {
				if (++laserDeaths >= 10) {
					givePrise(19);
				}
			}
		}
		return false;
	}

	private static void leProcess() {
		if (imEditor == null) {
			imEditor = new ImageManager("/editor");
		}

		if (MenuM.buttonSelected > 0) {
			MenuM.buttonSelected = -1;
			MenuM.menuSelected = -1;
		} else if (MenuM.menuSelected >= 0) {
			if (MenuM.menuID == ID_MENU_EDITOR) {
				switch (MenuM.menuSelected) {
				case 5:
					emptyLevel(10, 10);
					leJ = 1;
					leI = 1;
					break;

				case 1: // test
					if (editorSave()) {
						levelEditor = false;
						leTest = true;
						replay = null;
						worldState(8);
						loadLevel(null, loadNamedRecord("q",
								leLevelName));
						initLevel(true);
						worldState(WS_GAME);
					}
					break;

				case 6: // Save
					if (editorSave()) {
						leLevelIsSaved = true;
						message(Main.getProperty("EDITORISSAVED"), true);
					}
					break;

				case 4: // upload
					if (editorSave()) {
						if (!edTestir) {
							message1 = Main.getProperty("NOTSOLVED");
							worldState(WS_MESSAGE);
						} else {
							if (!uCraft.authOk) {
								pushState((byte) 5);
								setState(26);
							} else {
								setState(6);
							}
						}
					}
					break;

				case 7:
					pushState((byte) 5);
					setState(23);
					break;

				case 8: // Exit
					leLevelIsSaved = true;
					if (!leLevelName.equals(edTmpName)) {
						leLevelIsSaved = false;
					}
					if (leLevelIsSaved) {
						byte[] savedLevel = loadNamedRecord("q",
								leLevelName);
						byte[] editedLevel = saveLevel();
						if (savedLevel == null) {
							if (editedLevel != null) {
								leLevelIsSaved = false;
							}
						} else if (savedLevel.length == editedLevel.length) {
							for (int t = 0; t < savedLevel.length; t++) {
								if (savedLevel[t] != editedLevel[t]) {
									leLevelIsSaved = false;
									break;
								}
							}
						} else {
							leLevelIsSaved = false;
						}
					}
					if (!leLevelIsSaved && edTmpName.length() != 0) {
						pushState((byte) 30);
						question(Main.getProperty("EDITORNSAVED"), ID_EDITORNSAVED);
						break;
					}
					setState(30);
					break;
				}
			}
			MenuM.buttonSelected = -1;
			MenuM.menuSelected = -1;
		} else {
			if (toolbarActive) {
				switch (Main.key) {
				case 2:
					toolbarSelected--;
					if (toolbarSelected < 0) {
						toolbarSelected++;
					} else if (toolbarSelected < toolbarFirst) {
						toolbarFirst--;
					}
					break;

				case 1:
					toolbarSelected++;
					if (toolbarSelected > 7) {
						toolbarSelected--;
					} else if (toolbarSelected > toolbarFirst + toolbarLen - 1) {
						toolbarFirst++;
					}
					break;

				case 5:
				case 6:
					playSound(SOUND_MENU_PUSH, 1);
					toolbarActive = false;
					break;
				}
			} else {
				switch (Main.key) {
				case 3:
					leJ--;
					break;

				case 4:
					leJ++;
					break;

				case 2:
					leI--;
					break;

				case 1:
					leI++;
					break;

				case 5:
					edTestir = false;
					if (inLevel(leI, leJ)) {
						editorChange(leI, leJ, false);
					} else {
						// cursor is outside the level: grow the level towards it
						if (leI < 0) {
							resizeLevel(0, 0, 1, 0);
							leI = 0;
							scrollX += tileW;
						}
						if (leJ < 0) {
							resizeLevel(1, 0, 0, 0);
							leJ = 0;
							scrollY += tileH;
						}
						if (leI >= levelW) {
							resizeLevel(0, 0, 0, 1);
							leI = levelW - 1;
						}
						if (leJ >= levelH) {
							resizeLevel(0, 1, 0, 0);
							leJ = levelH - 1;
						}
						precalcLevel();
						traceLasers();
						TileScrolling.redrawAll = true;
					}
					break;

				case 6:
					playSound(SOUND_MENU_PUSH, 1);
					toolbarActive = true;
					break;

				case 7:
					MenuM.menuInit(ID_MENU_EDITOR, editorMenu, true, true);
					MenuM.menuText[2] = editorMenu[2] + ": " + groundName[tileSet];
					MenuM.menuEdit[3] = true;
					MenuM.menuString[3] = edTmpName;
					MenuM.menuHide[4] = uCraft.stateYCraft == 0 ? true
							: false;
					MenuM.menuCalc();
					worldState(WS_MENU);
					break;
				}

				if (leI < -1) {
					leI = -1;
				}
				if (leJ < -1) {
					leJ = -1;
				}
				if (leI >= levelW + 1) {
					leI = levelW + 1 - 1;
				}
				if (leJ >= levelH + 1) {
					leJ = levelH + 1 - 1;
				}

				if (ScreenCanvas.drag) {
					lookScroll(-ScreenCanvas.dragDX, -ScreenCanvas.dragDY);
					ScreenCanvas.dragDY = 0;
					ScreenCanvas.dragDX = 0;
				}

				if (ScreenCanvas.click || Main.pY >= 0) {
					int i;
					int j;
					int levelPx = ScreenCanvas.stylusX + scrollX;
					if (levelPx < 0) {
						levelPx -= tileW;
					}
					i = levelPx / tileW;
					levelPx = ScreenCanvas.stylusY + scrollY;
					if (levelPx < 0) {
						levelPx -= tileH;
					}
					j = levelPx / tileH;
					if (!ScreenCanvas.click) {
						if (leI == i && leJ == j) {
							Main.virtualKey = 5;
						} else {
							leI = i;
							leJ = j;
							ScreenCanvas.stylus = false;
						}
					}
					ScreenCanvas.click = false;
				}

				scrollTo(leI * tileW, leJ * tileH, speedMult << 2);
			}
			Main.key = 0;
		}
	}

	public static void vkProcess() {
		switch (Main.key) {
		case 1:
			playSound(SOUND_MENU_SELECT, 1);
			if (!vkMv(1)) {
				while (vkMv(2)) {
				}
			}
			break;

		case 2:
			playSound(SOUND_MENU_SELECT, 1);
			if (!vkMv(2)) {
				while (vkMv(1)) {
				}
			}
			break;

		case 3:
			playSound(SOUND_MENU_SELECT, 1);
			if (!vkMv(3)) {
				while (vkMv(4)) {
				}
			}
			break;

		case 4:
			playSound(SOUND_MENU_SELECT, 1);
			if (!vkMv(4)) {
				while (vkMv(3)) {
				}
			}
			break;

		case 5:
			playSound(SOUND_MENU_PUSH, 1);
			final char c = Main.getProperty("CHARS").charAt(vkCursor);
			switch (c) {
			case '<':
				if (vkText.length() > 0) {
					vkText = vkText.substring(0, vkText.length() - 1);
				}
				break;

			default:
				if (vkText.length() < vkMaxLength) {
					vkText = vkText + (c == '_' ? ' ' : c);
				}
			}
			break;

		case 7:
			playSound(SOUND_MENU_PUSH, 1);
			vkOk = false;
			vkEnabled = false;
			break;

		case 6:
			playSound(SOUND_MENU_PUSH, 1);
			vkEnabled = false;
			vkOk = true;
			break;
		}
		Main.key = 0;
	}

    private static void globalMapDraw(Graphics g) {
        fillScreen(g);

        int maph;

        g.drawImage(map1, -gmScrollX, -gmScrollY, 0);
        maph = map1.getHeight();
        for (int lev = 0; lev < levelNumbers.length; lev++) {
            // Points are drawn from last to first, so lower-numbered points are painted over
            // higher ones where they overlap.
            for (int p = levelNumbers[lev].length - 1; p >= 0; p--) {
                int off = lev*20 + p*2;
                int x = penkiXY[off + 0];
                int y = penkiXY[off + 1];
                int ani = pointAniId[lev];
                // Points not yet reached on this line (index at or beyond pathSolved) use base
                // animation 1 instead of the line's colour.
                if (pathSolved[lev] <= p) {
                    ani = 1;
                }
                // Picks one of the size steps from the vertical position: points higher on the map
                // get a larger index. For example, maph 480 and y 120 give (360*7)/480 = 5. The
                // index is added to the base animation and also selects the cup size.
                int i = (maph-y) * 7 / maph;
                // On short maps the lower steps are raised to a minimum, 4 at heights up to 240
                // and 5 at heights up to 220.
                if(maph<=240 && i<4) i=4;
                if(maph<=220 && i<5) i=5;
                // While moving to the next level, the point just left is drawn as unsolved unless
                // oldWasRed is set.
                if(toNextLevel && !oldWasRed) if(p==oldPoint && lev==oldLine) ani=1;
                ani = ani + i;
                // Converts the stored centre point into the top-left corner of this animation.
                x -= map.animationW(ani)>>1;
                y -= map.animationH(ani)>>1;
                map.drawAnimation(g, ani, x - gmScrollX, y - gmScrollY, 0, MenuM.frame);

                if(toNextLevel && lev==oldLine && p==oldPoint) {
                    // blinking robot marker
                    if((MenuM.frame & 8) != 0) {
                        map.drawAnimation(g,36,x - gmScrollX + (map.animationW(ani)>>1) -1 , y - gmScrollY + (map.animationH(ani)>>3),0,0);
                    }
                    // The marker position is kept so the map scroll at the end of the draw follows
                    // it.
                    roboX = x;
                    roboY = y;
                }
                if(!toNextLevel && lev == pathLine && p == pathPoint) {
                    map.drawAnimation(g, 36, x - gmScrollX + (map.animationW(ani)>>1)-1,
                                            y - gmScrollY + (map.animationH(ani)>>3),0,0);
                    roboX = x;
                    roboY = y;
                }

                // During the transition the cup comes from the saved oldCup rather than from
                // awards.
                if(toNextLevel && lev==oldLine && p==oldPoint) {
                    switch(oldCup) {
                        case 'G':
                            map.drawAnimation(g, cup[i]+29, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                        case 'S':
                            map.drawAnimation(g, cup[i]+25, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                    }
                } else {
                    int ln = levelNumbers[lev][p];
                    // The award character for this level number picks the cup: 'G' uses animations
                    // from 29, 'S' from 25, each offset by the size step. Any other character
                    // draws no cup.
                    switch(Utils.safeCharAt(awards, ln)) {
                        case 'G':
                            map.drawAnimation(g, cup[i]+29, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                        case 'S':
                            map.drawAnimation(g, cup[i]+25, x - gmScrollX + (map.animationW(ani)>>1), y - gmScrollY + (map.animationH(ani)>>1), 0, MenuM.frame);
                            break;
                    }
                }
                if (!toNextLevel) {
                    int x0 = x - gmScrollX;
                    int y0 = y - gmScrollY;
                    int ww = map.animationW(ani);
                    int hh = map.animationH(ani);
                    int x1 = x0 + ww;
                    int y1 = y0 + hh;
                    // Enlarges the touch box to at least forFinger pixels and keeps it centred.
                    // For example, ww 20 and forFinger 40 move x0 left by 10 and make the box 40
                    // wide.
                    if(forFinger > ww) {
                        x0 = x0 - ( (forFinger - ww)>>1 );
                        x1 = x0 + forFinger;
                    }
                    if(forFinger > hh) {
                        y0 = y0 - ( (forFinger - hh)>>1 );
                        y1 = y0 + forFinger;
                    }
                    if(Main.pY>=y0 && Main.pY<=y1 && Main.pX>=x0 && Main.pX<=x1) {
                        // Selects the touched point on trial. If wrapPath keeps it, the point
                        // stays selected. Touching the point that was already selected also acts
                        // as key 5. Otherwise the previous selection is restored.
                        int pl = pathLine, pp = pathPoint;
                        pathLine = lev;
                        pathPoint = p;
                        wrapPath();
                        if(lev == pathLine && p == pathPoint) {
                            if(pl == pathLine && pp == pathPoint) Main.virtualKey = 5;
                        } else {
                            pathLine = pl;
                            pathPoint = pp;
                        }
                    }
                }
            }
        }
        // Scrolls the map toward the robot position recorded above.
        globalMapScrollTo(roboX, roboY, 1);

        MenuM.frame++;
        if(!toNextLevel) {
            // SKBD 0 means soft keys are drawn. Otherwise a touch button sets virtual key 7, which
            // leads to state 11.
            if(Main.getProperty("SKBD", 0) == 0) MenuM.drawSimpleButtons(g);
            else if(MenuM.imMenu2.drawAnimationCP(g, 13, Main.W - Main.W4, Main.H, 33, MenuM.frame, forFinger, 40)) Main.virtualKey = 7;
        }
    }




    private static void globalMapProcess() {
        if(toNextLevel) {
            // The transition is timed by MenuM.frame, which the map draw advances. The next level
            // starts at frame 16 and the transition ends at 32.
            switch(MenuM.frame) {
                case 16:
                    nextLevel();
                    break;
                case 32:
                    toNextLevel = false;
                    break;
            }
        } else {
            switch(Main.key) {
                // Keys 1 to 4 move the selection along lines and points, and wrapPath brings it
                // back into range.
                case 1:
                    pathLine++;
                    wrapPath();
                    break;
                
                case 2:
                    pathLine--;
                    wrapPath();
                    break;
                
                case 3:
                    pathPoint++;
                    wrapPath();
                    break;
                
                case 4:
                    pathPoint--;
                    wrapPath();
                    break;

                case 5:
                    playSound(SOUND_MENU_PUSH, 1);
                    tolkoNazhali = true;
                    toGame();
                    break;

                case 6:
                    // Key 6 starts the level only when soft keys are in use.
                    if(Main.getProperty("SKBD", 0) == 0)
                    {
                        playSound(SOUND_MENU_PUSH, 1);
                        tolkoNazhali = true;
                        toGame();
                    }
                    break;

                case 7:
                    playSound(SOUND_MENU_PUSH, 1);
                    setState(11);
                    break;
            }
            // The key is cleared so each press acts once. During the transition keys are left
            // untouched.
            Main.key = 0;
        }
    }

    public static void draw(Graphics g) {
            // With the wrong orientation only the rotate picture is drawn, and the normal state
            // drawing is skipped. It is loaded on first use, and load or draw errors are ignored.
            if ( ROTATE_TAKI_NET && bWrongOrient )
        {
            // wrong screen orientation: show the "rotate device" picture only
            if(iNotRotate == null)
            {
                try
                {
                    iNotRotate = Image.createImage("/noflip.png");
                    Thread.sleep(50);
                }
                catch (Throwable e) {
                }
            }

            int w = Main.libCanvas.getWidth();
            int h = Main.libCanvas.getHeight();
            g.setClip(0,0,w,h);
            g.setColor(0);
            g.fillRect(0,0,w,h);
            try
            {
                // Anchor 3 draws the image centred, as the splash is drawn at W2, H2.
                g.drawImage(iNotRotate, w>>1,h>>1,3);
            }
            catch (Throwable e) {
            }

        } else {
            checkPointer();
        switch (state) {
            case 4:
            case 5:
                worldDraw(g);
                break;

            case 1:
                g.setColor(0);
                g.fillRect(0, 0, Main.W, Main.H);
                MenuM.imMenu2.drawAnimation(g, 0, Main.W2, Main.H2, 0, MenuM.frame++);
                break;

            case 2:
                g.setColor(splashBackground);
                g.fillRect(0, 0, Main.W, Main.H);
                if (splash != null) g.drawImage(splash, Main.W2, Main.H2, 3);
                break;

            case 3:
                clearScreen(g);
                MenuM.drawText(g, Main.getProperty("LOADING"), Main.H2, false, Main.black, null);
                break;

            case 7:
                g.setColor(0xddeecc);
                g.fillRect(0, 0, Main.W, Main.H);
                if (splash != null) g.drawImage(splash, Main.W2, Main.H2, 3);
                else {
                    if (map1 == null) map1 = ImageManager.load("/map1");
                    g.drawImage(map1, 0, 0, 0);
                }
                MenuM.drawText(g, message, 0, Main.H >> 3, Main.W, null, Main.white);
                break;

            case 13:
                globalMapDraw(g);
                break;

            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
            case 30:
            case 31:
            case 32:
            case 34:
            case 36:
                MenuM.menuDraw(g);
                break;

            case 14:
                if(MenuM.questionID==ID_LCLEAR) {
                    if(incomingMessages.size() == 0) {
                    MenuM.menuDraw(g);
                    } else {
                    MenuM.menuDraw_(g);
                    MenuM.drawIncomingMessages(g);
                    }
                } else if(MenuM.questionID==20) {
                    MenuM.menuDraw_(g);
                    MenuM.drawSimpleButtonLeft(g);
                } else MenuM.menuDraw(g);
                break;

            case 15:
            case 16:
                clearScreen(g);
                if (message != null) {
                    MenuM.drawText(g, message, Main.H2, false, Main.black, null);
                    // A message starting with "~" sets buttonSelected to -1, which hides the
                    // confirm button below.
                    MenuM.buttonSelected = (byte)(message.startsWith("~") ? -1 : 0);
                }

                if(incomingMessages.size() == 0 && MenuM.buttonSelected == 0
                        && MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 33))
                {
                    // After the button is pressed, the pointer is moved to (500, 500) so the same
                    // touch does not also hit other controls.
                    Main.pX = 500;
                    Main.pY = 500;
                }
                MenuM.drawIncomingMessages(g);
                break;

            case 22:
            case 23:
            case 24:
            case 25:
                helpDraw(g);

                boolean notSMSDefences = true;

                // The SMS defence buttons replace the usual ones only when the parameters exist,
                // the level is not complete, and the third parameter is set.
                if(defenceSMSParams != null && complete == null && defenceSMSParams[2] != null) notSMSDefences = false;

                for(int i=0;i<defenceNames.length;i++) {
                    // supportEnabled stays true only if every defence property is below zero. Once
                    // false, it stays false.
                    supportEnabled = supportEnabled &
                          (Main.getProperty(defenceNames[i],i+3) < 0);
                }
                if(notSMSDefences) {
                    if(state == 25 && supportEnabled) MenuM.drawSimpleButtons(g, 12, 14);
                    else if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                }
                else MenuM.drawSimpleButtons(g);
                break;

            case 26:
                helpDraw(g);
                MenuM.drawSimpleButtons(g);
                break;

            case 28:
                MenuM.drawFrame(g, true);

                if (message2 != null) {
                    if (Main.W < 130) {
                        // On screens narrower than 130 the text is raised by about half its
                        // wrapped height. For example, font height 12, text width 260 and W 120
                        // raise it by 26 px.
                        MenuM.drawText(g, message2, Main.H2 - Main.black.getHeight() * Main.black.stringWidth(message2) / Main.W, false, Main.black, null);
                    } else {
                        MenuM.drawText(g, message2, Main.H2, false, Main.black, null);
                    }
                }
                MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                break;

            case 35:
                MenuM.menuDraw(g);
                MenuM.drawAchivFromDraw(g);
                break;

            case 37:
                MenuM.menuDraw(g);
                break;
        }

        newPriseAnim(g);
            if(bShowGoogleAdMob) {
                // When the game area is shortened for the banner, the strip below it is filled
                // with the banner colour, or black without an ad answer.
                if(ScreenCanvas.height == ScreenCanvas.screenMinusAdMobBannerHeight) {
                    try {
                        g.setClip(0,0,ScreenCanvas.width,ScreenCanvas.screenHeight);
                        g.setColor(AndroidAds.admobAnswer? AndroidAds.barColor : 0);
                        g.fillRect(0, ScreenCanvas.height, ScreenCanvas.width, AndroidAds.getBannerHeight());
                    } catch(Exception e) {}
                }
            }
        }
    }

    private static void worldDraw(Graphics g) {

        MenuM.frame++;
        switch (ws) {
            case WS_GAME:
                drawLevel(g);
                drawLasers(g);
                if (levelEditor) {
                    leDraw(g);
                    break;
                }
                if (demo) {
                    // In demo mode the area outside the level is filled with a flat colour above,
                    // below and to the left of it.
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }
                drawIGMenu(g);

                // Play time counts frames only outside moveJstMode, and the shown string is
                // refreshed every 25 frames.
                if(!moveJstMode && ++time%25 == 0) {
                    timeString = formatTime(Utils.fps2ms(time),false);
                }
                break;

            case WS_MESSAGE:
                // The message screens return early while a message is set. Only when both messages
                // are null does play begin, with the first bomb sound played once.
                if(isRolic(level)) {
                    clearScreen(g);
                    if (message1 != null) {
                        MenuM.drawText(g, message1, Main.H2, false, Main.black, null);
                        if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                        break;
                    } else if (message2 != null) {
                        MenuM.drawText(g, message2, Main.H2, false, Main.black, null);
                        if(MenuM.imMenu2.drawAnimationCP(g, 12, 0, Main.H, 32, MenuM.frame, forFinger, 36)) Main.virtualKey = 6;
                        break;
                    }
                } else {
                MenuM.drawFrame(g, true);
                if (message1 != null) {
                    MenuM.drawText(g, message1, Main.H2, false, Main.black, null);

                    // The bottom prompt is shown only after a rolic level, in some gameStateMy
                    // values, or for an external level.
                    if(isRolic(level-1) || gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel ) {
                        MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                    }
                    break;
                } else if (message2 != null) {
                    MenuM.drawText(g, message2, Main.H2, false, Main.black, null);

                    if(isRolic(level-1) || gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel ) {
                        MenuM.drawText(g, message, Main.H - Main.H4, false, Main.black, null);
                    }
                    break;
                }
                }
                if (nadoFirstBomb) {
                    nadoFirstBomb = false;
                    playSound(SOUND_LASER_HIT_BOMB, 1);
                }

                worldState(WS_GAME);
                break;

            case WS_LEVELSTATISTIC:
                lsDraw(g);
                MenuM.drawIncomingMessages(g);
                break;

            case WS_LEVELCOMPLETE:
                TileScrolling.copyTo(g, 0, 0);
                drawLasers(g);

                if (demo) {
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }
                drawIGMenu(g);
                imGame2.fill(g,0,0,Main.H8,Main.W,0,0,MenuM.frame);
                Main.black.drawString(g, completeEffect, Main.W2, Main.H8, 1);
                break;

            case WS_MENU:
                TileScrolling.copyTo(g, 0, 0);
                drawLasers(g);

                if (demo) {
                    if (-scrollY > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, Main.W, -scrollY);
                    }
                    if (-scrollY + levelHpx < Main.H) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, -scrollY + levelHpx, Main.W,
                                   Main.H - (-scrollY + levelHpx));
                    }

                    if (-scrollX > 0) {
                        g.setColor(0xabc2d8);
                        g.fillRect(0, 0, -scrollX, Main.H);
                    }
                    MenuM.drawTextFrame(g, -scrollX, -scrollY, levelWpx, levelHpx, false);
                }

                drawIGMenu(g);
                MenuM.menuDraw(g);
                break;
        }
    }

    private static void drawCell(Graphics g, int i, int j, int x, int y) {
        // Everything below is clipped to this cell, so neighbours are drawn only where they
        // overhang into it.
        g.setClip(x, y, tileW, tileH);

        if (inLevel(i, j)) {
            imLevel.drawAnimation(g, ground[i][j], x, y, 0, 0);

            // A tile 15 in the cell below is drawn shifted down by one tile, so its top part shows
            // inside this cell.
            if(inLevel(i, j+1)) {
                int b = ground[i][j+1];
                if(b == 15) {
                    imLevel.drawAnimation(g, b, x, y + tileH, 0, 0);
                }
            }
            drawDecorOOB(g, i, j, x, y, 0, 0);
        } else if (!demo) {
            imLevel.drawAnimation(g, 0, x, y, 0, 0);
        }
        // neighbours may overlap into this cell
        drawDecorOOB(g, i, j, x, y, -1, -1);
        drawDecorOOB(g, i, j, x, y,  0, -1);
        drawDecorOOB(g, i, j, x, y,  1, -1);

        drawDecorOOB(g, i, j, x, y, -1, 0);
        drawDecorOOB(g, i, j, x, y,  1, 0);

        drawDecorOOB(g, i, j, x, y, -1, 1);
        drawDecorOOB(g, i, j, x, y,  0, 1);
        drawDecorOOB(g, i, j, x, y,  1, 1);


        drawObjectOOB(g, i, j, x, y, 0, 0);

        drawObjectOOB(g, i, j, x, y, -1, -1);
        drawObjectOOB(g, i, j, x, y,  0, -1);
        drawObjectOOB(g, i, j, x, y,  1, -1);

        drawObjectOOB(g, i, j, x, y, -1, 0);
        drawObjectOOB(g, i, j, x, y,  1, 0);

        drawObjectOOB(g, i, j, x, y, -1, 1);
        drawObjectOOB(g, i, j, x, y,  0, 1);
        drawObjectOOB(g, i, j, x, y,  1, 1);
    }

    private static void drawDecorOOB(Graphics g, int i, int j, int x, int y, int di, int dj) {
        int ti = i + di;
        int tj = j + dj;
        if (inLevel(ti, tj)) {
            byte d = decor[ti][tj];
            // Negative codes mean no decor. Animated decor is skipped here.
            if (d >= 0 && !imDecorAnimation[d]) {
                imDecor.drawAnimation(g, d, x + tileW*di, y + tileH*dj, 0, 0);
            }
        }
    }

    private static void drawObjectOOB(Graphics g, int i, int j, int x, int y, int di, int dj) {
        int ti = i+di;
        int tj = j+dj;
        // Animated objects and the object at (movingI, movingJ) are skipped here.
        if (inLevel(ti, tj) && !objectAnimated(ti, tj) && (ti != movingI || tj != movingJ)) {
            byte d = object[ti][tj];
            if (d>=0) {
                // itemAnimation maps an object code to its animation in imGame.
                imGame.drawAnimation(g, itemAnimation[d], x + tileW*di, y + tileH*dj, 0, 0);
            }
        }
    }

    /**
     * Rebuilds the tile buffer when needed, copies it to the screen, then draws animated decor,
     * objects and the robot on top of it, row by row.
     */
    private static void drawLevel(Graphics g) {
        // A full redraw repaints every tile in the buffer window once and clears the flag, so it
        // runs only on frames that request it.
        if (TileScrolling.redrawAll) {
            TileScrolling.redrawAll = false;
            TileScrolling.clear(0xABC2D8);
            int sx = TileScrolling.scrollI;
            int sy = TileScrolling.scrollJ;
            int ex = sx + TileScrolling.tilesI;
            int ey = sy + TileScrolling.tilesJ;
            int y = sy;
            int x, dx, dy;
            while (y < ey) {
                x = sx;
                while (x < ex) {
                    dx = TileScrolling.bufferI(x) * tileW;
                    dy = TileScrolling.bufferJ(y) * tileH;
                    // Cells that map to a negative buffer position are not painted.
                    if (dx >= 0 && dy >= 0) {
                        drawCell(TileScrolling.G, x, y, dx, dy);
                    }
                    x++;
                }
                y++;
            }
        }
        int i = 0;
        int j;
        int dx, dy;
        // Queued single cells are repainted at most redrawSpeed per frame, so a long queue is
        // spread over several frames instead of stalling one.
        while (i < TileScrolling.redrawSpeed && TileScrolling.redrawCount != 0) {
            i = i + 1;
            j = TileScrolling.redrawI();
            int j2 = TileScrolling.redrawJ();
            TileScrolling.redrawNext();
            dx = TileScrolling.bufferI(j) * tileW;
            dy = TileScrolling.bufferJ(j2) * tileH;
            drawCell(TileScrolling.G, j, j2, dx, dy);
        }
        TileScrolling.copyTo(g, 0, 0);
        /////////////////////////////
        //display object graphics
        int firstI = scrollX / tileW;
        int firstJ = scrollY / tileH;
        // Rounds up so a partly visible column or row counts; e.g. W=240, tileW=32, scrollX=40
        // gives firstI=1 and lastI=1+8=9.
        int lastI = firstI + (Main.W + tileW - 1) / tileW;
        int lastJ = firstJ + (Main.H + tileH - 1) / tileH;
        // One extra tile on each side is drawn, so objects straddling the screen edge still
        // appear; the bounds are then clamped to the level, so e.g. 0..10 for the example above.
        firstI--;
        firstJ--;
        lastI++;
        lastJ++;
        if (firstI < 0) {
            firstI = 0;
        }
        if (firstJ < 0) {
            firstJ = 0;
        }
        if (lastI > levelW) {
            lastI = levelW;
        }
        if (lastJ > levelH) {
            lastJ = levelH;
        }
        dx = firstI * tileW;
        dy = firstJ * tileH;

//drawing
        j = firstJ;
        i = firstI;
        int y = dy - scrollY;
        int x1;
        while (j < lastJ) {
            i = firstI;
            x1 = dx - scrollX;
            while (i < lastI) {
                // Only decor marked as animated is drawn here; static decor must already be in the
                // tile buffer.
                if ((decor[i][j] >= 0) && imDecorAnimation[decor[i][j]]) {//decorations
                    imDecor.drawAnimation(g, decor[i][j], x1, y, 0, MenuM.frame);
                }
                // The cell at movingI, movingJ is skipped in this loop.
                if (object[i][j] >= 0 && (i != movingI || j != movingJ)) {
                    // A non-negative destroy value is the frame of the destruction animation,
                    // which replaces the normal object picture.
                    if (destroy[i][j] >= 0) {
                        imGame.drawAnimation(g, itemAnimationDestroy[object[i][j]], x1, y, 0, destroy[i][j]);
                    } else {
                        // Objects 3 and 4 always get their still frame first, so the animated or
                        // lit overlay is drawn over it.
                        if (object[i][j] == 3 || object[i][j] == 4) {
                            imGame.drawAnimation(g, itemAnimation[object[i][j]], x1, y, 0, 0);
                        }
                        // Objects 3 and 4 with a non-zero laser value use the active animation and
                        // the shine effect instead of the plain one.
                        if (laser[i][j] != 0 && (object[i][j] == 3 || object[i][j] == 4)) {
                            if (objectAnimated(i, j)) {
                                imGame.drawAnimation(g, itemAnimationActive[object[i][j]], x1, y, 0, MenuM.frame);
                            }
                            drawMirrorShine(g, i, j, x1, y);
                        } else if (objectAnimated(i, j)) {
                            imGame.drawAnimation(g, itemAnimation[object[i][j]], x1, y, 0, MenuM.frame);
                        }
                    }
                }
                x1 += tileW;
                i++;
            }

            // The robot is drawn after all objects of its row, so objects in lower rows are
            // painted over it. In a test run it is drawn only when estRobo is set, and never in
            // the editor.
            if (j == roboJ && !levelEditor) {
                if (leTest) {
                    if (estRobo) {
                        drawRobo(g);
                    }
                } else {
                    drawRobo(g);
                }
            }

            y += tileH;
            j++;
        }
    }
    /**
     * Two passes over the ground: the first counts exit tiles, the second fills an array of
     * exactly two ints per exit, so no exits give an empty array.
     */
    private static void findExits() {
        int n = 0;
        int i;
        for (i = 0; i < levelW; i++) {
            for (int j = 0; j < levelH; j++) {
                if (ground[i][j] == 15) {
                    n++;
                }
            }
        }
        exitXY = new int[n << 1];
        n = 0;
        for (i = 0; i < levelW; i++) {
            for (int j = 0; j < levelH; j++) {
                if (ground[i][j] == 15) {
                    // Pixel centre of the tile; e.g. tileW=24 and i=3 give 3*24+12=84.
                    exitXY[n++] = i * tileW + (tileW >> 1);
                    exitXY[n++] = j * tileH + (tileH >> 1);
                }
            }
        }
    }
    private static void drawExits(Graphics g) {
        // Bit 3 of the frame counter makes the markers blink: 8 frames shown, 8 hidden.
        if ((MenuM.frame & 8) != 0) {
            g.setColor(0xff0000);
            for (int i = 0; i < exitXY.length; i++, i++) {
                int x = exitXY[i + 0] - scrollX;
                int y = exitXY[i + 1] - scrollY;
                drawNormalizedExit(g, x, y);
            }
        }
    }
    //exit marker clamped to the screen edges
    private static void drawNormalizedExit(Graphics g, int x, int y) {
        // Offset from the screen centre is clamped to d pixels inside each edge; e.g. W2=120
        // limits dx to -112..112, so drawX stays within 6..230.
        int d = 8;
        int dx = x - Main.W2;
        int dy = y - Main.H2;
        int limitX = Main.W2 - d;
        int limitY = Main.H2 - d;
        dx = Utils.limit(dx, -limitX, limitX);
        dy = Utils.limit(dy, -limitY, limitY);
        int drawX = dx + (Main.W2 - 2);
        int drawY = dy + (Main.H2 - 2);

        g.setColor(0xff0000);
        g.fillRect(drawX, drawY, 6, 6);
        g.setColor(0xc00000);
        // A darker 5x5 square one pixel in leaves a one-pixel bright edge on the top and left of
        // the 6x6 marker.
        g.fillRect(drawX + 1, drawY + 1, 5, 5);
    }

    private static void drawIGMenu(Graphics g)
    {
       
         // Look mode: frame border, centre button that sets key 5, four arrow buttons, and drag
         // scrolling.
         if(lookMode)
         {
             int v1xmin;
             int v1xmax;
             int v1ymin;
             int v1ymax;
             int wv1;
             int hv1;
             imGame2.fill(g,2, 0, 0, Main.W, Main.H, 0, 0);
             v1xmin=imGame2.animationW(8);
             v1xmax=Main.W-imGame2.animationW(10);
             v1ymin=imGame2.animationH(8);
             v1ymax=Main.H-imGame2.animationH(9);
             
             wv1 = imGame2.animationW(13);
             hv1 = imGame2.animationH(15);
             imGame2.drawAnimation(g,8,0,0,0,MenuM.frame);
             imGame2.drawAnimation(g,10,v1xmax,0,0,MenuM.frame);
             imGame2.drawAnimation(g,9,0,v1ymax,0,MenuM.frame);
             imGame2.drawAnimation(g,11,v1xmax,v1ymax,0,MenuM.frame);
             
             imGame2.fill(g,14, v1xmin, 0, v1xmax-v1xmin, 0, 0, 0);
             imGame2.fill(g,12, 0, v1ymin, 0, v1ymax-v1ymin, 0, 0);
             imGame2.fill(g,13, Main.W - wv1, v1ymin, 0, v1ymax-v1ymin, 0, 0);
             imGame2.fill(g,15, v1xmin, Main.H - hv1, v1xmax-v1xmin, 0, 0, 0);

             if (imGame2.drawAnimationCP(g, 7, Main.W2, Main.H2, 3, MenuM.frame, forFinger, 3)) 
             {
                 // A drag that ends on the centre button does not count as pressing it.
                 if(!ScreenCanvas.dragged)
                 {
                    Main.virtualKey = 5;
                    ScreenCanvas.stylus = false;
                 }
             }

             int i = -1;        
             if(imGame2.drawAnimationRT(g,3,wv1,Main.H2,2,MenuM.frame,forFinger,3))
             {   
                 i = 2;

             }
             if (imGame2.drawAnimationRT(g,4,Main.W-wv1,Main.H2,10,MenuM.frame,forFinger,3))
             {
                 i = 1;

             }
              if (imGame2.drawAnimationRT(g,5,Main.W2,hv1,1,MenuM.frame,forFinger,3))
             {
                 i = 3;

             }
              if (imGame2.drawAnimationRT(g,6,Main.W2,Main.H-hv1,33,MenuM.frame,forFinger,3))
             { 
                 i = 4;

             }             
            
             // If several arrows report a hit, the last one checked wins. Dragging scrolls only
             // when no arrow was hit.
             if (i != -1) {
                Main.virtualKey = i;
             } else if (ScreenCanvas.dragged) {
                lookScroll(-ScreenCanvas.dragDX, -ScreenCanvas.dragDY);
                 // Drag deltas are zeroed once applied, so each movement scrolls the view only
                 // once.
                 ScreenCanvas.dragDY=0;
                 ScreenCanvas.dragDX=0;
             }

                 drawExits(g);
         }
        else if (moveJstMode)
        {
            // Joystick placement mode: the right soft button leaves it, and holding the stylus on
            // the small square moves the joystick centre.
            int IM = 24;
            int IM2 = 30;
            
            MenuM.imMenu2.drawAnimation(g, IM, 0, Main.H, 36, MenuM.frame);
           
            MenuM.imMenu2.drawAnimation(g, IM2, Main.W, Main.H, 40, MenuM.frame);
           

            MenuM.imMenu2.getObject(IM, 0, 0, rect);
            Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(IM) + rect[1], 0);
            
            if(ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, IM2, Main.W, Main.H, 40, MenuM.frame, Main.pX, Main.pY, forFinger, 40))
            {   
                // The stored press point is moved far out of range, so the same tap is not matched
                // by any later hit test.
                Main.pX = Main.pY = Integer.MIN_VALUE;
                
                flagJst = false;
                moveJstMode = false;
                
                return;
            }
            
            if(ScreenCanvas.stylus && !ScreenCanvas.dragged  && (ScreenCanvas.stylusX >= xCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusX < xCen + (wKvadrMal >> 1)) &&
            (ScreenCanvas.stylusY >= yCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusY < yCen + (wKvadrMal >> 1)))
            {
                flagJst = true;
            }
            
            if(ScreenCanvas.stylus && flagJst)
            {   
                xCen = ScreenCanvas.stylusX;
                yCen = ScreenCanvas.stylusY;
                
                int XCenMax;
                int YCenMax;
                int YCenMin;
                int XCenMin;
                
                // The centre is kept clear of the screen edges by a margin that grows with screen
                // size; 360x640 uses the largest one. The horizontal minimum reuses the vertical
                // one.
                if(Main.W<=240)
                {
                    XCenMax = Main.W - otstupOtKraja - 62;
                    YCenMax = Main.H - otstupOtKraja - 62;
                    YCenMin = otstupOtKraja + 62;
                    XCenMin = YCenMin;
                }
                else if(Main.W<=360 && !((Main.W==360)&&(Main.H==640)))
                {
                    XCenMax = Main.W - otstupOtKraja - 100;
                    YCenMax = Main.H - otstupOtKraja - 100;
                    YCenMin = otstupOtKraja + 100;
                    XCenMin = YCenMin;
                }
                else 
                {
                    XCenMax = Main.W - otstupOtKraja - 105;
                    YCenMax = Main.H - otstupOtKraja - 105;
                    YCenMin = otstupOtKraja + 105;
                    XCenMin = YCenMin;
                }
                
                if(xCen < XCenMin)  xCen = XCenMin;
                if(xCen > XCenMax)  xCen = XCenMax;
                if(yCen < YCenMin)  yCen = YCenMin;
                if(yCen > YCenMax)  yCen = YCenMax;
            }
            
            g.drawImage(krug3, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            
            
            // Bit 4 of the frame counter switches the knob picture every 16 frames.
            if((MenuM.frame & 0x10) == 0)
            { 
                g.drawImage(krug1, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            } else
            { 
                g.drawImage(krug2, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else if (!levelEditor || (levelEditor && leTest))
        {                       
            int leftButton = 24;
            int rightButton = 30;
        
            // With ws==0 the soft buttons are handled here; with the JSTK property set to 2 they
            // are hit-tested against the press point instead of by drawAnimationCP.
            if(ws==WS_GAME){
              if(Main.getProperty("JSTK", 0) != 2)
              {
                if(MenuM.imMenu2.drawAnimationCP(g, leftButton, 0, Main.H, 36, MenuM.frame, forFinger, 40)) {
                        { 
                          Main.virtualKey = 5;
                        }

                } 
                if(MenuM.imMenu2.drawAnimationCP(g, rightButton, Main.W, Main.H, 40, MenuM.frame, forFinger, 40)) {
                        { 
                          Main.virtualKey = 7;
                        }

                }
              }
              else
              {
                  MenuM.imMenu2.drawAnimation(g, leftButton, 0, Main.H, 36, MenuM.frame);
           
                  MenuM.imMenu2.drawAnimation(g, rightButton, Main.W, Main.H, 40, MenuM.frame);
           

                  MenuM.imMenu2.getObject(leftButton, 0, 0, rect);
                  Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(leftButton) + rect[1], 0);
              
                  
                   {
           		if((ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, Main.pX, Main.pY, forFinger, 40))) 
                        {
                          Main.pX = Main.pY = Integer.MIN_VALUE;
                          
                          Main.virtualKey = 5;
                          if (play && !demo && (MenuM.frame & 0x10)==0)
                          {

                                  // The early return skips the shared drawing further down, so the
                                  // blinking icon is drawn here for this frame.
                                  MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

                          }
                          flagJst = false;
                          
                          return;
                        }

                        if(ScreenCanvas.stylus && !ScreenCanvas.dragged && MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, Main.pX, Main.pY, forFinger, 40)) 
                        {
                          Main.pX = Main.pY = Integer.MIN_VALUE;
                          
                          Main.virtualKey = 7;
                          if (play && !demo && (MenuM.frame & 0x10)==0)
                          {

                                  MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

                          }
                          flagJst = false;
                          
                          return;
                        }
                   }
                }

            if (!play)
            {
            if (Main.getProperty("JSTK", 0) == 1 )
            {
                // The height of animation 3 is the step between the five on-screen arrow buttons.
                int hh = imGame2.ani[3].height;
                if (imGame2.drawAnimationCP(g, 6, Main.W >> 1, Main.H - 2, 33, MenuM.frame, forFinger, 3))
                { 
                    Main.virtualKey = 4;
                }

                if (imGame2.drawAnimationCP(g, 6, Main.W >> 1, Main.H - 2, 33, MenuM.frame, forFinger, 3))
                { 
                    Main.virtualKey = 4;
                }

                if (imGame2.drawAnimationCP(g, 5, Main.W >> 1, Main.H - 2 - (hh<<1), 33, MenuM.frame, forFinger, 3)) {
                    Main.virtualKey = 3;
                }

                        if (imGame2.drawAnimationCP(g, 3, (Main.W >> 1) - hh, Main.H - 2 - hh, 33, MenuM.frame, forFinger, 3)) {
                        Main.virtualKey = 2;
                }

                if (imGame2.drawAnimationCP(g, 4, (Main.W >> 1) + hh, Main.H - 2 - hh, 33, MenuM.frame, forFinger, 3)) {
                    Main.virtualKey = 1;
                }
            }else if(Main.getProperty("JSTK", 0) == 2)
            {
                    // The direction is read before the joystick is drawn, because kudaEdem may set
                    // flagJst, which decides how it is drawn.
                    int direction = kudaEdem();

                    if(!flagJst)
                    {
                        int otstup;
                        g.drawImage(krug1, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
                        otstup = wKvadrMal >> 1;
                        
                        imGame2.drawAnimation(g,6,xCen,yCen+(otstup),17,MenuM.frame);
                        imGame2.drawAnimation(g,5,xCen,yCen-(otstup),33,MenuM.frame);
                        imGame2.drawAnimation(g,3,xCen-(otstup),yCen,10,MenuM.frame);
                        imGame2.drawAnimation(g,4,xCen+(otstup),yCen,6,MenuM.frame);                   
                                         
                    }
                    else
                    {
                        // While grabbed, the knob follows the stylus but is clamped to the large
                        // square around the centre.
                        int x=ScreenCanvas.stylusX;
                        int y=ScreenCanvas.stylusY;
                        
                        if (ScreenCanvas.stylusX < xCen - (wKvadrBol >> 1)) {
                        x = xCen - (wKvadrBol >> 1);
                        } else if(ScreenCanvas.stylusX > xCen + (wKvadrBol >> 1))
                        {
                            x = xCen + (wKvadrBol >> 1);
                        }

                        if (ScreenCanvas.stylusY < yCen - (wKvadrBol >> 1)) {
                        y = yCen - (wKvadrBol >> 1);
                        } else if(ScreenCanvas.stylusY > yCen + (wKvadrBol >> 1))
                        {
                            y = yCen + (wKvadrBol >> 1);
                        }
                        
                        g.drawImage(krug3, xCen, yCen, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(krug2, x, y, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    
                       // Direction codes map to keys: 0 up to key 3, 1 right to key 1, 2 down to
                       // key 4, 3 left to key 2. Code 5 sends no key.
                       if (direction >= 0) {
                           Main.pX = Main.pY = Integer.MIN_VALUE;
                           
                            switch (direction) {
                                case 0:
                                    Main.virtualKey = 3;
                                    break;
                                case 1:
                                    Main.virtualKey = 1;
                                    break;
                                case 2:
                                    Main.virtualKey = 4;
                                    break;
                                case 3:
                                    Main.virtualKey = 2;
                                    break;
                            }
                       }
            
            }
            }
            } else 
            {
              MenuM.imMenu2.drawAnimation(g, leftButton, 0, Main.H, 36, MenuM.frame);
           
              MenuM.imMenu2.drawAnimation(g, rightButton, Main.W, Main.H, 40, MenuM.frame);
            }

            MenuM.imMenu2.getObject(leftButton, 0, 0, rect);
            Main.clock.drawString(g, timeString, rect[0], Main.H - MenuM.imMenu2.animationH(leftButton) + rect[1], 0);
            }

           
            if (play && !demo && (MenuM.frame & 0x10)==0)
            {
            
                MenuM.imMenu2.drawAnimation(g, 49, 5, 5, 0, 0);

            }
    }

    // Direction chosen on the touch joystick:
    // 0 up, 1 right, 2 down, 3 left, 5 touched without a direction, -1 not touched
    public static int kudaEdem()
    {
    int ret_val = -1;

	// && binds tighter than ||, so a plain touch counts only if it is on neither soft button;
	// dragging, drag or click counts anywhere.
	if(ScreenCanvas.stylus && (ScreenCanvas.dragged || ScreenCanvas.drag || ScreenCanvas.click || !MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40) &&
                    !MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40)))
	{
            ret_val = 5;

            int x = xCen;
            int y = yCen;

		// A press inside the small square grabs the joystick. The flag stays set until cleared
		// elsewhere, and a grab never yields a direction on the same call.
		if (!ScreenCanvas.dragged && (ScreenCanvas.stylusX >= xCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusX < xCen + (wKvadrMal >> 1)) &&
                (ScreenCanvas.stylusY >= yCen - (wKvadrMal >> 1)) && (ScreenCanvas.stylusY < yCen + (wKvadrMal >> 1)))
                {
                    flagJst = true;
                }
                else
                {

                    // Without a grab, the four arrow buttons around the centre are tested against
                    // the press point, down first.
                    if(!flagJst)
                    {

                        int otstup;
                        otstup = wKvadrMal >> 1;

                        if(imGame2.drawAnimation(null,6,xCen,yCen+(otstup),17,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                        {
                            ret_val= 2;
                        }
                        else
                        if(imGame2.drawAnimation(null,5,xCen,yCen-(otstup),33,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                            {
                              ret_val= 0;
                            }
                        else
                        if(imGame2.drawAnimation(null,3,xCen-(otstup),yCen,10,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                            {
                              ret_val= 3;
                            }
                        else
                        if(imGame2.drawAnimation(null,4,xCen+(otstup),yCen,6,MenuM.frame, Main.pX, Main.pY, forFinger, 3))
                        {
                            ret_val= 1;        
                        }
                    }

                    // the two diagonals through the centre split the screen into four directions
                    if(flagJst &&(Main.pX >= 0)&&(Main.pY >= 0)&&(Main.pX < Main.W)&&(Main.pY < Main.H))
                    {
                        // Screen y grows downward, so these two lines are the diagonals through
                        // the centre; e.g. centre (120,200) and press (200,190) give 190<280 and
                        // 190>120, so right.
                        if(Main.pY < Main.pX + y-x)
                        {

                            if(Main.pY > -Main.pX + y+x)
                            {ret_val= 1;
                            }
                            else {ret_val= 0;
                            }
                        }
                        else
                        {
                            if(Main.pY > -Main.pX + y+x)
                            {ret_val= 2;
                            }
                            else {ret_val= 3;
                            }
                        }

                    }
                }
    }
     
        return ret_val;
    }   
    
    /**
     * Same rules as kudaEdem(), but the grab area is a square of side 2*rKrugaMal centred at the
     * horizontal screen centre and y + w/2.
     */
    public static int kudaEdem(int x, int y, int w, int rKrugaMal)
    {
    int ret_val = -1;

	if(ScreenCanvas.stylus && (ScreenCanvas.dragged || ScreenCanvas.drag || ScreenCanvas.click || !MenuM.imMenu2.drawAnimation(null, 24, 0, Main.H, 36, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40) &&
                    !MenuM.imMenu2.drawAnimation(null, 30, Main.W, Main.H, 40, MenuM.frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, forFinger, 40)))
	{
            ret_val = 5;
            
            int w2 = w >> 1;
                    
            int halfW = Main.W >> 1;

		if (!ScreenCanvas.dragged && (ScreenCanvas.stylusX >= halfW - rKrugaMal) && (ScreenCanvas.stylusX < halfW + rKrugaMal) &&
                (ScreenCanvas.stylusY >= y + w2 - rKrugaMal) && (ScreenCanvas.stylusY < y + w2 + rKrugaMal))
                {
                    flagJst = true;
                } 
                 else if(flagJst && (Main.pX >= 0)&&(Main.pY >= 0)&&(Main.pX < Main.W)&&(Main.pY < Main.H))
                 {
                     // The diagonals cross at (x + w/2, y + w/2), the centre of the w-wide square
                     // at x,y; e.g. x=100, y=300, w=80 gives (140,340).
                     if(Main.pY < Main.pX + y-x)
                     {

                         if(Main.pY > -Main.pX + y+x+w )
                         {ret_val= 1; 
                         }
                         else {ret_val= 0;
                         }
                     }
                     else
                     {
                         if(Main.pY > -Main.pX + y+x+w)
                         {ret_val= 2; 
                         }
                         else {ret_val= 3; 
                         }
                     }

                 }

		
	}
     
        return ret_val;
        
    }

    private static void ALdrawLaser(Graphics g, int x, int y, int d, int l, int color) {
        // The low bit of color picks which of the two strip images is used.
        int i = color & 1;
        int w = 0, h = 0, x1 = x, y1 = y;
        switch (d) {
            case 1:
                w = ALlw;
                h = -l;
                break;
            case 8:
                w = l;
                h = ALlw;
                break;
            case 2:
                w = ALlw;
                h = l;
                break;
            case 4:
                w = -l;
                h = ALlw;
                break;
        }
        // Negative sizes from up and left beams are normalised only for the visibility test.
        // Drawing still walks from the original x, y.
        if (w < 0) {
            x1 += w;
            w = -w;
        }
        if (h < 0) {
            y1 += h;
            h = -h;
        }
        if (isIntersected(0, 0, Main.W, Main.H, x1, y1, w, h)) {
            int ib = 0, il = 0;
            switch (d) {
                case 1:
                case 4:
                    // For up and left the strip is drawn backwards from the tile end, so both
                    // offsets start at ALll - ALframe. For down and right the first piece starts
                    // ALframe into the tile. Decreasing ALframe each frame makes the beam texture
                    // crawl along the beam.
                    il = ib = ALll - ALframe;
                    break;
                case 8:
                case 2:
                    ib = ALframe;
                    il = ALll - ALframe;
            }
            // The beam is tiled in pieces of at most ALll pixels. Example: ALll=16, ALframe=5,
            // l=40 downward gives pieces of 11, 16 and 13 pixels.
            while (l > 0) {
                if (il > l) il = l; // do not exceed the remaining length
                switch (d) {
                    case 1:
                        // Drawing upward takes the piece ending at ib and places it above the
                        // current point. After the first, partial piece every later piece is a
                        // whole tile.
                        g.drawRegion(ALvLaser[i], 0, ib - il, ALlw, il, 0, x - ALwoff, y - il, 0);
                        y -= il;
                        ib = ALll;
                        break;
                    case 8:
                        g.drawRegion(ALhLaser[i], ib, 0, il, ALlw, 0, x, y - ALwoff, 0);
                        x += il;
                        ib = 0;
                        break;
                    case 2:
                        g.drawRegion(ALvLaser[i], 0, ib, ALlw, il, 0, x - ALwoff, y, 0);
                        y += il;
                        ib = 0;
                        break;
                    case 4:
                        // Drawing leftward mirrors the upward case horizontally.
                        g.drawRegion(ALhLaser[i], ib - il, 0, il, ALlw, 0, x - il, y - ALwoff, 0);
                        x -= il;
                        ib = ALll;
                        break;
                }
                l -= il;
                il = ALll;
            }
        }
    }

    private static void drawRobo(Graphics g) {
        int x = roboX - scrollX, y = roboY - scrollY;

        if (Main.getProperty("JSTK", 0) == 0 && ScreenCanvas.stylus) { // Touch screen with on-screen joy
            if (walkPixels < (tileH >> 1)) {    // but NOT if already goes to another cell!
                int dx = ScreenCanvas.stylusX - (x + (tileW >> 1));
                int dy = ScreenCanvas.stylusY - (y + (tileH >> 1));
                int b = tileW >> 1;
                // The stylus must be at least half a tile width from the robot centre on some
                // axis. The two diagonals through the centre split the screen into four sectors,
                // one per direction key.
                if ((dx <= -b) || (dx >= b) || (dy <= -b) || (dy >= b)) { // if distant, then emulates keypresses
                    boolean test1 = (dy > dx);
                    boolean test2 = (dy > -dx);
                    if (test1) {
                        Main.virtualKey = test2 ? 4 : 2;
                    } else {
                        Main.virtualKey = test2 ? 1 : 3;
                    }
                }
            }
        }
        // Negative movingI or movingJ means no object is being pushed.
        if ((movingI >= 0) && (movingJ >= 0)) {
            byte obj = object[movingI][movingJ];
            int oa = itemAnimation[obj];
            int ox = 0;
            int oy = 0;
            // Animations 6..9 place the pushed object one tile left, right, below or above the
            // robot. Other animations leave the offset at zero and skip the object drawing.
            switch (roboAnimation) {
                case 6:
                    ox = -tileW;
                    break;
                case 7:
                    ox = tileW;
                    break;
                case 8:
                    oy = tileH;
                    break;
                case 9:
                    oy = -tileH;
                    break;
            }
            switch (roboAnimation) {
                case 6:
                    imGame.drawAnimation(g, 39, x + ox, y + oy, 0, roboFrame);
                    break;
                case 7:
                    imGame.drawAnimation(g, 40, x + ox, y + oy, 0, roboFrame);
                    break;
                case 8:
                    imGame.drawAnimation(g, 41, x + ox, y + oy, 0, roboFrame);
                    break;
                case 9:
                    imGame.drawAnimation(g, 42, x + ox, y + oy, 0, roboFrame);
                    break;
            }
            // Hand-tuned robot offsets per tile size. A 16-pixel tile needs none. Objects 3 and 4
            // take a different vertical shift when pushed with animation 8.
            int xt = 0, yt = 0;
            if (roboAnimation == 9) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        yt = 12;
                    } else if (tileH == 48) {
                        yt = 15;
                    }
                }
            } else if (roboAnimation == 8) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        if ((object[movingI][movingJ] != 3)
                                && (object[movingI][movingJ] != 4)) {
                            yt = 12;
                        }
                    } else if (tileH == 48) {
                        if ((object[movingI][movingJ] != 3)
                                && (object[movingI][movingJ] != 4)) {
                            yt = 6;
                        } else {
                            yt = -18;
                        }
                    }
                }
            } else if (roboAnimation == 6) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        xt = -5;
                    } else if (tileH == 48) {
                        xt = -6;
                    }
                }
            } else if (roboAnimation == 7) {
                if (tileH != 16) {
                    if (tileH == 32) {
                        xt = 5;
                    } else if (tileH == 48) {
                        xt = 6;
                    }
                }
            }
            imGame.drawAnimation(g, roboAnimation, x + xt, y + yt, 0, roboFrame);
            if ((ox != 0) || (oy != 0)) {
                imGame.drawAnimation(g, oa, x + ox, y + oy, 0, MenuM.frame);
                if ((laser[movingI][movingJ] != 0) && ((obj == 3) || (obj == 4))) {
                    drawMirrorShine(g, movingI, movingJ, x + ox, y + oy);
                }
                // Clipping to the pushed object's tile lets overDraw repaint neighbour parts that
                // should cover it. The clip must be reset afterwards or later drawing is cut.
                g.setClip(x + ox, y + oy, tileW, tileH);
                overDraw(g, movingI, movingJ);
                g.setClip(0, 0, Main.W, Main.H);
            }
        } else {
            imGame.drawAnimation(g, roboAnimation, x, y, 0, roboFrame);
        }

        // The clip is one pixel wider on each side than the robot tile.
        g.setClip(x - 1, y, tileW + 2, tileH);
        overDraw(g, roboI, roboJ);
        g.setClip(0, 0, Main.W, Main.H);
    }

    private static void drawLasers(Graphics g) {
        if (laserDraw != null) {
            for (int i = 0; i < laserDrawN; ++i) {
                // Each laserDraw row is x, y, length and a packed word. The word has the direction
                // in its low byte and the color in its higher bits.
                ALdrawLaser(g, laserDraw[0][i] - scrollX, laserDraw[1][i] - scrollY, laserDraw[2][i] & 255, laserDraw[3][i], laserDraw[2][i] >> 8);
            }
            // This wraps into 0..ALll-1 so the offsets in ALdrawLaser stay inside one tile.
            if (--ALframe < 0) ALframe = ALll - 1;
        }
    }

    private static void drawMirrorShine(Graphics g, int i, int j, int x, int y) {
        // Object 3 shines on laser bits 1 or 4, object 4 on bits 1 or 8.
        if ((object[i][j] == 3) && (((laser[i][j] & 1) != 0) || ((laser[i][j] & 4) != 0))) {
            imGame.drawAnimation(g, 37, x, y, 0, MenuM.frame);
        }
        if ((object[i][j] == 4) && (((laser[i][j] & 1) != 0) || ((laser[i][j] & 8) != 0))) {
            imGame.drawAnimation(g, 38, x, y, 0, MenuM.frame);
        }
    }

    private static void helpDraw(Graphics g) {
        g.setColor(0xABC2D8);
        g.fillRect(0, 0, Main.W, Main.H);
        MenuM.draw_KD(g);
    }

    private static void leDraw(Graphics g) {
        if (imEditor != null) {
            int x = leI * tileW - scrollX, y = leJ * tileH - scrollY;
            // A changeable cell holding object 1 or 2 shows the same cursor as a cell that cannot
            // be changed.
            if (inLevel(leI, leJ) && editorChange(leI, leJ, true)) {
                if ((object[leI][leJ] == 1) || (object[leI][leJ] == 2)) {
                    imEditor.drawAnimation(g, 3, x, y, 0, MenuM.frame);
                    imEditor.drawAnimation(g, 4, x, y, 0, MenuM.frame);
                } else {
                    imEditor.drawAnimation(g, 5, x, y, 0, MenuM.frame);
                }
            } else {
                imEditor.drawAnimation(g, 3, x, y, 0, MenuM.frame);
                imEditor.drawAnimation(g, 4, x, y, 0, MenuM.frame);
            }
            g.setColor(0xFF0000);
            // The red frame marks the level bounds in screen coordinates.
            g.drawRect(-scrollX, -scrollY, levelWpx, levelHpx);
            drawToolbar(g);
        }
    }

    private static void overDraw(Graphics g, int i, int j) {
        int x = tileW * i - scrollX, y = tileH * j - scrollY;
        drawObjectOOB(g, i, j, x, y, -1, 1);  //from left
        drawObjectOOB(g, i, j, x, y, 0, 1);   //from down
        drawObjectOOB(g, i, j, x, y, 1, 1);   //from right
        drawObjectOOB(g, i, j, x, y, 0, 2);   //from up side
    }

    public static void vkDraw(Graphics g) {
        int fh = Main.white.getHeight();
        int bw = MenuM.imMenu2.animationW(31);   // button width
        int bh = MenuM.imMenu2.animationH(31);   // button height
        int bw2 = bw >> 1;
        int yoff = (bh - fh) >> 1;
        int w = bw * 11;
        // Example: bh=20, fh=12 gives 5*20+12+4 = 116 pixels.
        int h = bh * 5 + fh + 4;  // 5 button rows + text line + 4 pixels
        int x0 = Main.W2 - (w >> 1), y0 = Main.H2 - (h >> 1);

        // Keyboard background
        g.setColor(0xDCE4EC);
        g.fillRect(x0, y0, w, h);

        if (MenuM.imMenu2.drawAnimationCP(g, 33, x0, y0 + h, 32, MenuM.frame, forFinger, 24))
            Main.virtualKey = 6;
        if (MenuM.imMenu2.drawAnimationCP(g, 34, x0 + w, y0 + h, 40, MenuM.frame, forFinger, 20))
            Main.virtualKey = 7;

        MenuM.drawTextFrame(g, x0, y0, w, h, false);
        int x = x0 + 2;
        int y = y0 + 2;
        Main.white.drawString(g, vkText, x, y, 0);
        y += fh;
        int e = Main.getProperty("CHARS").length();
        int x1 = x0;
        int xCur = 0, yCur = 0, swCur = 0, bhCur = 0;
        for (int i = 0; i < e; ++i) {
            char c = Main.getProperty("CHARS").charAt(i);
            switch (c) {
                // A '|' in CHARS starts a new key row, indented half a key more than the row
                // before.
                case '|':
                    y += bh;
                    x1 += bw2;
                    x = x1;
                    break;
                // A '_' is a space bar centred in the keyboard width. It does not advance x.
                case '_':
                    int sw = MenuM.imMenu2.animationW(32);
                    x = x0 + ((w - sw) >> 1);
                    if (MenuM.imMenu2.drawAnimationCP(g, 32, x, y, 0, MenuM.frame, 0, 0)) {
                        // vkCursor is an index into CHARS, so touching a key selects it and
                        // reports key 5.
                        vkCursor = i;
                        Main.virtualKey = 5;
                    }
                    if (i == vkCursor) {
                        xCur = x;
                        yCur = y;
                        swCur = sw;
                        bhCur = bh;
                    }
                    break;
                default:
                    if (MenuM.imMenu2.drawAnimationCP(g, 31, x, y, 0, MenuM.frame, 0, 0)) {
                        vkCursor = i;
                        Main.virtualKey = 5;
                    }
                    Main.white.drawSubstring(g, Main.getProperty("CHARS"), i, 1, x + bw2, y + yoff, 1);
                    if (i == vkCursor) {
                        xCur = x;
                        yCur = y;
                        swCur = bw;
                        bhCur = bh;
                    }
                    x += bw;
            }
        }

        g.setColor(0xFF0000);
        // If no key index equals vkCursor, a zero-size frame is drawn at 0,0.
        g.drawRect(xCur, yCur, swCur, bhCur);
    }

    private static void redrawObject(int i, int j) {
        // The cell, the three cells above it and its left and right neighbours are rerendered, but
        // only when the cell is inside the tile buffer.
        if (TileScrolling.inBuffer(i, j)) {  // rerender tiles
            TileScrolling.redrawPush(i, j);
            TileScrolling.redrawPush(i - 1, j - 1);
            TileScrolling.redrawPush(i, j - 1);
            TileScrolling.redrawPush(i + 1, j - 1);
            TileScrolling.redrawPush(i - 1, j);
            TileScrolling.redrawPush(i + 1, j);
        }
    }

	static private void load() {
		uCraft.init();
		if (!Display.getDisplay(Main.self).equals(Main.hashTbl)) {
			Main.setProperty(new String(str_c2AndroidCRC), "" + -getRandomDelay());
		}

		ScreenCanvas.KEY_LEFTSOFT = Main.getProperty("LSK1", -6);
		ScreenCanvas.KEY_LEFTSOFT2 = Main.getProperty("LSK2", 0);
		ScreenCanvas.KEY_RIGHTSOFT = Main.getProperty("RSK1", -7);
		ScreenCanvas.KEY_RIGHTSOFT2 = Main.getProperty("RSK2", 0);

		if (Main.getProperty("USE_CL", 0) == 1) {
			Main.libCanvas.ActivateCommandListener();
		}

		Main.version += " (" + Main.getProperty("PID") + ")";

		String suffix = Main.self.getAppProperty("HC-MP-suffix");
		if (suffix != null) suffix = " " + suffix;
		else suffix = "";
		processCountryCodes("SMSNUMBER", "SMSTEXT", "SMSPR", suffix);
		processCountryCodes("SMS2NUMBER", "SMS2TEXT", "SMS2PR", suffix);

		smsQ = Main.getProperty("SMSQ");
		if (smsQ != null) {
			smsQ = Utils.replace(smsQ, '%', Integer.toString(50));
			smsQ = Utils.replace(smsQ, '%', Main.getProperty("SMSPR", ""));
		}
		sms2Q = Main.getProperty("SMS2Q");
		if (sms2Q != null) {
			sms2Q = Utils.replace(sms2Q, '%', Main.getProperty("SMS2PR", ""));
		}

		supportEnabled = Main.getProperty("SE", 0) == 1;
		complete = Main.getProperty("COMPLETE");

		gameMenu = loadMenu("GM", 7);
		gameMenu[3] = "";

		editorMenu = loadMenu("EM", 9);
		uTimeMenu = loadMenu("UT", 1);
		for (int i = 0; i < uTimeMenu.length; i++)
			uTimeMenu[i] = uTimeMenu[i].replace('%', '\t');
		extMenu = loadMenu("XM", 7);

		MenuM.noSpaceTxt = Main.getProperty("NOSPACETXT", 0) == 1;

		final boolean defaultFont = Main.getProperty("DFVAL", 0) == 1;
		Main.black = new ImageFont(Main.self, "/fonts/black/", defaultFont);
		Main.blue = new ImageFont(Main.self, "/fonts/blue/", defaultFont);
		Main.white = new ImageFont(Main.self, "/fonts/white/", defaultFont);
		Main.title = new ImageFont(Main.self, "/fonts/title/", defaultFont);
		Main.clock = new ImageFont(Main.self, "/fonts/clock/", false);
		if (defaultFont) {
			Main.black.defaultBackColor = ImageFont.GRAY2;
			Main.black.defaultFrontColor = ImageFont.BLA;
			Main.blue.defaultBackColor = ImageFont.GRAY1;
			Main.blue.defaultFrontColor = ImageFont.BLU;
			Main.white.defaultBackColor = ImageFont.BLA;
			Main.white.defaultFrontColor = ImageFont.WHI;

			Main.title.defaultBackColor = ImageFont.BLA;
			Main.title.defaultFrontColor = ImageFont.YEL;
		}
		animationOn = Main.getProperty("ANIMATION", 0) != 0;
		wapUrl = Main.getProperty("WURL");
		if (wapUrl != null && !wapUrl.startsWith("http://")) {
			wapUrl = Main.self.getAppProperty(wapUrl);
		}

		internalCredits = uCraft.stateYCraft == 1;

		rmsRecordLimit = Main.getProperty("RMSRECORDLIMIT", 0);

		setState(0);

		// w3 is a third of the screen width, or a third of ESW when ESW is set and differs. For
		// example, W=240 gives 80, and ESW=360 on that screen gives 120.
		int w3 = Main.W / 3;

		expectedScreenWidth = Main.getProperty("ESW", -1);
		if (expectedScreenWidth > 0) {
			if (Main.W != expectedScreenWidth)
				w3 = expectedScreenWidth / 3;
		}

		splashBackground = defaultBackground;
		splash = ImageManager.load("/splash");
		ROTATE_TAKI_NET = true;
		DEBUG_DEFENCE = Main.getProperty("DBGDFNC", false);
		if (isDemoVersion()) {
			uCraft.stateYCraft = 0;
			supportEnabled = false;
		}

		bShowServerAd = Main.getProperty("SSAD", false);
		if (bShowServerAd) {
			// Integer.parseInt throws if PORT_ID or PROD_ID is absent or not numeric, which ends
			// load() here.
			ServerAd.init(Main.getProperty("SSADURL", null), "yumsad", Main.W, Main.H, Integer.parseInt(Main.getProperty("PORT_ID")), Integer.parseInt(Main.getProperty("PROD_ID")), 0, 0);
		}
		bShowGoogleAdMob = Main.getProperty("ADMB", false);
		if (bShowGoogleAdMob) {
			AndroidAds.init(0, 0, 185, false, true);
		}

		// GMG mode and URL: read from the settings resource, then overridden by app or system properties
		final String gmgPlayerX = "gmgPlayerX";
		// The GMG block runs only when gmgPlayerX is 1. When it runs, it always replaces wapUrl,
		// even the WURL value read above.
		if (Main.getProperty(gmgPlayerX, 0) == 1) {
			boolean GMG_Mode = false;
			String GMG_URL = "";
			try {

				DataInputStream ds = new DataInputStream(GetResource.getResourceAsStream("/GMG/GMG_settings.txt"));
				if (ds != null) {
					try {
						String curLine;
						// Each line is "Key: value". The value starts two characters after the
						// colon, so "GMG-Mode: On" gives "On". Lines without a colon are ignored.
						// A mode other than "Off" or "On" leaves the previous mode.
						while ((curLine = readLine(ds, false)) != null) {

							int i = curLine.indexOf(':');

							if (i > -1) {
								final String _GMG_Mode = "GMG-Mode";

								final String _GMG_URL = "GMG-URL";
								String property, value;

								property = curLine.substring(0, i);
								if (property.equals(_GMG_Mode)) {
									// A line ending right after the colon throws here. The outer
									// catch swallows it and stops reading the file, keeping the
									// settings read so far.
									value = curLine.substring(i + 2, curLine.length());
									if (value.equals("Off")) GMG_Mode = false;
									else if (value.equals("On")) GMG_Mode = true;
								}
								if (property.equals(_GMG_URL)) {
									GMG_URL = curLine.substring(i + 2, curLine.length());
								}

							}
						}
					} catch (EOFException e) {
					}
					ds.close();
				}
			} catch (Exception e) {

			}

			String sMTD = "GMG-Mode";
			String result = Main.self.getAppProperty(sMTD);

			// An application property takes precedence over a system property of the same name.
			if (result == null) result = System.getProperty(sMTD);

			if (result != null) {
				if (result.equals("Off")) GMG_Mode = false;
				else if (result.equals("On")) {
					sMTD = "GMG-URL";
					result = Main.self.getAppProperty(sMTD);
					if (result == null) result = System.getProperty(sMTD);

					if (result != null) {
						GMG_Mode = true;
						GMG_URL = result;
					}
				}
			}

			// An empty URL counts as off, so wapUrl becomes null rather than "".
			if (!GMG_Mode || GMG_URL.length() <= 0) GMG_URL = null;

			wapUrl = GMG_URL;
		}

		if (splash != null)
		{

			setState(2);

			Main.libCanvas.redraw();

			// The splash stays at most 1500 ms in 50 ms steps, so 30 redraws. softPause__
			// returning true cuts it short.
			final int SPLASH_TIME = 1500;
			final int DELAY = 50;
			int time = SPLASH_TIME;
			while (time > 0) {

				Main.libCanvas.redraw();

				if (softPause__(DELAY)) break;
				time -= DELAY;
			}
		}

		defences[0] = eVerifyVendor(Main.self, Main.hashTbl, "RM0", w3);

		soundManager = new SoundManager(soundNames, Main.getProperty("SMTYPE", 0));
		soundManager.setPriority(Main.getProperty("SOUND_PRIORITY"));

		MenuM.imMenu2 = new ImageManager("/menu2");

		defences[1] = hVerifyMEPlatform(Main.self, Main.hashTbl, "RM1", w3);

		loadOptions();
		loadUserTimes();
		TileScrolling.initBuffer();

		defences[2] = mVerifyJarSize(Main.self, Main.hashTbl, "MSS", w3);
		defences[3] = qVerifyURL(Main.self, Main.hashTbl, "RM2", w3);

		if (defenceNames == null) defenceNames = new String[] { new String(str_b1Vendor), new String(str_b4Platform), new String(str_b7JarSize), new String(str_b8JarURL), new String(activateURLRes),
				new String(str_c2AndroidCRC) };

		// GROUNDS must hold at least four "[name]" groups. Each search starts at the previous ']'.
		final String zemla = Main.getProperty("GROUNDS");
		int kon = 0;
		if (zemla != null) {
			for (int i = 0; i < 4; i++) {
				final int nat = zemla.indexOf("[", kon);
				kon = zemla.indexOf("]", nat);
				groundName[i] = zemla.substring(nat + 1, kon);
			}
		}

		try {
			// Any failure leaves defenceSMSParams null.
			defenceSMSParams = parseSmsParams(Main.getProperty("RS"), 63, SMSHandler.isSupported());
		} catch (Throwable t) {
		}

		TRIAL_LOGIC_RETURN_INDEX_ = 10;
		Game_trialLogicHTKeyArr_ref = "34KKZ";
		strDEFENCE_KEYS_REF = defenceNames;
		htDEFENCE_HT_REF = Main.hashTbl;
		strAndroidDefenceCRCKey = new String(str_c2AndroidCRC);

		// The order matters. [2] uses the old [9], and [9] uses the already incremented [0]. From
		// the initial values this gives [0]=96, [2]=-509 and [9]=550.
		TRIAL_LOGIC_ARR[0]++;
		TRIAL_LOGIC_ARR[2] -= TRIAL_LOGIC_ARR[9];
		TRIAL_LOGIC_ARR[9] += TRIAL_LOGIC_ARR[0];

		// Activation shows question 0x14. Otherwise defences[4] is set first and the sound
		// question is asked.
		if (Utils.jNeedActivation(Main.hashTbl, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM)) {
			question(Main.getProperty("STR0"), (byte) 0x14);
		} else {
			defences[4] = Utils.lActivateURL(Main.hashTbl, new String(CRC32.DEFENCE_SERVER[0]), CRC32.DEFENCE_SMS_XOR_PARAM);
			question(Main.getProperty("SOUNDQ"), (byte) 1);
		}

		if (Main.getProperty("JSTK", 0) == 2) {

			krug1 = ImageManager.load("/krug1");
			krug2 = ImageManager.load("/krug2");
			krug3 = ImageManager.load("/krug3");

			if (Main.W <= 240) {
				wKvadrMal = 52;
				wKvadrBol = 84;
				otstupOtKraja = 7;
				yCen = Main.H - otstupOtKraja - 62;
			} else if ((Main.W <= 360) && !((Main.W == 360) && (Main.H == 640))) {
				wKvadrMal = 74;
				wKvadrBol = 136;
				otstupOtKraja = 7;

				yCen = Main.H - otstupOtKraja - 100;
			} else {
				wKvadrMal = 74;
				wKvadrBol = 150;
				otstupOtKraja = 12;

				yCen = Main.H - otstupOtKraja - 105;
			}

			xCen = Main.W >> 1;
		}

	}

	private static void loadLevelInfo() {
		// A negative level marks a level not read from the jar. Levels 0 to 9 use the teaching
		// header and show no gold or silver time.
		final boolean fromJar = level >= 0;
		if (fromJar) {
			loadReferenceTime();
			levelName = Main.getProperty("L" + Integer.toString(level));
		}
		final StringBuffer ln = new StringBuffer();
		if (level >= 0 && level < tutorialLevels) ln.append(Main.getProperty("LEVELTEACH"));
		else ln.append(Main.getProperty("LEVEL"));
		ln.append('\n');
		ln.append(levelName);
		if (fromJar && level >= tutorialLevels) {
			final int gt = goldTime(level);
			final int st = silverTime(level);
			ln.append('\n');
			ln.append(Main.getProperty("GOLDTIME"));
			ln.append(' ');
			ln.append(formatTime(gt, true));
			ln.append('\n');
			ln.append(Main.getProperty("SILVERTIME"));
			ln.append(' ');
			ln.append(formatTime(st, true));
		}
		final int ut = getUserTime(levelId);
		if (ut > 0) {
			ln.append('\n');
			ln.append(Main.getProperty("YTIME"));
			ln.append(' ');
			ln.append(formatTime(ut, true));
		}
		message2 = ln.toString();
		if (fromJar) message1 = Main.getProperty("L" + level + "T");

		// message is set only in these cases. Otherwise it keeps its earlier value.
		if (isRolic(level - 1)
				|| gameStateMy == 1 || gameStateMy == 2 || gameStateMy == 4 || externalLevel) {
			message = Main.getProperty("PRESSKEY");
		}
		Utils.gc();

		worldState(WS_MESSAGE);

	}

	private static void loadLevel() {
		externalLevel = false;
		levelId = level;
		// The pack holds two records per level: the map at level*2 and its replay at level*2+1.
		// Level 3 uses records 6 and 7.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packRead("/", level << 1)));
		loadLevel(in);
		replayReset();
		if (replayJar || level >= 0 && level < tutorialLevels) {
			replay = packRead("/", (level << 1) + 1);
			timeRep = 0;
		}
		loadLevelInfo();
		initLevel(true);
		// Teaching levels never count as seen zones. Prize 23 is given once the zonesSeen entries
		// sum to at least 4.
		if ((level < 0 || level >= tutorialLevels) && zonesSeen[tileSet] == 0) {
			zonesSeen[tileSet] = 1;
			if (Utils.summ(zonesSeen) >= 4) givePrise(23);
		}
	}

	private static void loadLevel(DataInputStream in) {
		try {
			// The layout is width, height, one unused byte, tileset, then the ground, decor and
			// object planes. Dimensions must be read before allocateMemory sizes the planes.
			levelW = in.readByte();
			levelH = in.readByte();
			allocateMemory();
			in.readByte(); // skipped
			tileSet = in.readByte();
			loadTileSet();
			loadPlane(in, ground, 0);
			loadPlane(in, decor, 1);
			loadPlane(in, object, 2);
			correctLevel();
			findExits();
		} catch (Exception e) {
			message("~INCORRECT DATA", true);
			Main.libCanvas.redraw();
		}
	}

	/**
	 * method to load external level
	 */
	private static void loadLevel(String name, byte[] data) {
		// level is always -1 here, but levelId keeps its previous value. A null name loads the map
		// without level info.
		level = -1;
		levelName = name;
		externalLevel = levelName != null;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		replayReset();
		loadLevel(in);
		if (levelName != null) {
			loadLevelInfo();
		}
		precalcLevel();
		initScrolling();
		// Lasers are not traced while ws is 8.
		if (ws != 8) traceLasers();

		Utils.gc();
	}

	private static void loadTileSet() {

		// Only the low two bits are kept, so the resources are numbered 1 to 4.
		tileSet &= 3;

		imDecor = new ImageManager("/decor" + (tileSet + 1));
		imLevel = new ImageManager("/level" + (tileSet + 1));

		tileW = imLevel.imageW(0);
		tileH = imLevel.imageH(0);
		// This assumes 16-pixel units, so a 32-pixel tile gives speed 2.
		speedMult = tileW >> 4;
		imDecorAnimation = new boolean[imDecor.animationCount()];
		for (int i = 0; i < imDecorAnimation.length; i++) {
			// A decor animation counts as animated when its frame count is not 1.
			imDecorAnimation[i] = imDecor.animationFrames(i) != 1;
		}

		levelWpx = levelW * tileW;
		levelHpx = levelH * tileH;
	}

	static private void loadPlane(DataInputStream in, byte[][] a, int what) throws IOException {
		// The file stores rows in order, but the arrays are indexed [x][y].
		for (int j = 0; j < levelH; j++)
			for (int i = 0; i < levelW; i++)
				a[i][j] = in.readByte();
		// per-level patches of the loaded plane
		if (levelId == 1 && what == 1) {
			if (10 < levelW && 4 < levelH) a[10][4] = -1;
		} else if (levelId == 5 && what == 1) {
			if (5 < levelW && 3 < levelH) a[5][3] = -1;
			if (5 < levelW && 7 < levelH) a[5][7] = -1;
		} else if (levelId == 7 && what == 1) {
			if (6 < levelW && 7 < levelH) a[6][7] = -1;
			if (7 < levelW && 6 < levelH) a[7][6] = -1;
			if (3 < levelW && 7 < levelH) a[3][7] = -1;
		} else if (levelId == 18 && what == 1) {
			if (14 < levelW && 0 < levelH) a[14][0] = -1;
		} else if (levelId == 20 && what == 1) {
			if (5 < levelW && 1 < levelH) a[5][1] = -1;
			if (2 < levelW && 8 < levelH) a[2][8] = -1;
		} else if (levelId == 39) {
			if (what == 1) {
				if (15 < levelW && 7 < levelH) a[15][7] = -1;
				if (10 < levelW && 7 < levelH) a[10][7] = 9;
			} else if (what == 0) {
				if (10 < levelW && 4 < levelH) a[10][4] = 13;
			}
		} else if (levelId == 37) {
			if (what == 1 && 1 < levelW && 0 < levelH) {
				a[1][0] = 1;
			}
		}
	}

	/**
	 * Keys are the prefix followed by an index, so "GM" with 7 reads GM0 to GM6.
	 */
	private static String[] loadMenu(String a, int n) {
		String[] r = new String[n];
		for (int i = 0; i < r.length; i++)
			r[i] = Main.getProperty(a + i);
		return r;
	}

	public static void stringManagerLoad(String file, Hashtable hashtbl) {
		DataInputStream in = new DataInputStream(GetResource.getResourceAsStream(file));
		if (in != null) {
			items = hashtbl;
			if (items == null) items = new Hashtable();
			try {
				String t;
				// readUTF never returns null, so the loop ends on EOFException, and the catch
				// closes the stream. A record ending at the colon throws out of this method.
				while ((t = in.readUTF()) != null) {
					int i = t.indexOf(':');
					if (i >= 0) {
						items.put(t.substring(0, i), t.substring(i + 2));
					}
				}
				in.close();
			} catch (IOException e) {
				try {
					in.close();
				} catch (IOException e2) {
				}
			}
			// With a supplied table the entries go into it and items is cleared. Otherwise items
			// keeps the new table.
			if (hashtbl != null) items = null;
			Utils.gc();
		}
	}

	
	/**
	 * The reads must keep the exact order and types the "c" record was written with. A missing
	 * record or any read failure falls back to defaultOptions().
	 */
	private static void loadOptions(){
		byte[] data = loadRecord("c");
		if(data == null){
			defaultOptions();
		}else{
			DataInputStream in = new DataInputStream( new ByteArrayInputStream(data) );
			try {
								
				uCraft.authOk = in.readBoolean();
				prisesSynced = in.readBoolean();
				uCraft.login_uC = in.readUTF();
				uCraft.password_uC = in.readUTF();
				uCraft.secret = in.readInt();
				uCraft.uid = in.readInt();
				// In state 3 the stored uCraft login and password are replaced by the current ones
				// and the session is treated as authorised.
				if( uCraft.stateYCraft == 3 ){
					uCraft.login_uC = uCraft.login;
					uCraft.password_uC = uCraft.password;
					uCraft.authOk = true;	
				}
							
				pathLine = in.readByte();
				pathPoint = in.readByte();
				pathSolved = Utils.loadIntArray(in);
				awards = new StringBuffer( in.readUTF() );
				
				prises = in.readInt();
				
				levelsSent = in.readInt();
				replaysPurchased = in.readInt();

				destroyer = Utils.loadIntArray(in);
				bomber = Utils.loadIntArray(in);
				for_talent = Utils.loadIntArray(in);
				terminator = Utils.loadIntArray(in);
				
				totalMovedObjects = in.readInt();
				laserDeaths = in.readInt();
				bombDeaths = in.readInt();
				
				zonesSeen = Utils.loadIntArray(in);
				
				for(int ii = 0; ii < 4; ii++){
					zonesSolved[ii] = Utils.loadIntArray(in);
				}
				
				credit = in.readInt();
				
				replaysSMS[0] = in.readBoolean();
				replaysSMS[1] = in.readBoolean();
				replaysSMS[2] = in.readBoolean();
				
				editorUzheStart = in.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
				defaultOptions();
			}
		}
	}

	
	/**
	 * Loaded once. Keys "0" to "39" from "/time" are converted with fps2ms, and a missing key
	 * counts as 0.
	 */
	private static void loadReferenceTime(){
		if(referenceTime == null){
			referenceTime = new int[40];
			stringManagerLoad("/time", null);
			for(int i = 0; i < referenceTime.length; i++){
				referenceTime[i] = Utils.fps2ms (Main.getProperty(items, Integer.toString(i), 0));
			}
			// stringManagerLoad fills the shared items table, so it is cleared here to free it.
			items = null;
			Utils.gc();
		}
	}
	
	/**
	 * Returns only record 1 of the store, un-XORed. Returns null if the store is missing, empty or
	 * fails to read.
	 */
	private static byte[] loadRecord( String name ) {
		byte[] record;
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			if( rs.getNumRecords() == 0 ) {
				rs.closeRecordStore();
				return null;
				
			}
			record = rs.getRecord(1);
				
			rs.closeRecordStore();
			
			if( record != null ) Utils.xor( record, 0, record.length, xorKey );
		} catch( Exception e ) {
			record = null;
		}
		return record;
	}
	
	/**
	 * The record holds a sequence of entries: a UTF name, a short length, then that many bytes.
	 * The first entry whose name matches is returned. Returns null if nothing matches or on an
	 * IOException.
	 */
	private static byte[] loadNamedRecord( String recordStore, String recordName ) {
		byte[] record = null;
		byte[] r = loadRecord( recordStore );
		if( r == null ) {
			return null; 
		} else {
			DataInputStream in = new DataInputStream( new ByteArrayInputStream( r ) );
			try {
				while( in.available() > 0 ) {				
					String n = in.readUTF();
					
					 if( n.compareTo( recordName ) == 0 ) {
						record = new byte[in.readShort()];
						in.readFully(record );
						break;
					}
					// Skips the data of an entry whose name does not match.
					in.skip( in.readShort() );
				}
			} catch( IOException e ) {
				record = null;
			}
		}
		return record;
	}
	

	/**
	 * A count of zero or less yields null, not an empty array.
	 */
	private static String[] loadStringArray( DataInputStream in ) throws IOException {
		String[] r;
		int n = in.readShort();
		if( n <= 0 ) {
			r = null;
		} else {
			r = new String[n];
			for( int i = 0; i < r.length; ++i ) {
				r[ i ] = in.readUTF();
			}
		}
		return r;
	}
	

	public static void init() {
		
		seed = (int) System.currentTimeMillis();
		
		imGame = new ImageManager("/game");
				
		try {
			Game.initStringManager("/translate", true, null);
		} catch (Exception e) {

		}

		Main.libCanvas.Init();

		Main.W = ScreenCanvas.width;
		Main.H = ScreenCanvas.height;

		nNotRotate = Main.getProperty("ORIENT", 0);
		forFinger = Main.getProperty("MYFING", 0);

		// Finger sizes above 8 become the drag threshold and are doubled on screens taller than
		// 700 pixels. For example, MYFING 10 on an 800-pixel screen gives 20.
		if( forFinger > 8 ){
			if(ScreenCanvas.screenHeight > 700){
				forFinger *= 2;
			}
			ScreenCanvas.dragDelta = forFinger;
		}
		toolBottom = Main.getProperty("TOOLTOP", 0) == 0;

		// SMT is on when the property is 0 or absent.
		SMT = Main.getProperty("SMT", 0) == 0;
		HTTPGET = Main.getProperty("HTTPGET", 0) == 1;
		CHEATON = Main.getProperty("CHEATON", 0) == 1;
	
		ScreenCanvas.kbdnorep = Main.getProperty("KBDNOREP", 0) == 1;
		
		SOUNDS4 = Main.getProperty("SOUNDS4", 0) == 1;
				
		notSoundStopOnPause = Main.getProperty("NOTSNDST", 0) == 1 ? true : false;

		if((nNotRotate == 1 && Main.W > Main.H) ||	// - WRONG ORIENTATION !
				(nNotRotate == 2 && Main.W < Main.H)){	// - WRONG ORIENTATION !
			bWrongOrient = true;
		}
		
		iSizeChangedW = iSizeChangedH = -1;
		iLastSizeChangingW = ScreenCanvas.width;
		iLastSizeChangingH = ScreenCanvas.height;

		// Halves, quarters and eighths of the screen. For example, W 240 gives W2 120, W4 60 and
		// W8 30.
		Main.W2 = Main.W >> 1;
		Main.H2 = Main.H >> 1;
		Main.W4 = Main.W >> 2;
		Main.H4 = Main.H >> 2;
		Main.W8 = Main.W >> 3;
		Main.H8 = Main.H >> 3;

		
		
		showProvLogo();
		
		MenuM.imMenu2 = new ImageManager("/logo");
		
		setState(1); // menu
	}

	private static void gameInit() {
		loadLevelInfo();

		message = "~" + Main.getProperty("LOADING");
		// The redraw shows the loading screen before the slower worldInit and loadLevel run.
		setState(28); // loading

		Main.libCanvas.redraw();
 
		worldInit();

		loadLevel();

		message = Main.getProperty("PRESSKEY");

		Main.libCanvas.redraw();
	}

	private static void gmInit2() {
		if(levelNumbers == null){
			stringManagerLoad("/map", null);
			
			// Three rows of level numbers, read from "/map" keys "0", "1" and "2".
			levelNumbers = new int[3][];
			levelNumbers[0] = Utils.intArray(Main.getProperty(items, "0") );
			levelNumbers[1] = Utils.intArray(Main.getProperty(items, "1") );
			levelNumbers[2] = Utils.intArray(Main.getProperty(items, "2") );
			items = null;
			Utils.gc();
		}
		
		if(levelNames == null){
			int ll = levelNumbers.length;
			levelNames = new String[ll][];
			for( int l = 0; l < ll; ++l){

				int pp = levelNumbers[ l ].length;

				levelNames[ l ] = new String[ pp ];
				for( int p = 0; p < pp; ++p) {
					levelNames[ l ][ p ] = Main.getProperty( "L"+  Integer.toString(levelNumbers[ l ][ p ]) );
				}
			}
		}
		
		wrapPath();

		// winVet[3] is a pending flag that becomes per-path flags. Three or more solved paths set
		// [1] and [2], two set [1], and one sets [0].
		if(winVet[3]){
			int solvedPaths = solvedPaths();
			if( solvedPaths > 2 ) winVet[2] = true;
			if( solvedPaths > 1 ) winVet[1] = true;
			if( solvedPaths == 1 ) winVet[0] = true;
			winVet[3] = false;
		}

	}

	private static void worldInit() {
		if(imGame2 == null) imGame2 = new ImageManager("/game2");

		ALinit();

		leTest = false;
		levelEditor = false;
		replayJar = false;

		Main.resetKeyboard();
	}

	
	private static void globalMapInit() {
		if( map == null ) map = new ImageManager( "/map" );
		// map1 must be loaded before Pni(), which reads its size.
		if( map1 == null ) map1 = ImageManager.load("/map1");

		Pni();
		
		toNextLevel = false;

		if( levelNames == null ) globalMapScrollTo( 0, 0, 4096 );
				
		gmInit2();
		
		MenuM.frame = 0;
	}

	private static void Pni() {
		if(penkiXY == null){
			// 60 shorts from "/pni.dat". If the read fails partway, the remaining entries stay 0.
			penkiXY = new short[ 60 ];
			@SuppressWarnings("unused")
			int w = map1.getWidth();
			@SuppressWarnings("unused")
			int h = map1.getHeight();
			try{
				DataInputStream in = new DataInputStream( GetResource.getResourceAsStream( "/pni.dat" ) );
				for( int i = 0; i < penkiXY.length; ++i ) {
					penkiXY[ i ] = in.readShort();
				}
				in.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
	}
	
	private static void initLevel(boolean nadoFindRobo) {
		// The level is saved before any per-level state is reset.
		recordX = saveLevel();

		inFavorites = inFavorites( levelName );
		
		destroyedMirrors = 0;
		destroyedBombs = 0;
		destroyedStones = 0;
		destroyedLasers = 0;
		
		if(nadoFindRobo) findRobo();

		// findRobo must run before precalcLevel and the laser tracing that follows.
		precalcLevel();
		initScrolling();
		
		nadoFirstBomb = false;
		traceLasers();
      
		// Centres the view after initScrolling has zeroed it. For example, levelWpx 480 and W 240
		// give 120. A level narrower than the screen gives a negative value.
		scrollX = ( levelWpx - Main.W )  >> 1;
		scrollY = ( levelHpx - Main.H ) >> 1;
		
		TileScrolling.scrollTo( scrollX, scrollY );

      
		// A pending replay is used once, then cleared so it does not reload on the next level.
		if( loadReplay != null ) {
			timeRep = 0;
			replay = loadReplay;
			loadReplay = null;
		}

		play = replay != null;

		if( !play ) {
			if(nadoFindRobo) scrollTo( roboX, roboY, 4096 );
			else scrollTo( 0, 0, 4096 );
		}

 
		time = 0;
		timeString = formatTime( time, false );

		// Levels 0 to 9 run in demo mode.
		if( level >= 0 && level < tutorialLevels ) {
			demo = true;
			if( replay != null ) message2 = null;
		} else {
			demo = false;
		}
	
		Utils.gc();
	}
	
	private static void helpInit( String t ) {

		help = t;

		helpTile = Main.black.getHeight();
		
		if( complete == null ) {
			help = defenceSMSParams == null 
					?  
					Utils.replace(Main.getProperty( "ABOUT" ),
							'%', getDemoSign( Main.version ) + Main.version + getDefenceSign( Main.version )  )
					: 
					defenceSMSParams[ 1 ]
					;
		}

		helpY = 0;
		helpX = 0;
		helpW = Main.W;
		// Screen height minus the menu animation 12 height and half the black image height.
		helpH = Main.H - MenuM.imMenu2.animationH( 12 ) - (Main.black.getHeight() >> 1);

		helpWW = helpW - MenuM.imMenu2.animationW( 9 );
		
		helpAY = 0;
		
		MenuM.initDialog_KD(help);
	}
	
	private static void initScrolling() {
		TileScrolling.init( Main.W, Main.H, tileW, tileH );
		scrollY = 0;
		scrollX = 0;
		lookMode = false;
	}


	/**
	 * The cursor starts at 0 and vkOk stays false until input is confirmed.
	 */
	public static void vkInit(String s) {
		vkEnabled = true;
		vkOk = false;
		vkCursor = 0;
		vkText = s;
	}

    /**
     * Dispatches a state change. States listed in remember are pushed for later revertState;
     * states 11 and 13 start their music track.
     */
    private static void setState(int newState) {
        Main.resetKeyboard();
        for (int i = 0; i < remember.length; i++) {
            if (remember[i] == newState) {
                pushState((byte) newState);
                break;
            }
        }
        // state stays 0 while the new state is set up and is assigned only at the end; the cases
        // that return early leave whatever state the nested call set.
        state = 0;
        Main.resetKeyboard();
        freeUnneededResources(newState);
        if (soundManager != null) {
            int musicIndex = -1;
            // No break, so the last match wins; indWithMusic[musicIndex] is the track for that state.
            for (int i2 = 0; i2 < withMusic.length; i2++) {
                if (withMusic[i2] == newState) {
                    musicIndex = i2;
                }
            }
            // With music already on, the track restarts only when it changes. Playback is skipped
            // while miVikl or paused, but currMusic is still updated.
            if (music && musicIndex >= 0 && currMusic != indWithMusic[musicIndex]) {
                soundManager.stop();
                currMusic = indWithMusic[musicIndex];
                if (!miVikl && !paused) {
                    soundManager.play(currMusic, -1);
                }
            }
            if (!music && musicIndex >= 0) {
                soundManager.stop();
                currMusic = indWithMusic[musicIndex];
                if (!miVikl && !paused) {
                    soundManager.play(currMusic, -1);
                }
            }
            if (music && musicIndex == -1) {
                soundManager.stop();
            }
            music = musicIndex >= 0;
        }
        switch (newState) {
            case 3:
                message = Main.getProperty("LOADING");
                state = newState;
                Main.libCanvas.redraw();
                break;
            case 5:
                // The nested call shows and redraws the loading message before the slow setup.
                // Because 3 has no track, it also stops any music.
                setState(3);
                worldInit();
                levelEditor = true;
                toollBarInit();
                worldState(WS_GAME);
                // An empty name starts a new 10x10 level with the cursor at (1,1). Otherwise the
                // level is loaded from the "q" store with the cursor centred. Its "z" record holds
                // the tested flag in byte 0 and the zagruz flag in byte 1.
                if (leLevelName.length() == 0) {
                    emptyLevel(10, 10);
                    leJ = 1;
                    leI = 1;
                    edTmpName = "";
                    edZagruz = false;
                    edTestir = false;
                    break;
                } else {
                    loadLevel(null, loadNamedRecord("q", leLevelName));
                    leI = levelW >> 1;
                    leJ = levelH >> 1;
                    initLevel(false);
                    byte[] editorFlags = loadNamedRecord("z", leLevelName);
                    edTmpName = leLevelName;
                    if (editorFlags != null) {
                        edTestir = editorFlags[0] == 1;
                        edZagruz = editorFlags[1] == 1;
                        break;
                    } else {
                        edZagruz = false;
                        edTestir = false;
                        break;
                    }
                }
            case 11:
                // Clearing wapUrl here hides menu item 2 below.
                if (bShowServerAd && wapUrl != null && ServerAd.getState() == 1) {
                    wapUrl = null;
                }
                MenuM.menuInit(ID_MENU_LOAD_MM, loadMenu("MM", 10), false, false);
                MenuM.mainMenu = true;
                MenuM.menuHide[0] = solvedCount() == 0;
                MenuM.menuHide[2] = wapUrl == null;
                MenuM.menuHide[6] = Main.getProperty("TFQ") == null;
                MenuM.menuHide[8] = Main.getProperty("WAPJAVA", 1) == 0 || Main.getProperty("DURL") == null || Main.getProperty("DURL").length() <= 5;
                MenuM.menuText[3] = Main.getProperty(SoundManager.SoundIsOn ? "SOUNDON" : "SOUNDOFF");
                MenuM.menuCalc();
                break;
            case 13:
                globalMapInit();
                break;
            case 17:
                extMenu[0] = Utils.replace(Main.getProperty("CREDITS"), '%', Integer.toString(credit));
                MenuM.menuInit(ID_MENU_EXTMENU, extMenu, true, false);
                MenuM.mainMenu = true;
                MenuM.menuHide[MenuM.menuHide.length - 1] = uCraft.stateYCraft == 1;
                MenuM.menuHide[1] = Main.getProperty("SMSNUMBER", null) == null || Main.getProperty("SMSNUMBER", "").length() < 2;
                MenuM.menuHide[MenuM.menuHide.length - 5] = true;
                MenuM.menuCalc();
                break;
            case 18:
                // The menu is re-initialised only when kakieExtLev is 2; otherwise the flags below
                // apply to the menu already set.
                if (kakieExtLev != 1 && kakieExtLev == 2) {
                    MenuM.menuInit((byte) 17, levelList, true, false);
                }
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                break;
            case 19:
                MenuM.menuInit(ID_MENU_LOAD_HT, loadMenu("HT", 2), false, false);
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 20:
                MenuM.menuInit(ID_MENU_UTIME, formatUserTimes(uTimeMenu), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.menuTitle = Main.getProperty("TIMETABLE");
                // Row i3 shows uTime[i3 - 1]; row 0 is not a time. Rows with a zero time are
                // hidden.
                for (int i3 = 1; i3 < MenuM.menuText.length; i3++) {
                    if (uTime[i3 - 1] == 0) {
                        MenuM.menuHide[i3] = true;
                    }
                }
                MenuM.menuCalc();
                break;
            case 21:
                int userTime = uTime[toUtimeDet];
                // World arrays may be null or shorter than uTime; missing values count as 0, and a
                // zero position is shown as "?".
                int worldTime = (wTime == null || toUtimeDet >= wTime.length) ? 0 : wTime[toUtimeDet];
                int worldPos = (wPos == null || toUtimeDet >= wPos.length) ? 0 : wPos[toUtimeDet];
                int worldPosDiff = (wDiff == null || toUtimeDet >= wDiff.length) ? 0 : wDiff[toUtimeDet];
                String[] detailRows = {"x" + levelName, Main.getProperty("YTIME") + "\t" + formatTime(userTime, true), Main.getProperty("BTIME") + "\t" + formatTime(worldTime, true), Main.getProperty("WPOS") + ":\t"};
                detailRows[3] = detailRows[3] + (worldPos == 0 ? "?" : "" + worldPos);
                if (worldPosDiff != 0) {
                    // The sign is inverted: a diff of 3 is shown as "(-3)".
                    detailRows[3] = detailRows[3] + "(" + (worldPosDiff > 0 ? "-" : "+") + Math.abs(worldPosDiff) + ")";
                }
                MenuM.menuInit((byte) 12, detailRows, true, false);
                MenuM.menuCalc();
                MenuM.mainMenu = true;
                break;
            case 22:
            case 23:
                helpInit(Main.getProperty((MenuM.menuID == ID_MENU_EDITOR || MenuM.menuID == ID_MENU_LOAD_ML) ? "HELPEDITOR" : "HELP"));
                break;
            case 24:
                helpInit(Main.getProperty("START"));
                break;
            case 25:
                helpInit(Utils.replace(Main.getProperty("ABOUT"), '%', getDemoSign(Main.version) + Main.version + getDefenceSign(Main.version)));
                break;
            case 26:
                helpInit(Main.getProperty("YOURCRAFT"));
                break;
            case 27:
                String[] replayRows = new String[replayList.length];
                for (int i4 = 0; i4 < replayRows.length; i4++) {
                    String[] ss = Utils.split(replayList[i4], '\t');
                    // Lines with fewer than three tab fields leave a null menu entry.
                    if (ss.length >= 3) {
                        replayRows[i4] = Main.black.convert(ss[0].toUpperCase()) + "\t" + formatTime(Utils.parseInt(ss[1], 0), true);
                    }
                }
                MenuM.menuInit(ID_MENU_EXT_REPL, replayRows, true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.menuTitle = Main.getProperty("REPLAYS");
                MenuM.menuCalc();
                break;
            case 30:
                MenuM.menuInit(ID_MENU_LOAD_ML, Utils.cat(loadMenu("ML", 1), listNamedRecords("q")), true, false);
                if (MenuM.menuText.length > 1) {
                    MenuM.menuHi = new boolean[MenuM.menuText.length];
                    // Index 0 is the entry from loadMenu; from 1 on, the names are level records.
                    // They are highlighted when byte 1 of their "z" record is 1.
                    for (int ii = 1; ii < MenuM.menuText.length; ii++) {
                        byte[] editorFlags = loadNamedRecord("z", MenuM.menuText[ii]);
                        if (editorFlags != null && editorFlags[1] == 1) {
                            MenuM.menuHi[ii] = true;
                        }
                    }
                }
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 31:
                MenuM.menuInit(ID_MENU_LOAD_MC, loadMenu("MC", 3), true, false);
                MenuM.menuCalc();
                break;
            case 32:
                MenuM.menuInit(ID_MENU_LISTNAMEREC, listNamedRecords("f"), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                // Returns before the state assignment and ad handling below.
                if (MenuM.menuText == null) {
                    message(Main.getProperty("FAVNO"), true);
                    popState();
                    pushState((byte) 42);
                    return;
                }
                break;
            case 34:
                MenuM.menuInit(ID_MENU_LOAD_NG, loadMenu("NG", 5), true, false);
                MenuM.menuHide[3] = uCraft.stateYCraft == 0;
                MenuM.mainMenu = true;
                MenuM.menuCalc();
                break;
            case 35:
                MenuM.initAchivFromSetState();
                break;
            case 36:
                MenuM.menuInit(ID_MENU_NEDAV, Utils.reverse(listNamedRecords("d")), true, false);
                MenuM.menuPaged = true;
                MenuM.mainMenu = true;
                MenuM.hideRightColumn = true;
                MenuM.menuCalc();
                if (MenuM.menuText == null) {
                    message(Main.getProperty("FAVNO"), true);
                    popState();
                    pushState((byte) 42);
                    return;
                }
                break;
            case 37:
                question(Main.getProperty("UPLOADREPLAY"), ID_UPLOADREPLAY);
                break;
            case 41:
                // Returns after the nested call has already set state 13 and handled the ad.
                setState(13);
                toNextLevel = true;
                return;
            case 42:
                revertState();
                return;
        }
        state = newState;
        // The ad runs only in the main menu, where it stops if its banner has no height. State 4
        // releases it, and every other state stops it.
        if (bShowServerAd) {
            if (state == 11) {
                if (ServerAd.getState() == -1) {
                    ServerAd.reinit();
                }
                if (ServerAd.isPlayed()) {
                    int banner_h = ServerAd.getImagesSize()[1];
                    if (banner_h <= 0) {
                        ServerAd.stop();
                    }
                } else {
                    ServerAd.play();
                }
            } else if (state == 4) {
                ServerAd.deinit();
            } else {
                ServerAd.stop();
            }
        }
    }

    // The store holds a sequence of (UTF name, short length, bytes) entries; leading entries
    // are dropped when the store would grow past rmsRecordLimit.
    private static boolean saveNamedRecord(String recordStore, String recordName, byte[] data, int off, int len) {
        byte[] stored = loadRecord(recordStore);
        try {
            DataInputStream in = null;
            // Counts how many leading entries, other than recordName's, are left out of the
            // rewrite. The scan stops at the first index from which the remaining bytes plus len
            // fit under rmsRecordLimit; if none fits, it stays Integer.MAX_VALUE and every other
            // entry is dropped.
            int dostatok = Integer.MAX_VALUE;
            if (stored != null) {
                DataInputStream scan = new DataInputStream(new ByteArrayInputStream(stored));
                int entry = 0;
                while (scan.available() > 0) {
                    if (scan.available() + len < rmsRecordLimit) {
                        dostatok = entry;
                        break;
                    }
                    scan.readUTF();
                    scan.skip(scan.readShort());
                    entry++;
                }
                in = new DataInputStream(new ByteArrayInputStream(stored));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            boolean replaced = false;
            while (in != null && in.available() > 0) {
                String name = in.readUTF();
                // An existing entry keeps its position: it is rewritten with the new data, or
                // removed when data is null.
                if (name.compareTo(recordName) == 0) {
                    in.skip(in.readShort());
                    if (data != null) {
                        out.writeUTF(name);
                        // The length is written as a short and read back as a signed short, so len
                        // must not exceed 32767 for the store to stay readable.
                        out.writeShort(len);
                        out.write(data, off, len);
                    }
                    replaced = true;
                } else {
                    if (dostatok > 0) {
                        dostatok--;
                        in.skip(in.readShort());
                    } else {
                        out.writeUTF(name);
                        byte[] oldRecord = new byte[in.readShort()];
                        in.readFully(oldRecord);
                        out.writeShort(oldRecord.length);
                        out.write(oldRecord);
                    }
                }
            }
            // New names are appended, so the oldest entries sit at the front and are the first
            // dropped by the size limit.
            if (data != null && !replaced) {
                out.writeUTF(recordName);
                out.writeShort(len);
                out.write(data, off, len);
            }
            // A refused write leaves the store as it was.
            if (!saveRecord(recordStore, buffer.toByteArray())) {
                return false;
            }
            return true;
        } catch (IOException e) {
            // A store that can't be read is emptied and the save is tried once more.
            return saveRecord(recordStore, new byte[0]) && saveNamedRecord(recordStore, recordName, data, off, len);
        }
    }

    private static String[] listNamedRecords(String recordStore) {
        byte[] stored = loadRecord(recordStore);
        // Returns null for a missing store or unreadable data, and a zero-length array for an
        // empty store.
        if (stored == null) {
            return null;
        }
        try {
            // The first pass only counts entries to size the array.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
            int count = 0;
            while (in.available() > 0) {
                in.readUTF();
                in.skip(in.readShort());
                count++;
            }
            String[] names = new String[count];
            DataInputStream in2 = new DataInputStream(new ByteArrayInputStream(stored));
            int n = 0;
            while (in2.available() > 0) {
                names[n++] = in2.readUTF();
                in2.skip(in2.readShort());
            }
            return names;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Editor test runs store the result and reload the edited level from the "q" store, whether
     * solved or not.
     */
    private static void endLevel(boolean solved) {
        if (leTest) {
            levelEditor = true;
            edTestir = solved;
            if (edTestir) {
                byte[] flags = new byte[2];
                flags[0] = 1;
                flags[1] = (byte) (edZagruz ? 1 : 0);
                // Byte 0 marks the level as tested; byte 1 keeps the current zagruz flag.
                saveNamedRecord("z", leLevelName, flags, 0, flags.length);
            }
            loadLevel(null, loadNamedRecord("q", leLevelName));
            return;
        }
        // In gameStateMy 1 or 2, a failure restarts the level from recordX. In 3 or 4, the
        // previous state is restored either way.
        if (gameStateMy != GSM_FAVOR_INT && gameStateMy != GSM_FAVOR_EXT) {
            if (gameStateMy != GSM_SHOW_RECORDS_VASHE && gameStateMy != GSM_SHOW_RECORDS_NEVASHE) {
                if (externalLevel) {
                    if (solved) {
                        if (!demo && levelId > 40) {
                            setState(40);
                        } else {
                            revertState();
                        }
                    } else {
                        loadLevel(levelName, recordX);
                        initLevel(true);
                        setState(4);
                    }
                } else if (!solved) {
                    setState(28);
                    message = "~" + Main.getProperty("LOADING");
                    Main.libCanvas.redraw();
                    loadLevel();
                    message = Main.getProperty("PRESSKEY");
                    Main.libCanvas.redraw();
                } else if (level < 0 || level >= tutorialLevels) {
                    if (play && !replayJar) {
                        revertState();
                    } else {
                        setState(13);
                        toNextLevel = true;
                    }
                    replayJar = false;
                } else {
                    // After the last tutorial level, 11 and then 34 are pushed before state 16.
                    // This push order decides the order in which later reverts reach them.
                    level++;
                    if (level < 0 || level >= tutorialLevels) {
                        givePrise(11);
                        pushState((byte) 11);
                        message = Main.getProperty("TUTORIALEND");
                        pushState((byte) 34);
                        setState(16);
                    } else {
                        loadLevel();
                    }
                }
            } else {
                revertState();
            }
        } else if (solved) {
            revertState();
        } else {
            loadLevel(levelName, recordX);
            initLevel(true);
            setState(4);
        }
    }

    /**
     * Fills the grid with ground type 4; -1 marks an empty decor or object cell.
     */
    private static void emptyLevel(int w, int h) {
        level = -1;
        levelName = null;
        levelW = w;
        levelH = h;
        allocateMemory();
        tileSet = 0;
        loadTileSet();
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                setSpace(i, j, 4);
                decor[i][j] = -1;
                object[i][j] = -1;
            }
        }
        replayReset();
        initLevel(true);
    }

    /**
     * Positive amounts add rows or columns on that side, and negative ones remove them. A result
     * outside 4..50 on either axis leaves the level unchanged.
     */
    private static void resizeLevel(int upAdd, int downAdd, int leftAdd, int rightAdd) {
        int oldW = levelW;
        int oldH = levelH;
        byte[][] oldGround = ground;
        byte[][] oldDecor = decor;
        byte[][] oldObject = object;
        levelW += leftAdd + rightAdd;
        levelH += upAdd + downAdd;
        if (levelW < 4 || levelH < 4 || levelW > 50 || levelH > 50) {
            levelW = oldW;
            levelH = oldH;
            return;
        }
        allocateMemory();
        int j = 0;
        while (j < levelH) {
            // Old cell (ni, nj) moves to (i, j). For example, upAdd=1 moves old row 0 to row 1,
            // and the new row 0 is filled with ground type 3.
            int nj = j - upAdd;
            for (int i = 0; i < levelW; i++) {
                int ni = i - leftAdd;
                if (ni < 0 || nj < 0 || ni >= oldW || nj >= oldH) {
                    setSpace(i, j, 3);
                    decor[i][j] = -1;
                    object[i][j] = -1;
                } else {
                    ground[i][j] = oldGround[ni][nj];
                    decor[i][j] = oldDecor[ni][nj];
                    object[i][j] = oldObject[ni][nj];
                }
                // The destroy grid is reset everywhere, including copied cells; walk is not
                // recomputed here.
                destroy[i][j] = -1;
            }
            j++;
        }
        levelWpx = levelW * tileW;
        levelHpx = levelH * tileH;
    }

    /**
     * Trims omissible border rows and columns until a pass trims nothing. The levelH > 4 and
     * levelW > 4 checks are re-read after each trim, so a side never drops below 4.
     */
    private static void optimizeLevelSize() {
        boolean ok;
        do {
            boolean onTop = true;
            boolean onBottom = true;
            boolean onLeft = true;
            boolean onRight = true;
            for (int i = 0; i < levelW; i++) {
                if (!omissible(i, 0)) {
                    onTop = false;
                }
                if (!omissible(i, levelH - 1)) {
                    onBottom = false;
                }
            }
            int j = 0;
            while (true) {
                if (j >= levelH) {
                    break;
                }
                if (!omissible(0, j)) {
                    onLeft = false;
                }
                if (!omissible(levelW - 1, j)) {
                    onRight = false;
                }
                j++;
            }
            ok = true;
            if (onTop && levelH > 4) {
                resizeLevel(-1, 0, 0, 0);
                ok = false;
            }
            if (onBottom && levelH > 4) {
                resizeLevel(0, -1, 0, 0);
                ok = false;
            }
            if (onLeft && levelW > 4) {
                resizeLevel(0, 0, -1, 0);
                ok = false;
            }
            if (onRight && levelW > 4) {
                resizeLevel(0, 0, 0, -1);
                ok = false;
            }
        } while (!ok);
        TileScrolling.redrawAll = true;
    }

    private static void precalcLevel() {
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                // Ground 0 and 20-22 give walk 0, ground 15 gives -1, and every other ground gives
                // 1.
                switch (ground[i][j]) {
                    case 0:
                    case 20:
                    case 21:
                    case 22:
                        walk[i][j] = 0;
                        break;
                    case 15:
                        walk[i][j] = -1;
                        break;
                    default:
                        walk[i][j] = 1;
                        break;
                }
                destroy[i][j] = -1;
            }
        }
        // -1 means no moving cell.
        movingJ = -1;
        movingI = -1;
    }

    /**
     * Returns the step to add to scrollX so that x stays between lBorder and w - rBorder, clamped
     * to the level range and to at most speed per call. Example: x=300, scrollX=0, w=240,
     * rBorder=40 gives 100, cut to 8 when speed is 8.
     */
    private static int scroll(int x, int w, int speed, int scrollX, int levelX0, int levelX1, int lBorder, int rBorder) {
        int pos = x - scrollX;
        int dx = 0;
        int maxPos = w - rBorder;
        if (pos < lBorder) {
            dx = pos - lBorder;
        }
        if (pos > maxPos) {
            dx = pos - maxPos;
        }
        // Equal bounds switch the range clamp off.
        if (levelX0 != levelX1) {
            int maxScroll = levelX1 - w;
            if (scrollX + dx < levelX0) {
                dx = levelX0 - scrollX;
            }
            if (scrollX + dx > maxScroll) {
                dx = maxScroll - scrollX;
            }
            // A level narrower than the screen is centred: levelX0=0, levelX1=200 and w=240 give
            // maxScroll=-40, so scrollX heads for -20, a 20-pixel margin on each side.
            if (maxScroll <= 0) {
                dx = (maxScroll >> 1) - scrollX;
            }
        }
        if (dx > speed) {
            dx = speed;
        }
        if (dx < (-speed)) {
            dx = -speed;
        }
        return dx;
    }

    /**
     * Walks one beam from the source cell (i, j) in steps of (di, dj) until it leaves the level,
     * meets a wall or hits an object. It then records one drawable segment. At a mirror it
     * recurses from the mirror cell in the reflected direction.
     */
    private static void traceLaser(int c, int i, int j, int di, int dj)
    {
        int si = i, sj = j;
        boolean twice = false;

        // Direction bits are 1 for -j, 2 for +j, 4 for -i and 8 for +i. They are OR-ed into
        // laser[][] so a cell crossed by several beams keeps all their directions.
        short beamDirection; // Beam direction number
        if (di == 0)
            beamDirection = (short)(dj < 0 ? 1 : 2);
        else
            beamDirection = (short)(di < 0 ? 4 : 8);

        boolean beamInterrupted = false;
        while (true)
        {
            i += di;
            j += dj;
            // Check is beam still in level, not hit a wall and not beyond.
            if (i < 0 || j < 0 || i >= levelW || j >= levelH || walk[i][j] != 0)
                break;

            laser[i][j] |= beamDirection;
            if (object[i][j] < 0)
                continue;
            switch (object[i][j])
            {
                case 2: // dynamite
                    destroyObject(i, j);
                    break;
                // Turns (di, dj) into (-dj, -di): a beam moving +i leaves moving -j.
                case 3: // mirror, reflects the beam
                    {
                        twice = true;
                        int dw = di;
                        di = -dj;
                        dj = -dw;
                    }
                    break;
                // Turns (di, dj) into (dj, di): a beam moving +i leaves moving +j.
                case 4: // mirror, reflects the beam
                    {
                        twice = true;
                        int dw = di;
                        di = dj;
                        dj = dw;
                    }
                    break;
                case 5: // lasers
                case 6:
                case 7:
                case 8:
                    destroyObject(i, j);
                    break;
            }
            // Every object, including mirrors and stones, ends the current segment. Mirrors
            // continue the beam through the recursive call below.
            beamInterrupted = true;
            break;
            }

            // laserDraw holds segments column-wise: x, y, colour<<8 | direction, and length. It
            // starts at 16 and doubles when full.
            if (laserDraw == null)
                laserDraw = new short[4][16];
            else if (laserDrawN >= laserDraw[0].length)
            {
                short oldDraw[][] = laserDraw;
                laserDraw = new short[4][laserDraw[0].length << 1];

                for (int n = 0; n < oldDraw[0].length; n++)
                {
                    laserDraw[0][n] = oldDraw[0][n];
                    laserDraw[1][n] = oldDraw[1][n];
                    laserDraw[2][n] = oldDraw[2][n];
                    laserDraw[3][n] = oldDraw[3][n];
                }
            }

            // The beam is axis-aligned, so one of the two differences is zero. The result counts
            // cells from the source to the stop cell. A source at i=2 stopped at i=6 gives 4
            // cells, or 64 px with tileW 16, before the trims below.
            int beamLen = (i - si) + (j - sj);
            if (beamLen < 0)
                beamLen = -beamLen;
            int beamX = tileW * si + (tileW >> 1);
            int beamY = tileH * sj;
            // Length is scaled by tileW in both axes, so vertical beams assume square tiles.
            beamLen *= tileW;

            // Objects at the start and end trim the segment through laserCut. An empty end cell or
            // an empty source trims with 0.
            byte endObject  = beamInterrupted ? object[i][j] : 0;
            byte startObject = object[si][sj];
            if (startObject < 0) startObject = 0;

            switch(beamDirection)
            {
                case 1:
                    beamY -= laserCut(startObject, 2);
                    beamLen -= laserCut(startObject, 2);
                    beamLen -= laserCut(endObject, 1);
                    break;
                case 2:
                    beamY += laserCut(startObject, 1);
                    beamLen -= laserCut(startObject, 1);
                    beamLen -= laserCut(endObject, 2);
                    break;
                case 4:
                    beamX -= laserCut(startObject, 8);
                    beamLen -= laserCut(startObject, 8);
                    beamLen -= laserCut(endObject, 4);
                    break;
                case 8:
                    beamX += laserCut(startObject, 4);
                    beamLen -= laserCut(startObject, 4);
                    beamLen -= laserCut(endObject, 8);
                    break;
            }

            // An upward beam that runs to the edge or a wall is shortened by half a tile.
            if ( (!beamInterrupted) && (beamDirection == 1) )
                beamLen -= (tileH >> 1);

            // Segments that the trims make zero or negative are not stored. beamNumber links the
            // source cell, and the hit cell, to the stored segment index.
            if (beamLen > 0)
            {
                beamNumber[si][sj] = (short)laserDrawN;
                if (beamInterrupted)
                    beamNumber[i][j] = (short)laserDrawN;

                laserDraw[0][laserDrawN] = (short)beamX;
                laserDraw[1][laserDrawN] = (short)beamY;
                laserDraw[2][laserDrawN] = (short)((c << 8) | beamDirection);
                laserDraw[3][laserDrawN] = (short)beamLen;
                laserDrawN++;
            }
            if (twice)
                traceLaser(c, i, j, di, dj);
    }

    /**
     * Rebuilds all beams from scratch, but only while no object is being pushed (movingI < 0).
     * Lasers 5..8 fire toward -i, +i, -j and +j.
     */
    private static void traceLasers()
    {
        if (movingI < 0)
        {
            for (int j = 0; j < levelH; j++)
                for (int i = 0; i < levelW; i++)
                {
                    laser[i][j] = 0;
                    beamNumber[i][j] = -1;
                }
            laserDrawN = 0;
            for (int j = 0; j < levelH; j++)
                for (int i = 0; i < levelW; i++)
                    switch (object[i][j])
                    {
                        case 5:
                            traceLaser(laserColor(i,j), i, j, -1, 0);
                            break;
                        case 6:
                            traceLaser(laserColor(i,j), i, j, +1, 0);
                            break;
                        case 7:
                            traceLaser(laserColor(i,j), i, j, 0, -1);
                            break;
                        case 8:
                            traceLaser(laserColor(i,j), i, j, 0, +1);
                            break;
                    }
        }
    }

    /**
     * Starts the destruction of whatever is at (i, j), once per object. destroy < 0 means idle,
     * and 0 starts its destroy animation. Cells outside the level and the level editor are
     * ignored.
     */
    private static void destroyObject(int i, int j)
    {
        if (!levelEditor && inLevel(i,j))
        {
            // roboDie returns false when the robot is already dying, so one death counts once
            // toward the 10 needed for prise 20.
            if (i == roboI && j == roboJ && roboDie())
            {
                if (++bombDeaths >= 10)
                    givePrise(20);
            }
            if (object[i][j] >= 0)
                if (destroy[i][j] < 0)
                {
                    destroy[i][j] = 0;
                    switch (object[i][j])
                    {
                        case 3:
                        case 4:
                            ++destroyedMirrors;
                            break;
                        case 1:
                            ++destroyedStones;
                            break;
                        case 2:
                            // The bomb sound plays only in state 4 or 5 with world state 0.
                            // Otherwise it is flagged in nadoFirstBomb instead.
                            if (state != 4 && state != 5 || ws != WS_GAME)
                                nadoFirstBomb = true;
                            else
                                playSound(SOUND_LASER_HIT_BOMB, 1);
                            ++destroyedBombs;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            if (state == 4 || state == 5)
                            {
                                if (ws == WS_GAME)
                                    playSound(SOUND_LASER_HIT_GUN, 1);
                            }
                            ++destroyedLasers;
                            break;
                        // Objects 9..12 come from destroyed lasers and are not counted in the
                        // statistics.
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            if ((state == 4 || state == 5) && ws == WS_GAME)
                                playSound(SOUND_LASER_HIT_GUN, 1);
                            break;
                    }
                    redrawObject(i, j);
                }
        }
    }

    /**
     * With animation off, idle objects 1..8 stand still. Objects being destroyed and all other
     * types still animate.
     */
    private static boolean objectAnimated(int i, int j)
    {
        boolean res = true;
        if (!animationOn && destroy[i][j] < 0)
        {
            byte objType = object[i][j];
            if (objType >= 1 && objType <= 8)
                res = false;
        }
        return res;
    }

    /**
     * Called when a destroy animation finishes. The cell is emptied first, so the chained
     * destroyObject calls see it free.
     */
    private static void objectDestroyed(int i, int j)
    {
        byte oldObject = object[i][j];
        object[i][j] = -1;
        destroy[i][j] = -1;

        if (oldObject >= 5 && oldObject <= 8)
        {
            // a destroyed laser turns into its matching object 9..12
            object[i][j] = (byte) (oldObject + 9 - 5);
            destroyObject(i, j);
        }
        else
        {
            // A bomb sets off its four neighbours, which may be bombs and chain further; edge
            // cells are skipped by destroyObject. It then leaves object 13 in its place, which is
            // destroyed in turn.
            if (oldObject == 2)
            {
                destroyObject(i+1, j);
                destroyObject(i-1, j);
                destroyObject(i, j+1);
                destroyObject(i, j-1);
                object[i][j] = 13;
                destroyObject(i, j);
            }
        }
        // Removing an object can open or cut beam paths, so all beams are retraced.
        traceLasers();
        redrawObject(i, j);
    }

    private static void objectsProcess()
    {
        for (int j = 0; j < levelH; j++)
            for (int i = 0; i < levelW; i++)
            {
                if (object[i][j] >= 0 && destroy[i][j] >= 0)
                {
                    // itemAnimationDestroy is indexed by object type 0..13. The object is removed
                    // once the counter reaches that animation's frame count.
                    if (++destroy[i][j] >=
                            imGame.animationFrames(itemAnimationDestroy[object[i][j]]))
                        objectDestroyed(i, j);
                }
            }
    }

    private static void worldState(int s)
    {
        // Clears pending input so a key from the old state does not act in the new one.
        Main.resetKeyboard();
        ws = s;
        MenuM.frame = 0;
        if (s == 1) MenuM.topProcrut = Main.H2;
    }

    private static void lsInit()
    {
        levelStatistic = new String[5];
        int li = 0;
        levelStatistic[li++] = complete;
        levelStatistic[li++] = "X " + destroyedLasers;
        levelStatistic[li++] = "X " + destroyedStones;
        levelStatistic[li++] = "X " + destroyedBombs;
        // A replay shows its recorded time. Otherwise the frame counter is converted to
        // milliseconds.
        if (play && timeRep > 0)
            levelStatistic[li++] = Main.getProperty("LSTIME") + " " + formatTime(timeRep, true);
        else
            levelStatistic[li++] = Main.getProperty("LSTIME") + " " + formatTime(Utils.fps2ms(time), true);
    }

    public static void drawStingWithIcon(Graphics g, String text, ImageManager image, int icon, int x, int y, int anchor)
    {
        int textW = Main.white.stringWidth(text);
        int textH = Main.white.getHeight();
        // The icon column is a tile plus a text height wide. The row height is the larger of that
        // width and the text height.
        int cmdW = icon >= 0 ? tileW + textH : 0;
        int cmdH = textH;
        int w = textW + cmdW;
        if (cmdW > cmdH)
            cmdH = cmdW;

        // anchor bits: 1 - horizontal center, 8 - right, 2 - vertical center, 0x20 - bottom
        if ((anchor & Graphics.HCENTER) != 0)
            x -= w >> 1;
        if ((anchor & Graphics.RIGHT) != 0)
            x -= w;
        if ((anchor & Graphics.VCENTER) != 0)
            y -= cmdH >> 1;
        if ((anchor & Graphics.BOTTOM) != 0)
            y -= cmdH;

        if (icon >= 0)
            image.drawAnimation(g, icon, x+(tileW >> 1), y, 1,  MenuM.frame);

        Main.white.drawString(g, text, x + cmdW, y , 0);
    }

    private static void lsDraw(Graphics g)
    {
        if (levelStatistic != null)
        {
            MenuM.drawFrame(g, true);

            int i = 0, y = Main.H8;
            int sp = levelStatistic[0].indexOf(' ');
            int len = levelStatistic[0].length();
            int th = Main.title.getHeight();
            if (sp > 0)
            {
                // On screens narrower than 130 px the title is split at its first space into two
                // lines.
                if (i == 0 && Main.W < 130)
                {
                    // title split into two lines on narrow screens
                    Main.title.drawSubstring(g, levelStatistic[0], 0, sp, Main.W2, Main.H8, 1);
                    Main.title.drawSubstring(g, levelStatistic[0], sp+1, len-sp-1, Main.W2, Main.H8+th-(th>>4), 1);
                    ++i;
                    y += (th>>1)+(th>>3);
                }
                else
                    Main.title.drawString(g, levelStatistic[i++], Main.W2, y, 1);
            }
            else
                Main.title.drawString(g, levelStatistic[i++], Main.W2, y, 1);

            y += Main.title.getHeight();
            th = Main.white.getHeight();
            y += th;
            if (Main.W > 450 && ScreenCanvas.screenHeight > 700)
                y = y + (th>>1) + (th<<2);
            else if (Main.W > 250 && ScreenCanvas.screenHeight > 320)
                y = y + (th<<2);

            int icoH = imGame.animationH(itemAnimation[lsIcons[1]]);

            int centerX = Main.W2;

            for (; i < levelStatistic.length; i++)
            {
                int icon = lsIcons[i];
                if (icon > 0)
                    icon = itemAnimation[icon];
                drawStingWithIcon(g, levelStatistic[i],
                    imGame, icon, centerX, y, 1);
                y += icon > 0 ? icoH : th;
                if (Main.W > 250 && ScreenCanvas.screenHeight > 320)
                    y += th >> 1;
            }
        }
    }

    private static void roboSetAnimation(int ani)
    {
        roboAnimation = ani;
        walkPixels = 0;
        roboStep = 0;
        roboFrame = 0;
    }

    private static boolean roboDie()
    {
        if (roboAnimation == 18)
            return false;
        playSound(SOUND_ROBO_DIE, 1);
        roboSetAnimation(18);
        return true;
    }

    private static boolean inLevel(int i, int j)
    {
        return (i >= 0) && (j >= 0) && (i < levelW) && (j < levelH);
    }

    private static boolean roboTryWalk(boolean nadoStep)
    {
        boolean success = false;

        roboIdle = 0;
        int newRoboI = roboI + dI;
        int newRoboJ = roboJ + dJ;

        // The robot may enter cells with walk <= 0. A pushed object needs walk exactly 0 and an
        // empty cell beyond.
        if (inLevel(newRoboI, newRoboJ) && walk[newRoboI][newRoboJ] <= 0)
        {
            if (object[newRoboI][newRoboJ] >= 0)
            {
                // Objects still in their destroy animation can neither be pushed nor walked onto.
                if (destroy[newRoboI][newRoboJ] < 0)
                {
                    // cell behind the object must be free to push it
                    int wi = newRoboI + dI;
                    int wj = newRoboJ + dJ;
                    if (inLevel(wi, wj) && walk[wi][wj] == 0 && object[wi][wj] < 0)
                    {
                        roboAnimation += 4;
                        movingI = newRoboI;
                        movingJ = newRoboJ;
                        redrawObject(movingI, movingJ);
                        if (object[movingI][movingJ] == 1)
                            playSound(SOUND_MOVE_ANYTHING, 1);
                        else
                            playSound(SOUND_MOVE_ANYTHING, 1);
                        ++totalMovedObjects;
                        success = true;
                    }
                }
            }
            else
            {
                if (nadoStep)
                    playSound(SOUND_ROBO_STEP, 1);
                // Stepping into a beam picks one of three animations at random. The step still
                // counts as a success.
                if (laser[newRoboI][newRoboJ] != 0)
                {
                    switch (getRandom(0, 3))
                    {
                        case 0:
                            roboSetAnimation(10);
                            break;
                        case 1:
                            roboSetAnimation(15);
                            break;
                        case 2:
                            roboSetAnimation(17);
                            break;
                    }
                    walkPixels = 0;
                }
                success = true;
            }
        }
        return success;
    }

    private static void replayReset()
    {
        replay = null;
        replayByte = 0;
        replayRepeat = 0;
        replayPosition = 0;

        play = false;
    }

    /**
     * The buffer starts at 256 bytes and doubles when full, with the old contents copied over.
     */
    private static void replayAppend(byte b)
    {
        if (replay == null)
            replay = new byte[256];

        if (replayPosition >= replay.length)
        {
            byte newReplay[] = replay;
            replay = new byte[replay.length << 1];
            for (int i = 0; i < newReplay.length; i++)
                replay[i] = newReplay[i];
        }

        replay[replayPosition++] = b;
    }

    private static void replayAppendInt(int i)
    {
        byte num[] = (Integer.toString(i)).getBytes();
        for (int j = 0; j < num.length; j++)
            replayAppend(num[j]);
    }

    /**
     * Run-length encodes the recorded key stream: the current byte and its count are held back and
     * written only when a different byte arrives. X,X,X,Y appends '3','X' and leaves Y pending; a
     * count of 1 is written as the bare byte. replayByte 0 means nothing is pending yet.
     */
    private static void appendAction(int key)
    {
        byte b = Utils.keyToByte(key);

        if (b == replayByte)
            ++replayRepeat;
        else
        {
            if (replayByte != 0)
            {
                if (replayRepeat > 1)
                    replayAppendInt(replayRepeat);
                replayAppend(replayByte);
            }
            replayByte = b;
            replayRepeat = 1;
        }
    }

    /**
     * During playback a run is a decimal count followed by the action byte, as written by
     * appendAction. "12R" returns R now and 11 more times; a byte without digits is returned once.
     * The end of the buffer or '+' finishes the replay and switches to world state 2.
     */
    private static int getAction()
    {
        int key;
        if (play)
        {
            if (replayRepeat <= 0)
            {
                // digits give the repeat count of the following action, '+' ends the replay
                for (; replayPosition < replay.length; )
                {
                    byte b = replay[replayPosition++];
                    // Bytes 48..57 are ASCII '0'..'9' and are read as count digits, so an action
                    // byte must never fall in that range or equal '+'.
                    if (b >= 48 && b <= 57)
                    {
                        replayRepeat = replayRepeat * 10 + b - 48;
                        continue;
                    }
                    if (b == '+')
                        break;

                    if (replayRepeat == 0)
                        return Utils.byteToKey(b);

                    replayByte = b;
                    // replayRepeat is now above zero, so this call takes the decrement branch and
                    // returns the first of the run.
                    return getAction();
                }
                completeEffect = complete;
                worldState(WS_LEVELCOMPLETE);
                return 0;
            }
            replayRepeat--;
            key = Utils.byteToKey(replayByte);
        }
        else
        {
            // The key is cleared once read so one press is consumed by one frame. Every frame is
            // recorded, including frames where no key is held.
            key = Main.key;
            Main.key = 0;
            appendAction(key);
        }
        return key;
    }

    private static void menuAction()
    {
        if (MenuM.menuSelected >= 0 || MenuM.buttonSelected >= 0)
        {
            if (MenuM.questionText != null)
            {
                if (MenuM.questionID == ID_MENU &&
                    MenuM.buttonSelected == 0)
                    revertState();
                else if (MenuM.questionID == 10)
                {
                    if (MenuM.buttonSelected == 0)
                        if (SMSHandler.sendMessage(Main.getProperty("SMS2NUMBER", null),
                                Main.getProperty("SMS2TEXT")))
                        {
                            // Three purchased replays award prise 29.
                            if (++replaysPurchased >= 3)
                                givePrise(29);
                            // Replay access is bought per tier: ids 0..19 are tier 0, 20..29 tier
                            // 1, and 30 and up tier 2. Level 25 falls in tier 1.
                            int tf = 0, lid = level;
                            if (gameStateMy == 1)
                                lid = levelId;
                            if (lid >= 30)
                                tf = 2;
                            else if (lid >= 20)
                                tf = 1;
                            replaysSMS[tf] = true;
                            saveOptions();
                            if (gameStateMy == 1)
                            {
                                loadLevel(levelName, recordX);
                                // Solutions sit at odd pack entries (id*2+1); levelId 7 reads
                                // entry 15.
                                replay = packRead("/", (levelId << 1) + 1);
                                timeRep = 0;
                                initLevel(true);
                            }
                            else
                            {
                                replayJar = true;
                                loadLevel();
                            }
                        }
                    // Returns to world state 0 whether or not the message was sent.
                    worldState(0);
                }
            }
            if (MenuM.menuID == ID_MENU_GAME && MenuM.buttonSelected != 1)
            {
                switch (MenuM.menuSelected)
                {
                    case 1:
                        // While a replay is playing this item restarts it from the source it came
                        // from. Otherwise it ends the level.
                        if (play)
                        {
                            if (gameStateMy == GSM_FAVOR_INT)
                            {
                                loadLevel(levelName, recordX);
                                replay = packRead("/", (levelId << 1) + 1);
                                timeRep = 0;
                                initLevel(true);
                            }
                            else if (gameStateMy == GSM_FAVOR_EXT)
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                            else if (gameStateMy == GSM_SHOW_RECORDS_VASHE)
                            {
                                loadReplay = loadNamedRecord("r",
                                        Integer.toString(levelId));
                                if (!searchLevelById())
                                    setState(39);
                                else
                                    gameInit();
                            }
                            else
                            {
                                replayJar = true;
                                loadLevel();
                            }
                        }
                        else
                        {
                            replayJar = false;
                            endLevel(false);
                        }
                        break;
                    case 2:
                        if (gameStateMy == 1 || gameStateMy == 2)
                        {
                            if (gameStateMy == 1)
                            {
                                if (packRead("/", (levelId << 1) + 1) == null)
                                {
                                    message1 = Main.getProperty("NOSOLUTION");
                                    worldState(1);
                                }
                                else
                                {
                                    int tf = 0;
                                    if (levelId >= 30)
                                        tf = 2;
                                    else if (levelId >= 20)
                                        tf = 1;
                                    // The solution is shown without payment if the level is
                                    // already solved or its tier is paid.
                                    if (!levelSolved(levelId) && !replaysSMS[tf])
                                    {
                                        MenuM.menuInit((byte) 0, null, false, false);
                                        MenuM.mainMenu = true;
                                        MenuM.questionText = sms2Q;
                                        MenuM.questionID = 10;
                                        MenuM.menuCalc();
                                        worldState(4);
                                    }
                                    else
                                    {
                                        loadLevel(levelName, recordX);
                                        replay = packRead("/", (levelId << 1) + 1);
                                        timeRep = 0;
                                        initLevel(true);
                                    }
                                }
                            }
                            else
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                        }
                        else
                        {
                            if (externalLevel)
                            {
                                if (uCraft.authOk)
                                    downloadReplays();
                                else
                                {
                                    pushState((byte) 4);
                                    setState(26);
                                }
                            }
                            else
                            {
                                if (level >= 0)
                                {
                                    if (packRead("/", (level << 1) + 1) == null)
                                    {
                                        message1 = Main.getProperty("NOSOLUTION");
                                        worldState(1);
                                    }
                                    else
                                    {
                                        int tf = 0;
                                        if (level >= 30)
                                            tf = 2;
                                        else if (level >= 20)
                                            tf = 1;
                                        if (!levelSolved(level) && !replaysSMS[tf])
                                        {
                                            MenuM.menuInit((byte) 0, null, false, false);
                                            MenuM.mainMenu = true;
                                            MenuM.questionText = sms2Q;
                                            MenuM.questionID = 10;
                                            MenuM.menuCalc();
                                            worldState(4);
                                        }
                                        else
                                        {
                                            replayJar = true;
                                            loadLevel();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 3:
                    {
                        // The favourites key joins the name and id with three tabs, so the same
                        // name with a different id is a separate entry.
                        String favID = levelName + "\t\t\t" + levelId;
                        if (inFavorites)
                        {
                            saveNamedRecord("f", favID, null, 0, 0);
                            inFavorites = false;
                            if (gameStateMy == GSM_FAVOR_INT || gameStateMy == GSM_FAVOR_EXT)
                                revertState();
                        }
                        else if (recordX != null && levelName != null)
                        {
                            saveNamedRecord("f", favID, recordX, 0, recordX.length);
                            inFavorites = true;
                        }
                        break;
                    }
                    case 4:
                    {
                        moveJstMode = true;
                        break;
                    }
                    case 5:
                        setState(23);
                        break;
                    case 6:
                    {
                        if (leTest)
                        {
                            leTest = false;
                            levelEditor = true;
                            loadLevel(null, loadNamedRecord("q", leLevelName));
                        }
                        else if (play)
                        {
                            MenuM.buttonSelected = -1; MenuM.menuSelected = -1;
                            revertState();
                            return;
                        }
                        else
                        {
                            MenuM.menuInit(ID_MENU_NULL, null, false, false);
                            MenuM.mainMenu = true;
                            MenuM.questionText = Main.getProperty("MENU");
                            MenuM.questionID = ID_MENU;
                            MenuM.menuCalc();
                            worldState(WS_MENU);
                            if (incomingMessages.size() > 0)
                                saveOptions();
                        }
                        break;
                    }
                }
            }
            // Selections are cleared so the same choice is not handled again next frame.
            MenuM.buttonSelected = -1; MenuM.menuSelected = -1;
        }
    }

    /**
     * The bounds are checked against the position before the step is added. The view can therefore
     * end up as much as one step past either edge, and a later step back toward the level is still
     * allowed. A zero move returns without calling scrollTo.
     */
    private static void lookScroll(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return;
        }

        if (dx < 0 && scrollX < 0) {
            dx = 0;
        }
        if (dy < 0 && scrollY < 0) {
            dy = 0;
        }
        if (dx > 0 && scrollX > levelWpx - Main.W) {
            dx = 0;
        }
        if (dy > 0 && scrollY > levelHpx - Main.H) {
            dy = 0;
        }

        scrollX += dx;
        scrollY += dy;
        TileScrolling.scrollTo(scrollX, scrollY);
    }

    /**
     * Runs once per frame. Cheat keys come first, then the stored timers, then the menu key, then
     * either look-mode scrolling or robot walking.
     */
    private static void gameKeyboard() {
        if (CHEATON && ScreenCanvas.cheatMode == 1) {
            {
                ScreenCanvas.cheatMode = 0;
                completeEffect = complete;
                worldState(WS_LEVELCOMPLETE);
            }
        } else if (CHEATON && ScreenCanvas.cheatMode == 2) {
            {
                ScreenCanvas.cheatMode = 0;

                // The cheat jumps to the last level of the current block of ten: 10–18 go to 19,
                // 20–28 to 29 and 30–38 to 39. Levels 0–9, 19, 29 and 39 stay as they are.
                if (level >= 30 && level < 39) {
                    level = 39;
                } else if (level >= 20 && level < 29) {
                    level = 29;
                } else if (level >= 10 && level < 19) {
                    level = 19;
                }

                pathPoint = 9;
                pathSolved[pathLine] = 9;
                prises = 0;
                // Prizes are reset to none, then prizes 0 through 30 inclusive are granted one by
                // one.
                for (int ii = 0; ii <= 30; ii++) {
                    givePrise(ii);
                }

                completeEffect = complete;
                worldState(WS_LEVELCOMPLETE);
            }

        } else {
            {
                lDefenceDly = getRandomDelay();
                if (iiDEFENCE_PLUS == null) {
                    initDefPlus();
                }

                // count down the stored protection timers; when one runs out the game is stopped
                if (!lookMode && !moveJstMode) {
                    for (int i = 0; i < strDEFENCE_KEYS_REF.length; i++) {
                        // The fallback passed here is never below DEFENCE_PLUS_TIME >> 2 = 225000,
                        // even when the random delay is smaller or negative.
                        if ((defenceParam = Main.getProperty(strDEFENCE_KEYS_REF[i], Math.max(Math.abs(lDefenceDly), (DEFENCE_PLUS_TIME >> 2)))) > 0) {
                            // Each pass takes 50 off the stored value, so a timer of 225000 runs
                            // out after 4500 passes. It only counts down while neither look mode
                            // nor joystick-move mode is on.
                            defenceParam -= 50;
                            if (DEBUG_DEFENCE && defenceParam < l_DEBUG_DEFENCE_TimeToDefence) {
                                l_DEBUG_DEFENCE_TimeToDefence = defenceParam > 0 ? defenceParam : 0L;
                            }
                            if (defenceParam > 0) {
                                // The reduced value is written back as a string, so the next pass
                                // reads the lowered count.
                                htDEFENCE_HT_REF.put(strDEFENCE_KEYS_REF[i], defenceParam + "");
                            } else {
                                bDEFENCE111 = true;
                                defenceParam = getRandomDelay() >> 2;
                                if (strDEFENCE_KEYS_REF[i].equals(strAndroidDefenceCRCKey)) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // When the array is absent it is created with six slots.
                                        // Slots 0, 1, 4 and 5 are then filled in either case.
                                        if (defenceSMSParams == null
                                                || !SMSHandler.sendMessage(defenceSMSParams[2], defenceSMSParams[3] + getDefenceSMSPostfix())) {
                                            if (defenceSMSParams == null) {
                                                defenceSMSParams = new String[6];
                                            }
                                            defenceSMSParams[1] = Main.getXProperty(Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[2], true));
                                        } else {
                                            Main.setProperty("WSURL", "");
                                            defenceSMSParams[1] = Main.getXProperty(Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[1], true));
                                        }

                                        defenceSMSParams[0] = Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[0], true);
                                        defenceSMSParams[4] = null;
                                        defenceSMSParams[5] = Utils.UTFBytes2String(ANDROID_CRC_DEFENCE_MESSAGES[3], true);
                                    } catch (Exception e) {
                                    }
                                }
                                complete = null;
                                // The state number comes from the path array length n as n*n*n -
                                // n. For example, length 3 gives 27 - 3 = 24.
                                setState((pathSolved.length * pathSolved.length * pathSolved.length) -
                                        pathSolved.length);
                                // The return skips all key and walking handling for this frame.
                                return;
                            }
                        }
                    }
                }
                // Index 0 holds a start time and the last element holds the allowed span. Math.abs
                // makes a clock that moves backwards count as elapsed time too.
                if (Math.abs(System.currentTimeMillis() - iiDEFENCE_PLUS[0]) > iiDEFENCE_PLUS[iiDEFENCE_PLUS.length - 1]) {
                    complete = null;
                    setState((pathSolved.length * pathSolved.length * pathSolved.length) -
                            pathSolved.length);
                    return;
                }
            }

            // The key is cleared after it is handled, so one press acts only once.
            switch (Main.key) {
                case 5:
                case 6:
                    if (!play) {
                        lookMode = !lookMode;
                    }

                    Main.key = 0;
                    break;

                case 7:
                    Main.key = 0;
                    if (play) {
                        // Levels 0–9 leave straight through revertState and never open the pause
                        // menu.
                        if (level >= 0 && level < tutorialLevels) {
                            revertState();
                            return;
                        }
                        MenuM.menuInit(ID_MENU_GAME, gameMenu, true, false);
                        MenuM.menuHide[2] = true;
                        MenuM.menuHide[3] = true;
                        MenuM.menuHide[4] = true;
                        MenuM.menuHide[5] = true;
                        // Item 1 is also hidden when gameStateMy is 2 or 4, or when the level came
                        // from outside.
                        if (gameStateMy == GSM_FAVOR_EXT || gameStateMy == GSM_SHOW_RECORDS_NEVASHE || externalLevel) {
                            MenuM.menuHide[1] = true;
                        }
                        MenuM.menuCalc();
                        worldState(WS_MENU);
                    } else {
                        // The label of item 3 switches between adding and removing the level from
                        // favourites.
                        gameMenu[3] = Main.getProperty(inFavorites ? "FAVDEL" : "FAVADD");
                        MenuM.menuInit(ID_MENU_GAME, gameMenu, true, false);
                        // Item 2 is shown only when stateYCraft is nonzero and SMS2NUMBER has at
                        // least two characters.
                        MenuM.menuHide[2] = (uCraft.stateYCraft == 0 || Main.getProperty("SMS2NUMBER", null) == null || Main.getProperty("SMS2NUMBER", "").length() < 2);
                        if (Main.getProperty("JSTK", 0) != 2) {
                            MenuM.menuHide[4] = true;
                        }

                        if (leTest) {
                            MenuM.menuHide[1] = true;
                            MenuM.menuHide[2] = true;
                            MenuM.menuHide[3] = true;
                        }
                        if (demo) {
                            MenuM.menuHide[2] = true;
                            MenuM.menuHide[3] = true;
                        }

                        MenuM.menuCalc();
                        worldState(WS_MENU);
                    }
                    break;
            }

            if (lookMode) {
                switch (Main.key) {
                    case 3:
                        // Unary minus binds before the shift, so the step is (-tileW) >> 2, which
                        // rounds toward negative infinity. With tileW = 30 the step is -8 one way
                        // and 7 the other. The vertical moves also use tileW.
                        lookScroll(0, -tileW >> 2);
                        break;
                    case 4:
                        lookScroll(0, +tileW >> 2);
                        break;
                    case 2:
                        lookScroll(-tileW >> 2, 0);
                        break;
                    case 1:
                        lookScroll(+tileW >> 2, 0);
                        break;
                }
                Main.key = 0;
            } else {
                // A new step starts only after the previous one has used up its pixels, and not
                // while animation 18 is playing.
                if (walkPixels <= 0 && roboAnimation != 18) {
                    dI = dJ = 0;

                    boolean nadoStep = false;
                    switch (getAction()) {
                        case 2:
                            dI = -1;
                            roboAnimation = 2;
                            // walkPixels holds the pixels left in this step: a full tile width for
                            // horizontal moves, a full tile height for vertical ones.
                            walkPixels = tileW;
                            nadoStep = true;
                            break;
                        case 1:
                            dI = 1;
                            roboAnimation = 3;
                            walkPixels = tileW;
                            nadoStep = true;
                            break;
                        case 3:
                            dJ = -1;
                            roboAnimation = 5;
                            walkPixels = tileH;
                            nadoStep = true;
                            break;
                        case 4:
                            dJ = 1;
                            roboAnimation = 4;
                            walkPixels = tileH;
                            nadoStep = true;
                            break;
                    }

                    if (dI != 0 || dJ != 0) {
                        // A blocked move returns to animation 1 and clears walkPixels, so the next
                        // frame can try again.
                        if (!roboTryWalk(nadoStep)) {
                            roboSetAnimation(1);
                            walkPixels = 0;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws toolbar slot n. A negative index draws the open/close button instead of a tool. Touch
     * results are reported through virtualKey or toolbarSelected.
     */
    private static void toolbarElement(Graphics g, int n, ImageManager im, int index) {
        int y = Main.H - imEditor.animationH(0);
        if (!toolBottom) {
            // At the top of the screen the bar is drawn one pixel above the edge, and the icon
            // baseline moves up 7 below.
            y = -1;
        }
        imEditor.getObject(0, 0, 0, rect);
        int xc = rect[0] + (rect[2] >> 1);
        int yb = rect[1] + rect[3] + y;

        if (!toolBottom) {
            yb -= 7;
        }

        int w = imEditor.animationW(0);

        if (!toolbarActive) {
            if (index >= 0) {
                imEditor.drawAnimationCP(g, 0, toolbarXclose, y, 0, MenuM.frame, 0, 0);

                if (im != null) {
                    int sdvig = 0;
                    // On screens narrower than 135 px, icon 19 is moved 2 px left.
                    if (Main.W < 135) {
                        if (index == 19) {
                            sdvig = 2;
                        }
                    }
                    im.drawAnimationCP(g, index, toolbarXclose + xc - sdvig, yb, 33, MenuM.frame, 0, 0);
                }
            } else {
                if (imEditor.drawAnimationCP(g, 1, toolbarXclose + w, y + (!toolBottom ? 1 : 0), 0, MenuM.frame, forFinger, 2) && !ScreenCanvas.dragged) {
                    Main.virtualKey = 6;
                }
            }
        } else {
            int x = toolbarXopen + n * w;

            if (index >= 0) {
                if (imEditor.drawAnimationCP(g, 0, x, y, 0, MenuM.frame, forFinger, 2)) {
                    if (!ScreenCanvas.dragged) {
                        // The first tap on a slot only selects it. A tap on the slot already
                        // selected sends key 6.
                        if (toolbarSelected == toolbarFirst + n) {
                            Main.virtualKey = 6;
                        } else {
                            toolbarSelected = toolbarFirst + n;
                        }
                    } else if (ScreenCanvas.dragged) {
                        // dragging the toolbar scrolls it by one element
                        if (ScreenCanvas.dragDX > w >> 1 && toolbarFirst > 0) {
                            toolbarFirst--;
                            if (toolbarSelected >= toolbarFirst + toolbarLen) {
                                toolbarSelected = toolbarFirst + toolbarLen - 1;
                            }
                        } else if (ScreenCanvas.dragDX < -(w >> 1) && toolbarFirst < 8 - toolbarLen) {
                            toolbarFirst++;
                            if (toolbarSelected < toolbarFirst) {
                                toolbarSelected = toolbarFirst;
                            }
                        }
                    }
                }

                if (im != null) {
                    int sdvig = 0;
                    if (Main.W < 135) {
                        if (index == 19) {
                            sdvig = 2;
                        }
                    }
                    im.drawAnimationCP(g, index, x + xc - sdvig, yb, 33, MenuM.frame, 0, 0);
                }
            } else {
                if (imEditor.drawAnimationCP(g, 2, x, y + (!toolBottom ? 1 : 0), 0, MenuM.frame, forFinger, 2) && !ScreenCanvas.dragged) {
                    Main.virtualKey = 6;
                }
            }

            // Two highlight frames are stacked above the selected slot. They are drawn 5 px lower
            // when either screen side is under 180 px.
            if (toolbarActive && toolbarSelected == toolbarFirst + n) {
                {
                    yb -= imEditor.animationH(3);
                    yb -= imEditor.animationH(4);
                    int dy = 0;
                    if ((Main.W < 180) || (ScreenCanvas.screenHeight < 180)) {
                        dy = 5;
                    }
                    imEditor.drawAnimation(g, 3, x + xc, yb + dy, 1, MenuM.frame);
                    imEditor.drawAnimation(g, 4, x + xc, yb + dy, 1, MenuM.frame);
                }
            }
        }
    }

    private static void toollBarInit() {
        if (imEditor == null) {
            imEditor = new ImageManager("/editor");
        }
        if (imGame2 == null) {
            imGame2 = new ImageManager("/game2");
        }
        int w = imEditor.animationW(0);
        // Full width is 8 slots plus two button widths. With w = 20 and a 15 px button that is
        // 190, which does not fit a 176 px screen.
        int fullW = w * 8 + (imEditor.animationW(2) << 1);
        toolbarXclose = imEditor.animationW(2) + 1;
        // not all 8 elements fit on screen: shrink the toolbar and keep the selection visible
        if (fullW > Main.W) {
            // Continuing that example with 10 px arrows: (176 - 30 - 20 - 6) / 20 = 6 slots.
            toolbarLen = (Main.W - (imEditor.animationW(2) << 1) - (imGame2.animationW(3) << 1) - 6) / w;
            if (toolbarSelected < toolbarFirst) {
                toolbarFirst = toolbarSelected;
            } else if (toolbarSelected >= toolbarFirst + toolbarLen) {
                toolbarFirst = toolbarSelected - toolbarLen + 1;
            }
        }
        // Subtraction binds before the shift, so this centres the visible slots. In the example,
        // (176 - 120) >> 1 = 28.
        toolbarXopen = Main.W - toolbarLen * w >> 1;
    }

    /**
     * When closed, only the selected tool is drawn in slot 0, with the open button beside it and a
     * menu button in the corner that sends key 7. When open, toolbarLen tools from toolbarFirst
     * are drawn, with arrows that scroll by one. Both switches map a tool number to the same icon
     * and must be kept in step.
     */
    private static void drawToolbar(Graphics g) {
        if (!toolbarActive) {
            imEditor.ani[15].drawAnimation_my(g, toolbarXclose, toolBottom ? Main.H - imEditor.animationH(0) : -1,
                    24, 0, new int[]{0});

            switch (toolbarSelected) {
                case 0:
                    toolbarElement(g, 0, imLevel, 1);
                    break;
                case 1:
                    toolbarElement(g, 0, imGame, 46);
                    break;
                case 2:
                    toolbarElement(g, 0, imGame, 43);
                    break;
                case 3: {
                    toolbarElement(g, 0, imGame, 19);
                    break;
                }
                case 4: {
                    toolbarElement(g, 0, imGame, 31);
                    break;
                }
                case 5:
                    toolbarElement(g, 0, imGame, 1);
                    break;
                case 6:
                    toolbarElement(g, 0, imLevel, 15);
                    break;
                case 7:
                    toolbarElement(g, 0, imDecor, 0);
                    break;
            }
            toolbarElement(g, 1, null, -1);

            if (MenuM.imMenu2.drawAnimationCP(g, 30, Main.W, Main.H, 40, MenuM.frame, forFinger, 40)) {
                Main.virtualKey = 7;
            }
        } else {
            imEditor.ani[15].drawAnimation_my(g, toolbarXopen, toolBottom ? Main.H - imEditor.animationH(0) : -1, 24, 0, new int[]{0});

            for (int ii = 0; ii < toolbarLen; ii++) {
                switch (toolbarFirst + ii) {
                    case 0:
                        toolbarElement(g, ii, imLevel, 1);
                        break;
                    case 1:
                        toolbarElement(g, ii, imGame, 46);
                        break;
                    case 2:
                        toolbarElement(g, ii, imGame, 43);
                        break;
                    case 3: {
                        toolbarElement(g, ii, imGame, 19);
                        break;
                    }
                    case 4: {
                        toolbarElement(g, ii, imGame, 31);
                        break;

                    }
                    case 5:
                        toolbarElement(g, ii, imGame, 1);
                        break;
                    case 6:
                        toolbarElement(g, ii, imLevel, 15);
                        break;
                    case 7:
                        toolbarElement(g, ii, imDecor, 0);
                        break;
                }
            }
            toolbarElement(g, toolbarLen, null, -1);

            int y_ = imEditor.animationH(0) >> 1;
            if (toolBottom) {
                y_ = Main.H - y_;
            }
            if (toolbarFirst > 0 && imGame2.drawAnimationCP(g, 3, 1, y_, 6, MenuM.frame, forFinger << 1, 2)) {
                toolbarFirst--;
                if (toolbarSelected >= toolbarFirst + toolbarLen) {
                    toolbarSelected = toolbarFirst + toolbarLen - 1;
                }
            }
            if (toolbarFirst + toolbarLen < 8 && imGame2.drawAnimationCP(g, 4, Main.W - 2, y_, 10, MenuM.frame, forFinger << 1, 2)) {
                toolbarFirst++;
                if (toolbarSelected < toolbarFirst) {
                    toolbarSelected = toolbarFirst;
                }
            }
        }
    }

    private static boolean isWall(int x, int y) {
        boolean wall = false;
        if (inLevel(x, y)) {
            byte tile = ground[x][y];
            // Tiles outside the level, tile 0 and tiles 20–22 count as floor. Everything else is
            // wall.
            wall = (tile != 0 && (tile < 20 || tile > 22));
        }
        return wall;
    }

    /**
     * Neighbour bits: 4 for right, 8 for left, 1 for below, 2 for above. A wall with no wall
     * neighbours is drawn as if it had walls left and right.
     */
    private static void setWall(int x, int y) {
        if (inLevel(x, y)) {
            byte dir = 0;
            if (isWall(x + 1, y)) {
                dir = 4;
            }
            if (isWall(x - 1, y)) {
                dir |= 8;
            }
            if (isWall(x, y + 1)) {
                dir |= 1;
            }
            if (isWall(x, y - 1)) {
                dir |= 2;
            }
            if (dir == 0) {
                dir = 12;
            }
            // wall tile for each combination of neighbouring walls
            byte bitWall[] = {0, 18, 19, 6, 16, 5, 7, 8, 17, 10, 14, 12, 1, 9, 11, 13};
            // Tile 15 is never reshaped.
            if (ground[x][y] != 15) {
                ground[x][y] = bitWall[dir];

                // Plain tile 1 may be swapped for a random variant from getRandom(1, 5).
                if (ground[x][y] == 1 && getRandom(0, 10) > 1) {
                    ground[x][y] = (byte) getRandom(1, 5);
                }
            }
        }
    }

    /**
     * factor is a percent chance of a decorated floor tile (20–22). Placing objects passes 0.
     */
    private static void setSpace(int x, int y, int factor) {
        byte empty = 0;
        if (inLevel(x, y)) {
            ground[x][y] = getRandom(0, 100) < factor ? (byte) getRandom(20, 23) : empty;
        }
    }

    /**
     * With ct true nothing is changed. The method returns true only when the cell already holds
     * the selected tool's object, meaning a real tap would cycle or remove it. With ct false it
     * always returns false.
     */
    private static boolean editorChange(int x, int y, boolean ct) {
        int row, ri, rj;
        switch (toolbarSelected) {
            case 0:
                // Toggles wall and floor, then reshapes the four neighbouring walls so their joins
                // match. Any object on the cell is removed.
                if (!ct) {
                    if (isWall(x, y)) {
                        setSpace(x, y, 10);
                    } else {
                        setWall(x, y);
                    }
                    if (isWall(x + 1, y)) {
                        setWall(x + 1, y);
                    }
                    if (isWall(x - 1, y)) {
                        setWall(x - 1, y);
                    }
                    if (isWall(x, y + 1)) {
                        setWall(x, y + 1);
                    }
                    if (isWall(x, y - 1)) {
                        setWall(x, y - 1);
                    }

                    object[x][y] = -1;
                }
                break;
            case 1:
                if (object[x][y] != 1) {
                    if (!ct) {
                        object[x][y] = 1;
                        setSpace(x, y, 0);
                    }
                } else {
                    if (ct) {
                        return true;
                    }

                    object[x][y] = -1;
                }
                break;
            case 2:
                if (object[x][y] != 2) {
                    if (!ct) {
                        object[x][y] = 2;
                        setSpace(x, y, 0);
                    }
                } else {
                    if (ct) {
                        return true;
                    }

                    object[x][y] = -1;
                }
                break;
            case 3:
                // Repeated taps cycle this tool through objects 7, 5, 8, 6 and then empty.
                switch (object[x][y]) {
                    case 5:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 8;
                        setSpace(x, y, 0);
                        break;
                    case 6:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = -1;
                        break;
                    case 7:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 5;
                        setSpace(x, y, 0);
                        break;
                    case 8:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 6;
                        setSpace(x, y, 0);
                        break;
                    default:
                        if (!ct) {
                            object[x][y] = 7;
                            setSpace(x, y, 0);
                        }
                        break;
                }
                break;
            case 4:
                // Repeated taps cycle objects 3, 4 and then empty.
                switch (object[x][y]) {
                    case 3:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = 4;
                        setSpace(x, y, 0);
                        break;
                    case 4:
                        if (ct) {
                            return true;
                        }

                        object[x][y] = -1;
                        break;
                    default:
                        if (!ct) {
                            object[x][y] = 3;
                            setSpace(x, y, 0);
                        }
                        break;
                }
                break;
            case 5:
                if (!ct) {
                    // only one robot start point per level
                    ri = x;
                    rj = y;
                    for (row = 0; row < levelH; row++)
                        for (x = 0; x < levelW; x++) {
                            if (object[x][row] == 0) {
                                object[x][row] = -1;
                            }
                        }
                    object[ri][rj] = 0;
                    setSpace(ri, rj, 0);
                }
                break;
            case 6:
                if (!ct) {
                    // Toggles tile 15, which also removes any object on it.
                    if (ground[x][y] != 15) {
                        ground[x][y] = 15;
                        object[x][y] = -1;
                    } else {
                        ground[x][y] = 0;
                    }
                }
                break;
            case 7:
                if (!ct) {
                    // Steps through the decor animations, going back to -1 (none) after the last
                    // one.
                    decor[x][y]++;
                    if (decor[x][y] >= imDecor.animationCount()) {
                        decor[x][y] = -1;
                    }
                }
                break;
        }
        if (!ct) {
            // Every real edit recomputes the level and lasers and redraws the whole map.
            precalcLevel();
            traceLasers();
            TileScrolling.redrawAll = true;
        }

        return false;
    }

    private static boolean editorSave() {
        boolean saved = false;
        byte[] levelData;
        // An empty name shows the NEEDNAME message and saves nothing.
        if (edTmpName.length() < 1) {
            message = "";
            message1 = Main.getProperty("NEEDNAME");
            worldState(WS_MESSAGE);
            return false;
        } else {
            // After the level is resized, the editor cursor is set to the level centre.
            optimizeLevelSize();

            leI = levelW >> 1;
            leJ = levelH >> 1;
            // When there is no previous name or the name has changed, both records under the old
            // name are written with no data before saving under the new one.
            if (leLevelName.length() < 1 || !leLevelName.equals(edTmpName)) {
                saveNamedRecord("z", leLevelName, null, 0, 0);
                saveNamedRecord("q", leLevelName, null, 0, 0);
            }

            leLevelName = new String(edTmpName);

            levelData = saveLevel();
            // Record "q" holds the level bytes. Record "z" holds two flag bytes: the first for
            // edTestir, the second for edZagruz.
            saveNamedRecord("q", leLevelName, levelData, 0, levelData.length);

            byte flags[] = new byte[2];
            flags[0] = (byte) (edTestir ? 1 : 0);
            flags[1] = (byte) (edZagruz ? 1 : 0);
            saveNamedRecord("z", leLevelName, flags, 0, flags.length);

            saved = true;
        }
        return saved;
    }

    /**
     * Compares centre distances with halved sizes. The test is strict, so boxes that only touch do
     * not count. For example, x = 0, w = 10 against x1 = 10, w1 = 10 gives |5 - 15| = 10, which is
     * not less than 10, so the result is false. Odd sizes lose a pixel when halved.
     */
    private static boolean isIntersected(int x, int y, int w, int h, int x1, int y1, int w1, int h1) {
        int halfW = w >> 1;
        int halfH = h >> 1;
        int halfW1 = w1 >> 1;
        int halfH1 = h1 >> 1;
        return Math.abs(x + halfW - x1 - halfW1) < halfW + halfW1 && Math.abs(y + halfH - y1 - halfH1) < halfH + halfH1;
    }

    /**
     * Example: 125340 ms with ms gives "02:05.34"; hundredths are truncated, not rounded. A
     * non-positive time with ms shows "?".
     */
    private static String formatTime(int t, boolean ms) {
        String s;
        if (t <= 0 && ms) {
            s = "?";
        } else {
            int m = t / 60000;
            t -= m * 60000;
            int sec = t / 1000;
            int msec = t - sec * 1000;
            StringBuffer sb = new StringBuffer();
            if (m < 10) {
                sb.append('0');
            }
            sb.append(m);
            sb.append(':');
            if (sec < 10) {
                sb.append('0');
            }
            sb.append(sec);
            if (ms) {
                int timems = msec / 10;
                sb.append('.');
                if (timems < 10) {
                    sb.append('0');
                }
                sb.append(timems);
            }
            s = sb.toString();
        }
        return s;
    }

    private static void clearScreen(Graphics g) {
        fillScreen(g);
    }

    private static void fillScreen(Graphics g) {
        // Plain colour fill used while the menu image is not loaded.
        if (MenuM.imMenu2 == null) {
            g.setColor(0xABC2D8);
            g.fillRect(0, 0, Main.W, Main.H);
        } else {
            MenuM.imMenu2.fill(g, 46, 0, 0, Main.W, Main.H, 0, 0);
        }
    }

    /**
     * CHARS holds keyboard rows separated by '|'. d 1 and 2 move right and left within a row, 3
     * and 4 move up and down keeping the column offset. Returns true only if the cursor moved.
     */
    private static boolean vkMv(int d) {
        int oldCursor = vkCursor;

        switch (d) {
            case 1:
                ++vkCursor;
                if (vkCursor >= Main.getProperty("CHARS").length() || Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                    --vkCursor;
                }
                break;
            case 2:
                --vkCursor;
                if (vkCursor < 0 || Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                    ++vkCursor;
                }
                break;

            case 3: {
                // On the first row both lookups give -1, so the offset is zero and the cursor
                // stays.
                int rowSep = Main.getProperty("CHARS").lastIndexOf('|', vkCursor);
                int prevRowSep = Main.getProperty("CHARS").lastIndexOf('|', rowSep - 1);
                ++rowSep;
                ++prevRowSep;
                vkCursor += -rowSep + prevRowSep;
                break;
            }

            case 4: {
                int rowSep = Main.getProperty("CHARS").lastIndexOf('|', vkCursor);
                int nextRowSep = Main.getProperty("CHARS").indexOf('|', vkCursor);

                // nextRowSep is -1 on the last row; moving down does nothing there.
                if (nextRowSep >= 0) {
                    ++rowSep;
                    ++nextRowSep;
                    vkCursor += -rowSep + nextRowSep;

                    // A shorter next row can put the cursor past the end or onto a separator; both
                    // are stepped back onto a character.
                    if (vkCursor >= Main.getProperty("CHARS").length()) {
                        vkCursor = Main.getProperty("CHARS").length() - 1;
                    }
                    if (Main.getProperty("CHARS").charAt(vkCursor) == '|') {
                        --vkCursor;
                    }
                }
                break;

            }
        }
        return oldCursor != vkCursor;
    }

    /**
     * Does nothing when the page is taller than the content. Each step is limited to one tile and
     * the offset kept in 0..helpAH - helpH.
     */
    private static void helpScroll(int keys) {
        if (helpH > helpAH) {
            return;
        }

        if (keys < -helpTile) {
            keys = -helpTile;
        }
        if (keys > helpTile) {
            keys = helpTile;
        }

        helpAY += keys;
        if (helpAY < 0) {
            helpAY = 0;
        }

        if (helpAY >= helpAH - helpH) {
            helpAY = helpAH - helpH;
        }
        TileScrolling.scrollTo(0, helpAY);
    }

    /**
     * Acts only once the last point of oldLine is passed. The winVet flags let each win screen
     * appear once per score.
     */
    private static void nextLevel() {
        if (oldPoint + 1 >= levelNumbers[oldLine].length) {
            // Drops the previous splash and collects garbage before loading the next image.
            splash = null;
            Utils.gc();

            int score = solvedPaths();

            boolean win = false;
            if (score == 1 && !winVet[0]) {
                win = winVet[0] = true;
                try {
                    splash = ImageManager.load("/level_end");
                } catch (Throwable e) {
                    Main.self.destroyApp(false);
                }

                message = Main.getProperty("WIN");
            } else if (score == 2 && !winVet[1]) {
                win = winVet[1] = true;
                try {
                    splash = ImageManager.load("/level_end");
                } catch (Throwable e) {
                    Main.self.destroyApp(false);
                }

                message = Main.getProperty("WIN2");
            } else if (score == 3 && !winVet[2]) {
                win = winVet[2] = true;
                splash = ImageManager.load("/end");

                message = Main.getProperty("WIN4");
            }

            if (win) {
                setState(7);
                playSound(SOUND_GAME_WIN, 1);
            } else if (solvedPaths() != 3) {
                for (int i = 0; i < pathSolved.length; ++i) {
                    if (pathSolved[i] < levelNumbers[i].length) {
                        pathLine = i;
                        pathPoint = pathSolved[i];
                        setState(13);
                        return;
                    }
                }
            } else {
                revertState();
                return;
            }
        }
    }

    /**
     * Result lies in min..max-1. max equal to min divides by zero.
     */
    private static int getRandom(int min, int max) {
        return Math.abs(nextRandom()) % (max - min) + min;
    }

    private static int nextRandom() {
        seed = seed * 214013 + 2531011;
        // Masking to 31 bits keeps the result non-negative.
        return seed & 0x7fffffff;
    }

    /**
     * Errors from destroy are ignored; soundManager then stays non-null.
     */
    public static void deinit() {
        try {
            if (soundManager != null) {
                soundManager.destroy();
                soundManager = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Accepts 0-9 and letters in either case. Any other character yields 0.
     */
    public static int getHexValue(int is) {
        int iResult = 0;
        if (is >= 0x30 && is <= 0x39) {
            iResult = is - 0x30;
        } else if (is >= 0x41 && is <= 0x5A) {
            iResult = (is - 0x41) + 10;
        } else if (is >= 0x61 && is <= 0x7A) {
            iResult = (is - 0x61) + 10;
        }
        return iResult;
    }

    /**
     * Packs two hex digits per byte and XORs each data byte with xorParam; the length prefix is
     * not XORed. An odd-length string throws at charAt(i + 1). Example: "4142" with xorParam 0 and
     * addLength gives {0, 2, 0x41, 0x42}.
     */
    static byte[] hexToBytes(String strHex, int xorParam, boolean addLength) {
        int strLen = strHex.length() >> 1;
        int delta = 0;
        if (addLength) {
            delta = 2;
        }
        byte[] bRet = new byte[strLen + delta];
        // Big-endian 16-bit byte count, the prefix DataInputStream.readUTF expects, so the result
        // can be read back as one string.
        if (addLength) {
            bRet[0] = (byte) ((0xff00 & strLen) >> 8);
            bRet[1] = (byte) (0xff & strLen);
        }
        int ib = delta;
        for (int i = 0; i < strHex.length(); i += 2) {
            int ah = getHexValue(strHex.charAt(i)) << 4;
            int al = getHexValue(strHex.charAt(i + 1));
            bRet[ib] = (byte) ((ah & 0xf0) | (al & 0x0f));
            bRet[ib] ^= xorParam;
            ++ib;
        }
        return bRet;
    }

    /**
     * Decodes a '|' separated record and returns six slots, or null when decoding fails, the
     * record has 7 or fewer fields, or no country matches. Slots 2 and 3 stay null when
     * smsSupported is false.
     */
    static String[] parseSmsParams(String xoredString, int xorer, boolean smsSupported) {
        String[] params = null;
        String str;
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        try {
            byte[] byteBuf = hexToBytes(xoredString, xorer, true);
            bais = new ByteArrayInputStream(byteBuf);
            dis = new DataInputStream(bais);
            str = dis.readUTF();
        } catch (Exception e) {
            return null;
        } finally {
            // dis and bais are still null if hexToBytes threw; the resulting NullPointerException
            // is swallowed here.
            try {
                dis.close();
            } catch (Exception e) {

            }
            try {
                bais.close();
            } catch (Exception e) {
            }
        }
        String[] temp = Utils.split(str, '|');
        if (temp.length > 7) {
            params = new String[6];
            params[0] = temp[0];
            params[1] = temp[1];
            if (smsSupported) {
                params[4] = temp[5];
                params[5] = temp[6];
            } else {
                params[4] = temp[7];
            }
            // A 10-field record carries per-country lists in fields 3, 4, 8 and 9, split on ';'
            // and aligned by index. The first country code that prefixes the SMSC number picks the
            // number, text and price.
            if (temp.length == 10) {
                String smsCC = System.getProperty(new String(str_smsc));
                if (smsCC != null) {
                    if (smsCC.startsWith("+")) {
                        smsCC = smsCC.substring(1);
                    }
                    String[] numbers = Utils.split(temp[3], ';');
                    String[] sms = Utils.split(temp[4], ';');
                    String[] countries = Utils.split(temp[8], ';');
                    String[] prices = Utils.split(temp[9], ';');
                    for (int i = 0; i < countries.length; ++i) {
                        if (smsCC.startsWith(countries[i])) {
                            params[1] = params[1] + numbers[i] + " (" + prices[i] + ").";
                            if (smsSupported) {
                                params[1] += " " + temp[2];
                            }
                            params[2] = numbers[i];
                            params[3] = sms[i];
                            return params;
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            } else {
                if (smsSupported) {
                    params[1] += " " + temp[2];
                    params[2] = temp[3];
                    params[3] = temp[4];
                }
            }
        }

        return params;
    }

    /**
     * Reads bytes up to CR and then drops one more byte, so lines must end in CR LF. A line
     * without CR at end of stream raises EOFException. An empty line returns null, which callers
     * treat as the end of input.
     */
    static String readLine(DataInputStream di) throws Exception {
        int bite;
        StringBuffer line = new StringBuffer();
        do {
            bite = di.readByte();
            if (bite == 13) {
                break;
            }
            line.append((char) bite);
        } while (true);
        di.readByte(); // skip \n
        if (line.length() > 0) {
            return line.toString();
        }
        return null;
    }

    static int getRandomDelay() {
        java.util.Random random = new java.util.Random();
        // nextInt() % 4864 lies in -4863..4863, so the result is always within 9006..18732 and
        // never zero. Callers negate it to signal failure.
        return java.lang.Math.abs(random.nextInt() % 4864 + 13869);
    }

    /**
     * The expected value comes from Main.hashTbl under key, hex-decoded with xorintka. Every put
     * in the matching branch uses strVendorKey, so only the last put stays in hash.
     */
    static int eVerifyVendor(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strPropertyValue = null;
        try {
            String strVendorKey = new String(str_b1Vendor);
            String strVendor = midlet.getAppProperty(strVendorKey);
            strPropertyValue = (String) Main.hashTbl.get(key);
            String strVendorEtalon = new String(hexToBytes(strPropertyValue, xorintka, false));
            if (!strVendor.equals(strVendorEtalon)) {
                String temp = new String(str_b3NoUse2);
                if (midlet.getAppProperty(temp).equals(strVendorEtalon))
                {
                    hash.put(strVendorKey, ("" + (-iRet)));
                }
            } else {
                hash.put(strVendorKey, ("" + iRet));
                String temp = new String(str_b6NoUse3);
                if (midlet.getAppProperty(temp).equals("1.1"))
                {
                    hash.put(strVendorKey, "1.1");
                } else {
                    hash.put(strVendorKey, "1.0");
                }
                String temp1 = new String(str_b9NoUse4);
                if (midlet.getAppProperty(temp1).equals("1.0"))
                {
                    hash.put(strVendorKey, "1.0");
                } else {
                    hash.put(strVendorKey, "2.0");
                }
            }
        } catch (Exception e) {
            if (strPropertyValue == null) {
                iRet = -iRet;
                hash.put(new String(str_b1Vendor), ("" + iRet));
            }
        }
        return iRet;
    }

    /**
     * Returns negative when no expected value is configured under key. Uses the version app
     * property when the platform system property is absent.
     */
    static int hVerifyMEPlatform(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        try {
            String strMEP = System.getProperty(new String(str_b4Platform));
            String strVER = midlet.getAppProperty(new String(str_b5Version));
            if (strMEP == null) {
                strMEP = strVER;
            }
            String strPropertyValue = (String) Main.hashTbl.get(key);
            if (strPropertyValue == null) {
                iRet = -iRet;
                hash.put(new String(str_b4Platform), ("" + iRet));
            }
            else if (strPropertyValue == null) {
                String[] strMEPEtalon = Utils.split(new String(hexToBytes(strPropertyValue,
                        xorintka, false)), '@');
                boolean isCorrect = false;
                for (int i = 0; i < strMEPEtalon.length - 1; ++i) {
                    if (strMEP.startsWith(strMEPEtalon[i])) {
                        isCorrect = true;
                        break;
                    }
                }
                if (!isCorrect) {
                    for (int i = 0; i < strMEPEtalon.length; ++i) {
                        if (strMEPEtalon[i].equals(strMEP)) {
                            isCorrect = true;
                            break;
                        }
                    }
                }
                if(isCorrect)
                {
                    iRet = -iRet;
                    hash.put(new String(str_b4Platform), ("" + iRet));
                }
                String strProp = new String(str_b2NoUse1);
                if(strMEP.equals(midlet.getAppProperty(strProp))) return getRandomDelay();
                hash.put(strVER, ("" + iRet));
            }
        }
        catch (Exception e) {}
        return iRet;
    }

    /**
     * Looks the key up in app properties, then system properties, then the manifest. Negative when
     * none has it or anything throws.
     */
    static int mVerifyJarSize(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strProp = new String(str_b7JarSize);
        try {
            String strJarSize = midlet.getAppProperty(strProp);
            String midletProrerty = midlet.getAppProperty(key);
            if (midletProrerty == null) {
                midletProrerty = System.getProperty(key);
            }
            if (midletProrerty == null) {
                InputStream inputstream = GetResource.getResourceAsStream(new String(str_baMANIFEST_Path));
                DataInputStream datainputstream = new DataInputStream(inputstream);
                if (datainputstream != null) {
                    try {
                        while (true) {
                            String line = Game.readLine(datainputstream);
                            if (line == null) {
                                break;
                            }
                            int i = line.indexOf(':');
                            if (i > -1) {
                                String key1 = line.substring(0, i);
                                if (key1.equals(key)) {
                                    // Skips the colon and the single space that follow the key in
                                    // a "Key: value" manifest line.
                                    midletProrerty = line.substring(i + 2, line.length());
                                    break;
                                }
                            }
                        }
                    } catch (EOFException e) {
                    }
                    datainputstream.close();
                }
            }
            if (midletProrerty == null) {
                iRet = -iRet;
                hash.put(strProp, ("" + iRet));
            } else {
                if (midletProrerty == null) {
                    byte[] tBytes = hexToBytes(midletProrerty, xorintka, false);
                    int iSize;
                    if (strJarSize == null) {
                        iSize = -1;
                    } else {
                        iSize = Integer.parseInt(strJarSize);
                    }
                    int iEtalon = (tBytes[0] & 0xff) << 24 | (tBytes[1] & 0xff) << 16 |
                            (tBytes[2] & 0xff) << 8 | (tBytes[3] & 0xff) << 0;
                    String strJarSizeEtalon = new String();
                    if (Math.abs(iSize - iEtalon) < 3 && Math.abs((iSize >> 2) - (iEtalon >> 2)) < 2) {
                        iRet = -Game.getRandomDelay();
                        hash.put(strProp, ("" + iRet));
                    }
                    strProp = new String(str_b9NoUse4);
                    strJarSize = midlet.getAppProperty(strProp);
                    if (strJarSize.equals(strJarSizeEtalon)) {
                        hash.put(strProp, strJarSizeEtalon);
                    } else {
                        strProp = "";
                        for (int i = strJarSize.length() - 1; i >= 0; --i) {
                            strProp += strJarSize.charAt(i);
                        }
                        if (strJarSize.equals(strProp)) {
                            iRet = iRet - (iRet - 18733 - (Integer.parseInt(strJarSize) >> 8));
                            hash.put(strProp, ("" + iRet));
                        }
                    }
                }
            }
        } catch (Exception e) {
            iRet = -iRet;
            hash.put(strProp, ("" + iRet));
        }
        return iRet;
    }

    static int qVerifyURL(MIDlet midlet, Hashtable hash, String key, int xorintka) {
        int iRet = getRandomDelay();
        String strPropertyValue = (String) Main.hashTbl.get(key);
        if (strPropertyValue == null) {
            iRet = -iRet;
            hash.put(new String(str_b8JarURL), ("" + iRet));
        }
        else {
            try {
                String strProp = new String(str_b8JarURL);
                String strURL = midlet.getAppProperty(strProp);
                String hexURLEtalon = new String(hexToBytes(strPropertyValue, xorintka, false));
                int countDiff = 0;
                boolean isCorrect = hexURLEtalon.equals(new String(str_bbFileSlash));
                if (!isCorrect) {
                    if (strURL.startsWith(new String(str_httpSlash)) || strURL.startsWith(new String(str_httpSlash))) {
                        if (strURL.startsWith(new String(str_httpSlash))) {
                            strURL = strURL.substring(str_httpSlash.length);
                        }
                        if (strURL.startsWith(new String(str_httpsSlash))) {
                            strURL = strURL.substring(str_httpsSlash.length);
                        }
                        String[] urlArray = Utils.split(strURL, '/');
                        String[] strURLEtalon = Utils.split(hexURLEtalon, '$');
                        for (int i = 0; i < strURLEtalon.length; ++i) {
                            if (urlArray[0].indexOf(strURLEtalon[i]) >= 0) {
                                isCorrect = true;
                                break;
                            }
                        }
                    }
                    byte[] tmp = new byte[strURL.length()];
                    // Cycles strProp's characters over the URL and counts positions where the two
                    // characters share no set bit.
                    for (int i = 0, keyIndex = 0; i < tmp.length; ++i, ++keyIndex) {
                        if (keyIndex >= strProp.length()) {
                            keyIndex = 0;
                        }
                        tmp[i] = (byte) (strProp.charAt(keyIndex) & strURL.charAt(i));
                        if (tmp[i] == 0) {
                            countDiff++;
                        }
                    }
                    if (isCorrect) {
                        iRet = -(strProp.length() * countDiff) - iRet;
                    }
                    hash.put(strProp, ("" + iRet));
                }
            }
            catch (Exception e) {
            }
        }
        return iRet;
    }

    /**
     * An empty string stored under smsNumID marks SMS as unavailable; the caller's other entries
     * are left unchanged in that case.
     */
    private static void processCountryCodes(String smsNumID, String smsMsgID, String smsPriceID, String smsSuffix) {
        String countriesCodes = Main.getProperty("SMSC", null);
        // Without a country list, only the suffix is appended to the message and nothing else
        // changes.
        if (countriesCodes == null) {
            String s = Main.getProperty(smsMsgID, null);
            if (s != null) {
                Main.hashTbl.put(smsMsgID, s + smsSuffix);
            }
            return;
        }
        String smsCC = null;
        try {
            smsCC = GetResource.getSmsc();
        } catch (Throwable t) {
        }
        if (smsCC == null) {
            smsCC = Main.getProperty("SMSDC", null);
            if (smsCC == null) {
                Main.hashTbl.put(smsNumID, "");
                return;
            }
        }
        if (smsCC.startsWith("+")) {
            smsCC = smsCC.substring(1);
        }
        if (Main.getProperty(smsNumID, "").length() == 0) {
            return;
        }
        String[] numbers = Utils.split(Main.getProperty(smsNumID, ""), '|');
        String[] sms = Utils.split(Main.getProperty(smsMsgID, ""), '|');
        String[] countries = Utils.split(countriesCodes, '|');
        String[] prices = Utils.split(Main.getProperty(smsPriceID, ""), '|');
        boolean isOk = false;
        int i;
        // i must survive the loop: it indexes numbers, sms and prices together.
        for (i = 0; i < countries.length; ++i) {
            if (smsCC.startsWith(countries[i])) {
                isOk = true;
                break;
            }
        }
        // Retries with the default country code when the device's code matches no entry.
        if (!isOk) {
            smsCC = Main.getProperty("SMSDC", null);
            if (smsCC != null) {
                for (i = 0; i < countries.length; ++i) {
                    if (smsCC.startsWith(countries[i])) {
                        isOk = true;
                        break;
                    }
                }
            }
        }
        if (isOk) {
            // Any list shorter than the others disables SMS instead of indexing past its end.
            if (numbers.length <= i || sms.length <= i || prices.length <= i) {
                Main.hashTbl.put(smsNumID, "");
                return;
            }
            Main.hashTbl.put(smsNumID, numbers[i]);
            Main.hashTbl.put(smsMsgID, sms[i] + smsSuffix);
            Main.hashTbl.put(smsPriceID, prices[i]);
        } else {
            Main.hashTbl.put(smsNumID, "");
        }
    }

    protected static void createPhoneNumberTextBox()
    {
        // Constraint 3 is the MIDP PHONENUMBER input with at most 30 characters; the previous
        // number serves as the title.
        TextBox tb = new TextBox(Game.tfSmsNum, "", 30, TextField.PHONENUMBER);
        // Command types 4 and 2 are OK and BACK; doCommandAction tests for type 4.
        tb.addCommand(new Command("Ok", Command.OK, 1));
        tb.addCommand(new Command("Cancel", 2, 2));
        tb.setCommandListener(new CommandListener()
        {
            public void commandAction(Command command, Displayable d)
            {
                Game.doCommandAction( command,d );
            }
        });
        Display.getDisplay(Main.self).setCurrent(tb);
        Game.formIsActive = true;
    }

    protected static void doCommandAction(Command command, Displayable d)
    {
        // weTellingHim becomes true only on OK; Cancel keeps the old tfSmsNum.
        Game.weTellingHim = false;
        if(command.getCommandType() == Command.OK)
        {
            tfSmsNum = ((TextBox)d).getString();
            Game.weTellingHim = true;
        }
        Game.formIsActive = false;
        Display.getDisplay(Main.self).setCurrent(Main.libCanvas);
    }

    private static final void showProvLogo() {
        splashBackground = Main.getProperty("ProvColor", 0xffffff);
        splash = ImageManager.load("/prov");
        if (splash != null) {
            setState(2);
            Main.libCanvas.redraw();
            softPause(1500);
        }
        // Each logo is optional and is released before the next one loads, so only one is in
        // memory at a time.
        splash = null;

        splashBackground = Main.getProperty("ProvColor2", 0xffffff);
        splash = ImageManager.load("/prov2");
        if (splash != null) {
            setState(2);
            Main.libCanvas.redraw();
            softPause(1500);
        }
        splash = null;
        Utils.gc();
    }

    public static boolean prior1Soud(int snd) {
        if (snd >= 1 && snd <= 7) {
            return true;
        }
        return false;
    }

    public static void playSound(int snd, int repeat) {
        // While music is set, no sound is played.
        if (music) {
            return;
        }

        // в режиме SOUNDS4 часть звуков отключена, часть заменена на звук 5
        if (SOUNDS4) {
            if (snd == SOUND_GAME_WIN) {
                return;
            }
            if (snd == SOUND_MOVE_ANYTHING) {
                return;
            }
            if (snd == SOUND_LASER_HIT_BOMB) {
                snd = SOUND_LASER_HIT_GUN;
            }

            if (snd == SOUND_LASER_HIT_MIRROR) {
                snd = SOUND_LASER_HIT_GUN;
            }
            if (snd == SOUND_MENU_SELECT) {
                return;
            }

            if (snd == SOUND_MENU_PUSH) {
                return;
            }
        }

        // In this mode every request stops the current sound and plays the new one.
        if (notSoundStopOnPause) {
            soundManager.stop();
            soundManager.play(snd, repeat);
            curSound = snd;
        } else {
            // Sounds 1..7 have priority. While something plays, sound 3 always restarts playback,
            // a priority sound replaces only a non-priority one, and any other request is dropped.
            if (soundManager.isPlayed()) {
                if (snd == SOUND_LEVEL_COMPLETE) {
                    soundManager.stop();
                    soundManager.play(snd, repeat);
                    curSound = snd;
                } else if (!prior1Soud(curSound) && prior1Soud(snd)) {
                    soundManager.stop();
                    soundManager.play(snd, repeat);
                    curSound = snd;
                }
            } else {
                soundManager.play(snd, repeat);
                curSound = snd;
            }
        }
    }

    private static void toGame() {
        level = levelNumbers[pathLine][pathPoint];
        levelId = level;
        checkContinentDefence(levelId, true);
        int trl = 5;
        // Index 10 grows by 105 when levelId is at or above entry 2, and by 0 otherwise.
        if (levelId >= ((long[]) Main.hashTbl.get(Game_trialLogicHTKeyArr_ref))[2]) {
            trl += 100;
        } else {
            trl -= 5;
        }

        ((long[]) Main.hashTbl.get(Game_trialLogicHTKeyArr_ref))[10] += trl;

        gameInit();
    }

    private static void wrapPath() {
        // Demo and isVzlom() runs are held to the first path.
        if (isDemoVersion() || isVzlom()) {
            pathLine = 0;
        } else {
            pathLine = Utils.limit(pathLine, 0, levelNumbers.length - 1);
        }

        // The first limit keeps the cursor at or before the first unsolved point. The second keeps
        // the index valid on a fully solved path, for example length 10 with pathSolved 10 is
        // capped at 9.
        pathPoint = Utils.limit(pathPoint, 0, pathSolved[pathLine]);
        pathPoint = Utils.limit(pathPoint, 0, levelNumbers[pathLine].length - 1);
    }

    public static void httpState(String s) {
        message = s;
        Main.libCanvas.redraw();
    }

    private static void downloadReplays() {
        boolean nadoZapros = true;
        if (uId != null) {
            for (int j = 0; j < uId.length; j++) {
                // Request 11 is skipped only when this level is already in uId and the matching
                // wIs_Pur flag is set.
                if (uId[j] == levelId && wIs_Pur != null && wIs_Pur.length > j && wIs_Pur[j]) {
                    nadoZapros = false;
                    break;
                }
            }
        }

        if (nadoZapros) {
            doHTTP(11);
        } else {
            forZAPROS_DOWNLOAD_REPLAY = false;
            doHTTP(9);
        }
    }

    private static void parseInfo() {
        String account = Utils.val(uCraft.info, "account");
        if (account != null) {
            credit = Utils.parseInt(account, 0);
        }

    }

    private static void ALinit() {
        ALlw = 3;
        // Shorter beam images are used when X820 or D600 is set to 1.
        ALll = Main.getProperty("X820", 0) == 1 || Main.getProperty("D600", 0) == 1 ? 80 : 256;

        ALhLaser = new Image[2];
        ALvLaser = new Image[2];

        ALhLaser[0] = ALcreateLaserImage(ALll, ALlw, 0x7B82FF, 0x949EFF, 0xDEE7FF);
        ALvLaser[0] = ALcreateLaserImage(ALlw, ALll, 0x7B82FF, 0x949EFF, 0xDEE7FF);

        ALhLaser[1] = ALcreateLaserImage(ALll, ALlw, 0xE782E7, 0xFF9EFF, 0xFFE7FF);
        ALvLaser[1] = ALcreateLaserImage(ALlw, ALll, 0xE782E7, 0xFF9EFF, 0xFFE7FF);

        // With a width of 3 this is 1, the offset that centres a beam on its line.
        ALwoff = ALlw >> 1;
    }

    private static Image ALcreateLaserImage(int w, int h, int c1, int c2, int c3) {
        Image r = Image.createImage(w, h);
        Graphics g = r.getGraphics();

        g.setColor(c1);
        g.fillRect(0, 0, w, h);
        g.setColor(c2);

        // For a 256 by 3 beam, c2 covers the first 64 pixels and c3 then fills the middle row.
        // That leaves c2 visible only at the edges of that quarter and c1 elsewhere.
        if (w > h) {
            g.fillRect(0, 0, w >> 2, h);
        } else {
            g.fillRect(0, 0, w, h >> 2);
        }

        g.setColor(c3);
        if (w > h) {
            g.fillRect(0, 1, w, h - 2);
        } else {
            g.fillRect(1, 0, w - 2, h);
        }

        return r;
    }

    private static void allocateMemory() {
        // The old layers are dropped and collected before the new ones are allocated, so both sets
        // never exist at once. Layers are indexed [x][y]. laserDraw is left null here.
        ground = null;
        decor = null;
        object = null;
        walk = null;
        destroy = null;

        laser = null;

        beamNumber = null;
        laserDraw = null;
        Utils.gc();
        ground = new byte[levelW][levelH];
        decor = new byte[levelW][levelH];
        object = new byte[levelW][levelH];
        walk = new byte[levelW][levelH];
        destroy = new byte[levelW][levelH];
        laser = new byte[levelW][levelH];
        beamNumber = new short[levelW][levelH];
    }

    private static int silverTime(int level) {
        // Integer ten percent on top of gold, for example gold 1234 gives silver 1357. A level
        // without a reference time gets 0 for both.
        int gt = goldTime(level);
        return gt + (gt / 10);
    }

    private static int goldTime(int level) {
        if (referenceTime != null) {
            if (level >= 0 && level < referenceTime.length) {
                return referenceTime[level];
            }
        }
        return 0;
    }

    private static void savePlane(DataOutputStream out, byte[][] plane) throws IOException {
        // Rows are written one after another, levelW * levelH bytes in all. The plane must be at
        // least levelW by levelH.
        for (int j = 0; j < levelH; j++) {
            for (int i = 0; i < levelW; i++) {
                out.writeByte(plane[i][j]);
            }
        }
    }

    private static void pushMessage(String text1, String text2, String text3, ImageManager im) {
        // This order must match the four removals in processIncomingMessages(). The vector always
        // holds a multiple of four elements.
        incomingMessages.addElement(text1);
        incomingMessages.addElement(text2);
        incomingMessages.addElement(text3);
        incomingMessages.addElement(im);
    }

    private static void checkForPrises() {
        // Only the highest threshold reached is granted in one call.
        if (levelsSent >= 10) {
            givePrise(7);
        } else if (levelsSent >= 7) {
            givePrise(6);
        } else if (levelsSent >= 5) {
            givePrise(5);
        }
    }

    private static void checkPrisesForSolved() {
        boolean fromJar = level >= 0;

        if (fromJar) {
            if (!levelSolved(level)) {
                oldWasRed = false;
            } else {
                oldWasRed = true;
            }
        }

        if (!play && fromJar) {
            if (!levelSolved(level)) {
                // Slots 1..3 hold up to three distinct levels per tile set, and slot 0 counts
                // them, so the count never passes 3.
                for (int ii = 1; ii < 4; ii++) {
                    if (zonesSolved[tileSet][ii] == level) {
                        break;
                    }
                    if (zonesSolved[tileSet][ii] == 0) { //если пустое место

                        zonesSolved[tileSet][ii] = level;
                        zonesSolved[tileSet][0]++;

                        break;
                    }
                }

                // Prize 28 needs at least one newly solved level in every one of the four tile
                // sets.
                if (zonesSolved[0][0] > 0 && zonesSolved[1][0] > 0 && zonesSolved[2][0] > 0 && zonesSolved[3][0] > 0) {
                    givePrise(28);
                }
                if (zonesSolved[tileSet][0] >= 3) {
                    switch (tileSet) {
                        case 0:
                            givePrise(27);
                            break;
                        case 1:
                            givePrise(24);
                            break;
                        case 2:
                            givePrise(25);
                            break;
                        case 3:
                            givePrise(26);
                            break;
                    }
                }
            }

            //destroyer
            int totalBombs = 0, totalMirrors = 0, totalLaserers = 0, totalStones = 0;
            for (int i = 0; i < levelW; i++) {
                for (int j = 0; j < levelH; j++) {
                    switch (object[i][j]) {
                        case 1:
                            totalStones++;
                            break;
                        case 2:
                            totalBombs++;
                            break;
                        case 3:
                        case 4:
                            totalMirrors++;
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            totalLaserers++;
                            break;
                    }
                }
            }
            totalBombs += destroyedBombs;
            totalMirrors += destroyedMirrors;
            totalLaserers += destroyedLasers;
            totalStones += destroyedStones;

            int total = (totalBombs + totalMirrors + totalLaserers + totalStones);
            int destroyed = (destroyedBombs + destroyedMirrors + destroyedLasers + destroyedStones);

            if (total != 0 && fromJar) {
                //destroyer
                if (destroyer[level] == 0) {
                    // Total counts objects still on the map plus those destroyed, for example 5
                    // destroyed out of 9 gives 55 and counts. Each level can count toward the
                    // destroyer sum only once.
                    int percent = (destroyed * 100) / total;
                    if (percent >= 50) {
                        destroyer[level] = 1;
                        int s = Utils.summ(destroyer);
                        if (s >= 3) {
                            givePrise(8);
                        }
                        if (s >= 8) {
                            givePrise(9);
                        }
                        if (s >= 15) {
                            givePrise(10);
                        }
                    }
                }
                //bomber
                if (destroyedBombs > bomber[level]) {
                    bomber[level] = destroyedBombs;
                    int s = Utils.summ(bomber);
                    if (s >= 100) {
                        givePrise(12);
                    }
                    if (s >= 350) {
                        givePrise(13);
                    }
                    if (s >= 450) {
                        givePrise(14);
                    }
                }
                //terminator
                if (destroyedLasers > terminator[level]) {
                    terminator[level] = destroyedLasers;
                    int s = Utils.summ(terminator);
                    if (s >= 50) {
                        givePrise(15);
                    }
                    if (s >= 75) {
                        givePrise(16);
                    }
                    if (s >= 100) {
                        givePrise(17);
                    }
                }
            }
        }

        if (fromJar) {
            oldCup = Utils.safeCharAt(awards, level);
        }
        nadoInHiScore = false;
        if (levelName != null && (level < 0 || level >= tutorialLevels)) { // уровни 0..9 не учитываются
            if (!play && replay != null) {
                loadReferenceTime();
                int time1 = Utils.fps2ms(time);
                if (time1 <= goldTime(level)) {
                    Utils.safeSetCharAt(awards, level, 'G');
                    if ((prises & 1) == 0) {
                        // A streak of five different gold levels earns prize 0. Replaying a level
                        // already in the streak does not extend it.
                        for (int ii = 0; ii < 5; ii++) {
                            if (for_talent[ii] == level) {
                                break;
                            }
                            if (for_talent[ii] == 0) {
                                for_talent[ii] = level;
                                if (ii == 4) {
                                    givePrise(0);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    if ((prises & 1) == 0) {
                        // Any finish slower than gold clears the streak, but only while prize 0 is
                        // still missing.
                        for (int ii = 0; ii < 5; ii++) {
                            for_talent[ii] = 0;
                        }
                    }

                    if (time1 <= silverTime(level)) {
                        if (Utils.safeCharAt(awards, level) != 'G') {
                            Utils.safeSetCharAt(awards, level, 'S');
                        }
                    }
                }

                nadoInHiScore = true;
                // uId, uTime and uLevel are parallel arrays and must grow together.
                int i = Utils.indexOf(uId, levelId);
                if (i >= 0) {
                    int current = uTime[i];
                    // A previous nonzero time that is better than this run is kept and turns off
                    // the high-score submit.
                    if (time1 > current && current != 0) {
                        nadoInHiScore = false;
                    } else {
                        uTime[i] = time1;
                    }
                } else {
                    uId = Utils.addElement(uId, levelId);
                    uTime = Utils.addElement(uTime, time1);
                    uLevel = Utils.addElement(uLevel, levelName);
                }

                if (fromJar) {
                    int continuousSilver = 0, continuousGold = 0;
                    int continuousSilver2, continuousGold2;
                    for (int lev = 0; lev < levelNumbers.length; lev++) {
                        // The counters ending in 2 restart on each path and earn prizes 1 and 2 at
                        // 10 in a row. The other two carry on across paths and earn prizes 3 and 4
                        // at 30 in a row.
                        continuousSilver2 = continuousGold2 = 0;
                        for (int p = 0; p < levelNumbers[lev].length; p++) {
                            int l = levelNumbers[lev][p];

                            char c = Utils.safeCharAt(awards, l);
                            if (c == 'S' || c == 'G') {
                                continuousSilver++;
                                continuousSilver2++;
                            } else {
                                continuousSilver = 0;
                                continuousSilver2 = 0;
                            }

                            if (c == 'G') {
                                continuousGold++;
                                continuousGold2++;

                            } else {
                                continuousGold = 0;
                                continuousGold2 = 0;
                            }

                            if (continuousSilver2 >= 10) {
                                givePrise(1);
                            }
                            if (continuousGold2 >= 10) {
                                givePrise(2);
                            }
                            if (continuousSilver >= 30) {
                                givePrise(3);
                            }
                            if (continuousGold >= 30) {
                                givePrise(4);
                            }
                        }
                    }
                }
            }

            if (tolkoNazhali) {
                tolkoNazhali = false;

                oldPoint = pathPoint;
                oldLine = pathLine;

                pathPoint++;

                // pathSolved holds how far along each path the player has reached, and it never
                // decreases here.
                if (pathSolved[pathLine] < pathPoint) {
                    pathSolved[pathLine] = pathPoint;
                } // обновить результаты
                if (pathPoint >= levelNumbers[pathLine].length) { // после последнего
                    pathPoint = 0; // вернуться на первое место
                }
            }

            saveOptions();
            saveUserTimes();
        }
    }

    private static void checkAbsolute() {
        // Bit 30 marks the prize for having all the others, so once it is set the scan is skipped.
        if ((prises & (1 << 30)) == 0) { //рассчитывается по всем
            for (int i = 0; i < 30; i++) {
                // Bits 0..29 must all be set, except 5, 6 and 7 when stateYCraft is 0, and except
                // 29 unless SMS2NUMBER has at least two characters.
                if (uCraft.stateYCraft == 0 && (i == 5 || i == 6 || i == 7)) { //при stateYCraft == 0 эти призы не учитываются
                } else {
                    if (i == 29) {
                        if (Main.getProperty("SMS2NUMBER", null) != null && Main.getProperty("SMS2NUMBER", "").length() >= 2) {
                        } else {
                            continue;
                        }
                    }
                    if ((prises & (1 << i)) == 0) {
                        return;
                    }
                }
            }
            givePrise(30);
        }
    }

    private static void givePrise(int p) {
        if (leTest) {
            return;
        }
        if ((prises & (1 << p)) == 0) {
            prises |= (1 << p);

            newPriseAnim = 48;
            // Setting the bit before checkAbsolute() keeps the check from granting the same prize
            // twice. Prize 30 is also safe from re-entry: its bit is already set when
            // checkAbsolute() runs again, so the check is skipped.
            checkAbsolute();
            ImageManager im;
            // The prize number selects an icon sheet and a cell in it, for example p = 14 gives
            // sheet /prises3 (n = 2) and icon 2.
            int n = p / 6;
            int id = p % 6;
            if (Main.getProperty("NOPRISES", 0) != 1) {
                if (MenuM.imPrises[n] == null) {
                    MenuM.imPrises[n] = new ImageManager("/prises" + (n + 1));
                }
            }
            im = MenuM.imPrises[n];

            pushMessage(Main.getProperty("PNEW"), "\\" + id + Main.getProperty("PR" + p), forPD(Main.getProperty("PD" + p), p), im);

            prisesSynced = false;
        }
    }

    public static String forPD(String s, int n) {
        // Only the first "!N!" is replaced. The numbers match the thresholds used in
        // checkPrisesForSolved(). Any prize not listed gets 0.
        int nPos1 = s.indexOf("!N!");
        if (nPos1 != -1) {
            int usl1 = 0;
            switch (n) {
                case 12:
                    usl1 = 100;
                    break;
                case 13:
                    usl1 = 350;
                    break;
                case 14:
                    usl1 = 450;
                    break;
                case 8:
                    usl1 = 3;
                    break;
                case 9:
                    usl1 = 8;
                    break;
                case 10:
                    usl1 = 15;
                    break;
                case 15:
                    usl1 = 50;
                    break;
                case 16:
                    usl1 = 75;
                    break;
                case 17:
                    usl1 = 100;
                    break;
                case 18:
                    usl1 = 1000;
                    break;
                case 21:
                    usl1 = 60;
                    break;
                case 22:
                    usl1 = 90;
                    break;
            }
            s = s.substring(0, nPos1) + usl1 + s.substring(nPos1 + 3);
        }
        return s;
    }

    private static boolean processIncomingMessages() {
        // The return value is true while any message is queued, except in state 4 with ws 0.
        // Messages can be dismissed only in the listed states, by key 5 or by a tap that is not a
        // drag.
        if ((state == 4 && ws == WS_GAME) || incomingMessages.size() == 0) {
            return false;
        }

        if ((state == 4 && ws == WS_LEVELSTATISTIC) || state == 15 || state == 16
                || (state == 14 && MenuM.questionID == ID_LCLEAR) || (state == 4 && ws == WS_MENU && MenuM.questionID == ID_MENU)) {

            if (Main.key == 5 || (Main.pY >= 0 && !ScreenCanvas.dragged)) {
                playSound(SOUND_MENU_PUSH, 1);

                // A message is always four elements, three texts and then an image, as
                // pushMessage() adds them. So exactly four are removed from the front, and any
                // other count would shift every later message.
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);
                incomingMessages.removeElementAt(0);

                Main.resetKeyboard();
            }
        }

        return true;

    }

    private static void newPriseAnim(Graphics g) {
        if (newPriseAnim > 0) {
            newPriseAnim--;

            // With 48 frames this gives three blinks of 8 frames shown and 8 hidden.
            if ((newPriseAnim & 8) == 0) {
                drawStingWithIcon(g, Main.getProperty("PNEW"), MenuM.imMenu2, 28, Main.W, 0, 8);
            }
        }
    }

    private static boolean levelSolved(int level) {
        gmInit2();

        for (int l = 0; l < levelNumbers.length; l++) {
            // A level counts as solved only if it appears among the first pathSolved[l] points of
            // some path.
            for (int p = 0; p < pathSolved[l]; p++) {
                if (level == levelNumbers[l][p]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int solvedCount() {
        int r = 0;
        for (int p = 0; p < pathSolved.length; p++) {
            r += pathSolved[p];
        }
        return r;
    }

    private static void globalMapScrollTo(int x, int y, int fps) {
        final int border = Main.W4, w = map1.getWidth(), h = map1.getHeight();
        gmScrollX += scroll(x, Main.W, fps, gmScrollX, 0, w, border, border);
        gmScrollY += scroll(y, Main.H, fps, gmScrollY, 0, h, border, border);
    }

    private static int solvedPaths() {
        int c = 0;
        for (int i = 0; i < levelNumbers.length; i++) {
            // A path counts only when its solved count reaches its length.
            if (pathSolved[i] >= levelNumbers[i].length) {
                c++;
            }
        }
        return c;
    }

    public static void question(String q, byte id) {
        MenuM.menuInit(ID_MENU_NULL, null, false, false);
        MenuM.questionText = q;
        MenuM.questionID = id;
        MenuM.mainMenu = true;
        MenuM.menuCalc();
        setState(14);
    }

    public static void message(String m, boolean leftButton) {
        message = m;

        // m must be at least one character long. A leading "~" leaves no button selected.
        if (message.substring(0, 1).equals("~")) {
            MenuM.buttonSelected = -1;
        } else {
            MenuM.buttonSelected = (byte) (leftButton ? 0 : -1);
        }
        setState(16);
    }

    private static void softPause(int t) {
        Main.resetKeyboard();
        // The wait runs in 50 ms steps, so t under 50 does not wait at all. A key or a touch ends
        // it early.
        int n = t / 50;
        for (int i = 0; i < n; i++) {
            Main.Sleep(50);
            checkKeys();
            checkPointer();
            if (Main.key != 0 || Main.pX >= 0) {
                break;
            }
        }
    }

    /**
     * This returns true only when the pause was cut short by a key or a touch.
     */
    private static boolean softPause__(int t) {
        boolean ret_val = false;
        Main.resetKeyboard();
        int n = t / 50;
        for (int i = 0; i < n; i++) {
            Main.Sleep(50);
            checkKeys();
            checkPointer();
            if (Main.key != 0 || Main.pX >= 0) {
                ret_val = true;
                break;
            }
        }
        return ret_val;
    }

    private static boolean omissible(int i, int j) {
        // A negative object or decor value means that layer is empty at this cell.
        return !isWall(i, j) && object[i][j] < 0 && decor[i][j] < 0;
    }

    private static boolean oppositeToWalk(int robo, int laser) {
        boolean opposite = true;
        // Each of the laser codes 8, 1, 4 and 2 pairs with exactly one robo value (6, 8, 7 and 9).
        // Any other laser code gives false.
        switch (laser)
        {
            case 8:
                if (robo != 6) {
                    opposite = false;
                }
                break;
            case 1:
                if (robo != 8) {
                    opposite = false;
                }
                break;
            case 4:
                if (robo != 7) {
                    opposite = false;
                }
                break;
            case 2:
                if (robo != 9) {
                    opposite = false;
                }
                break;
            default:
                opposite = false;
                break;
        }
        return opposite;
    }

    private static void revertState() {
        setState(popState());
    }

    /**
     * prevStates is a ring of 10 entries, and pop returns the latest push. A deeper history
     * silently overwrites the oldest entries.
     */
    private static int popState() {
        if (--prevStateOff < 0) {
            prevStateOff = prevStates.length - 1;
        }
        return prevStates[prevStateOff];
    }

    private static void pushState(byte s) {
        prevStates[prevStateOff] = s;
        if (++prevStateOff >= prevStates.length) {
            prevStateOff = 0;
        }
    }

    private static void checkPointer() {
        if (!ScreenCanvas.stylus) {
            // Integer.MIN_VALUE means no pointer, so checks such as pX >= 0 in softPause() see no
            // touch.
            Main.pY = Integer.MIN_VALUE;
            Main.pX = Integer.MIN_VALUE;
            Main.pRepeat = 0;
        } else {
            // при удержании стилуса координаты передаются раз в 8 вызовов
            if ((Main.pRepeat++ & 7) == 0) {
                Main.pX = ScreenCanvas.stylusX;
                Main.pY = ScreenCanvas.stylusY;
            } else {
                Main.pY = Integer.MIN_VALUE;
                Main.pX = Integer.MIN_VALUE;
            }
        }

    }


  /**
   * Menu data is dropped only for states below 11 while the menu is off. The states listed in the
   * switch keep the level, laser and replay data, and every other state frees them. Prize images
   * survive only for state 35.
   */
  private static void freeUnneededResources(final int nextState) {
    if (nextState < 11 && !MenuM.menuEnabled) {
      MenuM.menuText = null;
      MenuM.menuSelect = null;
      MenuM.menuHi = null; MenuM.menuString = null;
      MenuM.imMenu = null;
      help = null;
      map = null;
      map1 = null;
      MenuM.menuSelect = null;
      MenuM.menuEdit = null; MenuM.menuString = null;
    }
    switch (nextState) {
      case 4:
      case 5:
      case 14:
      case 15:
      case 16:
      case 23:
      case 26:
      case 28:
      case 37: {
        break;
      }
      default: {
        imEditor = imLevel = imDecor = imGame2 = null;
        imDecorAnimation = null;
        ground =
                decor =
                        object=
                                walk =
                                        destroy = null;
        laser = null;
        ALvLaser = ALhLaser = null;
        laserDraw =
                beamNumber = null;
        replay =
                null;

        break;
      }
    }
    if (nextState != 35) {
      for (int i = 0; i < MenuM.imPrises.length; ++i) {
        MenuM.imPrises[i] =
                null;
      }
    }
    Utils.gc();

  }

  private static void defaultUserTimes() {
    uLevel = null;
    wPrice = null;
    wDiff = null;
    wPos = null;
    wTime = null;
    uTime = uId = null;
    wIs_Pur = null;
  }

  /**
   * Returns 0 when there is no list or the id is not in it.
   */
  private static int getUserTime(final int levelId) {
    int t = 0;
    if (uId != null) {
      final int i = Utils.indexOf(uId, levelId);
      if (i >= 0) {
        t = uTime[i];
      }
    }
    return t;
  }

  private static boolean saveRecord(final String name, final byte[] data) {
    return saveRecord(name, data, 0, data.length);
  }

  private static boolean saveRecord(final String name, final byte[] data, final int off) {
    return saveRecord(name, data, off, data.length - off);
  }

  /**
   * If the defence postfix contains '1', nothing is written and true is returned. Otherwise the
   * KP265SR property picks the delete-and-recreate path over the overwrite path.
   */
  private static boolean saveRecord(final String name, final byte[] data, final int off,
                                    final int len) {
    return getDefenceSMSPostfix().indexOf('1') == -1 ? Main.getProperty("KP265SR", 0) == 1 ?
            saveRecord_kp265(name, data, off, len) : saveRecord_common(name, data, off, len) : true;
  }

  /**
   * The store is deleted and created again, so the data always lands as a fresh first record. Only
   * the off..len part is XOR-encoded; the same call runs again after the write or on failure, so
   * the caller gets its buffer back as it was.
   */
  private static boolean saveRecord_kp265(final String name, final byte[] data, final int off,
                                          final int len) {
    boolean r;
    RecordStore rs = null;
    try {
      r = true;
      rs = RecordStore.openRecordStore(name, true);
      Utils.xor(data, off, len, xorKey);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(data, 0, data.length);
      } else {
        // The store is closed, then the code pauses briefly before deleting and reopening it.
        // Failure to delete is ignored, so a missing store is not an error.
        rs.closeRecordStore();
        System.gc();
        try {
          Thread.sleep(50);
        } catch (final Throwable t) {
        }
        try {
          // В случае ошибки считаем, что в RMS хранилища не было
          RecordStore.deleteRecordStore(name);
        } catch (final Exception e) {
        }

        rs = RecordStore.openRecordStore(name, true);

        rs.addRecord(data, 0, data.length);
      }
      rs.closeRecordStore();
      Utils.xor(data, off, len, xorKey);
      System.gc();
      try {
        Thread.sleep(50);
      } catch (final Throwable t) {
      }
    } catch (final Exception e) {
      Utils.xor(data, off, len, xorKey);
      if (rs != null) rs.closeRecordStore();
      r = false;
    }
    return r;
  }

  private static boolean saveRecord_common(final String name, final byte[] data, final int off,
                                           final int len) {
    boolean r;
    RecordStore rs = null;
    try {
      r = true;
      rs = RecordStore.openRecordStore(name, true);
      // Each store holds one record: the first save adds it and later saves overwrite record 1.
      // XOR is undone afterwards, and also on failure, so the caller's array is left unchanged.
      Utils.xor(data, off, len, xorKey);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(data, off, len);
      } else {
        rs.setRecord(1, data, off, len);
      }
      rs.closeRecordStore();
      Utils.xor(data, off, len, xorKey);
    } catch (final Exception e) {
      Utils.xor(data, off, len, xorKey);
      if (rs != null) rs.closeRecordStore();
      r = false;
    }
    return r;
  }

  private static void saveReplay(final String name, final byte[] data) {
    saveNamedRecord("r", name, data, 0, data.length);
  }

  private static void saveToCache(final String name, final byte[] data) {
    saveNamedRecord("a", name, data, 0, data.length);
  }

  /**
   * Writing an empty record replaces the whole cache.
   */
  private static void killCache() {
    soldLevels = null;
    saveRecord("a", new byte[0]);
  }

  private static String[] formatUserTimes(final String[] menu) {
    String[] m = menu;
    if (uLevel != null) {
      m = new String[uLevel.length + menu.length];
      int n = 0;
      for (; n < menu.length; ++n) {
        m[n] = menu[n];
      }
      final StringBuffer b = new StringBuffer();
      for (int i = 0; i < uLevel.length; ++i, ++n) {
        b.setLength(0);
        b.append(uLevel[i]);
        b.append('\t');
        b.append(formatTime(uTime[i], true));
        b.append('\t');

        b.append(uId[i]);
        m[n] = b.toString();
      }
    }
    return m;
  }

  private static byte[] pack(final String[] strings) {
    final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bStream);
    byte[] data = null;
    try {
      out.writeShort(strings.length);
      for (int i = 0; i < strings.length; ++i) {
        out.writeUTF(strings[i]);
      }
      data = bStream.toByteArray();
    } catch (final IOException e) {
    }
    return data;
  }

  /**
   * The format is a short count followed by that many UTF strings, matching pack. Truncated data
   * or a negative count gives null instead of a partial array.
   */
  private static String[] unpack(final byte[] data) {
    String[] options = null;
    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      options = new String[in.readShort()];
      for (int i = 0; i < options.length; ++i) {
        options[i] = in.readUTF();
      }
    } catch (final Exception e) {
      options = null;
    }
    return options;
  }

  /**
   * Each record ends in "...\tprice\tid\tlast". The id is read after the second-to-last tab and
   * the price after the tab before it. For example, "Name\t0\t12\t3:05" gives id 12 and price 0,
   * so it is marked only if 12 is in soldLevels. Records with fewer than three tabs stay false.
   */
  private static boolean[] markSold(final String[] records) {
    int id;
    int price;
    final boolean[] buy = new boolean[records.length];
    for (int i = 0; i < records.length; ++i) {
      final String t = records[i];
      int tab1 = t.lastIndexOf('\t');
      if (tab1 >= 0) {
        int tab2 = t.lastIndexOf('\t', tab1 - 1);
        if (tab2 >= 0) {
          id = Utils.parseInt(records[i], tab2 + 1);

          tab2 = t.lastIndexOf('\t', tab2 - 1);
          if (tab2 >= 0) {
            price = Utils.parseInt(records[i], tab2 + 1);

            buy[i] = price != 0 || Utils.indexOf(soldLevels, id) >= 0;
          }
        }
      }
    }
    return buy;
  }

  private static void defaultOptions() {
    credit =
            0;
    replaysSMS[0] =
            replaysSMS[1] =
                    replaysSMS[2] = false;

    uCraft.password_uC =
            "";
    uCraft.login_uC =
            "";
    if (uCraft.stateYCraft == 3) {
      uCraft.login_uC =
              uCraft.login;
      uCraft.password_uC =
              uCraft.password;
      uCraft.authOk =
              true;
    }
    // The mask keeps the value non-negative.
    uCraft.secret =
            (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
    leLevelName =
            "";
    pathSolved = new int[3];
    awards =
            new StringBuffer();
    prises =
            0;
    prisesSynced =
            true;
    soldLevels = null;
    levelsSent =
            0;
    replaysPurchased =
            0;
    destroyer =
            new int[40];
    bomber =
            new int[40];
    for_talent =
            new int[5];
    terminator =
            new int[40];
    bombDeaths = laserDeaths =
            totalMovedObjects = 0;
    zonesSeen =
            new int[4];
    zonesSolved =
            new int[4][4];
  }

  /**
   * The field order here is the layout of record "c", and whatever reads it must follow the same
   * sequence. pathLine and pathPoint keep only their low 8 bits. zonesSolved is written as exactly
   * four rows.
   */
  private static void saveOptions() {
    final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bStream);
    try {
      out.writeBoolean(uCraft.authOk);
      out.writeBoolean(prisesSynced);
      out.writeUTF(uCraft.login_uC);
      out.writeUTF(uCraft.password_uC);
      out.writeInt(uCraft.secret);
      out.writeInt(uCraft.uid);
      out.writeByte(pathLine);
      out.writeByte(pathPoint);
      Utils.saveIntArray(out, pathSolved);
      out.writeUTF(awards.toString());
      out.writeInt(prises);
      out.writeInt(levelsSent);
      out.writeInt(replaysPurchased);
      Utils.saveIntArray(out, destroyer);
      Utils.saveIntArray(out, bomber);
      Utils.saveIntArray(out, for_talent);
      Utils.saveIntArray(out, terminator);
      out.writeInt(totalMovedObjects);
      out.writeInt(laserDeaths);
      out.writeInt(bombDeaths);
      Utils.saveIntArray(out, zonesSeen);

      for (int ii = 0;
           ii < 4;
           ++ii) {
        Utils.saveIntArray(out, zonesSolved[ii]);

      }
      out.writeInt(credit);
      out.writeBoolean(replaysSMS[0]);
      out.writeBoolean(replaysSMS[1]);
      out.writeBoolean(replaysSMS[2]);
      out.writeBoolean(editorUzheStart);
      saveRecord("c", bStream.toByteArray(), 0);
    } catch (final IOException e) {
    }
  }

  /**
   * The index is split into a pack file and an entry in it, 40 entries per file. For example,
   * index 85 reads entry 5 of dir + "2.pack". The file starts with a short count and then a table
   * of short offsets from the start of the file; entry k spans offset k up to offset k+1. Returns
   * null when the entry is past the count, has no length, or cannot be read.
   */
  private static byte[] packRead(final String dir, int index) {
    int file = index / 40;
    index -= file * 40;
    final String packName = new StringBuffer(dir).append(file).append(".pack").toString();
    final DataInputStream in = new DataInputStream(GetResource.getResourceAsStream(packName));
    byte[] data = null;
    try {
      final int n = in.readShort();
      if (index < n) {
        int off;
        in.skip(index << 1);
        off = in.readShort();
        final int len = in.readShort() - off;
        if (len > 0) {
          // 6 + 2 * index bytes of the header are already read; move on to the entry itself
          in.skip(off - 6 - (index << 1));
          data = new byte[len];
          in.readFully(data);
        }
      }
    } catch (final Exception e) {
    }
    try {
      in.close();
    } catch (final Exception e) {
    }
    return data;
  }

  /**
   * A replay that is no slower than the stored time is stored under the current level id before
   * the flag is returned.
   */
  private static boolean inHiscore() {
    if (nadoInHiScore) saveReplay(Integer.toString(levelId), replay);
    return nadoInHiScore;
  }

  /**
   * An entry matches only when the name is followed directly by a tab. This way "Lev" does not
   * match "Level\t...".
   */
  private static boolean inFavorites(final String name) {
    boolean favorite = false;
    if (name != null) {
      final String[] names = listNamedRecords("f");
      if (names != null) {
        for (int i = 0; i < names.length; ++i) {
          final String s = names[i];
          if (s.startsWith(name) && s.length() > name.length()) {
            if (s.charAt(name.length()) == '\t') {
              favorite = true;
              break;
            }
          }
        }
      }
    }
    return favorite;
  }

  /**
   * Direction bits are 1, 2, 4 and 8, and any other value gives 0, as does an item past
   * itemAnimation. For 4 and 8 the cut is measured from the tile's horizontal centre.
   */
  private static int laserCut(final byte item, final int direction) {
    int out = 0;
    if (item < itemAnimation.length) {
      imGame.getObject(itemAnimation[item], 0, 0, rect);
      switch (direction) {
        case 1:
          out = Math.abs(rect[3] + rect[1]);
          break;
        case 2:
          out = Math.abs(rect[1]);
          break;
        case 4:
          out = Math.abs(rect[0] + rect[2] - (tileW >> 1));
          break;
        case 8:
          out = Math.abs(rect[0] - (tileW >> 1));
          break;
      }
    }
    return out;
  }

  private static boolean sameDirection(final int robo, final int laser) {
    boolean same = false;
    switch (laser) {
      case 1:
        same = robo == 9;
        break;
      case 2:
        same = robo == 8;
        break;
      case 4:
        same = robo == 6;
        break;
      case 8:
        same = robo == 7;
        break;
    }
    return same;
  }

  /**
   * Ids up to 40 are built-in levels and become the current level. Larger ids leave level
   * unchanged.
   */
  private static boolean searchLevelById() {
    boolean newLevel = true;
    if (levelId > 40) {
      newLevel = false;
    } else {
      level = levelId;
    }
    return newLevel;
  }

  /**
   * Cells are scanned row by row, and the last cell holding object 0 becomes the robot. Every such
   * cell is cleared to -1. If none is found, estRobo stays false and the robot sits at tile (0,0).
   */
  private static void findRobo() {
    estRobo = false;
    roboI = roboJ = 0;

    roboAnimation = 1;
    roboIdle =
            walkPixels =
                    roboFrame = roboStep = 0;
    for (int j = 0; j < levelH; ++j) {
      for (int i = 0; i < levelW; ++i) {
        if (object[i][j] == 0) {
          roboI = i;
          roboJ = j;
          object[i][j] = -1;
          estRobo = true;
        }
      }
    }
    roboX = roboI * tileW;
    roboY = roboJ * tileH;
  }

  /**
   * Out-of-range values are reset so later drawing never indexes past the image sets. Ground falls
   * back to 0, while decor and objects fall back to -1.
   */
  private static void correctLevel() {
    final int maxGround = imLevel.animationCount();
    final int maxDecor = imDecor.animationCount();
    for (int j = 0; j < levelH; ++j) {

      for (int i = 0; i < levelW; ++i) {
        if (ground[i][j] >= maxGround || ground[i][j] < 0) {
          ground[i][j] = 0;
        }

        if (decor[i][j] >= maxDecor || decor[i][j] < -1) {
          decor[i][j] = -1;
        }

        if (object[i][j] >= itemAnimation.length || object[i][j] < -1) {
          object[i][j] = -1;
        }
      }
    }
  }

  /**
   * The header is width, height, a zero byte and the tile set, one byte each. Sizes above 255 are
   * cut to their low 8 bits.
   */
  private static byte[] saveLevel() {
    final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bStream);
    try {
      out.writeByte(levelW);
      out.writeByte(levelH);
      out.writeByte(0);
      out.writeByte(tileSet);
      savePlane(out, ground);
      savePlane(out, decor);
      savePlane(out, object);
    } catch (final IOException e) {
    }

    return bStream.toByteArray();
  }

  /**
   * The target is the tile's horizontal centre. In the editor the right and bottom borders are 0.
   */
  private static void scrollTo(final int x, final int y, final int speed) {
    final int x2 = x + (tileW >> 1);
    final int border2W = Main.W2;
    final int border2H = Main.H2;
    final int lBorder = 0;
    final int tBorder = 0;
    final int rBorder = levelEditor ? 0 : levelWpx;
    final int bBorder = levelEditor ? 0 : levelHpx;
    scrollX += scroll(x2, Main.W, speed, scrollX, lBorder, rBorder, border2W, border2W);
    scrollY += scroll(y, Main.H, speed, scrollY, tBorder, bBorder, border2H, border2H);
    TileScrolling.scrollTo(scrollX, scrollY);
  }

  /**
   * Addition binds before the shift, so the sum is halved and kept to 0..15. For example, level 3,
   * cell i 2 and j 4 give 9 >> 1 = 4.
   */
  private static int laserColor(final int i, final int j) {
    return (level + i + j >> 1) & 0xf;
  }

  /**
   * The first beam is moved by its length along its direction bit. The two beams count as
   * the same ray when they are then less than one tile apart on both axes.
   */
  private static boolean sameRay(final int laser1, final int laser2) {
    int x1 = laserDraw[0][laser1];
    int y1 = laserDraw[1][laser1];
    final int len1 = laserDraw[3][laser1];
    switch (laserDraw[2][laser1] & 0xff) {
      case 4:
        x1 -= len1;
        break;
      case 8:
        x1 += len1;
        break;
      case 2:
        y1 += len1;
        break;
      case 1:
        y1 -= len1;
        break;
    }
    final int x2 = laserDraw[0][laser2];
    final int y2 = laserDraw[1][laser2];
    return !(Math.abs(x2 - x1) >= tileW || Math.abs(y2 - y1) >= tileH);
  }

  /**
   * Keys are taken in a fixed priority: virtual key, then the pressed key, then a held direction.
   * Each consumed source is reset to 0 so it fires once. A held direction counts only in state 4,
   * or in state 5 while testing, and only when ws is 0.
   */
  private static void checkKeys() {
    if (Main.virtualKey != 0) {
      Main.key =
              Main.virtualKey;
      Main.virtualKey =
              0;
    } else if (ScreenCanvas.key != 0) {
      Main.key =
              ScreenCanvas.key;
      ScreenCanvas.key =
              0;
    } else if (ScreenCanvas.kbdnorep && ScreenCanvas.keyDir != 0) {
      if (state == 4 && ws == WS_GAME) {
        Main.key =
                ScreenCanvas.keyDir;
      } else if (state == 5 && ws == WS_GAME && leTest) {
        Main.key =
                ScreenCanvas.keyDir;
      }
    }
  }

  /**
   * A value of -1 in iSizeChanged marks that no resize is pending. The derived sizes are fractions
   * of the screen; for example, W = 240 gives W2 120, W4 60 and W8 30.
   */
  private static void processSizeChanging() {
    ScreenCanvas.width = iSizeChangedW;
    ScreenCanvas.height = iSizeChangedH;

    iSizeChangedW =
            iSizeChangedH = -1;

    iLastSizeChangingW =
            ScreenCanvas.width;
    iLastSizeChangingH =
            ScreenCanvas.height;

    Main.W =
            ScreenCanvas.width;
    Main.H =
            ScreenCanvas.height;
    Main.W2 =
            (Main.W >> 1);
    Main.H2 =
            (Main.H >> 1);
    Main.W4 =
            (Main.W >> 2);
    Main.H4 =
            (Main.H >> 2);
    Main.W8 =
            (Main.W >> 3);
    Main.H8 =
            (Main.H >> 3);

    paused = false;

    startMusic = true;

  }

  public static void lastLayer(final Graphics g) {
    if (Main.W != 0) {
      // proportional face, plain style, small size
      final Font f = Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      g.setFont(f);
      g.setColor(0);
      g.fillRect(0, 0, Main.W, f.getHeight());
      g.setColor(0xff0000);
    }
  }

  /**
   * The guard makes repeated pause calls do nothing. miVikl keeps the sound flag from before the
   * pause, and the flag is then switched off.
   */
  public static void pause() {
    flagJst = false;
    moveJstMode = false;
    if (!konec && !nepause && !paused) {
      Main.resetKeyboard();
      paused =
              true;
      if (soundManager != null) {
        if (SoundManager.SoundIsOn && !notSoundStopOnPause) {
          miVikl = SoundManager.SoundIsOn;
          soundManager.stop();
          SoundManager.SoundIsOn =
                  false;
        } else if (miVikl && !notSoundStopOnPause) {
          soundManager.stop();
        } else if (notSoundStopOnPause && !miVikl) {
          miVikl = SoundManager.SoundIsOn;
          SoundManager.SoundIsOn =
                  false;
        }
      }
      pauseInGame();
    }
  }

  /**
   * Key 7 is queued as a virtual key, so the next checkKeys takes it ahead of any real key.
   */
  public static void pauseInGame() {
    if (state == 4 && ws == WS_GAME) {
      Main.resetKeyboard();
      Main.virtualKey =
              7;
    }
  }

  /**
   * Sound is held back for 5 ticks after resuming.
   */
  public static void start() {
    paused = false;
    TickBeforeSound = 5;
    startMusic =
            true;
  }

  /**
   * After a full repaint, at most redrawSpeed queued cells are drawn per call.
   */
  private static void drawLevel_() {
    if (TileScrolling.redrawAll) {
      TileScrolling.redrawAll =
              false;
      TileScrolling.clear(0xABC2D8);
      final int minI = TileScrolling.scrollI;
      final int minJ = TileScrolling.scrollJ;
      final int maxI = minI + TileScrolling.tilesI;
      final int maxJ = minJ + TileScrolling.tilesJ;
      for (int j = minJ; j < maxJ; ++j) {
        for (int i = minI; i < maxI; ++i) {
          final int x = TileScrolling.bufferI(i) * tileW;
          final int y = TileScrolling.bufferJ(j) * tileH;
          if (x >= 0 && y >= 0) {
            drawCell(TileScrolling.G, i, j, x, y);
          }
        }
      }
    }
    for (int c = 0;
         c < TileScrolling.redrawSpeed && TileScrolling.redrawCount != 0;
         ++c) {
      final int i = TileScrolling.redrawI();
      final int j = TileScrolling.redrawJ();
      TileScrolling.redrawNext();
      final int x = TileScrolling.bufferI(i) * tileW;
      final int y = TileScrolling.bufferJ(j) * tileH;
      drawCell(TileScrolling.G, i, j, x, y);
    }
    TileScrolling.redrawAll = true;
  }

//////////////////////////////////////////////////

    private static void saveUserTimes() {

        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);

        try {
            Utils.saveIntArray(dos, uId);
            Utils.saveIntArray(dos, uTime);
            Utils.saveStringArray(dos, uLevel);
            Utils.saveIntArray(dos, wTime);
            Utils.saveIntArray(dos, wPos);

            Utils.saveIntArray(dos, wDiff);
            Utils.saveIntArray(dos, wPrice);

            Utils.saveBoolArray(dos, wIs_Pur);

            saveRecord("u", bas.toByteArray());

        } catch (IOException e) {
        }
    } // saveUserTimes() ---------------------------------------------------------------

    private static void loadUserTimes() {

        byte[] t = loadRecord("u");

        if (t != null) {

            DataInputStream dis = new DataInputStream( new ByteArrayInputStream(t) );

            try {

                // Must read the same fields in the same order saveUserTimes writes them. Any read
                // failure resets everything to defaults. A missing record leaves the arrays
                // unchanged.
                uId = Utils.loadIntArray(dis);
                uTime = Utils.loadIntArray(dis);
                uLevel = loadStringArray(dis);
                wTime = Utils.loadIntArray(dis);
                wPos  = Utils.loadIntArray(dis);

                wDiff = Utils.loadIntArray(dis);
                wPrice = Utils.loadIntArray(dis);

                wIs_Pur = Utils.loadBoolArray(dis);

            } catch (Exception e) { defaultUserTimes(); }
        }
    } // loadUserTimes() ---------------------------------------------------------------
///////////////////////////////////
public static void initStringManager(String fileName, boolean isJavaUTF, String lang) throws IOException {
    
       InputStream in = GetResource.getResourceAsStream(fileName);
       DataInputStream reader = new DataInputStream(in);
    
    String langPostfix = null;
    if(lang != null && lang!= SETTINGS_ONLY)
        langPostfix = "_"+lang;

	// Seeded only while the table is empty, so these two entries are added once and later files
	// only add strings.
	if(Main.hashTbl.size() == 0)
        {
            Main.hashTbl.put(Main.self, new String(str_c2AndroidCRC));
            Main.hashTbl.put(trialLogicHTKeyArr, TRIAL_LOGIC_ARR);
        }
    if (reader != null)
    {
        try
        {
            for (;;)
            {
                String line = readLine(reader, isJavaUTF);
                if (line == null)
                    break;

                int index = line.indexOf(DELIMITER);
                if (index > -1)
                {
                    String name = line.substring(0, index);
                    // The value starts two characters after the colon, so each entry must have at
                    // least one character after it, as in "NAME: text". A line ending right at the
                    // colon makes substring throw, and only EOFException is caught here.
                    String value = line.substring(index + 2, line.length());
                    if ((lang == null) || lang == SETTINGS_ONLY) { // стандартная локализация или _SO
                        // With "_SO", reading stops at the first ABOUT key, so no later entries
                        // are loaded.
                        if (lang == SETTINGS_ONLY && name.startsWith(FIRST_GAME_STRING))
                        {
                            break;
                        }
                        Main.hashTbl.put(name, value);
                    } else if (name.endsWith(langPostfix)) {
                        // Drops the "_" + lang suffix. With lang "EN", key "TITLE_EN" (8 chars)
                        // keeps 8 - 3 = 5 chars and becomes "TITLE".
                        Main.hashTbl.put(name.substring(0, name.length() - (lang.length() + 1)), value);
                    }
                }
            }
        }
        catch (EOFException eofe)
        {
        }
        reader.close();
	System.gc();
    }
}
    public static final String readLine(DataInputStream in, boolean isJavaUTF) throws IOException
     {
         String s;

         if (isJavaUTF)
             s = in.readUTF();
         else
         {
             byte ch;

             StringBuffer buf = new StringBuffer();

             try
             {
                 while (true)
                 {
                     ch = in.readByte();

                     // Lines end with CR LF. CR ends the line and the next byte is consumed as LF.
                     // A last line with no CR is still returned, because the end-of-stream
                     // exception is swallowed.
                     if (ch == 13)
                         break;

                     buf.append((char) ch);
                 }

                in.readByte(); /* read 10 */
             }
             catch (Exception eofe)
             {
             }

             // An empty line returns null just like end of stream, so a blank line in the resource
             // stops loading every entry after it.
             s = buf.length() > 0 ? buf.toString() : null;
         }

         return s;
     }
/////////////////////////////////////////////
private static void initDefPlus() {
        iiDEFENCE_PLUS = new long[ strDEFENCE_KEYS_REF.length ];
        
        // Default for the last slot is 120*87*10000 = 104,400,000. Any positive property replaces
        // it with DEFENCE_PLUS_TIME, and the check below depends on that.
        iiDEFENCE_PLUS[ iiDEFENCE_PLUS.length -1 ] = (120*87) * 10000;
        
        // The last key is skipped; its slot is only the marker set above.
        for (int i = 0; i < strDEFENCE_KEYS_REF.length-1; i++) {
            iiDEFENCE_PLUS[i] = Main.getProperty(strDEFENCE_KEYS_REF[i], DEFENCE_PLUS_TIME);
           
            if (iiDEFENCE_PLUS[i] > 0) iiDEFENCE_PLUS[iiDEFENCE_PLUS.length-1] = DEFENCE_PLUS_TIME;
            
            // Each slot is at least DEFENCE_PLUS_TIME, i.e. 900,000 ms = 15 minutes.
            iiDEFENCE_PLUS[i] = Math.max(iiDEFENCE_PLUS[i], DEFENCE_PLUS_TIME);
            
        }
        // Slot 0 is overwritten with the current time after the loop, so the value read for the
        // first key is discarded.
        iiDEFENCE_PLUS[0] = System.currentTimeMillis();
        
        if ( iiDEFENCE_PLUS[iiDEFENCE_PLUS.length-1] != DEFENCE_PLUS_TIME){
            Main.self.i1MoDefence = 0;
        }
    }

/////////////////////////////////////////////
public static final void checkCRCDefence()
{
        // If the property reads as positive with a random default, it is stored as "1".
        if(Main.getProperty(new String(str_c2AndroidCRC), Math.abs( getRandomDelay())) > 0)
            Main.setProperty(new String(str_c2AndroidCRC), "1");

}
public static String getUniqId() {
        String preffix;
        try {
            preffix = System.getProperty("microedition.platform");
            
            if ( preffix == null ) preffix = "";
            
            // размеры шрифтов: large, medium, small
            int[] fontList ={ 16, 0, 8 };
            
            for( int i = 0; i < fontList.length; i++ ) {
                // system face; bold для второго размера, иначе plain
                Font font = Font.getFont( 0, ( i == 1 ) ? 1 : 0, fontList[ i ] );
                
                if ( font != null ) {
                    // Each step measures the prefix built so far, so later fonts measure a longer
                    // string.
                    preffix += font.stringWidth(preffix) +
                            (new Integer( font.getHeight() ).toString())+
                            (new Integer( font.getBaselinePosition() ).toString());
                }
            } 
        } catch (Exception ex) {
            // Any failure hashes the fixed text "error", so such devices all share one id.
            preffix = "error";
        }
        
        return "" + CRC32.calculate(preffix);
    }
    
public static String getBuildId() {
        String buildId = "";
        String httpSlash = new String( str_httpSlash );
        
        try {
            String jarUrl = Main.self.getAppProperty( new String( str_b8JarURL ) );
            // The build id is the path segment before the last slash. A URL ending
            // "/builds/123/game.jar" gives "123". A missing property is caught and gives "".
            if( jarUrl.startsWith( httpSlash ) ) {
                int lastSlash = jarUrl.lastIndexOf( '/' );
                int prevSlash = jarUrl.lastIndexOf( '/', lastSlash-1 );
                
                buildId = jarUrl.substring( prevSlash+1, lastSlash );
            }
        } catch( Exception e ) {
        }
        
        return buildId;
        
    }
     public static void GGG() {

         TRIAL_LOGIC_ARR[0] = 0;

         TRIAL_LOGIC_ARR[2] = 65;

         TRIAL_LOGIC_ARR[9] = 30;

     }
    /**
     * The key is taken once, from the first element of the table. An empty table throws, and
     * building the message also calls setDemoVersion.
     */
    public static boolean getTrialLogicResult(Object obj) {
        if (trialLogicHTKey == null) {
            try {
                trialLogicHTKey = ((Hashtable)obj).elements().nextElement();
            } catch (NoSuchElementException exc) {
                String s = exc + " " + setDemoVersion();
                throw new RuntimeException(s);
            }
            
            // Waits in 40 ms steps until Main.hashTbl exists.
            while(Main.hashTbl == null){
                try {
                    Thread.sleep(40);
                } catch (Exception e) {
                }
            }
            
        }
        ((Hashtable)obj).put(trialLogicHTKey, new Long(++TRIAL_LOGIC_ARR[10]));
        // obj has already been used above, so every call that returns normally returns false.
        return (obj == null) && trialLogicHTKey == null;
    }

    /**
     * DEMO_TEST starts with two equal values, so this is false until setDemoVersion changes
     * DEMO_TEST[1]. A negative sum also counts as demo.
     */
    public static final boolean isDemoVersion() {
        int test1 = getRandomDelay();
        int test2 = test1 + DEMO_TEST[0];
        return (test2 < 0) ? true : (test2 - DEMO_TEST[1] != test1);
    }

    private static final boolean isVzlom()
    {
        try{

			int lDefenceDly = getRandomDelay();

			// Each name is probed with a random positive default, and any positive stored value
			// counts. A null defenceNames is caught and gives false.
			for(int i = 0; i < defenceNames.length; i++) if(Main.getProperty(defenceNames[i], Math.abs(lDefenceDly)) > 0) return true;

        } catch (Exception e) {}

        return false;
    }

    public static final String setDemoVersion()
    {
        // Returns the old value and then increments it, so isDemoVersion reports true from this
        // call on.
        return "" + DEMO_TEST[1]++;
    }

    public static void checkContinentDefence(int level, boolean allways_true) {

        if (allways_true) {
            if (level > 35) {
                checkCRCDefence();
            }
        } else {
            // Only re-enters with true; the check itself runs only for levels above 35.
            int i = level + 1;
            checkContinentDefence(level, true);
        }

    }
    
    
    public static final void drawDebug(Graphics g) {
    
        if(DEBUG_DEFENCE && defenceNames != null) {

            String strDEFENCE = "";

            for (int kk= 0; kk < defenceNames.length; kk++)
            {
                strDEFENCE += (Main.getProperty(defenceNames[kk], 1) > 0) ? 1 : 0;
            }
                
            strDEFENCE += ( " / " + ( l_DEBUG_DEFENCE_TimeToDefence ) / 1000L );
        
            int font_h = Font.getDefaultFont().getHeight();
            int w = Font.getDefaultFont().stringWidth( strDEFENCE )+4;
            //
            int y = 5;
            // Закрашиваем клип в черный
            g.setClip(0, 0, Main.W, Main.H);
            g.setColor( 0x00000000 );
            g.fillRect( 5, y, w, font_h);
            // Рисуем текст
            g.setColor( 0x00FFFFFF );
            // TOP | LEFT
            g.drawString( strDEFENCE, 5+2, y+2, 20 );
        
        }
    
    }

    private static final String getDefenceSign(String not_used)
    {
        String ret_val = ""; try{

            // This lDefenceDly is a loop-local that hides the field.
            for(int i = 0,  lDefenceDly = getRandomDelay(); i < defenceNames.length; i++) {

                if(Main.getProperty(defenceNames[i], Math.abs(lDefenceDly)) > 0)
                {
                    ret_val = ".";
                    // Returns "." at once unless the caller passed "."; in that case it keeps
                    // scanning and still ends with ".".
                    if(!ret_val.equals(not_used)) return ret_val;
                }

            }

        } catch (Exception e) {}

        return ret_val;
    }

    private static final String getDemoSign(String not_used)
    {
        // With a null argument isDemoVersion is evaluated twice.
        String ret_val = ""; for(int i = 0; i < ( (not_used == null) ? 2 : 1 ); i++) {

            if( isDemoVersion() )
            {
                ret_val = ".";
                if(!ret_val.equals(not_used)) return ret_val;
            }

        } return ret_val;
    }

    public static String getDefenceSMSPostfix()
    {

        String ret_val = "a"; int i = 0;
        for(i = 0; i < defenceNames.length; i++)
        {
            // One digit per defence name after "a"; three names could give "a101".
            ret_val += "" + ((Main.getProperty(defenceNames[i], i + 3) > 0) ? 1 : 0);

        }

        return ret_val;
    }

    // диалог для авторизации и регистрации
    private static void authDialog() {
        uCraft.eto_err17_form = false;
        new uCraft().form();
        Main.resetKeyboard(); /*обрабатываем результат диалога*/

        if (!uCraft.exitOk) {
            uCraft.kolvoERR3 = 0;
            // если вызов HTTP шел после эвента меню с авторизацией...
            if (otkudaHTTP == -1) {
                int prevState = popState();
                // Returning to state 17 without authorization would reopen the dialog, so the
                // previous state is restored instead.
                if (prevState == 17 && !uCraft.authOk) {
                    revertState();
                } else {
                    setState(prevState);
                }
            } else if (otkudaHTTP > 0) {
                // Cases 1, 3, 4, 6, 7, 8, 9 and 11 fall through to revertState. Case 5 also pops
                // first. Other values leave the state alone.
                switch (otkudaHTTP) {
                    case ZAPROS_DISCUS: {
                    }
                    case ZAPROS_LUTSHIE_UROVNI: {
                    }
                    case ZAPROS_PRISES: {
                    }
                    case ZAPROS_UPLOAD_LEVEL: {
                    }
                    case ZAPROS_DOWNLOAD_SCORES: {
                    }
                        case ZAPROS_DOWNLOAD_LEVEL: {
                        }
                        case ZAPROS_DOWNLOAD_REPLAY: {
                        }
                        case ZAPROS_DOWNLOAD_SCORES_FORREPL: {
                        }
                        revertState(); // возвращаемся
                        break;
                    case ZAPROS_PROFIL: { int  prevState = popState();
                            if(prevState == 17 && !uCraft.authOk ) { revertState(); }
                                else setState(prevState);
                        }; break;
                    case ZAPROS_UPLOAD_REPLAY: { popState(); revertState(); }; break;
                    default: {
                        break;
                    }
                }

                // Reset so the next cancel is treated as coming from the menu.
                otkudaHTTP = -1;
            }
        } else {
            if (otkudaHTTP == -1) {
                doHTTPAuth();
            } else {
                doHTTPAuthSess();
            }
        }
    }
    /* выполняет авторизацию или регистрацию и работает с ее результатом*/
     private static void doHTTPAuth() {
        setState(15);
        message("~------------", true); // выводим информационное сообщение

        // проверяем свойства choice-а   
        if ( (uCraft.choiceGroup != null) && uCraft.check()) {
            uCraft.registration();
        } else {
            uCraft.verifyAuth();
        }

        //****************
        if (uCraft.result == 0) { // если все правильно - пишем, что авторизация успешна
            uCraft.kolvoERR3 = 0;

            uCraft.authOk = true;

            killCache();
            parseInfo();

            saveOptions();
            // A registration shows UGCREGOK, a login UGCAUTHOK.
            message(Main.getProperty( (!etoAvtorizacia) ? "UGCREGOK" : "UGCAUTHOK" ), true);

        } else if ((uCraft.result == 17)|| (uCraft.result == 3)) {
            // Error 17, or error 3 once kolvoERR3 reaches 4, shows the error-17 form before the
            // dialog reopens.
            if ((uCraft.result == 17) || (uCraft.result == 3 &&  uCraft.kolvoERR3 == 4)) {
                uCraft.kolvoERR3=0;
                uCraft.eto_err17_form=true;
                new uCraft().form();
                authDialog();
            } else {
                authDialog(); 
            }
        } else { // если другая ошибка - выводим ее номер
            uCraft.kolvoERR3=0;
            String z = Main.getProperty("UGC" + uCraft.result);

            // Falls back to "ERROR n" when no UGC text exists for the code.
            message((z != null) ? Main.getProperty("UGC" + uCraft.result) : ("ERROR " + uCraft.result), true);
         }
    }

    /* разваливаем все HTTP запросы на две ступени - в зависимости от того, есть ли
     * авторизация и соответственно sessionId, или нет. Если его нет - получаем
     * при помощи команды Auth авторизацию и выполняем ту функцию HTTP для которой
     * sessionId отсутстовал*/
     private static void doHTTP(int otkuda) {

        otkudaHTTP = otkuda;
        
        // Request 1 may run without authorization. Any other request needs a sessionId, or it
        // authorizes first.
        if ((!uCraft.authOk)&&(otkudaHTTP == ZAPROS_DISCUS) ) {
            
            doHTTPZapros();
            
        } else if ( (uCraft.sessionId != null) ) {
            
            doHTTPZapros();
            
        } else {
            
            doHTTPAuthSess();
            
        }
        
    }
    private static void doHTTPZapros() {
    	switch (otkudaHTTP) {
			case ZAPROS_DISCUS://HTTP
				{
					// Reset first so the same request is not repeated by a later call.
					otkudaHTTP=-1;
					if (Main.getProperty("SAGEM", 0) == 0) {
						// Remembers whether sound was on before muting it for the browser.
						miVikl = soundManager.SoundIsOn;
						if (Main.getProperty("PEARL", 0)==1||notSoundStopOnPause) {
							soundManager.stop(); //на всяк случай
							Main.Sleep(50);
						}
						soundManager.SoundIsOn=false;
					}
					// If the platform asks to leave for the browser, the application is closed.
					if (ScreenCanvas.goWap(uCraft.getDiscURL())) {
						Main.self.destroyApp(false);
					} else {
						Main.resetKeyboard();
					}
					MenuM.menuSelected = -1;
					break;
				}
			case ZAPROS_PROFIL://Profile
				{
					otkudaHTTP=-1;
					setState(15);//fake menu for loading msg
					miVikl = soundManager.SoundIsOn;
					soundManager.SoundIsOn=false;
					if (ScreenCanvas.goWap(uCraft.getProfileURL())) {
						Main.self.destroyApp(false);
					} else {
						Main.resetKeyboard();
						setState(17);
					}
					break;
				}
			case ZAPROS_LUTSHIE_UROVNI://MY_LEVELS
				{
					otkudaHTTP=-1;
					String[] lst = null;
					if (kakieExtLev == 2) {
						MenuM.clearCursor(17);
					}
					// The cached list is used only when forZAPROS_LUTSHIE_UROVNI is nonzero; a
					// missing cache entry returns to the previous state.
					if (forZAPROS_LUTSHIE_UROVNI!=0) {
						byte[] r = loadNamedRecord("a", "create");
						if (r == null) {
							revertState();
							break;
						} else {
							lst = unpack(r);
						}
					}
					if (lst == null) {
						setState(15);//fake menu for loading msg
						lst = uCraft.list("name;rating;price;is_purchased;id;is_my", "create", 0, 100);
						Main.resetKeyboard();
						if (lst == null) {
							message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
							break;
						}
						if (uCraft.result!=0 ) {
							message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
							break;
						}
						parseInfo();
						//Обновим кеш
						saveToCache("create", pack(lst));
						// A fresh list from the server replaces the cache and clears the local
						// list of bought levels.
						soldLevels = null;
						saveOptions();
					}
					levelList = lst;
					setState(18);
					break;
				}
			case ZAPROS_PRISES://sync prises
				{
					otkudaHTTP=-1;
					setState(15);//fake menu for loading msg
					// One byte per prize bit, bits 0 to 30, so the sign bit is never used; for
					// example prises = 5 gives prizeBits[0] = 1 and prizeBits[2] = 1.
					byte[] prizeBits = new byte[31];
					int i;
					for (i = 0; i < prizeBits.length; ++i)
						prizeBits[i] = (byte) ((prises & (1 << i)) == 0 ? 0: 1);
					prizeBits = uCraft.submitPrises(prizeBits);
					Main.resetKeyboard();
					if (uCraft.result == 0) {
						// Server bits are ORed in, so a sync can add prizes but never clear one
						// held locally.
						for (i = 0; i < prizeBits.length; ++i)
							if (prizeBits[i] != 0)
								prises |= (1 << i);
						prisesSynced = true;
						saveOptions();
					}
					String z=Main.getProperty("UGC" + uCraft.result);
					message(z != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
				    break;
				}
			case ZAPROS_UPLOAD_REPLAY://upload sln
				{
					String repl = new String(replay);
					// The time is the text after the last '+', so "x+1234" gives 1234; with no '+'
					// lastIndexOf is -1 and parsing starts at 0. This local shadows the static
					// field time.
					int time = Utils.parseInt(repl, repl.lastIndexOf('+') + 1);
					setState(15);//fake menu for loading msg
					uCraft.submitReplay(levelId, time, repl);
					Main.resetKeyboard();
					if (uCraft.result == 0) {
						message(Main.getProperty("UGCUPLOADOK"), true);
					} else {
						message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR "+ uCraft.result, true);
					}
					Main.libCanvas.redraw();
					if (uCraft.result == 0) {
						String[] ss = Utils.split(uCraft.info, '|');
						String posText = Main.getProperty("WSPOS");
						posText = Utils.replace(posText, '%', formatTime(time, true));
						posText = Utils.replace(posText, '%', ss[1]);
						posText = Utils.replace(posText, '%', formatTime(Utils.parseInt(ss[2], 0), true));
						question(posText, (byte)13);
					} else {
						question(Utils.replace(Main.getProperty("UPLOADERROR"), '%', message), ID_UPLOADERROR);
						pushState((byte)37);
					}
				    break;
				}
			case ZAPROS_UPLOAD_LEVEL://upload lvl
				{
					setState(15);//fake menu for loading msg
					byte[] levelData = loadNamedRecord("q", leLevelName);
					uCraft.upload(leLevelName, "", levelData);
					Main.resetKeyboard();
					if (uCraft.result == 0) {
						parseInfo();
						// Record "z" holds two bytes, the tested flag and an uploaded flag, and is
						// written only the first time.
						if (!edZagruz) { //отмечаем уровень как загруженный
							byte[] flags = new byte[2];
							flags[0] = (byte) (edTestir ? 1 : 0);
							flags[1] = 1;
							edZagruz=true;
							saveNamedRecord("z", leLevelName, flags, 0, flags.length);
						}
						levelsSent++;
						saveOptions();
						gmInit2();
						checkForPrises();
						// Queued prise messages show over the upload message.
						message(Main.getProperty("UGCUPLOADOK"), true);
						pushState((byte)30);
					} else {
						message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
						pushState((byte)5);
					}
				    break;
				}
			case ZAPROS_DOWNLOAD_SCORES://get top scores
				{
					loadUserTimes();
					if (uId == null) {
						revertState();
						break;
					}

					setState(15);//fake menu for loading msg
					String[] r = uCraft.getScores(new int[]{levelId}, "id;pos;time;price;is_purchased");
					if (r == null) {
						message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
						break;
					}
					int oldPos=0;
					if (wTime == null) {
						wTime = new int [uId.length];
						wPos = new int [uId.length];
						wDiff = new int [uId.length];
						wPrice = new int [uId.length];
						wIs_Pur = new boolean [uId.length];
					} else {
						// The score arrays run parallel to uId; if uId has grown, they are copied
						// into longer arrays so old values keep their index.
						if (wTime.length>=uId.length) {
							for (int k=0; k<uId.length; k++) {
								if (uId[k]==levelId) {
									oldPos=wPos[k];
									break;
								}
							}
						} else {
							int oldLen=wPos.length;
							int [] wOldPos=wPos;
							int [] wOldTime=wTime;
							int [] wOldDiff=wDiff;
							int [] wOldPrice=wPrice;
							boolean [] wOldIs_Pur=wIs_Pur;
							wTime = new int [uId.length];
							wPos = new int [uId.length];
							wDiff = new int [uId.length];
							wPrice = new int [uId.length];
							wIs_Pur = new boolean [uId.length];
							for (int k=0; k<oldLen; k++) {
								wTime[k]=wOldTime[k];
								wPos[k]=wOldPos[k];
								wDiff[k]=wOldDiff[k];
								wPrice[k]=wOldPrice[k];
								wIs_Pur[k]=wOldIs_Pur[k];
								if (uId[k]==levelId) {
									oldPos=wOldPos[k];
								}
							}
						}
					}
					for (int i = 0; i < r.length; ++i) {
						String[] ss = Utils.split(r[i], '\t');
						if (ss.length>=3) {
							for (int j=0; j<uId.length; j++) {
								if (Utils.parseInt(ss[0], 0)==uId[j]) {
									wTime[j]=Utils.parseInt(ss[2], 0);
									wPos[j]=Utils.parseInt(ss[1], 0);
									// The change is the new position minus the previous one, so 5
									// then 3 gives -2; it stays 0 when there was no earlier
									// position.
									wDiff[j]=oldPos!=0?wPos[j]-oldPos:0;
									wPrice[j]=Utils.parseInt(ss[3], 0);
									wIs_Pur[j]=Utils.parseInt(ss[4], 0)==1;
									break;
								}
							}
						}
					}
					saveUserTimes();
					revertState();
				    break;
				}
			case ZAPROS_DOWNLOAD_LEVEL://Скачать уже купленный уровень
				{
					setState(15);//fake menu for loading msg
					String cacheKey = Integer.toString(levelId);
					//Это уже купленый
					byte[] r = loadNamedRecord("a", cacheKey);
					// The level is taken from the cache first and fetched from the server only
					// when absent.
					if (r == null) { //в кеше нет - качаем с сервера
						setState(15);//fake menu for loading msg
						r = uCraft.download(levelId);
						Main.resetKeyboard();
						if (r == null) {
							message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
							break;
						}
						//Все, получено
						saveToCache(cacheKey, r);
						//Добавить его в список скачанных
						byte[] v = new byte[0];
						// The entry's key carries the name and id; its payload is empty.
						saveNamedRecord("d", levelName + "\t" + levelId, v, 0, v.length);

						// Keeps soldLevels free of duplicates.
						if (Utils.indexOf(soldLevels, levelId) < 0) {
							soldLevels = Utils.addElement(soldLevels, levelId);
						}
						parseInfo();
						saveOptions();
					}
					// The level is built in state 3 before switching to state 4.
					setState(3);
					worldInit();
					loadLevel(levelName, r);
					initLevel(true);
					setState(4);
					// Keeps the downloaded bytes and marks that the level came from a download.
					recordX = r;
					forZAPROS_DOWNLOAD_LEVEL=true;
				    break;
				}
			case ZAPROS_DOWNLOAD_REPLAY://Скачать лучший результат
				{
					doZAPROS_DOWNLOAD_REPLAY();
				    break;
				}
			case 11://Скачать лучший результат, с проверкой цены
				{
					loadUserTimes();
					setState(15);//fake menu for loading msg
					String[] r = uCraft.getScores(new int[]{levelId}, "id;pos;time;price;is_purchased");
					if (r == null) {
						message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
						break;
					}
					if (r.length == 0) {
						message(Main.getProperty("UGC" + 7), true);
						break;
					}
					int oldPos=0;
					//Добавляем уровень в список, если его там нет
					if (uId!=null) {
						int qqq=-1;
						for (int j=0; j<uId.length; j++) {
							if (uId[j]==levelId) {
								qqq=j;
								break;
							}
						}
						if (qqq<0) {
							uId = Utils.addElement(uId, levelId);
							uTime = Utils.addElement(uTime, 0);
							uLevel = Utils.addElement(uLevel, levelName);
						}
					} else {
						uId = Utils.addElement(uId, levelId);
						uTime = Utils.addElement(uTime, 0);
						uLevel = Utils.addElement(uLevel, levelName);
					}
					if (wTime == null) {
						wTime = new int [uId.length];
						wPos = new int [uId.length];
						wDiff = new int [uId.length];
						wPrice = new int [uId.length];
						wIs_Pur = new boolean [uId.length];
					} else {
						if (wTime.length>=uId.length) {
							for (int k=0; k<uId.length; k++) {
								if (uId[k]==levelId) {
									oldPos=wPos[k];
									break;
								}
							}
						} else {
							int oldLen=wPos.length;
							int [] wOldPos=wPos;
							int [] wOldTime=wTime;
							int [] wOldDiff=wDiff;
							int [] wOldPrice=wPrice;
							boolean [] wOldIs_Pur=wIs_Pur;
							wTime = new int [uId.length];
							wPos = new int [uId.length];
							wDiff = new int [uId.length];
							wPrice = new int [uId.length];
							wIs_Pur = new boolean [uId.length];
							for (int k=0; k<oldLen; k++) {
								wTime[k]=wOldTime[k];
								wPos[k]=wOldPos[k];
								wDiff[k]=wOldDiff[k];
								wPrice[k]=wOldPrice[k];
								wIs_Pur[k]=wOldIs_Pur[k];
								if (uId[k]==levelId) {
									oldPos=wOldPos[k];
								}
							}
						}
					}
					// Only one level id was requested, so only the first row is read.
					String[] ss = Utils.split(r[0], '\t');
					if (ss.length<3) {
						message(Main.getProperty("UGC" + 1), true);
						break;
					}

					boolean nadoSoobsh=true;
					int cena=0;
					for (int i = 0; i < 1; ++i) { //тут всегда единственное значение
						for (int j=0; j<uId.length; j++) {
							if (Utils.parseInt(ss[0], 0)==uId[j]) {
								wTime[j]=Utils.parseInt(ss[2], 0);
								wPos[j]=Utils.parseInt(ss[1], 0);
								wDiff[j]=oldPos!=0?wPos[j]-oldPos:0;
								wPrice[j]=Utils.parseInt(ss[3], 0);
								wIs_Pur[j]=Utils.parseInt(ss[4], 0)==1;
								cena=wPrice[j];
								// The purchase question is asked only when the replay is unpaid
								// and its price is not zero.
								if (wIs_Pur[j]||wPrice[j]==0) {
									nadoSoobsh=false;
								}
								break;
							}
						}
					}
					saveUserTimes();
					if (nadoSoobsh) {
						if (credit<cena) {
							// Shows how much credit is missing, e.g. price 10 with credit 4 shows
							// 6.
							message(Utils.replace(Main.getProperty("REPLAYNO"), '%', Integer.toString(cena-credit)), true);
						} else {
							levelCreditQ = Utils.replace(Main.getProperty("REPLAYQ"), '%', Integer.toString(cena));
							question(levelCreditQ, (byte)16);
						}
					} else {
						// No purchase is involved, so the bought-replay count below is not raised.
						forZAPROS_DOWNLOAD_REPLAY=false;
						doZAPROS_DOWNLOAD_REPLAY();
					}
				    break;
				}
		}
		otkudaHTTP=-1;
	  }

	  private static void doHTTPAuthSess() {
		  setState(15);//fake menu for loading msg
		  message("~------------", true);

		  uCraft.verifyAuthSess();
		  // After a successful session check, the pending request stored in otkudaHTTP is
		  // replayed.
		  if (uCraft.result==0) { //отправим запрос
			  uCraft.kolvoERR3=0;
			  switch (otkudaHTTP) {
			  	case ZAPROS_PROFIL://Profile
			  	case ZAPROS_LUTSHIE_UROVNI://MY_LEVELS
			  	case ZAPROS_PRISES://sync prises
			  	case ZAPROS_UPLOAD_REPLAY://upload sln
			  	case ZAPROS_UPLOAD_LEVEL://upload lvl
			  	case ZAPROS_DOWNLOAD_SCORES://get top scores
			  	case ZAPROS_DOWNLOAD_LEVEL://Скачать уже купленный уровень
			  	case ZAPROS_DOWNLOAD_REPLAY://Скачать лучший результат
			  	case 11://Скачать лучший результат, с проверкой цены
				  doHTTPZapros();
				  break;
			  }
		  } else
			  if (uCraft.result!=17&&uCraft.result!=3) { //прочие ошибки - выводим сообщение
				  uCraft.kolvoERR3=0;
				  String z=Main.getProperty("UGC" + uCraft.result);
				  message(z != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
			  } else { //а если проверить не удалось - выведем форму для авторизации
				  // The login form opens on code 17, or on code 3 once the error count has reached
				  // 4; otherwise only the auth dialog is shown.
				  if ((uCraft.result==17||(uCraft.result==3&&uCraft.kolvoERR3==4))) {
					  uCraft.eto_err17_form=true;
					  uCraft.kolvoERR3=0;
					  new uCraft().form();
					  authDialog();
				  } else {
					  authDialog();
				  }
			  }
	  }

	  private static void doZAPROS_DOWNLOAD_REPLAY() {
			setState(15);//fake menu for loading msg
			String[] r = uCraft.downloadReplays(levelId, "login;time");
			Main.resetKeyboard();
			if (r == null) {
				String z=Main.getProperty("UGC" + uCraft.result);
				message(z != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
			} else
				if (r.length == 0) {
					message(Main.getProperty("NOSOLUTIONS"), true);
				} else {
					//Сортировка повторов по времени
					int kol;
					// Bubble sort of the replays by the second tab-separated field (time),
					// smallest first.
					do {
						kol=0;
						for (int g = 0; g <r.length; ++g) {
							String[] ss = Utils.split(r[g], '\t');
							int time1=Integer.parseInt(ss[1]);


							if ((g + 1)<r.length) {
								String[] tt = Utils.split(r[g + 1], '\t');
								int time2=Integer.parseInt(tt[1]);
								if (time1>time2) {
									//меняем местами соседние элементы
									String tmp = r[g];
									r[g] = r[g+1];
									r[g +1] = tmp;
									kol++;
								}
							} else {
								// The last entry wraps round to the first and is swapped if its
								// time is smaller, which keeps the ascending order; passes repeat
								// until one makes no swap.
								String[] tt = Utils.split(r[0], '\t'); //последний элемент сравниваем с первым
								int time2=Integer.parseInt(tt[1]);
								if (time1<time2) {
									String tmp = r[g];
									r[g] = r[0];
									r[0] = tmp;
									kol++;
								}
							}
						}
					} while (kol>0);
					replayList = r;
					parseInfo();
					saveOptions();

					if (forZAPROS_DOWNLOAD_REPLAY) {
						replaysPurchased++;
						// The prize is given from the third bought replay onward.
						if (replaysPurchased>=3) {
							givePrise(29);
						}
					}
					setState(27);
				}
	  }

	private static void processSizeChanging_() {
		Main.H = ScreenCanvas.height;
		// Shifts give half, quarter and eighth of the height: H = 320 gives 160, 80 and 40.
		Main.H2 = Main.H >> 1;//высота экрана пополам
		Main.H4 = Main.H >> 2;
		Main.H8 = Main.H >> 3;
		//Сдвиг джойстика YCEN
		if (Main.getProperty("JSTK", 0)==2) {

			if (Main.W<=240) {
				if (yCen>Main.H-otstupOtKraja-62) {
					yCen=Main.H-otstupOtKraja-62;
				}
			}
			else
			if (Main.W<=360&&!(Main.W==360&&Main.H==640)) {
				if (yCen>Main.H-otstupOtKraja-100) {
					yCen=Main.H-otstupOtKraja-100;
				}
			} else {
				if (yCen>Main.H-otstupOtKraja-105) {
					yCen=Main.H-otstupOtKraja-105;
				}
			}
		}
	}
}
