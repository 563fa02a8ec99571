/*
 * Checks two parts of rendering against recorded GL calls. One is TangramRenderer's camera and 2D
 * background setup for landscape and portrait surfaces. The other is Frame.render drawing a
 * surface whose skin has a MODULATE and a DOT3 texture level. The first test uses RecordingGL as
 * it is. The second wraps it in a proxy that also fills glGetFloatv's array with a fixed
 * model-view matrix before recording the call.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.renneza.engine3d.Camera;
import com.renneza.engine3d.model.Frame;
import com.renneza.engine3d.model.Material;
import com.renneza.engine3d.model.Skin;
import com.renneza.glutil.texture.GlTextureData;
import com.renneza.glutil.texture.Texture;
import com.renneza.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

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
		// Half the visible height over the distance, 2.75 / 15, gives a half-angle of atan(0.1833)
		// ≈ 10.39°, so a field of view of about 20.8°.
		assertEquals(Math.toDegrees(2 * Math.atan(2.75 / 15)), camera.getFov(), 1e-3);
		assertEquals(800f / 480f, camera.getAspect(), 1e-6f);
		assertArrayEquals(new Object[] { 0, 0, 800, 480 }, rec.named("glViewport").get(0).args);
		// The orthographic projection spans the surface in pixels, so the background's translation
		// to (400, 240) is the screen centre.
		assertArrayEquals(new Object[] { 0f, 800f, 0f, 480f, -1f, 1f }, rec.named("glOrthof").get(0).args);
		assertArrayEquals(new Object[] { 400f, 240f, 0f }, rec.named("glTranslatef").get(0).args);
		assertArrayEquals(new Object[] { 90f, 0f, 0f, 1f }, rec.named("glRotatef").get(0).args);

		// Portrait shows 7 units, with the background upright.
		rec.calls.clear();
		renderer.onSurfaceChanged(rec.gl, 480, 800);
		renderer.onDrawFrame(rec.gl);
		// 3.5 / 15 gives a half-angle of atan(0.2333) ≈ 13.13°, so about 26.3°.
		assertEquals(Math.toDegrees(2 * Math.atan(3.5 / 15)), camera.getFov(), 1e-3);
		assertArrayEquals(new Object[] { 0f, 480f, 0f, 800f, -1f, 1f }, rec.named("glOrthof").get(0).args);
		assertArrayEquals(new Object[] { 240f, 400f, 0f }, rec.named("glTranslatef").get(0).args);
		assertArrayEquals(new Object[] { 0f, 0f, 0f, 1f }, rec.named("glRotatef").get(0).args);
		renderer.release();
	}

	@Test
	public void givesEachTextureUnitItsCoordinatesAndTurnsTheDot3LightWithTheModel() {
		RecordingGL rec = new RecordingGL();
		// The model-view of a model turned a quarter round the x axis.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				(proxy, method, args) -> {
					// The array is column-major, as glGetFloatv fills it: its columns send y to z
					// and z to −y, a quarter turn about x.
					if (method.getName().equals("glGetFloatv"))
						System.arraycopy(new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1 }, 0, (float[]) args[1], 0, 16);
					return rec.invoke(proxy, method, args);
				});
		ArrayList<ShortBuffer> surfaces = new ArrayList<ShortBuffer>();
		surfaces.add(ShortBuffer.wrap(new short[] { 0, 1, 2 }));
		Frame frame = new Frame();
		frame.setGlData(FloatBuffer.allocate(9), FloatBuffer.allocate(6), FloatBuffer.allocate(9), surfaces, new ArrayList<String>());
		Skin skin = new Skin();
		Skin.SurfaceLevel surface = new Skin.SurfaceLevel();
		surface.material = new Material();
		// Two texture levels, so the surface is drawn with two texture units.
		for (Skin.TextureLevel.eMode mode : new Skin.TextureLevel.eMode[] { Skin.TextureLevel.eMode.MODULATE, Skin.TextureLevel.eMode.DOT3 }) {
			Skin.TextureLevel level = new Skin.TextureLevel(new Texture());
			level.texture.glTextureData = new GlTextureData();
			level.mode = mode;
			surface.textures.add(level);
		}
		skin.getSkins().add(surface);
		frame.render(gl, skin);

		// Both client units have their coordinate array on when the surface is drawn.
		int unit = 0;
		TreeSet<Integer> withCoordinates = new TreeSet<Integer>();
		// Only calls before the first glDrawElements count; they replay which client texture unit
		// is active and which units have GL_TEXTURE_COORD_ARRAY enabled when the surface is drawn.
		for (RecordingGL.Call call : rec.calls.subList(0, rec.calls.indexOf(rec.named("glDrawElements").get(0)))) {
			if (call.name.equals("glClientActiveTexture"))
				unit = (Integer) call.args[0] - GL10.GL_TEXTURE0;
			else if (call.name.equals("glEnableClientState") && call.args[0].equals(GL10.GL_TEXTURE_COORD_ARRAY))
				withCoordinates.add(unit);
			else if (call.name.equals("glDisableClientState") && call.args[0].equals(GL10.GL_TEXTURE_COORD_ARRAY))
				withCoordinates.remove(unit);
		}
		// The TreeSet keeps units sorted, so both units enabled prints as "[0, 1]".
		assertEquals("[0, 1]", withCoordinates.toString());
		// The light at (0,0,1) lies along y in the turned model, so its colour is (0.5,1,0.5).
		assertArrayEquals(new Object[] { 0.5f, 1f, 0.5f, 1f }, rec.named("glColor4f").get(0).args);
	}
}
