package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

/**
 * A piano of two octaves. Keys 0 to 13 are the white keys from the left, 14 to 23 the black ones.
 */
public class Piano extends RoomHandler {
	
	public Piano(Game game) {
		super(game);
		
		this.landscape = true;
		
		// Fourteen white keys 56 wide from x 8 reach to x 792.
		for(int i = 0; i < 14; i++)
			keyRect[i] = new Rectangle(8 + i*56, 20, 56, 300);
		// A black key sits between white keys w and w + 1, except after E and B.
		int k = 14;
		// Gaps where w % 7 is 2 or 6 are E-F and B-C. Of the 13 gaps, 2, 6 and 9 are skipped,
		// which leaves the 10 black keys 14 to 23. Each is 34 wide and centred on the edge between
		// white keys w and w + 1.
		for(int w = 0; w < 13; w++)
			if(w % 7 != 2 && w % 7 != 6)
				keyRect[k++] = new Rectangle(8 + (w + 1)*56 - 17, 140, 34, 180);
	}

	float delta;
	boolean isTouched, justTouched;
	float x, y;

	public void update(float delta) {
		this.delta = delta;
		
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		// Landscape coordinates, since this room turns the screen to landscape.
		x = g.m.xLand;
		y = g.m.yLand;
		
		if(!loadingAssets) {
			if(Gdx.input.isKeyPressed(Keys.BACK)) {
				leave();
			}

			if(justTouched && exitCirc.contains(x, y))
				leave();

			// A key plays when the finger lands on it or slides onto it, and shows pressed while
			// the finger stays.
			int k = isTouched ? keyAt(x, y) : -1;
			// Comparing with the key already held keeps a held key from playing again every frame.
			if(k != -1 && k != key)
				keyS[k].play();
			key = k;
		}
		else {
			updateAssets();
		}
	}

	/** Black keys lie over the white ones, so they are looked up first. */
	int keyAt(float x, float y) {
		for(int i = keyRect.length - 1; i >= 0; i--)
			if(keyRect[i].contains(x, y))
				return i;
		return -1;
	}

	@Override
	public void load() {
		g.m.setOrientation(false);
		
		g.room = this;
		
		// The music stays silent while the piano is open; leave() sets MUSIC_VOLUME back to 0.5.
		m.MUSIC_VOLUME = 0;
		a.music.setVolume(0);
		
		loadAssets();
	}

	private void loadAssets() {
		loadingAssets = true;
		
		Tools.setupMeepForLoadingScreen(g.meep);
		
		manager.load("piano/items.atlas", TextureAtlas.class);
		for(int i = 0; i < keyS.length; i++)
			manager.load(soundPath(i), Sound.class);
	}

	/** "piano/sounds/white0.mp3" to "white13.mp3", then "black0.mp3" to "black9.mp3". */
	static String soundPath(int key) {
		return "piano/sounds/" + (key < 14 ? "white" + key : "black" + (key - 14)) + ".mp3";
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();

		if (manager.update()) {
			TextureAtlas atlas = manager.get("piano/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			whiteR = atlas.findRegion("white");
			whiteDownR = atlas.findRegion("whiteDown");
			blackR = atlas.findRegion("black");
			blackDownR = atlas.findRegion("blackDown");

			// Sounds are fetched only once every asset has loaded; update() plays nothing before
			// then.
			for(int i = 0; i < keyS.length; i++)
				keyS[i] = manager.get(soundPath(i), Sound.class);
			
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
		b.draw(backgroundR, 0, 0, 800, 480);
		b.enableBlending();
		
		// White keys are drawn 2 units narrower so a gap shows between them.
		for(int i = 0; i < keyRect.length; i++) {
			Rectangle r = keyRect[i];
			if(i < 14)
				b.draw(i == key ? whiteDownR : whiteR, r.x + 1, r.y, r.width - 2, r.height);
			else
				b.draw(i == key ? blackDownR : blackR, r.x, r.y, r.width, r.height);
		}
	
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		
		b.end();
	}

	TextureRegion backgroundR, whiteR, whiteDownR, blackR, blackDownR;
	
	Sound[] keyS = new Sound[24];
	
	/** The key under the finger, or -1. */
	int key = -1;
	
	Circle exitCirc = new Circle(763, 385, 40);
	Rectangle[] keyRect = new Rectangle[24];
	
	AssetManager manager = new AssetManager();
}
