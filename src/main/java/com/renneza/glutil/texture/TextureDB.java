/*
 * Keeps a registry, keyed by name, of atlas images and of the texture rectangles inside them.
 * loadTextures decodes each image under the Textures asset folder and registers it as a
 * whole-image texture; loadAtlasFile adds rectangles read from a version 2 text file under keys of
 * the form imagePath/id, and those entries have no GlTextureData attached. cacheTextures must run
 * afterwards, with a GL context current, to upload the loaded bitmaps, and find looks entries up
 * by key. Read and parse failures are printed and swallowed, so a bad input keeps whatever was
 * added before the failure.
 */
package com.renneza.glutil.texture;

import android.content.res.AssetManager;

import com.renneza.glutil.Point2Di;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

public class TextureDB
{
	/**
	 * Decoded images keyed by their file name inside the Textures folder.
	 */
	public Map<String, GlTextureData>			glTextures					= new HashMap<String, GlTextureData>();
	/**
	 * Texture rectangles by key; one Texture object may sit under several keys.
	 */
	public Map<String, Texture>					textures					= new HashMap<String, Texture>();
	
	public TextureDB()
	{
	}
	
	public void loadTextures( AssetManager assets )
		{
		try
		{
			// A listing or open failure jumps to the catch below and ends the whole loop, keeping
			// the entries already added.
			String[] texNames = assets.list( "Textures" );
			
			//	Loads all the texture image files
			for( String texName : texNames )
			{
				InputStream is = assets.open( "Textures" + File.separator + texName );
				GlTextureData glTextureData = new GlTextureData();
				try
				{
					glTextureData.loadFromInputStream( is );
				}
				finally
				{
					// Closed in finally so the stream is released even when decoding throws.
					is.close();
				}
				
				this.glTextures.put( texName, glTextureData );
				
				Texture texture = new Texture();
				// The whole image from (0, 0); setTextureData copies texDim's values, so a later
				// change to texDim does not resize this texture.
				texture.setTextureData( glTextureData, new Point2Di(), glTextureData.texDim );
				// Registered both as index 0 and under the plain file name, e.g. wall.png/0 and
				// wall.png.
				this.textures.put( texName + "/0", texture );
				this.textures.put( texName, texture );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public void cacheTextures( GL10 gl )
	{
		Collection<GlTextureData> glTextureData = this.glTextures.values();
		
		for( GlTextureData texData : glTextureData )
		{
			// cacheTexture deletes any texture name an entry already holds before generating a new
			// one, so calling this again replaces textures rather than adding more.
			texData.cacheTexture( gl );
		}
	}	
	
	/**
	 * Recycles every bitmap and deletes its GL texture, but leaves all entries in both maps.
	 */
	private void clear( GL10 gl )
	{
		Collection<GlTextureData> glTextureData = this.glTextures.values();

		for( GlTextureData glData : glTextureData )
		{
			glData.clear( gl );
		}
	}
	
	public Texture find( String textureName )
	{
		// Returns null for an unknown key.
		return( this.textures.get( textureName ));
	}

	//////////////////////////////////////////////////////////

	private static final int				SPRITE_ID				= 1;
	/**
	 * Indices into a pipe-split atlas line; field 0 is never read.
	 */
	private static final int				LOWER_LEFT				= 2;
	private static final int				DIMS					= 3;
	private static final int				ROTATE					= 4;
	
	/**
	 * Matches an opening parenthesis followed by two comma-separated non-negative integers, e.g.
	 * "(12,40" inside "(12,40)"; a space after the comma or a minus sign prevents a match.
	 */
	private static Pattern					COORD_PATTERN			= Pattern.compile( "\\(([0-9]+),([0-9]+)" );

	public void loadAtlasFile( InputStream is )
	{
		try
		{
			BufferedReader br = new BufferedReader( new InputStreamReader( is ));

			// The first line must be the integer version; a missing or non-numeric line throws and
			// is caught below, and versions other than 1 and 2 do nothing.
			int version = Integer.valueOf( br.readLine() );
			if( version == 1 )
			{
				throw( new RuntimeException( "Not supporting v1 of the atlas files." ));
			}
			else if( version == 2 )
			{
				loadAtlasFileV2( br );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( System.out );
		}
	}

	private void loadAtlasFileV2( BufferedReader br )
	{
		try
		{
			//	Find the first line that doesn't start with "#"
			for( ;; )
			{
				// Marking before each read lets reset return to the start of the first non-comment
				// line, which must fit within the 1024-character read-ahead limit; a stream that
				// ends inside the comment header reads null, throws and is caught below.
				br.mark( 1024 );
				String line = br.readLine();
				if( !line.startsWith( "#" ))
					break;
			}
			//	Rewind
			br.reset();

			// The first line after the header is the image path, used as the prefix of every key.
			String imagePath = br.readLine();

			for( ;; )
			{
				// A fresh Texture for each record; its glTextureData is not set here, so it stays
				// null.
				Texture texture = new Texture();

				String line = br.readLine();
				if( line == null )
					break;

				// Each record needs at least five pipe-separated fields: an unread field, id,
				// lower-left, size and rotation, e.g. "x|7|(0,64)|(32,32)|true" gives key
				// imagePath/7; a shorter line or a non-numeric id throws and stops loading at that
				// line.
				String[] tokens = line.split( "\\|" );
				String texName = tokens[SPRITE_ID];

				texture.id = Integer.valueOf( texName );
				parseCoordinate( tokens[LOWER_LEFT], texture.lowerLeft );
				parseCoordinate( tokens[DIMS], texture.dimension );
				texture.rotateClockwise = false;
				// Only "true", in any letter case, sets rotation; any other text leaves it false.
				if( tokens[ROTATE].equalsIgnoreCase( "true" ))
				{
					texture.rotateClockwise = true;
				}

				//	Create an entry so that we have a mapping from 
				//	imagePath/TexIndex to the texture
				this.textures.put( imagePath + "/" + texture.id, texture );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( System.out );
		}
	}

	private void parseCoordinate( String source, Point2Di target )
	{
		Matcher matcher = COORD_PATTERN.matcher( source );
		// When the pattern is not found, the target keeps its previous values, which are (0, 0)
		// for a new Texture.
		if( matcher.find() )
		{
			target.x = Integer.valueOf( matcher.group( 1 ));
			target.y = Integer.valueOf( matcher.group( 2 ));
		}
	}

}
