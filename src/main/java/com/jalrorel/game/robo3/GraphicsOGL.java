package com.jalrorel.game.robo3;

import android.graphics.Bitmap;
import java.util.Vector;

/**
 * What ImageOGL needs of the OpenGL backend: the texture records. MidletAppConfig.ENABLE_OPENGL
 * is false, so no renderer reads them, and no texture is ever deleted.
 */
public class GraphicsOGL {
	public static class TextureInfo {
		public int textureID;
		public Bitmap textureBitmap;

		public TextureInfo(int textureID, Bitmap textureBitmap) {
			this.textureID = textureID;
			this.textureBitmap = textureBitmap;
		}
	}

	public static final Vector activeTextures = new Vector();

	/** Called from finalize (finalizer thread). */
	public static void queueTextureToDelete(int textureID) {
	}
}
