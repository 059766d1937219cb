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
import com.fenlavex.meep.utils.Transition;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * Sells clothes, room parts, food, garden items and fish.
 */
public class Shop extends RoomHandler {

	static final boolean PORTRAIT = true;

	protected static final String folder = "shop";
	TextureRegion backgroundR;
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);

	boolean isTouched, justTouched;
	float x, y, delta;
	/** Categories whose items take a colour. */
	public static int[] COLORED_CATEGORIES = {10, 11, 12, 15, 21, 22, 60, 61, 62};
	/** Page changes; the reference is the section (1-7) or category (10-74) to open. */
	public Transition transition;
	public TextureRegion[] wallR = new TextureRegion[Prices.MAINROOM_WALL.length], floorR = new TextureRegion[Prices.MAINROOM_FLOOR.length],
			carpetR = new TextureRegion[Prices.MAINROOM_CARPET.length], shopRoofR = new TextureRegion[Prices.OUTDOOR_ROOF.length],
			shopWallR = new TextureRegion[Prices.OUTDOOR_WALL.length], shopDecRightR = new TextureRegion[Prices.OUTDOOR_DEC_RIGHT.length],
			playroomWallR = new TextureRegion[Prices.PLAYROOM_WALL.length], playroomFloorR = new TextureRegion[Prices.PLAYROOM_FLOOR.length],
			playroomCarpetR = new TextureRegion[Prices.PLAYROOM_CARPET.length], skinR = new TextureRegion[Prices.SKIN.length],
			shopFishR = new TextureRegion[Prices.FISH.length], aqSandR = new TextureRegion[Prices.AQ_SAND.length];

	public Shop(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		transition = new Transition(game);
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

	public void leave()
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

	public void setLoadCustomCategory(int category)
	{
	}

	public void clickedOnItem(int slot)
	{
	}

	public void updateGhostItems(float delta)
	{
	}

	public void saveData()
	{
	}
}
