package com.renneza.glutil;

import android.opengl.Matrix;

/**
 * Builds the matrices that GLU would, into arrays that can be handed to glLoadMatrixf.
 */
public class GlUtil
{
	/**
	 * Writes a perspective projection into m; fov is the vertical angle in degrees.
	 */
	public static void glPerspective( float[] m, float fov, float aspect, float near, float far )
	{
		Matrix.perspectiveM( m, 0, fov, aspect, near, far );
	}

	/**
	 * Writes into m the view matrix of an eye looking at the centre, with the given up direction.
	 */
	public static void glLookAt( float[] m, float eyeX, float eyeY, float eyeZ,
			float centerX, float centerY, float centerZ, float upX, float upY, float upZ )
	{
		Matrix.setLookAtM( m, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ );
	}
}
