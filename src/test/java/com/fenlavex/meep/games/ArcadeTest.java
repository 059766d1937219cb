package com.fenlavex.meep.games;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The arcade and its three games. */
public class ArcadeTest extends GameTest {
	void openArcade() {
		tap(180, 60);
		settle();
		assertSame(g.arcade, g.room);
	}

	/** Taps the game's button in the arcade (0 Avoid, 1 Bees, 2 hill climb) and waits for it. */
	RoomHandler play(int game) {
		// Buttons are 160 px apart from y 580: Avoid at 580, Bees at 420, hill climb at 260.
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
		// Half a second lets the move finish before the next fling or check.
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
	public void avoidSwipesToACoinEndsOnAHitRestartsAndLeavesToTheArcade() {
		start();
		openArcade();
		Avoid avoid = (Avoid) play(0);
		verify(pvp).unlockAchievement(Achievement.gamer);
		ArgumentCaptor<InputProcessor> detector = ArgumentCaptor.forClass(InputProcessor.class);
		// The detector Avoid installs on entering. Leaving sets the processor back to null.
		verify(input).setInputProcessor(detector.capture());
		// No tractor comes while the coin is fetched.
		avoid.spawnTractorT = 99;
		tap(312, 245);
		seconds(2.5f);
		int coins = g.coins;
		// Centres the pet on the coin: sideways if more than 10 px off x 240, then up or down into
		// y 340–380. The coin pays 3.
		if (Math.abs(avoid.coinBounds.x - 240) > 10) fling(detector.getValue(), avoid.coinBounds.x < 240 ? -1 : 1, 0);
		if (avoid.coinBounds.y < 340) fling(detector.getValue(), 0, 1);
		if (avoid.coinBounds.y > 380) fling(detector.getValue(), 0, -1);
		assertEquals(coins + 3, g.coins);

		avoid.spawnTractorT = 0;
		// Both loops are bounded, so a game that never changes state fails the assertion instead
		// of hanging.
		for (int i = 0; i < 3600 && !avoid.gameOver; i++) frames(1);
		assertTrue(avoid.gameOver);
		for (int i = 0; i < 300 && avoid.gameOver; i++) frames(1);
		assertFalse(avoid.gameOver);
		// The restart puts the pet back at (240, 362).
		assertEquals(new Vector2(240, 362), avoid.pos);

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
		Bees bees = (Bees) play(1);
		tap(312, 245);
		int coins = g.coins, swatted = 0;
		boolean over = false;
		for (int i = 0; i < 7200 && !over; i++) {
			// Normal bees are swatted as soon as they fly in; a radioactive one once a coin is won.
			Bees.Bee target = null;
			for (Bees.Bee bee : bees.bees)
				if (!bee.smacked && bee.bounds.x > 40 && bee.bounds.x < 440 && bee.bounds.y < 560 && (!bee.radioActive || swatted > 0)) target = bee;
			if (target == null) {
				frames(1);
				continue;
			}
			tap(target.bounds.x, target.bounds.y);
			over = target.radioActive;
			if (!over) assertEquals(coins + ++swatted, g.coins);
		}
		assertTrue(over);
		assertTrue(bees.gameOver);
		// The radioactive tap pays nothing.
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
		// The back button returns to wherever the hill climb was started from.
		tap(752, 430);
		settle();
		assertSame(g.arcade, g.room);

		tap(432, 634);
		settle();
		// From the main room: one page back, then the garage icon.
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
		HillClimb hill = (HillClimb) play(2);
		press(720, 80);
		// The fuel lasts past 29 s and is out by 31 s.
		seconds(29);
		assertFalse(hill.over);
		seconds(2);
		assertTrue(hill.over);
		float end = hill.carX;
		seconds(1);
		// Once the run is over, the car stays put.
		assertEquals(end, hill.carX, 0);
		release();
		tap(400, 170);
		assertFalse(hill.over);
		// Restarted near the start with a full tank.
		assertTrue(hill.carX < 400);
		assertEquals(1, hill.fuel, .01f);
	}

	/** Drives 5 s at the given garage levels; gives how far the car got and its largest bounce. */
	float[] run(int level) {
		// All three upgrades are set to the same level.
		g.garage.levelEngine = g.garage.levelWheels = g.garage.levelSuspension = level;
		HillClimb hill = (HillClimb) play(2);
		float bounce = 0;
		press(720, 80);
		for (int i = 0; i < 300; i++) {
			frames(1);
			bounce = Math.max(bounce, Math.abs(hill.bounce));
		}
		// The camera has zoomed out past 1.3 while driving.
		assertTrue(hill.cam.zoom > 1.3f);
		release();
		float[] result = {hill.carX, bounce};
		tap(752, 430);
		settle();
		return result;
	}

	@Test
	public void theGarageUpgradesMakeTheCarFasterAndBounceLess() {
		start();
		openArcade();
		float[] plain = run(0), tuned = run(8);
		// Full upgrades must gain over 200 in distance and bounce less at peak.
		assertTrue(tuned[0] > plain[0] + 200);
		assertTrue(tuned[1] < plain[1]);
	}
}
