/*
 * Stores the colours and reflectivity for fixed-function lighting. Ambient, diffuse and specular
 * default to white, emission to black and reflectivity to 0. The getters return the live Point3df
 * objects, so edits show up on the next Frame.render.
 */
package com.renneza.engine3d.model;

import com.renneza.glutil.Point3df;

public class Material
{
  private String name = "";
  private Point3df ambientColor = new Point3df(1.0f, 1.0f, 1.0f);
  private Point3df diffuseColor = new Point3df(1.0f, 1.0f, 1.0f);
  private Point3df specularColor = new Point3df(1.0f, 1.0f, 1.0f);
  private Point3df emissiveColor = new Point3df(0.0f, 0.0f, 0.0f);
  private float reflectivity = 0.0f;

  public Material()
  {
  }
  
  /**
   * The colours are copied by value into this material's own points. The name stays at its
   * default.
   */
  public Material(Material source)
  {
    ambientColor.set(source.ambientColor);
    diffuseColor.set(source.diffuseColor);
    specularColor.set(source.specularColor);
    emissiveColor.set(source.emissiveColor);
    reflectivity = source.reflectivity;
  }
  
  public String getName()
  {
    return name;
  }

  public void setName(String source)
  {
    name = source;
  }

  public Point3df getAmbientColor()
  {
    return ambientColor;
  }

  public Point3df getDiffuseColor()
  {
    return diffuseColor;
  }

  public Point3df getSpecularColor()
  {
    return specularColor;
  }

  public Point3df getEmissiveColor()
  {
    return emissiveColor;
  }
  
  public float getReflectivity()
  {
    return reflectivity;
  }
  
  public void setReflectivity(float source)
  {
    reflectivity = source;
  }
}
