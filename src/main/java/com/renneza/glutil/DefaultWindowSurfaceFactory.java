/*
 * Creates EGL window surfaces by retrying until EGL returns a non-null surface, and destroys them
 * by passing the call straight to EGL.
 */
package com.renneza.glutil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		// The loop has no limit: each null result sleeps 10 ms and tries again, and an interrupt
		// during the sleep is swallowed, so the loop keeps going.
		while (result == null) {
			try {
				try {
					result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
				} finally {
					if (result == null) {
						// Sleep for a bit
						Thread.sleep(10);
					}
				}
			} catch (InterruptedException e) {
			}
		}
		return result;
	}

	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}
}
