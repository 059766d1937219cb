package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.games.HillClimb;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

/**
 * The arcade, from which the mini-games start.
 */
public class Arcade extends RoomHandler {

	static final boolean PORTRAIT = true;

	protected static final String folder = "arcade";
	TextureRegion backgroundR;
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);

	boolean isTouched, justTouched;
	float x, y, delta;
	public HillClimb hillClimb;

	public Arcade(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		hillClimb = new HillClimb(game);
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
			}
		}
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
			backgroundR = manager.get(folder + "/items.atlas", TextureAtlas.class).findRegion("background");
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
		g.roomTransition.start(1);
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}
}
