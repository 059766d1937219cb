/*
 * Tests the pet-evolution room: pets falling in, merges, pooping, the petopedia purchase, the help
 * panel and saving. Touches go both to the press and release helpers and, with y flipped as 800 -
 * y, straight to room.detector. savedPets writes preferences before go calls start, so a test can
 * begin with known pets instead of waiting for spawns.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.rooms.PetEvolve.Pet;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;

/** Pet evolution: pets fall in and two of a level merge into the next. */
public class PetEvolveTest extends GameTest {
	PetEvolve room;

	/** Enters from the menu's pets icon and closes the help shown on the first visit. */
	void enter() {
		go();
		assertEquals(PetEvolve.TUTORIAL_DST, room.tutorialTween.getX(), 0);
		tap(392, 562);
		seconds(.7f);
	}

	void go() {
		start();
		room = g.petEvolve;
		for (int i = 0; i < 2; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		tap(60, 60);
		settle();
		assertSame(room, g.room);
		seconds(.7f);
	}

	/** A saved game knowing the first four levels, with a level-2 pet at (240, 300) and a level-0 one at (100, 150). */
	void savedPets() {
		// flush writes the values before start loads them; pet 1 has no level key, which leaves it
		// at level 0.
		Gdx.app.getPreferences("com.fenlavex.meep").putInteger("evolutionsUnlocked", 4).putInteger("petSize", 2)
				.putInteger("petLevel0", 2).putFloat("petX0", 240).putFloat("petY0", 300)
				.putFloat("petX1", 100).putFloat("petY1", 150).flush();
	}

	/** Waits until n pets have landed and returns them; no more fall in after. */
	Pet[] landed(int n) {
		Pet[] out = new Pet[n];
		// Polls one frame at a time for up to 900 frames, rebuilding out from the pets no longer
		// falling until n are found.
		for (int i = 0, k = 0; k < n; i++) {
			assertTrue(i < 900);
			frames(1);
			k = 0;
			for (Pet p : room.pets)
				if (!p.falling && k < n) out[k++] = p;
		}
		// A spawn cooldown of 99 keeps further pets from falling in and changing the count.
		room.spawnCD = 99;
		return out;
	}

	/** A finger gesture: the room reads pans and taps from its gesture detector. */
	void drag(Pet p, Pet onto) {
		float x = p.bounds.x, y = p.bounds.y;
		press(x, y);
		// The detector takes y-down coordinates, while bounds and the press helpers use y-up,
		// hence 800 - y.
		room.detector.touchDown(x, 800 - y, 0, 0);
		room.detector.touchDragged(onto.bounds.x, 800 - onto.bounds.y, 0);
		moveTo(onto.bounds.x, onto.bounds.y);
		room.detector.touchUp(onto.bounds.x, 800 - onto.bounds.y, 0, 0);
		release();
	}

	void gestureTap(float x, float y) {
		press(x, y);
		room.detector.touchDown(x, 800 - y, 0, 0);
		room.detector.touchUp(x, 800 - y, 0, 0);
		release();
	}

	@Test
	public void petsDropIn() {
		enter();
		Pet p = landed(1)[0];
		assertEquals(0, p.level);
		assertEquals(p.dropY, p.bounds.y, 0);
		assertTrue(p.spine.animationActive("fallSmoke"));
	}

	@Test
	public void twoOfALevelMergeAndANewLevelPaysExperience() {
		enter();
		g.stats = spy(g.stats);
		Pet[] two = landed(2);
		drag(two[0], two[1]);
		seconds(1);
		// Exactly one of the two pets remains in the list, and the next line checks that it is
		// level 1.
		assertNotEquals(room.pets.contains(two[0], true), room.pets.contains(two[1], true));
		assertEquals(1, (room.pets.contains(two[0], true) ? two[0] : two[1]).level);
		assertEquals(1, room.evolutionsUnlocked);
		// Reaching level 1 for the first time raises evolutionsUnlocked to 1 and pays 50
		// experience through the spied stats.
		verify(g.stats).addExperience(50);
		verify(pvp).unlockAchievement(Achievement.evolution);
		assertTrue(room.evolution.active());
		seconds(1);
		tap(240, 400);
		assertFalse(room.evolution.active());
	}

	@Test
	public void aPetOfLevelTwoPoops() {
		savedPets();
		enter();
		Pet big = null, small = null;
		// The pets are told apart by level and by the x of 100 saved for pet 1.
		for (Pet p : room.pets)
			if (p.level == 2) big = p;
			else if (p.bounds.x == 100) small = p;
		// The level-0 pet drops nothing when tapped, the level-2 pet drops one poop, and the poop
		// is gone 4.1 s later.
		gestureTap(small.bounds.x, small.bounds.y);
		assertEquals(0, room.poops.size);
		gestureTap(big.bounds.x, big.bounds.y);
		assertEquals(1, room.poops.size);
		seconds(4.1f);
		assertEquals(0, room.poops.size);
	}

	@Test
	public void thePetopediaSellsAKnownPetForADiamond() {
		savedPets();
		enter();
		// Stopping spawns makes pets.peek() below the bought pet.
		room.spawnCD = 99;
		// One diamond is the price: the balance ends at 0.
		g.diamonds = 1;
		tap(48, 634);
		seconds(1.1f);
		gestureTap(420, 100);
		seconds(.7f);
		assertEquals(0, room.promptTween.getX(), 0);
		gestureTap(300, 100);
		seconds(.7f);
		tap(167, 244);
		assertEquals(0, g.diamonds);
		Pet p = room.pets.peek();
		assertEquals(2, p.level);
		// The bought pet arrives at level 2, falling in like a spawn.
		assertTrue(p.falling);
	}

	@Test
	public void theHelpOpensFromItsButtonAndClosesOnlyWithItsOwn() {
		enter();
		tap(352, 634);
		seconds(.7f);
		tap(240, 300);
		seconds(.7f);
		assertEquals(PetEvolve.TUTORIAL_DST, room.tutorialTween.getX(), 0);
		tap(392, 562);
		seconds(.7f);
		assertEquals(0, room.tutorialTween.getX(), 0);
	}

	@Test
	public void petsAreKeptAcrossARestart() {
		enter();
		Pet[] two = landed(2);
		drag(two[0], two[1]);
		seconds(2);
		tap(240, 400);
		// Of the two pets, the one still in the list survived the merge.
		Pet p = room.pets.contains(two[0], true) ? two[0] : two[1];
		assertEquals(1, p.level);
		float x = p.bounds.x, y = p.bounds.y;
		restart();
		room = g.petEvolve;
		assertEquals(1, room.evolutionsUnlocked);
		for (Pet q : room.pets)
			if (q.level == 1) p = q;
		// After the restart, the level-1 pet's position and the unlock count come back from the
		// saved preferences.
		assertEquals(x, p.bounds.x, 0);
		assertEquals(y, p.bounds.y, 0);
		go();
		// A second visit starts with the help closed, at x 0.
		assertEquals(0, room.tutorialTween.getX(), 0);
	}
}
