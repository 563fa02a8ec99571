/*
 * Shows the launcher layout and lets the user open the system live wallpaper chooser from its
 * set-wallpaper button. The activity's own click handler acts only on the remove-icon button,
 * where it disables the named launcher component so the icon goes away while the app keeps
 * running.
 */
package com.renneza.tangram.master;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renneza.tangram.free.R;

/** LauncherActivity represents a Android activity that is used to initiate the Live Wallpaper
 * configuration function.
 *
 */
public class LauncherActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Request code passed to startActivityForResult with the chooser intent.
	 */
	private static final int REQUEST_CODE = 7070;
	
	private Button btnSetWallpaper = null;
	private Button btnRemoveIcon = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create this activity's primary view
		setContentView(R.layout.launcher);
		
		// Add onclick handler for live wallpaper selection
		btnSetWallpaper = (Button)findViewById(R.id.launcher_setwallpaper);
		btnSetWallpaper.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent();
		        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		        startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if ( v == btnRemoveIcon ) {
			 PackageManager mgr = getPackageManager();
			 // DONT_KILL_APP keeps the app's process running while the component state changes to
			 // disabled.
			 mgr.setComponentEnabledSetting(new ComponentName(
			         "com.renneza.tangram.full",
			         "com.renneza.tangram.master.LauncherActivity"),
			         PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
			         PackageManager.DONT_KILL_APP);
		}
	}
  
}
