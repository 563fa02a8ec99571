/*
 * Animates the seven tangram pieces through random patterns taken from a PatternDB. init builds
 * one Entity per piece, keyed by the names the pattern maps use. Each call to update runs a cycle:
 * it holds the pieces on the current pattern for pauseTime, then interpolates each piece's
 * location and Euler rotation toward the next pattern over transitionTime, and then makes that
 * pattern the current one and draws a new target. update must follow init, because configure skips
 * any name that has no entity. A long gap between updates is handled by shifting to a local clock,
 * so the cycle picks up where it stopped.
 */
package com.renneza.tangram.master;

import com.renneza.engine3d.ModelLibrary;
import com.renneza.engine3d.SkinDB;
import com.renneza.engine3d.entity.Entity;
import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.glutil.Point2Df;
import com.renneza.math.MathUtil;
import com.renneza.tangram.master.PatternDB.PositionData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class Puzzle {
    /**
     * Two Bezier control points, created lazily on first use and reused by every Bezier
     * interpolation in every Puzzle instance.
     */
    private static Point2Df[] cp=null; //Shared with all puzzles
    /**
     * Tick at which the current cycle began, or -1 before the first update.
     */
    private long startTick=-1; 
    /**
     * Tick passed to the previous update; update compares it with the new tick to detect a gap.
     */
    private long lastTick=-1;
    /**
     * Together with pauseEndedTick, this maps real ticks to local ticks as pauseStartedTick +
     * (tick - pauseEndedTick) while pauseEndedTick > -1; both are reset to -1 when a new cycle
     * starts.
     */
    private long pauseStartedTick=-1;
    private long pauseEndedTick=-1;
    
	public long getPauseTime() {
		return pauseTime;
	}

	public void setPauseTime(long source) {
		this.pauseTime = source;
	}

	public long getTransitionTime() {
		return transitionTime;
	}

	public void setTransitionTime(long source) {
		this.transitionTime = source;
	}

	/**
	 * Both durations use the same units as the ticks passed to update.
	 */
	private long pauseTime=2000;		//Time the patterns is displayed before transition starts
    private long transitionTime=2000; 	//How long to transition
    /**
     * Empty until the first update, and two entries after it: index 0 is the pattern being left
     * and index 1 is the target.
     */
    private ArrayList<HashMap<String, PositionData>> patterns=new ArrayList<HashMap<String, PositionData>>();
    private HashMap<String, Entity> pieces=new HashMap<String, Entity>();
    
    public eInterpolateMode getInterpolateMode() {
		return interpolateMode;
	}

	public void setInterpolateMode(eInterpolateMode source) {
		this.interpolateMode = source;
	}

	private eInterpolateMode interpolateMode=eInterpolateMode.BEZIER;

	public enum eInterpolateMode
    {
    	LINEAR,
    	BEZIER
    };
    
    public void Puzzle()
    {
    }

    /**
     * Replaces all pieces with seven new entities, each with its own model and skin looked up
     * under the piece's model name.
     */
    public void init(ModelLibrary modelDB, SkinDB skinDB)
    {
        //Clear out any existing entities
        pieces.clear();

        // All pieces start with this skin until changeSkin is called.
        String skinName="redwood";

        Entity e;
        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("BigTriangle1"));
        e.setSkin(skinDB.findSkin("BigTriangle1", skinName));
        pieces.put("bigT1", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("BigTriangle2"));
        e.setSkin(skinDB.findSkin("BigTriangle2", skinName));
        pieces.put("bigT2", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("MediumTriangle"));
        e.setSkin(skinDB.findSkin("MediumTriangle", skinName));
        pieces.put("mediumT", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("Parallelogram"));
        e.setSkin(skinDB.findSkin("Parallelogram", skinName));
        pieces.put("parallelogram", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("SmallTriangle1"));
        e.setSkin(skinDB.findSkin("SmallTriangle1", skinName));
        pieces.put("smallT1", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("SmallTriangle2"));
        e.setSkin(skinDB.findSkin("SmallTriangle2", skinName));
        pieces.put("smallT2", e);

        e=new Entity();
        e.setIntelligence(new Intelligence());
        e.setModel(modelDB.findModel("Square"));
        e.setSkin(skinDB.findSkin("Square", skinName));
        pieces.put("square", e);
    }

    /**
     * Places each named piece directly at its pattern location and rotation. Names without an
     * entity are ignored, and pieces missing from the map keep their pose.
     */
    public void configure(HashMap<String, PositionData> solution)
    {
        Collection<String> names=solution.keySet();
        for(String name:names)
        {
            PositionData posData=solution.get(name);
            Entity e=pieces.get(name);
            if(e!=null)
            {
                e.getCenter().set(posData.location);
                e.getEulerRotation().set(posData.rotation);
            }

        }
    }

    /**
     * percent = (tick - (startTick + pauseTime)) / transitionTime. For example, startTick 1000,
     * pauseTime 2000, transitionTime 2000 and tick 4000 give 0.5. Each name in source that has an
     * entity must also be in target, or targetPos is null and dereferencing it throws.
     */
    public void configure(HashMap<String, PositionData> source, HashMap<String, PositionData> target, long tick)
    {
        double percent=tick-(startTick+pauseTime);
        percent/=transitionTime;

        Collection<String> names=source.keySet();
        for(String name:names)
        {
            PositionData startPos=source.get(name);
            PositionData targetPos=target.get(name);
            Entity e=pieces.get(name);
            if(e!=null)
            {
            	if(interpolateMode==eInterpolateMode.BEZIER)
            	{
            		if(cp==null)
            		{
            			cp=new Point2Df[2];//Bezier points
            			for(int i=0;i<2;i++)
            			{
            				cp[i]=new Point2Df();
            			}
            		}
            		//The Y value of the point is the current interpolated value. X contains a synthetic 'time' value to offset percent
    
            		cp[0].set(startTick, startPos.location.x);
        			// Each of the six components reuses the shared points, with x running from
        			// startTick to startTick+transitionTime and y holding the start and target
        			// values. Only the y of the result is kept, using the fixed .36f argument.
        			cp[1].set(startTick+transitionTime, targetPos.location.x);
        			float x=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;
        			
        			cp[0].set(startTick, startPos.location.y);
        			cp[1].set(startTick+transitionTime, targetPos.location.y);
        			float y=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;

        			cp[0].set(startTick, startPos.location.z);
        			cp[1].set(startTick+transitionTime, targetPos.location.z);
        			float z=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;
        			
        			cp[0].set(startTick, startPos.rotation.x);
        			cp[1].set(startTick+transitionTime, targetPos.rotation.x);
        			float xRot=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;
        			
        			cp[0].set(startTick, startPos.rotation.y);
        			cp[1].set(startTick+transitionTime, targetPos.rotation.y);
        			float yRot=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;

        			cp[0].set(startTick, startPos.rotation.z);
        			cp[1].set(startTick+transitionTime, targetPos.rotation.z);
        			float zRot=MathUtil.AutoBezier2D(cp[0], cp[1], .36f, (float) percent).y;

    
        			// The pose is written only after all six components are computed.
        			e.getCenter().set(x,y,z);
        			e.getEulerRotation().set(xRot,yRot,zRot);
            	}
            	else if(interpolateMode==eInterpolateMode.LINEAR)
            	{
        			// Each location component and each of the three Euler angles is interpolated
        			// on its own with the same percent.
        			float x=MathUtil.linearInterpolation(startPos.location.x, targetPos.location.x, (float) percent);
        			float y=MathUtil.linearInterpolation(startPos.location.y, targetPos.location.y, (float) percent);
        			float z=MathUtil.linearInterpolation(startPos.location.z, targetPos.location.z, (float) percent);
        			
        			float xRot=MathUtil.linearInterpolation(startPos.rotation.x, targetPos.rotation.x, (float) percent);
        			float yRot=MathUtil.linearInterpolation(startPos.rotation.y, targetPos.rotation.y, (float) percent);
        			float zRot=MathUtil.linearInterpolation(startPos.rotation.z, targetPos.rotation.z, (float) percent);
    
        			e.getCenter().set(x,y,z);
        			e.getEulerRotation().set(xRot,yRot,zRot);
            	}
            }

        }
    }

    /**
     * Works out a local tick, starts a new cycle once the transition has ended, then either holds
     * the source pattern or interpolates toward the target.
     */
    public void update(long tick, PatternDB patternDB)
    {
    	long localTick=tick;
    	// A gap longer than one full cycle counts as a pause. For example, with 2000+2000,
    	// lastTick 5000 and tick 20000 is a gap.
    	if(lastTick>-1 && tick-lastTick>transitionTime+pauseTime)
    	{
    		//Long gap since the last update: time shift so the cycle resumes where it left off
    		// The local time of the last update, which is shifted when a gap came before.
    		pauseStartedTick=(pauseEndedTick>-1) ? pauseStartedTick+(lastTick-pauseEndedTick) : lastTick;
    		pauseEndedTick=tick;
    	}
    	// The shifted clock stays in effect until the next cycle resets it.
    	if(pauseEndedTick>-1)
    	{
    		localTick=pauseStartedTick+(tick-pauseEndedTick);
    	}
    	
    	
    	
        // A new cycle starts on the first call, or when local time has passed the end of the
        // transition.
        if(patterns.size()==0 || startTick+pauseTime+transitionTime<localTick)
        {
            if(patterns.size()==0)
            {
                patterns.add(getRandomPattern(patternDB,null));
                // The second draw excludes the first map, so the first transition goes to a
                // different pattern whenever more than one exists.
                patterns.add(getRandomPattern(patternDB,patterns.get(0)));
            }
            else if(patterns.size()==2)
            {
                // The old target becomes the source, so the next transition starts from the pose
                // the pieces just reached.
                patterns.set(0, patterns.get(1));
                patterns.set(1, getRandomPattern(patternDB,patterns.get(0)));
            }
            // The cycle restarts on the real tick and the shift is dropped, so startTick and
            // localTick share the unshifted clock again.
            startTick=tick;
            localTick=tick;
            pauseEndedTick=-1;
            pauseStartedTick=-1;
        }

        // Right after a new cycle, localTick equals startTick, so the pieces first hold pattern 0.
        if(startTick<=localTick && localTick< startTick+pauseTime)
        {
            configure(patterns.get(0));
        }
        else
        {
            configure(patterns.get(0), patterns.get(1), localTick);
        }
        lastTick=tick;
    }

    /**
     * Draws an index from 0..99, takes it modulo the pattern count, and retries while the result
     * is null or is the same map object as exclude. After 101 draws it returns exclude, as happens
     * when only one pattern exists.
     */
    private HashMap<String, PositionData> getRandomPattern(PatternDB patternDB, HashMap<String, PositionData> exclude)
    {
        int count=0;
        while(true)
        {
            int pattern=(int)(Math.random()*100);
            // The index is 0..99 taken modulo the count, so when there are more than 100 patterns
            // only the first 100 can be drawn.
            HashMap<String, PositionData> ret= patternDB.getPattern(pattern % patternDB.count());
            if(exclude!=null && ret==exclude)
                ret=null;
            if(count++>=100 || ret!=null || patternDB.count()<=0)
            {
                return ret!=null ? ret : exclude;
            }
        }
    }

    /**
     * HashMap.values() is a view, so the returned collection reflects later changes to pieces.
     */
    public Collection<Entity> getEntities()
    {
        return pieces.values();
    }

    /**
     * Gives every piece the same skin, looked up under "Piece" instead of each piece's own model
     * name as init does.
     */
    public void changeSkin(SkinDB skinDB, String target)
    {
        for(Entity e:pieces.values())
        {
            e.setSkin(skinDB.findSkin("Piece", target));
        }
    }

}
