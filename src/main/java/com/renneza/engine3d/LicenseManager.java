/*
 * Loads a feature blacklist and a demo flag from an XML resource once, and answers whether a named
 * item is allowed for a feature. getInstance creates and loads the single shared instance on its
 * first call; later calls return it and ignore their context and resource ID. load builds the map,
 * and isAllowed only reads it.
 */
package com.renneza.engine3d;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.TreeMap;
import java.util.TreeSet;

public class LicenseManager 
{
    //Singleton Definition
    private static LicenseManager instance = null;
    private LicenseManager()
    {
    }
    
    //Fields
    private boolean isDemo = false;
    /**
     * Maps a feature name to its blocked item names; a feature absent from the map allows
     * everything.
     */
    private TreeMap<String, TreeSet<String>> blackList = new TreeMap<String, TreeSet<String>>();
    
    //Accessors
    public boolean isDemo()
    {
        return isDemo;
    }
    
    //Access
    static public LicenseManager getInstance(Context context, int licenseRawDocID)
    {
        if (instance == null)
        {
            instance = new LicenseManager();
            XmlResourceParser xpp = context.getResources().getXml(licenseRawDocID);
            instance.load(xpp);
        }
        return instance;
    }
    
    /**
     * Example: with Feature A listing item x, isAllowed(A, x) is false, isAllowed(A, y) is true,
     * and any item of an unlisted feature is true.
     */
    public boolean isAllowed(String feature, String itemName)
    {
        TreeSet<String> items = blackList.get(feature);
        if (items == null)
            return true;
        
        if (items.contains(itemName) == true)
            return false;
        else
            return true;
    }
    
    /**
     * Expects Item tags inside a Feature; a Feature's set enters blackList only at its end tag,
     * and a repeated Feature name replaces the earlier set.
     */
    public void load(XmlResourceParser xpp)
    {
        blackList.clear();
        String currentFeature = null;
        TreeSet<String> currentItems = null;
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
                        if (tag.equals("Feature") == true)
                        {
                            currentFeature = xpp.getAttributeValue(null, "name");
                            currentItems = new TreeSet<String>();
                        } else if (tag.equals("Item") == true)
                        {
                            String itemName = xpp.getAttributeValue(null, "name");
                            // An Item before any Feature finds currentItems null; the exception
                            // ends the load and is logged, keeping the features stored so far.
                            currentItems.add(itemName);
                        } else if (tag.equals("IsDemo") == true)
                        {
                            String isDemoString = xpp.getAttributeValue(null, "value");
                            // Any value other than true, in any letter case, clears the flag.
                            if (isDemoString.equalsIgnoreCase("true") == true)
                                isDemo = true;
                            else
                                isDemo = false;                                
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                    {
                        String tag = xpp.getName();
                        if (tag.equals("Feature") == true)
                            blackList.put(currentFeature, currentItems);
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
            Log.e("LicenseManager.load", "", ex);
        }
    }
}
