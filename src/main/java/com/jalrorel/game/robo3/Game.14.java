package com.jalrorel.game.robo3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public final class Game implements Defence, TouchScreen {

  private static final byte[] itemAnimation = {0, 46, 43, 31, 32, 19, 20, 22, 21};
  public static int credit;
  public static int level;
  private static int levelId;
  private static int levelW, levelH, tileW, tileH;
  private static int levelHpx, levelWpx;
  private static int scrollX, scrollY;
  private static byte tileSet;
  private static boolean levelEditor;
  private static boolean leTest;
  private static byte[][] destroy;
  private static byte[][] walk;
  private static byte[][] object;
  private static byte[][] decor;
  private static byte[][] ground;
  private static int roboIdle;
  private static short[][] laserDraw;
  private static short[][] beamNumber;
  private static byte[][] laser;
  private static byte[] replay;
  private static Image map1;
  private static ImageManager map;
  private static int[] destroyer;
  private static int[] bomber;
  private static int[] for_talent;
  private static int[] terminator;
  private static final int xorKey = new String("s.o.v.a").hashCode();
  private static String help;
  private static int bombDeaths, laserDeaths, totalMovedObjects;
  private static String leLevelName;
  private static StringBuffer awards;
  private static boolean editorUzheStart;
  private static boolean inFavorites;
  private static int levelsSent;
  private static int pathLine;
  private static int pathPoint;
  private static int[] pathSolved;
  public static int prises;
  public static boolean prisesSynced;
  private static int replaysPurchased;
  public static int[] soldLevels;
  public static SoundManager soundManager;
  public static int ws;
  private static boolean[] replaysSMS = {false, false, false};
  private static boolean nadoInHiScore = false;
  static boolean paused = false;
  static boolean miVikl = false;
  static int TickBeforeSound = 0;
  public static int state = 0;

  private static boolean[] imDecorAnimation;
  private static int[] zonesSeen;
  private static int[][] zonesSolved = {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
  public static boolean startMusic = false;
  public static ImageManager imEditor, imGame, imGame2;
  private static ImageManager imLevel;
  private static ImageManager imDecor;
  private static Image[] ALvLaser, ALhLaser;


  /**
   * Menu data is dropped only for states below 11 while the menu is off. The states listed in the
   * switch keep the level, laser and replay data, and every other state frees them. Prize images
   * survive only for state 35.
   */
  private static void freeUnneededResources(final int nextState) {
    if (nextState < 11 && !MenuM.menuEnabled) {
      MenuM.menuText = null;
      MenuM.menuSelect = null;
      MenuM.menuHi = MenuM.menuString = null;
      MenuM.imMenu = null;
      help = null;
      map = null;
      map1 = null;
      MenuM.menuSelect = null;
      MenuM.menuEdit = MenuM.menuString = null;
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

  private static int[] uId;
  private static int[] uTime;
  private static String[] uLevel;
  private static int[] wTime;
  private static int[] wPos;
  private static int[] wDiff;
  private static int[] wPrice;
  private static boolean[] wIs_Pur;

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
    try {
      r = true;
      RecordStore rs = null;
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
      r = false;
    }
    return r;
  }

  private static boolean saveRecord_common(final String name, final byte[] data, final int off,
                                           final int len) {
    boolean r;
    try {
      r = true;
      RecordStore rs = null;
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
    final byte[] empty = new byte[0];
    saveRecord("a", empty);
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

  private static byte[] pack(final String[] bm) {
    final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bStream);
    byte[] data = null;
    try {
      out.writeShort(bm.length);
      for (int i = 0; i < bm.length; ++i) {
        out.writeUTF(bm[i]);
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
    int[] dims;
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
    dims =
            new int[]{4, 4};
    zonesSolved =
            (int[][]) Array.newInstance(Integer.TYPE, dims);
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
        in.skip(index << 1L);
        off = in.readShort();
        final int len = in.readShort() - off;
        if (len > 0) {
          // 6 + 2 * index bytes of the header are already read; move on to the entry itself
          in.skip(off - 6 - (index << 1L));
          data = new byte[len];
          in.readFully(data);
        }
      }
    } catch (final Exception e) {
    }
    return data;
  }

  /**
   * The replay is stored under the current level id before the flag is returned.
   */
  private static boolean inHiscore() {
    saveReplay(Integer.toString(levelId), replay);
    return nadoInHiScore;
  }

  /**
   * An entry matches only when the name is followed directly by a tab. This way "Lev" does not
   * match "Level\t...".
   */
  private static boolean inFavorites(final String name) {
    boolean favorite = false;
    if (name != null) {
      final String[] ll = listNamedRecords("f");
      if (ll != null) {
        for (int i = 0; i < ll.length; ++i) {
          final String s = ll[i];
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

  private static short[] rect = new short[4];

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

  private static int roboX, roboY, roboFrame, roboStep, walkPixels, roboAnimation, roboI, roboJ;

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
    final int y2 = y;
    final int border2W = Main.W2;
    final int border2H = Main.H2;
    final int lBorder = 0;
    final int tBorder = 0;
    final int rBorder = levelEditor ? 0 : levelWpx;
    final int bBorder = levelEditor ? 0 : levelHpx;
    scrollX += scroll(x2, Main.W, speed, scrollX, lBorder, rBorder, border2W, border2W);
    scrollY += scroll(y2, Main.H, speed, scrollY, tBorder, bBorder, border2H, border2H);
    TileScrolling.scrollTo(scrollX, scrollY);
  }

  /**
   * Addition binds before the shift, so the sum is halved and kept to 0..15. For example, level 3,
   * beam 2 and speed 4 give 9 >> 1 = 4.
   */
  private static int laserColor(final int beam, final int speed) {
    return (level + beam + speed >> 1) & 0xf;
  }

  /**
   * The first beam is moved one step of its speed along its direction bit. The two beams count as
   * the same ray when they are then less than one tile apart on both axes.
   */
  private static boolean sameRay(final int laser1, final int laser2) {
    boolean same;
    int x1 = laserDraw[0][laser1];
    int y1 = laserDraw[1][laser1];
    final int speed1 = laserDraw[3][laser1];
    switch (laserDraw[2][laser1] & 0xff) {
      case 4:
        x1 -= speed1;
        break;
      case 8:
        x1 += speed1;
        break;
      case 2:
        y1 += speed1;
        break;
      case 1:
        y1 -= speed1;
        break;
    }
    final int x2 = laserDraw[0][laser2];
    final int y2 = laserDraw[1][laser2];
    same = !(Math.abs(x2 - x1) >= tileW || Math.abs(y2 - y1) >= tileH);
    return same;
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
      if (state == 4 && ws == 0) {
        Main.key =
                ScreenCanvas.keyDir;
      } else if (state == 5 && ws == 0 && leTest) {
        Main.key =
                ScreenCanvas.keyDir;
      }
    }
  }

  public static int iLastSizeChangingH;
  public static int iLastSizeChangingW;
  public static int iSizeChangedW = -1;
  public static int iSizeChangedH = -1;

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
      final Font f = Font.getFont(64, 0, 8);
      g.setFont(f);
      g.setColor(0);
      g.fillRect(0, 0, Main.W, f.getHeight());
      g.setColor(0xff0000);
    }
  }

  public static boolean flagJst = false;
  private static boolean moveJstMode = false;
  public static boolean konec = false;
  public static boolean nepause = false;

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

  public static boolean notSoundStopOnPause = false;

  /**
   * Key 7 is queued as a virtual key, so the next checkKeys takes it ahead of any real key.
   */
  public static void pauseInGame() {
    if (state == 4 && ws == 0) {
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

  public static boolean estRobo = false;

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

}
