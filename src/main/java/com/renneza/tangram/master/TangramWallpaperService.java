/*
 * Live wallpaper service that builds a new TangramRenderer for each engine it creates, initialised
 * with the skins and materials XML resources. It wraps the renderer in a GLEngine that renders
 * continuously. The engine passes the preview state to the renderer before the surface is set up
 * and releases the renderer when it is destroyed.
 */
package com.renneza.tangram.master;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.renneza.glutil.GLWallpaperService;

public class TangramWallpaperService
extends GLWallpaperService
{

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Each engine gets its own renderer, and so its own Puzzle.
        return new TangramEngine(this, createRenderer(this));
    }

    public TangramRenderer createRenderer(Context context) {
        TangramRenderer renderer = new TangramRenderer();
        renderer.init(context, R.xml.skins, R.xml.materials);
        return renderer;
    }
    class TangramEngine
    extends GLEngine
    {
    	TangramRenderer renderer=null;
    	
        public TangramEngine(Context context, TangramRenderer pRenderer)
        {
        	super();
        	renderer=pRenderer;
            setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder)
        {
        	// The preview flag is set before super, so it is in place when the base class handles
        	// the new surface.
        	renderer.setIsPreview(isPreview());
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // release removes the world update listener. Nulling the field makes a repeated
            // onDestroy skip the release.
            if(renderer!=null)renderer.release();
            renderer=null;
        }
    
    }
}
