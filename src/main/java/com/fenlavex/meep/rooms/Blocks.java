package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

/**
 * Coloured blocks to stack. The colour buttons choose the colour; a tap between the walls drops a
 * block there, which falls onto the floor or the blocks under it; restart brings the stack down.
 */
public class Blocks extends RoomHandler {

	static final boolean PORTRAIT = true;
	/** Block side, wall width, floor height and the top of the play area. */
	static final float SIZE = 60, WALL = 40, FLOOR = 60, TOP = 590;
	static final float GRAVITY = 1500;

	protected static final String folder = "blocks";
	TextureRegion backgroundR;
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle restartCirc = new Circle(48, 660 - 26, 40);
	/**
	 * Colour button i selects index i into a.blockColorR. The buttons sit at y 634, above TOP, so
	 * tapping one never drops a block.
	 */
	Circle[] colorCirc = new Circle[4];

	boolean isTouched, justTouched;
	float x, y, delta;
	int color;
	/** Set while the stack comes down after restart; the blocks then fall off the screen. */
	boolean collapsing;
	Array<Block> blocks = new Array<Block>();

	public Blocks(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;
		for(int i = 0; i < colorCirc.length; i++)
			colorCirc[i] = new Circle(144 + i * 64, 634, 30);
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
				// Exit is tested first. Restart needs a stack and no collapse already running. A
				// drop only happens inside the walls, between the floor and TOP.
				if(exitCirc.contains(x, y))
					leave();
				else if(!collapsing && restartCirc.contains(x, y) && blocks.size > 0)
					restart();
				else if(!collapsing && x > WALL && x < 480 - WALL && y > FLOOR && y < TOP)
					drop();
				// This runs after the checks above and ignores collapsing, so the colour can
				// change during a collapse.
				for(int i = 0; i < colorCirc.length; i++)
					if(colorCirc[i].contains(x, y))
						color = i;
			}

			// While the stack comes down, collapse() moves the blocks instead of the normal fall,
			// so nothing lands.
			if(collapsing)
				collapse();
			else
				// By index: support() iterates the blocks too, and libGDX iterators do not nest.
				for(int i = 0; i < blocks.size; i++)
				{
					Block block = blocks.get(i);
					// The resting height is measured before the move. Only blocks lower than this
					// one count, so a block never rests on one above it.
					float rest = support(block);
					block.v += GRAVITY * delta;
					block.y -= block.v * delta;
					if(block.y <= rest)
					{
						block.y = rest;
						block.v = 0;
					}
				}
		}
	}

	/**
	 * The block starts where the finger is, or on top of what already stands there, and is not
	 * dropped when that would stick out of the play area.
	 */
	private void drop()
	{
		Block block = new Block();
		block.color = color;
		// x is the block's centre, kept a half block inside the walls. For example, a tap at x 20
		// gives 70, and the right limit is 410.
		block.x = MathUtils.clamp(x, WALL + SIZE / 2, 480 - WALL - SIZE / 2);
		// Starting at TOP makes support() see every block in this column, so top is the height of
		// the whole stack there.
		block.y = TOP;
		float top = support(block);
		// A block is refused when it would stick out over TOP. A stack top of 530 still takes one
		// (530 + 60 = 590), but 540 does not.
		if(top + SIZE <= TOP)
		{
			// The bottom edge goes half a block below the finger, but never inside the stack. From
			// there the block falls to top.
			block.y = Math.max(y - SIZE / 2, top);
			blocks.add(block);
		}
	}

	/** The top of the highest block below this one that it overlaps, or the floor. */
	private float support(Block block)
	{
		float top = FLOOR;
		for(Block other : blocks)
			if(other != block && Math.abs(other.x - block.x) < SIZE && other.y < block.y)
				top = Math.max(top, other.y + SIZE);
		return top;
	}

	private void restart()
	{
		collapsing = true;
		g.playSound(a.timberFallS, 1);
		for(Block block : blocks)
		{
			// v is the downward speed, so a negative value throws the block up, by up to 300 per
			// second.
			block.v = -MathUtils.random(300);
			block.vx = MathUtils.random(-200, 200);
		}
	}

	/** The blocks fly apart and fall through the floor; once all are gone the stack is cleared. */
	private void collapse()
	{
		boolean gone = true;
		for(Block block : blocks)
		{
			block.v += GRAVITY * delta;
			block.y -= block.v * delta;
			block.x += block.vx * delta;
			// Rotation turns by vx in degrees per second, so blocks thrown further sideways spin
			// faster.
			block.rotation += block.vx * delta;
			// The stack is cleared only when every block is more than two block sides below the
			// bottom of the screen.
			if(block.y > -SIZE * 2)
				gone = false;
		}
		if(gone)
		{
			blocks.clear();
			collapsing = false;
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
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw()
	{
		b.begin();

		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		for(Block block : blocks)
			b.draw(a.blockColorR[block.color], block.x - SIZE / 2, block.y, SIZE / 2, SIZE / 2, SIZE, SIZE, 1, 1, block.rotation);
		// The walls and floor are drawn after the blocks, so blocks falling through the floor
		// disappear behind it.
		b.draw(a.blockWallR, 0, 0, WALL, TOP);
		b.draw(a.blockWallR, 480 - WALL, 0, WALL, TOP);
		b.draw(a.blockFloorR, 0, 0, 480, FLOOR);
		for(int i = 0; i < colorCirc.length; i++)
		{
			float scale = i == color ? 1.2f : 1;
			m.drawTexture(a.blockColorIconR, colorCirc[i].x, colorCirc[i].y, false, false, scale, 0);
			m.drawTexture(a.blockColorR[i], colorCirc[i].x, colorCirc[i].y, false, false, .6f * scale, 0);
		}
		m.drawTexture(a.button_restartR, restartCirc.x, restartCirc.y);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}

	/** A block, standing on its bottom edge at (x, y); v is its downward speed. */
	static class Block
	{
		int color;
		float x, y, v, vx, rotation;
	}
}
