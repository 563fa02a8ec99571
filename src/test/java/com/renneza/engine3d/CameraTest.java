/*
 * Checks that an orbiting Camera works out its eye from a target, a distance and angles, then
 * loads a perspective projection and a look-at view into GL, in that order.
 */
package com.renneza.engine3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import com.renneza.glutil.Point3df;
import com.renneza.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	@Test
	public void orbitCameraLoadsItsProjectionThenItsViewFromTheEye() {
		Camera camera = new Camera();
		camera.setCameraViewAutoZoom(10, 10, 1.5f, 1, 50);
		// 53.13 degrees is twice atan(0.5).
		assertEquals(53.13f, camera.getFov(), 0.01f);
		camera.setCamera(new Point3df(1, 2, 3), 5, 0, 90);

		RecordingGL rec = new RecordingGL();
		camera.setGLCamera(rec.gl);

		// Distance 5 with angles 0 and 90 puts the eye 5 along x from the target (1, 2, 3).
		assertEquals("(6.000000, 2.000000, 3.000000)", camera.getOrigin().toString());
		List<RecordingGL.Call> modes = rec.named("glMatrixMode");
		assertEquals(GL10.GL_PROJECTION, modes.get(0).args[0]);
		assertEquals(GL10.GL_MODELVIEW, modes.get(1).args[0]);
		float[] projection = new float[16];
		Matrix.perspectiveM(projection, 0, camera.getFov(), 1.5f, 1, 50);
		float[] view = new float[16];
		// The expected view looks from that eye back at the target, with z as up.
		Matrix.setLookAtM(view, 0, 6, 2, 3, 1, 2, 3, 0, 0, 1);
		List<RecordingGL.Call> loads = rec.named("glLoadMatrixf");
		assertArrayEquals(projection, (float[]) loads.get(0).args[0], 1e-5f);
		assertArrayEquals(view, (float[]) loads.get(1).args[0], 1e-5f);
	}
}
