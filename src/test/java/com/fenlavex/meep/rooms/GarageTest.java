/*
 * Drives the garage with taps in the 800x480 landscape space: enter walks the menu to the garage,
 * and buy opens a shop item's prompt and pays with one of the two fixed pay buttons. Each test
 * sets g.coins and g.diamonds to exactly the price it expects, so a balance of 0 afterwards proves
 * the full charge was taken.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;

/** The garage: cars, terrains and upgrades bought with coins or diamonds (landscape, 800x480). */
public class GarageTest extends GameTest {
	/**
	 * Screen points of the prompt's coin and diamond pay buttons; buy taps whichever array it is
	 * passed.
	 */
	static final float[] COINS = {473, 94}, DIAMONDS = {327, 94};

	void enter() {
		start();
		// One page back on the menu, then the second column, at x 180, after the half-second page
		// slide.
		tap(40, 160);
		seconds(.5f);
		tap(180, 60);
		settle();
		assertSame(g.garage, g.room);
	}

	/** Taps a shop button, waits for the prompt to slide in and pays with coins or diamonds. */
	void buy(float x, float y, float[] with) {
		tap(x, y);
		seconds(.7f);
		tap(with[0], with[1]);
		seconds(.7f);
	}

	@Test
	public void carsAreBrowsedBoughtWithCoinsOrDiamondsAndEquipped() {
		enter();
		// 5000 coins and 7 diamonds are exactly the prices of cars 1 and 2, so both balances end
		// at 0.
		g.coins = 5000;
		g.diamonds = 7;
		tap(240, 40);
		assertEquals(5, g.garage.previewCar);
		tap(559, 40);
		tap(559, 40);
		buy(400, 40, COINS);
		assertEquals(0, g.coins);
		assertEquals(1, g.garage.car);
		tap(559, 40);
		buy(400, 40, DIAMONDS);
		assertEquals(0, g.diamonds);
		assertEquals(2, g.garage.car);
		tap(240, 40);
		tap(240, 40);
		// Car 0 is already owned, so this button equips it at once and no prompt slides in: the
		// prompt tween stays at 0.
		tap(400, 40);
		assertEquals(0, g.garage.car);
		assertEquals(0, g.garage.promptTween.getX(), 0);
	}

	@Test
	public void aTerrainIsBoughtAndChosen() {
		enter();
		g.coins = 3000;
		buy(39, 210, COINS);
		assertEquals(0, g.coins);
		assertEquals(1, g.garage.terrain);
		tap(39, 300);
		assertEquals(0, g.garage.terrain);
	}

	@Test
	public void engineWheelsAndSuspensionGoUpALevelAtATime() {
		enter();
		// 1100 coins in all: wheels and suspension take 200 each, which leaves 700 for the two
		// engine levels, and a final balance of 0 shows no purchase was refused.
		g.coins = 200 + 500 + 200 + 200;
		buy(610, 256, COINS);
		// The prompt stays open after level 1, so a second coin tap buys level 2.
		tap(COINS[0], COINS[1]);
		assertEquals(2, g.garage.levelEngine);
		tap(527, 334);
		seconds(.7f);
		buy(555, 134, COINS);
		tap(527, 334);
		seconds(.7f);
		buy(240, 169, COINS);
		assertEquals(1, g.garage.levelWheels);
		assertEquals(1, g.garage.levelSuspension);
		assertEquals(0, g.coins);
		verify(pvp, atLeastOnce()).unlockAchievement(Achievement.pimpCar);
	}

	@Test
	public void aBuyIsRefusedWhenShort() {
		enter();
		// This is 1 coin and 3 diamonds short of the 5000 and 7 charged above, so both payments
		// are refused.
		g.coins = 4999;
		g.diamonds = 4;
		tap(559, 40);
		buy(400, 40, COINS);
		tap(DIAMONDS[0], DIAMONDS[1]);
		assertEquals(4999, g.coins);
		assertEquals(4, g.diamonds);
		assertFalse(g.garage.carUnlocked[1]);
		assertEquals(0, g.garage.car);
	}

	@Test
	public void purchasesAreKeptAcrossARestart() {
		enter();
		// Car 1, terrain 1 and one wheels level, at 5000, 3000 and 200 coins.
		g.coins = 5000 + 3000 + 200;
		tap(559, 40);
		buy(400, 40, COINS);
		buy(39, 210, COINS);
		buy(555, 134, COINS);
		restart();
		assertEquals(1, g.garage.car);
		assertEquals(1, g.garage.previewCar);
		assertEquals(1, g.garage.terrain);
		assertEquals(1, g.garage.levelWheels);
		assertTrue(g.garage.carUnlocked[1] && g.garage.terrainUnlocked[1]);
		assertFalse(g.garage.carUnlocked[2]);
	}
}
