package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.fenlavex.meep.GameTest;

import java.util.Arrays;

import org.junit.Test;

/** The sticker album: packs opened with a swipe, cards placed in their slots. */
public class StickersTest extends GameTest {
	Stickers room;

	void enter() {
		start();
		room = g.stickers;
		for (int i = 0; i < 2; i++) {
			tap(40, 160);
			seconds(.5f);
		}
		tap(420, 60);
		settle();
		assertSame(room, g.room);
	}

	/** A horizontal swipe from x0 to x1 at height y, through the room's gesture detector. */
	void swipe(float x0, float x1, float y) {
		// The detector counts y down from the top of an 800-high screen, so y = 300 reaches it as
		// 500.
		press(x0, y);
		room.detector.touchDown(x0, 800 - y, 0, 0);
		// Five steps with a frame each: 100 to 400 passes 160, 220, 280, 340 and 400.
		for (int i = 1; i <= 5; i++) {
			room.detector.touchDragged(x0 + (x1 - x0) * i / 5, 800 - y, 0);
			frames(1);
		}
		room.detector.touchUp(x1, 800 - y, 0, 0);
		release();
	}

	/** Taps the pack and swipes it open; returns the card it gives. */
	int openPack() {
		tap(50, 60);
		swipe(100, 400, 400);
		seconds(1.5f);
		return room.cardBeingPlaced;
	}

	/** Swipes to the page of the given card. */
	void show(int card) {
		// Nine cards to a page; at most five swipes, so a page that never turns can't loop
		// forever.
		for (int i = 0; i < 5 && room.page != card / 9; i++) {
			if (room.page < card / 9) swipe(400, 100, 300);
			else swipe(100, 400, 300);
			seconds(1.5f);
		}
	}

	/** Drags the waiting card onto the slot of the given card on the page showing. */
	void place(int slot) {
		press(420, 40);
		// Columns are 140 apart and rows 170 apart from the top: slot 13 is column 1, row 1, at
		// (237, 383).
		moveTo(slot % 3 * 140 + 97, 553 - slot % 9 / 3 * 170);
		release();
	}

	@Test
	public void aPackOpensWithASwipe() {
		enter();
		assertEquals(3, room.cardsAvailable);
		tap(50, 60);
		// A swipe at height 200 misses the pack, which stays idle.
		swipe(100, 400, 200);
		seconds(1.5f);
		assertTrue(room.spine.animationActive("idle"));
		swipe(100, 400, 400);
		seconds(1.5f);
		int card = room.cardBeingPlaced;
		assertEquals(2, room.cardsAvailable);
		assertTrue(card >= 0 && card < 45);
		assertFalse(room.spine.active());
	}

	@Test
	public void theCardGoesInItsSlotForExperience() {
		enter();
		// A spy, so the experience given can be checked.
		g.stats = spy(g.stats);
		int card = openPack();
		show(card);
		assertEquals(card / 9, room.page);
		// card + 1 always lands on another position of the page: card 8 goes to position 0.
		place(card + 1);
		assertFalse(room.cardObtained[card]);
		seconds(.5f);
		place(card);
		assertTrue(room.cardObtained[card]);
		assertEquals(Stickers.NO_CARD, room.cardBeingPlaced);
		verify(g.stats).addExperience(50);
	}

	@Test
	public void pagesTurnWithASwipeAndStopAtTheLast() {
		enter();
		for (int i = 0; i < 5; i++) {
			// Five swipes from the first page would go past the fifth, which is the last.
			swipe(400, 100, 300);
			seconds(1);
		}
		assertEquals(4, room.page);
		swipe(100, 400, 300);
		seconds(1);
		assertEquals(3, room.page);
	}

	@Test
	public void aPackIsBoughtWithADiamondWhileCardsAreLeft() {
		enter();
		room.cardsAvailable = 0;
		g.diamonds = 1;
		tap(50, 60);
		seconds(.7f);
		tap(167, 244);
		assertEquals(0, g.diamonds);
		assertEquals(1, room.cardsAvailable);
		seconds(.7f);
		openPack();
		tap(50, 60);
		seconds(.7f);
		tap(167, 244);
		assertEquals(0, room.cardsAvailable);
		tap(367, 484);
		seconds(.7f);

		// With every other card obtained there is nothing left to buy, so the diamond is kept.
		Arrays.fill(room.cardObtained, true);
		room.cardObtained[room.cardBeingPlaced] = false;
		g.diamonds = 1;
		tap(50, 60);
		seconds(.7f);
		tap(167, 244);
		assertEquals(1, g.diamonds);
		assertEquals(0, room.cardsAvailable);
	}

	@Test
	public void theAlbumIsKeptAcrossARestart() {
		enter();
		int card = openPack();
		show(card);
		place(card);
		seconds(.5f);
		int next = openPack();
		// A page other than the one showing, so only the saved state can explain the page after
		// the restart.
		int page = room.page == 1 ? 2 : 1;
		show(page * 9);
		restart();
		room = g.stickers;
		assertTrue(room.cardObtained[card]);
		assertEquals(1, room.cardsAvailable);
		assertEquals(next, room.cardBeingPlaced);
		assertTrue(room.dragable.active());
		// Each page is 520 to the left: page 2 is at -1040.
		assertEquals(page * -520, room.menuPos, 0);
		// The next save, without the album opened, keeps the page.
		assertEquals(page, room.page);
	}
}
