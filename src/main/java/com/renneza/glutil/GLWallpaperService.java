package com.renneza.glutil;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A live wallpaper drawn with OpenGL ES. Each GLEngine runs its renderer on a GL thread of its
 * own, which draws only while the wallpaper is visible and has a surface. Subclasses make their
 * engines in onCreateEngine.
 */
public abstract class GLWallpaperService extends WallpaperService
{
	public static final int RENDERMODE_WHEN_DIRTY = 0;
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	/**
	 * Called on the GL thread. onDrawFrame also gets the wallpaper's latest scroll offsets.
	 */
	public interface Renderer
	{
		void onSurfaceCreated( GL10 gl, EGLConfig config );
		void onSurfaceChanged( GL10 gl, int width, int height );
		void onDrawFrame( GL10 gl, float xPos, float yPos, float xStep, float yStep );
	}

	public class GLEngine extends Engine
	{
		private GLThread glThread = null;

		/**
		 * Starts the GL thread; it waits until the wallpaper is visible and has a surface.
		 */
		public void setRenderer( Renderer renderer )
		{
			glThread = new GLThread( renderer );
			glThread.start();
		}

		/**
		 * RENDERMODE_CONTINUOUSLY draws frame after frame; RENDERMODE_WHEN_DIRTY draws only when
		 * the surface, its size or the offsets change.
		 */
		public void setRenderMode( int renderMode )
		{
			glThread.setRenderMode( renderMode );
		}

		@Override
		public void onVisibilityChanged( boolean visible )
		{
			glThread.setVisible( visible );
			super.onVisibilityChanged( visible );
		}

		@Override
		public void onSurfaceCreated( SurfaceHolder holder )
		{
			glThread.surfaceCreated( holder );
			super.onSurfaceCreated( holder );
		}

		@Override
		public void onSurfaceChanged( SurfaceHolder holder, int format, int width, int height )
		{
			glThread.surfaceChanged( width, height );
			super.onSurfaceChanged( holder, format, width, height );
		}

		@Override
		public void onSurfaceDestroyed( SurfaceHolder holder )
		{
			glThread.surfaceDestroyed();
			super.onSurfaceDestroyed( holder );
		}

		@Override
		public void onOffsetsChanged( float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset )
		{
			glThread.setOffsets( xOffset, yOffset, xOffsetStep, yOffsetStep );
			super.onOffsetsChanged( xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset );
		}

		/**
		 * Ends the GL thread for good and waits for it to release EGL.
		 */
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			glThread.requestExitAndWait();
		}
	}

	/**
	 * Asks for a config with a depth buffer, since the renderers depth-test.
	 */
	private static class DepthConfigChooser implements EGLConfigChooser
	{
		public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display )
		{
			int[] attributes = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig( display, attributes, configs, 1, new int[1] );
			return( configs[0] );
		}
	}

	private static class DefaultContextFactory implements EGLContextFactory
	{
		public EGLContext createContext( EGL10 egl, EGLDisplay display, EGLConfig eglConfig )
		{
			return( egl.eglCreateContext( display, eglConfig, EGL10.EGL_NO_CONTEXT, null ));
		}

		public void destroyContext( EGL10 egl, EGLDisplay display, EGLContext context )
		{
			egl.eglDestroyContext( display, context );
		}
	}

	/**
	 * The state the engine sets is guarded by this object. EGL is only touched on this thread, and
	 * only once there is a visible surface to draw into.
	 */
	static class GLThread extends Thread
	{
		private final Renderer renderer;
		private final EGLConfigChooser configChooser = new DepthConfigChooser();
		private final EGLContextFactory contextFactory = new DefaultContextFactory();
		private final EGLWindowSurfaceFactory surfaceFactory = new DefaultWindowSurfaceFactory();

		private SurfaceHolder holder = null;
		private boolean done = false;
		private boolean visible = false;
		private boolean sizeChanged = true;
		private boolean renderRequested = true;
		private int renderMode = RENDERMODE_CONTINUOUSLY;
		private int width = 0;
		private int height = 0;
		private float xPos = 0.0f;
		private float yPos = 0.0f;
		private float xStep = 0.0f;
		private float yStep = 0.0f;

		private EGL10 egl = null;
		private EGLDisplay display = null;
		private EGLConfig config = null;
		private EGLContext context = null;
		private EGLSurface surface = null;

		GLThread( Renderer renderer )
		{
			this.renderer = renderer;
			setName( "GLThread" );
		}

		@Override
		public void run()
		{
			try
			{
				guardedRun();
			}
			catch( InterruptedException e )
			{
			}
			finally
			{
				synchronized( this )
				{
					releaseSurface();
					releaseContext();
					notifyAll();
				}
			}
		}

		private void guardedRun() throws InterruptedException
		{
			while( true )
			{
				boolean contextCreated = false;
				boolean resized;
				int w, h;
				float x, y, xs, ys;
				synchronized( this )
				{
					while( true )
					{
						if( done )
							return;
						if( holder == null && surface != null )
						{
							// The surface is going away: let go of it before surfaceDestroyed returns.
							releaseSurface();
							notifyAll();
						}
						if( holder != null && visible && width > 0 && height > 0
								&& ( renderMode == RENDERMODE_CONTINUOUSLY || renderRequested ))
							break;
						wait();
					}
					if( context == null )
					{
						egl = (EGL10)EGLContext.getEGL();
						display = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
						egl.eglInitialize( display, new int[2] );
						config = configChooser.chooseConfig( egl, display );
						context = contextFactory.createContext( egl, display, config );
						contextCreated = true;
					}
					if( surface == null )
					{
						surface = surfaceFactory.createWindowSurface( egl, display, config, holder );
						egl.eglMakeCurrent( display, surface, surface, context );
						sizeChanged = true;
					}
					resized = sizeChanged;
					sizeChanged = false;
					renderRequested = false;
					w = width;
					h = height;
					x = xPos;
					y = yPos;
					xs = xStep;
					ys = yStep;
				}

				GL10 gl = (GL10)context.getGL();
				if( contextCreated )
					renderer.onSurfaceCreated( gl, config );
				if( resized )
					renderer.onSurfaceChanged( gl, w, h );
				renderer.onDrawFrame( gl, x, y, xs, ys );

				if( !egl.eglSwapBuffers( display, surface ) && egl.eglGetError() == EGL11.EGL_CONTEXT_LOST )
				{
					// A lost context is made anew, so the renderer gets onSurfaceCreated again.
					synchronized( this )
					{
						releaseSurface();
						releaseContext();
					}
				}
			}
		}

		private void releaseSurface()
		{
			if( surface != null )
			{
				egl.eglMakeCurrent( display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
				surfaceFactory.destroySurface( egl, display, surface );
				surface = null;
			}
		}

		private void releaseContext()
		{
			if( context != null )
			{
				contextFactory.destroyContext( egl, display, context );
				egl.eglTerminate( display );
				context = null;
			}
		}

		public synchronized void setRenderMode( int mode )
		{
			renderMode = mode;
			notifyAll();
		}

		public synchronized void setVisible( boolean isVisible )
		{
			visible = isVisible;
			notifyAll();
		}

		public synchronized void surfaceCreated( SurfaceHolder surfaceHolder )
		{
			holder = surfaceHolder;
			renderRequested = true;
			notifyAll();
		}

		public synchronized void surfaceChanged( int w, int h )
		{
			width = w;
			height = h;
			sizeChanged = true;
			renderRequested = true;
			notifyAll();
		}

		/**
		 * Waits until the thread has released its EGL surface, as the holder's surface goes with
		 * the return.
		 */
		public synchronized void surfaceDestroyed()
		{
			holder = null;
			notifyAll();
			while( surface != null && isAlive() )
			{
				try
				{
					wait();
				}
				catch( InterruptedException e )
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		public synchronized void setOffsets( float x, float y, float xs, float ys )
		{
			xPos = x;
			yPos = y;
			xStep = xs;
			yStep = ys;
			renderRequested = true;
			notifyAll();
		}

		public void requestExitAndWait()
		{
			synchronized( this )
			{
				done = true;
				notifyAll();
			}
			try
			{
				join();
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
