/*
 * Maps integer keys to Animations that many entities share. setupAnimation binds one animation to
 * an entity's AnimationState and starts it at the given tick. The mesh queries return null for an
 * unknown key.
 */
package com.renneza.engine3d.model;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Model
{
  private Map<Integer,Animation> animations = new HashMap<Integer,Animation>();
  private String name = "";
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String source)
  {
    name = source;
  }
  
  public void addAnimation(int name, Animation animation)
  {
    animations.put(name, animation);
  }
  
  public void setupAnimation(int animation, AnimationState state, long tick)
  {
    // An unknown key leaves the state with no animation, and it is still marked running.
    state.setAnimation(animations.get(animation));
    state.start(tick);
  }
  
  public void render(GL10 pGL, AnimationState state, Skin skin)
  {
    // The push and pop keep any transform made while drawing from leaking into the caller's
    // matrix.
    pGL.glPushMatrix();

    state.getAnimation().render(pGL, state, skin);

    pGL.glPopMatrix();
  }
  
  public ArrayList<ShortBuffer> getMeshSurfaces(int animation, int frame)
  {
    Animation target = animations.get(animation);
    return (target == null) ? null : target.getMeshSurfaces(frame);
  }
  
  public FloatBuffer getMeshVertices(int animation, int frame)
  {
    Animation target = animations.get(animation);
    return (target == null) ? null : target.getMeshVertices(frame);
  }
}
