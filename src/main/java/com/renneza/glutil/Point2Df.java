/*
 * Mutable float 2D point whose operations change it in place; the copy constructor or deepCopy
 * makes an independent copy.
 */
package com.renneza.glutil;

public class Point2Df
{
	public float x;
	public float y;

	public Point2Df()
	{
		x = 0.0f;
		y = 0.0f;
	}

	public Point2Df( float pX, float pY )
	{
		this.set( pX, pY );
	}

	public Point2Df( Point2Df source )
	{
		this.deepCopy( source );
	}
	
	public void set( float pX, float pY )
	{
		x = pX;
		y = pY;
	}
	
	/**
	 * Multiplies both components by the same factor, e.g. (2, 3) scaled by 1.5 becomes (3, 4.5).
	 */
	public void scale( float scale )
	{
		x *= scale;
		y *= scale;
	}
	
	public void deepCopy( Point2Df source )
	{
		x = source.x;
		y = source.y;
	}


	public void add( Point2Df rhs )
	{
		x += rhs.x;
		y += rhs.y;
	}
	
	@Override
    public String toString()
    {
		return( String.format( "(%f, %f)", x, y ));
    }

}
