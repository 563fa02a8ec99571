/*
 * Hook that takes a GL object and returns the one to use instead.
 */
package com.renneza.glutil;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
	GL wrap(GL gl);
}
