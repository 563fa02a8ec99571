/*
 * Plain record tying a texture name, a pixel rectangle and a rotation flag to a Sprite2D; the full
 * constructor stores the given points and sprite by reference, not as copies.
 */
package com.renneza.glutil;

public class SpriteData
{
	public int					textureName;
	public Point2Di				lowerLeft;
	public Point2Di				dim;
	public boolean				rotateClockwise;
	public Sprite2D				glSprite;

	public SpriteData()
	{
	}

	public SpriteData( int textureName, Point2Di lowerLeft, Point2Di dim, boolean rotateClockwise, Sprite2D glSprite )
	{
		this.textureName = textureName;
		this.lowerLeft = lowerLeft;
		this.dim = dim;
		this.rotateClockwise = rotateClockwise;
		this.glSprite = glSprite;
	}

}
