package com.fenlavex.meep;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;

import java.lang.reflect.Field;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * The arcade and its three games. The games' state lives in package-private fields of another
 * package, so the tests read (and, to keep tractors away, write) them by reflection.
 */
public class ArcadeTest extends GameTest {
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	void openArcade() {
		tap(180, 60);
		settle();
		assertSame(g.arcade, g.room);
	}

	/** Taps the game's button in the arcade (0 Avoid, 1 Bees, 2 hill climb) and waits for it. */
	RoomHandler play(int game) {
		tap(240, 580 - 160 * game);
		settle();
		return g.room;
	}

	/**
	 * The mocked input sends no touches to an input processor, so a swipe is given to Avoid's
	 * GestureDetector directly: 100 screen pixels in 0.1 s.
	 */
	void fling(InputProcessor detector, int dx, int dy) {
		when(input.getCurrentEventTime()).thenReturn(0L);
		detector.touchDown(240, 400, 0, 0);
		when(input.getCurrentEventTime()).thenReturn(50000000L);
		detector.touchDragged(240 + dx * 50, 400 + dy * 50, 0);
		when(input.getCurrentEventTime()).thenReturn(100000000L);
		detector.touchUp(240 + dx * 100, 400 + dy * 100, 0, 0);
		seconds(.5f);
	}

	@Test
	public void theArcadeOpensFromTheMenuAndGoesBack() {
		start();
		openArcade();
		assertFalse(g.room.landscape);
		tap(432, 634);
		settle();
		assertNull(g.room);
	}

	@Test
	public void avoidSwipesToACoinEndsOnAHitRestartsAndLeavesToTheArcade() throws Exception {
		start();
		openArcade();
		RoomHandler avoid = play(0);
		assertEquals("Avoid", avoid.getClass().getSimpleName());
		verify(pvp).unlockAchievement(Achievement.gamer);
		ArgumentCaptor<InputProcessor> detector = ArgumentCaptor.forClass(InputProcessor.class);
		verify(input).setInputProcessor(detector.capture());
		set(avoid, "spawnTractorT", 99f);
		tap(312, 245);
		seconds(2.5f);
		Circle coin = field(avoid, "coinBounds");
		int coins = g.coins;
		if (Math.abs(coin.x - 240) > 10) fling(detector.getValue(), coin.x < 240 ? -1 : 1, 0);
		if (coin.y < 340) fling(detector.getValue(), 0, 1);
		if (coin.y > 380) fling(detector.getValue(), 0, -1);
		assertEquals(coins + 3, g.coins);

		set(avoid, "spawnTractorT", 0f);
		for (int i = 0; i < 3600 && !(Boolean) field(avoid, "gameOver"); i++) frames(1);
		assertTrue(field(avoid, "gameOver"));
		for (int i = 0; i < 300 && (Boolean) field(avoid, "gameOver"); i++) frames(1);
		assertFalse(field(avoid, "gameOver"));
		assertEquals(new Vector2(240, 362), field(avoid, "pos"));

		tap(443, 660);
		settle();
		assertSame(g.arcade, g.room);
		verify(input).setInputProcessor(null);
		assertSame(g.a.themeMusic, g.a.music);
	}

	@Test
	public void beesGiveACoinWhenSwattedAndARadioactiveOneEndsTheGame() {
		start();
		openArcade();
		RoomHandler bees = play(1);
		tap(312, 245);
		int coins = g.coins, swatted = 0;
		boolean over = false;
		for (int i = 0; i < 7200 && !over; i++) {
			// Normal bees are swatted as soon as they fly in; a radioactive one once a coin is won.
			Object target = null;
			Array<?> list = field(bees, "bees");
			for (Object bee : list) {
				Circle c = field(bee, "bounds");
				boolean radio = field(bee, "radioActive");
				if (!(Boolean) field(bee, "smacked") && c.x > 40 && c.x < 440 && c.y < 560 && (!radio || swatted > 0)) target = bee;
			}
			if (target == null) {
				frames(1);
				continue;
			}
			Circle c = field(target, "bounds");
			tap(c.x, c.y);
			over = field(target, "radioActive");
			if (!over) assertEquals(coins + ++swatted, g.coins);
		}
		assertTrue(over);
		assertTrue(field(bees, "gameOver"));
		assertEquals(coins + swatted, g.coins);

		seconds(4);
		tap(443, 632);
		settle();
		assertSame(g.arcade, g.room);
		assertSame(g.a.themeMusic, g.a.music);
	}

	/** Holds the gas pedal for a few seconds and checks that coins on the track were picked up. */
	void drive() {
		int coins = g.coins;
		press(720, 80);
		seconds(4);
		release();
		assertTrue(g.coins > coins);
	}

	@Test
	public void theHillClimbDrivesAndGoesBackToTheArcadeOrTheGarage() {
		start();
		openArcade();
		assertSame(g.arcade.hillClimb, play(2));
		assertTrue(g.room.landscape);
		drive();
		tap(752, 430);
		settle();
		assertSame(g.arcade, g.room);

		tap(432, 634);
		settle();
		tap(40, 160);
		seconds(.5f);
		tap(180, 60);
		settle();
		assertSame(g.garage, g.room);
		tap(747, 50);
		settle();
		assertSame(g.arcade.hillClimb, g.room);
		drive();
		tap(752, 430);
		settle();
		assertSame(g.garage, g.room);
	}

	@Test
	public void aRunEndsWhenTheFuelRunsOutAndRestartsAtTheStart() {
		start();
		openArcade();
		RoomHandler hill = play(2);
		press(720, 80);
		seconds(29);
		assertFalse(field(hill, "over"));
		seconds(2);
		assertTrue(field(hill, "over"));
		float end = field(hill, "carX");
		seconds(1);
		assertEquals(end, field(hill, "carX"), 0);
		release();
		tap(400, 170);
		assertFalse(field(hill, "over"));
		assertTrue((Float) field(hill, "carX") < 400);
		assertEquals(1, (Float) field(hill, "fuel"), .01f);
	}

	/** Drives 5 s at the given garage levels; gives how far the car got and its largest bounce. */
	float[] run(int level) {
		g.garage.levelEngine = g.garage.levelWheels = g.garage.levelSuspension = level;
		RoomHandler hill = play(2);
		float bounce = 0;
		press(720, 80);
		for (int i = 0; i < 300; i++) {
			frames(1);
			bounce = Math.max(bounce, Math.abs((Float) field(hill, "bounce")));
		}
		float zoom = ((OrthographicCamera) field(hill, "cam")).zoom;
		assertTrue(zoom > 1.3f);
		release();
		float[] result = {field(hill, "carX"), bounce};
		tap(752, 430);
		settle();
		return result;
	}

	@Test
	public void theGarageUpgradesMakeTheCarFasterAndBounceLess() {
		start();
		openArcade();
		float[] plain = run(0), tuned = run(8);
		assertTrue(tuned[0] > plain[0] + 200);
		assertTrue(tuned[1] < plain[1]);
	}
}
