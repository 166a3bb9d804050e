package com.jalrorel.game.robo3;

import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class Game implements Defence, TouchScreen {
	private static boolean moveJstMode = false;
	public static int ws;
	private static int lookOn;
	public static int level;
	private static int time;
	private static int laserDeaths;
	private static int totalMovedObjects;
	private static String levelName;

	private static int roboI, roboJ;
	private static int roboX, roboY;
	private static int roboAnimation;
	private static int roboFrame;
	private static int roboIdle;

	private static byte[][] object;
	private static byte[][] laser;

	private static short[][] laserDraw;
	private static short[][] beamNumber;
	private static int laserDrawN;
	private static byte[][] walk;
	private static int movingI, movingJ;
	private static int walkPixels;
	private static int dI, dJ;
	private static String message;

	private static boolean play;
	public static boolean estRobo = false;
	public static SoundManager soundManager;

	private static String[] levelStatistic;
	public static boolean nepause = false;
	public static String vkText;
	public static boolean vkOk;
	public static boolean vkEnabled;
	private static int vkCursor;

	private static int speedMult;
	private static int scrollX, scrollY;
	// levels specific data
	private static int levelH, levelW;
	private static boolean supportEnabled;
	private static int tileW;
	private static int tileH;
	private static int toolbarSelected;
	private static byte tileSet;
	private static int leI, leJ;

	private static boolean toolbarActive;
	private static byte[] replay;
	private static int replayPosition;
	private static boolean levelEditor;

	public static String edTmpName;
	public static boolean edTestir;
	private static boolean leTest;
	private static boolean leLevelIsSaved;
	private static String leLevelName;
	private static String message1;
	private static String message2;

	private static String complete;
	private static String completeEffect;
	public static ImageManager imGame;
	public static ImageManager imGame2;
	public static ImageManager imEditor;
	private static String[] editorMenu; // names of the level editor menu items

	private static boolean lookMode;

	private static final String[] groundName = { "", "", "", "" };

	private static Image splash = null;
	public static Vector incomingMessages = new Vector();

	private static int toolbarFirst = 0;
	private static int toolbarLen = 8;

	static boolean miVikl = false;

	public static String[] defenceSMSParams = null;

	private static boolean isRolic(int lvl) {
		if (lvl == 0 || lvl == 2 || lvl == 4 || lvl == 6 || lvl == 8)
			return true;
		else
			return false;
	}

	private static void worldProcess() {
		switch (ws) {
		case 0:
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

				int tmp = roboIdle;
				if (!leTest || estRobo) {
					for (int i = 0; i < speedMult; i++) {
						if (roboProcess())
							return;
					}
				}
				if (tmp < roboIdle) {
					roboIdle = tmp + 1;
				}
			}
			gameKeyboard();
			break;

		case 1: {
			// message shown over the level
			if (
					(isRolic(level) && Main.key == 6)
							|| (isRolic(level - 1)
							&& (Main.key != 0 || Main.pY >= 0))
							|| (!isRolic(level) && (Main.key != 0 || Main.pY >= 0))
			) {
				playSound(10, 1);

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

		case 2:
			// level complete animation
			if (MenuM.frame >= imGame2.animationFrames(0)) {
				completeEffect = null;
				if (level >= 0 && level < 10)
					endLevel(true);
				else {
					checkPrisesForSolved();
					lsInit();
					Main.resetKeyboard();
					worldState(3);
				}
			}
			break;
		case 3:
			// level statistic
			if (Main.key != 5 && Main.pY < 0)
				break;
			playSound(10, 1);
			levelStatistic = null;
			if ((levelName != null) && ((level < 0) || (level >= 10))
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
			worldState(0);
			break;

		case 4:
			MenuM.menuProcess();
			if (levelEditor && MenuM.menuID == 14 && MenuM.menuSelected == 2 && MenuM.buttonSelected == -1) {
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

			if (!MenuM.menuEnabled && ws == 4) {
				worldState(0);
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
			playSound(10, 1);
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
			playSound(10, 1);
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

				playSound(10, 1);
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
			playSound(10, 1);
			authDialog();

			break;
		case 7:
			final int temp = popState();
			if (temp == 17 && !uCraft.authOk) {
				revertState();
				break;
			}
			setState(temp);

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
					boolean b1 = (beamNumber[movingI][movingJ] < 0);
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

					boolean b2 = (beamNumber[xx][yy] >= 0);

					if (b1 && b2 && ((object[xx][yy] == 1)
							|| (object[xx][yy] == 3) || object[xx][yy] == 4)) {
						if (object[xx][yy] == 1) {
							playSound(7, 1);
						} else if (object[xx][yy] == 3
								|| object[xx][yy] == 4) {
							playSound(6, 1);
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
									playSound(7, 1);
								} else if (object[x_][y_] == 3
										|| object[x_][y_] == 4) {
									playSound(6, 1);
								}
							}
						}
					}
				}
				if (walk[roboI][roboJ] < 0) {
					playSound(3, 1);
					completeEffect = complete;
					worldState(2);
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
						loadLevel(null, loadNamedRecord("",
								leLevelName));
						return true;
					} else {
						question(Main.getProperty("LCLEAR"), (byte) 11);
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
				roboSetAnimation(getRandom(10, 18));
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
			if (MenuM.menuID == 14) {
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
						loadLevel(null, loadNamedRecord("",
								leLevelName));
						initLevel(true);
						worldState(0);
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
							worldState(1);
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
						byte[] x1 = loadNamedRecord("",
								leLevelName);
						byte[] x2 = saveLevel();
						if (x1 == null) {
							if (x2 != null) {
								leLevelIsSaved = false;
							}
						} else if (x1.length == x2.length) {
							for (int t = 0; t < x1.length; t++) {
								if (x1[t] != x2[t]) {
									leLevelIsSaved = false;
									break;
								}
							}
						} else {
							leLevelIsSaved = false;
						}
					}
					if (!leLevelIsSaved && edTmpName != "") {
						pushState((byte) 30);
						question(Main.getProperty("EDITORNSAVED"), (byte) 19);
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
					playSound(10, 1);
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
					playSound(10, 1);
					toolbarActive = true;
					break;

				case 7:
					MenuM.menuInit((byte) 14, editorMenu, true, true);
					MenuM.menuText[2] = editorMenu[2] + ": " + groundName[tileSet];
					MenuM.menuEdit[3] = true;
					MenuM.menuString[3] = edTmpName;
					MenuM.menuHide[4] = uCraft.stateYCraft == 0 ? true
							: false;
					MenuM.menuCalc();
					worldState(4);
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
					int temp = ScreenCanvas.stylusX + scrollX;
					if (temp < 0) {
						temp -= tileW;
					}
					i = temp / tileW;
					temp = ScreenCanvas.stylusY + scrollY;
					if (temp < 0) {
						temp -= tileH;
					}
					j = temp / tileH;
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
			playSound(9, 1);
			if (!vkMv(1)) {
				while (vkMv(2)) {
				}
			}
			break;

		case 2:
			playSound(9, 1);
			if (!vkMv(2)) {
				while (vkMv(1)) {
				}
			}
			break;

		case 3:
			playSound(9, 1);
			if (!vkMv(3)) {
				while (vkMv(4)) {
				}
			}
			break;

		case 4:
			playSound(9, 1);
			if (!vkMv(4)) {
				while (vkMv(3)) {
				}
			}
			break;

		case 5:
			playSound(10, 1);
			final char c = Main.getProperty("CHARS").charAt(vkCursor);
			switch (c) {
			case '<':
				if (vkText.length() > 0) {
					vkText = vkText.substring(0, vkText.length() - 1);
				}
				break;

			default:
				if (vkText.length() < 18) {
					vkText = vkText + (c == '_' ? ' ' : c);
				}
			}
			break;

		case 7:
			playSound(10, 1);
			vkOk = false;
			vkEnabled = false;
			break;

		case 6:
			playSound(10, 1);
			vkEnabled = false;
			vkOk = true;
			break;
		}
		Main.key = 0;
	}



}
