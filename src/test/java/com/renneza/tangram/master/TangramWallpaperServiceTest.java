/*
 * Checks the live wallpaper from the manifest down to drawing. The first test resolves the
 * wallpaper service through PackageManager and reads its WallpaperInfo. The second creates two
 * engines from one service and marks one as preview through ShadowWallpaperEngine.attach. It then
 * drives that engine's renderer by hand with a RecordingGL and Robolectric's clock. Destroying the
 * engines must clear the renderer reference, stop the GL threads and leave the puzzle still.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.renneza.stubs.RecordingGL;
import com.renneza.stubs.ShadowWallpaperEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TangramWallpaperServiceTest {
	private final RecordingGL rec = new RecordingGL();

	/**
	 * Scans every thread in the JVM for a live one whose class is GLWallpaperService's GLThread,
	 * the only view the test has of the engines' GL threads.
	 */
	private static boolean glThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().equals("com.renneza.glutil.GLWallpaperService$GLThread") && thread.isAlive())
				return true;
		return false;
	}

	/** The piece poses of a frame drawn after the clock moved on by ms. */
	private List<String> drawAfter(TangramRenderer renderer, int ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		rec.calls.clear();
		renderer.onDrawFrame(rec.gl, 0.5f, 0.0f, 0.25f, 0.0f);
		MainTest.Frame frame = new MainTest.Frame(rec.calls);
		// Eight poses, the background and seven pieces, are required of every frame, released or
		// not.
		assertEquals(8, frame.poses.size());
		return frame.pieces();
	}

	@Test
	public void theManifestOffersTheServiceAsALiveWallpaperWithItsSettings() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// GET_META_DATA brings the service's meta-data along, which WallpaperInfo reads for the
		// settings activity.
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(Manifest.permission.BIND_WALLPAPER, found.get(0).serviceInfo.permission);
		WallpaperInfo info = new WallpaperInfo(app, found.get(0));
		assertEquals(TangramWallpaperService.class.getName(), info.getServiceName());
		assertEquals(ConfigActivity.class.getName(), info.getSettingsActivity());
	}

	@Test
	public void eachEngineDrawsWithItsOwnRendererUntilDestroyed() {
		TangramWallpaperService service = Robolectric.setupService(TangramWallpaperService.class);
		TangramWallpaperService.TangramEngine preview = (TangramWallpaperService.TangramEngine) service.onCreateEngine();
		TangramWallpaperService.TangramEngine engine = (TangramWallpaperService.TangramEngine) service.onCreateEngine();
		// Each onCreateEngine call builds its own renderer, so the two engines do not share one.
		assertNotSame(preview.renderer, engine.renderer);
		assertTrue(glThreadAlive());

		// The renderer's preview flag is checked right after onSurfaceCreated, so the shadow's
		// flag is set before it.
		ShadowWallpaperEngine.attach(preview, true);
		preview.onSurfaceCreated(preview.getSurfaceHolder());
		assertTrue(preview.renderer.isPreview());
		ShadowWallpaperEngine.attach(engine, false);
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		assertFalse(engine.renderer.isPreview());

		// As the engine's GL thread would drive it.
		TangramRenderer renderer = preview.renderer;
		renderer.onSurfaceCreated(rec.gl, null);
		renderer.onSurfaceChanged(rec.gl, 480, 800);
		List<String> held = drawAfter(renderer, 20);
		// 2500 ms is past the default 2 s pause, so the pieces must have moved.
		assertNotEquals(held, drawAfter(renderer, 2500));

		engine.onDestroy();
		preview.onDestroy();
		assertNull(preview.renderer);
		assertFalse(glThreadAlive());
		// Released: the world no longer moves its puzzle.
		List<String> stopped = drawAfter(renderer, 20);
		assertEquals(stopped, drawAfter(renderer, 2500));
	}
}
