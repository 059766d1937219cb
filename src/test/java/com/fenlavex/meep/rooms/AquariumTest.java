/*
 * Tests the fish tank: buying fish, the food button, dirt on the glass and wiping it, knocking,
 * and saved state. buyFish skips the shop screens: it takes the price from g.coins and adds the
 * fish through Helper. enter walks the menu two pages forward to the tank's icon. Sounds are
 * replaced with mocks after entering, so each effect can be verified.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.shop.Helper;
import com.fenlavex.meep.utils.shop.Prices;

import org.junit.Test;

/** The fish tank: its fields are package-private, so the test is in the rooms package. */
public class AquariumTest extends GameTest {
	/** Pays for a fish and adds it, as the shop does. */
	void buyFish(int id) {
		g.coins -= Prices.FISH[id];
		// Category 70 is the fish kind in Helper's item calls.
		new Helper(g).addConsumableItem(70, id);
	}

	void enter() {
		for (int i = 0; i < 2; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		tap(180, 60);
		settle();
		assertSame(g.aquarium, g.room);
	}

	Aquarium.Fish fish(int i) {
		return g.aquarium.swimmers.get(i);
	}

	@Test
	public void twoFishOfDifferentKindsSwimAndTheFirstUnlocksTheAchievement() {
		start();
		g.coins = 1000;
		buyFish(0);
		// The achievement comes with the first fish, before the tank is even opened.
		verify(pvp).unlockAchievement(Achievement.fish);
		buyFish(3);
		enter();
		assertEquals(2, g.aquarium.swimmers.size);
		assertEquals(0, fish(0).kind);
		assertEquals(3, fish(1).kind);
		float x0 = fish(0).x, x1 = fish(1).x;
		seconds(1);
		// With a delta of 1, each fish must have moved more than a pixel in the second.
		assertNotEquals(x0, fish(0).x, 1);
		assertNotEquals(x1, fish(1).x, 1);
	}

	@Test
	public void theFoodButtonDropsFlakesTheFishEat() {
		start();
		buyFish(1);
		enter();
		g.a.aq_foodS = mock(Sound.class);
		tap(80, 75);
		verify(g.a.aq_foodS).play(1);
		// Five flakes drop, and the first fish heads for one of them, so its target tx, ty matches
		// a flake.
		assertEquals(5, g.aquarium.flakes.size);
		assertTrue(g.aquarium.flakes.contains(new Vector2(fish(0).tx, fish(0).ty), false));
		// Flakes take over ten seconds to sink to the sand, so any missing after four were eaten.
		seconds(4);
		assertTrue(g.aquarium.flakes.size < 5);
	}

	@Test
	public void theGlassDirtiesWhileTheGameIsClosedAndRubsClean() {
		start();
		m.pause();
		// Moving the last play time back by 288 dirties every pane to 0.2. Later, 144 of
		// elapseTime gives 0.1.
		g.prefs.putLong("lastTimePlayed", g.prefs.getLong("lastTimePlayed") - 288).flush();
		start();
		for (float d : g.aquarium.dirt) assertEquals(.2f, d, .01f);
		enter();
		g.a.aq_wipeS = mock(Sound.class);
		g.a.aq_knockS = mock(Sound.class);
		// The drag zigzags across four rows 110 px apart, alternating sides, so it covers the
		// whole glass. Because it is a drag and not a tap, no knock may sound.
		press(10, 205);
		for (int row = 0; row < 4; row++) {
			float side = row % 2 == 0 ? 470 : 10;
			moveTo(side, 205 + row * 110);
			if (row < 3) moveTo(side, 315 + row * 110);
		}
		release();
		for (float d : g.aquarium.dirt) assertEquals(0, d, 0);
		verify(g.a.aq_wipeS, atLeastOnce()).play(1);
		verify(g.a.aq_knockS, never()).play(anyFloat());
	}

	@Test
	public void aKnockOnTheGlassScaresTheFishAway() {
		start();
		buyFish(2);
		buyFish(2);
		enter();
		g.a.aq_knockS = mock(Sound.class);
		// The two fish sit 40 px either side of the knock at x 240. Each must be pushed away from
		// it: the left one below 150, the right one past 330.
		fish(0).x = 200;
		fish(1).x = 280;
		tap(240, 400);
		verify(g.a.aq_knockS).play(1);
		seconds(.3f);
		assertTrue(fish(0).x < 150);
		assertTrue(fish(1).x > 330);
	}

	@Test
	public void fishSandDecorationsAndDirtAreKeptAcrossARestart() {
		start();
		buyFish(4);
		// Categories 74, 71 and 72 set the sand, left decoration and right decoration, as the
		// checks after the restart show.
		new Helper(g).equipItem(74, 2, 0);
		new Helper(g).equipItem(71, 1, 0);
		new Helper(g).equipItem(72, 3, 0);
		g.aquarium.elapseTime(144);
		enter();
		seconds(.5f);
		// Leaving the tank back to the main room comes before the restart.
		tap(432, 634);
		settle();
		assertNull(g.room);
		restart();
		assertEquals(1, g.aquarium.getItemQuantity(4));
		assertEquals(2, g.aquarium.sand);
		assertEquals(1, g.aquarium.decLeft);
		assertEquals(3, g.aquarium.decRight);
		assertEquals(.1f, g.aquarium.dirt[0], .01f);
		enter();
		assertEquals(1, g.aquarium.swimmers.size);
	}
}
