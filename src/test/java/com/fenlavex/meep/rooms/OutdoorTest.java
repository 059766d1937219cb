/*
 * Tests the outdoor room through its on-screen direction buttons and a drag-to-throw gesture.
 * enter opens the room and keeps it in o, hold presses a button's centre for a given time, and
 * pickUpBall walks down until the pet holds the ball. Shop items are equipped through
 * Helper.equipItem before entry or before restart, and sounds are swapped for Mockito mocks so
 * each play can be verified.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.utils.shop.Helper;

import java.util.Arrays;

import org.junit.Test;

/** The garden in front of the house. */
public class OutdoorTest extends GameTest {
	Outdoor o;

	/** Opens the garden from the menu's outdoor icon on the second page. */
	void enter() {
		tap(440, 160);
		seconds(.5f);
		tap(420, 60);
		settle();
		o = g.outdoor;
		assertSame(o, g.room);
	}

	void hold(Circle button, float s) {
		press(button.x, button.y);
		seconds(s);
		release();
	}

	void tapPet() {
		// A tap 54 above the feet lands on the pet's body.
		tap(o.me.x, o.me.feet() + 54);
	}

	/** Walks down to the ball, which the pet then holds. */
	void pickUpBall() {
		hold(o.downCirc, .5f);
		assertSame(o.me, o.holder);
	}

	void throwBall(float toX, float toY) {
		press(240, 500);
		moveTo(toX, toY);
		release();
	}

	@Test
	public void theHouseShowsTheRoofEquippedInTheShop() {
		start();
		// Item 40 is the roof, and choice 3 is the region roofR[3] spied on below.
		new Helper(g).equipItem(40, 3, 0);
		enter();
		// The spy replaces the region, so a getRegionWidth call during the next frame shows the
		// room draws that very region.
		TextureRegion roof = spy(o.roofR[3]);
		o.roofR[3] = roof;
		frames(1);
		verify(roof, atLeastOnce()).getRegionWidth();
	}

	@Test
	public void thePetWalksEachWayWhileAButtonIsHeldAndStaysOnTheGrass() {
		start();
		enter();
		Circle[] buttons = {o.leftCirc, o.rightCirc, o.upCirc, o.downCirc};
		int[][] way = {{-1, 0}, {1, 0}, {0, 1}, {0, -1}};
		for (int i = 0; i < 4; i++) {
			float x = o.me.x, y = o.me.y;
			hold(buttons[i], .3f);
			// Each way moves the pet with the signs in way, and 0.3 s after release it has not
			// moved.
			assertEquals(way[i][0], Math.signum(o.me.x - x), 0);
			assertEquals(way[i][1], Math.signum(o.me.y - y), 0);
			x = o.me.x;
			y = o.me.y;
			seconds(.3f);
			assertEquals(x, o.me.x, 0);
			assertEquals(y, o.me.y, 0);
		}
		// Two seconds up reaches MAX_Y, and the pet is held there.
		hold(o.upCirc, 2);
		assertEquals(Outdoor.MAX_Y, o.me.y, 0);
	}

	@Test
	public void theTrampolineBouncesThePetThatLandsOnIt() {
		start();
		enter();
		Sound boing = mock(Sound.class);
		Arrays.fill(g.a.boingS, boing);
		tapPet();
		seconds(1);
		// From the starting spot a tap makes the pet jump, but it is back at z 0 within a second;
		// after a second walking left it stands on the trampoline, and the same tap leaves it in
		// the air with a boing.
		assertEquals(0, o.me.z, 0);
		hold(o.leftCirc, 1);
		tapPet();
		seconds(1);
		assertTrue(o.me.z > 0);
		verify(boing).play(1);
	}

	@Test
	public void thePetRidesTheSkateboardAndSlidesOnWhenLetGo() {
		start();
		enter();
		g.a.slideS = mock(Sound.class);
		hold(o.rightCirc, .5f);
		assertTrue(o.me.onSkateboard);
		verify(g.a.slideS).play(1);
		float x = o.me.x;
		seconds(.3f);
		assertTrue(o.me.x > x);
		seconds(1);
		assertEquals(o.skateboardX, o.me.x, 0);
		x = o.me.x;
		hold(o.leftCirc, .4f);
		// Moving farther than 0.4 s of walking at WALK per unit time shows the board carries the
		// pet faster than walking, and the pet stays on the board.
		assertTrue(o.me.x < x - .4f * Outdoor.WALK);
		assertEquals(o.skateboardX, o.me.x, 0);
		hold(o.upCirc, .3f);
		assertFalse(o.me.onSkateboard);
		hold(o.leftCirc, .3f);
		// Going up dismounted the pet, so walking left now leaves the board behind.
		assertNotEquals(o.skateboardX, o.me.x, 1);
	}

	@Test
	public void aBallThrownThroughTheHoopScores() {
		start();
		enter();
		g.a.basketball_netS = mock(Sound.class);
		pickUpBall();
		// The drag from (240, 500) to (252, 310) makes a basket; the multiplayer test throws the
		// same way.
		throwBall(252, 310);
		assertNull(o.holder);
		seconds(2);
		assertEquals(1, o.score);
		verify(g.a.basketball_netS).play(1);
	}

	@Test
	public void aShortDragKeepsTheBallAndAThrowOffTheRimScoresNothing() {
		start();
		enter();
		Sound bounce = mock(Sound.class);
		Arrays.fill(g.a.basketS, bounce);
		g.a.rimS = mock(Sound.class);
		pickUpBall();
		// A drag of only 5 across and 10 down from the start is too short to throw.
		throwBall(245, 490);
		assertSame(o.me, o.holder);
		// (248, 320) hits the rim: a rim sound, at least one bounce and no score.
		throwBall(248, 320);
		seconds(3);
		verify(g.a.rimS).play(1);
		verify(bounce, atLeastOnce()).play(1);
		assertEquals(0, o.score);
	}

	@Test
	public void equippedPartsAreKeptAcrossARestart() {
		start();
		// Item 40 + i matches the assert order: 40 roof, 41 window, 42 door, 43 wall, 44 decRight,
		// 45 decLeft, 46 ball.
		int[] ids = {2, 1, 4, 3, 7, 5, 2};
		for (int i = 0; i < ids.length; i++) new Helper(g).equipItem(40 + i, ids[i], 0);
		restart();
		Outdoor o = g.outdoor;
		assertArrayEquals(ids, new int[]{o.roof, o.window, o.door, o.wall, o.decRight, o.decLeft, o.ball});
	}
}
