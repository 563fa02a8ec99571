/*
 * Describes one rectangle of a GlTextureData atlas in pixel coordinates, together with a rotation
 * flag and an integer id; TextureDB fills these when it loads images or atlas files.
 */
package com.renneza.glutil.texture;

import com.renneza.glutil.Point2Di;

public class Texture
{
	public GlTextureData						glTextureData				= null;
	public Point2Di								lowerLeft					= new Point2Di();
	public Point2Di								dimension					= new Point2Di();
	public boolean								rotateClockwise				= false;
	public int									id							= 0;
	
	public Texture()
	{		
	}
	
	public void setTextureData( GlTextureData textureAtlas, Point2Di textureLL, Point2Di textureDim )
	{
		setTextureData( textureAtlas, textureLL, textureDim, false );
	}

	// textureLL, textureDim are in pixel coordinates.
	public void setTextureData( GlTextureData textureAtlas, Point2Di textureLL, Point2Di textureDim, boolean rotateClockwise )
	{
		glTextureData = textureAtlas;
		// The point values are copied into this texture's own points, so later changes to the
		// arguments do not move it, while the atlas is kept by reference.
		lowerLeft.set( textureLL );
		dimension.set( textureDim );
		this.rotateClockwise = rotateClockwise;
	}
}
