package com.renneza.tangram.master;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Window;

import com.renneza.tangram.free.R;

public class Main extends Activity {

	/** GLSurfaceView is an Android-specific view used to provide 
	 *  a render surface which displays OpenGL content.
	 */
	private GLSurfaceView glView = null;
		
	/** renderer is part of the GLSurfaceView but contains the bulk 
	 * of our application content 
	 */
	TangramRenderer renderer = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Disable the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				   	
	    // Create a new application renderer
	    renderer = new TangramRenderer();
	    
	    // Initialize the renderer with information from the skin library
	    renderer.init( this, R.xml.skins, R.xml.materials );
	  
	    // Create a new GLSurfaceView and provide a reference to the renderer
	    glView = new GLSurfaceView(this);
	    // true asks for an EGL config with a depth buffer. This must come before setRenderer, or
	    // GLSurfaceView throws IllegalStateException.
	    glView.setEGLConfigChooser(true);
	    glView.setRenderer(renderer);	    
	    
	    // Set the render mode to RENDERMODE_CONTINUOUSLY
	    glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		// Set the view as the primary content view for our activity
		setContentView(glView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the render thread and releases the GL context while the activity is hidden.
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}
	  
}
