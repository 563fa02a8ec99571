package com.renneza.tangram.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renneza.engine3d.Camera;
import com.renneza.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TangramRendererTest {

	@Test
	public void landscapeAndPortraitViews() {
		TangramRenderer renderer = new TangramRenderer();
		renderer.init(RuntimeEnvironment.getApplication(), R.xml.skins, R.xml.materials);
		RecordingGL rec = new RecordingGL();
		renderer.onSurfaceCreated(rec.gl, null);
		Camera camera = renderer.getWorld().getCamera();

		// Landscape shows 5.5 units of height from 15 away, on a background turned a quarter round.
		renderer.onSurfaceChanged(rec.gl, 800, 480);
		renderer.onDrawFrame(rec.gl);
		assertEquals(Math.toDegrees(2 * Math.atan(2.75 / 15)), camera.getFov(), 1e-3);
		assertEquals(800f / 480f, camera.getAspect(), 1e-6f);
		assertArrayEquals(new Object[] { 0, 0, 800, 480 }, rec.named("glViewport").get(0).args);
		assertArrayEquals(new Object[] { 0f, 800f, 0f, 480f, -1f, 1f }, rec.named("glOrthof").get(0).args);
		assertArrayEquals(new Object[] { 400f, 240f, 0f }, rec.named("glTranslatef").get(0).args);
		assertArrayEquals(new Object[] { 90f, 0f, 0f, 1f }, rec.named("glRotatef").get(0).args);

		// Portrait shows 7 units, with the background upright.
		rec.calls.clear();
		renderer.onSurfaceChanged(rec.gl, 480, 800);
		renderer.onDrawFrame(rec.gl);
		assertEquals(Math.toDegrees(2 * Math.atan(3.5 / 15)), camera.getFov(), 1e-3);
		assertArrayEquals(new Object[] { 0f, 480f, 0f, 800f, -1f, 1f }, rec.named("glOrthof").get(0).args);
		assertArrayEquals(new Object[] { 240f, 400f, 0f }, rec.named("glTranslatef").get(0).args);
		assertArrayEquals(new Object[] { 0f, 0f, 0f, 1f }, rec.named("glRotatef").get(0).args);
		renderer.release();
	}
}
