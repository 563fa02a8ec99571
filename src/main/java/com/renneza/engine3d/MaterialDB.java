/*
 * Keeps named materials parsed from an XML resource and hands them out either as the stored object
 * or as a new one built from it. load reads each Material element and its colour and reflectivity
 * children into one current Material, registering it under its name when the element closes. find
 * returns the stored object itself, so changes made through it show in every later lookup, while
 * findAsNew gives each caller its own object.
 */
package com.renneza.engine3d;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.renneza.engine3d.model.Material;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class MaterialDB 
{
    /**
     * Keyed by the name attribute; a later Material with the same name replaces the earlier one.
     */
    private HashMap<String, Material> materials = new HashMap<String, Material>();

    public Material find(String material)
    {
        // Returns null for unknown names.
        return materials.get(material);
    }

    /**
     * Builds a new Material from the stored one on every call; null when the name is unknown.
     */
    public Material findAsNew(String material)
    {
        Material source = materials.get(material);
        if (source != null) 
            return new Material(source);
        return null;
    }

    public void load(XmlResourceParser xpp)
    {
        materials.clear();
        Material material = null;
        
        try
        {
            //Process each element
            int eventType;
            // Moves past the start-document event before the loop reads the current type.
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
                        // Starts a new current material; the colour and reflectivity tags that
                        // follow apply to it until the next Material tag.
                        if (tag.equals("Material") == true)
                        {
                            material = new Material();
                            material.setName(xpp.getAttributeValue(null, "name"));
                        }
                        else if (tag.equals("AmbientColor") == true)
                        {
                            // Missing red, green or blue attributes read as 0.0.
                            material.getAmbientColor().set(
                                    xpp.getAttributeFloatValue(null, "red", 0.0f),
                                    xpp.getAttributeFloatValue(null, "green", 0.0f),
                                    xpp.getAttributeFloatValue(null, "blue", 0.0f));
                        }
                        else if (tag.equals("DiffuseColor") == true)
                        {
                            material.getDiffuseColor().set(
                                    xpp.getAttributeFloatValue(null, "red", 0.0f),
                                    xpp.getAttributeFloatValue(null, "green", 0.0f),
                                    xpp.getAttributeFloatValue(null, "blue", 0.0f));
                        }
                        else if (tag.equals("SpecularColor") == true)
                        {
                            material.getSpecularColor().set(
                                    xpp.getAttributeFloatValue(null, "red", 0.0f),
                                    xpp.getAttributeFloatValue(null, "green", 0.0f),
                                    xpp.getAttributeFloatValue(null, "blue", 0.0f));
                        }
                        else if (tag.equals("EmissiveColor") == true)
                        {
                            material.getEmissiveColor().set(
                                    xpp.getAttributeFloatValue(null, "red", 0.0f),
                                    xpp.getAttributeFloatValue(null, "green", 0.0f),
                                    xpp.getAttributeFloatValue(null, "blue", 0.0f));
                        }
                        else if (tag.equals("Reflectivity") == true)
                        {
                            // Defaults to 0.0 when the value attribute is absent.
                            material.setReflectivity(xpp.getAttributeFloatValue(null, "value", 0.0f));
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        String tag = xpp.getName();
                        // A material enters the map only at its end tag, so one cut short by a
                        // parse error is dropped.
                        if (tag.equals("Material") == true)
                            materials.put(material.getName(), material);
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
            // Any exception, such as a colour tag before the first Material leaving material null,
            // stops the load; materials already stored remain.
            Log.e("SkinDB.load", "Failed to process SkinDB", ex);
        }
    }
}
