/*
 * Loads every model named in the Models asset folder into a map keyed by that name, and serves
 * them by name or all together.
 */
package com.renneza.engine3d;

import android.content.res.AssetManager;
import android.util.Log;

import com.renneza.engine3d.model.Model;
import com.renneza.engine3d.model.ModelLoader;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class ModelLibrary 
{
    //Fields
    private Map<String, Model> modelMap = new TreeMap<String, Model>();

    //Model Access
    public void loadFromAssets(AssetManager assets)
    {
        modelMap.clear();
        try
        {
            // Each entry name is passed to ModelLoader as it is; a model that fails is logged and
            // skipped so the rest still load.
            String[] models = assets.list("Models");
            for (String modelName : models)
            {
                try
                {
                    Model model = ModelLoader.loadModel(assets, modelName);
                    modelMap.put(modelName, model);
                }
                catch (Exception ex)
                {
                    Log.e("ModelLibrary.loadFromAssets", String.format("Could not load model: %s", modelName));
                }
            }
        }
        catch (Exception ex)
        {
            // If the folder cannot be listed the library stays empty, since the map was cleared
            // above.
            Log.e("ModelLibrary.loadFromAssets", "Failed to access assets list.");
        }
    }
    
    public Model findModel(String modelName)
    {
        return modelMap.get(modelName);
    }
    
    public Collection<Model> getAllModels()
    {
        // A live view of the map's values, in name order.
        return modelMap.values();
    }
}
