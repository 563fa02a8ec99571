/*
 * Checks that ConfigActivity shows the choices saved in the "prefs" SharedPreferences, writes each
 * change back, and falls back to the first entry for any saved name it does not list.
 */
package com.renneza.tangram.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.renneza.tangram.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
	private final SharedPreferences prefs =
			RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);

	private static String shownName(ConfigActivity activity, int spinner) {
		Spinner view = activity.findViewById(spinner);
		// The shown name is read from the iconlist_text view of the selected row.
		return ((TextView) view.getSelectedView().findViewById(R.id.iconlist_text)).getText().toString();
	}

	@Test
	public void showsTheSavedChoicesAndSavesEachChange() {
		prefs.edit().putString("TransitionTime", "3 seconds").putString("PauseTime", "4 seconds")
				.putString("SkinSelection", "Pine").putString("BackgroundSelection", "Studded Metal")
				.putString("BackgroundFade", "30").commit();

		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// Idling the main looper lets the work posted during set-up run before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		// "3 seconds" sits at position 2 and "4 seconds" at position 3 of their spinners; "1
		// second", saved below, is position 0.
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spnTransitionTime)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.spnDisplayTime)).getSelectedItemPosition());
		assertEquals("Pine", shownName(activity, R.id.spnPieceSkin));
		assertEquals("Studded Metal", shownName(activity, R.id.spnBackground));
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekBackgroundFade)).getProgress());

		((Spinner) activity.findViewById(R.id.spnTransitionTime)).setSelection(0);
		((Spinner) activity.findViewById(R.id.spnPieceSkin)).setSelection(1);
		((Spinner) activity.findViewById(R.id.spnBackground)).setSelection(1);
		((SeekBar) activity.findViewById(R.id.seekBackgroundFade)).setProgress(55);
		// Spinner selections are reported through the main looper, so the listeners that save run
		// only once it is idled.
		shadowOf(Looper.getMainLooper()).idle();

		// Saving also writes ConfigParameters.version under "Version". PauseTime was not touched
		// and keeps "4 seconds".
		assertEquals(ConfigParameters.version, prefs.getInt("Version", 0));
		assertEquals("1 second", prefs.getString("TransitionTime", null));
		assertEquals("4 seconds", prefs.getString("PauseTime", null));
		// Position 1 is Maple in the skin list and Pebbles in the background list. The fade is
		// stored as the string "55".
		assertEquals("Maple", prefs.getString("SkinSelection", null));
		assertEquals("Pebbles", prefs.getString("BackgroundSelection", null));
		assertEquals("55", prefs.getString("BackgroundFade", null));
	}

	@Test
	public void storedNamesThatMatchNoEntryFallBackToTheFirst() {
		prefs.edit().putString("SkinSelection", "Teak").putString("BackgroundSelection", "Grass").commit();

		ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Teak and Grass are not entries, so the first of each list, Kingwood and Brick, is shown.
		assertEquals("Kingwood", shownName(activity, R.id.spnPieceSkin));
		assertEquals("Brick", shownName(activity, R.id.spnBackground));
	}
}
