/*
 * Draws into small offscreen images and reads single pixels back to check that the J2ME-style
 * Graphics layer behaves as J2ME specifies. Clipping, region copies, the text anchor, and the
 * loading and drawing of a frame-by-frame Animation are all tested.
 */
package com.jalrorel.game.robo3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Read-back values are opaque ARGB, even though setColor takes plain RGB; untouched pixels of
	 * a new image read as WHITE.
	 */
	static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	static int px(Image img, int x, int y) { return img.bitmap.getPixel(x, y); }

	@Test
	public void setClipReplacesTheClipAndLimitsFills() {
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		g.setColor(0xFF0000);
		g.setClip(0, 0, 5, 5);
		// Only (10,10) to (14,14) fills, so (15,15) stays white.
		g.setClip(10, 10, 5, 5); // J2ME replaces; an intersect would leave nothing
		g.fillRect(0, 0, 20, 20);
		assertEquals(RED, px(img, 10, 10));
		assertEquals(RED, px(img, 14, 14));
		assertEquals(WHITE, px(img, 2, 2));
		assertEquals(WHITE, px(img, 15, 15));
		g.setClip(0, 0, 20, 20);
		// (7,2) would lie inside the 5..10 span had the negative size been flipped into a positive
		// one.
		g.fillRect(10, 5, -5, -5); // J2ME: nothing drawn for w, h <= 0
		assertEquals(WHITE, px(img, 7, 2));
		g.setClip(10, 10, -5, -5); // J2ME: empty clip
		g.fillRect(0, 0, 20, 20);
		assertEquals(WHITE, px(img, 7, 7));
	}

	@Test
	public void drawRegionCopiesFromAnOffscreenImage() {
		Image src = Image.createImage(4, 4);
		Graphics s = src.getGraphics();
		s.setColor(0x0000FF);
		s.fillRect(2, 0, 2, 4);
		Image dst = Image.createImage(10, 10);
		// Source columns 1 and 2 land at x 5 and 6; column 2 is the blue one, so only x 6 turns
		// blue.
		dst.getGraphics().drawRegion(src, 1, 1, 2, 2, 0, 5, 5, 0);
		assertEquals(WHITE, px(dst, 5, 5));
		assertEquals(BLUE, px(dst, 6, 6));
		assertEquals(WHITE, px(dst, 7, 5));
		assertEquals(WHITE, px(dst, 4, 5));
	}

	@Test
	public void drawStringTopLeftDrawsBelowY() {
		Image img = Image.createImage(60, 60);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.drawString("W", 2, 10, Graphics.TOP | Graphics.LEFT);
		int minY = 60, maxY = -1;
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 60; x++)
				if (px(img, x, y) != WHITE) { minY = Math.min(minY, y); maxY = y; }
		assertTrue("top " + minY, minY >= 10 && minY < 10 + Font.getDefaultFont().getHeight());
		assertTrue("bottom " + maxY, maxY < 10 + Font.getDefaultFont().getHeight());
	}

	@Test
	public void animationDrawsPiecesAtAnchorAndWrapsFrames() throws Exception {
		// Sheet: frame rect 0 = red 2x2 at (0,0), frame rect 1 = blue 2x2 at (2,0).
		Image sheet = Image.createImage(4, 2);
		Graphics s = sheet.getGraphics();
		s.setColor(0xFF0000);
		s.fillRect(0, 0, 2, 2);
		s.setColor(0x0000FF);
		s.fillRect(2, 0, 2, 2);
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// Made without running a constructor, so no sheet file is read; only the frame rectangles
		// set below are used.
		ImageManager im = (ImageManager) ((sun.misc.Unsafe) f.get(null)).allocateInstance(ImageManager.class);
		im.image = sheet;
		im.xOffset = new int[] {0, 2};
		im.yOffset = new int[] {0, 0};
		im.width = new int[] {2, 2};
		im.height = new int[] {2, 2};

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bo);
		// Each piece is (rect index, x, y) after a count; the object list follows with its own
		// count, four shorts each.
		short[] bin = {4, 2, 2, // width, height, frameCount
			2, 0, 0, 0, 1, 2, 0, 1, 1, 2, 3, 4, // frame 0: red at 0,0 + blue at 2,0; object {1,2,3,4}
			1, 1, -1, 0, 0};                      // frame 1: blue at -1,0; no objects
		for (short v : bin) o.writeShort(v);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bo.toByteArray()));
		Animation a = new Animation();
		a.load(in, im);
		// load must consume every short, no more.
		assertEquals(0, in.available());

		Image dst = Image.createImage(10, 10);
		Graphics g = dst.getGraphics();
		// A 4x2 box centred on x 5 with its bottom on y 5 starts at (3,3): red covers x 3..4, blue
		// x 5..6, rows 3..4.
		a.drawAnimation(g, 5, 5, Graphics.HCENTER | Graphics.BOTTOM, 2); // frame 2 -> 0, top-left 3,3
		assertEquals(RED, px(dst, 3, 3));
		assertEquals(BLUE, px(dst, 6, 4));
		assertEquals(WHITE, px(dst, 7, 3));
		assertEquals(WHITE, px(dst, 3, 5));
		// Frame 3 wraps to frame 1; its piece is at x -1, so blue covers x 2..3 on row 6.
		a.drawAnimation(g, 3, 6, 0, 3); // frame 1: blue at 2,6
		assertEquals(BLUE, px(dst, 2, 6));
		assertEquals(WHITE, px(dst, 4, 6));
		short[] r = new short[4];
		a.getObject(0, 0, r);
		assertArrayEquals(new short[] {1, 2, 3, 4}, r);
	}
}
