/*
 * Per-entity playback position within a shared Animation. start stamps the start tick and marks
 * the state running; update hands this object to the animation, which writes back the current
 * frame and the stopped state. direction below 0 plays the animation backward. getAnimationLength,
 * update and render need an animation to be set first.
 */
package com.renneza.engine3d.model;

import javax.microedition.khronos.opengles.GL10;

public class AnimationState
{
  private Animation animation = null;
  private int currentFrame = 0;
  public Animation.eState state = Animation.eState.STATE_STOPPED;
  public long initialTick = -1;
  public int direction = 1;
  
  public AnimationState()
  {
  }
  
  public void setAnimation(Animation source)
  {
    animation = source;
  }
  
  public Animation getAnimation()
  {
    return animation;
  }
  
  public int getCurrentFrame()
  {
    return currentFrame;
  }
  
  public void setCurrentFrame(int source)
  {
    currentFrame = source;
  }
  
  public long getAnimationLength()
  {
    return animation.animationTime;
  }
  
  public void update(long pTick)
  {
    animation.update(pTick, this);
  }
  
  public void start(long pTick)
  {
    initialTick = pTick;
    state = Animation.eState.STATE_RUNNING;
  }
  
  public void render(GL10 pGL, Skin skin)
  {
    animation.render(pGL, this, skin);
  }
}
