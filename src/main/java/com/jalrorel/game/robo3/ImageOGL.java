/*
 * An Image backed by an OpenGL texture record: init reads the bitmap size and registers a
 * TextureInfo in GraphicsOGL's shared activeTextures list, and finalize queues the GL texture for
 * deletion, unregisters the record and recycles the bitmap. Both changes to the list are
 * synchronized on the list itself.
 */
package com.jalrorel.game.robo3;

public class ImageOGL extends Image {
    final static private String DEBUG_TAG = "IMAGE_OGL";

    protected int width = 0;
    protected int height = 0;

    protected int texWidth = 0;
    protected int texHeight = 0;

    protected GraphicsOGL.TextureInfo textureInfo = null;

    @Override
    protected final void init() {
        super.init();
        
        // -1 marks a texture with no GL ID yet; finalize queues deletion only for IDs above -1.
        textureInfo = new GraphicsOGL.TextureInfo( -1, bitmap);

        // Size is kept in fields because finalize nulls the bitmap, and getWidth and getHeight
        // read these fields.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        // register in the shared pool of active textures
        synchronized (GraphicsOGL.activeTextures) {
            GraphicsOGL.activeTextures.addElement(textureInfo);
        }
    }

    @Override
    protected void finalize() {
        if( textureInfo != null ) {
            if( textureInfo.textureID > -1) {
                GraphicsOGL.queueTextureToDelete( textureInfo.textureID );
            }
            // remove from the shared pool of active textures
            synchronized (GraphicsOGL.activeTextures) {
                GraphicsOGL.activeTextures.removeElement(textureInfo);
            }
        }
        if( bitmap != null ) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public String toString() {
        if( textureInfo == null )
            return "null";
        else
            return "'"+filename+"': texID="+textureInfo.textureID+" bitmap="+textureInfo.textureBitmap;
    }


    @Override
    public int getHeight() { return height; }
    @Override
    public int getWidth() { return width; }

}
