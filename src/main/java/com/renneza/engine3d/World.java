package com.renneza.engine3d;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.opengl.GLU;
import android.util.Log;

import com.renneza.engine3d.entity.Entity;
import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.engine3d.model.Skin;
import com.renneza.glutil.Point2Di;
import com.renneza.glutil.Point3df;
import com.renneza.glutil.texture.TextureDB;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

/**
 * The world represents the current scene.
 * @brief World representing the current scene.
 *
 */
public class World 
{
	/**
	 * Defines what a world update listener class must implement.
	 * 
	 */
	public interface UpdateListener
	{
		/**
		 * Called once per world update tick.
		 * @param tick time in milliseconds since boot.
		 */
		void update( long tick );
	}
	
	private static World									instance = new World();
	private LinkedList<UpdateListener>						updateListeners = new LinkedList<UpdateListener>();
	private Map<String,ArrayList<Entity>>					layers = new HashMap<String,ArrayList<Entity>>();
	private ModelLibrary									modelLibrary = new ModelLibrary();
	private TextureDB										textures = new TextureDB();
	private SkinDB											skins = new SkinDB();
	private MaterialDB										materials = new MaterialDB();
	private Camera											camera = new Camera();
	private Light											light = new Light();
	private Point2Di									viewPortSize = new Point2Di();
	private float backgroundFade = 1.0f;	// Ratio of visual mix between background and clear color
	private Entity backgroundEntity = null; // Full screen entity for background
	
	/**
	 * Constructor - private because this is a singleton class.  Use World.getInstance() instead.
	 * 
	 */
	private World()
	{
	}
	
	/**
	 * Add something that wants to get update callbacks.
	 * 
	 * @param agent Agent that wants to be updated.
	 * 
	 */
	public void addUpdateListener( UpdateListener agent )
	{
		updateListeners.add(agent);
	}
	
	/**
	 * Remove an update listener agent that doesn't want updates.
	 * 
	 * @param agent AGent that no longer wants updates.
	 * 
	 */
	public void removeUpdateListener( UpdateListener agent )
	{
		updateListeners.remove(agent);
	}
	
	/**
	 * Gets the ModelLibrary that all entities must get models from.
	 * 
	 * @return ModelLibrary All models must come from the ModelLibrary.
	 * 
	 */
	public ModelLibrary getModelLibrary()
	{
		return modelLibrary;
	}
    
    /**
     * Get the textures database.
     * @return the texture database.
     */
    public TextureDB getTextureDB()
    {
    	return textures;
    }
    
    /**
     * Get the skin database.
     * @return the skin database.
     */
    public SkinDB getSkinDB()
    {
    	return skins;
    }
    
    /**
     * Get the material database.
     * @return the material database.
     */
    public MaterialDB getMaterialDB()
    {
    	return materials;
    }
    
    /**
     * Get the light used for the entire world.
     * @return Light used to light the entire world.
     */
    public Light getLight()
    {
    	return light;
    }
    
    /**
     * Get the size of the current view port.
     * @return current view port size.
     */
    public Point2Di getViewPortSize()
    {
        return viewPortSize;
    }

	/**
	 * Get the one instance of the world object.
	 * @return  World the one instance of the world object.
	 * 
	 */
	public static World getInstance()
	{
		return instance;
	}
	
	/**
	 * Load the textures, models, materials and skins used by the world.
	 * @param context Context for the application.
	 * @param skinsResource Resource containing information about which materials and textures to use while rendering
	 * @param materialResource Resource containing information about which materials to use while rendering
	 */
	public void init(Context context,int skinsResource,int materialResource)
	{
        textures.loadTextures(context.getAssets());
        modelLibrary.loadFromAssets(context.getAssets());
        XmlResourceParser	xpp=context.getResources().getXml(materialResource);		
		materials.load(xpp);
        xpp.close();
        
        xpp=context.getResources().getXml(skinsResource);        
        skins.load(xpp,textures,materials);
        xpp.close();
	}
	
	/**
	 * Cache the textures for speed.
	 * 
	 * @param gl GL context.
	 * 
	 */
	public void cacheTextures( GL10 gl )
	{
		textures.cacheTextures(gl);
	}
	
	// Set the current camera
	/**
	 * Set the camera for the world.
	 * 
	 * @param source Where the camera will be.
	 * @param target Direction of the camera.
	 * 
	 */
	public void setCamera( Point3df source, Point3df target )
	{
		camera.setCamera(source, target);
	}
	
	/**
	 * Set a pre-built camera.
	 * 
	 * @param source Camera to use as the world camera.
	 * 
	 */
	public void setCamera( Camera source )
	{
		camera=source;
	}
	
	/**
	 * Get the camera.
	 * 
	 * @return Camera Current world camera.
	 * 
	 */
	public Camera getCamera()
	{
		return camera;
	}
	
	/**
	 * Remove all entities from all layers.
	 */
	public void clearAllEntities()
	{
		layers.clear();
	}
	
	
	// Add an entity to the correct layer
	/**
	 * Add to a given layer an entity.
	 * 
	 * @param layer String name that allows a layer to be referenced by name.
	 * @param source Entity to add to the layer.
	 */
	public void addEntity( String layer, Entity source  )
	{
		ArrayList<Entity> entities=layers.get(layer);
		
		if( entities==null )
		{
			
			entities = new ArrayList<Entity>();
			
			entities.add(source);
			
			layers.put(layer, entities);
		}
		else
		{
			entities.add(source);
		}
	}
	
	/**
	 * 
	 * Remove all entities from a layer.
	 * 
	 * @param layer Layer to be depopulated.
	 * 
	 */
	public void removeLayer( String layer )
	{
		layers.remove(layer);
	}
	
	// Update the entities in the world
	/**
	 * Update all of the objects in the world.
	 * 
	 * @param tick Current time in the world when the update is occurring, used to have predictable results and to smoothen out their transitions that occur over time.
	 * 
	 */
	public void update( long tick )
	{	
		for( UpdateListener agent : updateListeners )
		{
			agent.update(tick);
		}
		
		if( backgroundEntity!=null )
			backgroundEntity.update(tick);
		
		Collection<ArrayList<Entity>> values=layers.values();
		for( ArrayList<Entity> entities : values )
		{
			for( Entity entity : entities )
				entity.update(tick);
		}
	}
	
	/**
	 * Load the current world state from a data save file.
	 * @param is Input stream to read from to retrieve the world definition.
	 * @throws Exception Any issues with the stream come out as exceptions.
	 */
	public void load( InputStream is ) throws Exception
	{
		DataInputStream dis = new DataInputStream(is);
        
		try
		{
	        int version=dis.readInt();

	        if( version<3 )
	        {
	        	throw new Exception("File loading error, v1 and v2 not supported.");
	        }
	        if( version==3 )
	        {
	        	loadv3(dis);
	        }
	        else
	        {
		        camera=new Camera();
		        camera.setCamera(new Point3df(dis.readFloat(),dis.readFloat(),dis.readFloat()), dis.readFloat(),dis.readFloat(),dis.readFloat());
		        layers.clear();
		        int layerCount=dis.readInt();
		        for( int j=0; j<layerCount; ++j )
		        {
		        	String layerName=dis.readUTF();
		        	ArrayList<Entity> entities = new ArrayList<Entity>();
		        	int entityCount=dis.readInt();
		        	for( int i=0; i<entityCount; ++i )
		        	{
		        		Entity entity = new Entity();
		        		Point3df center=entity.getCenter();
		        		center.set(dis.readFloat(), dis.readFloat(), dis.readFloat());
		        		
		        		Point3df eulerRotation=entity.getEulerRotation();
		        		eulerRotation.set(dis.readFloat(), dis.readFloat(), dis.readFloat());
		        		
		        		String modelName=dis.readUTF();
		        		entity.setModel(modelLibrary.findModel(modelName));
		        		
		        		String intelligence=dis.readUTF();
		        		entity.setIntelligence(Class.forName(intelligence, false, Intelligence.class.getClassLoader()).asSubclass(Intelligence.class).newInstance());
		        		
		        		String skinModelName=dis.readUTF();
		        		String skinName=dis.readUTF();
		        		entity.setSkin(skins.findSkin(skinModelName, skinName));

		        		Skin skin=entity.getSkin();
	        			for( Skin.SurfaceLevel surface : skin.getSkins() )
	        			{
	        				for( Skin.TextureLevel texture : surface.textures )
	        				{
	        					texture.enabled=dis.readBoolean();
		        			}
	        			}
		        		
		        		
		        		entities.add(entity);
		        	}
		        	
		        	layers.put(layerName,entities);
		        }
	        }
			        
		}
		catch( Exception e )
		{
			Log.e("World.load","Error loading file.",e);
			throw e;
		}
	}
	/**
	 * Actual v3 loading data code.
	 * @param dis Input stream to read from to retrieve the world definition.
	 * @throws Exception FUnction throws exceptions.
	 */
	public void loadv3( DataInputStream dis ) throws Exception
	{
		try
		{
	        camera=new Camera();
	        camera.setCamera(new Point3df(dis.readFloat(),dis.readFloat(),dis.readFloat()), dis.readFloat(),dis.readFloat(),dis.readFloat());
	        layers.clear();
	        int layerCount=dis.readInt();
	        for( int j=0; j<layerCount; ++j )
	        {
	        	String layerName=dis.readUTF();
	        	ArrayList<Entity> entities = new ArrayList<Entity>();
	        	int entityCount=dis.readInt();
	        	for( int i=0; i<entityCount; ++i )
	        	{
	        		Entity entity = new Entity();
	        		Point3df center=entity.getCenter();
	        		center.set(dis.readFloat(), dis.readFloat(), dis.readFloat());
	        		
	        		Point3df rotationRay=new Point3df();
	        		rotationRay.set(dis.readFloat(), dis.readFloat(), dis.readFloat());
	        		
	        		float rotation=dis.readFloat();
	        		entity.getEulerRotation().set(0.0f,0.0f,rotation);
	        		
	        		String modelName=dis.readUTF();
	        		entity.setModel(modelLibrary.findModel(modelName));
	        		
	        		String intelligence=dis.readUTF();
	        		entity.setIntelligence(Class.forName(intelligence, false, Intelligence.class.getClassLoader()).asSubclass(Intelligence.class).newInstance());
	        		
	        		String skinModelName=dis.readUTF();
	        		String skinName=dis.readUTF();
	        		entity.setSkin(skins.findSkin(skinModelName, skinName));

	        		Skin skin=entity.getSkin();
	        		
	        		ArrayList<Skin.SurfaceLevel> surfaceLevels=skin.getSkins();      		
        			
        			for( Skin.SurfaceLevel surface : surfaceLevels )
        			{
        				for( Skin.TextureLevel texture : surface.textures  )
        				{
        					texture.enabled=dis.readBoolean();
        				}
        			}
	        		
	        		
	        		entities.add(entity);
	        	}
	        	
	        	layers.put(layerName,entities);
	        }
		} 
		catch( Exception e )
		{
			Log.e("World.load","Error loading file.",e);
			throw e;
		}
	}
	
	/**
	 * Remove from the world any entities whose skins are not allowed by the license manager, and any layers
	 * left empty by that.
	 * 
	 * @param licenseManager Manager which knows what is allowed.
	 * 
	 */
	public void clearUnlicensed( LicenseManager licenseManager )
	{
		TreeSet<String> removedLayers=new TreeSet<String>();

		Set<String> keys= layers.keySet();
		
		for( String layer : keys )
		{
			ArrayList<Entity>	entities = layers.get(layer);

			for(int i=entities.size()-1;i>=0;--i) {
				Entity entity=entities.get(i);
				
				Skin skin=entity.getSkin();

				if( !licenseManager.isAllowed("Skin", skin.getModelName()+"/"+skin.getName()) )
				{
					entities.remove(i);
				}
			}

			if( entities.size()==0 )
				removedLayers.add(layer);
		}
		
		for( String layer : removedLayers )
		{
			layers.remove(layer);
		}
	}
	
	/**
	 * Store the current world state to a file for later loading, or for other users.
	 * @param os Output stream to write the world to.
	 * @throws IOException A failed write, or an entity without a model or intelligence, comes out as an exception.
	 */
	public void store( OutputStream os ) throws IOException
	{
		DataOutputStream dos=new DataOutputStream( os );
		
		try
		{
			dos.writeInt(4); // version
			Point3df origin=camera.getOrbitOrigin();
			dos.writeFloat(origin.x);
			dos.writeFloat(origin.y);
			dos.writeFloat(origin.z);
			dos.writeFloat(camera.getOrbitRadius());
			dos.writeFloat(camera.getTheta());
			dos.writeFloat(camera.getPhi());
			dos.writeInt(layers.size());
			
			for( String layer : layers.keySet() )
			{
				dos.writeUTF(layer);

				ArrayList<Entity> entities=layers.get(layer);

				dos.writeInt(entities.size());

				for( Entity entity : entities )
				{
					Point3df center=entity.getCenter();

					dos.writeFloat(center.x);
					dos.writeFloat(center.y);
					dos.writeFloat(center.z);

					Point3df eulerRotation=entity.getEulerRotation();

					dos.writeFloat(eulerRotation.x);
					dos.writeFloat(eulerRotation.y);
					dos.writeFloat(eulerRotation.z);
					
					dos.writeUTF(entity.getModel().getName());
					dos.writeUTF(entity.getIntelligence().getClass().getName());
					
					Skin skin = entity.getSkin();
					dos.writeUTF(skin.getModelName());
					dos.writeUTF(skin.getName());
					for( Skin.SurfaceLevel surface : skin.getSkins() )
					{
						for( Skin.TextureLevel texture : surface.textures )
						{
							dos.writeBoolean(texture.enabled);
						}
					}	
				}								
			}
			dos.flush();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	// Draw the current view of the world to the current GL context
	/**
	 * Draw the world.
	 * @param gl GL context to render into.
	 */
	public void render( GL10 gl )
	{
		int clearBits=GL10.GL_DEPTH_BUFFER_BIT;
		if( backgroundEntity!=null )
		{
			gl.glDisable(GL10.GL_DEPTH_TEST);
			
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			if( viewPortSize.x>viewPortSize.y )
			{
				GLU.gluOrtho2D(gl, 0.0f, 800.0f, 0.0f, 480.0f);
			}
			else
			{
				GLU.gluOrtho2D(gl, 0.0f, 480.0f, 0.0f, 800.0f);	
			}
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			if( backgroundFade==0.0f )
			{
				clearBits|=GL10.GL_COLOR_BUFFER_BIT;
			}
			else if( backgroundFade==1.0f )
			{
				backgroundEntity.render(gl);
			}
			else
			{
				gl.glClearColor(backgroundFade, backgroundFade, backgroundFade, 1.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_DST_COLOR,GL10.GL_ZERO);
				backgroundEntity.render(gl);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			}

			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
		else
		{
			clearBits|=GL10.GL_COLOR_BUFFER_BIT;
		}
		
		gl.glClear(clearBits);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light.getAmbient(), 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light.getDiffuse(), 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light.getSpecular(), 0);
		float [] position = new float[4];
		light.getLocation().get(position);
		position[3]=0.0f;
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, position, 0);
		
		camera.setGLCamera(gl);
		
		Collection<ArrayList<Entity>> values=layers.values();
		for( ArrayList<Entity> entities : values )
		{
			for( Entity entity : entities )
			{
				entity.render(gl);
			}
		}
	}

	public float getBackgroundFade()
	{
		return backgroundFade;
	}

	public void setBackgroundFade( float source )
	{
		backgroundFade=source;
	}
	
	public void setBackground( Entity entity )
	{
		backgroundEntity=entity;
	}
	
	public Entity getBackground()
	{
		return backgroundEntity;
	}
}
