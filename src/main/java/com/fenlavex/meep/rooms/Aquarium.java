package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.shop.Prices;

/**
 * The fish tank. The fish owned swim in it, go for the flakes the food button drops and flee a
 * knock on the glass. The glass gathers dirt with time until the finger rubs it off.
 */
public class Aquarium extends RoomHandler {

	static final boolean PORTRAIT = true;
	static final String savePrep = "aquarium_";
	/** Minutes until the glass is fully dirty. */
	static final float DIRT_MINUTES = 1440;
	/** The glass is cut into COLS x ROWS cells of CELL_W x CELL_H, each with its own dirt. */
	static final int COLS = 4, ROWS = 4, CELL_W = 120, CELL_H = 110;
	/**
	 * 480 x 440, covering y 150 to 590.
	 */
	static final Rectangle glass = new Rectangle(0, 150, COLS * CELL_W, ROWS * CELL_H);
	/** Where the fish swim, above the sand and below the surface. */
	static final Rectangle water = new Rectangle(50, 260, 380, 290);
	static final float SAND_TOP = 230;
	/** Rubbing further than this since the press is a wipe, not a knock. */
	static final float RUB = 20;

	protected static final String folder = "aquarium";
	TextureRegion backgroundR, dirtR, flakeR, foodR;
	TextureRegion[] fishR = new TextureRegion[Prices.FISH.length], sandR = new TextureRegion[Prices.AQ_SAND.length];
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle foodCirc = new Circle(80, 75, 45);

	boolean isTouched, justTouched, wasTouched;
	float x, y, lastX, lastY, delta;
	/** Distance the finger has rubbed since it was pressed. */
	float rub;
	public int decLeft = -1, decRight = -1, sand;
	/** How many of each kind of fish live in the tank. */
	int[] fish = new int[Prices.FISH.length];
	/** Dirt on each cell of the glass, 0 clean to 1 opaque. */
	float[] dirt = new float[COLS * ROWS];
	float dirtT, bubbleT, wipeT;
	Array<Fish> swimmers = new Array<Fish>();
	Array<Vector2> flakes = new Array<Vector2>(), bubbles = new Array<Vector2>();

	public Aquarium(final Game game)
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

			dirtT += delta;
			if(dirtT >= 60)
			{
				dirtT -= 60;
				elapseTime(1);
			}

			if(justTouched)
			{
				// Each new press starts counting its rub from zero.
				rub = 0;
				if(exitCirc.contains(x, y))
					leave();
				else if(foodCirc.contains(x, y))
					dropFood();
			}
			else if(isTouched)
				wipe();
			// A press let go on the glass without rubbing is a knock.
			else if(wasTouched && rub < RUB && glass.contains(lastX, lastY))
				knock();
			// Stored after handling, so the next frame compares against this one.
			wasTouched = isTouched;
			lastX = x;
			lastY = y;

			updateBubbles();
			// Walked backwards, so removing an item skips none.
			for(int i = flakes.size - 1; i >= 0; i--)
			{
				flakes.get(i).y -= 30 * delta;
				if(flakes.get(i).y < SAND_TOP)
					flakes.removeIndex(i);
			}
			for(Fish f : swimmers)
				f.update();
		}
	}

	/** Now and then a column of bubbles rises from the sand. */
	private void updateBubbles()
	{
		bubbleT -= delta;
		if(bubbleT <= 0)
		{
			// A new column every 3 to 8 seconds.
			bubbleT = MathUtils.random(3f, 8f);
			float bx = MathUtils.random(water.x, water.x + water.width);
			for(int i = 0; i < 4; i++)
				bubbles.add(new Vector2(bx, SAND_TOP - i * 35));
			g.playSound(a.aq_bubblesS, 1);
		}
		for(int i = bubbles.size - 1; i >= 0; i--)
		{
			bubbles.get(i).y += 90 * delta;
			if(bubbles.get(i).y > glass.y + glass.height)
				bubbles.removeIndex(i);
		}
	}

	private void dropFood()
	{
		g.playSound(a.aq_foodS, 1);
		for(int i = 0; i < 5; i++)
			flakes.add(new Vector2(MathUtils.random(water.x, water.x + water.width), water.y + water.height + 20));
	}

	/** The moving finger takes dirt off the cells near it, as much as the distance it rubbed. */
	private void wipe()
	{
		// The press frame records lastX, so the first wipe measures from the press point.
		float moved = Tools.dst(lastX, lastY, x, y);
		rub += moved;
		wipeT -= delta;
		boolean wiped = false;
		for(int i = 0; i < dirt.length; i++)
		{
			// Only cells whose centre is within 80 of the finger are cleaned.
			if(moved > 0 && dirt[i] > 0 && Tools.dst(cellX(i) + CELL_W / 2, cellY(i) + CELL_H / 2, x, y) < 80)
			{
				// Rubbing 30 takes off .5, so a fully dirty cell needs 60.
				dirt[i] = Math.max(0, dirt[i] - moved / 60);
				wiped = true;
			}
		}
		if(wiped && wipeT <= 0)
		{
			// The wipe sound plays at most every .4 s.
			wipeT = .4f;
			g.playSound(a.aq_wipeS, 1);
		}
	}

	private void knock()
	{
		g.playSound(a.aq_knockS, 1);
		for(Fish f : swimmers)
			f.flee(lastX, lastY);
	}

	float cellX(int i)
	{
		// Cell 0 is bottom left. For example, cell 5 is column 1, row 1, at (120, 260).
		return glass.x + i % COLS * CELL_W;
	}

	float cellY(int i)
	{
		return glass.y + i / COLS * CELL_H;
	}

	/** Fish are put in the tank on every entry, so those bought in the shop meanwhile are there. */
	@Override
	public void load()
	{
		g.m.setOrientation(PORTRAIT);
		g.room = this;

		// Cleared, so a release carried over from another room is not taken as a knock.
		wasTouched = false;
		swimmers.clear();
		// Swimmers are rebuilt from the counts; their positions are not kept.
		for(int i = 0; i < fish.length; i++)
			for(int n = 0; n < fish[i]; n++)
				swimmers.add(new Fish(i));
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
			dirtR = atlas.findRegion("dirt");
			flakeR = atlas.findRegion("flake");
			foodR = atlas.findRegion("food");
			Tools.loadArray(atlas, fishR, "fish");
			Tools.loadArray(atlas, sandR, "sand");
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
		// Bubbles start under the sand, which hides them until they rise out of it.
		for(Vector2 bubble : bubbles)
			m.drawTexture(a.bubbleR, bubble.x + MathUtils.sinDeg(bubble.y * 3) * 6, bubble.y, false, false, .5f, 0);
		b.draw(sandR[sand], glass.x, glass.y);
		if(decLeft > -1)
			b.draw(a.aqDecLeftR[decLeft], 100 - a.w(a.aqDecLeftR[decLeft]) / 2, SAND_TOP - 20);
		if(decRight > -1)
			b.draw(a.aqDecRightR[decRight], 380 - a.w(a.aqDecRightR[decRight]) / 2, SAND_TOP - 20);
		for(Vector2 flake : flakes)
			m.drawTexture(flakeR, flake.x, flake.y);
		for(Fish f : swimmers)
			m.drawTexture(fishR[f.kind], f.x, f.y, f.left, false, 1, 0);
		for(int i = 0; i < dirt.length; i++)
		{
			// Capped at .8, so fully dirty glass still lets a little through.
			b.setColor(1, 1, 1, dirt[i] * .8f);
			b.draw(dirtR, cellX(i), cellY(i), CELL_W, CELL_H);
		}
		b.setColor(1, 1, 1, 1);
		m.drawTexture(foodR, foodCirc.x, foodCirc.y);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}

	void loadData()
	{
		// The "decLeft" key marks that a save exists.
		if(prefs.contains(savePrep + "decLeft"))
		{
			decLeft = prefs.getInteger(savePrep + "decLeft");
			decRight = prefs.getInteger(savePrep + "decRight");
			sand = prefs.getInteger(savePrep + "sand");
			for(int i = 0; i < fish.length; i++)
				fish[i] = prefs.getInteger(savePrep + "fish" + i);
			for(int i = 0; i < dirt.length; i++)
				dirt[i] = prefs.getFloat(savePrep + "dirt" + i);
		}
	}

	public void saveData()
	{
		prefs.putInteger(savePrep + "decLeft", decLeft);
		prefs.putInteger(savePrep + "decRight", decRight);
		prefs.putInteger(savePrep + "sand", sand);
		for(int i = 0; i < fish.length; i++)
			prefs.putInteger(savePrep + "fish" + i, fish[i]);
		for(int i = 0; i < dirt.length; i++)
			prefs.putFloat(savePrep + "dirt" + i, dirt[i]);
	}

	public void elapseTime(int minutes)
	{
		for(int i = 0; i < dirt.length; i++)
			dirt[i] = Math.min(1, dirt[i] + minutes / DIRT_MINUTES);
	}

	public void addFish(int id)
	{
		fish[id]++;
		// Called on every fish added, not only the first.
		g.unlockAchievement(Achievement.fish);
	}

	public int getItemQuantity(int id)
	{
		return fish[id];
	}

	/** One fish: it wanders between random points, goes for the nearest flake and flees knocks. */
	class Fish
	{
		int kind;
		float x, y, tx, ty, fleeT;
		boolean left;

		Fish(int kind)
		{
			this.kind = kind;
			// The fish starts on its first target, so its first update picks a new one.
			wander();
			x = tx;
			y = ty;
		}

		void wander()
		{
			tx = MathUtils.random(water.x, water.x + water.width);
			ty = MathUtils.random(water.y, water.y + water.height);
		}

		/** Darts away from the knock for a second, flakes or not. */
		void flee(float kx, float ky)
		{
			fleeT = 1;
			// It flees 250 sideways and 100 vertically away from the knock, kept inside the water.
			tx = MathUtils.clamp(x + (x < kx ? -250 : 250), water.x, water.x + water.width);
			ty = MathUtils.clamp(y + (y < ky ? -100 : 100), water.y, water.y + water.height);
		}

		void update()
		{
			Vector2 food = null;
			// Flakes are ignored while fleeing.
			if(fleeT > 0)
				fleeT -= delta;
			else
			{
				for(Vector2 flake : flakes)
					if(food == null || Tools.dst(x, y, flake.x, flake.y) < Tools.dst(x, y, food.x, food.y))
						food = flake;
				if(food != null)
				{
					tx = food.x;
					ty = food.y;
				}
			}
			float speed = fleeT > 0 ? 320 : food != null ? 150 : 60;
			float d = Tools.dst(x, y, tx, ty);
			// When the step would reach or pass the target, the fish lands on it. This also avoids
			// dividing by a zero distance.
			if(d <= speed * delta)
			{
				x = tx;
				y = ty;
				if(food != null)
					flakes.removeValue(food, true);
				wander();
			}
			else
			{
				// Faces left while the target is to its left; the picture is drawn flipped.
				left = tx < x;
				x += (tx - x) / d * speed * delta;
				y += (ty - y) / d * speed * delta;
			}
		}
	}
}
