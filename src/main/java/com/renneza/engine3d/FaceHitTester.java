/*
 * Finds where a line segment from source to target crosses the triangles of the model mesh
 * selected by indices (0, 0), as used for picking. hitTest walks each index buffer three shorts at
 * a time, getTriangle reads each triangle's corners, and testTriangle intersects the segment with
 * the triangle's plane and keeps the point only if it lies strictly inside the triangle.
 * Intermediate vectors live in shared fields that each call overwrites, so one tester cannot serve
 * overlapping calls; only the returned hits are fresh objects.
 */
package com.renneza.engine3d;

import com.renneza.engine3d.model.Model;
import com.renneza.glutil.Point3df;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

public class FaceHitTester
{
    /**
     * Must be set before hitTest, which dereferences it.
     */
    private Model model = null;
    
    //Work Variables
    private Point3df u = new Point3df();
    private Point3df v1 = new Point3df();
    private Point3df v2 = new Point3df();
    private Point3df n = new Point3df();
    private Point3df sourceToP = new Point3df();
    private Point3df intersect = new Point3df();
    private Point3df interVec = new Point3df();
    /**
     * Reused by getTriangle for every triangle, so its contents are valid only until the next
     * call.
     */
    private Point3df[] glPoints = new Point3df[3];
    
    //Accessors
    public Model getModel()
    {
        return model;
    }
    public void setModel(Model source)
    {
        model = source;
    }
    
    public FaceHitTester()
    {
        //Setup Work Variables
        for (int loop=0; loop<3; loop++)
            glPoints[loop] = new Point3df();
    }
    
    public LinkedList<Point3df> hitTest(Point3df source, Point3df target)
    {
        LinkedList<Point3df> ret = new LinkedList<Point3df>();
        
        ArrayList<ShortBuffer> surfaces = model.getMeshSurfaces(0, 0);
        FloatBuffer vertices = model.getMeshVertices(0, 0);

        for (int i=0; i<surfaces.size(); i++)
        {
            ShortBuffer surface = surfaces.get(i);
            // Each triple of relative gets on the index buffer is one triangle; one or two indices
            // left past the last full triple are not read.
            for (int j=0; j<surface.capacity() / 3; j++)
            {
                Point3df intersect = testTriangle(source, target, vertices, surface.get(), surface.get(), surface.get());
                if (intersect != null)
                    ret.add(intersect);
            }
            // Rewinds the buffer that the relative gets advanced, so a later hitTest sees it from
            // the start.
            surface.position(0);
        }
        return ret;
    }

    private Point3df testTriangle(Point3df source, Point3df target, FloatBuffer vertices, short v1Index, short v2Index, short v3Index)
    {
        Point3df[] points = getTriangle(vertices, v1Index, v2Index, v3Index);
        
        //Compute Triangle Normal and Coordinates
        u.set(target);
        u.subtract(source);

        v1.set(points[1]);
        v1.subtract(points[0]);
        
        v2.set(points[2]);
        v2.subtract(points[0]);

        Point3df.cross(v1, v2, n);

        //Compute In Plane
        float nDotu = Point3df.dot(n, u);

        // n is not normalized, so this threshold scales with triangle size and segment length.
        if (Math.abs(nDotu) < 0.01)         //Parallel
            return null;
            
        sourceToP.set(points[0]);
        sourceToP.subtract(source);

        // t is the fraction along source to target where the plane is hit; 0 to 1 keeps it on the
        // segment. Example: triangle (0,0,1), (1,0,1), (0,1,1) and segment (0.2,0.2,0) to
        // (0.2,0.2,2) give n = (0,0,1), n.u = 2, n.sourceToP = 1, t = 0.5, intersect (0.2,0.2,1).
        float t = Point3df.dot(n, sourceToP) / nDotu;
        if ((t < 0.0f) || (1.0f < t)) //Not in segment
            return null;

        //Compute Intersect
        intersect.set(u);
        intersect.scale(t);
        intersect.add(source);

        //Compute barycentric Coordinates
        float dot00 = Point3df.dot(v2, v2);
        float dot01 = Point3df.dot(v2, v1);
        interVec.set(intersect);
        interVec.subtract(points[0]);
        float dot02 = Point3df.dot(v2, interVec);
        float dot11 = Point3df.dot(v1, v1);
        float dot12 = Point3df.dot(v1, interVec);
        
        // Solves for the weight along v2 (uCoord) and along v1 (vCoord); in the example both are
        // 0.2, summing to 0.4, so it is a hit.
        float invDenom = 1.0f / (dot00 * dot11 - dot01 * dot01);
        float uCoord = (dot11 * dot02 - dot01 * dot12) * invDenom;
        float vCoord = (dot00 * dot12 - dot01 * dot02) * invDenom;
        
        // Strict comparisons reject points lying exactly on an edge or corner.
        if ((uCoord > 0.0f) && (vCoord > 0.0f) && ((uCoord + vCoord) < 1.0f))
            return new Point3df(intersect);
        return null;
    }
    
    private Point3df[] getTriangle(FloatBuffer vertices, short v1Index, short v2Index, short v3Index)
    {
        // Each vertex takes three floats, so index k starts at float 3k; three relative gets then
        // read x, y, z.
        vertices.position(v1Index * 3);
        glPoints[0].set(vertices.get(), vertices.get(), vertices.get());
        
        vertices.position(v2Index * 3);
        glPoints[1].set(vertices.get(), vertices.get(), vertices.get());
        
        vertices.position(v3Index * 3);
        glPoints[2].set(vertices.get(), vertices.get(), vertices.get());

        // Rewinds so later users of the vertex buffer start from the beginning.
        vertices.position(0);
        return glPoints;
    }
}
