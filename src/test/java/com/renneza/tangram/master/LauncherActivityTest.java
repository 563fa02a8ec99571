/*
 * Builds LauncherActivity under Robolectric, clicks the launcher_setwallpaper view, and checks
 * through the activity's shadow that the click started the live wallpaper chooser for a result
 * with request code 7070.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;

import com.renneza.tangram.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void buttonOpensTheLiveWallpaperChooser() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		activity.findViewById(R.id.launcher_setwallpaper).performClick();

		// getNextStartedActivityForResult gives null when nothing was started for a result, so a
		// missing start ends the test with a NullPointerException on the next line.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, started.intent.getAction());
		assertEquals(7070, started.requestCode);
	}
}
