/*
 * Compile-time settings read by the Android layer: image resources, rendering and back-buffer
 * options, screen-size prefixes, touch and key handling, and the pauses the UI thread takes after
 * input events.
 */
package com.jalrorel.game.robo3;

import android.graphics.Bitmap;

public final class MidletAppConfig implements AndroidDefenceFlag {

	public static final String[]   NO_ALPHA_BITMAP_FILENAMES    = new String[] { "/splash.png" };
	public static final String[]   ALPHA_BITMAP_FILENAMES       = new String[] {};

	
    public static final long SIG_CRC_L = 3729063393L; // CRC=DE44FDE1
    /**
     * Holds the same 32 bits as SIG_CRC_L, read as a signed int. The four bytes below split it
     * from most significant (B0) to least significant (B3).
     */
    public static final int  SIG_CRC_I = -565903903;
    public static final byte SIG_CRC_B3= (byte)SIG_CRC_I;
    public static final byte SIG_CRC_B2= (byte)(SIG_CRC_I>>8);
	public static final byte SIG_CRC_B1= (byte)(SIG_CRC_I>>0x10);
 	public static final byte SIG_CRC_B0= (byte)(SIG_CRC_I>>0x18);



	public static final boolean ENABLE_OPENGL        = false;

	public static final Bitmap.Config TEXTURES_IMAGE_CONFIG = Bitmap.Config.ARGB_4444;
	public static final boolean PRECREATE_TEXTURES = false;
	public static final boolean ENABLE_BITMAP_BACK_BUFFER = false;
	public static final Bitmap.Config BACK_BUFFER_IMAGE_CONFIG = Bitmap.Config.RGB_565;

	public static final int[] SCREEN_SIZE_ORIENTATIONS = new int[] {  };
	public static final String[] SCREEN_SIZE_RES_PREFS = new String[] { "s0/", "s1/", "s2/" };

	public static final boolean CREATE_IMAGE_ALPHA_1 = true;
	public static final boolean CREATE_IMAGE_ALPHA_2 = true;
	public static final boolean CREATE_IMAGE_ALPHA_3 = true;
	public static final boolean CREATE_IMAGE_ALPHA_4 = true;
	public static final boolean CREATE_IMAGE_ALPHA_5 = false;
	public static final boolean CREATE_IMAGE_ALPHA_6 = true;

	public static final boolean CLEAR_SCREEN = false;
	/**
	 * Packed as ARGB: the top byte 0xff makes it fully opaque, red is 0xff, and green and blue are
	 * 0.
	 */
	public static final int     CLEAR_SCREEN_COLOR = 0xffff0000; // opaque | rgb
	public static final boolean FULL_SCREEN = true;
	public static final boolean SHOW_FPS = false;

	public static final boolean PRINT_FPS = false;
	public static final boolean KEEP_IMAGE_BITMAPS = true;
	public static final boolean XORED_RESOURCES_REGEX = true;
	public static final byte[][] XORED_RESOURCES = new byte[][] { {0,15,46,42,108,101,118,101,108,95,101,110,100,46,112,110,103 }  };
	/**
	 * MidletView reports a drag only when the pointer moves more than this many pixels on either
	 * axis, so 0 makes every one-pixel move count.
	 */
	public static final int ACTION_MOVE_IGNORE_ZONE = 0;
	/**
	 * When true, MidletView still consumes ACTION_MOVE but never calls pointerDragged.
	 */
	public static final boolean IGNORE_POINTER_DRAGGED = false;
	public static final boolean KEEP_SCREEN_ON = true;
	public static final byte DEFENCE_TIME_MIN = 42;
	public static final int DEFAULT_FONT_SIZE_ADD = 6;

	/**
	 * Milliseconds that MidletView sleeps the UI thread after each touch event. A move sleeps for
	 * both this and the next value, 20 ms in total with these settings.
	 */
	public static final long ON_TOUCH_ACTION_UI_THREAD_SLEEP      = 10;
	public static final long ON_TOUCH_ACTION_MOVE_UI_THREAD_SLEEP = 10;
	public static final long ON_KEY_ACTION_UI_THREAD_SLEEP        = 20;
	public static final long ON_KEY_ACTION_UPDOWN_UI_THREAD_SLEEP = 10;

}
