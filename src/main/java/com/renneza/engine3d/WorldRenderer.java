package com.renneza.engine3d;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import com.renneza.engine3d.entity.Entity;
import com.renneza.glutil.GLWallpaperService;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Common renderer that controls updating the world and different ways of viewing the world on the screen.  Designed
 * for the Application and Wallpaper to be derived from.
 * 
 *
 */
public abstract class WorldRenderer implements GLSurfaceView.Renderer, GLWallpaperService.Renderer 
{
	/**
	 * Fields of view that can be used for the camera.
	 *
	 */
	public enum eFovMode
	{
		FOV,
		TOTAL_HEIGHT
	}

	private Context context = null;
	protected ReentrantLock lock = new ReentrantLock();

	private int width = -1;
	private int height = -1;
	private World world = World.getInstance();

	private eFovMode fovMode=eFovMode.TOTAL_HEIGHT;
	
	private float fov=25.0f;
	private float totalViewHeight=1.0f;
	private float targetViewDistance=2.0f;
	private boolean preview=false;
		
	/**
	 * Get the world used by the scene.
	 * @return Full world available to put user data into.
	 */
	public World getWorld()
	{
		return world;
	}

	/**
	 * Get the current field of view mode.
	 * 
	 * @return eFovMode current field of view mode.
	 */
	public eFovMode getFovMode() 
	{
		return fovMode;
	}

	/**
	 * Set the field of view mode.
	 * 
	 * @param source field of view mode to use.
	 * 
	 */
	public void setFovMode( eFovMode source ) 
	{
		fovMode = source;
	}
	
	/**
	 * Get the field of view.
	 * 
	 * @return float field of view.
	 * 
	 */
	public float getFov() 
	{
		return fov;
	}

	/**
	 * Set the field of view.
	 * 
	 * @param source field of view.
	 *
	 */
	public void setFov( float source ) 
	{
		this.fov = source;
	}

	/**
	 * Get the total view height if the auto zoom field of view mode is being used.
	 * 
	 * @return float Total view height.
	 * 
	 */
	public float getTotalViewHeight() 
	{
		return totalViewHeight;
	}

	/**
	 * SEt the total view height for auto zoom use.
	 * 
	 * @param source Total view height for the auto zoom of the fov mode.
	 * 
	 */
	public void setTotalViewHeight( float source ) 
	{
		this.totalViewHeight = source;
	}

	/**
	 * get the target distance to use with auto zoom fov mode.
	 * 
	 * @return float Distance used by fov mode.
	 * 
	 */
	public float getTargetViewDistance() 
	{
		return targetViewDistance;
	}

	/**
	 * SEt the distance for auto-zoom.
	 * 
	 * @param source distance to use for auto zoom.
	 * 
	 */
	public void setTargetViewDistance( float source ) 
	{
		this.targetViewDistance = source;
	}

	/**
	 * Indcates if the scene should be drawn in a preview mode.
	 * @return returns true if the scene is being drawn for a preview.
	 */
	public boolean isPreview()
	{
		return preview;
	}

	/**
	 * Sets the state of the preview flag.
	 * @param preview indicates the state of the preview flag.
	 */
	public void setIsPreview( boolean preview )
	{
		this.preview = preview;
	}

	private long startTick = -1;
	private int frames = -1;

	protected boolean showFPS = false;
	
	/**
	 * Does nothing.
	 */
	public void WorldRenderer()
	{
	}
	
	/**
	 * Does nothing by default.
	 */
	public void release()
	{
	}
	
	/**
	 * Initialize the world with the data definition and create the default world.
	 * 
	 * @param context Context to create the world in.
	 * @param skinsResource Resource containing information on which skins to use in the scene.
	 * @param materialsResource Resource containing information on which materials to use
	 */
	public void init(Context context,int skinsResource,int materialsResource)
	{
		this.context=context;
		world.init(context, skinsResource, materialsResource);
		FileInputStream fis=null;
		
        try
        {
        	defaultWorld();
        }
        catch( Exception e )
        {
        	Log.d("WorldRenderer.init","Caught world load exception.");
        	try
        	{
        		fis.close();
        	}
        	catch( Exception e2 )
        	{
        	}
        	
        	defaultWorld();
        	try
        	{
	        	FileOutputStream fos = context.openFileOutput("world.dat",Context.MODE_PRIVATE);
	        	
	        	BufferedOutputStream bos=new BufferedOutputStream(fos);
	        	
	        	world.store( bos );
	        	
	        	bos.flush();
	        	
	        	fos.close();
        	}
        	catch(Exception e3)
        	{
        		Log.e("WorldRenderer.init","",e3);
        	}
        }
	}

	// GLWallpaperService.Renderer
	@Override
	public void onDrawFrame(GL10 gl, float xPos, float yPos, float xStep,
			float yStep) 
	{
		onDrawFrame( gl );
	}
	
	/**
	 * Advance and draw one frame of the display.
	 * @param gl open gl context used by the rendering process to draw into the view screen
	 */
	public void onDrawFrame(GL10 gl) 
	{
		boolean lockAcquired=false;
		
        try
        {
        	lockAcquired=lock.tryLock(0, TimeUnit.SECONDS);
        	
        	if( lockAcquired )
        	{
            	world.update(SystemClock.uptimeMillis());
            	world.getCamera().setGLCamera();
            	world.render(gl);
            	
            	frames++;
            	if( showFPS && (SystemClock.uptimeMillis()-startTick)>=2000 )
            	{
            		if( startTick>-1 )
            			Log.d("WorldRenderer.onDrawFrame",String.format("FPS %f", frames/2.0f));
            		frames=0;
            		startTick=SystemClock.uptimeMillis();
            	}
        	}
        }
        catch(InterruptedException e)
        {
        }
        finally
        {
        	if( lockAcquired )
        		lock.unlock();
        }
	}

	/**
	 * Used during a resize event or a switch in viewing modes eg from portrait to landscape.  Also used at the
	 * start of the application to get the view window resolution.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		boolean lockAcquired=false;
		
        try
        {
        	lockAcquired=lock.tryLock(0, TimeUnit.SECONDS);
        	
        	if( lockAcquired )
        	{
        		try
        		{
        			defaultWorld();
        		}
				catch (Exception e) 
				{
				    defaultWorld();
					Log.e("WorldRenderer.onSurfaceChange","Error loading world",e);
				}
        		
                gl.glViewport(0, 0, width, height);
              
                world.getViewPortSize().set(width, height);
                
                {
                    Entity bg=world.getBackground();
                    if( bg!=null )
                    {
                    	if(width>height)
                    	{
                    		bg.getCenter().set(400,240,0);
                    		bg.getEulerRotation().set(0,0,90.0f);
                    	}
                    	else
                    	{
                    		bg.getEulerRotation().set(0,0,0);
                    		bg.getCenter().set(240,400,0);
                    	}
                    }
                }
                
                if( fovMode==eFovMode.FOV )
            		world.getCamera().setCameraView(fov, (float)width/(float)height, 2.0f, 50.0f);
                else
                	world.getCamera().setCameraViewAutoZoom(totalViewHeight, targetViewDistance, (float)width/(float)height, 2.0f, 50.0f);
                	
                gl.glMatrixMode(GL10.GL_MODELVIEW);

                this.width=width;
                this.height=height;
        	}
        }
        catch(InterruptedException e)
        {
        }
        finally
        {
        	if( lockAcquired )
        		lock.unlock();
        }
	}

	/**
	 * Called when the application part of the activity is created to inialize what ever the renderer needs including the resources.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		boolean lockAcquired=false;
		
        try
        {
		
        	lockAcquired=lock.tryLock(0, TimeUnit.SECONDS);
        	
        	if( lockAcquired )
        	{
        		world.cacheTextures(gl);
        		
        		gl.glClearColor(0, 0, 0, 0);
        		gl.glShadeModel(GL10.GL_SMOOTH);
        		gl.glEnable(GL10.GL_DEPTH_TEST);        
        		gl.glEnable(GL10.GL_CULL_FACE);
        		gl.glEnable(GL10.GL_BLEND);
        		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
        		gl.glEnable(GL10.GL_TEXTURE_2D);
        		gl.glEnable(GL10.GL_LIGHTING);
        		
        		gl.glEnable(GL10.GL_LIGHT0);

        		gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_TRUE);
        	}
        }
        catch(InterruptedException e)
        {
        }
        finally
        {
        	if( lockAcquired )
        		lock.unlock();
        }
	}
	
	/**
	 * Implement in the main rendered to the set the world to a default state to give it something to look at.
	 */
	protected abstract void defaultWorld();
	
}
