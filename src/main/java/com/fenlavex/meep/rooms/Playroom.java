package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

/**
 * The playroom, where the pet plays with the football.
 */
public class Playroom extends RoomHandler {

	static final boolean PORTRAIT = true;
	static final String savePrep = "playroom_";

	protected static final String folder = "playroom";
	TextureRegion backgroundR;
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);

	boolean isTouched, justTouched;
	float x, y, delta;
	public boolean inSession, multiplayerSearch;
	public int wall, floor, carpet = -1, ball, decLeft = -1, decRight = -1, wallColor, floorColor, carpetColor;

	public Playroom(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		loadData();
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

	void loadData()
	{
		if(prefs.contains(savePrep + "wall"))
		{
			wall = prefs.getInteger(savePrep + "wall");
			floor = prefs.getInteger(savePrep + "floor");
			carpet = prefs.getInteger(savePrep + "carpet");
			ball = prefs.getInteger(savePrep + "ball");
			decLeft = prefs.getInteger(savePrep + "decLeft");
			decRight = prefs.getInteger(savePrep + "decRight");
			wallColor = prefs.getInteger(savePrep + "wallColor");
			floorColor = prefs.getInteger(savePrep + "floorColor");
			carpetColor = prefs.getInteger(savePrep + "carpetColor");
		}
	}

	public void saveData()
	{
		prefs.putInteger(savePrep + "wall", wall);
		prefs.putInteger(savePrep + "floor", floor);
		prefs.putInteger(savePrep + "carpet", carpet);
		prefs.putInteger(savePrep + "ball", ball);
		prefs.putInteger(savePrep + "decLeft", decLeft);
		prefs.putInteger(savePrep + "decRight", decRight);
		prefs.putInteger(savePrep + "wallColor", wallColor);
		prefs.putInteger(savePrep + "floorColor", floorColor);
		prefs.putInteger(savePrep + "carpetColor", carpetColor);
	}

	public void messageFromPvP(int... msg)
	{
	}

	public void showInvitation(String friendsName)
	{
	}

	public void revokeInvitation()
	{
	}
}
