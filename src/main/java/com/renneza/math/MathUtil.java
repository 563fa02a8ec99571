package com.renneza.math;

import com.renneza.glutil.Point2Df;

public class MathUtil {

	/**
	 * Shared scratch array reused by every Bezier2D call. Calls must not overlap, because each one
	 * overwrites its contents.
	 */
	private static Point2Df[] localCp = null;
	
	/* Provide functions for Bezier curve interpolation */
	
	public static float linearInterpolation( float a, float b, float percent ) {
		return (a + percent * (b - a));
	}

	public static double linearInterpolation( double a, double b, double t ) {
		return (a + t * (b - a));
	}

	/** Bezier curve interpolion 
	 * @param cp 4 point array of Bezier control points
	 * @param t interpolation parameter in range 0..1
	 * @return value of the curve at t
	 */
	public static double Bezier1D( double[] cp, double t ) {
		// De Casteljau reduction: three lerps, then two, then one. For cp {0,0,1,1} at t=0.5 this
		// gives 0,0.5,1, then 0.25,0.75, then 0.5.
		double[] tmp = new double[3];
		tmp[0] = MathUtil.linearInterpolation(cp[0],cp[1],t);
		tmp[1] = MathUtil.linearInterpolation(cp[1],cp[2],t);
		tmp[2] = MathUtil.linearInterpolation(cp[2],cp[3],t);
		tmp[0] = MathUtil.linearInterpolation(tmp[0],tmp[1],t);
		tmp[1] = MathUtil.linearInterpolation(tmp[1],tmp[2],t);
		return MathUtil.linearInterpolation(tmp[0],tmp[1],t);
	}
	
	/**
	 * Bernstein form with weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3, which sum to 1. cp needs
	 * at least 4 points.
	 */
	public static Point2Df Bezier2D( Point2Df[] cp, double t ) {
		double c0 = (1-t);
		double c1 = c0*c0;	// (1-t)^2 
		double c3 = c1*c0;	// (1-t)^3
		
		if ( MathUtil.localCp == null ) {
			MathUtil.localCp = new Point2Df[4];
			for ( int i=0;i<4;i++) {
				MathUtil.localCp[i] = new Point2Df();
			}
		}
		
		// Copy the source values into our local instance
		for( int i=0;i<4;i++ ) {
			MathUtil.localCp[i].deepCopy(cp[i]);
		}

		// Apply computed coefficients to local
		localCp[ 0 ].scale((float)c3);
		localCp[ 1 ].scale(3.0F*(float)t*(float)c1);
		localCp[ 2 ].scale((3*(float)(t*t))*(float)c0);
		localCp[ 3 ].scale((float)(t*(t*t)));
		
		// Sum all control point values
		Point2Df ret = new Point2Df();
		ret.add( localCp[0]);
		ret.add( localCp[1]);
		ret.add( localCp[2]);
		ret.add( localCp[3]);
		return ret;
	}
	
	/**
	 * Inner control points keep the endpoints' y values. Their x is a.x plus a fraction of the span
	 * b.x-a.x: from x 100 to 110 with curvature 0.25 they get x 102.5 and 107.5.
	 */
	public static Point2Df AutoBezier2D( Point2Df a, Point2Df b,
			float curvature, double t )
	{
		Point2Df[] cp = new Point2Df[4];	
		cp[0] = a;					// Start point (endpoint 1)
		cp[1] = new Point2Df();		// A first control point
		cp[2] = new Point2Df();		// A second control point
		cp[3] = b;					// Ending point (endpoint 2)
		
		// Compute control point values
		cp[1].set( cp[0].x + (cp[3].x-cp[0].x) * curvature, cp[0].y );
		cp[2].set( cp[0].x + (cp[3].x-cp[0].x) * (1-curvature), cp[3].y );
		
		// Return point along curve corresponding to t
		return MathUtil.Bezier2D(cp, t);
	}

}
