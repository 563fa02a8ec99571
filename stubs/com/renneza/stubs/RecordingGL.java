/*
 * Unlike a real GL, calls draw nothing and queries write nothing: glGetFloatv and similar leave
 * the caller's array as it was, and every int result is 0 and every boolean false.
 */
package com.renneza.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GPU: a GL10/GL11 that draws nothing. It keeps each call's name and arguments
 * in order, hands out fresh names from glGenTextures and glGenBuffers, and otherwise answers
 * zero, false or null.
 */
public class RecordingGL implements InvocationHandler
{
	public static class Call
	{
		public final String name;
		public final Object[] args;

		Call( String name, Object[] args )
		{
			this.name = name;
			this.args = args;
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public final GL10 gl = (GL10)Proxy.newProxyInstance( GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class }, this );
	private int nextName = 1;

	@Override
	public Object invoke( Object proxy, Method method, Object[] args )
	{
		if( method.getDeclaringClass() == Object.class )
			return( method.getName().equals( "equals" ) ? (Object)( proxy == args[0] )
					: method.getName().equals( "hashCode" ) ? (Object)System.identityHashCode( proxy ) : "RecordingGL" );
		Object[] copy = ( args == null ) ? new Object[0] : args.clone();
		calls.add( new Call( method.getName(), copy ));
		if( method.getName().equals( "glGenTextures" ) || method.getName().equals( "glGenBuffers" ))
		{
			int count = (Integer)copy[0];
			for( int i = 0; i < count; i++ )
			{
				if( copy[1] instanceof IntBuffer )
					((IntBuffer)copy[1]).put( ((IntBuffer)copy[1]).position() + i, nextName++ );
				else
					((int[])copy[1])[(Integer)copy[2] + i] = nextName++;
			}
		}
		Class<?> type = method.getReturnType();
		if( type == boolean.class )
			return( false );
		if( type == int.class )
			return( 0 );
		return( null );
	}

	public List<Call> named( String name )
	{
		List<Call> found = new ArrayList<Call>();
		for( Call call : calls )
			if( call.name.equals( name ))
				found.add( call );
		return( found );
	}
}
