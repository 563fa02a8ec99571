/*
 * Holds the ordered frames of one animation and maps elapsed ticks to a frame index. It writes
 * that index into a caller's AnimationState, so many entities can share one Animation.
 */
package com.renneza.engine3d.model;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Animation
{
  public enum eState
  {
    STATE_STOPPED,
    STATE_RUNNING,
    STATE_STOPPING,
  }
  
  private ArrayList<Frame> frames = new ArrayList<Frame>();
  public long animationTime = -1;
  
  public void addFrame(Frame source)
  {
    frames.add(source);
    // The length grows with the frame count: 3 frames give (long)(3*41.66) = 124 ticks.
    animationTime = (long)(frames.size() * 41.66f);
  }
  
  public void update(long pTick, AnimationState state)
  {
    // Once the length has elapsed, the state is marked stopped and rewound to frame 0.
    if (pTick >= state.initialTick + animationTime)
    {
      state.state = eState.STATE_STOPPED;
      state.setCurrentFrame(0);
    }
    else
    {
      // With 3 frames and length 124, 62 elapsed ticks give 0.5, so the index is (int)1.5 = 1. In
      // reverse at 0 elapsed, the percent is 1.0, which gives index 3 and is clamped below to 2.
      double percent = (double)(pTick - state.initialTick) / animationTime;
      if (state.direction < 0)
        percent = 1.0 - percent;
      percent *= frames.size();
      state.setCurrentFrame((int)percent);
      if (frames.size() == 1)
        state.setCurrentFrame(0);
      else if ((int)percent == frames.size())
        state.setCurrentFrame(frames.size() - 1);
    }
  }
  
  public void render(GL10 pGL, AnimationState state, Skin skin)
  {
    try
    {
      // Any exception from the lookup or the draw is printed and not propagated, so that frame is
      // simply not drawn.
      frames.get(state.getCurrentFrame()).render(pGL, skin);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public ArrayList<ShortBuffer> getMeshSurfaces(int frame)
  {
    return frames.get(frame).getGlSurfaces();
  }
  
  public FloatBuffer getMeshVertices(int frame)
  {
    return frames.get(frame).getGlVerts();
  }
}
