/*
 * Tests the cooking room: ingredients dragged from the shelf into the basket form a recipe, which
 * is bought and baked in the machine into a pastry stored as main-room food 34. drop maps an
 * ingredient index to its shelf cell, four per row. Ingredient 5, for example, sits at (60 + 120 *
 * 1, 583 - 125 * 1) = (180, 458). bake runs the whole sequence and asserts each stage, so a test
 * that calls it starts from a finished pastry.
 */
package com.fenlavex.meep.rooms;

import static com.fenlavex.meep.rooms.Cooking.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;

public class CookingTest extends GameTest {
	Cooking cooking;

	/** Menu icon 20: one page back, first column. */
	void enter() {
		cooking = g.cooking;
		tap(40, 160);
		seconds(.5f);
		tap(60, 60);
		settle();
		assertSame(cooking, g.room);
	}

	/** Picks the ingredient from its shelf cell and drops it into the basket. */
	void drop(int ingredient) {
		press(60 + 120 * (ingredient % 4), 583 - 125 * (ingredient / 4));
		moveTo(140, 280);
		release();
		seconds(.5f);
	}

	/** Milk, egg and butter make pastry 6; buys them and runs the machine. */
	void bake() {
		drop(MILK);
		drop(EGG);
		drop(BUTTER);
		assertEquals(6, cooking.recipeComplete.pastry);
		int coins = g.coins;
		// Buying this recipe costs 40. The basket is cleared within 3.5 s.
		tap(418, 250);
		assertEquals(coins - 40, g.coins);
		seconds(3.5f);
		assertEquals(0, cooking.ingredients.size);
		// Only after buying does the machine start, and the pastry shows 1.3 s later.
		tap(116, 545);
		assertTrue(cooking.machine.animationActive("active"));
		seconds(1.3f);
		assertEquals(6, cooking.visualPastry);
	}

	@Test
	public void aBoughtRecipeGoesThroughTheMachineAndItsPastryToTheMainRoom() {
		start();
		enter();
		bake();
		assertEquals(1, g.mainRoom.getFoodQuantity(34, 6));
		verify(pvp).unlockAchievement(Achievement.cooking);
		tap(450, 670);
		settle();
		assertNull(g.room);
		assertEquals(1, g.mainRoom.getFoodQuantity(34, 6));
	}

	@Test
	public void anIncompleteOrUnaffordableBasketIsNotSoldAndResetEmptiesIt() {
		start();
		enter();
		drop(MILK);
		drop(EGG);
		int coins = g.coins;
		// With two of the three ingredients the recipe is incomplete, so buying charges nothing.
		tap(418, 250);
		assertEquals(coins, g.coins);
		drop(BUTTER);
		// 39 coins is one short of the 40 the recipe costs.
		g.coins = 39;
		tap(418, 250);
		assertFalse(cooking.completedRecipe);
		// The reset button empties the basket and opens all ten recipes again.
		tap(339, 250);
		assertEquals(0, cooking.cost);
		assertEquals(0, cooking.ingredients.size);
		assertEquals(10, cooking.possibleRecipes);
		assertNull(cooking.recipeComplete);
	}

	@Test
	public void anItemLetGoOutsideTheBasketDoesNotStopTheRecipe() {
		start();
		enter();
		drop(MILK);
		drop(EGG);
		// A tap on the butter cell at (420, 583) with no drag to the basket must leave the
		// basket's recipe intact.
		tap(420, 583);
		drop(BUTTER);
		int coins = g.coins;
		tap(418, 250);
		assertEquals(coins - 40, g.coins);
	}

	@Test
	public void restartStartsANewRoundOnceThePastryHasRisen() {
		start();
		enter();
		bake();
		// A restart tapped before the pastry has risen leaves the machine running. After 3 s the
		// same tap starts a new round.
		tap(298, 359);
		assertTrue(cooking.startedMachine);
		seconds(3);
		tap(298, 359);
		seconds(1);
		assertFalse(cooking.startedMachine);
		assertTrue(cooking.machine.animationActive("idle"));
		assertEquals(0, cooking.machineTween.getX(), 0);
		bake();
		// Each baked pastry is added to the main room's food, so two rounds give 2.
		assertEquals(2, g.mainRoom.getFoodQuantity(34, 6));
	}
}
