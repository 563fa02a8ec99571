package com.renneza.tangram.master;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.renneza.tangram.free.R;

import java.util.ArrayList;
import java.util.HashMap;

/** ConfigActivity represents an activty that allows the user to adjust a variety of
 * user options, such as transition time between puzzle solves, piece skin/board texture.
 * Most changes will take effect immediately if the Live Wallpaper is currently active
 *
 */
public class ConfigActivity 
extends Activity 
implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener
{
	// User transition timing controls
	private Spinner spnTransTime = null;
	private ArrayAdapter<String> transTimeAdapter = null;
	
	// User pause timing controls
	private Spinner spnPauseTime = null;
	private ArrayAdapter<String> pauseTimeAdapter = null;
	
	// Piece Skins
	private Spinner spnPieceTexture = null;

	// Background Selection
	private Spinner spnBackground = null;
	private Spinner spnBackgroundFade = null;
	private SeekBar seekBackgroundFade = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retrieve app preferences
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE); 

		// Create this activity's primary view
		setContentView(R.layout.config);
		
		// Initialize spinner containing transition time durations
		spnTransTime = (Spinner)findViewById(R.id.spnTransitionTime);
		transTimeAdapter = new ArrayAdapter<String>( this, 
				android.R.layout.simple_spinner_item, 
				ConfigParameters.transitionTime );
		transTimeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnTransTime.setAdapter(transTimeAdapter);
		
		// Retrieve user's transition duration preference
		String transTimeSel = prefs.getString( 
				ConfigParameters.TRANS_TIME, 
				ConfigParameters.transitionTime[0] );
		// The preference stores the display label itself, so renaming an entry in transitionTime
		// stops existing stored values from matching.
		spnTransTime.setSelection( transTimeAdapter.getPosition(transTimeSel) );
		spnTransTime.setOnItemSelectedListener(this);
		
		// Initialize spinner containing duration of pause between solves
		spnPauseTime = (Spinner)findViewById(R.id.spnDisplayTime);
		pauseTimeAdapter = new ArrayAdapter<String>( this, 
				android.R.layout.simple_spinner_item, 
				ConfigParameters.pauseTime );
		pauseTimeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnPauseTime.setAdapter(pauseTimeAdapter);
		
		// Retrieve pause duration selection
		String pauseTimeSel = prefs.getString( 
				ConfigParameters.PAUSE_TIME, 
				ConfigParameters.pauseTime[1] );
		spnPauseTime.setSelection( pauseTimeAdapter.getPosition(pauseTimeSel) );
		spnPauseTime.setOnItemSelectedListener(this);

		
		// Initialize spinner containing list of piece skins
		spnPieceTexture = (Spinner)findViewById(R.id.spnPieceSkin);
		
		// Retrieve currently selected skin
		String skinSel = prefs.getString( 
				ConfigParameters.SKIN_SEL, 
				ConfigParameters.skinNames[0] );
		// Stays 0 if the stored name matches no entry, so unknown values fall back to the first
		// skin.
		int skinSelPos = 0;
		
		// Generate skin adapter
		ArrayList<HashMap<String,Object>> piecesList = new ArrayList<HashMap<String,Object>>();
		for ( int i=0;i<ConfigParameters.skinNames.length;i++ ) {
			HashMap<String,Object> itemData = new HashMap<String,Object>();
			// These keys must match the from[] keys given to SimpleAdapter. skinIcons and
			// skinNames must have the same length and order, because position i is what
			// onItemSelected receives.
			itemData.put( "iconlist_icon", ConfigParameters.skinIcons[i] );
			itemData.put( "iconlist_text", ConfigParameters.skinNames[i] );
			piecesList.add( itemData );
			
			// Check if current list value is previously selected value
			if ( skinSel.equals( ConfigParameters.skinNames[i] ) ) {
				skinSelPos = i;
			}
		}
		SimpleAdapter pieceAdapter = new SimpleAdapter(
				this,
				piecesList,
				R.layout.iconlist,
				new String[] { "iconlist_icon", "iconlist_text" },
				new int[] { R.id.iconlist_icon, R.id.iconlist_text }
		);
		spnPieceTexture.setAdapter(pieceAdapter);
		spnPieceTexture.setSelection(skinSelPos);
		spnPieceTexture.setOnItemSelectedListener(this);
		
		// Initialize background selection spinner
		spnBackground = (Spinner)findViewById(R.id.spnBackground);
		
		// Default selection is first background
		String bgSel = prefs.getString( 
				ConfigParameters.BG_SEL, 
				ConfigParameters.bgNames[0] );
		
		// Generate background adapter
		int bgSelPos = 0;
		ArrayList<HashMap<String,Object>> bgList = new ArrayList<HashMap<String,Object>>();
		for ( int i=0;i<ConfigParameters.bgNames.length;i++ ) {
			HashMap<String,Object> itemData = new HashMap<String,Object>();
			// bgIcons and bgNames must stay parallel, for the same reason as the skin list.
			itemData.put( "iconlist_icon", ConfigParameters.bgIcons[i] );
			itemData.put( "iconlist_text", ConfigParameters.bgNames[i] );
			bgList.add( itemData );
			
			if ( bgSel.equals( ConfigParameters.bgNames[i] ) ) {
				bgSelPos = i;
			}
		}
		SimpleAdapter bgAdapter = new SimpleAdapter(
				this,
				bgList,
				R.layout.iconlist,
				new String[] { "iconlist_icon", "iconlist_text" },
				new int[] { R.id.iconlist_icon, R.id.iconlist_text }
		);
		spnBackground.setAdapter(bgAdapter);
		spnBackground.setSelection(bgSelPos);
		spnBackground.setOnItemSelectedListener(this);

		// Initialize the background fading 
		seekBackgroundFade = (SeekBar)findViewById(R.id.seekBackgroundFade);
		// The range 0..100 matches the stored percentage, which defaults to "75".
		seekBackgroundFade.setMax(100);
		// parseInt throws NumberFormatException if the stored value is not an integer string.
		// onProgressChanged writes it with String.valueOf to keep it parseable.
		seekBackgroundFade.setProgress(
				Integer.parseInt( 
						prefs.getString( 
								ConfigParameters.BACKGROUND_FADE, "75" ) ) );
		// The listener is attached after setProgress, so loading the stored value does not write
		// it straight back.
		seekBackgroundFade.setOnSeekBarChangeListener(this);
		
	}

	/**
	 * pos indexes the same array each adapter was built from, so a spinner's entries and its
	 * ConfigParameters array must stay in the same order.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long id) {
		
		// Retrieve app user preferences
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		
		// Update shared preferences file with selected value
		editor.putInt( ConfigParameters.VERSION, ConfigParameters.version );
		// The version is stamped and committed before the selected value, on every selection.
		editor.commit();
		
		// Spinners are told apart by reference, against the fields assigned in onCreate.
		if ( arg0 == spnTransTime ) {
			editor.putString( 
					ConfigParameters.TRANS_TIME, 
					ConfigParameters.transitionTime[pos] );
			editor.commit();
		} else if ( arg0 == spnPauseTime ) {
			editor.putString( 
					ConfigParameters.PAUSE_TIME, 
					ConfigParameters.pauseTime[pos] );
			editor.commit();
		} else if ( arg0 == spnPieceTexture ) {
			editor.putString( 
					ConfigParameters.SKIN_SEL, 
					ConfigParameters.skinNames[pos]);
			editor.commit();
		} else if ( arg0 == spnBackground ) {
			editor.putString( 
					ConfigParameters.BG_SEL, 
					ConfigParameters.bgNames[pos] );
			editor.commit();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Retrieve app user preferences
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		
		// Update prefs with new value
		editor.putInt( ConfigParameters.VERSION, ConfigParameters.version );
		editor.commit();

		// Stored as a string to match the getString read in onCreate. Writing it with putInt would
		// make that getString throw ClassCastException.
		editor.putString( ConfigParameters.BACKGROUND_FADE, String.valueOf(progress) );
		editor.commit();
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
