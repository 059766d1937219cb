/*
 * A landscape guitar room that loads its art and sounds, then lets the player strum strings and
 * tap chord buttons. loadAssets queues one atlas and numbered mp3 sets in the AssetManager, and
 * updateAssets polls it each frame until all are ready. Only then does it fetch the regions and
 * sounds and install the gesture detector. Once loading ends, touchDown and pan hit-test the
 * string rectangles, and playSound picks a sound from the touch column. update runs per-string
 * timers and vibration decay that draw turns into a sine offset on each string. stringPlayed lets
 * each string sound once per touch.
 */
package com.fenlavex.meep.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureAdapter;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Tools;

public class Guitar extends RoomHandler {
	
	public Guitar(Game game) {
		super(game);
		
		this.landscape = true;
		
		debug = new ShapeRenderer();
		detector = new GestureDetector(adapter);
		
		// Chord buttons sit at x 80, 220, 360, 500 and 640 on y 385. String hit bands start with
		// bottoms at 295, 240, 185, 130 and 75, each 45 high and 714 wide.
		for(int i = 0; i < chordCirc.length; i++)
			chordCirc[i] = new Circle(i*140 + 80, 385, 26);
		for(int i = 0; i < stringRect.length; i++)
			stringRect[i] = new Rectangle(0, 295 - i*55, 714, 45);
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

			//All update done here
			if(!isTouched) {
				// Lifting the finger rearms every string, so a held drag plucks each string at
				// most once.
				for(int i = 0; i < 6; i++)
					stringPlayed[i] = false;
			}
			
			for(int i = 0; i < 6; i++) {
				// chordT is a per-string countdown set by a chord button; at zero that string
				// starts vibrating at amplitude 4, giving a strum from string 0 at 0.1 s to string
				// 5 at 0.35 s.
				if(chordT[i] > 0) {
					chordT[i] -= delta;
					if(chordT[i] <= 0) {
						chordT[i] = 0;
						stringVibration[i] = 4;
					}
				}
				
				// Phase advances in proportion to amplitude, and amplitude drops 1.8 per second,
				// so a pluck at 4 settles after about 2.2 s.
				stringDeg[i] += 860*delta*stringVibration[i];
				if(stringVibration[i] > 0) {
					stringVibration[i] -= 1.8f*delta;
					if(stringVibration[i] < 0)
						stringVibration[i] = 0;
				}
			}
			
			if(justTouched) {
				if(exitCirc.contains(x, y))
					leave();

				// The first chord button hit plays its sound and restarts all six timers; the
				// return skips the remaining buttons this frame.
				for(int i = 0; i < chordCirc.length; i++) {
					if(chordCirc[i].contains(x, y)) {
						chordS[i].play();
						for(int s = 0; s < 6; s++)
							chordT[s] = 0.1f + 0.05f * s;
						return;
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
		
		// Music stays silent while in this room; leave sets MUSIC_VOLUME back to 0.5.
		m.MUSIC_VOLUME = 0;
		a.music.setVolume(0);
		
		loadAssets();
	}

	private void loadAssets() {
		loadingAssets = true;
		
		Tools.setupMeepForLoadingScreen(g.meep);
		
		manager.load("guitar/items.atlas", TextureAtlas.class);
		
		loadSound(stringS, "string");
		loadSound(chordS, "chord");
		loadSound(amS, "am");
		loadSound(dS, "d");		
		loadSound(emS, "em");
		loadSound(gS, "g");
		loadSound(cS, "c");
	}

	private void updateAssets() {
		loadingProgress = manager.getProgress();

		// Until update reports every queued asset loaded, only the progress value changes. The
		// detector is installed last so no touch reaches playSound before the sounds exist.
		if (manager.update()) {
			TextureAtlas atlas = manager.get("guitar/items.atlas", TextureAtlas.class);
			backgroundR = atlas.findRegion("background");
			for(int i = 0; i < 6; i++)
				stringR[i] = atlas.findRegion("string" + i);
			for(int i = 0; i < 5; i++)
				chordR[i] = atlas.findRegion("chord" + i);

			getSound(stringS, "string");
			getSound(chordS, "chord");
			getSound(amS, "am");
			getSound(dS, "d");		
			getSound(emS, "em");
			getSound(gS, "g");
			getSound(cS, "c");
			
			loadingAssets = false;
			
			Gdx.input.setInputProcessor(detector);
		}
	}
	
	/**
	 * Files are named prefix plus index, e.g. guitar/sounds/am0.mp3 to am2.mp3, with the count
	 * taken from the array length. loadSound and getSound must get the same array and prefix.
	 */
	void loadSound(Sound[] soundArr, String soundPath) {
		for(int i = 0; i < soundArr.length; i++)
			manager.load("guitar/sounds/" + soundPath + i + ".mp3", Sound.class);
	}
	
	void getSound(Sound[] soundArr, String soundPath) {
		for(int i = 0; i < soundArr.length; i++)
			soundArr[i] = manager.get("guitar/sounds/" + soundPath + i + ".mp3", Sound.class);
	}
	
	@Override
	public void dispose() {
		// Unloads everything this room's manager loaded.
		manager.clear();
	}

	private void leave() {
		g.roomTransition.start(Game.ROOM_TO_GAME);
		// Removing the detector stops string touches once the room is left.
		Gdx.input.setInputProcessor(null);
		m.MUSIC_VOLUME = 0.5f;
	}

	public void draw() {
		b.begin();
		
		b.disableBlending();
		b.draw(backgroundR, 0, 0, 800, 480);
		b.enableBlending();
		
		for(int i = 0; i < 5; i++)
			m.drawTexture(chordR[i], chordCirc[i].x, chordCirc[i].y, false, false, 1, 0);
			
		for(int i = 0; i < 6; i++)
			m.drawTexture(stringR[i], 400, 320 - i*55 + (i > 2 ? 0.5f : 1f) * (stringVibration[i]  * MathUtils.sinDeg(stringDeg[i])), false, false, 1, 0);
	
		b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2, exitCirc.y - a.h(a.button_exitR) / 2);
		
		b.end();
	}
	
	private void drawDebug() {
		// Overlays the string hit bands in translucent red, in the same 800 by 480 space that the
		// touch handlers use.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		
		debug.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		debug.updateMatrices();
		
		//Draw the string hit areas
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
		debug.begin(ShapeType.Filled);
		
		for(int i = 0; i < stringRect.length; i++)
			debug.rect(stringRect[i].x, stringRect[i].y, stringRect[i].width, stringRect[i].height);
		
		debug.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	TextureRegion backgroundR;
	TextureRegion[] stringR = new TextureRegion[6];
	TextureRegion[] chordR = new TextureRegion[5];
	
	Sound[] stringS = new Sound[6];
	Sound[] chordS = new Sound[5];
	
	Sound[] amS = new Sound[3];
	Sound[] dS = new Sound[3];
	Sound[] emS = new Sound[2];
	Sound[] gS = new Sound[3];
	Sound[] cS = new Sound[3];
	
	/**
	 * Each array lists the strings that take a chord-specific sound, and a string's position in
	 * the array indexes that chord's sound array. For example, string 5 in gSpecial plays gS[2].
	 */
	static final int[] emSpecial = {1, 2};
	static final int[] amSpecial = {2, 3, 4};
	static final int[] dSpecial = {3, 4, 5};
	static final int[] gSpecial = {0, 1, 5};
	static final int[] cSpecial = {1, 2, 4};
	
	boolean[] stringPlayed = new boolean[6];
	float[] stringVibration = new float[6];
	float[] stringDeg = new float[6];
	float[] chordT = new float[6];
	
	Circle exitCirc = new Circle(763, 385, 40);
	Circle[] chordCirc = new Circle[5];
	Rectangle[] stringRect = new Rectangle[6];
	
	GestureAdapter adapter = new GestureAdapter() {

		@Override
		public boolean touchDown(float screenX, float screenY, int pointer, int button) {
			float x = screenX / Tools.Sx;
			// Screen y grows downward, so it is flipped before scaling to match the bottom-left
			// origin of the hit rectangles.
			float y = (Gdx.graphics.getHeight() - screenY) / Tools.Sy;
			
			for(int i = 0; i < stringRect.length; i++) {
				if (stringRect[i].contains(x, y) && !stringPlayed[i])
					playSound(i, x);
			}
			return false;
		}
		
		@Override
		public boolean pan(float screenX, float screenY, float deltaX, float deltaY) {
			float x = screenX / Tools.Sx;
			float y = (Gdx.graphics.getHeight() - screenY) / Tools.Sy;
			
			for(int i = 0; i < stringRect.length; i++) {
				if (stringRect[i].contains(x, y) && !stringPlayed[i])
					playSound(i, x);
			}
			return false;
		}
	};
	
	private void playSound(int stringId, float x) {
		// Column index from the gesture's own landscape x; 143 wide columns give 0..4 across 715
		// units, e.g. x = 300 gives fret 2.
		// Touches at x of 715 or more fall through the switch, and the string still vibrates but
		// plays no sound.
		int fret = MathUtils.floor(x / 143f);
		
		int n;
		
		// Marked before playing so that later pan events over the same string are ignored until
		// release.
		stringPlayed[stringId] = true;
		stringVibration[stringId] = 4;
		
		// A result of -1 means the string is not listed for that chord, so its plain string sound
		// plays. For example, fret 3 on string 1 plays gS[1], while string 2 plays stringS[2].
		switch(fret) {
		case 0:
			n = Tools.getPositionInArray(emSpecial, stringId);
			if(n == -1)
				stringS[stringId].play();
			else
				emS[n].play();
			break;
		case 1:
			n = Tools.getPositionInArray(amSpecial, stringId);
			if(n == -1)
				stringS[stringId].play();
			else
				amS[n].play();
			break;
		case 2:
			n = Tools.getPositionInArray(dSpecial, stringId);
			if(n == -1)
				stringS[stringId].play();
			else
				dS[n].play();
			break;
		case 3:
			n = Tools.getPositionInArray(gSpecial, stringId);
			if(n == -1)
				stringS[stringId].play();
			else
				gS[n].play();
			break;
		case 4:
			n = Tools.getPositionInArray(cSpecial, stringId);
			if(n == -1)
				stringS[stringId].play();
			else
				cS[n].play();
			break;
		}
	}
	
	/**
	 * Owned by this room and emptied in dispose.
	 */
	AssetManager manager = new AssetManager();
	
	ShapeRenderer debug;
	GestureDetector detector;
}
