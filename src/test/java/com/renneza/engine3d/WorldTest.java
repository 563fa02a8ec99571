/*
 * Checks the World singleton in four ways. Initialising the Tangram renderer should fill its model
 * library and its skin and material databases. Store and load should round-trip its camera and
 * entities. Version 3 files load, version 2 files are refused, and a bad intelligence class is
 * rejected. A licence blacklist should strip entities. The describe helper turns a stored stream
 * into text, so whole worlds can be compared as strings.
 */
package com.renneza.engine3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.XmlResourceParser;

import com.renneza.engine3d.entity.Entity;
import com.renneza.engine3d.entity.ai.Intelligence;
import com.renneza.engine3d.entity.ai.RandomAI;
import com.renneza.engine3d.model.Model;
import com.renneza.engine3d.model.Skin;
import com.renneza.glutil.texture.Texture;
import com.renneza.stubs.RecordingGL;
import com.renneza.tangram.master.ConfigParameters;
import com.renneza.tangram.master.TangramRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	private final World world = World.getInstance();

	/** What World.store wrote: each layer's entities with pose, model, intelligence and skin. */
	private static String describe(byte[] stored) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(stored));
		// Layout read here: an int version, six camera floats, an int layer count, then for each
		// layer its UTF name and an int entity count. Each entity is six pose floats, the model
		// name, the intelligence class name, the skin's model and name, and a boolean.
		StringBuilder text = new StringBuilder("v" + in.readInt() + " camera");
		for (int i = 0; i < 6; i++)
			text.append(' ').append(in.readFloat());
		for (int layers = in.readInt(); layers > 0; layers--) {
			text.append("\n").append(in.readUTF()).append(':');
			for (int entities = in.readInt(); entities > 0; entities--) {
				text.append("\n ");
				for (int i = 0; i < 6; i++)
					text.append(in.readFloat()).append(' ');
				text.append(in.readUTF()).append(' ').append(in.readUTF()).append(' ');
				text.append(in.readUTF()).append('/').append(in.readUTF()).append(' ').append(in.readBoolean());
			}
		}
		// read returning -1 proves nothing follows the last entity, so any extra stored bytes fail
		// the test.
		assertEquals(-1, in.read());
		return text.toString();
	}

	private byte[] store() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		world.store(bytes);
		return bytes.toByteArray();
	}

	private void initWorld() {
		// Initialising with the skins and materials XML, then one onSurfaceChanged on a recording
		// GL at 480 by 800, is the set-up the tests expect to leave the World filled. The renderer
		// is then released at once.
		TangramRenderer renderer = new TangramRenderer();
		renderer.init(RuntimeEnvironment.getApplication(), R.xml.skins, R.xml.materials);
		renderer.onSurfaceChanged(new RecordingGL().gl, 480, 800);
		renderer.release();
	}

	@Test
	public void initLoadsEveryModelSkinMaterialAndTextureTheCodeNames() {
		initWorld();
		List<String[]> skins = new ArrayList<String[]>();
		for (String model : Arrays.asList("BigTriangle1", "BigTriangle2", "MediumTriangle", "Parallelogram",
				"SmallTriangle1", "SmallTriangle2", "Square"))
			skins.add(new String[] { model, "redwood" });
		for (String skin : ConfigParameters.skinValues)
			skins.add(new String[] { "Piece", skin });
		for (String skin : ConfigParameters.bgValues)
			skins.add(new String[] { "BG", skin });
		// "default" is a BG skin outside bgValues that is also expected.
		skins.add(new String[] { "BG", "default" });

		for (String[] names : skins) {
			// Every piece model takes the Piece skins too.
			Model model = world.getModelLibrary().findModel(names[0].equals("Piece") ? "Square" : names[0]);
			assertNotNull(names[0], model);
			Skin skin = world.getSkinDB().findSkin(names[0], names[1]);
			assertNotNull(names[0] + "/" + names[1], skin);
			// Each skin needs one surface level per mesh surface that getMeshSurfaces(0, 0)
			// returns.
			assertEquals(model.getMeshSurfaces(0, 0).size(), skin.getSkins().size());
			for (Skin.SurfaceLevel surface : skin.getSkins()) {
				// Each surface's first texture must have its bitmap loaded.
				assertNotNull(surface.textures.get(0).texture.glTextureData.glBitmap);
				// The named material, not the white default a missing one gets.
				assertTrue(surface.material.getSpecularColor().x < 1.0f);
			}
		}
		assertNotNull(world.getMaterialDB().find("wood"));
	}

	@Test
	public void storesAndLoadsTheWorld() throws Exception {
		initWorld();
		// The target and the three numbers become the six header floats, which the prefix check
		// below expects as "1.0 2.0 3.0 15.0 30.0 60.0".
		world.getCamera().setCamera(new com.renneza.glutil.Point3df(1, 2, 3), 15, 30, 60);
		byte[] stored = store();
		String before = describe(stored);
		assertTrue(before, before.contains("BigTriangle1 com.renneza.engine3d.entity.ai.Intelligence BigTriangle1/redwood true"));
		assertTrue(before, before.startsWith("v4 camera 1.0 2.0 3.0 15.0 30.0 60.0\ndefault:"));

		// Clearing first means the reload is the only source of entities, so a matching second
		// description shows that load restored what store wrote.
		world.clearAllEntities();
		world.load(new ByteArrayInputStream(stored));
		assertEquals(before, describe(store()));
	}

	/** A world file of the given version with one entity, written up to its intelligence's class name. */
	private static DataOutputStream oneEntity(ByteArrayOutputStream bytes, int version, float[] pose, String intelligence)
			throws IOException {
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(version);
		for (float value : new float[] { 0, 0, 0, 15, 0, 0 })
			out.writeFloat(value);
		out.writeInt(1);
		out.writeUTF("default");
		out.writeInt(1);
		for (float value : pose)
			out.writeFloat(value);
		out.writeUTF("Square");
		out.writeUTF(intelligence);
		return out;
	}

	@Test
	public void loadsVersion3AndRefusesVersion2() throws Exception {
		initWorld();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The version 3 pose has seven floats. The stored version 4 text below keeps 1, 2, 0, 0, 0
		// and puts 45 last, without the 1 in sixth place.
		DataOutputStream out = oneEntity(bytes, 3, new float[] { 1, 2, 0, 0, 0, 1, 45 }, RandomAI.class.getName());
		out.writeUTF("Square");
		out.writeUTF("redwood");
		out.writeBoolean(false);

		world.load(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("v4 camera 0.0 0.0 0.0 15.0 0.0 0.0\ndefault:\n 1.0 2.0 0.0 0.0 0.0 45.0 Square "
				+ RandomAI.class.getName() + " Square/redwood false", describe(store()));

		try {
			// Only the four bytes of the version 2 are given, so the refusal must come from the
			// version check before anything else is read.
			world.load(new ByteArrayInputStream(new byte[] { 0, 0, 0, 2 }));
			fail("version 2 loaded");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("not supported"));
		}
	}

	/** Counts how often it is made; it is no Intelligence. */
	public static class NotAnIntelligence {
		static int made = 0;

		public NotAnIntelligence() {
			made++;
		}
	}

	@Test
	public void refusesAnIntelligenceClassThatIsNoneWithoutMakingItAndReportsAFailedStore() throws Exception {
		initWorld();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Version 4 with six zero pose floats, and the file stops after the class name. The
		// ClassCastException has to come before anything more is read and before the class is
		// made, as made staying 0 shows.
		oneEntity(bytes, 4, new float[6], NotAnIntelligence.class.getName());
		try {
			world.load(new ByteArrayInputStream(bytes.toByteArray()));
			fail("loaded an intelligence that is none");
		} catch (ClassCastException expected) {
		}
		assertEquals(0, NotAnIntelligence.made);

		try {
			// Every write throws, so store must pass the IOException on to the caller.
			world.store(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					throw new IOException("no room");
				}
			});
			fail("a failed write was stored");
		} catch (IOException expected) {
		}
	}

	/** An XmlResourceParser over a document the test holds. */
	private static XmlResourceParser parser(String xml) throws Exception {
		XmlPullParser pull = XmlPullParserFactory.newInstance().newPullParser();
		pull.setInput(new StringReader(xml));
		// Each call on the proxy goes to the XmlPullParser method with the same name and parameter
		// types. A method that XmlPullParser lacks makes getMethod throw.
		return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
				new Class<?>[] { XmlResourceParser.class },
				(proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(pull, args));
	}

	/**
	 * A minimal entity: an empty Model named after the skin's model, a plain Intelligence, and a
	 * skin of one surface level with one texture level and a null texture.
	 */
	private static Entity entity(String skinModel, String skinName) {
		Entity entity = new Entity();
		entity.setModel(new Model());
		entity.getModel().setName(skinModel);
		entity.setIntelligence(new Intelligence());
		Skin skin = new Skin(skinModel, skinName);
		skin.getSkins().add(new Skin.SurfaceLevel());
		skin.getSkins().get(0).textures.add(new Skin.TextureLevel((Texture) null));
		entity.setSkin(skin);
		return entity;
	}

	@Test
	public void licenceBlacklistDropsEntitiesAndTheLayersLeftEmpty() throws Exception {
		// ReflectionHelpers calls the constructor even when it is not public.
		LicenseManager licence = ReflectionHelpers.callConstructor(LicenseManager.class);
		licence.load(parser("<License><IsDemo value=\"true\"/><Feature name=\"Skin\">"
				+ "<Item name=\"Piece/pine\"/><Item name=\"BG/brick\"/></Feature></License>"));
		assertTrue(licence.isDemo());
		assertFalse(licence.isAllowed("Skin", "Piece/pine"));
		assertTrue(licence.isAllowed("Skin", "Piece/redwood"));
		// The blacklist covers only the Skin feature, so the same name under Sound stays allowed.
		assertTrue(licence.isAllowed("Sound", "Piece/pine"));

		world.clearAllEntities();
		world.addEntity("pieces", entity("Piece", "pine"));
		world.addEntity("pieces", entity("Piece", "redwood"));
		world.addEntity("board", entity("BG", "brick"));
		// Pine and brick are blacklisted, so only the redwood piece should remain and the pieces
		// layer should end the stored text.
		world.clearUnlicensed(licence);

		String left = describe(store());
		assertTrue(left, left.endsWith("\npieces:\n 0.0 0.0 0.0 0.0 0.0 0.0 Piece "
				+ Intelligence.class.getName() + " Piece/redwood true"));
	}
}
