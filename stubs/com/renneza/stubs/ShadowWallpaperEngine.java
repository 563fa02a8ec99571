package com.renneza.stubs;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the wallpaper host's part. On a phone the system attaches each engine that
 * onCreateEngine gives it and tells it whether it shows a preview; under Robolectric no host
 * attaches it, and Engine.isPreview() throws. attach keeps the flag the host would have given.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine
{
	private boolean preview = false;

	public static void attach( WallpaperService.Engine engine, boolean preview )
	{
		((ShadowWallpaperEngine)Shadow.extract( engine )).preview = preview;
	}

	@Implementation
	protected boolean isPreview()
	{
		return( preview );
	}
}
