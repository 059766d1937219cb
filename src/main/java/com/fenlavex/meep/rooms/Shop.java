package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.interfaces.TransitionListener;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Transition;
import com.fenlavex.meep.utils.shop.Helper;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * Sells clothes, room parts, food, garden items and fish. The page shown is a code: 0 the home
 * page, 1-7 a section, 10-74 a category of items (the codes Helper switches on).
 */
public class Shop extends RoomHandler {

	static final boolean PORTRAIT = true;
	/** Sections of the home page in order, then the categories of each section. */
	static final int[][] PAGES = {{1, 2, 3, 4, 5, 6, 7}, {10, 11, 12, 13, 14, 15}, {20, 21, 22, 23, 24}, {30, 31, 32, 33},
			{40, 41, 42, 43, 44, 45, 46}, {50, 51, 52}, {60, 61, 62, 63, 64, 65}, {70, 71, 72, 74}};
	/** Categories bought again and again: food, garden items and fish. */
	static final int[] CONSUMABLE = {30, 31, 32, 33, 50, 51, 52, 70};
	/** Items on one page of a category: two rows of the three-column grid. */
	static final int PER_PAGE = 6;
	static final String savePrep = "shop_";

	protected static final String folder = "shop";
	TextureRegion backgroundR, slotR, lockR, equippedR, swatchR, removeAdsR;
	TextureRegion[] sectionR = new TextureRegion[7];
	AssetManager manager;
	Helper helper;

	Circle exitCirc = new Circle(442, 673, 40), backCirc = new Circle(352, 673, 40), adsCirc = new Circle(240, 60, 45);
	Circle prevCirc = new Circle(60, 110, 40), nextCirc = new Circle(420, 110, 40);

	boolean justTouched;
	float x, y;
	/** Page code shown, the page within a category, the colour chosen and the code to open on entry. */
	int current, page, color, customCategory;
	/** Per category code, a bit for each item id bought. */
	long[] owned = new long[75];
	Array<Ghost> ghosts = new Array<Ghost>();
	/** Categories whose items take a colour. */
	public static int[] COLORED_CATEGORIES = {10, 11, 12, 15, 21, 22, 60, 61, 62};
	/** Page changes; the reference is the section (1-7) or category (10-74) to open, 0 the home page. */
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
		helper = new Helper(game);
		transition = new Transition(game);
		transition.addListener(new TransitionListener() {
			@Override
			public void transitionDone(int reference) {
				open(reference);
			}
		});
		// Preferences give 0 for a missing key, so nothing bought is the default. owned has 75
		// entries so every code up to 74 has one.
		for(int i = 0; i < owned.length; i++)
			owned[i] = prefs.getLong(savePrep + i);
	}

	@Override
	public void update(float delta)
	{
		justTouched = m.justTouched;
		x = m.x;
		y = m.y;

		if(loadingAssets)
			updateAssets();
		else
		{
			transition.update(delta);
			updateGhostItems(delta);
			// Taps wait while a page change runs, but ghosts keep rising.
			if(transition.active())
				return;

			if(Gdx.input.isKeyPressed(Keys.BACK))
				leave();

			if(justTouched)
			{
				int cell = cell();
				if(exitCirc.contains(x, y))
					leave();
				else if(backCirc.contains(x, y))
				{
					// Otherwise dividing by 10 gives the parent page: category 23 goes to section
					// 2, and a section 1-7 to the home page 0.
					if(current == 0)
						leave();
					else
						transition.start(current / 10);
				}
				else if(current < 10)
				{
					if(cell > -1 && cell < PAGES[current].length)
						transition.start(PAGES[current][cell]);
					else if(current == 0 && !g.removedAds && adsCirc.contains(x, y))
						communicator.purchaseItem("remove_ads");
				}
				else if(cell > -1)
					clickedOnItem(cell);
				else if(helper.getColorScheme(current) != null && Math.abs(y - 225) < 24 && x > 24 && x < 24 + 48 * helper.getColorScheme(current).length)
					color = (int)((x - 24) / 48);
				else if(prevCirc.contains(x, y) && page > 0)
					page--;
				else if(nextCirc.contains(x, y) && (page + 1) * PER_PAGE < helper.getItemTextures(current).length)
					page++;
			}
		}
	}

	/** The grid cell touched: three columns 160 wide, rows 165 high from y 600 down (three rows on the home and section pages, two of items), or -1. */
	int cell()
	{
		// Home and section pages take y 105 to 600; item pages take y 270 to 600.
		if(y >= 600 || y < 600 - 165 * (current < 10 ? 3 : 2))
			return -1;
		// Example: x 200, y 400 is column 1, row 1, so cell 4. The min keeps x 480 in column 2.
		return Math.min((int)(x / 160), 2) + 3 * (int)((600 - y) / 165);
	}

	float cellX(int cell)
	{
		return 80 + cell % 3 * 160;
	}

	float cellY(int cell)
	{
		// Cell centres: rows at y 517, 352 and 187, columns at x 80, 240 and 400.
		return 517 - cell / 3 * 165;
	}

	void open(int code)
	{
		current = code;
		page = 0;
		if(code > 9)
			color = helper.getItemColor(code, 0);
		// Previews are undone on every page change.
		putBackWorn();
	}

	/** A preview only lasts while its clothes page is open. */
	void putBackWorn()
	{
		g.meep.equipDefaultShirt();
		g.meep.equipDefaultHat();
		g.meep.equipDefaultGlasses();
		g.meep.equipDefaultPupils();
		g.meep.equipDefaultSkin();
		g.meep.equipDefaultBeard();
	}

	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;
		// The category asked for is opened once; the reset sends the next visit to the home page.
		open(customCategory);
		customCategory = 0;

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
			slotR = atlas.findRegion("slot");
			lockR = atlas.findRegion("lock");
			equippedR = atlas.findRegion("equipped");
			swatchR = atlas.findRegion("swatch");
			removeAdsR = atlas.findRegion("removeAds");
			Tools.loadArray(atlas, sectionR, "section");
			Tools.loadArray(atlas, wallR, "wall");
			Tools.loadArray(atlas, floorR, "floor");
			Tools.loadArray(atlas, carpetR, "carpet");
			Tools.loadArray(atlas, shopRoofR, "shopRoof");
			Tools.loadArray(atlas, shopWallR, "shopWall");
			Tools.loadArray(atlas, shopDecRightR, "shopDecRight");
			Tools.loadArray(atlas, playroomWallR, "playroomWall");
			Tools.loadArray(atlas, playroomFloorR, "playroomFloor");
			Tools.loadArray(atlas, playroomCarpetR, "playroomCarpet");
			Tools.loadArray(atlas, skinR, "skin");
			Tools.loadArray(atlas, shopFishR, "fish");
			Tools.loadArray(atlas, aqSandR, "aqSand");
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
		putBackWorn();
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	/** Bought, or free because the pet or a room starts with it. */
	boolean owns(int category, int id)
	{
		// Ids must stay below 64, one bit each in a long.
		return (owned[category] >> id & 1) == 1 || helper.getItemPrice(category, id) == 0;
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		a.font.getData().setScale(.4f);
		if(current < 10)
		{
			for(int i = 0; i < PAGES[current].length; i++)
				drawIcon(current == 0 ? sectionR[i] : helper.getItemTextures(PAGES[current][i])[0], cellX(i), cellY(i));
			if(current == 0 && !g.removedAds)
				m.drawTexture(removeAdsR, adsCirc.x, adsCirc.y);
		}
		else
		{
			TextureRegion[] items = helper.getItemTextures(current);
			float[][] scheme = helper.getColorScheme(current);
			// Codes below 20 are the clothes pages, which show the pet wearing the preview.
			if(current < 20)
				g.meep.draw(200, 605, g.delta);
			for(int i = 0; i < PER_PAGE && page * PER_PAGE + i < items.length; i++)
				drawItem(i, page * PER_PAGE + i, items[page * PER_PAGE + i], scheme);
			for(int i = 0; scheme != null && i < scheme.length; i++)
			{
				tint(scheme, i);
				// The chosen colour's swatch is drawn a quarter larger. update() hits swatch i
				// from x 24 + 48i to 72 + 48i, within 24 of y 225.
				m.drawTexture(swatchR, 48 + 48 * i, 225, false, false, i == color ? 1.25f : 1, 0);
			}
			b.setColor(Color.WHITE);
			if(page > 0)
				m.drawTexture(a.smallArrowR, prevCirc.x, prevCirc.y, true, false, 1, 0);
			// Shown only while items remain past this page, the same test update() uses: 13 items
			// give pages 0, 1 and 2.
			if((page + 1) * PER_PAGE < items.length)
				m.drawTexture(a.smallArrowR, nextCirc.x, nextCirc.y);
		}
		for(Ghost ghost : ghosts)
		{
			b.setColor(1, 1, 1, ghost.alpha);
			drawIcon(ghost.region, ghost.x, ghost.y);
		}
		b.setColor(Color.WHITE);
		m.drawTexture(a.button_returnR, backCirc.x, backCirc.y);
		m.drawTexture(a.button_exitR, exitCirc.x, exitCirc.y);
		g.drawCoins(0, 250, true);

		b.end();
		transition.draw();
	}

	/** An icon scaled down to fit a grid cell. */
	void drawIcon(TextureRegion region, float cx, float cy)
	{
		// Scaled to fit 110: a region 220 wide is drawn at half size, and smaller ones are never
		// enlarged.
		m.drawTexture(region, cx, cy, false, false, Math.min(1, 110 / Math.max(a.w(region), a.h(region))), 0);
	}

	void tint(float[][] scheme, int i)
	{
		b.setColor(scheme[i][0] / 255f, scheme[i][1] / 255f, scheme[i][2] / 255f, 1);
	}

	void drawItem(int cell, int id, TextureRegion region, float[][] scheme)
	{
		float cx = cellX(cell), cy = cellY(cell);
		m.drawTexture(slotR, cx, cy);
		if(scheme != null && Tools.arrayContainsValue(helper.getColoredItemsArray(current), id))
			tint(scheme, color);
		drawIcon(region, cx, cy + 10);
		b.setColor(Color.WHITE);
		boolean owns = owns(current, id);
		if(!owns && helper.getLevelReq(current, id) > g.stats.level)
			m.drawTexture(lockR, cx, cy + 10);
		if(helper.checkIfEquipped(current, id))
			m.drawTexture(equippedR, cx + 50, cy + 50);
		if(Tools.arrayContainsValue(CONSUMABLE, current))
			a.font.draw(b, "x" + helper.getQuantity(current, id), cx + 20, cy + 68);
		if(!owns)
			a.font.draw(b, Integer.toString(helper.getItemPrice(current, id)), cx - 70, cy - 45, 140, Align.center, false);
	}

	public void setLoadCustomCategory(int category)
	{
		customCategory = category;
	}

	/**
	 * A tap on the item in a cell of the open category. Food, garden items and fish are bought
	 * each time; other items are bought once (unless locked by level) and then worn or placed.
	 */
	public void clickedOnItem(int slot)
	{
		int id = page * PER_PAGE + slot;
		TextureRegion[] items = helper.getItemTextures(current);
		if(id >= items.length)
			return;
		// The preview goes on before the price check, so an item that cannot be bought is still
		// tried on.
		helper.setMoyPreviewClothes(current, id, color);
		boolean consumable = Tools.arrayContainsValue(CONSUMABLE, current);
		if(consumable || !owns(current, id))
		{
			int price = helper.getItemPrice(current, id);
			// A locked or unaffordable item costs nothing and is not equipped.
			if(helper.getLevelReq(current, id) > g.stats.level || g.coins < price)
				return;
			g.coins -= price;
			g.playSound(a.buy_itemS, 1);
			ghosts.add(new Ghost(items[id], cellX(slot), cellY(slot)));
			// Consumables never set an owned bit, so they stay for sale and are not equipped.
			if(consumable)
			{
				helper.addConsumableItem(current, id);
				return;
			}
			owned[current] |= 1L << id;
			if(current < 20)
				g.unlockAchievement(Achievement.clothing);
		}
		helper.equipItem(current, id, color);
	}

	/** Bought items rise from their cell and fade out within a second. */
	public void updateGhostItems(float delta)
	{
		// Walking backwards lets removeIndex drop entries without skipping the next one.
		for(int i = ghosts.size - 1; i >= 0; i--)
		{
			Ghost ghost = ghosts.get(i);
			ghost.y += 120 * delta;
			// With alpha starting at 1, a ghost lasts one second and rises 120 in that time.
			ghost.alpha -= delta;
			if(ghost.alpha <= 0)
				ghosts.removeIndex(i);
		}
	}

	public void saveData()
	{
		// Bits are only ever set, so skipping zero entries loses nothing already saved.
		for(int i = 0; i < owned.length; i++)
			if(owned[i] != 0)
				prefs.putLong(savePrep + i, owned[i]);
	}

	/** A copy of a bought item rising from its cell. */
	class Ghost {
		TextureRegion region;
		float x, y, alpha = 1;

		Ghost(TextureRegion region, float x, float y)
		{
			this.region = region;
			this.x = x;
			this.y = y;
		}
	}
}
