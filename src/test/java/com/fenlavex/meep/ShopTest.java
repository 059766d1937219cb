/*
 * Exercises buying through the shop screens: the first-run tutorial, food, shirts, walls, seeds,
 * refusals for too few coins or too low a level, saved purchases and the back button. Navigation
 * taps fixed screen positions. go waits 1.3 s for a shop page to change, settle waits for a room
 * change, and feed drags from the plate to the pet's mouth. Coin totals are checked as exact
 * numbers from the 530 coins a fresh game starts with, so each price shows as a difference: food
 * 31/0 leaves 515, shirt 0 leaves 470.
 */
package com.fenlavex.meep;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.utils.Achievement;

import org.junit.Test;

/** Buying in the shop and finding what was bought. */
public class ShopTest extends GameTest {
	/** Taps (x, y) once the tutorial's highlight has settled there. */
	void tutorialTap(float x, float y) {
		// Waits for the tutorial's highlight to come within 5 px of the target. The 1200-frame cap
		// ends the wait even if it never arrives, and the half second after lets the highlight
		// settle before the tap.
		for (int i = 0; i < 1200 && g.tutorial.highlight.dst(x, y) > 5; i++) frames(1);
		seconds(.5f);
		tap(x, y);
	}

	@Test
	public void theFirstRunTutorialBuysFoodInTheShopAndEndsAtTheNamingPrompt() {
		// Clearing the stored preferences makes start() behave as a first run, which shows the
		// tutorial.
		Gdx.app.getPreferences("com.fenlavex.meep").clear();
		start();
		tutorialTap(59, 53);
		settle();
		assertSame(g.shop, g.room);
		tutorialTap(400, 517);
		tutorialTap(77, 518);
		tutorialTap(408, 515);
		assertEquals(518, g.coins);
		assertEquals(1, g.mainRoom.getFoodQuantity(30, 2));
		tutorialTap(442, 673);
		settle();
		// A null g.room is the main room, where the tutorial continues.
		assertNull(g.room);
		tutorialTap(307, 59);
		seconds(3);
		// Feeding is done by hand here, the same drag that feed performs, because it comes in the
		// middle of the tutorial's steps.
		press(240, 222);
		moveTo(240, 328);
		release();
		assertEquals(0, g.mainRoom.getFoodQuantity(30, 2));
		tutorialTap(303, 57);
		tutorialTap(240, 352);
		tutorialTap(420, 61);
		tutorialTap(240, 352);
		assertFalse(g.tutorial.active);
		// The tutorial ends by asking for the pet's name, offering "Meep" as the default.
		verify(input).getTextInput(any(TextInputListener.class), anyString(), eq("Meep"), anyString());
	}

	/** Opens the shop from the menu's shop icon. */
	void enterShop() {
		tap(60, 60);
		settle();
	}

	/** Taps a button that changes the shop's page and waits for the page to show. */
	void go(float x, float y) {
		tap(x, y);
		seconds(1.3f);
	}

	void feed() {
		press(240, 222);
		moveTo(240, 328);
		release();
	}

	@Test
	public void foodBoughtFromTheEmptyPlateIsFedToThePet() {
		start();
		tap(300, 60);
		seconds(2.5f);
		// Tapping the empty plate at (240, 222) opens the shop straight on the food.
		tap(240, 222);
		settle();
		go(240, 517);
		tap(80, 517);
		assertEquals(515, g.coins);
		assertEquals(1, g.mainRoom.getFoodQuantity(31, 0));
		tap(442, 673);
		settle();
		feed();
		assertTrue(g.meep.anim("food_chew"));
		assertEquals(0, g.mainRoom.getFoodQuantity(31, 0));
	}

	RegionAttachment shirt() {
		return (RegionAttachment) g.meep.spine.getSkel().findSlot("shirt").getAttachment();
	}

	@Test
	public void aShirtIsBoughtInTheChosenColourAndWornByThePet() {
		start();
		tap(440, 160);
		seconds(.5f);
		tap(180, 60);
		settle();
		go(77, 518);
		// Colour swatches sit 48 px apart from x 48, so this taps swatch 3.
		tap(48 + 48 * 3, 225);
		tap(80, 517);
		assertEquals(470, g.coins);
		assertEquals(0, g.meep.shirt);
		assertEquals(3, g.meep.shirtColor);
		Slot slot = g.meep.spine.getSkel().findSlot("shirt");
		assertSame(g.a.shirtR[0], shirt().getRegion());
		// The CLOTHES table holds 0–255 channels, so index 2, the blue, is divided by 255 to match
		// the slot's colour.
		assertEquals(Colors.CLOTHES[3][2] / 255f, slot.getColor().b, .001f);
		verify(pvp).unlockAchievement(Achievement.clothing);
		// Shirt 1 needs level 2: it is only tried on, and taken off again on leaving.
		tap(240, 517);
		assertSame(g.a.shirtR[1], shirt().getRegion());
		tap(442, 673);
		settle();
		assertSame(g.a.shirtR[0], shirt().getRegion());
		// The coins are still 470, which shows the try-on cost nothing.
		assertEquals(470, g.coins);
	}

	@Test
	public void aWallBoughtIsPutUpInTheMainRoom() {
		start();
		enterShop();
		go(240, 517);
		go(77, 518);
		// The item at (420, 110) turns out to be wall 8. It costs 60, leaving 470.
		tap(420, 110);
		tap(400, 517);
		assertEquals(470, g.coins);
		// The wall the room starts with, and the one just bought, are put up again for free.
		tap(60, 110);
		tap(80, 517);
		// Wall 0 is put up at once, without spending coins.
		assertEquals(0, g.mainRoom.wall);
		tap(420, 110);
		tap(400, 517);
		assertEquals(470, g.coins);
		tap(442, 673);
		settle();
		// Leaving the shop keeps wall 8, and the room's texture is loaded from that wall's file.
		assertEquals(8, g.mainRoom.wall);
		assertEquals("wall/wall8.png", ((FileTextureData) g.mainRoom.wallT.getTextureData()).getFileHandle().path());
	}

	@Test
	public void aSeedBoughtLandsOnTheGardenShelfEachTime() {
		start();
		enterShop();
		go(240, 352);
		go(77, 518);
		tap(80, 517);
		// A seed costs 20, taking 530 down to 510. A second purchase raises the shelf count to 2.
		assertEquals(510, g.coins);
		assertEquals(1, g.garden.getItemQuantity(0, 0));
		tap(80, 517);
		assertEquals(2, g.garden.getItemQuantity(0, 0));
	}

	@Test
	public void aPurchaseIsRefusedForTooFewCoinsAndBelowItsLevel() {
		start();
		enterShop();
		go(80, 517);
		go(77, 518);
		// Shirt 0 costs 60, so 59 coins is one short.
		g.coins = 59;
		tap(80, 517);
		assertEquals(-1, g.meep.shirt);
		g.coins = 1000;
		// Shirt 1 needs level 2. At level 1 it is refused even with 1000 coins.
		tap(240, 517);
		assertEquals(1000, g.coins);
		assertEquals(-1, g.meep.shirt);
		g.stats.level = 2;
		tap(240, 517);
		// At level 2 the purchase goes through for 100 coins.
		assertEquals(900, g.coins);
		assertEquals(1, g.meep.shirt);
	}

	@Test
	public void itemsOwnedAndWornAreKeptAcrossARestart() {
		start();
		enterShop();
		go(80, 517);
		go(77, 518);
		tap(80, 517);
		// With no coins left, the later taps show that the owned shirt is worn and removed without
		// paying.
		g.coins = 0;
		restart();
		assertEquals(0, g.meep.shirt);
		enterShop();
		go(80, 517);
		go(77, 518);
		// Tapping an owned shirt that is being worn takes it off (-1). The next tap puts it back
		// on.
		tap(80, 517);
		assertEquals(-1, g.meep.shirt);
		tap(80, 517);
		assertEquals(0, g.meep.shirt);
		assertEquals(0, g.coins);
	}

	@Test
	public void theBackButtonGoesUpAPageAndTheHomePageOffersToRemoveAds() {
		start();
		enterShop();
		go(400, 352);
		go(77, 518);
		// Two backs climb from the nested page to the shop's home page.
		go(352, 673);
		go(352, 673);
		tap(240, 60);
		verify(communicator).purchaseItem(anyString());
		assertFalse(g.removedAds);
		// Once ads are removed, the button sends no new purchase. The single-call verify still
		// passes only if the count stays at one.
		g.removedAds = true;
		tap(240, 60);
		verify(communicator).purchaseItem(anyString());
		tap(352, 673);
		settle();
		assertNull(g.room);
	}
}
