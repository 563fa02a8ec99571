/*
 * Builds a Model from the asset folder Models/<modelDir>. Each subfolder becomes an animation and
 * each .OBJ file inside it becomes a frame. A frame file is binary, read in order: three float
 * arrays (vertices, texcoords, normals), each an int count followed by floats, then an int surface
 * count and, per surface, a UTF name and a short index array.
 */
package com.renneza.engine3d.model;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class ModelLoader
{
  public static Model loadModel(AssetManager assets, String modelDir)
  {
    Model model = new Model();
    
    model.setName(modelDir);
    
    String dir = "Models/" + modelDir;
    try
    {
      // Animation keys follow the listing order. Key 0 is the one the default idle behavior plays.
      String[] list = assets.list(dir);
      
      int index = 0;
      for (String animationDir : list)
      {
        Animation anim = loadAnimation(assets, dir + "/" + animationDir);
        model.addAnimation(index++, anim);
      }
    }
    catch (Exception ex)
    {
      Log.e("Model.loadObjModel", "", ex);
      // Any failure yields null rather than a partly loaded model.
      return null;
    }
    
    return model;
  }
  
  private static Animation loadAnimation(AssetManager assets, String dir) throws IOException
  {
    Animation animation = new Animation();
    
    String[] list = assets.list(dir);
    for (String filename : list)
    {
      // The extension test ignores case and skips other files, and frames follow the listing
      // order.
      if (filename.toUpperCase().endsWith(".OBJ"))
      {
        InputStream is = assets.open(dir + "/" + filename);
        Frame frame = loadFrame(is);
        is.close();
        
        animation.addFrame(frame);
      }
    }
    
    return animation;
  }
  
  public static Frame loadFrame(InputStream is)
  {
    Frame frame = new Frame();

    FloatBuffer glVertData;
    FloatBuffer glTexCoordData;
    FloatBuffer glVertNormalData;
    
    ArrayList<ShortBuffer> glSurfaceData = new ArrayList<ShortBuffer>();
    ArrayList<String> glSurfaceNames = new ArrayList<String>();

    // These reads must follow the file order. A fresh DataInputStream per call is safe because
    // DataInputStream does no buffering of its own.
    glVertData = readFloats(is);
    glTexCoordData = readFloats(is);
    glVertNormalData = readFloats(is);

    try
    {
      DataInputStream dis = new DataInputStream(is);

      // DataInputStream reads big-endian ints, and readUTF expects a 2-byte length before modified
      // UTF-8.
      int surfaceCount = dis.readInt();
      for (int i = 0; i < surfaceCount; i++)
      {
        String surfaceName = dis.readUTF();
        glSurfaceNames.add(surfaceName);

        ShortBuffer surfaceData = readShorts(is);
        // The name is already stored, so on a failed read the names outnumber the buffers by one.
        if (surfaceData == null)
          break;
        glSurfaceData.add(surfaceData);
      }
    }
    catch (Exception ex)
    {
      // On a failure the frame keeps the surfaces read so far and is still returned.
      ex.printStackTrace();
    }

    frame.setGlData(glVertData, glTexCoordData, glVertNormalData, glSurfaceData, glSurfaceNames);

    return frame;
  }

  private static FloatBuffer readFloats(InputStream is)
  {
    DataInputStream dis = new DataInputStream(is);
    FloatBuffer ret = null;

    try
    {
      int capacity = dis.readInt();
      // A count of 9 gives 36 bytes, or three xyz vertices. The buffer is direct and in native
      // order so GL can read it.
      ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 4);
      bb.order(ByteOrder.nativeOrder());
      bb.position(0);

      ret = bb.asFloatBuffer();
      for (int i = 0; i < capacity; i++)
        ret.put(dis.readFloat());

      // The buffer is rewound so GL reads from the first element.
      ret.position(0);
    }
    catch (Exception ex)
    {
      // A failure on the count returns null; a failure after allocation returns the buffer partly
      // filled and not rewound.
      Log.e("ModelLoader.readFloats", ex.toString(), ex);
    }

    return ret;
  }

  private static ShortBuffer readShorts(InputStream is)
  {
    DataInputStream dis = new DataInputStream(is);
    ShortBuffer ret = null;

    try
    {
      int capacity = dis.readInt();

      // A count of 6 gives 12 bytes, or two triangles.
      ByteBuffer bb = ByteBuffer.allocateDirect(capacity * 2);
      bb.order(ByteOrder.nativeOrder());
      bb.position(0);

      ret = bb.asShortBuffer();
      for (int i = 0; i < capacity; i++)
        ret.put(dis.readShort());

      ret.position(0);
    }
    catch (Exception ex)
    {
      Log.e("ModelLoader.readShorts", ex.toString(), ex);
    }

    return ret;
  }
}
