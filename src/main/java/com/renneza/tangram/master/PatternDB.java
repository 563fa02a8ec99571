package com.renneza.tangram.master;

import com.renneza.glutil.Point3df;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each pattern maps a piece name to that piece's target location and rotation.
 */
public class PatternDB {

	private ArrayList<HashMap<String,PositionData>> positions = new ArrayList<HashMap<String,PositionData>>();
	
	public void clear() {
		this.positions.clear();
	}
	
	/**
	 * 
	 * @param id of the target position
	 * @return Hashmap containing position data for all puzzle pieces of the pattern at the given index
	 */
	public HashMap<String,PositionData> getPattern( int id ) {
		// Throws IndexOutOfBoundsException unless 0 <= id < count().
		return this.positions.get(id);
	}

	public int count() {
		return this.positions.size();
	}
	
	public void load( InputStream is ) throws NumberFormatException, IOException {
		// Ensure this is a clean load
		this.positions.clear();
		
		// Prepare input stream
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		// First line holds a number that is parsed but not used
		Integer.valueOf(br.readLine());

		// After the header, each record is one line the loop consumes, then exactly seven
		// "name|location|rotation" lines.
		String line = br.readLine();
		while ( line != null ) {
			HashMap<String,PositionData> pieces = new HashMap<String,PositionData>();
			
			// For each of the target puzzle pieces
			for ( int i=0;i<7;i++ ) {
				// A record with fewer than seven piece lines makes readLine return null, which
				// throws NullPointerException here.
				String[] pieceData = br.readLine().split("\\|");
				PositionData positionData = new PositionData();
				positionData.location = Point3df.valueOf(pieceData[1]);
				positionData.rotation = Point3df.valueOf(pieceData[2]);
				// Names are trimmed. A repeated name within one record replaces the earlier entry.
				pieces.put( pieceData[0].trim(), positionData);
			}
			this.positions.add(pieces);
			line = br.readLine();
		}
	}
	
	public class PositionData {
		public Point3df location = new Point3df();
		public Point3df rotation = new Point3df();
	}

}
