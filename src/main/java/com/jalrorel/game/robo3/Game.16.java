package com.jalrorel.game.robo3;
import java.util.Vector;

public final class Game implements Defence, TouchScreen {

	public static boolean edZagruz;
	public static boolean edTestir;
	public static int otstupOtKraja;
	public static int yCen;
	public static int credit;

	/**Список номеров уровней, купленных пользователем*/
	public static int[] soldLevels;
	private static String[] levelList;
	private static String[] replayList;
	private static String levelName;
	private static int levelId;
	private static int replaysPurchased;
	/**Битовая маска полученных призов*/
	public static int prises;

	private static int kakieExtLev ;
	private static int forZAPROS_LUTSHIE_UROVNI = 0 ;
	private static boolean forZAPROS_DOWNLOAD_REPLAY;
	private static boolean forZAPROS_DOWNLOAD_LEVEL;
	private static byte[] recordX; //последний скачанный уровень

	public static SoundManager soundManager;

	private static int levelsSent; // кол-во залитых на сервер уровней

	public static boolean notSoundStopOnPause = false;

	public static Vector incomingMessages=new Vector();

	private static byte [] replay; //повтор для отправки на сервер
	private static String leLevelName; //имя уровня для отправки на сервер
	private static String message;
	private static int time;

	public static boolean prisesSynced;
	private static int[] wPos;
	private static int[] wTime;
	private static int[] wPrice;
	private static int[] wDiff;
	private static boolean[] wIs_Pur;
	private static String levelCreditQ;

	private static int[] uId;
	private static int[] uTime;
	private static String[] uLevel;
	static boolean miVikl=false;//был ли включён звук до перехода

	private static int otkudaHTTP=-1;
    private static void doHTTPZapros() {
    	switch (otkudaHTTP) {
			case 1://HTTP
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
			case 2://Profile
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
			case 3://MY_LEVELS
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
			case 4://sync prises
				{
					otkudaHTTP=-1;
					setState(15);//fake menu for loading msg
					// One byte per prize bit, bits 0 to 30, so the sign bit is never used; for
					// example prises = 5 gives t[0] = 1 and t[2] = 1.
					byte[] t = new byte[31];
					int i;
					for (i = 0; i < t.length; ++i)
						t[i] = (byte) ((prises & (1 << i)) == 0 ? 0: 1);
					t = uCraft.submitPrises(t);
					Main.resetKeyboard();
					if (uCraft.result == 0) {
						// Server bits are ORed in, so a sync can add prizes but never clear one
						// held locally.
						for (i = 0; i < t.length; ++i)
							if (t[i] != 0)
								prises |= (1 << i);
						prisesSynced = true;
						saveOptions();
					}
					String z=Main.getProperty("UGC" + uCraft.result);
					message(z != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
				    break;
				}
			case 5://upload sln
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
						String ttt = Main.getProperty("WSPOS");
						ttt = Utils.replace(ttt, '%', formatTime(time, true));
						ttt = Utils.replace(ttt, '%', ss[1]);
						ttt = Utils.replace(ttt, '%', formatTime(Utils.parseInt(ss[2], 0), true));
						question(ttt, (byte)13);
					} else {
						question(Utils.replace(Main.getProperty("UPLOADERROR"), '%', message), (byte)14);
						pushState((byte)37);
					}
				    break;
				}
			case 6://upload lvl
				{
					setState(15);//fake menu for loading msg
					byte[] t = loadNamedRecord("q", leLevelName);
					uCraft.upload(leLevelName, "", t);
					Main.resetKeyboard();
					if (uCraft.result == 0) {
						parseInfo();
						// Record "z" holds two bytes, the tested flag and an uploaded flag, and is
						// written only the first time.
						if (!edZagruz) { //отмечаем уровень как загруженный
							byte[] tt = new byte[2];
							tt[0] = (byte) (edTestir ? 1 : 0);
							tt[1] = 1;
							edZagruz=true;
							saveNamedRecord("z", leLevelName, tt, 0, tt.length);
						}
						levelsSent++;
						saveOptions();
						gmInit2();
						checkForPrises();
						// The upload message is shown only when checkForPrises queued no messages.
						if (incomingMessages.size()==0) {
							message(Main.getProperty("UGCUPLOADOK"), true);
							pushState((byte)30);
						}
					} else {
						message(Main.getProperty("UGC" + uCraft.result) != null ? Main.getProperty("UGC" + uCraft.result) : "ERROR " + uCraft.result, true);
						pushState((byte)5);
					}
				    break;
				}
			case 7://get top scores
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
			case 8://Скачать уже купленный уровень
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
			case 9://Скачать лучший результат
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
			  	case 2://Profile
			  	case 3://MY_LEVELS
			  	case 4://sync prises
			  	case 5://upload sln
			  	case 6://upload lvl
			  	case 7://get top scores
			  	case 8://Скачать уже купленный уровень
			  	case 9://Скачать лучший результат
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
							int xx1=Integer.parseInt(ss[1]);


							if ((g + 1)<r.length) {
								String[] tt = Utils.split(r[g + 1], '\t');
								int xx2=Integer.parseInt(tt[1]);
								if (xx1>xx2) {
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
								int xx2=Integer.parseInt(tt[1]);
								if (xx1<xx2) {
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
