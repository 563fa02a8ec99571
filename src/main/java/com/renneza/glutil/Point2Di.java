/*
 * Mutable integer 2D point with in-place add, subtract and scale; Texture and TextureDB use it for
 * pixel positions and sizes inside an atlas image.
 */
package com.renneza.glutil;

public class Point2Di
{
	public int	x;
	public int	y;

	public Point2Di()
	{
		x = 0;
		y = 0;
	}

	public Point2Di( Point2Di source )
	{
		this.deepCopy( source );
	}

	public Point2Di( int pX, int pY )
	{
		x = pX;
		y = pY;
	}

	public void set( int pX, int pY )
	{
		x = pX;
		y = pY;
	}

	/**
	 * Copies the values, not the reference, so later changes to source leave this point alone;
	 * Texture.setTextureData relies on this.
	 */
	public void set( Point2Di source )
	{
		x = source.x;
		y = source.y;
	}

	public int getX()
	{
		return x;
	}

	public void setX( int source )
	{
		x = source;
	}

	public int getY()
	{
		return y;
	}

	public void setY( int source )
	{
		y = source;
	}
	
	/**
	 * Integer multiply of both components, e.g. (3, -2) scaled by 4 becomes (12, -8).
	 */
	public void scale( int scale )
	{
		x *= scale;
		y *= scale;
	}
	
	public void deepCopy( Point2Di source )
	{
		x = source.x;
		y = source.y;
	}


	public void add( Point2Di rhs )
	{
		x += rhs.x;
		y += rhs.y;
	}

	/**
	 * Component-wise difference, e.g. (5, 7) minus (2, 9) becomes (3, -2).
	 */
	public void subtract( Point2Di rhs )
	{
		x -= rhs.x;
		y -= rhs.y;
	}
	
	@Override
    public String toString()
    {
		return( String.format( "(%d, %d)", x, y ));
    }
}
