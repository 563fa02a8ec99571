package com.renneza.tangram.master;

import com.renneza.tangram.free.R;

/**
 * Each label array is parallel to its values array: index i of one matches index i of the other.
 * Stored preferences hold labels, and findPosition turns a label back into its index.
 */
public class ConfigParameters {

	/** Configuration version number stored with the preferences */
	public static final int version = 1;

	/** Define shared preferences labels */
	public static final String VERSION = "Version";
	public static final String TRANS_TIME = "TransitionTime";
	public static final String PAUSE_TIME = "PauseTime";
	public static final String TRANS_TYPE = "TransitionType";
	public static final String SKIN_SEL = "SkinSelection";
	public static final String BG_SEL = "BackgroundSelection";
	public static final String BACKGROUND_FADE = "BackgroundFade";


	// -- transition time -------------------------------------------------------
	//
	public static String[] transitionTime = new String[] {
		"1 second",
		"2 seconds",
		"3 seconds"
	};
	/**
	 * Each value is 1000 times the seconds in the matching transitionTime label, e.g. "2 seconds"
	 * gives 2000.
	 */
	public static Integer[] transitionTimeValues = new Integer[] {
		new Integer(1000),
		new Integer(2000),
		new Integer(3000)
	};


	// -- pause time ------------------------------------------------------------
	//
	public static String[] pauseTime = new String[] {
		"1 second",
		"2 seconds",
		"3 seconds",
		"4 seconds",
		"5 seconds"
	};
	public static Integer[] pauseTimeValues = new Integer[] {
		new Integer(1000),
		new Integer(2000),
		new Integer(3000),
		new Integer(4000),
		new Integer(5000)
	};

	
	// -- transition type -------------------------------------------------------
	//
	public static String[] transitionTypes = new String[] {
		"Smooth",
		"Constant"
	};
	/**
	 * "Smooth" maps to BEZIER and "Constant" to LINEAR.
	 */
	public static Puzzle.eInterpolateMode[] transitionTypesValues = new Puzzle.eInterpolateMode[] {
		Puzzle.eInterpolateMode.BEZIER,
		Puzzle.eInterpolateMode.LINEAR
	};
	

	// -- material type ---------------------------------------------------------
	//
	public static int[] skinIcons = new int[] {
		R.drawable.kingwood,
		R.drawable.maple_quilt,
		R.drawable.mohogany_crotch,
		R.drawable.oak_white,
		R.drawable.pine,
		R.drawable.redwood
	};
	public static String[] skinNames = new String[] {
		"Kingwood",
		"Maple",
		"Mohagany",
		"Oak, White",
		"Pine",
		"Redwood"
	};
	/**
	 * These entries mirror the R.drawable names used in skinIcons, in the same order.
	 */
	public static String[] skinValues = new String[] {
		"kingwood",
		"maple_quilt",
		"mohogany_crotch",
		"oak_white",
		"pine",
		"redwood"
	};


	// -- backround value -------------------------------------------------------
	//
	public static int[] bgIcons = new int[] {
		R.drawable.brick,
		R.drawable.gravelcobble,
		R.drawable.studdedmetal
	};
	public static String[] bgNames = new String[] {
		"Brick",
		"Pebbles",
		"Studded Metal"
	};
	public static String[] bgValues = new String[] {
		"brick",
		"gravelCobble",
		"studdedmetal"
	};

	
	/**
	 * findPosition works in a similar fashion to ArrayAdapter's getPosition() method, 
	 * except a string array is used to store possible values instead of array data
	 * 
	 * @param source String array containing the values to test against
	 * @param target String value to match
	 * @return First occurrence of a match between the target and source.  If no value 
	 * is found -1 is returned
	 */
	public static int findPosition( String[] source, String target ) {
		// Every source entry must be non-null, since equals is called on it. A null target never
		// matches and returns -1.
		for ( int i=0;i<source.length;i++ ) {
			// If we find a match, return zero-based index of value 
			if ( source[i].equals(target)) return i;
		}
		return -1;
	}

	
	/**
	 * findPosition works in a similar fashion to ArrayAdapter's getPosition() method, 
	 * except a plain array is used to store possible values instead of array data
	 * 
	 * @param source Puzzle.eInterpolateMode[] array containing the values to test against
	 * @param target Puzzle.eInterpolateMode value to match
	 * @return First occurrence of a match between the target and source.  If no value 
	 * is found -1 is returned
	 */
	public static int findPosition( Puzzle.eInterpolateMode[] source, Puzzle.eInterpolateMode target ) {
		// Enum equals compares identity, so a null target returns -1.
		for ( int i=0;i<source.length;i++ ) {
			// If we find a match, return zero-based index of value 
			if ( source[i].equals(target)) return i;
		}
		return -1;
	}
}
