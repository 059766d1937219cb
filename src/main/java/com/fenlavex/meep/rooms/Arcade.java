package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.games.Avoid;
import com.fenlavex.meep.games.Bees;
import com.fenlavex.meep.games.HillClimb;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Tools;

/**
 * The arcade, from which the mini-games start. Each game leaves back to it with a room to room
 * transition.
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
	/** The games in the order of their buttons, top to bottom. */
	RoomHandler[] games;
	/**
	 * GAME_REGIONS, gameR, gameCirc and games share one index, so all four must keep the same
	 * length and order. updateAssets fills gameR by name, and update and draw pair each entry with
	 * the circle at that index.
	 */
	static final String[] GAME_REGIONS = {"avoid", "bees", "hillClimb"};
	TextureRegion[] gameR = new TextureRegion[3];
	Circle[] gameCirc = {new Circle(240, 580, 70), new Circle(240, 420, 70), new Circle(240, 260, 70)};

	public Arcade(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		hillClimb = new HillClimb(game);
		games = new RoomHandler[] {new Avoid(game), new Bees(game), hillClimb};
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
				// The game circles are 160 apart with radius 70, so they never overlap and a tap
				// starts at most one transition.
				for(int i = 0; i < games.length; i++)
				{
					if(gameCirc[i].contains(x, y))
					{
						g.unlockAchievement(Achievement.gamer);
						g.roomToLoad = games[i];
						g.roomTransition.start(Game.ROOM_TO_ROOM);
					}
				}
			}
		}
	}

	/**
	 * Also the way back from a game: the game disposed its own track, so the theme is put back
	 * (Main plays it when music is on).
	 */
	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		a.setThemeMusic();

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
			for(int i = 0; i < gameR.length; i++)
				gameR[i] = atlas.findRegion(GAME_REGIONS[i]);
			// The loading screen shrank the pet, and a game may have left it at its own size.
			g.meep.setSize(.7f);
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
		// The background is drawn with blending off. Blending is turned back on before the buttons
		// and the pet, which are drawn over it.
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		for(int i = 0; i < gameR.length; i++)
			m.drawTexture(gameR[i], gameCirc[i].x, gameCirc[i].y);
		// The eyes follow the last touch point, which is kept even when no finger is down.
		g.meep.eyesFollowPoint(x, y);
		g.meep.draw(240, 40, delta);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}
}
