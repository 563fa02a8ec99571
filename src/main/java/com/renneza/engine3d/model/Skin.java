/*
 * Describes how a model looks. It is an ordered list of surface levels, where level i dresses
 * surface i of each Frame with a Material and texture layers placed on texture units by position.
 * The copy paths give each skin its own lists, but the Material and Texture objects stay shared.
 * Skins sort by model name and then by skin name.
 */
package com.renneza.engine3d.model;

import com.renneza.glutil.texture.Texture;

import java.util.ArrayList;

public class Skin implements Comparable<Skin>
{
  private ArrayList<SurfaceLevel> skins = new ArrayList<SurfaceLevel>();
  private String modelName = "";
  private String name = "";
  
  public Skin()
  {
    
  }

  public Skin(Skin source)
  {
    modelName = source.modelName;
    name = source.name;
    setSkins(source.skins);
  }
  
  public Skin(String pModelName, String pSkinName)
  {
    modelName = pModelName;
    name = pSkinName;
  }

  public ArrayList<SurfaceLevel> getSkins()
  {
    return skins;
  }
  
  public void setSkins(ArrayList<SurfaceLevel> source)
  {
    // The list is cleared first, so the result holds only copies of the source entries.
    skins.clear();
    for (SurfaceLevel surface : source)
    {
      skins.add(new SurfaceLevel(surface));
    }
  }
  
  public String getModelName()
  {
    return modelName;
  }
  
  public void setModelName(String source)
  {
    modelName = source;
  }
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String source)
  {
    name = source;
  }
  
  @Override
  /**
   * @returns Negative number if <code>this</code> is less than <code>rhs</code>,
   *          positive number if <code>this</code> is greater than <code>rhs</code>,
   *          and 0 if they are equal
   */
  public int compareTo(Skin rhs)
  {
    // Skins ("a","x") and ("a","y") tie on model name, so the skin name decides and the result is
    // negative.
    int ret = modelName.compareTo(rhs.modelName);
    if (ret == 0)
      ret = name.compareTo(rhs.name);
    return ret;
  }

  public static class SurfaceLevel
  {
    public int index = 0;
    public Material material = null;
    public ArrayList<TextureLevel> textures = new ArrayList<TextureLevel>();
    
    public SurfaceLevel()
    {      
    }
    
    /**
     * The new layer list holds the same TextureLevel and Material objects. Adding or removing
     * layers affects only this copy, while changing a layer's mode affects every skin that shares
     * it.
     */
    public SurfaceLevel(SurfaceLevel source)
    {
      for (TextureLevel texture : source.textures)
      {
        textures.add(texture);
      }
      material = source.material;
      index = source.index;
    }
  }

  public static class TextureLevel
  {
    public enum eMode
    {
      MODULATE,
      DECAL,
      DOT3
    }

    /**
     * New layers modulate by default, multiplying the texture with the lit colour.
     */
    public eMode mode = eMode.MODULATE;
    public boolean enabled = true;
    public Texture texture;

    public TextureLevel(Texture source)
    {
      texture = source;
    }

    /**
     * The Texture is shared, not copied.
     */
    public TextureLevel(TextureLevel source)
    {
      texture = source.texture;
      enabled = source.enabled;
      mode = source.mode;
    }
  }
}
