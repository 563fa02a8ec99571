package com.renneza.stubs;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Stand-in that makes Robolectric's AssetManager.list answer as a phone does. Robolectric lists
 * every file below a folder with its sub-path ("Foo/Idle/a.obj"); a phone lists the folder's own
 * entries ("Foo"). This keeps each entry's first path segment once.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowPhoneAssetManager extends ShadowArscAssetManager14
{
	@Implementation
	protected static String[] nativeList( long ptr, String path ) throws IOException
	{
		String[] entries = ShadowArscAssetManager14.nativeList( ptr, path );
		if( entries == null )
			return( null );
		LinkedHashSet<String> own = new LinkedHashSet<String>();
		for( String entry : entries )
		{
			int slash = entry.indexOf( '/' );
			own.add( slash < 0 ? entry : entry.substring( 0, slash ));
		}
		return( own.toArray( new String[0] ));
	}
}
