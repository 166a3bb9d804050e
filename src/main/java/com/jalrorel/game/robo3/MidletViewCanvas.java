/*
 * Paints the given MIDP canvas directly onto the surface. It locks the holder's canvas, clips and
 * translates it to the global offsets, lets the MIDP canvas paint through a GraphicsCanvas wrapper
 * and posts the result.
 */
package com.jalrorel.game.robo3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Region;
import android.view.SurfaceHolder;

public class MidletViewCanvas extends MidletView {

	private static final String DEBUG_TAG = "MIDLVW_CANVAS";

	public MidletViewCanvas( Context context ) {
		super(context);
		surfHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		graphMain = new GraphicsCanvas();
	}
	
	private GraphicsCanvas graphMain = null;
	private android.graphics.Canvas canvasBackbuffer = null;
	private Bitmap bitmapBackbuffer = null;
	
	@Override
	protected void init() {
	}
	
	long lastTime =  System.currentTimeMillis();
	
	@Override
	public void draw(Canvas midpCanvas) {
		// Nothing is drawn before the surface is ready, while the app is paused, or when no canvas
		// is given.
		if (!bStateReady || midpCanvas == null || AppCtrl.bStatePause) {
			return;
		}
		android.graphics.Canvas  canv = null;
		
		try {
			synchronized (surfHolder) {
				canv = surfHolder.lockCanvas();
				if (canv == null) return;
				
				canv.save(android.graphics.Canvas.ALL_SAVE_FLAG);
				// REPLACE discards any earlier clip. With DX 10 and iWidth 460, the visible x
				// range is 10 to 470.
				canv.clipRect(
						iGlobalCanvasDX, 
						iGlobalCanvasDY, 
						iWidth+iGlobalCanvasDX,
						iHeight+iGlobalCanvasDY,
						Region.Op.REPLACE
					);
				canv.translate(graphMain.iTranslateX +iGlobalCanvasDX, graphMain.iTranslateY +iGlobalCanvasDY);
				graphMain.canvas = canv;
				midpCanvas.paint(graphMain);
				canv.restore();
			}
		} finally {
			if (canv != null)
				surfHolder.unlockCanvasAndPost(canv);
		}
	}
	
}
