package com.fenlavex.meep;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.meep.desktop.DesktopCommunicator;
import com.fenlavex.meep.desktop.DesktopPvPCommunicator;

import java.nio.IntBuffer;

import org.junit.Before;

/**
 * Runs the real game headless: GL is a mock that draws nothing, touches come from a mocked input
 * the test moves, and the test drives every frame itself at 60 frames a second.
 */
public abstract class GameTest {
	static final float FRAME = 1 / 60f;
	static HeadlessApplication app;

	protected Main m;
	protected Game g;
	protected DesktopCommunicator communicator;
	protected DesktopPvPCommunicator pvp;
	protected Input input;
	int width = 480, height = 800;
	float touchX, touchY;
	boolean touched, justTouched;

	@Before
	public void setUpGdx() {
		// The application is static and built once for every test; GL, graphics and input are
		// replaced before each test.
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate keeps the headless loop from rendering by itself, so only frames()
			// advances the game.
			config.updatesPerSecond = -1;
			config.preferencesDirectory = "prefs/";
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// The mocked GL reports compile and link success and returns nonzero ids, because GL
		// treats 0 as failure and shader creation would throw.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
		// These answers read width and height on each call, so a later setWindowedMode is seen.
		when(graphics.getWidth()).thenAnswer(i -> width);
		when(graphics.getHeight()).thenAnswer(i -> height);
		when(graphics.getBackBufferWidth()).thenAnswer(i -> width);
		when(graphics.getBackBufferHeight()).thenAnswer(i -> height);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		when(graphics.setWindowedMode(anyInt(), anyInt())).thenAnswer(i -> {
			width = i.getArgument(0);
			height = i.getArgument(1);
			return true;
		});
		Gdx.graphics = graphics;
		input = mock(Input.class);
		// Game space, 480 by 800 in portrait or 800 by 480 in landscape, is scaled to pixels with
		// y flipped. In portrait at 480 by 800, touchY 520 becomes pixel y 280.
		when(input.getX()).thenAnswer(i -> Math.round(touchX * width / (width > height ? 800f : 480f)));
		when(input.getY()).thenAnswer(i -> Math.round(height - touchY * height / (width > height ? 480f : 800f)));
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.justTouched()).thenAnswer(i -> justTouched);
		Gdx.input = input;
		Gdx.audio = app.getAudio();
		// Seeded so random motion repeats from run to run.
		MathUtils.random.setSeed(1);
		// Every test starts from cleared preferences, with the tutorial marked done and a name
		// set.
		Gdx.app.getPreferences("com.fenlavex.meep").clear();
		Gdx.app.getPreferences("com.fenlavex.meep").putBoolean("tutorialCompleted", true).putString("name", "Meep").flush();
	}

	/** Starts the game and runs it until the main room shows. */
	protected void start() {
		communicator = spy(new DesktopCommunicator());
		pvp = spy(new DesktopPvPCommunicator());
		m = new Main(communicator, pvp);
		pvp.main = m;
		m.create();
		while (m.g == null) m.render();
		g = m.g;
		frames(2);
	}

	/** Saves as the phone does on pause, then starts a new game on the same preferences. */
	protected void restart() {
		m.pause();
		start();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			m.render();
			// justTouched lasts exactly one frame, so a press counts as a touch down once.
			justTouched = false;
		}
	}

	protected void seconds(float s) {
		// One second is 60 frames.
		frames(Math.round(s / FRAME));
	}

	/** Taps (x, y) in the current orientation's game space and lets go. */
	protected void tap(float x, float y) {
		press(x, y);
		release();
	}

	protected void press(float x, float y) {
		touchX = x;
		touchY = y;
		touched = justTouched = true;
		frames(1);
	}

	/** Moves the held finger to (x, y) over a few frames. */
	protected void moveTo(float x, float y) {
		float fromX = touchX, fromY = touchY;
		// Five steps let a drag see positions in between instead of jumping.
		for (int i = 1; i <= 5; i++) {
			touchX = fromX + (x - fromX) * i / 5;
			touchY = fromY + (y - fromY) * i / 5;
			frames(1);
		}
	}

	protected void release() {
		touched = false;
		frames(1);
	}

	/** Waits for the room transition to finish and the next room to load. */
	protected void settle() {
		frames(1);
		// Capped at 600 frames, 10 seconds, so a transition or load that never ends cannot hang
		// the test.
		for (int i = 0; i < 600 && (g.roomTransition.active() || (g.room != null && g.room.loadingAssets)); i++) frames(1);
	}
}
