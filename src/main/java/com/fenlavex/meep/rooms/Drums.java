/*
 * A landscape drum kit: load() mutes the music and queues the atlas plus one sound per pad name,
 * update() polls the asset manager until everything is in, then each tap inside a pad's circle
 * plays its sound and shakes it. PADS, padR, padS, shaker and padCirc share one index, so a pad's
 * name, region, sound, shaker and hit circle sit at the same position, and padCirc must hold as
 * many circles as PADS. Leaving sets MUSIC_VOLUME to 0.5 and starts the room-to-game transition.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.ObjectShaker;
import com.fenlavex.meep.utils.Tools;

/**
 * A drum kit: five drums and three cymbals, each a region and a sound of the same name.
 */
public class Drums extends RoomHandler {
	
	public Drums(Game game) {
		super(game);
		
		this.landscape = true;
		
		// Field initializers run right after super(game), so shaker is already sized to
		// PADS.length here although it is declared further down.
		for(int i = 0; i < PADS.length; i++)
			shaker[i] = new ObjectShaker();
	}

	float delta;
	boolean isTouched, justTouched;
	float x, y;

	public void update(float delta) {
		this.delta = delta;
		
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.xLand;
		y = g.m.yLand;
		
		if(!loadingAssets) {
			if(Gdx.input.isKeyPressed(Keys.BACK)) {
				leave();
			}

			for(int i = 0; i < PADS.length; i++)
				shaker[i].update(delta);
			
			if(justTouched) {
				if(exitCirc.contains(x, y))
					leave();

				// The pads do not overlap, so a tap hits at most one.
				for(int i = 0; i < PADS.length; i++) {
					if(padCirc[i].contains(x, y)) {
						padS[i].play();
						shaker[i].shake(0.3f, 6);
					}
				}
			}
		}
		else {
			updateAssets();
		}
	}

	@Override
	public void load() {
		g.m.setOrientation(false);
		
		g.room = this;
		
		// Both the stored volume and the playing track are set to zero, so only the drums are
		// heard.
		m.MUSIC_VOLUME = 0;
		a.music.setVolume(0);
		
		loadAssets();
	}

	private void loadAssets() {
		loadingAssets = true;
		
		Tools.setupMeepForLoadingScreen(g.meep);
		
		manager.load("drums/items.atlas", TextureAtlas.class);
		// Sound files are named after the pads, so updateAssets() rebuilds each path from the same
		// PADS entry.
		for(String pad : PADS)
			manager.load("drums/sounds/" + pad + ".mp3", Sound.class);
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();

		// manager.update() returns true only once every queued asset has loaded; until then only
		// the progress is recorded.
		if (manager.update()) {
			TextureAtlas atlas = manager.get("drums/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			for(int i = 0; i < PADS.length; i++) {
				padR[i] = atlas.findRegion(PADS[i]);
				padS[i] = manager.get("drums/sounds/" + PADS[i] + ".mp3", Sound.class);
			}
			
			loadingAssets = false;
		}
	}
	
	@Override
	public void dispose() {
		manager.clear();
	}

	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		m.MUSIC_VOLUME = 0.5f;
	}

	public void draw() {
		b.begin();
		
		b.disableBlending();
		// Stretched to the full 800 by 480 landscape screen.
		b.draw(backgroundR, 0, 0, 800, 480);
		b.enableBlending();
		
		for(int i = 0; i < PADS.length; i++)
			m.drawTexture(padR[i], padCirc[i].x + shaker[i].x, padCirc[i].y + shaker[i].y);
	
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		
		b.end();
	}

	static final String[] PADS = {"kick", "snare", "tom0", "tom1", "floor", "hihat", "crash", "ride"};
	
	TextureRegion backgroundR;
	TextureRegion[] padR = new TextureRegion[PADS.length];
	Sound[] padS = new Sound[PADS.length];
	ObjectShaker[] shaker = new ObjectShaker[PADS.length];
	
	Circle exitCirc = new Circle(763, 385, 40);
	/**
	 * One circle per PADS entry, in the same order.
	 */
	Circle[] padCirc = {new Circle(400, 130, 110), new Circle(200, 150, 75), new Circle(320, 320, 60), new Circle(480, 320, 60),
			new Circle(620, 140, 80), new Circle(80, 300, 70), new Circle(170, 420, 60), new Circle(650, 330, 70)};
	
	AssetManager manager = new AssetManager();
}
