package com.renneza.glutil.texture;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.renneza.glutil.Point2Di;

import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds a decoded bitmap and the GL texture made from it. A glTexName of GL_INVALID_VALUE marks
 * that no GL texture exists yet.
 */
public class GlTextureData
{
	public int									glTexName					= GL10.GL_INVALID_VALUE;			//	Hopefully GL_INVALID_VALUE is NOT a valid GL texture id
	public Point2Di								texDim						= new Point2Di();
	public Bitmap								glBitmap					= null;
	
	public GlTextureData()
	{
		
	}
	
	/**
	 * inScaled false keeps the bitmap at its stored pixel size, so pixel coordinates from atlas
	 * files still line up.
	 */
	public static Bitmap loadFromResource( Resources res, int image )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource( res, image, options );
		return( bitmap );
	}	
	
	/**
	 * glBitmap must already be loaded. Any GL texture this object made earlier is deleted first,
	 * then a new name is generated and the bitmap uploaded.
	 */
	public void cacheTexture( GL10 gl )
	{
		IntBuffer texName = IntBuffer.allocate( 1 );

		texName.position( 0 );
		if( glTexName != GL10.GL_INVALID_VALUE )
		{
			//	We already loaded this texture then we need to first delete it before making sure we are reusing the texture name
			texName.put( glTexName );
			texName.position( 0 );
			gl.glDeleteTextures( 1, texName );
			glTexName = GL10.GL_INVALID_VALUE;
		}
		gl.glGenTextures( 1, texName );
		glTexName = texName.get( 0 );
		
		// ...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, glTexName);
		
		// create linear filtered texture
		gl.glTexParameterx( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		// Clamping keeps linear filtering from sampling across the opposite edge.
		gl.glTexParameterx( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        
        // Use Android GLUtils to specify a two-dimensional texture image from our bitmap
        GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, glBitmap, 0 );
		texDim.set( glBitmap.getWidth(), glBitmap.getHeight() );
	}
	
	/**
	 * Frees both the bitmap and the GL texture. Both fields are reset, so a second call does
	 * nothing.
	 */
	public void clear( GL10 gl )
	{
		if( glBitmap != null )
		{
			glBitmap.recycle();
			glBitmap = null;
		}
        
		if( glTexName != GL10.GL_INVALID_VALUE )
		{
			IntBuffer texName = IntBuffer.allocate( 1 );
			// we can release OpenGL texture memory...
	        texName.position( 0 );
	        texName.put( glTexName );
	        texName.position( 0 );
	        gl.glDeleteTextures( 1, texName );
	        glTexName = GL10.GL_INVALID_VALUE;
		}
	}
	
	/**
	 * Any previous bitmap is recycled before decoding. The stream is not closed here.
	 */
	public void loadFromInputStream( InputStream is )
	{
		if( glBitmap != null )
		{
			glBitmap.recycle();
			glBitmap = null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		glBitmap = BitmapFactory.decodeStream( is );
		texDim.set( glBitmap.getWidth(), glBitmap.getHeight() );
	}

}
