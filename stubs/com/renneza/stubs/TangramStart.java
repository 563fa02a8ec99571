package com.renneza.stubs;

import android.os.SystemClock;

import com.renneza.engine3d.entity.Entity;
import com.renneza.tangram.master.LauncherActivity;
import com.renneza.tangram.master.Main;
import com.renneza.tangram.master.Puzzle;
import com.renneza.tangram.master.TangramRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: runs the app under Robolectric as a phone's launcher and display would. It starts
 * LauncherActivity, then Main, and plays the GL surface's part for Main's renderer through the
 * recording GL: a frame every 20 ms of Robolectric's clock, for the seconds given as
 * -Dseconds (10 when none is). Once a second it prints the clock, each piece's pose, the
 * background's skin and how many triangles that frame drew.
 */
@RunWith(RobolectricTestRunner.class)
public class TangramStart
{
	@Test
	public void start()
	{
		int seconds = Integer.parseInt( System.getProperty( "seconds", "10" ));
		Robolectric.buildActivity( LauncherActivity.class ).setup();
		Main main = Robolectric.buildActivity( Main.class ).setup().get();
		TangramRenderer renderer = ReflectionHelpers.getField( main, "renderer" );
		Puzzle puzzle = ReflectionHelpers.getField( renderer, "puzzle" );

		RecordingGL recorder = new RecordingGL();
		renderer.onSurfaceCreated( recorder.gl, null );
		renderer.onSurfaceChanged( recorder.gl, 480, 800 );
		for( int frame = 0; frame <= seconds * 50; frame++ )
		{
			recorder.calls.clear();
			renderer.onDrawFrame( recorder.gl );
			if( frame % 50 == 0 )
			{
				int triangles = 0;
				for( RecordingGL.Call call : recorder.named( "glDrawElements" ))
					triangles += (Integer)call.args[1] / 3;
				System.out.println( String.format( "%d ms: background %s, %d triangles",
						SystemClock.uptimeMillis(), renderer.getWorld().getBackground().getSkin().getName(), triangles ));
				for( Entity piece : puzzle.getEntities() )
					System.out.println( String.format( "    %-15s centre %s rotation %.1f", piece.getModel().getName(),
							piece.getCenter(), piece.getEulerRotation().z ));
			}
			ShadowSystemClock.advanceBy( Duration.ofMillis( 20 ));
		}
	}
}
