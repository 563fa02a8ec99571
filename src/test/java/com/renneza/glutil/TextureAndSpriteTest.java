/*
 * Checks two things. TextureDB should read a version 2 atlas text into textures keyed by image and
 * id. A Sprite2D cut from an atlas should upload the right texture coordinates and draw from its
 * buffers as a four-vertex triangle fan.
 */
package com.renneza.glutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renneza.glutil.texture.GlTextureData;
import com.renneza.glutil.texture.Texture;
import com.renneza.glutil.texture.TextureDB;
import com.renneza.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class TextureAndSpriteTest {

	private static TextureDB atlas(String text) {
		TextureDB db = new TextureDB();
		db.loadAtlasFile(new ByteArrayInputStream(text.getBytes()));
		return db;
	}

	@Test
	public void readsAVersion2AtlasIntoTexturesKeyedByImageAndId() {
		// The lines are the version, a comment starting with #, the image name, then one entry per
		// texture as name|id|lower-left|size|rotate-clockwise. Ids 7 and 8 become the keys
		// sprites.png/7 and sprites.png/8.
		TextureDB db = atlas("2\n# made by hand\nsprites.png\na|7|(0,0)|(32,16)|true\nb|8|(32,16)|(16,8)|false\n");

		assertEquals(2, db.textures.size());
		Texture seven = db.find("sprites.png/7");
		assertEquals(7, seven.id);
		assertEquals("(0, 0)", seven.lowerLeft.toString());
		assertEquals("(32, 16)", seven.dimension.toString());
		assertTrue(seven.rotateClockwise);
		Texture eight = db.find("sprites.png/8");
		assertEquals("(32, 16)", eight.lowerLeft.toString());
		assertEquals("(16, 8)", eight.dimension.toString());
		assertFalse(eight.rotateClockwise);

		// A version 1 file with the same entry yields no textures.
		assertTrue(atlas("1\nsprites.png\na|7|(0,0)|(32,16)|true\n").textures.isEmpty());
	}

	@Test
	public void uploadsASpriteCutFromTheAtlasAndDrawsItAsAFan() {
		RecordingGL rec = new RecordingGL();
		Sprite2D sprite = new Sprite2D();
		// The atlas is 256 by 128 and the sprite 32 by 32 from (64, 32). Across, 64/256 = 0.25 and
		// 96/256 = 0.375; up, 32/128 = 0.25 and 64/128 = 0.5.
		sprite.setSpriteData(rec.gl, new GlTextureData(), new Point2Di(256, 128), new Point2Di(64, 32), new Point2Di(32, 32));

		List<RecordingGL.Call> uploads = rec.named("glBufferData");
		assertEquals(2, uploads.size());
		// The second upload holds the texture coordinates; glBufferData's third argument is the
		// data.
		FloatBuffer coords = (FloatBuffer) uploads.get(1).args[2];
		float[] uploaded = new float[8];
		coords.get(uploaded);
		// UR, UL, LL, LR of the pixels 64..96 across and 32..64 up.
		assertArrayEquals(new float[] { 0.375f, 0.5f, 0.25f, 0.5f, 0.25f, 0.25f, 0.375f, 0.25f }, uploaded, 1e-6f);

		rec.calls.clear();
		sprite.draw(rec.gl);
		// Each buffer is bound before the pointer that reads it.
		String order = "";
		for (RecordingGL.Call call : rec.calls)
			if (call.name.equals("glBindBuffer") || call.name.endsWith("Pointer"))
				order += call.name + (call.name.equals("glBindBuffer") ? "(" + call.args[1] + ")" : "") + " ";
		// Binding buffer 0 last unbinds the array buffer, so later pointer calls read client
		// memory again.
		assertEquals("glBindBuffer(1) glVertexPointer glBindBuffer(2) glTexCoordPointer glBindBuffer(0) ", order);
		RecordingGL.Call fan = rec.named("glDrawArrays").get(0);
		assertArrayEquals(new Object[] { GL10.GL_TRIANGLE_FAN, 0, 4 }, fan.args);
		assertEquals(GL11.GL_ARRAY_BUFFER, rec.named("glBindBuffer").get(0).args[0]);
	}
}
