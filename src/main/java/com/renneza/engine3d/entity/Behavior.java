/*
 * Records one timed action for an entity: which animation key it plays, plus its start tick and
 * duration. The value -1 marks each field as unset until setAnimationName and start fill it in.
 */
package com.renneza.engine3d.entity;

public class Behavior
{
  private int animationName;
  private long start;
  private long duration;

  public Behavior()
  {
    animationName = -1;
    duration = -1;
    start = -1;
  }

  public void start(long pStart, long pDuration)
  {
    start = pStart;
    duration = pDuration;
  }

  public void setAnimationName(int source)
  {
    animationName = source;
  }

  public int getAnimationName()
  {
    return animationName;
  }

  public long getStart()
  {
    return start;
  }

  public long getDuration()
  {
    return duration;
  }

  public long getEndTick()
  {
    return start + duration;
  }
}
