/*
 * Runs the toy room. Until its atlas has loaded, update only polls the AssetManager; after that,
 * each frame it reads the touch from m and handles the back key, the exit circle and taps on the
 * four toy circles. A tap on a ready toy starts the pet's play animation, adds that toy's FUN to
 * the fun stat and sets the toy's rest to REST. updateAlways counts every rest down. draw dims
 * resting toys and shows their countdown, and saveData and the constructor keep the rests in
 * preferences.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Stats;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

/**
 * The pet's toys on a shelf. A tapped toy makes the pet play and raises its fun, then rests for a
 * while; the rest runs down in every room and while the game is closed.
 */
public class Toys extends RoomHandler {

	static final boolean PORTRAIT = true;
	static final String savePrep = "toys_";
	/** Seconds each toy rests after a game, and the fun it gives. */
	static final float[] REST = {600, 1200, 1800, 3600};
	/**
	 * Indexed by toy like REST; every per-toy array here is sized by REST.length, so FUN needs the
	 * same length.
	 */
	static final float[] FUN = {.1f, .15f, .2f, .3f};

	protected static final String folder = "toys";
	TextureRegion backgroundR, shelfR;
	TextureRegion[] toyR = new TextureRegion[REST.length];
	AssetManager manager;

	/**
	 * Centre (432, 634) with radius 40, in the portrait space that load switches to.
	 */
	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle[] toyCirc = new Circle[REST.length];
	/** Seconds left until each toy is ready again. */
	float[] rest = new float[REST.length];

	boolean isTouched, justTouched;
	float x, y, delta;

	public Toys(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		for(int i = 0; i < toyCirc.length; i++)
			toyCirc[i] = new Circle(90 + i * 100, 520, 45);
		for(int i = 0; i < rest.length; i++)
			rest[i] = prefs.getFloat(savePrep + "rest" + i);
	}

	@Override
	public void update(float delta)
	{
		this.delta = delta;
		isTouched = m.isTouched;
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;

		if(loadingAssets)
			updateAssets();
		else
		{
			if(Gdx.input.isKeyPressed(Keys.BACK))
				leave();

			if(justTouched)
			{
				if(exitCirc.contains(x, y))
					leave();
				for(int i = 0; i < toyCirc.length; i++)
				{
					if(toyCirc[i].contains(x, y))
						play(i);
				}
			}
		}
	}

	/** A resting toy is refused. */
	void play(int toy)
	{
		if(rest[toy] > 0)
			return;
		rest[toy] = REST[toy];
		g.meep.setAnimation("play", false);
		g.meep.queueIdle();
		g.stats.modifyStat(Stats.FUN, FUN[toy]);
	}

	public void updateAlways(float delta)
	{
		for(int i = 0; i < rest.length; i++)
			rest[i] = Math.max(0, rest[i] - delta);
	}

	public void elapseTime(int minutes)
	{
		updateAlways(minutes * 60);
	}

	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;

		loadAssets();
	}

	private void loadAssets()
	{
		loadingAssets = true;
		Tools.setupMeepForLoadingScreen(g.meep);
		manager.load(folder + "/items.atlas", TextureAtlas.class);
	}

	private void updateAssets()
	{
		loadingProgress = manager.getProgress();
		if(manager.update())
		{
			TextureAtlas atlas = manager.get(folder + "/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			shelfR = atlas.findRegion("shelf");
			Tools.loadArray(atlas, toyR, "toy");
			// Undoes the .6 scale that was set for the loading screen.
			g.meep.setSize(1);
			loadingAssets = false;
		}
	}

	@Override
	public void dispose()
	{
		manager.clear();
	}

	private void leave()
	{
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(shelfR, 240 - a.w(shelfR)/2, 450);
		a.font.getData().setScale(.35f);
		a.font.setColor(Color.WHITE);
		for(int i = 0; i < toyR.length; i++)
		{
			b.setColor(1, 1, 1, rest[i] > 0 ? .4f : 1);
			m.drawTexture(toyR[i], toyCirc[i].x, toyCirc[i].y);
			if(rest[i] > 0)
				a.font.draw(b, Tools.getFormatedTime((int) Math.ceil(rest[i])), toyCirc[i].x - 50, toyCirc[i].y - 75, 100, Align.center, false);
		}
		// Clears the dim tint so the pet and the exit button draw at full alpha.
		b.setColor(Color.WHITE);
		g.meep.draw(240, 130, delta);
		g.meep.moveEyesRandomly(delta);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}

	public void saveData()
	{
		for(int i = 0; i < rest.length; i++)
			prefs.putFloat(savePrep + "rest" + i, rest[i]);
	}
}
