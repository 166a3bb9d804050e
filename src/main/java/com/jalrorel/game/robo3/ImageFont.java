/*
 * Renders text in one of two ways: from up to three bitmap glyph sheets loaded at construction,
 * or, when useDefaultFont is set, from the platform default font with a one-pixel outline. The
 * constructor fills per-sheet glyph strings, widths and x offsets. Every measuring and drawing
 * loop looks a character up in the sheets in order, takes the first match and adds the shared
 * tracing after each glyph, so measured and drawn widths agree. The full drawSubstring measures
 * first, then draws, shortens with "..." or scrolls inside a clip, depending on the box width and
 * frame.
 */
package com.jalrorel.game.robo3;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Draws text from up to three image sheets, or from the platform default font when
 * useDefaultFont is set.
 */
public final class ImageFont {

    /**********************************************************************
     * Initialization
     **********************************************************************/
 
    private boolean defaultFont;
    /**
     * For each sheet, the characters it holds. A character's index here is also its index into the
     * width and offset arrays.
     */
    private String[] sFont;
    
    private byte[][] fontLetterWidth;
    /**
     * Cumulative x of each glyph within its sheet image, with one extra slot at the end. For
     * example, widths 5 and 3 give offsets 0, 5, 8.
     */
    private int[][] fontLetterOffsetX;
    private Image[] pImageFont;
    int defaultFrontColor = 0xffaa00;
    public static int BLA=0;
    public static int WHI=0xffffff;
    public static int BLU=0x505ff;
    public static int YEL=0xfff772;

    public static int GRAY1=0x1A2325;

    public static int GRAY2=0x505050;

    int defaultBackColor = 0xffaa00;
    /**
     * Counts the sheets whose metadata read completed. The lookup loops search only indexes below
     * this count.
     */
    private int fontArrayLength;
    private int tracing; //read from the font resource
    private static String dots3 = "...";
    /**
     * Width of "...", reserved at the right edge of a box when text is cut.
     */
    private int dots3w;
    public ImageFont(
        final MIDlet pThis,
        final String pFileNamePrefix,
        final boolean useDefaultFont) {

        defaultFont = useDefaultFont;
        if (!defaultFont) {

            fontArrayLength = 0;
            sFont = new String[3];

            pImageFont = new Image[sFont.length];
            fontLetterOffsetX = new int[sFont.length][];
            fontLetterWidth = new byte[sFont.length][];
            for (int i = 0; i < pImageFont.length; i++) {
                try {
                    pImageFont[i] = Image.createImage(
                    		pFileNamePrefix + "font_" + i + ".png");

                    StringBuffer stringBuffer = new StringBuffer();
                    DataInputStream r = new DataInputStream(GetResource.
                                                            getResourceAsStream(
                            pFileNamePrefix + "font_" + i));
                    try {
                        // Metadata layout: a glyph count byte, a tracing byte, then for each glyph
                        // a UTF string and a width byte. Bytes are signed, so counts and widths
                        // above 127 read as negative. Each sheet overwrites tracing, so the last
                        // sheet read sets it for all sheets.
                        int length = r.readByte();
                        tracing = r.readByte();
                        fontLetterOffsetX[i] = new int[length + 1];
                        fontLetterWidth[i] = new byte[length + 1];
                        for (int j = 0; j < length; j++) {
                            stringBuffer.append(r.readUTF());
                            fontLetterWidth[i][j] = r.readByte();
                            fontLetterOffsetX[i][j + 1] = fontLetterOffsetX[i][j] +
                                fontLetterWidth[i][j];
                        }
                        r.close();
                        // Reached only when the whole read succeeded; a failure leaves this sheet
                        // uncounted.
                        fontArrayLength++;
                    }
                    catch (IOException e) {

                    }
                    sFont[i] = stringBuffer.toString();
                }

                catch (IOException e) {
                }
            }
        }

        // Measured after loading, because stringWidth needs the sheets or the default font to be
        // ready.
        dots3w = this.stringWidth(dots3);
    }

    /***********************************************************************
     *  Methods
     ***********************************************************************/

    public void drawString(Graphics g, String string, int x, int y, int anchor) {
        // A width of 0 means no box limit, and frame -1 disables scrolling.
        drawSubstring(g, string, 0, string.length(), x, y, 0, anchor, -1);
    }

    public void drawSubstring(
        Graphics g, String string, int off, int len, int x, int y, int anchor) {
        drawSubstring(g, string, off, len, x, y, 0, anchor, -1);
    }

    /**
     * Clip saved before scrolling and restored after it. The nested ellipsis call never scrolls,
     * so it does not overwrite these values.
     */
    private int clipX, clipY, clipW, clipH;

    private void storeClip(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
    }

    private void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public boolean drawSubstring(
        Graphics g, String string, int off, int len, int x, int y,
        int w, int anchor, int frame) {

        int h = getHeight();

        boolean suspension = false;
        int penX = 0;
        int end = off + len;
        int wid = 0;
        int offset = off;
        int x_end = Integer.MAX_VALUE;

        // Text that ends past x_end leaves no room for "..." inside the box. Without a box, x_end
        // stays unreachable.
        if (w != 0) {
            x_end = w - dots3w;
        }

        boolean cutFound = false;
        for (int i = off; i < end; i++) {
            if (defaultFont) {
                wid += Font.getDefaultFont().substringWidth(string, i, 1);
            }
            else {
                if (string.charAt(i) != ' ') {
                    for (int j = 0; j < fontArrayLength; j++) {
                        int num = sFont[j].indexOf(string.charAt(i));
                        if (num >= 0) {
                        	wid += fontLetterWidth[j][num];
                        	wid += tracing;
                            break;
                        }
                    }
                }
                else {
                	// A space is measured as the first glyph of sheet 0 plus tracing. A character
                	// found in no sheet adds no width.
                	wid += fontLetterWidth[0][0];
                	wid += tracing;
                }
            }

            // Records the first character whose end passes x_end. Example: w=50 and dots3w=9 give
            // x_end=41. With 6-pixel glyphs, the seventh character reaches 42, so offset becomes
            // off+6 and six characters are kept: 36 pixels of text followed by "..." for 45 in
            // total.
            if ( (!cutFound) && (wid > x_end)) {
                cutFound = true;
                offset = i;
                x_end = wid;
            }
        }

        // With a box, overflowing text is cut only when frame is negative; otherwise w keeps the
        // box width and the text scrolls. Text that fits, or any text with no box, takes its own
        // width as w, so anchoring aligns the text itself.
        if (w != 0) {
            if (wid > w) {
                if (frame < 0) {
                    suspension = true;
                    len = offset - off;
                }
            }
            else {
            	w = wid;
            }
        }
        else {
        	w = wid;
        }

        // horizontal centre
        if ( (anchor & Graphics.HCENTER) != 0) {
            x -= w >> 1;
        }
        // right
        if ( (anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        // vertical centre
        if ( (anchor & Graphics.VCENTER) != 0) {
            y -= h >> 1;
        }
        // bottom
        if ( (anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }

        boolean scrolling = frame >= 0 && wid > w;

        if (scrolling) {

            storeClip(g);

            g.setClip(x, y, w, h);

            // scroll the overflowing text back and forth, pausing at both ends
            final int rest = wid - w;
            // The cycle lasts 2k+2*rest frames: hold at the start for k frames, slide left one
            // pixel per frame for rest frames, hold for k, then slide back. Example with rest=20:
            // the period is 120; frames 0..39 have no shift, 40..59 shift 0..19, 60..99 shift 20,
            // and 100..119 shift from 20 down to 1.
            final int k = 40;
            int t = frame % (k + rest + k + rest);

            if (t >= k) {
                t -= k;
                if (t < rest) {

                    x -= t;
                }
                else {
                    t -= rest;
                    if (t < k) {

                        x -= rest;
                    }
                    else {
                        t -= k;

                        x -= (rest - t);
                    }
                }
            }
        }

        if (defaultFont) {
            g.setColor(defaultBackColor);
            // Drawing in defaultBackColor at four one-pixel offsets, then in defaultFrontColor at
            // the position itself, gives an outline. 0x14 is TOP|LEFT, because x and y are already
            // adjusted for the anchor.
            g.drawSubstring(string, off, len, x - 1, y, 0x14);
            g.drawSubstring(string, off, len, x, y - 1, 0x14);
            g.drawSubstring(string, off, len, x + 1, y, 0x14);
            g.drawSubstring(string, off, len, x, y + 1, 0x14);

            g.setColor(defaultFrontColor);

            g.drawSubstring(string, off, len, x, y, 0x14);
            penX = x + Font.getDefaultFont().substringWidth(string, off, len);
        }
        else {
            penX = x;
            end = off + len;
            for (int i = off; i < end; i++) {

                if (string.charAt(i) != ' ') {
                    for (int j = 0; j < fontArrayLength; j++) {
                        int num = sFont[j].indexOf(string.charAt(i));

                        if (num >= 0) {
                            // Copies the glyph's column strip from the sheet image at the sheet's
                            // full height.
                            g.drawRegion(pImageFont[j],
                                         fontLetterOffsetX[j][
                                         num], 0,
                                         fontLetterWidth[j][
                                         num],
                                         pImageFont[j].getHeight(), 0, penX, y, 0);

                            penX +=
                                fontLetterWidth[j][num];
                            
                            penX +=
                            	tracing;

                            
                            break;
                        }
                    }
                }
                else {
                    penX +=
                        fontLetterWidth[0][0];
                    penX += tracing;
                }
            }
        }

        if (suspension) {
            // The ellipsis is drawn right after the last kept glyph, with no box and no scrolling.
            drawSubstring(g, dots3, 0, dots3.length(), penX, y, 0, 0, -1);
        }

        if (scrolling) {
            restoreClip(g);
        }
        // True only when overflowing text was scrolled with a non-negative frame.
        return scrolling;
    }

    public int getHeight() {
        // With image sheets, the text height comes from sheet 0 alone.
        return defaultFont ? Font.getDefaultFont().getHeight() :
            pImageFont[0].getHeight();
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    /**
     * Uses the same lookup as drawSubstring, so the result includes tracing after the last glyph
     * and ignores characters found in no sheet.
     */
    public int substringWidth(String str, int offset, int len) {

        int wid;
        if (defaultFont) {
            wid = Font.getDefaultFont().substringWidth(str, offset, len);
        }
        else {
            wid = 0;
            int end = offset + len;

            for (int i = offset; i < end; i++) {
                if (str.charAt(i) != ' ') {
                    for (int j = 0; j < fontArrayLength; j++) {
                        int num = sFont[j].indexOf(str.charAt(i));

                        if (num >= 0) {
                            wid += fontLetterWidth[j][num];
                            wid += tracing;

                            break;
                        }
                    }
                }
                else {
                    wid += fontLetterWidth[0][0];
                    wid += tracing;

                }
            }
        }
        return wid;
    }

    /**
     * Returns the string unchanged when the default font is used. A character is replaced only
     * after the last loaded sheet fails to hold it. With no loaded sheets nothing is replaced, and
     * spaces are never checked.
     */
    public String convert(String str) {

        if (!defaultFont) {
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) != ' ') {
                    for (int j = 0; j < fontArrayLength; j++) {
                        int num = sFont[j].indexOf(str.charAt(i));

                        if (num >= 0) {
                            break;
                        }
                        // A character that no sheet holds is replaced everywhere in the text.
                        if (j == fontArrayLength - 1) {
                            str = str.replace(str.charAt(i), '?');
                        }
                    }
                }
            }
        }
        return str;
    }

}
