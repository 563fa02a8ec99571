/*
 * Pairs an image path with a map of textures keyed by integer, created empty by the constructor.
 */
package com.renneza.glutil;

import com.renneza.glutil.texture.Texture;

import java.util.HashMap;

public class AtlasData {
	public String										imagePath;
	public HashMap<Integer, Texture>	textures;
	public AtlasData() {
		textures = new HashMap<Integer, Texture>();
	}
}
