/*
 * Runs one menu at a time, held entirely in static fields. menuInit resets the state for a new
 * list of rows, and the caller may then set flags such as menuTitle, mainMenu or menuHide.
 * menuCalc must run next: it builds the map from visible rows to original rows and works out the
 * layout and scroll window. After that, menuDraw and menuProcess run each frame. menuProcess turns
 * keys and stylus input into a result in menuSelected and buttonSelected, then clears menuEnabled.
 * The saved cursor for each menu ID lives in id_menu_arr, and a shared text wrapper serves
 * question text, incoming messages, prize details and the separate scrollable _KD help dialog.
 */
package com.jalrorel.game.robo3;

public class MenuM {

    public static final boolean TOUCHNEW = true;
    /**
     * When true, the text wrapper may break a line after any character instead of only at spaces.
     */
    public static boolean noSpaceTxt = false;

    /**
     * Loaded on the first menuInit; imMenu2 is read by menuInit itself, so it must already be
     * non-null before the first menuInit.
     */
    public static ImageManager imMenu;
    public static ImageManager imMenu2;

    /**
     * Used as the index into id_menu_arr, so it must stay within that array's 18 slots.
     */
    public static byte menuID;
    public static String menuTitle;
    /**
     * Text typed for editable rows, indexed by original row; allocated only in edit mode.
     */
    public static String[] menuString;
    /**
     * Per original row, true when selecting the row opens the virtual keyboard instead of choosing
     * it; null outside edit mode, and all false until the caller sets entries.
     */
    public static boolean[] menuEdit;
    /**
     * Optional per original row; a true entry draws that row in the blue font in simple menus.
     */
    public static boolean[] menuHi;
    /**
     * Per original row; rows set true are left out of realMenu by the next menuCalc.
     */
    public static boolean[] menuHide;
    public static String[] menuText;
    /**
     * True from menuInit until a select or soft key sets a result and clears it.
     */
    public static boolean menuEnabled;
    /**
     * Chooses between the framed text list (true) and the image-button list (false) in menuCalc
     * and menuDraw.
     */
    private static boolean menuSimple;
    private static boolean menuEditMode;
    public static boolean mainMenu;
    public static boolean menuPaged;
    public static boolean hideRightColumn;
    public static final short priseLastNoms = 32;
    private static String pageNumber;
    /**
     * -1 after menuInit, 0 after key 6 and 1 after key 7; the select key leaves it at -1.
     */
    public static byte buttonSelected;
    public static byte questionID;
    /**
     * While non-null, menuDraw shows this text instead of the list, and the select key is ignored.
     */
    public static String questionText;
    private static int menuOffset;
    /**
     * Row pitch in pixels used for scrolling and hit testing; for simple menus it equals menuStep.
     */
    private static int menuSt_;
    private static final int M_STATE_NONE = 0;
    private static final int M_STATE_SCROLL = 1;
    public static final int bgColor = 0xABC2D8;
    public static final int menuColor = 0xC0C0FF;
    public static final int selectedColor = 0xEEF2F6;
    /**
     * Read by menuDraw as a row index; when a drawn row matches it, it is overwritten with that
     * row's vertical centre on screen.
     */
    public static int I2Y;
    public static final int vkCursorColor = 0xFF0000;
    public static final int vkBackground = 0xDCE4EC;
    public static final int color1 = 0x4D96D2;
    public static final int color2 = 0x306FA3;
    private static String dialStr_KD;
    private static int dialTextH_KD;
    /**
     * Vertical offset of the dialog text inside the help area: positive to centre short text, zero
     * or negative once taller text is scrolled.
     */
    private static int dialY_KD;
    private static final int K_STATE_NONE_KD = 0;
    private static final int K_STATE_SCROLL_TEXT_KD = 1;
    /**
     * Visible row that was already active when pressed and is still under the pointer; a release
     * on it fires virtual key 5. -1 means none.
     */
    private static int elementToDo = -1;
    /**
     * While true, menuProcess ignores the stylus; the image-button list keeps it set until its
     * slide-in animation reaches zero.
     */
    private static boolean nizaScroll = true;
    private static boolean kTargetElement_KD = false;
    private static boolean kActivateElement_KD = false;
    private static boolean kActivateElePos_KD = false;
    private static boolean kDialogInit_KD;
    private static int kState_KD;
    /**
     * Saved menuActive for each menu ID, so reopening a menu restores its cursor.
     */
    private static final int[] id_menu_arr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Prize n is icon n % 6 inside image pack n / 6, so prize 13 is icon 1 of pack 2.
     */
    public static final byte ICONS_IN_PACK = 6;
    /**
     * Six packs cover the 31 prizes, indexes 0..30 mapping to packs 0..5.
     */
    public static ImageManager[] imPrises = new ImageManager[6];
    /**
     * Position in realMenu (visible rows), not an index into menuText; -1 when no row is active.
     */
    public static int menuActive;
    /**
     * Original menuText index of the chosen row, or -1.
     */
    public static int menuSelected = -1;
    /**
     * Maps each visible row position to its original menuText index.
     */
    private static byte[] realMenu;

    /**
     * Pixel offset of the image-button list's slide-in; each frame it loses an eighth plus one, so
     * 256 becomes 223, then 195.
     */
    private static int menuAnimation = 256;
    public static int frame;
    private static int menuX;
    private static int menuH;
    private static int menuW;
    private static int menuY;
    /**
     * Width allowed for the left column of tab-split rows.
     */
    private static int menuLcol;
    private static int menuRows;
    /**
     * oknoX_..oknoH_ are the on-screen window the rows are clipped to.
     */
    private static int oknoX_;
    private static int oknoY_;
    private static int oknoW_;
    private static int oknoH_;
    /**
     * Scroll offset of the rows inside the window: 0 at the top, down to oknoH_ - menuH_ at the
     * bottom.
     */
    private static int menuY_;
    private static int menuW_;
    private static int menuStep;
    /**
     * Height of all visible rows together, which may exceed the window height oknoH_.
     */
    private static int menuH_;
    private static int menuHtxt;
    private static int menuYtxt;
    /**
     * Set once a press lands on a row; enables fling scrolling inside the window.
     */
    private static boolean kPointerInText;
    private static int menuState;
    private static boolean menuHcentered;
    /**
     * Maximum height of the simple list; by default the screen height less the heights of imMenu2
     * animations 44 and 35.
     */
    private static int menuHlimit;
    private static int messageFrame;
    private static boolean kPointerInText_KD;
    /**
     * Output buffer filled by ImageManager.getObject; index 1 is read as the text offset within a
     * button.
     */
    public static short[] objectRect = new short[4];
    public static int topProcrut = 0;
    public static int mainMenuTxtW = 0;

    /**
     * Resets every per-menu field for the rows in t. Options such as menuTitle, mainMenu, menuHi
     * or menuHide must be set after this call and before menuCalc.
     */
    public static void menuInit(byte id, String[] t, boolean simple_, boolean editMode_) {
        menuID = id;
        Main.resetKeyboard();
        if (imMenu == null) {
            imMenu = new ImageManager("/menu");
            // Integer division comes first, so an animation 203 px wide gives 40 * 3 = 120.
            mainMenuTxtW = (imMenu.animationW(5) / 5) * 3;
        }
        menuEnabled = true;
        menuText = null;
        // Each row gets its own String object so the caller's array is not shared.
        if (t != null) {
            menuText = new String[t.length];
            for (int ii = 0; ii < t.length; ii++) {
                menuText[ii] = new String(t[ii]);

            }
        }
        menuTitle = null;
        menuSimple = simple_;
        menuEditMode = editMode_;
        mainMenu = false;
        menuPaged = false;
        // For example, with H 320 and frame heights 40 and 30, the list may use 250 px.
        menuHlimit = Main.H - imMenu2.animationH(44) - imMenu2.animationH(35);
        menuHcentered = true;
        pageNumber = null;
        questionText = null;
        questionID = -1;
        // Edit mode needs a non-null t, since both edit arrays are sized from menuText.
        if (menuEditMode == false) {
            menuEdit = null;
        } else {
            menuEdit = new boolean[menuText.length];
            menuString = new String[menuText.length];
        }
        hideRightColumn = false;
        menuHi = null;
        menuSelect = null;
        menuRows = 0;
        menuOffset = 0;
        menuActive = 0;
        buttonSelected = -1;
        menuSelected = -1;
        // With a null t the previous menuHide array is left as it was, but menuCalc then returns
        // at once.
        if (menuText != null) {
            menuHide = new boolean[menuText.length];
        }
        frame = 0;
    }

    /**
     * Builds realMenu and menuSelect from menuHide and the row texts, computes the layout for the
     * chosen style, restores the saved cursor and scrolls it into view. Needs menuHide sized to
     * menuText, which menuInit provides.
     */
    public static void menuCalc() {

        if (menuText == null) {
            return;
        }
        // For example, four rows with menuHide {false, true, false, false} give realMenu {0, 2,
        // 3}.
        int visibleCount = 0;

        for (int i = 0; i < menuText.length; i++) {
            if (menuHide[i] != true) {
                visibleCount++;
            }
        }
        if (visibleCount == 0) {
            realMenu = null;
        } else {
            realMenu = new byte[visibleCount];
            for (byte i = 0, row = 0; i < menuText.length; i++) {
                if (menuHide[i] != true) {
                    realMenu[row++] = i;
                }
            }
            // A row can be chosen only when its text is non-empty and does not begin with 'x'
            // (char 120); a null text leaves it unselectable.
            menuSelect = new boolean[realMenu.length];
            for (int i = 0; i < realMenu.length; i++) {
                String s = menuText[realMenu[i]];
                if (s != null) {
                    menuSelect[i] = (s.length() != 0) && (s.charAt(0) != 120);
                }
            }

            if (menuSimple) {
                ImageFont font = menuTitle == null ? Main.black : Main.white;
                int fh = font.getHeight();
                // Row pitch is 1.5 font heights, grown by another half when below the finger size:
                // with fh 12 and forFinger 20, 18 becomes 24.
                menuStep = (fh >> 1) + fh;
                if (menuStep < Game.forFinger) {
                    menuStep += (fh >> 1);

                }


                int th = (menuTitle == null) ? 0 : Main.title.getHeight();
                // Rows must fit with two extra steps reserved for the scroll arrows plus the
                // title. With limit 250, step 24 and no title: 10 rows need 288, 9 need 264 and 8
                // need 240, so 8 rows remain.
                menuRows = menuHlimit / menuStep;
                if (menuRows > realMenu.length) {
                    menuRows = realMenu.length;
                }
                if ((menuRows * menuStep + (menuStep << 1) + th) > menuHlimit) {
                    do {
                        menuRows--;
                    } while ((menuRows * menuStep + (menuStep << 1) + th) > menuHlimit);
                }
                // List width runs between imMenu2 side animations 36 and 41, centred on the
                // screen.
                menuW = Main.W - imMenu2.animationW(36) - imMenu2.animationW(41);
                menuX = Main.W2 - (menuW >> 1);
                menuY = imMenu2.animationH(40);

                // Starts three font heights narrower than the list and is cut further for certain
                // menu IDs in screen-width bands, leaving room for the right column.
                menuLcol = menuW - fh - fh - fh;
                if (menuID == Game.ID_MENU_SS) {
                    if (Main.W < 130) {
                        menuLcol -= (fh << 1);
                    } else if (Main.W < 180) {
                        menuLcol -= ((fh >> 1) + (fh << 2));
                    } else if (Main.W < 250) {
                        menuLcol -= (fh << 2);
                    } else {
                        menuLcol -= (fh << 2);
                    }
                } else if ((menuID == Game.ID_MENU_LEVELLIST) || (menuID == Game.ID_MENU_LEVELLIST_POSL)) {
                    if (Main.W < 130) {
                        menuLcol -= (fh << 1);
                    } else if (Main.W < 180) {
                        menuLcol -= (fh << 1);
                    } else if (Main.W < 250) {
                        menuLcol -= (fh << 2);
                    } else {
                        menuLcol -= (fh << 1);
                    }
                } else if (menuTitle != null && menuTitle.startsWith(Main.getProperty("TIMETABLE"))) {
                    menuLcol -= (fh + fh) >> 1;
                }

                // The arrow steps are added to the height only when rows overflow the window, and
                // then the text starts one step lower to leave room for the top arrow.
                menuHtxt = menuRows * menuStep;
                menuH = menuHtxt + th;
                if (menuRows < realMenu.length) {
                    menuH += (menuStep << 1);
                }
                // The prize screen clears menuHcentered so the list stays at the top and the
                // details panel fits below it.
                if (menuHcentered) {
                    menuY = (Main.H - menuH) >> 1;
                }
                menuYtxt = menuY + th;
                if (menuRows < realMenu.length) {
                    menuYtxt += menuStep;
                }

                // The clip window covers exactly menuRows rows, starting at the top with scrolling
                // reset.
                oknoX_ = menuX;
                oknoY_ = menuYtxt;
                oknoW_ = menuW;
                oknoH_ = (menuStep * menuRows);
                menuY_ = 0;
                menuW_ = menuW;
                menuSt_ = menuStep;
                menuH_ = (menuStep * realMenu.length);
                // Simple menus have no slide-in, so stylus input works at once.
                nizaScroll = false;

            } else {
                nizaScroll = true;
                // Top and bottom bands are the larger of a quarter screen and the height of imMenu
                // animation 6.
                final int height = (Main.H4 < imMenu.ani[6].height) ? imMenu.ani[6].height : Main.H4;
                final int step = imMenu.animationH(4);
                // A leftover strip taller than a quarter step counts as one more row: with H 320,
                // bands of 80 and step 35, 160 / 35 gives 4 with 20 left over, which exceeds 8, so
                // 5 rows.
                menuRows = (Main.H - height - height) / step;
                if ((Main.H - height - height - menuRows * step) > step >> 2) {
                    menuRows++;
                }
                if (menuRows > realMenu.length) {
                    menuRows = realMenu.length;
                }

                oknoX_ = 0;
                oknoY_ = height;
                oknoW_ = Main.W;
                oknoH_ = (menuRows * step);
                menuY_ = 0;
                menuW_ = Main.W;
                menuSt_ = step;
                menuH_ = (realMenu.length * step);
            }


            // Loads the cursor saved for this menuID, which may now point past rows hidden since
            // it was saved.
            restoreCursor();


            if ((menuActive == -1) || (menuActive >= realMenu.length)) {
                menuActive = 0;

            }
            // For simple menus in Game.state 4 or 5 the cursor always starts on row 0; otherwise
            // it moves forward to the first selectable row.
            if (menuSimple && (Game.state == 4 || Game.state == 5)) {
                menuActive = 0;
            } else if ((menuSelect != null) && (!menuSelect[menuActive])) {

                for (int i = menuActive; i < menuSelect.length; i++) {
                    if (menuSelect[i]) {
                        break;
                    }
                    menuActive++;
                }

            }

            // Drops any press state left over from the previous list.
            menuState = M_STATE_NONE;
            elementToDo = -1;


            // Scrolls so the active row lies inside the window. With oknoH_ 192, step 24 and row 9
            // active, 240 > 192 gives menuY_ = 192 - 216 - 24 = -48, showing row 9 at 168..192.
            if (menuActive * menuSt_ < -menuY_) {
                menuY_ = -menuActive * menuSt_;
            } else if (((menuActive + 1) * menuSt_) + menuY_ > oknoH_) {
                menuY_ = oknoH_ - (menuActive * menuSt_) - menuSt_;
            }
            // No selectable row was found at or after the cursor, so no row is active.
            if (menuActive >= realMenu.length) {
                menuActive = -1;
                menuY_ = 0;
            }
        }
    }

    /**
     * Draws one frame of the menu, or the virtual keyboard while it is open. The caller's clip is
     * saved and restored around the clipped list.
     */
    public static void menuDraw(Graphics g) {
        // The frame counter is passed to animations and only to the active row's text.
        frame++;
        if (Game.vkEnabled) {
            Game.vkDraw(g);
        } else {
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipW = g.getClipWidth();
            final int clipH = g.getClipHeight();


            if (mainMenu == true) {
                if (menuSimple) {
                    imMenu2.fill(g, 46, 0, 0, Main.W, Main.H, 0, 0);
                } else {
                    drawFrame(g, true);
                }
            }
            if (questionText != null) {
                if (menuSimple) {
                    drawSimpleFrame(g, true);
                }
                // The question is centred on the screen's middle line, with no frame and no inline
                // images.
                drawText(g, questionText, Main.H2, false, Main.black, null);
                // For question ID_MENU, queued messages take the place of the buttons until the
                // queue is empty.
                if (questionID == Game.ID_MENU) {
                    // For question ID_MENU, queued messages replace the buttons until the queue is
                    // empty.
                    if (Game.incomingMessages.size() == 0) {
                        drawSimpleButtons(g);
                    } else {
                        drawIncomingMessages(g);
                    }
                } else {
                    drawSimpleButtons(g);
                }
            } else {

                if (menuSimple) {
                    if (menuText == null) {
                        return;
                    }
                    final ImageFont font = menuTitle == null ? Main.black : Main.white;
                    final int w2 = menuW >> 1;
                    final int fh = font.getHeight();
                    final int rh2 = menuStep >> 1;
                    ImageFont font1 = menuTitle == null ? Main.black : Main.white;
                    if (menuTitle != null) {
                        Main.title.drawString(g, menuTitle, Main.W2, menuY, Graphics.HCENTER);
                    }
                    if (mainMenu == false) {
                        drawTextFrame(g, menuX, menuY, menuW, menuH, true);
                    }
                    // Rows scrolled outside the window are clipped away.
                    g.setClip(oknoX_, MenuM.oknoY_, oknoW_, oknoH_);
                    // y starts at the scroll offset, so rows above the window get negative
                    // positions.
                    for (int i = 0, y = menuY_; i < realMenu.length; i++, y += menuSt_) {
                        if (menuHi != null) {
                            font1 = menuHi[realMenu[i]] ? Main.blue : Main.black;
                        }
                        // The active row gets the selection colour; with a title, the other rows
                        // alternate color1 and color2 by parity.
                        if (i == menuActive) {
                            g.setColor(selectedColor);
                            g.fillRect(oknoX_, MenuM.oknoY_ + y, menuW_, menuSt_);
                        } else if (menuTitle != null) {

                            g.setColor((i & 0x01) == 0 ? color1 : color2);
                            g.fillRect(oknoX_, MenuM.oknoY_ + y, menuW_, menuSt_);
                        }
                        // An editable row shows the text typed for it, or its label while that
                        // text is empty.
                        String t = menuEditMode && menuEdit[realMenu[i]] ? (menuString[realMenu[i]].length() != 0 ? menuString[realMenu[i]] : menuText[realMenu[i]]) : menuText[realMenu[i]];
                        // Disabled rows skip their first character, the marker that made them
                        // disabled.
                        final int b = menuSelect[i] ? 0 : 1;
                        if (b > 0) {
                            g.setColor(menuColor);
                            g.fillRect(oknoX_, MenuM.oknoY_ + y + 1, menuW_, menuSt_ - 2);

                        }
                        // Only the active row receives the frame counter; all others pass -1.
                        final int f = i == menuActive ? frame : -1;
                        // A tab splits a row into a left column and a right column; without one,
                        // the text is centred.
                        int tab = t.indexOf('\t');
                        if (tab < 0) {
                            // Screens narrower than 130 px leave only a quarter font height of
                            // margin instead of a full one.
                            if (Main.W < 130) {
                                font1.drawSubstring(g, t, b, t.length() - b, oknoX_ + w2, MenuM.oknoY_ + y + rh2, menuW_ - (fh >> 2), Graphics.HCENTER | Graphics.VCENTER, f);
                            } else {
                                font1.drawSubstring(g, t, b, t.length() - b, oknoX_ + w2, MenuM.oknoY_ + y + rh2, menuW_ - fh, Graphics.HCENTER | Graphics.VCENTER, f);
                            }
                        } else if (hideRightColumn) {

                            font1.drawSubstring(g, t, b, tab - b, oknoX_ + w2, MenuM.oknoY_ + y + rh2, menuW - fh, Graphics.HCENTER | Graphics.VCENTER, f);
                        } else {

                            font1.drawSubstring(g, t, b, tab - b, oknoX_ + 3, MenuM.oknoY_ + y + rh2, menuLcol, Graphics.VCENTER, f);

                            tab++;
                            int tab2 = t.indexOf('\t', tab);
                            if (tab2 < 0) {
                                tab2 = t.length();
                            }
                            // In Game.state 18 the right column is read as a number shown as a
                            // fill over five empty icons: the clip width is value * 5 icons / 50,
                            // so 50 fills all five and 25 fills two and a half.
                            if (Game.state == 18) {

                                final int stars = Utils.parseInt(t, tab, 1);
                                final int sw = imMenu2.animationH(29);
                                final int sw5 = (sw << 2) + sw;
                                int sx0 = menuX + menuW - sw5;
                                int sx = sx0;
                                for (int s = 0; s < 5; s++) {
                                    imMenu2.drawAnimation(g, 29, sx, MenuM.oknoY_ + y + rh2, Graphics.VCENTER, 0);
                                    sx += sw;
                                }
                                sx = sx0;
                                g.setClip(sx, MenuM.oknoY_ + y, stars * sw5 / 50, menuStep);
                                for (int s = 0; s < 5; s++) {
                                    imMenu2.drawAnimation(g, 28, sx, MenuM.oknoY_ + y + rh2, Graphics.VCENTER, 0);
                                    sx += sw;
                                }
                                // Restores the window clip narrowed for the star fill.
                                g.setClip(oknoX_, MenuM.oknoY_, oknoW_, oknoH_);
                            } else {

                                // Right column is the text after the tab up to the next tab or the
                                // end, placed at menuX + menuW - 3.
                                font1.drawSubstring(g, t, tab, tab2 - tab, menuX + menuW - 3, MenuM.oknoY_ + y + rh2, 10);

                            }

                        }
                        if (i == I2Y) {
                            I2Y = y + rh2 + MenuM.oknoY_;
                        }
                    }
                    // Restores the caller's clip so the arrows and buttons can draw outside the
                    // window.
                    g.setClip(clipX, clipY, clipW, clipH);

                    // Arrow animation 1 is drawn above the window when rows are scrolled off the
                    // top, and animation 0 below it when rows remain under the window.
                    if (menuY_ < 0) {
                        int y = MenuM.oknoY_;
                        imMenu.drawAnimationCP(g, 1, Main.W2, y, Graphics.HCENTER | Graphics.BOTTOM, 0, Game.forFinger, Graphics.HCENTER | Graphics.BOTTOM);

                    }
                    if ((-menuY_) + oknoH_ < menuH_) {
                        int y = MenuM.oknoY_ + oknoH_;
                        imMenu.drawAnimationCP(g, 0, Main.W2, y, Graphics.HCENTER, 0, Game.forFinger, Graphics.HCENTER | Graphics.TOP);

                    }
                } else {
                    if (menuText == null) {
                        return;
                    }
                    final int H4_ = (Main.H4 < imMenu.ani[6].height) ? imMenu.ani[6].height : Main.H4;
                    // Rows are drawn menuAnimation px above their place; when the offset reaches
                    // zero the stylus is enabled.
                    int y = menuY_ - menuAnimation;
                    if (menuAnimation > 0) {
                        menuAnimation -= (menuAnimation >> 3);
                        menuAnimation--;
                    } else {
                        nizaScroll = false;
                    }
                    g.setClip(oknoX_, MenuM.oknoY_, oknoW_, oknoH_);


                    for (int row = 0; row < realMenu.length; row++) {

                        // Button animation 5 for the active row, 4 for others and 3 for disabled
                        // rows.
                        int plane = row == menuActive ? 5 : 4;
                        if ((menuSelect != null) && (!menuSelect[row])) {
                            plane = 3;
                        }
                        // objectRect[1] from the button animation is the text baseline offset inside
                        // the button.
                        imMenu.getObject(plane, 0, 0, objectRect);
                        final int c = objectRect[1];
                        imMenu.drawAnimation(g, plane, Main.W2, MenuM.oknoY_ + y, Graphics.HCENTER, frame, ScreenCanvas.stylusX, ScreenCanvas.stylusY, 0, 0);

                        int f = row == menuActive ? frame : -1;
                        String t = menuText[realMenu[row]];
                        final int b = menuSelect[row] ? 0 : 1;
                        if (b > 0) {
                            g.setColor(menuColor);
                            g.fillRect(oknoX_, MenuM.oknoY_ + y + 1, menuW_, menuSt_ - 2);

                        }
                        // Same formula as the field, computed locally for the text width.
                        int mainMenuTxtW = (imMenu.animationW(5) / 5) * 3;


                        Main.black.drawSubstring(g, t, b, t.length() - b, Main.W2, MenuM.oknoY_ + y + c, mainMenuTxtW, Graphics.HCENTER, f);
                        y += menuSt_;
                    }
                    g.setClip(clipX, clipY, clipW, clipH);
                    // Bands are drawn after the clip is restored so they cover rows sliding in
                    // from above.
                    imMenu.drawAnimation(g, 6, Main.W2, H4_, Graphics.HCENTER | Graphics.BOTTOM, 0);
                    imMenu.drawAnimation(g, 2, Main.W2, MenuM.oknoY_ + oknoH_, Graphics.HCENTER, 0);
                    if (menuY_ < 0) {
                        imMenu.drawAnimationCP(g, 1, Main.W2, H4_, Graphics.HCENTER | Graphics.BOTTOM, 0, Game.forFinger, Graphics.HCENTER | Graphics.BOTTOM);

                    }
                    if ((-menuY_) + oknoH_ < menuH_) {
                        int y1 = MenuM.oknoY_ + oknoH_;
                        imMenu.drawAnimationCP(g, 0, Main.W2, y1, Graphics.HCENTER, 0, Game.forFinger, Graphics.HCENTER | Graphics.TOP);

                    }
                }
                if (mainMenu == true) {
                    if (menuSimple) {
                        drawFrame(g, false);
                    }
                    // insert hot spot
                    if (Game.state == 35) {
                        if (imMenu2.drawAnimationCP(g, 13, Main.W - Main.W4, Main.H, Graphics.HCENTER | Graphics.BOTTOM, frame, Game.forFinger, Graphics.RIGHT | Graphics.BOTTOM)) {
                            Main.virtualKey = 7;
                        }
                    } else {

                        drawSimpleButtons(g);
                    }
                } else if (menuID == Game.ID_MENU_GAME || menuID == Game.ID_MENU_EDITOR) {
                    if (imMenu2.drawAnimationCP(g, 30, Main.W, Main.H, Graphics.RIGHT | Graphics.BOTTOM, frame, Game.forFinger, Graphics.RIGHT | Graphics.BOTTOM)) {
                        Main.virtualKey = 7;
                    }
                }
            }
        }
    }

    /**
     * Handles one frame of input: select and soft keys end the menu with a result, and otherwise
     * the stylus highlights, drags, flings and taps rows.
     */
    public static void menuProcess() {
        if (Game.vkEnabled) {
            Game.vkProcess();
            if (Game.vkOk) {
                // The text accepted from the keyboard is stored for the active row's original
                // index and copied to Game.edTmpName.
                menuString[realMenu[menuActive]] = Game.vkText;

                Game.edTmpName = Game.vkText;

            }
        } else {

            switch (Main.key) {
                case 5:
                    Main.key = 0;
                    Game.playSound(Game.SOUND_MENU_PUSH, 1);
                    // The select key does nothing on a disabled row, with no row active, or while a
                    // question is shown.
                    if (((menuSelect != null) && ((menuActive == -1) || (!menuSelect[menuActive]))) || (questionText != null)) {
                        return;
                    }
                    // An editable row opens the keyboard with its current text instead of ending
                    // the menu.
                    if ((menuEditMode == true) && (menuEdit[realMenu[menuActive]] == true)) {
                        Game.vkInit(menuString[realMenu[menuActive]]);
                        return;
                    }
                    // menuSelected gets the original index; the cursor is saved before the menu
                    // ends.
                    menuSelected = realMenu[menuActive];
                    storeCursor();
                    menuEnabled = false;
                    return;
                // Key 6 is the code the left soft button queues. On a disabled row, or with no row
                // active, it is consumed and ignored.
                case 6:
                    Main.key = 0;
                    Game.playSound(Game.SOUND_MENU_PUSH, 1);
                    Main.resetKeyboard();
                    if ((menuSelect != null) && ((menuActive == -1) || (!menuSelect[menuActive]))) {
                        break;
                    }
                    if ((realMenu != null) && (menuActive != -1) && (menuActive <= realMenu.length)) {
                        menuSelected = realMenu[menuActive];
                    } else {
                        menuSelected = -1;
                    }
                    storeCursor();
                    buttonSelected = 0;
                    menuEnabled = false;
                    return;
                case 7:
                    Main.key = 0;
                    // In Game.state 14 with question 20 the right key is consumed and ignored.
                    if (Game.state == 14 && questionID == 20) {
                        return;
                    }
                    Game.playSound(Game.SOUND_MENU_PUSH, 1);
                    Main.resetKeyboard();
                    // Unlike key 6, key 7 ends the menu even on a disabled row, giving -1 when no
                    // row is active.
                    if ((realMenu != null) && (menuActive != -1) && (menuActive <= realMenu.length)) {
                        menuSelected = realMenu[menuActive];
                    } else {
                        menuSelected = -1;
                    }
                    storeCursor();
                    buttonSelected = 1;
                    menuEnabled = false;
                    return;
            }
            // Any other key is discarded so it cannot act twice.
            Main.key = 0;
            // Stylus input waits until the image-button slide-in has finished.
            if (nizaScroll) {
                return;
            }
            switch (menuState) {
                case M_STATE_NONE:
                    // A press on a row can switch menuState to scrolling through getId.
                    ptProcess();
                    break;
                case M_STATE_SCROLL:
                    // While the finger is down and no fling is running, the list follows the drag
                    // delta.
                    if (Stylus.stState == 2 && !Stylus.smoothScrollYNotEnded()) {
                        final int dy = Stylus.stY - Stylus.stLastY;
                        menuMove(dy);
                        break;
                    } else if (Stylus.stState == 0 && Stylus.stLastState != 0) {
                        // Releasing on the row that was armed fires virtual key 5, which the key
                        // switch handles as select on a later call.
                        if (elementToDo != -1 && elementToDo == menuActive) {
                            // fire
                            Main.virtualKey = 5;
                            menuState = M_STATE_NONE;
                            return;
                        }
                        elementToDo = -1;
                        menuState = M_STATE_NONE;
                        break;
                    }
            }
            // After a press in the window, a fling keeps scrolling the list by its remaining
            // speed.
            if (kPointerInText) {
                if (Stylus.smoothScrollInRect(oknoX_, oknoY_, oknoW_, oknoH_) && Stylus.smoothScrollYNotEnded()) {
                    menuMove(-Stylus.stSpeedY);
                }
            }
        }
    }

    /**
     * Saves the visible row position, not the original index, under the current menuID.
     */
    private static void storeCursor() {
        if (menuText == null || menuText.length == 0) {

            return;
        } else {
            id_menu_arr[menuID] = menuActive;

        }
    }

    /**
     * Runs after realMenu is rebuilt; a saved position beyond the visible rows falls back to 0,
     * and ID_MENU_NULL always starts at 0.
     */
    private static void restoreCursor() {
        if (menuText == null || menuText.length == 0) {
            return;
        }
        if (menuID == Game.ID_MENU_NULL) {
            menuActive = 0;

        } else {
            menuActive = id_menu_arr[menuID];

            if (menuActive >= realMenu.length) {
                menuActive = 0;


            }
        }
    }

    /**
     * Fills the whole screen with imMenu2 tile 46 when bg is set, then tiles the four edges and
     * places the corner and top and bottom centre pieces.
     */
    public static void drawFrame(Graphics g, boolean bg) {
        if (bg) {
            imMenu2.fill(g, 46, 0, 0, Main.W, Main.H, 0, 0);
        }
        imMenu2.fill(g, 44, 0, 0, Main.W, 0, 0, 0);
        imMenu2.fill(g, 36, 0, 0, 0, Main.H, 0, 0);
        imMenu2.fill(g, 35, 0, Main.H, Main.W, 0, 0, 0);
        imMenu2.fill(g, 41, Main.W, 0, 0, Main.H, 0, 0);
        imMenu2.drawAnimation(g, 38, 0, 0, 0, 0);
        imMenu2.drawAnimation(g, 43, Main.W, 0, 0, 0);
        imMenu2.drawAnimation(g, 37, 0, Main.H, 0, 0);
        imMenu2.drawAnimation(g, 42, Main.W, Main.H, 0, 0);
        imMenu2.drawAnimation(g, 40, Main.W2, 0, Graphics.HCENTER, 0);
        imMenu2.drawAnimation(g, 39, Main.W2, Main.H, Graphics.BOTTOM | Graphics.HCENTER, 0);
    }

    /**
     * Same pattern as drawFrame using the imMenu2 animations 15..23.
     */
    private static void drawSimpleFrame(Graphics g, boolean bg) {
        if (bg) {
            imMenu2.fill(g, 15, 0, 0, Main.W, Main.H, 0, 0);
        }
        imMenu2.fill(g, 18, 0, 0, Main.W, 0, 0, 0);
        imMenu2.fill(g, 16, 0, 0, 0, Main.H, 0, 0);
        imMenu2.fill(g, 23, 0, Main.H, Main.W, 0, Graphics.BOTTOM, 0);
        imMenu2.fill(g, 17, Main.W, 0, 0, Main.H, Graphics.RIGHT, 0);
        imMenu2.drawAnimation(g, 19, 0, 0, 0, 0);
        imMenu2.drawAnimation(g, 22, Main.W, 0, Graphics.RIGHT, 0);
        imMenu2.drawAnimation(g, 20, 0, Main.H, Graphics.BOTTOM, 0);
        imMenu2.drawAnimation(g, 21, Main.W, Main.H, 40, 0);
    }

    /**
     * Draws a box with tiled sides and corner pieces around x, y, w, h, filling it with bgColor
     * when bg is set.
     */
    public static void drawTextFrame(Graphics g, int x, int y, int w, int h, boolean bg) {
        final int minH = imMenu2.animationH(3) + imMenu2.animationH(2);

        // Too-short boxes grow about their centre: h 20 with minH 40 moves y up by 10 and sets h
        // to 40.
        if (h < minH) {
            y -= ((minH - h) >> 1);
            h = minH;
        }

        if (bg) {
            g.setColor(bgColor);
            g.fillRect(x, y, w, h);
        }
        // The side tiles run between the midpoints of the top and bottom corner pieces.
        final int lth = imMenu2.animationH(3) >> 1;
        final int lbh = imMenu2.animationH(2) >> 1;


        imMenu2.fill(g, 7, x, y, w, 0, 0, 0);
        imMenu2.fill(g, 1, x, y + lth, 0, h - lbh - lth, 0, 0);
        imMenu2.fill(g, 0, x, y + h, w, 0, 0, 0);
        imMenu2.fill(g, 4, x + w, y + lth, 0, h - lbh - lth, 0, 0);
        imMenu2.drawAnimation(g, 3, x, y, 0, 0);
        imMenu2.drawAnimation(g, 6, x + w, y, 0, 0);
        imMenu2.drawAnimation(g, 2, x, y + h, 0, 0);
        imMenu2.drawAnimation(g, 5, x + w, y + h, 0, 0);
    }

    /**
     * Wraps s to three quarters of the screen width (nearly the full width at 130 px or less),
     * centred vertically on y. The height is measured first by a pass with null graphics.
     */
    public static void drawText(Graphics g, String s, int y, boolean frame, ImageFont font, ImageManager im) {
        final int b = Main.W8;
        int w = Main.W - b - b;
        if (Main.W <= 130) {
            w = (Main.W - (imMenu2.animationW(1) << 1) - 6);
        }
        final int x = Main.W2 - (w >> 1);
        final int h = drawText(null, s, b, 0, w, im, font);
        final int textY = y - (h >> 1);
        if (frame) {
            drawTextFrame(g, x, textY, w, h, true);
        }
        final int y0 = imMenu2.animationH(40);
        // Text whose top would rise above the top frame scrolls upward one pixel per call between
        // the frames; once it has moved fully above, it restarts at Main.H - y0.
        if (textY < y0) {
            // text taller than the screen scrolls upwards, wrapping around
            int procrut = topProcrut--;
            if (topProcrut < y0 - h) {
                topProcrut = Main.H - y0;
            }
            g.setClip(0, y0, Main.W, Main.H - y0 - imMenu2.animationH(39));
            drawText(g, s, x, procrut, w, im, font);
            g.setClip(0, 0, Main.W, Main.H);
        } else {


            drawText(g, s, x, textY, w, im, font);
        }

    }

    /**
     * Draws s with no vertical culling and returns the y below the last line.
     */
    public static int drawText(Graphics g, String s, int x, int y, int w, ImageManager im, ImageFont font) {
        return drawText(g, s, x, y, w, im, Integer.MIN_VALUE, Integer.MAX_VALUE, font);
    }

    /**
     * Wraps s into lines no wider than w, each centred in x..x+w, and returns the y after the last
     * line, so a call with null graphics and y 0 measures the height. A leading newline or '~' is
     * skipped, leading spaces are dropped, and backslash followed by a number inserts that
     * animation of im centred on its own line. Only lines overlapping minY..maxY are drawn.
     */
    public static int drawText(Graphics g, String s, final int x, int y, final int w, ImageManager im, final int minY, final int maxY, ImageFont font) {

        final int fh = font.getHeight();
        final int l = s.length();
        int b = 0;
        while (b < l) {
            if (s.charAt(b) == '\n') {
                b++;
            } else if (s.charAt(b) == '~') {
                b++;
            }
            while (b < l && s.charAt(b) == ' ') {
                b++;
            }

            // The image number is consumed even when im is null, but then no height is added.
            if (b < l && s.charAt(b) == '\\') {
                b++;
                final int n = Utils.parseInt(s, b);
                b = Utils.skipInt(s, b);
                if (im != null) {

                    final int aw = im.animationW(n);
                    if (g != null) {
                        // Editor image 5 is drawn with a centre anchor instead of being offset by
                        // its width.
                        if (im == Game.imEditor && n == 5) {

                            im.drawAnimation(g, n, x + (w >> 1), y, Graphics.HCENTER, 0);
                        } else {
                            im.drawAnimation(g, n, (w >> 1) + x - (aw >> 1), y, 0, 0);
                        }
                    }
                    y += im.animationH(n);
                }
                continue;
            }

            int e = b;
            int a = 0;
            int i;
            // Widths add up character by character; the scan stops before the character that would
            // reach w, or at a newline. The last space seen, or any character when noSpaceTxt is
            // set, is the break point.
            for (i = b; i < l; i++) {
                a += font.substringWidth(s, i, 1);
                if (a >= w) {
                    break;
                }
                if (s.charAt(i) == '\n') {
                    e = i;
                    break;
                }
                if (MenuM.noSpaceTxt) {
                    e = i;
                } else {
                    if (s.charAt(i) == ' ') {
                        e = i;
                    }
                }
            }
            // With no break point found, or the rest of the text fitting, the line ends at the
            // scan position; otherwise it ends at the last space, which the next pass skips.
            if (b == e || i >= l) {
                e = i;
            }

            if (g != null) {
                if ((y + fh > minY) && (y < maxY)) {
                    font.drawSubstring(g, s, b, e - b, x + (w >> 1), y, Graphics.HCENTER);
                }
            }
            y += fh;
            b = e;
        }
        return y;
    }

    public static void drawSimpleButtons(Graphics g) {
        // Uses imMenu2 animations 12 and 13 for the two buttons.
        drawSimpleButtons(g, 12, 13);

    }

    /**
     * The left button sits at a quarter of the width and queues key 6; the right one sits mirrored
     * and queues key 7.
     */
    public static void drawSimpleButtons(Graphics g, int leftButtonID, int rightButtonID) {
        if (imMenu2.drawAnimationCP(g, leftButtonID, Main.W4, Main.H, Graphics.HCENTER | Graphics.BOTTOM, frame, Game.forFinger, Graphics.LEFT | Graphics.BOTTOM)) {
            Main.virtualKey = 6;
        }
        if (imMenu2.drawAnimationCP(g, rightButtonID, Main.W - Main.W4, Main.H, Graphics.HCENTER | Graphics.BOTTOM, frame, Game.forFinger, Graphics.RIGHT | Graphics.BOTTOM)) {
            Main.virtualKey = 7;
        }
    }

    public static void drawSimpleButtonLeft(Graphics g) {
        if (imMenu2.drawAnimationCP(g, 12, Main.W4, Main.H, Graphics.HCENTER | Graphics.BOTTOM, frame, Game.forFinger, Graphics.LEFT | Graphics.BOTTOM)) {
            Main.virtualKey = 6;
        }
    }

    /**
     * Shows the first queued message as three texts and an image pack, read from queue elements
     * 0..3, stacked in one centred frame. Returns false and resets messageFrame when the queue is
     * empty, or in Game.state 4 while Game.ws is WS_GAME.
     */
    public static boolean drawIncomingMessages(Graphics g) {
        if (Game.state == 4 && Game.ws == Game.WS_GAME || Game.incomingMessages.size() == 0) {
            messageFrame = 0;
            return false;
        }
        Game.newPriseAnim = 0;
        String m1 = (String) Game.incomingMessages.elementAt(0);
        String m2 = (String) Game.incomingMessages.elementAt(1);
        String m3 = (String) Game.incomingMessages.elementAt(2);
        ImageManager im = (ImageManager) Game.incomingMessages.elementAt(3);
        int b = Main.W8;
        final int w = Main.W - b - b;
        final int x = Main.W2 - (w >> 1);
        final int h1 = MenuM.drawText(null, m1, b, 0, w, null, Main.white);
        int h2 = 0;
        if (Main.W < 130) {
            // On narrow screens a hyphenated middle text too wide for one line gets spaces after
            // its hyphens so it can wrap there.
            if ((m2.indexOf('-') > 0) && (Main.blue.stringWidth(m2) > w)) {
                m2 = Utils.replaceMy(m2, "-", "-  ");
            }
            h2 = MenuM.drawText(null, m2, b, 0, w, im, Main.blue);
        } else {
            h2 = MenuM.drawText(null, m2, b, 0, w, im, Main.blue);
        }
        final int h3 = MenuM.drawText(null, m3, b, 0, w, null, Main.white);
        // The three heights are measured first so the frame can be centred around their sum.
        final int h = h1 + h2 + h3;
        int y = Main.H2 - (h >> 1);
        drawTextFrame(g, x, y, w, h, true);
        MenuM.drawText(g, m1, x, y, w, null, Main.white);
        y += h1;
        MenuM.drawText(g, m2, x, y, w, im, Main.blue);
        y += h2;
        MenuM.drawText(g, m3, x, y, w, null, Main.white);

        return true;
    }

    /**
     * Draws a vertical bar ending at x, with its thumb placed at the fraction n / m of the track.
     * With h 200, a thumb of 20 and end caps of 10 each, n -50 and m -100 put the thumb 80 px down
     * the track.
     */
    public static void drawScrollBar(Graphics g, int x, int y, int h, int n, int m) {
        final int barX = x - MenuM.imMenu2.animationW(9);
        MenuM.imMenu2.fill(g, 8, barX, y, 0, h, 0, 0);
        MenuM.imMenu2.drawAnimation(g, 9, barX, y, 0, frame);
        MenuM.imMenu2.drawAnimation(g, 10, barX, y + h, Graphics.BOTTOM, frame);
        final int uh = MenuM.imMenu2.animationH(9);
        final int dh = MenuM.imMenu2.animationH(10);
        final int ph = MenuM.imMenu2.animationH(11);
        final int px = ((h - ph - uh - dh) * n) / m;
        MenuM.imMenu2.drawAnimation(g, 11, barX, y + uh + px, 0, frame);

    }
    /**
     * Per visible row, whether it can be chosen; built by menuCalc and null until then.
     */
    public static boolean[] menuSelect;

    /**
     * Draws the active prize's details in the strip below the list, which initAchivFromSetState
     * reserved by lowering menuHlimit.
     */
    public static void drawAchivFromDraw(Graphics g) {
        final int x = imMenu2.animationW(36);
        final int y = menuHlimit + imMenu2.animationH(44);
        final int w = Main.W - imMenu2.animationW(36) - imMenu2.animationW(41);
        final int h = Main.H - y - imMenu2.animationH(35);
        drawPriseInfo(g, realMenu[menuActive], x, y, w, h);
    }

    /**
     * Builds the 31-row prize menu. It loads the icon packs unless property NOPRISES is 1, sizes
     * the details strip to the tallest description, and highlights the prizes whose bit is set in
     * Game.prises.
     */
    public static void initAchivFromSetState() {
        String[] t = new String[31];
        int i;
        for (i = 0; i < t.length; i++) {
            final int n = i / ICONS_IN_PACK;
            if (Main.getProperty("NOPRISES", 0) != 1) {
                if (imPrises[n] == null) {
                    imPrises[n] = new ImageManager("/prises" + (n + 1));
                }
            }
        }
        boolean[] hi = new boolean[t.length];
        int w;
        int h = 0;

        w = Main.W - imMenu2.animationW(36) - imMenu2.animationW(41);
        for (i = 0; i < t.length; i++) {
            t[i] = Main.getProperty("PR" + i);
            hi[i] = (Game.prises & 1 << (i)) != 0;
            // Each prize is measured with null graphics, so the strip fits the tallest one.
            h = Math.max(h, drawPriseInfo(null, i, 0, 0, w, Main.H));
        }
        h -= Main.black.getHeight();

        // Options set after menuInit override the defaults it just reset.
        menuInit(Game.ID_MENU_PRISES, t, true, false);

        mainMenu = true;
        menuHi = hi;
        menuHlimit -= h;
        menuHcentered = false;
        // Rows 5..7 are hidden when uCraft.stateYCraft is 0, and row 29 when SMS2NUMBER is missing
        // or shorter than two characters.
        if (uCraft.stateYCraft == 0) {
            menuHide[5] = true;
            menuHide[6] = true;
            menuHide[7] = true;
        }
        if (Main.getProperty("SMS2NUMBER", null) == null
                || Main.getProperty("SMS2NUMBER", "").length() < 2) {
            menuHide[29] = true;
        }
        menuCalc();
    }

    /**
     * Draws prize n's icon and wrapped description inside a border that shrinks from 8 to 4 to 1
     * px on shorter screens, and returns the height used, max(text, icon) plus the border. With
     * null graphics it only measures.
     */
    private static int drawPriseInfo(Graphics g, final int n, final int x01, final int y01, final int w01, final int h01) {
        int border = 8;
        if (Main.H <= 240) {
            border = 4;
        }
        if (Main.H <= 130) {
            border = 1;
        }
        int left = x01 + border;
        int top = y01 + border;
        int innerH = h01 - (border + border);
        int innerW = w01 - (border + border);

        final ImageManager im = imPrises[n / ICONS_IN_PACK];
        final int id = n % ICONS_IN_PACK;
        int iw;
        int ih = 0;
        if (im != null) {
            if (g != null) {
                im.drawAnimation(g, id, left, top + (innerH >> 1), Graphics.VCENTER, 0);
            }
            iw = im.animationW(id);
            ih = im.animationH(id);
            left += iw;
            // The description's width shrinks by the icon's width.
            innerW -= iw;
        }
        final int th = drawText(null, Game.forPD(Main.getProperty("PD" + n), n), 0, 0, innerW, null, Main.blue);
        final int dop = ih - th;
        int y;
        // y comes from the screen bottom, not y01. Text taller than the icon ends just above the
        // bottom frame; shorter text is centred in an icon-high band there, so a text height of 30
        // with an icon of 40 starts 5 px into that band.
        if (dop < 0) {
            y = Main.H - imMenu2.animationH(35) - th;
        } else {
            y = (Main.H - imMenu2.animationH(35) - ih) + (dop >> 1);

        }
        drawText(g, Game.forPD(Main.getProperty("PD" + n), n), left, y, innerW, null, Main.blue);
        return Math.max(th, ih) + border;
    }

    /**
     * Reduced form of menuDraw that draws only the background and any question text, with no list
     * or buttons.
     */
    public static void menuDraw_(Graphics g) {
        frame++;
        if (Game.vkEnabled) {
            Game.vkDraw(g);
        } else {
            if (mainMenu == true) {
                if (menuSimple) {
                    imMenu2.fill(g, 46, 0, 0, Main.W, Main.H, 0, 0);
                } else {
                    drawFrame(g, true);
                }
            }
            if (questionText != null) {
                if (menuSimple) {
                    drawSimpleFrame(g, true);
                }

                drawText(g, questionText, Main.H2, false, Main.black, null);
            }
        }
    }


    /**
     * The next restoreCursor for this ID will start on row 0.
     */
    public static void clearCursor(int id) {
        id_menu_arr[id] = 0;
    }

    /**
     * Arms a tap only when the press lands on the row that was already active, so the first tap on
     * another row just moves the highlight there.
     */
    private static final void ptProcess() {
        if (Stylus.stState == 1) {
            elementToDo = menuActive;
            getId();
            if (elementToDo != menuActive) {
                elementToDo = -1;
            }
        } else if (Stylus.stState == 2) {
            // getId reports hits only while stState is 1, so during a drag or on release it
            // returns -1 and any armed row is dropped.
            if (elementToDo != getId()) {
                elementToDo = -1;
            }
        } else if (Stylus.stState == 0 && Stylus.stLastState != 0) {
            if (elementToDo < 0 || elementToDo != getId()) {
                elementToDo = -1;
            }
        }
    }

    /**
     * Applies a vertical drag of dy px. It scrolls the rows within 0..oknoH_ - menuH_; at either
     * end it moves the cursor one row instead once the drag exceeds a quarter row. It then keeps
     * the cursor inside the window and on a selectable row.
     */
    private static final void menuMove(int dy) {
        if (menuText == null) {
            return;
        }
        int old_menuActive = menuActive;
        int old_menuY_ = menuY_;
        if (dy > 0) {
            if (menuY_ == 0) {
                if (Math.abs(dy) > (menuSt_ >> 2) && menuActive < realMenu.length - 1) {
                    menuActive++;
                }
            } else {
                menuY_ += dy;
                if (menuY_ > 0) {
                    menuY_ = 0;
                }
            }
        } else if (dy < 0) {

            if (menuY_ == oknoH_ - menuH_) {
                if (Math.abs(dy) > (menuSt_ >> 2) && menuActive > 0 && menuSelect[menuActive - 1]) {
                    menuActive--;
                }
            } else {
                menuY_ += dy;
                if (menuY_ < (oknoH_ - menuH_)) {
                    menuY_ = oknoH_ - menuH_;
                }
            }
        }

        // After scrolling up, the cursor moves to the first fully visible row: menuY_ -50 with
        // step 24 gives 2, and 48 < 50 makes it 3.
        if (dy < 0 && menuActive * menuSt_ < -menuY_) {
            menuActive = (-menuY_ / menuSt_);
            if (menuActive * menuSt_ < -menuY_) {
                menuActive++;
            }
        } else if (dy > 0 && ((menuActive + 1) * menuSt_) + menuY_ > oknoH_) {
            menuActive = (((-menuY_ + oknoH_) / menuSt_) - 1);
        }

        if (old_menuActive != menuActive) {
            // On a disabled row, the search runs first in the direction of movement. If that
            // result leaves the window it searches back, and falls back to the row at the window's
            // edge.
            if (menuSelect != null && !menuSelect[menuActive] == true) {
                int row;
                if (old_menuActive < menuActive) {
                    for (row = menuActive; row < realMenu.length; row++) {
                        if (menuSelect[row]) {
                            break;
                        }
                    }
                    if ((row + 1) * menuSt_ + menuY_ > oknoH_) {
                        for (row = menuActive; row >= 0; row--) {
                            if (menuSelect[row]) {
                                break;
                            }
                        }
                        if (menuActive * menuSt_ < -menuY_) {
                            System.out.println("!!! OSHIBKA !!!");
                            row = (((-menuY_ + oknoH_) / menuSt_) - 1);
                        }
                    }
                    menuActive = row;

                } else if (old_menuActive > menuActive) {
                    for (row = menuActive; row >= 0; row--) {
                        if (menuSelect[row]) {
                            break;
                        }
                    }
                    if (menuActive * menuSt_ < -menuY_) {
                        for (row = menuActive; row < realMenu.length; row++) {
                            if (menuSelect[row]) {
                                break;
                            }
                        }
                        if ((row + 1) * menuSt_ + menuY_ > oknoH_) {
                            row = (((-menuY_ + oknoH_) / menuSt_) - 1);
                        }

                    }
                    menuActive = row;
                }
            }
        }
        // Any movement disarms a pending tap.
        if ((old_menuActive != menuActive) || (old_menuY_ != menuY_)) {
            elementToDo = -1;
        }
    }

    /**
     * Overlap test for two rectangles with exclusive far edges; a point is tested as a 1x1
     * rectangle.
     */
    private static final boolean collisionDetector(int x1, int y1, int x2, int y2, int w1, int h1, int w2, int h2) {
        return (x2 < x1 + w1 && x1 < x2 + w2) && (y2 < y1 + h1 && y1 < y2 + h2);
    }

    /**
     * Maps a press inside the window to a visible row and makes it active. A row beyond realMenu
     * throws and is caught, giving -1.
     */
    private static final int getId() {
        int i = -1;
        try {
            if ((collisionDetector(oknoX_, oknoY_, Stylus.stX, Stylus.stY, oknoW_, oknoH_, 1, 1)) && (Stylus.stState == 1)) {
                // With oknoY_ 100, menuY_ -48, stY 130 and step 24: (48 - 100 + 130) / 24 = 3.
                i = ((-menuY_ - oknoY_) + Stylus.stY) / menuSt_;
                // Rows marked with 'x' return -1 without starting a drag; other disabled rows
                // return -1 but still allow dragging.
                if (i >= 0 && menuText[realMenu[i]].startsWith("x")) {
                    i = -1;
                } else {
                    if ((menuSelect != null) && (!menuSelect[i])) {
                        i = -1;
                    } else {
                        menuActive = i;
                    }
                    menuState = M_STATE_SCROLL;
                    kPointerInText = true;
                }
            }
        } catch (Exception e) {
            i = -1;
        }
        return i;
    }

    /**
     * Measures str at the help width. Shorter text is centred in the help area, while taller text
     * starts at -1 and can be scrolled.
     */
    public static void initDialog_KD(String str) {
        dialTextH_KD = drawText(null, str, 0, 0, Game.helpWW, Game.imGame, Main.black);
        if (dialTextH_KD < Game.helpH) {
            dialY_KD = (Game.helpH - dialTextH_KD) >> 1;
        } else {
            dialY_KD = -1;
        }
        dialStr_KD = str;
        kDialogInit_KD = true;
        kState_KD = K_STATE_NONE_KD;
    }

    /**
     * Per-frame input for the help dialog: a press on tall text starts a drag that scrolls it, a
     * release ends the drag, and flings continue within the help area.
     */
    public static final void process_KD() {
        if (kDialogInit_KD) {
            switch (kState_KD) {
                case K_STATE_NONE_KD:
                    ptProcess_KD();
                    break;
                case K_STATE_SCROLL_TEXT_KD:
                    if (Stylus.stState == 2 && !Stylus.smoothScrollYNotEnded()) {
                        final int dy = Stylus.stY - Stylus.stLastY;
                        // Only a drag that began on the text scrolls it.
                        if (kActivateElePos_KD == true) {
                            scrollText_KD(dy);
                        }
                        break;
                    } else if (Stylus.stState == 0 && Stylus.stLastState != 0) {
                        kActivateElement_KD = false;
                        kActivateElePos_KD = false;
                        kState_KD = K_STATE_NONE_KD;
                        break;
                    }
            }
            if (kPointerInText_KD) {
                if ((Stylus.smoothScrollInRect(ScreenCanvas.width - Game.helpWW >> 1, 0, Game.helpWW, Game.helpH)) && (Stylus.smoothScrollYNotEnded())) {
                    scrollText_KD(-Stylus.stSpeedY);
                }
            }
        }
    }

    /**
     * Tracks press, drag and release on the dialog text, the same way ptProcess tracks rows.
     */
    private static final void ptProcess_KD() {
        if (Stylus.stState == 1) {
            kActivateElement_KD = kTargetElement_KD = getId_KD();
        } else if (Stylus.stState == 2) {
            kActivateElement_KD = getId_KD();
            if (kTargetElement_KD != kActivateElement_KD) {
                kTargetElement_KD = false;

            }
        } else if (Stylus.stState == 0 && Stylus.stLastState != 0) {
            if (kTargetElement_KD && (kTargetElement_KD == getId_KD())) {
                // Fired VK key
                kActivateElement_KD = false;

            } else {
                kTargetElement_KD = false;
                kActivateElement_KD = false;
            }
        }
    }

    /**
     * Clamps the offset between helpH - textH and 0; text that fits is never moved.
     */
    private static final void scrollText_KD(int dy) {
        if (dialTextH_KD >= Game.helpH) {
            dialY_KD += dy;
            if (dialY_KD > 0) {
                dialY_KD = 0;
            } else if (dialY_KD < Game.helpH - dialTextH_KD) {
                dialY_KD = Game.helpH - dialTextH_KD;
            }
        }
    }

    /**
     * Checks whether a press landed on the dialog text taller than the help area;
     * if so, switches to text scrolling.
     */
    private static final boolean getId_KD() {
        boolean evt = false;
        // Subtraction binds tighter than the shift, so the tested area starts at (width - helpWW)
        // / 2.
        if ((collisionDetector(ScreenCanvas.width - Game.helpWW >> 1, 0, Stylus.stX, Stylus.stY, Game.helpWW, Game.helpH, 1, 1)) && (Stylus.stState == 1) && dialTextH_KD > Game.helpH) {
            kState_KD = K_STATE_SCROLL_TEXT_KD;
            kPointerInText_KD = true;
            kActivateElePos_KD = true;

            evt = true;
        }
        return evt;
    }

    /**
     * Draws the dialog text clipped to the help area at the origin, using editor images for the
     * editor and load menus and game images otherwise. A scroll bar is added only when the text is
     * taller than the area.
     */
    public static final void draw_KD(Graphics g) {
        int x;
        int y;
        if (kDialogInit_KD) {
            x = 0;
            y = 0;
            if (dialStr_KD != null) {
                final int clipX = g.getClipX();
                final int clipY = g.getClipY();
                final int clipW = g.getClipWidth();
                final int clipH = g.getClipHeight();
                g.setClip(x, y, Game.helpWW, Game.helpH);

                if (menuID == Game.ID_MENU_EDITOR || menuID == Game.ID_MENU_LOAD_ML) {
                    if (Game.imEditor == null) {
                        Game.imEditor = new ImageManager("/editor");
                    }
                    MenuM.drawText(g, dialStr_KD, x, y + dialY_KD, Game.helpWW, Game.imEditor, Main.black);
                } else {
                    MenuM.drawText(g, dialStr_KD, x, y + dialY_KD, Game.helpWW, Game.imGame, Main.black);
                }
                g.setClip(clipX, clipY, clipW, clipH);
                if (dialTextH_KD > Game.helpH) {
                    // dialY_KD and helpH - dialTextH_KD are both zero or negative here, so their
                    // ratio gives the thumb position from 0 at the top to 1 at the bottom.
                    MenuM.drawScrollBar(g, Main.W, 0, Game.helpH, dialY_KD, Game.helpH - dialTextH_KD);
                }
            }
        }
    }
}
