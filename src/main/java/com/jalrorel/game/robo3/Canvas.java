package com.jalrorel.game.robo3;

import android.view.KeyEvent;
import android.view.View;

/**
 * The game surface's displayable. AppCtrl.midletview forwards keys, touches, size and focus to
 * the current Canvas, and paints it on serviceRepaints.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;

	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;

	public int iWidth;
	public int iHeight;

	private volatile boolean bRepaint;

	protected Canvas() {
		// The view's size once it is laid out, else the (full-screen) display's.
		if (AppCtrl.midletview != null && AppCtrl.midletview.iWidth > 0) {
			iWidth = AppCtrl.midletview.iWidth;
			iHeight = AppCtrl.midletview.iHeight;
		} else {
			iWidth = super.getWidth();
			iHeight = super.getHeight();
		}
	}

	public int getWidth() {
		return iWidth;
	}

	public int getHeight() {
		return iHeight;
	}

	/**
	 * MidletView sends the DPAD key codes 19..23; any other code has no game action.
	 */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return UP;
		case KeyEvent.KEYCODE_DPAD_DOWN: return DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT: return LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER: return FIRE;
		}
		return 0;
	}

	/**
	 * Marks the canvas for painting; the game thread's next serviceRepaints (once per frame)
	 * paints it, so paint never runs on the UI thread while the game thread changes the state.
	 */
	public void repaint() {
		bRepaint = true;
	}

	/**
	 * Paints a pending repaint on the calling thread and returns when the frame is posted. As on a
	 * phone, where paint runs on its own thread, a paint that throws costs the frame, not the game.
	 */
	public void serviceRepaints() {
		if (bRepaint) {
			bRepaint = false;
			try {
				AppCtrl.midletview.draw(this);
			} catch (RuntimeException e) {
			}
		}
	}

	// The activity's theme is already full screen.
	public void setFullScreenMode(boolean mode) {
	}

	public abstract void paint(Graphics g);

	public void sizeChanged(int w, int h) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	public void setStateCurrent(boolean hasFocus) {
		if (hasFocus)
			showNotify();
		else
			hideNotify();
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	void show() {
		View root = (View) AppCtrl.midletview.getParent();
		if (root.getParent() == null)
			AppCtrl.context.setContentView(root);
		AppCtrl.midletview.requestFocus();
	}

	// ---- defence members ----
	/** The _EMPTY_MIDLET_ whose equals is the DEX/APK hook (TextBox.dfnc_calcDEX_CRC). */
	public static MIDlet defenceMidlet;
}
