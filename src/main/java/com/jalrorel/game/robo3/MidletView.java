/*
 * Bridges an Android SurfaceView to the MIDP-style Canvas that AppCtrl reports as current. Surface
 * callbacks clear bStateReady, run the subclass's init and then set the flag again. Size and focus
 * changes are pushed to that canvas before it is repainted. Key events are translated through a
 * fixed table and the optional keyRemap, then sent as keyPressed or keyReleased. Touch events are
 * shifted by the global offsets and sent as pointer calls. With no current canvas, events fall
 * back to the default View dispatch.
 */
package com.jalrorel.game.robo3;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class MidletView extends SurfaceView implements 
		SurfaceHolder.Callback {
	
	/**
	 * Offsets shared by every view: DX and DY are subtracted from touch coordinates, and DW and DH
	 * are added to the view size in setCanvasSize.
	 */
	public static int iGlobalCanvasDX = 0;
	public static int iGlobalCanvasDY = 0;
	public static int iGlobalCanvasDW = 0;
	public static int iGlobalCanvasDH = 0;
	
	public int iWidth = 0;
	public int iHeight = 0;
	
	protected Paint paint = new Paint();
	
	/**
	 * Optional {from, to} pairs applied after the fixed table in getCanvasKey; null disables
	 * remapping.
	 */
	protected static volatile int[][] keyRemap = null;
	
	protected abstract void init();
	public abstract void draw(Canvas v);
	
	public SurfaceHolder surfHolder;
	
	public MidletView( Context context) {
		super(context);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		surfHolder = getHolder();
		
		surfHolder.addCallback(this); 
	}
	
	public boolean bStateReady = false;
	
	public void surfaceCreated(SurfaceHolder holder) {
		// Cleared before init so that drawing, which checks this flag, is skipped while init runs.
		bStateReady = false;
		init();
		bStateReady = true;
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		bStateReady = false;
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * Called when layout changes
	 */
	@Override
	protected void onSizeChanged(
			@SuppressWarnings("hiding") int w, 
			@SuppressWarnings("hiding") int h,
			int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setCanvasSize(w, h);
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Canvas canv = AppCtrl.getCurrentCanvas();
		// Tells the current canvas whether it has window focus, then repaints it.
		if (canv != null) canv.setStateCurrent(hasWindowFocus);
		repaintCurrent();
	}
	
	protected void repaintCurrent() {
		try {
			Canvas midpCanvas = AppCtrl.getCurrentCanvas();
			if (midpCanvas != null) midpCanvas.repaint();
		} catch (Exception e) {}
	}
	
	public void destroy() {
		bStateReady = false;
	}
	
	/**
	 * A width or height of -1 or less means the view's current size is used. Example: w = 480 with
	 * iGlobalCanvasDW = -20 gives iWidth 460, which is copied to the current canvas before
	 * sizeChanged, init and a repaint.
	 */
	public void setCanvasSize(int w, int h) {
		
		if (w <= -1) w = getWidth();
		iWidth = w + iGlobalCanvasDW;
		if (h <= -1) h = getHeight();
		iHeight = h + iGlobalCanvasDH;
		
		Canvas canv = AppCtrl.getCurrentCanvas();
		if (canv != null) {
			canv.iWidth = iWidth;
			canv.iHeight = iHeight;
			canv.sizeChanged(iWidth, iHeight);
		}
		
		init();
		repaintCurrent();
	}
	
	// Android key code -> canvas key code
	private final int
		CANVAS_KEY_UNDEF = 0,
		CANVAS_KEY_MAP[][] = {
			{KeyEvent.KEYCODE_0, 48},
			{KeyEvent.KEYCODE_1, 49},
			{KeyEvent.KEYCODE_2, 50},
			{KeyEvent.KEYCODE_3, 51},
			{KeyEvent.KEYCODE_4, 52},
			{KeyEvent.KEYCODE_5, 53},
			{KeyEvent.KEYCODE_6, 54},
			{KeyEvent.KEYCODE_7, 55},
			{KeyEvent.KEYCODE_8, 56},
			{KeyEvent.KEYCODE_9, 57},
			{KeyEvent.KEYCODE_STAR, 42},
			{KeyEvent.KEYCODE_POUND, 35},
			{KeyEvent.KEYCODE_DPAD_UP, 19},
			{KeyEvent.KEYCODE_DPAD_DOWN, 20},
			{KeyEvent.KEYCODE_DPAD_LEFT, 21}, 
			{KeyEvent.KEYCODE_DPAD_RIGHT, 22},
			{KeyEvent.KEYCODE_DPAD_CENTER, 23},
			{KeyEvent.KEYCODE_BACK, 1048560},
			{KeyEvent.KEYCODE_MENU, 1048561},
			{KeyEvent.KEYCODE_A, 1048562},
			{KeyEvent.KEYCODE_B, 1048563},
			{KeyEvent.KEYCODE_X, 1048564},
			{KeyEvent.KEYCODE_Y, 1048565}
		},
		KEY_VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP,
		KEY_VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN
	;
	
	// Cached values
	private int
		keyRet = CANVAS_KEY_UNDEF,
		keyCond = CANVAS_KEY_UNDEF,
		keyEventCode = CANVAS_KEY_UNDEF,
		keyEventAction = CANVAS_KEY_UNDEF
	;
	
	private Canvas keyCanvas = null;
	private int canvasKeyCode = CANVAS_KEY_UNDEF;
	
	/**
	 * Returns 0 for a key with no entry. The fixed table is searched first, and the first match
	 * wins. keyRemap is then matched against the mapped code, or against the raw Android code when
	 * the table had none. Example: KEYCODE_5 maps to 53, and a remap entry {53, 54} turns it into
	 * 54.
	 */
	private final int getCanvasKey(int keyCode) {
		keyRet = CANVAS_KEY_UNDEF;
		for (int i = 0; i < CANVAS_KEY_MAP.length; i++) {
			if (CANVAS_KEY_MAP[i][0] == keyCode) {
				keyRet = CANVAS_KEY_MAP[i][1];
				break;
			}
		}
		if (keyRemap != null) {
			keyCond = (keyRet != CANVAS_KEY_UNDEF ? keyRet : keyCode);
			for (int i = 0; i < keyRemap.length; i++) {
				if (keyRemap[i][0] == keyCond) {
					keyRet = keyRemap[i][1];
					break;
				}
			}
		}
		return keyRet;
	}
	
	private static final String DEBUG_TAG = "ROOT_MIDLVW";
	 
	@Override // passes mapped keys to the current canvas, volume keys are left to the system
	public final boolean dispatchKeyEvent(KeyEvent event) {
		if (
				event.getKeyCode() == KEY_VOLUME_UP
				|| 
				event.getKeyCode() == KEY_VOLUME_DOWN) {
			return false;
		}
		boolean bReturnVal = true;
		// Repeated events are consumed without being forwarded, so holding a key gives one press
		// and one release.
		if (event.getRepeatCount() <= 0) {
			
			keyEventCode = event.getKeyCode();
			keyEventAction = event.getAction();
			// The assignments run in short-circuit order: the canvas is fetched only for down or
			// up, and the key is mapped only when a canvas exists. Every other case goes to the
			// default dispatch.
			if (
					(keyEventAction == KeyEvent.ACTION_DOWN || keyEventAction == KeyEvent.ACTION_UP)
					&&
					(keyCanvas = AppCtrl.getCurrentCanvas()) != null
					&& 
					(canvasKeyCode = getCanvasKey(keyEventCode)) != CANVAS_KEY_UNDEF ) {
				if (keyEventAction == KeyEvent.ACTION_DOWN) {
					keyCanvas.keyPressed(canvasKeyCode);
				} else {
					keyCanvas.keyReleased(canvasKeyCode);
				}
				SystemClock.sleep(MidletAppConfig.ON_KEY_ACTION_UPDOWN_UI_THREAD_SLEEP);
			} else {
				SystemClock.sleep(MidletAppConfig.ON_KEY_ACTION_UI_THREAD_SLEEP);
				bReturnVal = super.dispatchKeyEvent(event);
			}
		}
		return bReturnVal;
	}
	
	private int touchAction = MotionEvent.ACTION_DOWN;
	
	private Canvas touchCanvas = null;
	
	private boolean touchHandled = false;
	
	// last pointer position passed to the canvas
	private int
		iPointerX,
		iPointerY,
		touchMoveX, touchMoveY
	;
	
	@Override // passes touch events to the current canvas
	public final boolean dispatchTouchEvent(MotionEvent event) {
		boolean bReturnVal = true;
		touchAction = event.getAction();
		if ((touchCanvas = AppCtrl.getCurrentCanvas()) != null) {

			touchHandled = false;
			switch (touchAction) {

			case MotionEvent.ACTION_UP:
				iPointerX = iPointerY = 0;
				touchCanvas.pointerReleased((int)event.getX() - iGlobalCanvasDX, (int)event.getY() - iGlobalCanvasDY);
				touchHandled = true;
				break;
			case MotionEvent.ACTION_DOWN:
				iPointerX = (int)event.getX() - iGlobalCanvasDX;
				iPointerY = (int)event.getY() - iGlobalCanvasDY;
				touchCanvas.pointerPressed(iPointerX, iPointerY);
				touchHandled = true;
				break;
			case MotionEvent.ACTION_MOVE:
				touchMoveX = (int)event.getX() - iGlobalCanvasDX;
				touchMoveY = (int)event.getY() - iGlobalCanvasDY;
				// Compares against the last pressed or dragged position, not the previous move.
				// Example: a last position of (100, 100) and a move to (100, 101) give a
				// difference of 1, which exceeds a zone of 0 and fires a drag.
				if (
						( Math.abs(touchMoveX - iPointerX) > MidletAppConfig.ACTION_MOVE_IGNORE_ZONE ) ||
						( Math.abs(touchMoveY - iPointerY) > MidletAppConfig.ACTION_MOVE_IGNORE_ZONE )
					)
				{
					if (!MidletAppConfig.IGNORE_POINTER_DRAGGED) {
						iPointerX = touchMoveX;
						iPointerY = touchMoveY;
						touchCanvas.pointerDragged(iPointerX, iPointerY);
					}
				}
				// Moves count as handled even when filtered out, and they sleep twice: here and
				// again after the switch.
				touchHandled = true;
				SystemClock.sleep(MidletAppConfig.ON_TOUCH_ACTION_MOVE_UI_THREAD_SLEEP);
				break;
			}
			
			SystemClock.sleep(MidletAppConfig.ON_TOUCH_ACTION_UI_THREAD_SLEEP);
			// Actions not matched above, such as ACTION_CANCEL, leave touchHandled false and so
			// return false.
			bReturnVal = touchHandled;
		} else {
			SystemClock.sleep(MidletAppConfig.ON_TOUCH_ACTION_UI_THREAD_SLEEP);
			bReturnVal = super.dispatchTouchEvent(event);
		}
		return bReturnVal;
	}
	
}
