package com.fenlavex.meep;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.meep.interfaces.Communicator;
import com.fenlavex.meep.interfaces.PvPCommunicator;
import com.fenlavex.meep.utils.Assets;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.Tweenable;

import java.util.zip.Deflater;

/**
 * The application: loads the assets behind a loading screen, then builds the Game and runs it
 * every frame. Touches are given in the 480x800 portrait space (x, y) and in the 800x480
 * landscape space (xLand, yLand).
 */
public class Main implements ApplicationListener {
	public Assets a;
	public SpriteBatch b;
	public Communicator communicator;
	public PvPCommunicator pvp;
	public Preferences prefs;
	public TweenManager tweenManager;
	public float x, y, xLand, yLand;
	public boolean justTouched, isTouched;
	public float inputDelay;
	public boolean portrait = true;
	/** Set by the camera icon; the next frame is saved and shared. */
	public boolean shareScreen;
	/** Volume the music is raised to. */
	public float MUSIC_VOLUME = .5f;
	/** The game, once the assets are loaded; the platform calls its hooks. */
	public Game g;
	float loadingDeg;

	public Main(Communicator communicator, PvPCommunicator pvp) {
		this.communicator = communicator;
		this.pvp = pvp;
	}

	@Override
	public void create() {
		b = new SpriteBatch();
		prefs = Gdx.app.getPreferences("com.fenlavex.meep");
		// Every Tweenable tween drives only its x, whatever the tween type.
		Tween.registerAccessor(Tweenable.class, new TweenAccessor<Tweenable>() {
			@Override
			public int getValues(Tweenable target, int tweenType, float[] returnValues) {
				returnValues[0] = target.getX();
				return 1;
			}

			@Override
			public void setValues(Tweenable target, int tweenType, float[] newValues) {
				target.setX(newValues[0]);
			}
		});
		tweenManager = new TweenManager();
		// Sets Tools.Sx and Tools.Sy before the first frame is drawn.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
		a = new Assets(b);
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Until the assets are done, a frame only clears the screen and advances the loading.
		if (!a.done) {
			a.update();
			return;
		}
		// The Game is built once, on the first frame after the assets are done.
		if (g == null) {
			g = new Game(this);
			g.postConstruct();
		}
		float delta = Gdx.graphics.getDeltaTime();
		int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		// Touches are scaled to the 480x800 space, with y flipped because input counts from the
		// top. For example, x 540 on a 1080-wide screen gives 240.
		x = Gdx.input.getX() * 480f / width;
		y = (height - Gdx.input.getY()) * 800f / height;
		xLand = Gdx.input.getX() * 800f / width;
		yLand = (height - Gdx.input.getY()) * 480f / height;
		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();

		// The game's timers count down here every frame, before g.update sees them.
		inputDelay -= delta;
		g.autoSaveTimer -= delta;
		g.adTimer -= delta;
		g.multiplayerT -= delta;
		tweenManager.update(delta);
		updateMusic(delta);

		g.update(delta);
		boolean landscape = g.room != null && g.room.landscape;
		b.getProjectionMatrix().setToOrtho2D(0, 0, landscape ? 800 : 480, landscape ? 480 : 800);
		g.draw();
		// A room may change the batch's projection while drawing, so the transition gets it set
		// again.
		b.getProjectionMatrix().setToOrtho2D(0, 0, landscape ? 800 : 480, landscape ? 480 : 800);
		g.roomTransition.draw();
		if (g.room != null && g.room.loadingAssets) drawRoomLoading(landscape ? 800 : 480, landscape ? 480 : 800, delta);
		// Runs after everything is drawn, so the picture holds the whole frame.
		if (shareScreen) shareScreen();
	}

	/** Raises the music to MUSIC_VOLUME and keeps it playing while music is on. */
	void updateMusic(float delta) {
		if (!g.musicOn) {
			if (a.music.isPlaying()) a.music.pause();
			return;
		}
		if (!a.music.isPlaying()) {
			a.music.setLooping(true);
			a.music.play();
		}
		float volume = a.music.getVolume();
		// Music fades in at .5 per second, so from 0 to .5 takes one second. A volume above the
		// target drops to it at once.
		if (volume < MUSIC_VOLUME) a.music.setVolume(Math.min(MUSIC_VOLUME, volume + delta * .5f));
		else if (volume > MUSIC_VOLUME) a.music.setVolume(MUSIC_VOLUME);
	}

	/** The pet turning a gear over the room's loading progress. */
	void drawRoomLoading(float width, float height, float delta) {
		// Half a turn per second.
		loadingDeg -= delta * 180;
		b.begin();
		b.draw(a.loading_bkR, 0, 0, width, height);
		drawTexture(a.loading_shadowR, width / 2, height / 2 - 60);
		g.meep.draw(width / 2, height / 2 - 60, delta);
		drawTexture(a.loading_gearR, width / 2, height / 2 - 130, false, false, 1, loadingDeg);
		// The bar's width is its full width times the progress, 0 to 1.
		b.draw(a.loading_barR, width / 2 - a.w(a.loading_barR) / 2, 60, a.w(a.loading_barR) * g.room.loadingProgress, a.h(a.loading_barR));
		b.end();
	}

	/** Saves what is on screen and hands the picture to the platform's share. */
	void shareScreen() {
		// Cleared first, so one request saves and shares one picture.
		shareScreen = false;
		Pixmap picture = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
		FileHandle file = Gdx.files.local("screenshot.png");
		// The last argument flips the rows, since the framebuffer is read bottom-up.
		PixmapIO.writePNG(file, picture, Deflater.DEFAULT_COMPRESSION, true);
		picture.dispose();
		communicator.share("Meep", g.name + " says hi!", file.file().getAbsolutePath(), "Share");
	}

	/** true for portrait (480x800), false for landscape (800x480). */
	public void setOrientation(boolean portrait) {
		this.portrait = portrait;
		// The communicator takes the landscape flag, the inverse of portrait.
		communicator.setOrientation(!portrait);
		// Sx and Sy depend on the orientation, so they are recomputed here.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		b.getProjectionMatrix().setToOrtho2D(0, 0, portrait ? 480 : 800, portrait ? 800 : 480);
	}

	/** Draws region centred on (x, y). */
	public void drawTexture(TextureRegion region, float x, float y) {
		b.draw(region, x - a.w(region) / 2, y - a.h(region) / 2);
	}

	public void drawTexture(TextureRegion region, float x, float y, boolean flipX, boolean flipY, float scale, float rotation) {
		float w = a.w(region), h = a.h(region);
		b.draw(region, x - w / 2, y - h / 2, w / 2, h / 2, w, h, flipX ? -scale : scale, flipY ? -scale : scale, rotation);
	}

	@Override
	public void resize(int width, int height) {
		// For example, 1080 wide in portrait gives 1080 / 480 = 2.25.
		Tools.Sx = width / (portrait ? 480f : 800f);
		Tools.Sy = height / (portrait ? 800f : 480f);
	}

	@Override
	public void pause() {
		// The PvP side is paused even while the assets still load; saving needs the Game.
		pvp.onPause();
		if (g == null) return;
		g.save(true);
		// Written out at once, so the save survives the app being closed.
		prefs.flush();
	}

	@Override
	public void resume() {
		communicator.cancelNotification();
		pvp.onResume();
	}

	@Override
	public void dispose() {
		a.dispose();
		b.dispose();
	}
}
