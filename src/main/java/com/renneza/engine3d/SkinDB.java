/*
 * Builds skins from an XML resource, each tying a model name and skin name to a list of surfaces
 * that hold textures and a material, and looks them up by those names. load needs a TextureDB and
 * a MaterialDB that are already filled, because it resolves texture and material names through
 * them while parsing. Skins are kept in a TreeMap whose ordering comes from Skin itself, which
 * findSkin relies on when it probes with a fresh Skin.
 */
package com.renneza.engine3d;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.renneza.engine3d.model.Material;
import com.renneza.engine3d.model.Skin;
import com.renneza.glutil.texture.TextureDB;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

public class SkinDB 
{
    //Fields
    private TreeMap<Skin, Skin> skins = new TreeMap<Skin, Skin>();
    
    //Skin Access
    public Skin findSkin(String modelName, String skinName)
    {
        // The probe is found only if Skin's ordering treats it as equal to a stored skin.
        Skin search = new Skin(modelName, skinName);
        return skins.get(search);
    }

    public LinkedList<Skin> getSkinsForModel(String modelName)
    {
        LinkedList<Skin> ret = new LinkedList<Skin>();

        // Linear scan over all skins; matches are returned in the map's order.
        Set<Skin> keySet = skins.keySet();
        for (Skin skin : keySet) 
        {
            if (skin.getModelName().equals(modelName) == true)
                ret.add(skin);
        }
        
        return ret;
    }

    public void load(XmlResourceParser xpp, TextureDB textures, MaterialDB materials)
    {
        skins.clear();
        Skin skin = null;
        Skin.SurfaceLevel currentSurface = null;
        
        try
        {
            //Process each element
            int eventType;
            xpp.next();
            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                //Check Event
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                    {
                        //Check Tag
                        String tag = xpp.getName();
                        if (tag.equals("Skin") == true)
                        {
                            skin = new Skin();
                            skin.setModelName(xpp.getAttributeValue(null, "model"));
                            skin.setName(xpp.getAttributeValue(null, "name"));
                        } else if (tag.equals("Surface") == true)
                        {
                            // Texture and Material tags attach to this surface until the next
                            // Surface tag; one outside any Surface finds it null, and the
                            // exception ends the load.
                            currentSurface = new Skin.SurfaceLevel();
                        } else if (tag.equals("Texture") == true)
                        {
                            Skin.TextureLevel textureLevel = new Skin.TextureLevel(textures.find(xpp.getAttributeValue(null, "name")));
                            //Get Texture Mode If Exists
                            String modeString = xpp.getAttributeValue(null, "mode");
                            if (modeString != null)
                                textureLevel.mode = Skin.TextureLevel.eMode.valueOf(modeString);
                            currentSurface.textures.add(textureLevel);
                        }
                        else if (tag.equals("Material") == true)
                        {
                            String materialName = xpp.getAttributeValue(null, "name");
                            // findAsNew gives each surface its own Material object rather than the
                            // one stored in MaterialDB.
                            currentSurface.material = materials.findAsNew(materialName);
                            if (currentSurface.material == null)
                                Log.d("SkinDB.load", "Failed to load material.");
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        String tag = xpp.getName();
                        // A skin enters the map only when its end tag is reached.
                        if (tag.equals("Skin") == true)
                            skins.put(skin, skin);
                        else if (tag.equals("Surface") == true)
                        {
                            // A surface whose Material tag was absent or named an unknown material
                            // gets a default Material, so every added surface has one.
                            if (currentSurface.material == null)
                                currentSurface.material = new Material();
                            // Surfaces are added in document order to the skin opened by the
                            // enclosing Skin tag.
                            skin.getSkins().add(currentSurface);
                        }
                        break;
                    }
                    case XmlPullParser.START_DOCUMENT:
                    default:
                        break;
                }
        
                //Next Element
                eventType = xpp.next();
            }
        }
        catch (Exception ex)
        {
            Log.e("SkinDB.load", "Failed to process SkinDB", ex);
        }
    }
}
