/*
 * Draws a tinted, textured unit quad showing one rectangle of a texture atlas. setSpriteData must
 * run first with a GL11-capable context current: it uploads the quad corners and the matching
 * texture coordinates into two vertex buffer objects and keeps their names. draw then binds both
 * buffers, sets the colour from the red, green, blue and alpha fields and renders the four corners
 * as a triangle fan. draw binds no texture and reads neither lowerLeft nor dimension, so the
 * caller binds the atlas texture and sets the matrix that places and sizes the quad, which spans
 * -0.5 to 0.5 on both axes.
 */
package com.renneza.glutil;

import com.renneza.glutil.texture.GlTextureData;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Sprite2D
{
	/**
	 * Corners of a unit square centred on the origin, in the order upper-right, upper-left,
	 * lower-left, lower-right, matching the order of the texture coordinates written in
	 * setSpriteData.
	 */
	private static final float[] NON_ROTATED_VERTS = {
		0.5f,		0.5f,
		-0.5f,		0.5f,
		-0.5f,		-0.5f,
		0.5f,		-0.5f,
	};

	/**
	 * The same corners shifted one place along the list, so each texture corner lands on the next
	 * vertex: the rectangle's top edge is drawn along the quad's right side, turning the image a
	 * quarter turn clockwise.
	 */
	private static final float[] ROTATE_CLOCKWISE = {
		0.5f,		-0.5f,
		0.5f,		0.5f,
		-0.5f,		0.5f,
		-0.5f,		-0.5f,
	};

	//	Positioning information
	public Point2Di							lowerLeft		= new Point2Di();
	/**
	 * Set to the sprite's pixel size by setSpriteData; draw does not use it.
	 */
	public Point2Df							dimension		= new Point2Df();
	public float							alpha			= 1.0f;
	public float							red				= 1.0f;
	public float							green			= 1.0f;
	public float							blue			= 1.0f;

	//	Texture and GL information
	public GlTextureData					atlas			= null;
			
	/**
	 * One-element buffers that receive the names from glGenBuffers; both hold 0 until
	 * setSpriteData runs, and draw reads element 0 of each.
	 */
	private IntBuffer						vertexVBO		= IntBuffer.allocate( 1 );
	private IntBuffer						textureVBO		= IntBuffer.allocate( 1 );

	public Sprite2D()
	{
	}
	
	public void setSpriteData( GL10 gl, GlTextureData textureAtlas, Point2Di atlasDim, Point2Di spriteLL, Point2Di spriteDim )
	{
		setSpriteData( gl, textureAtlas, atlasDim, spriteLL, spriteDim, false );
	}

	// spriteLL, spriteDim are in pixel coordinates.
	public void setSpriteData( GL10 gl, GlTextureData textureAtlas, Point2Di atlasDim, Point2Di spriteLL, Point2Di spriteDim, boolean rotateClockwise )
	{
		atlas = textureAtlas;
		dimension.set( spriteDim.getX(), spriteDim.getY() );
		
		float[] squareVerts = NON_ROTATED_VERTS;
		if( rotateClockwise )
			squareVerts = ROTATE_CLOCKWISE;
		
		// wrap shares the static array without copying it; position 0 makes GL read from the first
		// corner.
		FloatBuffer vertexBuf = FloatBuffer.wrap( squareVerts );
		vertexBuf.position( 0 );
		// Upload the quad vertices into a vertex buffer object (VBO)
		GL11 gl11 = (GL11)gl;
		gl11.glGenBuffers( 1, vertexVBO );
		gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, vertexVBO.get(0));
		// The size is in bytes: 8 floats times 4 bytes each gives 32.
		gl11.glBufferData( GL11.GL_ARRAY_BUFFER, vertexBuf.capacity() * Float.SIZE / Byte.SIZE, vertexBuf, GL11.GL_STATIC_DRAW);
		
		// Turns the pixel rectangle into 0..1 texture coordinates by dividing by the atlas size,
		// e.g. a 64x32 sprite at (128, 0) in a 256x256 atlas gives llx 0.5, lly 0, urx 0.75, ury
		// 0.125; a zero atlas dimension yields infinite or NaN values.
		float llx = (float)spriteLL.getX() / atlasDim.getX();
		float lly = (float)spriteLL.getY() / atlasDim.getY();
		float urx = (float)(spriteLL.getX() + spriteDim.getX()) / atlasDim.getX();
		float ury = (float)(spriteLL.getY() + spriteDim.getY()) / atlasDim.getY();
		
		// Four corner pairs fill the 8 floats exactly, so capacity equals the data size; the later
		// position(0) makes GL read from the start rather than from the end left by the puts.
		FloatBuffer textureBuf = FloatBuffer.allocate( 8 );
        textureBuf.put( urx );
        textureBuf.put( ury );

        textureBuf.put( llx );
        textureBuf.put( ury );

        textureBuf.put( llx );
        textureBuf.put( lly );

        textureBuf.put( urx );
        textureBuf.put( lly );
        
		textureBuf.position( 0 );
		gl11.glGenBuffers( 1, textureVBO );
		gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, textureVBO.get(0) );
		gl11.glBufferData( GL11.GL_ARRAY_BUFFER, textureBuf.capacity() * Float.SIZE / Byte.SIZE, textureBuf, GL11.GL_STATIC_DRAW);
	}

	public void draw( GL10 gl )
	{
		GL11 gl11 = (GL11)gl;

		// Push and pop bracket the draw so the caller gets back the same matrix it had before.
		gl.glPushMatrix();

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Under GL's default modulate texture mode this tints the texels, so white with alpha 1
		// shows the atlas unchanged.
		gl.glColor4f( red, green, blue, alpha );

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexVBO.get(0));
		// With a buffer bound, the last argument is a byte offset into it, so 0 means its start;
		// each vertex is 2 tightly packed floats.
		gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, textureVBO.get(0));
		gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
		// Four vertices drawn as a fan form two triangles that cover the quad.
		gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, 0, 4 );

		gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
		gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

		// Unbinding afterwards keeps later client-side arrays from being read as offsets into this
		// sprite's buffer.
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		
		gl.glPopMatrix();
	}
}
