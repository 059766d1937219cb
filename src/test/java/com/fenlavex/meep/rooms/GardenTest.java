/*
 * Tests planting, cures, growth, the timer display, harvest and saving in the garden by dragging
 * shelf cells onto the middle plot (slot 4). Flower timers and problem fields are set directly, so
 * growth and problems happen without waiting real time. plant puts a type-4 seed on the shelf and
 * drags cell 0. grow sets growthTimer to the threshold for the flower's current age and expects
 * the level-up animation on the very next frame.
 */
package com.fenlavex.meep.rooms;

import static com.fenlavex.meep.rooms.Garden.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;

/** The garden: its fields are package-private, so the test is in the rooms package. */
public class GardenTest extends GameTest {
	Garden garden;

	/** Menu icon 16: two pages back, first column. */
	void enter() {
		garden = g.garden;
		for (int i = 0; i < 2; i++) {
			tap(40, 160);
			seconds(.5f);
		}
		tap(60, 60);
		settle();
		assertSame(garden, g.room);
		seconds(1.1f);
	}

	/** Drags what lies on shelf cell order (two rows of four) onto the middle plot, slot 4. */
	void drag(int order) {
		// The cell gives column order % 4 and row order / 4: cell 5 is pressed at x 56 + 64 = 120,
		// y 107 - 74 = 33.
		press(56 + 64 * (order % 4), 107 - 74 * (order / 4));
		moveTo(240, 420);
		release();
	}

	Garden.Flower plant() {
		garden.addItem(SEED, 4);
		drag(0);
		return garden.getFlowerAt(4);
	}

	/** Time enough for the next age, then the ding. */
	void grow(Garden.Flower f) {
		f.growthTimer = f.TIME_TO_GROW[f.age];
		frames(1);
		assertTrue(f.ding.animationActive("lvl_up"));
		seconds(1);
	}

	@Test
	public void aSeedFromTheShelfIsPlantedInAPlot() {
		start();
		g.garden.addItem(SEED, 4);
		// Two seeds, so one must be left on the shelf after planting.
		g.garden.addItem(SEED, 4);
		enter();
		drag(0);
		Garden.Flower f = garden.getFlowerAt(4);
		assertEquals(4, f.type);
		assertEquals(0, f.age);
		assertEquals(1, garden.getItemQuantity(SEED, 4));
		verify(pvp).unlockAchievement(Achievement.garden);
	}

	@Test
	public void aProblemIsCuredOnlyByItsOwnFertilizerOrSpray() {
		start();
		enter();
		Garden.Flower f = plant();
		for (int kind : new int[] {FERTILIZER, SPRAY}) {
			// The problem is cleared and time elapsed repeatedly until the problem that arrives is
			// the kind under test.
			while (f.problem != kind) {
				f.problem = PROBLEM_NONE;
				garden.elapseTime(8 * 60 + 1);
			}
			int type = f.problemType;
			// One item of the matching problemType and one of the next type round (mod 3), so the
			// two drags can show that only the match cures.
			garden.addItem(kind, type);
			garden.addItem(kind, (type + 1) % 3);
			// x 63 + 93 * kind opens the shelf tab that lines up with the kind's constant.
			tap(63 + 93 * kind, 189);
			drag(1);
			assertEquals(kind, f.problem);
			drag(0);
			assertEquals(PROBLEM_NONE, f.problem);
			assertSame(kind == FERTILIZER ? g.a.fertilizerOpenR : g.a.bugSprayR, garden.nourishAnimation.peek().texture);
			assertEquals(0, garden.getItemQuantity(kind, type));
			assertEquals(1, garden.getItemQuantity(kind, (type + 1) % 3));
			// Six seconds is long enough for the nourish animation to end.
			seconds(6);
			assertEquals(0, garden.nourishAnimation.size);
		}
	}

	@Test
	public void theFlowerGrowsThroughItsAgesWithTheDing() {
		start();
		enter();
		Garden.Flower f = plant();
		for (int age = 1; age <= 3; age++) {
			grow(f);
			assertEquals(age, f.age);
			assertSame(garden.flowerData[4][age - 1], f.spine.getSkel().getData());
		}
	}

	@Test
	public void aTapShowsTheTimeLeftUntilTheFlowerGrowsOrHasAProblem() {
		start();
		enter();
		Garden.Flower f = plant();
		tap(240, 440);
		assertSame(f, garden.flowerDisplayingTimer);
		// A tap away from the plot closes the timer.
		tap(240, 700);
		assertNull(garden.flowerDisplayingTimer);
		grow(f);
		grow(f);
		tap(240, 440);
		// Forcing problemT to EIGHT_HOURS and elapsing 1 gives the flower a problem, which hides
		// the open timer; while the problem lasts, a tap opens no timer.
		f.problemT = f.EIGHT_HOURS;
		garden.elapseTime(1);
		assertNull(garden.flowerDisplayingTimer);
		tap(240, 440);
		assertNull(garden.flowerDisplayingTimer);
		// Once the problem is cleared, a tap opens the timer again, and growing to age 3 closes
		// it.
		f.problem = PROBLEM_NONE;
		tap(240, 440);
		grow(f);
		assertNull(garden.flowerDisplayingTimer);
	}

	@Test
	public void aGrownFlowerIsHarvestedForADiamond() {
		start();
		enter();
		Garden.Flower f = plant();
		// Three grows take the flower from age 0 to 3, where a tap harvests it for one diamond and
		// removes it.
		for (int i = 0; i < 3; i++) grow(f);
		int diamonds = g.diamonds;
		tap(240, 440);
		assertEquals(diamonds + 1, g.diamonds);
		assertEquals(0, garden.flowers.size);
	}

	@Test
	public void theShopButtonOpensTheShop() {
		start();
		enter();
		tap(48, 634);
		settle();
		assertSame(g.shop, g.room);
	}

	@Test
	public void flowersAndShelfAreKeptAcrossARestart() {
		start();
		g.garden.addItem(SEED, 4);
		g.garden.addItem(FERTILIZER, 2);
		enter();
		// plant adds a second seed, so one stays on the shelf; the single grow means age 1 and the
		// first skeleton must come back after the restart.
		grow(plant());
		restart();
		enter();
		Garden.Flower f = garden.getFlowerAt(4);
		assertEquals(4, f.type);
		assertEquals(1, f.age);
		assertSame(garden.flowerData[4][0], f.spine.getSkel().getData());
		assertEquals(1, garden.getItemQuantity(FERTILIZER, 2));
		assertEquals(1, garden.getItemQuantity(SEED, 4));
	}
}
