package com.fenlavex.meep.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Main;

/**
 * Base for the game's objects; copies the shared game objects once so subclasses reach them
 * through short fields.
 */
public class BaseClass {
	public Game g;
	public Assets a;
	public SpriteBatch b;
	public Main m;
	public Preferences prefs;

	/**
	 * Each field is copied once, so a later reassignment of a field on g is not seen here.
	 */
	public BaseClass(Game g) {
		this.g = g;
		a = g.a;
		b = g.b;
		m = g.m;
		prefs = g.prefs;
	}
}
