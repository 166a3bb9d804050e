package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class Game implements Defence, TouchScreen {
	
	public static boolean vkEnabled, vkOk;
	public static String vkText;

	public static boolean SOUNDS4 = false;
	public static boolean notSoundStopOnPause = false;
	public static boolean CHEATON = false;

	public static boolean SMT = true;
	public static boolean HTTPGET = false;

	private static boolean		play;
	private static boolean		editorUzheStart;
	private static boolean		leTest;
	private static boolean		levelEditor;
	private static boolean		toNextLevel;

	private static boolean demo
						, lookMode;
						
	private static int		  tileW, tileH;
	private static int		  scrollX, scrollY;
	private static int		  levelHpx, levelWpx;
	private static ImageManager map;

	/** <b>nadoFirstBomb</b> - Если впервые, то звук бомбы. */
	private static boolean		nadoFirstBomb = false;
	
	private static boolean		replayJar;
	private static byte[]		replay
						, loadReplay
						, recordX;
	
	private static String		  help;
	private static int			helpTile
						, helpAY;
	
	public static int level;
	private static String levelName;

	public static boolean prisesSynced;
	private static String		  message
						, message2;

	private static int		  totalMovedObjects
						, laserDeaths
						, bombDeaths
						, levelsSent
						, replaysPurchased;
						
	private static short		  destroyedMirrors
						, destroyedLasers
						, destroyedBombs
						, destroyedStones;
	
	
	public static int		  prises;
	public static int		  credit;
	
	private static StringBuffer	  awards;
	
	private static int[]		 
						  for_talent
						, destroyer
						, bomber
						, terminator
						, pathSolved // solved paths
						, zonesSeen; // visible zones

	private static int		  pathPoint
						, pathLine;
	
	private static int[][] zonesSolved 
						= new int[][] {{0,0,0,0},{0,0,0,0},{0,0,0,0},{0,0,0,0}}; // solved level;  [zones][levels]
	
	private static boolean[]	winVet = new boolean[]{ false, false, false, false };
	private static boolean		inFavorites;
	private static String		complete;
	private static int[]		referenceTime;
	private static String		timeString;
	private static int			time
						, timeRep;
	
	
	/** <b>levelNumbers</b> - Номера уровней. */
	private static int[][] levelNumbers;
	public static boolean bWrongOrient = false;
	/**
	 * Required screen orientation: 1 - portrait, 2 - landscape, otherwise any.
	 */
	public static int nNotRotate = 0;
	/** <b>levelNames</b> - Названия уровней. */
	private static String[][] levelNames;
	
	private static boolean[] replaysSMS
						= {false,false,false};
	
	/** <b>items</b> - Объекты HashTable, который заполняется стандартными функциями. */
	public static Hashtable items = null;
	
	public static ImageManager imGame;

	public static ImageManager imGame2;

	private static Image map1;
	private static short[] penkiXY; // coordinates loaded from /pni.dat
	private static boolean toolBottom = true;

	private static int
						  roboX
						, roboY
						, seed;

	public static int forFinger = 0;

	// key for the saved records
	private static final int xorKey = "s.o.v.a".hashCode();

	public static int 
							iLastSizeChangingW
						, iLastSizeChangingH;

	public static int iSizeChangedW = -1;
	public static int iSizeChangedH = -1;

	public static int 
							helpW, 
							helpH;

	public static int 
							helpX, 
							helpY;

	public static int 
							helpWW 
							;

	private static int vkCursor;

	public static String[] defenceSMSParams = null;

	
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
							
				pathLine = (int)in.readByte();
				pathPoint = (int)in.readByte();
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
		
		if(levelName == null){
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
		if( level >= 0 && level < 10 ) {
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


}
