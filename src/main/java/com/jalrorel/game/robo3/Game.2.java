package com.jalrorel.game.robo3;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Game keeps all of its state in static fields. process() advances the current screen, chosen by
 * state, by one step, and menus report choices through MenuM.menuSelected and
 * MenuM.buttonSelected.
 */
public final class Game implements Defence, TouchScreen {
    public static boolean razvernuli = false;
    public static SoundManager soundManager;
    public static boolean notSoundStopOnPause = false;
    private static boolean ROTATE_TAKI_NET = false;
    private static int[] pathSolved;
    private static int pathPoint;
    private static int pathLine;
    private static int[][] levelNumbers;
    public static int credit;
    public static boolean internalCredits;
    public static int prises;
    public static boolean prisesSynced;
    public static int level;
    private static int timeRep;
    private static byte[] recordX;
    private static byte[] replay;
    private static int levelId;
    private static boolean inFavorites;
    private static String levelName;
    private static String[] replayList;
    private static int menuPos;
    private static boolean leLevelIsSaved;
    private static boolean editorUzheStart;
    private static String leLevelName;
    private static boolean play;
    private static boolean levelIsMy;
    private static int kakieExtLev;
    private static StringBuffer awards;
    public static int[] soldLevels;
    private static int totalMovedObjects;
    private static int bombDeaths;
    private static int laserDeaths;
    private static int[] destroyer;
    private static int[] bomber;
    private static int[] for_talent;
    private static int[] terminator;
    private static int[] zonesSeen;
    private static int[][] zonesSolved = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    private static boolean[] winVet = {false, false, false, false};
    private static boolean music = false;
    private static int currMusic = -1;
    private static boolean formIsActive;
    private static String message;
    private static String message2;
    private static int[] uId;
    private static String[] uLevel;
    private static int[] uTime;
    private static boolean[] wIs_Pur;
    private static int[] wPrice;
    private static int[] wDiff;
    private static int[] wPos;
    private static int[] wTime;
    private static int toUtimeDet = -1;
    private static int gameStateMy = -1;
    public static boolean weTellingHim;
    private static byte[] loadReplay;
    private static int forZAPROS_LUTSHIE_UROVNI;
    private static boolean forZAPROS_DOWNLOAD_REPLAY;
    private static boolean forZAPROS_DOWNLOAD_LEVEL;
    static boolean paused = false;
    static boolean miVikl = false;
    private static String tfSmsNum;
    private static String wapUrl;
    private static String smsQ;
    public static boolean startMusic = false;
    static int TickBeforeSound = 0;
    private static int otkudaHTTP = -1;
    public static int state = 0;
    public static Vector incomingMessages = new Vector();
    public static int[] defences = new int[]{300, 400, 300, 400, 300, 400};
    public static boolean bWrongOrient = false;
    public static int iSizeChangedW = -1;
    public static int iSizeChangedH = -1;
    public static boolean bShowServerAd = false;
    public static String strBannerURL = null;
    public static boolean bShowGoogleAdMob = false;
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
                                soundManager.play(10, 1);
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
                    doHTTP(6);
                    break;
                case 7:
                    // Any key, or a touch (pY >= 0), continues. Setting pY to Integer.MIN_VALUE
                    // afterwards consumes the touch so the next state does not see it.
                    if (Main.key != 0 || Main.pY >= 0) {
                        playSound(10, 1);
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
                        Main.pY = -2147483648;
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
                        question(Main.getProperty("SURE"), (byte) 2);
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
                                soundManager.play(0, -1);
                                currMusic = 0;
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
                                question(Main.getProperty("PSENDQ"), (byte) 5);
                            } else {
                                setState(35);
                            }

                            MenuM.menuSelected = -1;
                            break;
                        case 6:
                            question(Main.getProperty("TFQ"), (byte) 4);
                            break;
                        case 7:
                            setState(22);
                            break;
                        case 8:
                            if (MenuM.buttonSelected != 0 && MenuM.menuSelected < 0) {
                                break;
                            }

                            doHTTP(1);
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
                    if (MenuM.questionID == 11 && incomingMessages.size() > 0) {
                        break;
                    }

                    MenuM.menuProcess();
                    if (!MenuM.menuEnabled) {
                        if (MenuM.questionID == 2) {
                            if (MenuM.buttonSelected == 0) {
                                Main.self.destroyApp(true);
                                break;
                            }

                            setState(11);
                        } else if (MenuM.questionID == 3) {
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
                        } else if (MenuM.questionID == 1) {
                            // Button 0 on the sound question turns sound on. Either answer goes to
                            // the main menu.
                            SoundManager.SoundIsOn = MenuM.buttonSelected == 0;
                            setState(11);
                        } else if (MenuM.questionID == 6) {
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
                            int[] dims = new int[]{4, 4};
                            // This creates an int[4][4] filled with zeros.
                            zonesSolved = (int[][]) Array.newInstance(Integer.TYPE, dims);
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
                        } else if (MenuM.questionID == 9) {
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
                        } else if (MenuM.questionID == 0) {
                            // The chosen button index becomes the request parameter for doHTTP(3).
                            forZAPROS_LUTSHIE_UROVNI = MenuM.buttonSelected;
                            doHTTP(3);
                        } else if (MenuM.questionID == 8) {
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
                        } else if (MenuM.questionID == 5) {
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
                            doHTTP(4);
                        } else if (MenuM.questionID == 16) {
                            if (MenuM.buttonSelected != 0) {
                                revertState();
                                break;
                            }

                            forZAPROS_DOWNLOAD_REPLAY = true;
                            doHTTP(9);
                        } else if (MenuM.questionID == 7) {
                            if (MenuM.buttonSelected != 0) {
                                revertState();
                                break;
                            }

                            if (uCraft.authOk) {
                                pushState((byte) 21);
                                doHTTP(7);
                                break;
                            }

                            pushState((byte) 21);
                            setState(26);
                        } else if (MenuM.questionID == 4) {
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
                        } else if (MenuM.questionID == 19) {
                            // leLevelIsSaved is set to true on either answer.
                            leLevelIsSaved = true;
                            if (MenuM.buttonSelected == 0) {
                                editorSave();
                                message(Main.getProperty("EDITORISSAVED"), true);
                            } else {
                                revertState();
                            }
                        } else if (MenuM.questionID == 11) {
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
                            if (MenuM.questionID != 12 && MenuM.questionID != 14 && MenuM.questionID != 13) {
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
                        playSound(10, 1);
                        int temp = popState();
                        // Returning to the online menu (17) without authorisation falls back to
                        // the previous state instead.
                        if (temp == 17 && !uCraft.authOk) {
                            revertState();
                        } else {
                            setState(temp);
                        }

                        Main.key = 0;
                        Main.pY = -2147483648;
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
                            question(smsQ, (byte) 9);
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

                            question(Main.getProperty("UPDATEQ"), (byte) 0);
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

                            doHTTP(2);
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
                            question(Main.getProperty("SURECLEAR"), (byte) 8);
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
                                    doHTTP(8);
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
                                question(Main.getProperty("WTIMEQ"), (byte) 7);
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
                        String t = replayList[menuPos];
                        // State 3 is set while the world and level load, and state 4 only once
                        // initLevel() has finished.
                        setState(3);
                        worldInit();
                        loadLevel(levelName, recordX);
                        // the replay data follows the last tab
                        int tab = t.lastIndexOf(9);
                        if (tab >= 0) {
                            ++tab;
                            replay = t.substring(tab).getBytes();
                            // For an entry such as "name\t1234\tDATA", timeRep becomes 1234 and
                            // replay holds the bytes of "DATA". Without a tab, both keep their
                            // previous values.
                            timeRep = Utils.parseInt(Utils.split(t, '\t')[1], 0);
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
                        Main.pY = -2147483648;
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
                                question(Main.getProperty("EDITORDEL"), (byte) 3);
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
                        String k = MenuM.menuText[MenuM.menuSelected];
                        String[] ss = Utils.split(k, '\t');
                        if (ss.length >= 4) {
                            levelName = ss[0];
                            levelId = Utils.parseInt(ss[3], 0);
                            recordX = loadNamedRecord("f", k);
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
                                question(Main.getProperty("PCLEAR"), (byte) 6);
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
                        doHTTP(5);
                    }
                    break;
                case 39:
                    doHTTP(8);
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
}
