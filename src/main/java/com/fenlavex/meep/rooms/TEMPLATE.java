/*
 * A bare room that loads one atlas asynchronously through an AssetManager, then draws a background
 * and an exit button and returns to the game on exit or back. load() queues the atlas, and
 * update() polls the manager each frame until loading finishes, handling input only after that.
 * backgroundR is assigned only once loading completes.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

public class TEMPLATE extends RoomHandler {

	static final int WIDTH = 480;
	static final int HEIGHT = 800;
	static final boolean PORTRAIT = true;
	
	/**
	 * Asset folder prefix; the atlas path is built as folder + "/items.atlas".
	 */
	protected static final String folder = "replace";
	TextureAtlas atlas;
	TextureRegion backgroundR;
	AssetManager manager;
	

	Circle exitCirc = new Circle(432, 660 - 26, 40);
	
	boolean isTouched, justTouched;
	float x, y, delta;
	ShapeRenderer debug;

	public TEMPLATE(final Game game) 
	{
		super(game);
		manager = new AssetManager();
		debug = new ShapeRenderer();
		
		// Sets the inherited landscape flag from PORTRAIT.
		landscape = !PORTRAIT;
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
		// Progress is published for the loading screen; update() returns true once every queued
		// asset has loaded, and only then is the region looked up.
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
		// clear() unloads everything the manager loaded, including the atlas.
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

		//Background features
		b.disableBlending();
		b.draw(backgroundR, 0, 0);
		b.enableBlending();
		//Leave button
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y - a.h(a.button_exitR)/2);
		
		b.end();
	}

	private void drawDebug()
	{
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.getProjectionMatrix().setToOrtho2D(0, 0, WIDTH, HEIGHT);
		debug.updateMatrices();

		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeRenderer.ShapeType.Filled);

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	
}
