/*
 * An Intelligence subclass whose update only delegates to the base behavior selection.
 */
package com.renneza.engine3d.entity.ai;

public class RandomAI extends Intelligence
{
  @Override
  public void update(long pTick)
  {
    super.update(pTick);
  }
}
