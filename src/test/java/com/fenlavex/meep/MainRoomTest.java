/*
 * Drives the main room through simulated taps, drags and elapsed time, then checks the pet's
 * needs: feeding, washing, poop piles, poking, sleep and the gift. Each test calls start(), acts
 * at fixed screen coordinates, and reads the results back from g.mainRoom, g.meep and g.stats.
 * Mocked collaborators, such as pvp and Sound, are verified for achievements and for the sounds
 * played. Between an action and its check, seconds or frames advances the game so that animations
 * and stat changes can run.
 */
package com.fenlavex.meep;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.fenlavex.meep.utils.Achievement;

import java.util.Arrays;

import org.junit.Test;

/** The pet's needs in the main room. */
public class MainRoomTest extends GameTest {
	/** Opens the plate from the menu's food icon and drags the current food to the mouth. */
	void feed() {
		press(240, 222);
		moveTo(240, 328);
		release();
	}

	@Test
	public void foodIsEatenUntilThePetIsFull() {
		start();
		// Two portions of food 30/2 are stocked. After one bite the count of 1 shows exactly one
		// was eaten, and the refused attempt later can be seen to leave it at 1.
		g.mainRoom.addFood(30, 2);
		g.mainRoom.addFood(30, 2);
		tap(300, 60);
		seconds(2.5f);
		// Hunger is read before feeding so that the rise after chewing can be compared against it.
		float hunger = g.stats.stat[0];
		feed();
		assertTrue(g.meep.anim("food_chew"));
		assertEquals(1, g.mainRoom.getFoodQuantity(30, 2));
		// The stat only rises after the chewing plays, so the check waits 1.5 s.
		seconds(1.5f);
		assertTrue(g.stats.stat[0] > hunger);
		verify(pvp).unlockAchievement(Achievement.feeder);

		// A hunger stat of 1 means the pet is full, so the next feed must play food_refuse and
		// take nothing from the plate.
		g.stats.stat[0] = 1;
		feed();
		assertTrue(g.meep.anim("food_refuse"));
		assertEquals(1, g.mainRoom.getFoodQuantity(30, 2));
	}

	@Test
	public void theSpongeRubsTheDirtOff() {
		start();
		// A day of elapsed time, 24 * 60 in elapseTime's units, fills dirt[0] to its maximum of 1.
		g.meep.elapseTime(24 * 60);
		assertEquals(1, g.meep.dirt[0], 0);
		tap(440, 160);
		seconds(.5f);
		tap(300, 60);
		seconds(1);
		// The press picks up the sponge. It is then held for a second on each of three spots on
		// the pet, and all three dirt values must reach 0 together.
		press(78, 232);
		for (float[] spot : new float[][]{{206, 300}, {310, 316}, {163, 318}}) {
			moveTo(spot[0], spot[1]);
			seconds(1);
		}
		release();
		assertEquals(0, g.meep.dirt[0] + g.meep.dirt[1] + g.meep.dirt[2], 0);
		verify(pvp).unlockAchievement(Achievement.clean);
	}

	@Test
	public void aPoopPilePaysACoinAndTheNextPileTakesItsSpot() {
		start();
		// A timer of twice POOP_CD yields two piles in a single frame.
		g.mainRoom.poopT = 2 * MainRoom.POOP_CD;
		frames(1);
		assertEquals(2, g.mainRoom.poop.size);
		int coins = g.coins;
		// Tapping the pile at (407, 291) pays exactly one coin.
		tap(407, 291);
		assertEquals(coins + 1, g.coins);
		seconds(1);
		// Once the tapped pile is gone, the pile with id 1 becomes the first left. One more
		// POOP_CD then brings a pile back with the freed id 0.
		assertEquals(1, g.mainRoom.poop.first().id);
		g.mainRoom.poopT = MainRoom.POOP_CD;
		frames(1);
		assertEquals(0, g.mainRoom.poop.get(1).id);
	}

	@Test
	public void pokingThePetPlaysAReactionAndItsVoice() {
		start();
		Sound voice = mock(Sound.class);
		// Every poke and special voice is the same mock, so verify(voice) holds whichever reaction
		// is picked.
		for (Sound[] sounds : g.meep.pokedS) Arrays.fill(sounds, voice);
		for (Sound[] sounds : g.meep.specialS) Arrays.fill(sounds, voice);
		tap(240, 352);
		// The reaction is chosen by chance, so either animation is accepted.
		assertTrue(g.meep.anim("poked") || g.meep.anim("special"));
		seconds(.3f);
		verify(voice).play(1);
		seconds(2);
		assertTrue(g.meep.anim("idle"));
	}

	@Test
	public void theLampPutsThePetToSleepAndATapWakesIt() {
		start();
		tap(420, 60);
		assertTrue(g.menu.sleeping);
		assertTrue(g.meep.anim("sleep_initate"));
		// The sleep stat, stat[2], is read so that the 2 s of sleep can be shown to raise it.
		float sleep = g.stats.stat[2];
		seconds(2);
		// After sleep_initate the looping sleep_idle runs. It is checked on the spine directly.
		assertTrue(g.meep.spine.animationActive("sleep_idle"));
		assertTrue(g.stats.stat[2] > sleep);
		tap(240, 600);
		assertFalse(g.menu.sleeping);
		assertTrue(g.meep.anim("sleep_wake"));
	}

	@Test
	public void theGiftComesAfterItsCooldownAndOpensOnATap() {
		start();
		// A fixed seed makes the gift's reward repeatable.
		MathUtils.random.setSeed(1);
		g.mainRoom.elapseTime(10 * 60);
		frames(1);
		assertTrue(g.mainRoom.gift.animationActive("idle"));
		// The reward may be coins, diamonds or sticker cards, so their sum is compared.
		int before = g.coins + g.diamonds + g.stickers.cardsAvailable;
		tap(240, 400);
		assertTrue(g.coins + g.diamonds + g.stickers.cardsAvailable > before);
		seconds(2.5f);
		assertFalse(g.mainRoom.gift.active());
	}
}
