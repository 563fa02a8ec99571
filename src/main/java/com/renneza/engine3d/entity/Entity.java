/*
 * Represents one placed, animated object: it holds a shared Model, an Intelligence, a position, an
 * Euler rotation, its own AnimationState and its own Skin copy. update runs the AI and then
 * advances the animation state; render applies the transform and draws the current frame. setModel
 * and setIntelligence must come before the first update, because the AI's first update installs
 * the animation that the state then advances.
 */
package com.renneza.engine3d.entity;

import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.engine3d.model.AnimationState;
import com.renneza.engine3d.model.Model;
import com.renneza.engine3d.model.Skin;
import com.renneza.glutil.Point3df;

import javax.microedition.khronos.opengles.GL10;

public class Entity
{
  private Model model = null;
  
  private Intelligence ai = null;
  /**
   * The getters return these live objects, so callers move and turn the entity by mutating them in
   * place; the rotation is in degrees, as glRotatef expects.
   */
  private Point3df center = new Point3df();
  private Point3df eulerRotation = new Point3df(0.0f, 0.0f, 0.0f);
  
  private AnimationState state = new AnimationState();
  
  private float[] objectMatrix = new float[16];

  private Skin skin = null;
  
  public Skin getSkin()
  {
    return skin;
  }

  public void setSkin(Skin source)
  {
    // The skin is copied so each entity gets its own surface list, though the materials and
    // textures inside are shared with the source.
    skin = new Skin(source);
  }

  public Entity()
  {
  }
  
  public Model getModel()
  {
    return model;
  }
  
  public void setModel(Model source)
  {
    model = source;
  }
  
  public AnimationState getState()
  {
    return state;
  }

  public void setAnimationState(AnimationState source)
  {
    state = source;
  }

  public Point3df getCenter()
  {
    return center;
  }

  public Point3df getEulerRotation()
  {
    return eulerRotation;
  }

  public Intelligence getIntelligence()
  {
    return ai;
  }

  public void setIntelligence(Intelligence source)
  {
    ai = source;
    // The back link lets the AI reach this entity's model and animation state.
    ai.setParent(this);
  }

  public void update(long pTick)
  {
    // The AI runs first because it may start a new animation and reset initialTick; the state then
    // computes its frame against the fresh start.
    ai.update(pTick);
    state.update(pTick);
  }
  
  public void render(GL10 pGL)
  {
    pGL.glPushMatrix();
    pGL.glTranslatef(center.x, center.y, center.z);
    // The matrix becomes T·Rz·Ry·Rx, so each vertex is rotated about X, then Y, then Z, and then
    // translated to the center.
    pGL.glRotatef(eulerRotation.z, 0, 0, 1);
    pGL.glRotatef(eulerRotation.y, 0, 1, 0);
    pGL.glRotatef(eulerRotation.x, 1, 0, 0);
    
    state.render(pGL, skin);
    pGL.glPopMatrix();
  }
}
