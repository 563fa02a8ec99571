/*
 * Runs a Puzzle inside the engine's World. init sets up the base renderer under a non-blocking
 * lock, builds the pieces, loads patterns from a raw resource, poses the pieces on pattern index 1
 * and registers an update listener. defaultWorld adds the pieces, a background entity, a white
 * light and the camera to the world. On each world update the listener rereads the preferences at
 * most every PREF_CHECK_INTERVAL ticks, applies the timing, piece skin, background skin and fade,
 * and then advances the puzzle. release unregisters the listener.
 */
package com.renneza.tangram.master;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.util.Log;

import com.renneza.engine3d.Camera;
import com.renneza.engine3d.Light;
import com.renneza.engine3d.World;
import com.renneza.engine3d.WorldRenderer;
import com.renneza.engine3d.entity.Entity;
import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.glutil.Point3df;

import java.io.InputStream;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class TangramRenderer extends WorldRenderer {
    /**
     * Minimum number of ticks between preference reads, compared against lastPrefTick.
     */
    private static final long PREF_CHECK_INTERVAL=500;
	/**
	 * Assigned in init and read by the listener, so init must run before any world update.
	 */
	SharedPreferences prefs=null;
    private PatternDB patterns=new PatternDB();
    private Puzzle puzzle=new Puzzle();


    /**
     * Scratch buffers for the listener, which rotates the light position about the z axis by theta
     * degrees.
     */
    private float[] rotatedLightPos=new float[4];
    private float[] lightPos=new float[4];
    private float theta=0;
    private float[] rotationMatrix=new float[16];

    /**
     * Clears the world and adds the current puzzle pieces back, so init must already have built
     * them.
     */
    @Override
    protected void defaultWorld()
    {
        World w = getWorld();
        w.clearAllEntities();
        Collection<Entity> pieces = puzzle.getEntities();

        for(Entity e:pieces)
        {
            w.addEntity("default", e);
        }


        Entity background=new Entity();
        background.setModel(w.getModelLibrary().findModel("BG"));
        background.setSkin(w.getSkinDB().findSkin("BG", "default"));
        background.getCenter().set(240, 400, 0);
        background.setIntelligence(new Intelligence());
        w.setBackground(background);

        Light l=w.getLight();
        l.getLocation().set(0f, 0f, 1f);
        l.getDiffuse()[0]=1.0f;
        l.getDiffuse()[1]=1.0f;
        l.getDiffuse()[2]=1.0f;
        // Full fade to start with; the listener later replaces it with the preference value / 100.
        w.setBackgroundFade(1f);

        Camera c=w.getCamera();
        c.setCamera(new Point3df(), 15, 0, 0);
    }

    @Override
    public void init(Context pContext, int skinsResource, int materialsResource) {
		showFPS = false;    	
		prefs=pContext.getSharedPreferences("prefs",Context.MODE_PRIVATE);
    	boolean locked=false;
    	try
    	{
    		// A zero-timeout tryLock means that if the lock is held, init returns without doing
    		// anything.
    		locked=lock.tryLock(0, TimeUnit.SECONDS);
    		if(!locked)return;
	    	// Base init has to come first, because puzzle.init needs the world's model library and
	    	// skin DB.
	    	super.init(pContext, skinsResource, materialsResource);
	    	
	    	
	        puzzle.init(getWorld().getModelLibrary(), getWorld().getSkinDB());
	        
	        InputStream is = pContext.getResources().openRawResource(R.raw.patterns);
	        try {
	            patterns.load(is);
	        } catch (Exception e) {
	            Log.e("TangramRenderer.init",e.toString());
	            // On a load failure the error is logged and the database is emptied.
	            patterns.clear();
	        }
	
	        puzzle.configure(patterns.getPattern(1));
	        // The listener is registered last, so updates only begin after the patterns are
	        // loaded.
	        getWorld().addUpdateListener(listener);
    	} catch (InterruptedException e)
		{
			// Interrupted while waiting for the lock: skip initialisation
}
    	finally
    	{
    		// The lock is released only if it was acquired.
    		if(locked)lock.unlock();
    	}
    	
    }

	/**
	 * Stops the world from updating this renderer's puzzle once its engine is gone.
	 */
	@Override
	public void release() {
		getWorld().removeUpdateListener(listener);
	}

	/**
	 * Landscape uses a view height of 5.5 and portrait uses 7, both at distance 15.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(width>height)
    	{
    		setTotalViewHeight(5.5f);
    		setTargetViewDistance(15);
    	}
    	else
    	{
    		setTotalViewHeight(7f);
    		setTargetViewDistance(15);
    	}
    	super.onSurfaceChanged(gl, width, height);
    	// Resetting this makes the next update reread the preferences immediately.
    	lastPrefTick=-1;
	}
	
	private long lastPrefTick=-1;
	private UpdateListener listener=new UpdateListener();
    private class UpdateListener implements World.UpdateListener
    {
    	@Override
    	public void update(long tick)
    	{
    		
    		// Runs on the first update, or when more than PREF_CHECK_INTERVAL ticks have passed
    		// since the last read.
    		if(lastPrefTick<0 || tick-lastPrefTick>PREF_CHECK_INTERVAL)
    		{
    			lastPrefTick=tick;
	    		String transTimeSetting=prefs.getString(ConfigParameters.TRANS_TIME,ConfigParameters.transitionTime[0]);
	    		String pauseTimeSetting=prefs.getString(ConfigParameters.PAUSE_TIME, ConfigParameters.pauseTime[1]);
	    		String skinSetting=prefs.getString(ConfigParameters.SKIN_SEL, ConfigParameters.skinNames[0]);
	    		String bgSetting=prefs.getString(ConfigParameters.BG_SEL, ConfigParameters.bgNames[0]);
	    		// The fade is stored as a percentage string: the default "75" becomes 0.75 on the
	    		// later setBackgroundFade call.
	    		float fade=Float.valueOf(prefs.getString(ConfigParameters.BACKGROUND_FADE, "75"));
		    	int pos;
		    	
		    	// findPosition turns a stored label into an index into the matching values array.
		    	pos=ConfigParameters.findPosition(ConfigParameters.transitionTime, transTimeSetting);
				puzzle.setTransitionTime(ConfigParameters.transitionTimeValues[pos].intValue());
		    	
		    	pos=ConfigParameters.findPosition(ConfigParameters.pauseTime, pauseTimeSetting);
			    puzzle.setPauseTime(ConfigParameters.pauseTimeValues[pos].intValue());

			    pos=ConfigParameters.findPosition(ConfigParameters.skinNames, skinSetting);
			    World w=World.getInstance();
			    puzzle.changeSkin(w.getSkinDB(), ConfigParameters.skinValues[pos]);

			    pos=ConfigParameters.findPosition(ConfigParameters.bgNames, bgSetting);
			    w.getBackground().setSkin(w.getSkinDB().findSkin("BG", ConfigParameters.bgValues[pos]));

			    w.setBackgroundFade(fade/100f);
    		}
		    
		    // The puzzle advances on every update, whether or not the preferences were read.
		    puzzle.update(tick, patterns);
            
            // The light position (5,0,5) has w=0, so it is treated as a direction when multiplied
            // by the rotation matrix.
            lightPos[0]=5.0f;
            lightPos[1]=0.0f;
            lightPos[2]=5.0f;
            lightPos[3]=0;
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.rotateM(rotationMatrix, 0, theta, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMV(rotatedLightPos, 0, rotationMatrix, 0, lightPos, 0);
            
        }
    };
	
}
