package com.jalrorel.game.robo3;

import android.graphics.Bitmap;
import java.util.Vector;

/**
 * What ImageOGL needs of the OpenGL backend: the texture records and the queue of textures to
 * delete on the GL thread. MidletAppConfig.ENABLE_OPENGL is false, so no renderer reads them.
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
	static final Vector texturesToDelete = new Vector();

	/** Called from finalize (finalizer thread); the GL thread would delete them. */
	public static void queueTextureToDelete(int textureID) {
		texturesToDelete.addElement(Integer.valueOf(textureID));
	}
}
