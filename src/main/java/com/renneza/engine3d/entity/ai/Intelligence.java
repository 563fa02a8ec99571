/*
 * Chooses and times an entity's behaviors. The list begins with an idle behavior that plays
 * animation key 0. Each update ends the running behavior once its end tick is reached, then picks
 * the next one, starts its animation on the parent's model and state, and records its length.
 * setParent must be called first, and the parent needs a model.
 */
package com.renneza.engine3d.entity.ai;

import com.renneza.engine3d.entity.Behavior;
import com.renneza.engine3d.entity.Entity;

import java.util.ArrayList;

public class Intelligence
{
  public enum eState
  {
    STATE_RUNNING_BEHAVIOR,
    STATE_NONE,
  }
  
  private Entity parent;
  protected ArrayList<Behavior> behaviors = new ArrayList<Behavior>();
  protected Behavior currentBehavior = null;
  private eState state = eState.STATE_NONE;

  public Intelligence()
  {
    Behavior idle = new Behavior();
    idle.setAnimationName(0);
    behaviors.add(idle);
  }

  public void addBehavior(Behavior source)
  {
    behaviors.add(source);
  }
  
  public void setParent(Entity source)
  {
    parent = source;
  }

  public void update(long pTick)
  {
    if (state == eState.STATE_RUNNING_BEHAVIOR)
    {
      // With start 1000 and duration 124, tick 1124 ends the behavior, and the block below starts
      // the next one in the same call.
      if (pTick >= currentBehavior.getEndTick())
      {
        state = eState.STATE_NONE;
        currentBehavior = null;
      }
    }
    if (state == eState.STATE_NONE)
    {
      // TODO: implement AI here
      int next = 0;
      currentBehavior = behaviors.get(next);
      parent.getModel().setupAnimation(currentBehavior.getAnimationName(), parent.getState(), pTick);
      // The sign flips on every new start, so successive runs alternate between forward and
      // backward playback.
      parent.getState().direction *= -1;
      // The length is read after setupAnimation so that it belongs to the animation just
      // installed.
      long duration = parent.getState().getAnimationLength();
      currentBehavior.start(pTick, duration);
      state = eState.STATE_RUNNING_BEHAVIOR;
    }
  }
}
