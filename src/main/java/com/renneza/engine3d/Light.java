package com.renneza.engine3d;

import com.renneza.glutil.Point3df;

/**
 * The world's one light. The colours are RGBA arrays in the form glLightfv takes; they start at
 * GL's own defaults for light 0.
 */
public class Light 
{
    private Point3df location = new Point3df(0.0f, 0.0f, 1.0f);
    private float[] ambient = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
    private float[] diffuse = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
    private float[] specular = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

    //Accessors
    public Point3df getLocation() {
        return location;
    }
    public float[] getAmbient() {
        return ambient;
    }
    public float[] getDiffuse() {
        return diffuse;
    }
    public float[] getSpecular() {
        return specular;
    }
}
