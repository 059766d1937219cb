/*
 * A finger painting room. The constructor reads the saved picture from paint.png if there is one.
 * Once the atlas has loaded, updateAssets makes a white canvas if nothing was read and builds
 * canvasT from the canvas. From then on, update turns touches into brush strokes, colour and size
 * picks, a bucket fill or a wipe. Every change to the Pixmap is copied to canvasT so that draw
 * shows it, and saveData writes the Pixmap back to the same file.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.utils.Tools;

/**
 * A canvas to draw on. The picture lives in a Pixmap that is copied to a texture after each
 * change, and is kept in a local file.
 */
public class Paint extends RoomHandler {

	static final boolean PORTRAIT = true;

	protected static final String folder = "paint";
	/** Brush radii in canvas pixels. */
	static final int[] SIZES = {4, 10, 20};

	TextureRegion backgroundR, dotR, selectedR, bucketR, binR;
	AssetManager manager;

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	Circle bucketCirc = new Circle(340, 40, 30);
	Circle binCirc = new Circle(420, 40, 30);
	/**
	 * The canvas Pixmap is made this size, 448 by 460 pixels, so each screen point inside maps to
	 * exactly one canvas pixel.
	 */
	Rectangle canvasRect = new Rectangle(16, 135, 448, 460);

	Pixmap canvas;
	Texture canvasT;
	/** Row of Colors.CLOTHES and index of SIZES in use. */
	int color = 8, size = 1;
	/** Last brush point in canvas pixels, while a stroke goes on. */
	float lastX, lastY;
	/**
	 * True while the previous frame's touch was on the canvas, so the next stroke joins on from
	 * lastX and lastY instead of starting a new dot.
	 */
	boolean drawing;

	boolean isTouched, justTouched;
	float x, y, delta;

	public Paint(final Game game)
	{
		super(game);
		manager = new AssetManager();
		landscape = !PORTRAIT;

		// canvasT cannot be built here; updateAssets builds it once loading ends.
		if(file().exists())
			canvas = new Pixmap(file());
	}

	static FileHandle file()
	{
		return Gdx.files.local("paint.png");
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

			if(isTouched && canvasRect.contains(x, y))
			{
				// Canvas pixels run downward from the canvas top. A new touch, or one coming back
				// onto the canvas, starts with a dot.
				float px = x - canvasRect.x, py = canvasRect.y + canvasRect.height - y;
				if(justTouched || !drawing)
					stroke(px, py, px, py);
				else
					stroke(lastX, lastY, px, py);
				drawing = true;
				lastX = px;
				lastY = py;
			}
			else
				drawing = false;

			if(justTouched)
			{
				if(exitCirc.contains(x, y))
					leave();

				// The palette dots sit 48 apart with a touch radius of 24, so a tap selects at
				// most one colour.
				for(int i = 0; i < Colors.CLOTHES.length; i++)
					if(Tools.dst(x, y, paletteX(i), 100) < 24)
						color = i;
				for(int i = 0; i < SIZES.length; i++)
					if(Tools.dst(x, y, sizeX(i), 40) < 30)
						size = i;

				if(bucketCirc.contains(x, y))
				{
					// The fill covers the whole canvas in the chosen colour, which replaces the
					// picture.
					setColor();
					canvas.fill();
					canvasT.draw(canvas, 0, 0);
					g.playSound(a.paint_bucketS, 1);
				}
				if(binCirc.contains(x, y))
				{
					clear();
					g.playSound(a.paint_trashS, 1);
				}
			}
		}
	}

	static float paletteX(int i)
	{
		return 48 + i * 48;
	}

	static float sizeX(int i)
	{
		return 50 + i * 70;
	}

	void setColor()
	{
		float[] c = Colors.CLOTHES[color];
		canvas.setColor(c[0] / 255f, c[1] / 255f, c[2] / 255f, 1);
	}

	void clear()
	{
		canvas.setColor(Color.WHITE);
		canvas.fill();
		canvasT.draw(canvas, 0, 0);
	}

	/** Dots of the brush along the line, half a radius apart. */
	void stroke(float x0, float y0, float x1, float y1)
	{
		int r = SIZES[size];
		// Example: from (0, 0) to (20, 0) with r 10 gives n = 20 * 2 / 10 + 1 = 5, so 6 dots at x
		// 0, 4, 8, 12, 16 and 20. A zero-length stroke gives n 1 and two dots on the same point.
		int n = (int)(Tools.dst(x0, y0, x1, y1) * 2 / r) + 1;
		setColor();
		for(int i = 0; i <= n; i++)
			canvas.fillCircle(Math.round(x0 + (x1 - x0) * i / n), Math.round(y0 + (y1 - y0) * i / n), r);
		canvasT.draw(canvas, 0, 0);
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
			dotR = atlas.findRegion("dot");
			selectedR = atlas.findRegion("selected");
			bucketR = atlas.findRegion("bucket");
			binR = atlas.findRegion("bin");

			if(canvas == null)
			{
				// clear() draws to canvasT, so the texture must exist before it is called.
				canvas = new Pixmap((int)canvasRect.width, (int)canvasRect.height, Pixmap.Format.RGBA8888);
				canvasT = new Texture(canvas);
				clear();
			}
			else
				canvasT = new Texture(canvas);
			loadingAssets = false;
		}
	}

	@Override
	public void dispose()
	{
		manager.clear();
		canvasT.dispose();
	}

	private void leave()
	{
		g.roomTransition.start(Game.ROOM_TO_GAME);
	}

	@Override
	public void draw()
	{
		b.begin();

		// The background and the canvas are drawn with blending off, so the canvas's alpha is
		// ignored.
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.draw(canvasT, canvasRect.x, canvasRect.y);
		b.enableBlending();

		m.drawTexture(selectedR, paletteX(color), 100);
		m.drawTexture(selectedR, sizeX(size), 40);
		for(int i = 0; i < Colors.CLOTHES.length; i++)
		{
			float[] c = Colors.CLOTHES[i];
			b.setColor(c[0] / 255f, c[1] / 255f, c[2] / 255f, 1);
			m.drawTexture(dotR, paletteX(i), 100);
		}
		b.setColor(Color.BLACK);
		for(int i = 0; i < SIZES.length; i++)
			m.drawTexture(dotR, sizeX(i), 40, false, false, SIZES[i] / 20f, 0);
		b.setColor(Color.WHITE);
		m.drawTexture(bucketR, bucketCirc.x, bucketCirc.y);
		m.drawTexture(binR, binCirc.x, binCirc.y);
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);

		b.end();
	}

	/** Only a picture the room has shown or read is written. */
	public void saveData()
	{
		// canvas is still null only when no file existed and the assets never finished loading.
		if(canvas != null)
			PixmapIO.writePNG(file(), canvas);
	}
}
