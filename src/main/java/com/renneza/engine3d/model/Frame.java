/*
 * Holds one mesh pose as buffers ready for GL, and draws it. There is a vertex, a texcoord and a
 * normal array, plus one triangle-index buffer per surface. render enables the arrays, then for
 * each surface i applies skin surface level i: its material colours and its texture layers, one
 * layer per texture unit. It then draws that surface's triangles. The skin must have at least as
 * many surface levels as this frame has surfaces.
 */
package com.renneza.engine3d.model;

import com.renneza.engine3d.World;
import com.renneza.glutil.Point3df;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Frame
{
  /**
   * Vertices and normals use 3 floats per vertex and texcoords use 2, all tightly packed, which is
   * the layout the pointer calls below assume.
   */
  private FloatBuffer glVerts = null;
  private FloatBuffer glTex = null;
  private FloatBuffer glNormals = null;

  /**
   * Each buffer holds 3 unsigned-short indices per triangle, and its capacity is taken as the
   * index count.
   */
  private ArrayList<ShortBuffer> glSurfaces = new ArrayList<ShortBuffer>();
  private ArrayList<String> glSurfaceNames = new ArrayList<String>();

  public FloatBuffer getGlVerts()
  {
    return glVerts;
  }

  public ArrayList<ShortBuffer> getGlSurfaces()
  {
    return glSurfaces;
  }

  public void clear()
  {
    // Buffer clear only resets position and limit; the data stays.
    glVerts.clear();
    glSurfaces.clear();
    glNormals.clear();
  }

  public void setGlData(FloatBuffer vertexData, FloatBuffer texData, FloatBuffer normalData, ArrayList<ShortBuffer> surfaceData, ArrayList<String> surfaceNames)
  {
    // The references are stored as given, without copying.
    glVerts = vertexData;

    glTex = texData;

    glNormals = normalData;

    glSurfaces = surfaceData;

    glSurfaceNames = surfaceNames;
  }

  public void render(GL10 pGL, Skin skin)
  {
    pGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    pGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    pGL.glEnableClientState(GL10.GL_NORMAL_ARRAY);
    
    // A stride of 0 tells GL the arrays are tightly packed.
    pGL.glVertexPointer(3, GL10.GL_FLOAT, 0, glVerts);
    pGL.glNormalPointer(GL10.GL_FLOAT, 0, glNormals);
    
    // Render The Surfaces
    for (int i = 0; i < glSurfaces.size(); i++)
    {

      float[] matColor = new float[4];
      Material material = skin.getSkins().get(i).material;
      
      // The fourth entry is the alpha sent with each material colour; it is set to 1 before the
      // colour copies.
      matColor[3] = 1.0f;

      material.getAmbientColor().get(matColor);
      pGL.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL11.GL_AMBIENT, matColor, 0);

      material.getDiffuseColor().get(matColor);
      pGL.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL11.GL_DIFFUSE, matColor, 0);

      material.getSpecularColor().get(matColor);
      pGL.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL11.GL_SPECULAR, matColor, 0);

      material.getEmissiveColor().get(matColor);
      pGL.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL11.GL_EMISSION, matColor, 0);

      Skin.SurfaceLevel curSurface = skin.getSkins().get(i);
      
      // Every surface starts from a known state: unit 1 coords and texturing off, unit 0 texturing
      // off, lighting on. A surface with no layers then draws lit in material colour only, and a
      // previous surface's DOT3 lighting change does not carry over.
      pGL.glClientActiveTexture(GL10.GL_TEXTURE1);
      pGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      pGL.glActiveTexture(GL10.GL_TEXTURE1);
      pGL.glDisable(GL10.GL_TEXTURE_2D);
      
      pGL.glClientActiveTexture(GL10.GL_TEXTURE0);
      pGL.glActiveTexture(GL10.GL_TEXTURE0);
      pGL.glDisable(GL10.GL_TEXTURE_2D);
      pGL.glEnable(GL10.GL_LIGHTING);
      
      // Layer j uses texture unit j, so the number of layers is bounded by the units the device
      // offers, and all layers share the same glTex coordinates.
      for (int j = 0; j < curSurface.textures.size(); j++)
      {
        Skin.TextureLevel textureLevel = curSurface.textures.get(j);

        // The active unit receives enable, bind and the env mode. The client unit receives the
        // coordinate array and its pointer.
        pGL.glActiveTexture(GL10.GL_TEXTURE0 + j);
        pGL.glClientActiveTexture(GL10.GL_TEXTURE0 + j);
        pGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        pGL.glEnable(GL10.GL_TEXTURE_2D);
        pGL.glBindTexture(GL10.GL_TEXTURE_2D, textureLevel.texture.glTextureData.glTexName);
        pGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, glTex);
          
        if (textureLevel.mode == Skin.TextureLevel.eMode.MODULATE)
        {
          pGL.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        }
        else if (textureLevel.mode == Skin.TextureLevel.eMode.DECAL)
        {
          pGL.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);
        }
        else if (textureLevel.mode == Skin.TextureLevel.eMode.DOT3)
        {
          // This cast needs a context that implements GL11; otherwise it throws
          // ClassCastException.
          GL11 gl11 = (GL11)pGL;
          // With lighting off, the colour set below becomes the primary colour that GL_PREVIOUS
          // supplies on the first unit.
          pGL.glDisable(GL10.GL_LIGHTING);

          float[] modelview = new float[16];
          gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);

          Point3df colorVec = computeDot3LightVector(modelview);
          gl11.glColor4f(colorVec.x, colorVec.y, colorVec.z, 1.0f);
          // DOT3_RGB maps both inputs from [0,1] back to [-1,1] and writes their dot product to
          // every channel, which lights the normal map by the light vector.
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL11.GL_DOT3_RGB);
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND0_RGB, GL11.GL_SRC_COLOR);
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL11.GL_TEXTURE);
          gl11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND1_RGB, GL11.GL_SRC_COLOR);
        }
      }

      ShortBuffer glFaces = glSurfaces.get(i);
      // The index count comes from capacity, so each buffer must be full and rewound, as the
      // loader leaves it.
      pGL.glDrawElements(GL10.GL_TRIANGLES, glFaces.capacity(), GL10.GL_UNSIGNED_SHORT, glFaces);

    }

    // Disable the client state arrays
    pGL.glDisableClientState(GL10.GL_NORMAL_ARRAY);
    pGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    pGL.glDisableClientState(GL10.GL_VERTEX_ARRAY);

  }

  /**
   * The light direction is turned into the model's space by the transpose of the model-view
   * rotation, then scaled by the strongest diffuse channel. With no rotation, a light at (0,0,5)
   * with a max diffuse of 0.8 gives (0,0,0.8), which becomes the colour (0.5,0.5,0.9).
   */
  private Point3df computeDot3LightVector(float[] modelview)
  {
    Point3df location = World.getInstance().getLight().getLocation();
    // The modelview is column-major, so elements 0,1,2 form its first column; using them as a row
    // multiplies by the transpose. Translation is ignored, so the light location acts as a
    // direction.
    Point3df lightVec = new Point3df(modelview[0] * location.x + modelview[1] * location.y + modelview[2] * location.z,
        modelview[4] * location.x + modelview[5] * location.y + modelview[6] * location.z,
        modelview[8] * location.x + modelview[9] * location.y + modelview[10] * location.z);
    lightVec.normalize();
    // The strongest RGB diffuse channel sets the length: (0.8,0.6,0.2) gives 0.8.
    float maxDiffuse = World.getInstance().getLight().getDiffuse()[0];
    maxDiffuse = Math.max(maxDiffuse, World.getInstance().getLight().getDiffuse()[1]);
    maxDiffuse = Math.max(maxDiffuse, World.getInstance().getLight().getDiffuse()[2]);
    lightVec.scale(maxDiffuse);

    // Map the light vector from [-1, 1] into the [0, 1] color range
    Point3df colorVec = new Point3df(lightVec);
    colorVec.add(new Point3df(1.0f, 1.0f, 1.0f));
    colorVec.scale(0.5f);
    
    return colorVec;
  }
}
