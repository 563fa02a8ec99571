/*
 * Checks that FaceHitTester, given a model with one triangle, reports where a line segment passes
 * through it, and reports nothing when the segment misses the triangle or stops before its plane.
 */
package com.renneza.engine3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renneza.engine3d.model.Animation;
import com.renneza.engine3d.model.Model;
import com.renneza.engine3d.model.ModelLoader;
import com.renneza.glutil.Point3df;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class FaceHitTesterTest {

	/** A model whose one frame is the triangle (0,0,0), (2,0,0), (0,2,0), written as ModelLoader reads it. */
	static Model triangleModel() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Three length-prefixed float arrays; the first holds the nine corner coordinates.
		float[][] arrays = { { 0, 0, 0, 2, 0, 0, 0, 2, 0 }, { 0, 0, 1, 0, 0, 1 }, { 0, 0, 1, 0, 0, 1, 0, 0, 1 } };
		for (float[] array : arrays) {
			out.writeInt(array.length);
			for (float value : array)
				out.writeFloat(value);
		}
		// After the arrays come a count of one, the name "face" and three short indices 0, 1, 2.
		out.writeInt(1);
		out.writeUTF("face");
		out.writeInt(3);
		for (int index = 0; index < 3; index++)
			out.writeShort(index);
		Animation animation = new Animation();
		animation.addFrame(ModelLoader.loadFrame(new ByteArrayInputStream(bytes.toByteArray())));
		Model model = new Model();
		model.addAnimation(0, animation);
		return model;
	}

	@Test
	public void findsWhereASegmentCrossesTheTriangles() throws IOException {
		FaceHitTester tester = new FaceHitTester();
		tester.setModel(triangleModel());

		// The segment runs from z=1 to z=-1 at x=y=0.5, so it crosses the plane z=0 halfway, at
		// (0.5, 0.5, 0), which is inside because 0.5 + 0.5 is less than 2. For the point at 1.5, x
		// + y is 3, past the hypotenuse x + y = 2.
		LinkedList<Point3df> hits = tester.hitTest(new Point3df(0.5f, 0.5f, 1), new Point3df(0.5f, 0.5f, -1));
		assertEquals(1, hits.size());
		assertEquals(0.5f, hits.get(0).x, 1e-5f);
		assertEquals(0.5f, hits.get(0).y, 1e-5f);
		assertEquals(0.0f, hits.get(0).z, 1e-5f);

		// Beyond the hypotenuse, and a segment that stops short of the plane.
		assertTrue(tester.hitTest(new Point3df(1.5f, 1.5f, 1), new Point3df(1.5f, 1.5f, -1)).isEmpty());
		// Here the segment spans only z=2 to z=1 and never reaches z=0.
		assertTrue(tester.hitTest(new Point3df(0.5f, 0.5f, 2), new Point3df(0.5f, 0.5f, 1)).isEmpty());
	}
}
