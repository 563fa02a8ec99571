package com.renneza.glutil;

/**
 * Mutable float 3D point; every method changes this instance in place, except the static ones.
 */
public class Point3df
{
	public float x;
	public float y;
	public float z;

	public Point3df()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}

	public Point3df( float pX, float pY, float pZ )
	{
		this.set( pX, pY, pZ );
	}

	/**
	 * Copies the values, so later changes to source do not affect this point.
	 */
	public Point3df( Point3df source )
	{
		this.set( source );
	}

	public void set( float pX, float pY, float pZ )
	{
		x = pX;
		y = pY;
		z = pZ;
	}

	public void set( Point3df source )
	{
		x = source.x;
		y = source.y;
		z = source.z;
	}

	/**
	 * Writes x, y and z into the first three slots; any further slots are left as they are.
	 */
	public void get( float[] target )
	{
		target[0] = x;
		target[1] = y;
		target[2] = z;
	}

	public void add( Point3df rhs )
	{
		x += rhs.x;
		y += rhs.y;
		z += rhs.z;
	}

	public void subtract( Point3df rhs )
	{
		x -= rhs.x;
		y -= rhs.y;
		z -= rhs.z;
	}

	public void scale( float scale )
	{
		x *= scale;
		y *= scale;
		z *= scale;
	}

	/**
	 * A zero-length point is left unchanged.
	 */
	public void normalize()
	{
		float length = (float)Math.sqrt( dot( this, this ));
		if( length > 0.0f )
			scale( 1.0f / length );
	}

	public static float dot( Point3df a, Point3df b )
	{
		return( a.x * b.x + a.y * b.y + a.z * b.z );
	}

	/**
	 * out may be a or b, since the result is worked out before it is stored.
	 */
	public static void cross( Point3df a, Point3df b, Point3df out )
	{
		out.set( a.y * b.z - a.z * b.y,
				a.z * b.x - a.x * b.z,
				a.x * b.y - a.y * b.x );
	}

	/**
	 * Reads the form toString prints, "(x, y, z)"; the brackets and spaces are optional.
	 */
	public static Point3df valueOf( String source )
	{
		String[] parts = source.trim().replace( "(", "" ).replace( ")", "" ).split( "," );
		return( new Point3df( Float.parseFloat( parts[0].trim() ),
				Float.parseFloat( parts[1].trim() ),
				Float.parseFloat( parts[2].trim() )));
	}

	@Override
	public String toString()
	{
		return( String.format( "(%f, %f, %f)", x, y, z ));
	}
}
