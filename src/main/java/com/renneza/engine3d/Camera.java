/*
 * Holds a perspective projection and a view placed either by an eye position plus a direction
 * offset or by spherical orbit angles around a point, and loads both into fixed-function OpenGL.
 * setCameraView (or setCameraViewAutoZoom) builds projectionMatrix once per call, while
 * setGLCamera rebuilds modelMatrix from the current mode every time it runs. In ORBIT mode
 * setGLCamera also writes the computed eye position back into origin. Call setCameraView before
 * setGLCamera(GL10) so the projection loaded into GL has been filled.
 */
package com.renneza.engine3d;

import android.opengl.Matrix;

import com.renneza.glutil.GlUtil;
import com.renneza.glutil.Point3df;

import javax.microedition.khronos.opengles.GL10;

public class Camera 
{
    //Constants
    public enum eCameraMode { ORBIT, LOOK_AT };
    private static final float DEG_TO_RAD = 0.017453292f;    //pi / 180

    //Geometry Settings
    private float fov = 35.0f;
    private float aspect = 1.0f;
    private float nearPlane = 1.0f;
    private float farPlane = 50.0f;

    //Camera Settings: Common
    private Point3df origin = new Point3df();
    /**
     * View matrix rebuilt by every setGLCamera call; public so callers can read it after that
     * call.
     */
    public float[] modelMatrix = new float[16];    
    /**
     * Filled only by setCameraView, so a new aspect ratio or plane distance needs another call to
     * it.
     */
    private float[] projectionMatrix = new float[16];

    //Camera Settings: Varying
    private eCameraMode mode = eCameraMode.LOOK_AT;
    //Camera Settings: Look At
    private Point3df direction = new Point3df();
    //Camera settings: Orbit 
    private Point3df orbitOrigin = new Point3df();
    /**
     * Orbit angles are in degrees: phi is measured from the +Z axis and theta around Z from +X, as
     * used in setGLCamera.
     */
    private float orbitRadius;
    private float theta;
    private float phi;

    //Accessors
    public float getFov() {
        return fov;
    }
    public float getAspect() {
        return aspect;
    }
    public float getNearPlane() {
        return nearPlane;
    }
    public float getFarPlane() {
        return farPlane;
    }
    public void setCameraView(float pFov, float pAspect, float pNearPlane, float pFarPlane)
    {
        this.fov = pFov;
        this.aspect = pAspect;
        this.nearPlane = pNearPlane;
        this.farPlane = pFarPlane;
        //Update Projection
        GlUtil.glPerspective(projectionMatrix, fov, aspect, nearPlane, farPlane);
    }

    /**
     * Automatically zooms the fov to make sure viewHeight always fills the viewport.
     * @param viewHeight
     * @param viewDistance
     * @param pAspect
     * @param pNearPlane
     * @param pFarPlane
     */
    public void setCameraViewAutoZoom(float viewHeight, float viewDistance, float pAspect, float pNearPlane, float pFarPlane)
    {
        //Auto Calc FOV from viewHeight
        fov = (float)Math.toDegrees(2.0f * Math.atan((viewHeight / 2.0f) /viewDistance));
        // The fov computed above is the full vertical angle that spans viewHeight at viewDistance:
        // height 2 at distance 1 gives 2 * atan(1) = 90 degrees.
        setCameraView(fov, pAspect, pNearPlane, pFarPlane);
    }

    /**
     * Returns the field itself, so in ORBIT mode it reads the eye position last written by
     * setGLCamera.
     */
    public Point3df getOrigin() {
        return origin;
    }
    public void setOrigin(Point3df source) {
        origin.set(source);
    }
    public Point3df getDirection() {
        return direction;
    }
    public void setDirection(Point3df source) {
        direction.set(source);
    }
    public Point3df getOrbitOrigin() {
        return orbitOrigin;
    }
    public void setOrbitOrigin(Point3df source) {
        orbitOrigin.set(source);
    }
    public float getOrbitRadius() {
        return orbitRadius;
    }
    public void setOrbitRadius(float source) {
        this.orbitRadius = source;
    }
    public float getPhi() {
        return phi;
    }
    public void setPhi(float source) {
        this.phi = source;
    }
    public float getTheta() {
        return theta;
    }
    public void setTheta(float source) {
        this.theta = source;
    }
    public eCameraMode getMode() {
        return mode;
    }
    public void setMode(eCameraMode source) {
        this.mode = source;
    }

    public void setCamera(Point3df pOrigin, Point3df pDirection)
    {
        mode = eCameraMode.LOOK_AT;
        setOrigin(pOrigin);
        setDirection(pDirection);
    }

    public void setCamera(Point3df pOrbitOrigin, float pRadius, float pTheta, float pPhi)
    {
        mode = eCameraMode.ORBIT;
        setOrbitOrigin(pOrbitOrigin);
        setOrbitRadius(pRadius);
        setTheta(pTheta);
        setPhi(pPhi);
    }

    public void setGLCamera()
    {
        // modelMatrix starts from identity on each call before the mode's look-at is written into
        // it.
        Matrix.setIdentityM(modelMatrix, 0);
        // LOOK_AT treats direction as an offset, so the target is origin + direction, with +Z as
        // up.
        if (mode == eCameraMode.LOOK_AT)
            GlUtil.glLookAt(modelMatrix, origin.x, origin.y, origin.z, 
                            origin.x + direction.x, origin.y + direction.y, origin.z + direction.z, 
                            0.0f, 0.0f, 1.0f);
        else if (mode == eCameraMode.ORBIT)
        {           
            // Spherical to Cartesian with degrees converted to radians: radius 10, phi 90, theta 0
            // gives about (10, 0, 0), and phi 0 gives (0, 0, 10) straight above orbitOrigin.
            float xPos = (float)(orbitRadius * Math.sin(phi * DEG_TO_RAD) * Math.cos(theta * DEG_TO_RAD));
            float yPos = (float)(orbitRadius * Math.sin(phi * DEG_TO_RAD) * Math.sin(theta * DEG_TO_RAD));
            float zPos = (float)(orbitRadius * Math.cos(phi * DEG_TO_RAD));   
            float upX = 0.0f;
            float upY = 0.0f;
            float upZ = 1.0f;
            // At exactly phi 0 the eye sits on +Z above the target, so the view direction is
            // parallel to the default +Z up vector; +Y is used as up instead.
            if (phi == 0.0f)
            {
                upX = 0.0f;
                upY = 1.0f;
                upZ = 0.0f;
            }
            // The eye is orbitOrigin plus the offset, and it always looks back at orbitOrigin.
            GlUtil.glLookAt(modelMatrix, orbitOrigin.x + xPos, orbitOrigin.y + yPos, orbitOrigin.z + zPos, 
                                    orbitOrigin.x, orbitOrigin.y, orbitOrigin.z, 
                                    upX, upY, upZ);
            // Stores the eye position so getOrigin matches the orbit view.
            origin.x = orbitOrigin.x + xPos;
            origin.y = orbitOrigin.y + yPos;      
            origin.z = orbitOrigin.z + zPos;
        }
    }

    /**
     * Loads the projection first, then the modelview; GL is left in GL_MODELVIEW matrix mode on
     * return.
     */
    public void setGLCamera(GL10 gl)
    {
        //Setup Projection
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadMatrixf(projectionMatrix, 0);

        //Setup Model View
        setGLCamera();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadMatrixf(modelMatrix, 0);
    }
}
