/*
 * Runs Main under Robolectric and drives its TangramRenderer by hand with a RecordingGL, moving
 * Robolectric's clock on 20 ms before each frame. Frame boils each frame's recorded calls down to
 * translations, bound textures, the first clear colour and a triangle count, so piece poses can be
 * compared across frames. The test checks the default timing and textures, then writes new values
 * into the "prefs" SharedPreferences. It then expects them to show within half a second, with 1 s
 * still runs and 3 s moving runs. The renderer is released after the test.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.renneza.engine3d.World;
import com.renneza.stubs.RecordingGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private TangramRenderer renderer;
	private final RecordingGL rec = new RecordingGL();

	@After
	public void release() {
		renderer.release();
	}

	/** Draws one frame 20 ms after the last one and returns what it drew. */
	private Frame draw() {
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		// rec keeps every call since it was made, so clearing first leaves only this frame's calls
		// for Frame to read.
		rec.calls.clear();
		renderer.onDrawFrame(rec.gl);
		return new Frame(rec.calls);
	}

	/** The poses of the background and the seven pieces, the textures bound and the clear colour of one frame. */
	static class Frame {
		final List<String> poses = new ArrayList<String>();
		final List<Integer> textures = new ArrayList<Integer>();
		float clear = -1;
		int triangles = 0;

		Frame(List<RecordingGL.Call> calls) {
			for (int i = 0; i < calls.size(); i++) {
				RecordingGL.Call call = calls.get(i);
				// A pose joins the translation's x and y with the first argument of the call that
				// follows, e.g. "240.000,400.000,0.0" when a call with first argument 0 follows a
				// translation to (240, 400); a glTranslatef as the last call would make get(i + 1)
				// throw.
				if (call.name.equals("glTranslatef"))
					poses.add(String.format("%.3f,%.3f,%.1f", call.args[0], call.args[1], calls.get(i + 1).args[0]));
				else if (call.name.equals("glBindTexture"))
					textures.add((Integer) call.args[1]);
				else if (call.name.equals("glClearColor") && clear < 0)
					clear = (Float) call.args[0];
				else if (call.name.equals("glDrawElements"))
					triangles += (Integer) call.args[1] / 3;
			}
		}

		List<String> pieces() {
			// The first pose is the background's, so the rest belong to the pieces; subList
			// returns a view on poses, not a copy.
			return poses.subList(1, poses.size());
		}
	}

	/**
	 * Gives the GL name that the shared World's texture database holds for a file, the same value
	 * that glBindTexture calls record.
	 */
	private int texture(String file) {
		return World.getInstance().getTextureDB().glTextures.get(file).glTexName;
	}

	@Test
	public void drawsThePiecesThatHoldThenMoveWithTheStoredSettings() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		renderer = main.renderer;
		// Reads the private mRenderer of the content view's first child to check that Main gave
		// its GLSurfaceView this same renderer.
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(renderer, ReflectionHelpers.getField(view, "mRenderer"));

		// Robolectric runs no GL thread, so the test makes the surface callbacks itself, for a 480
		// × 800 portrait surface.
		renderer.onSurfaceCreated(rec.gl, null);
		renderer.onSurfaceChanged(rec.gl, 480, 800);

		// Defaults: a pause of 2 s, a transition of 1 s, kingwood pieces on the "Brick" background at 75 %.
		Frame first = draw();
		assertEquals(8, first.poses.size());
		assertEquals(2 + 5 + 2 * 2, first.triangles);
		// The background is translated to the centre of the 480 × 800 surface.
		assertEquals("240.000,400.000,0.0", first.poses.get(0));
		assertEquals(texture("brick.png"), (int) first.textures.get(0));
		assertEquals(texture("kingwood.png"), (int) first.textures.get(1));
		assertEquals(0.75f, first.clear, 0.0001f);
		// t counts milliseconds since the first frame, so each loop's last frame falls at 1980 ms
		// (still within the 2 s pause), 2480 ms (mid-transition), 3000 ms (move done) and 4980 ms
		// (still held in the next pause).
		Frame frame = first;
		for (int t = 20; t < 2000; t += 20)
			frame = draw();
		assertEquals(first.pieces(), frame.pieces());
		for (int t = 2000; t < 2500; t += 20)
			frame = draw();
		assertNotEquals(first.pieces(), frame.pieces());
		for (int t = 2500; t <= 3000; t += 20)
			frame = draw();
		Frame held = frame;
		for (int t = 3020; t < 5000; t += 20)
			frame = draw();
		assertEquals(held.pieces(), frame.pieces());

		// As ConfigActivity stores them: a pause of 1 s, a transition of 3 s, pine pieces, pebbles at 40 %.
		main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putString(ConfigParameters.PAUSE_TIME, "1 second")
				.putString(ConfigParameters.TRANS_TIME, "3 seconds")
				.putString(ConfigParameters.SKIN_SEL, "Pine")
				.putString(ConfigParameters.BG_SEL, "Pebbles")
				.putString(ConfigParameters.BACKGROUND_FADE, "40")
				.commit();
		// Twenty-five frames, 500 ms, are allowed for the renderer to take up the stored values.
		for (int t = 0; t < 500; t += 20)
			frame = draw();
		assertEquals(0.4f, frame.clear, 0.0001f);
		// "Pebbles" draws gravelcobble.png; each of the seven piece bindings after it must be
		// pine.
		assertEquals(texture("gravelcobble.png"), (int) frame.textures.get(0));
		for (int i = 1; i < frame.textures.size(); i++)
			assertEquals(texture("pine.png"), (int) frame.textures.get(i));
		assertEquals(8, frame.textures.size());

		// The lengths of the runs of still and of moving frames: 1 s held, 3 s moving.
		List<Integer> runs = new ArrayList<Integer>();
		boolean moving = false;
		int length = 0;
		// 13 s of frames spans more than three cycles of 1 s held plus 3 s moving.
		for (int t = 0; t < 13000; t += 20) {
			Frame next = draw();
			// A change of state is seen when "unchanged" equals moving: a still frame during a
			// moving run or a moved frame during a still run. The finished run's length is stored,
			// and the detecting frame starts the new run.
			if (next.pieces().equals(frame.pieces()) == moving) {
				runs.add(length);
				length = 0;
				moving = !moving;
			}
			length += 20;
			frame = next;
		}
		// The first two runs start at whatever point in a cycle the loop began, so checks start at
		// index 2. Even indices are still runs of 1000 ms and odd ones moving runs of 3000 ms,
		// each within 40 ms, two frames.
		for (int i = 2; i < 6; i++)
			assertEquals(runs.toString(), i % 2 == 0 ? 1000 : 3000, runs.get(i), 40);
	}
}
