/*
 * Drives the playroom alone, entered from the menu's third page: shop parts equipped through
 * Helper before entry, the pet walking and jumping, the ball's kick counter, and saving. The
 * colour test wraps the sprite batch in a Mockito mock that delegates to the real batch and
 * records the batch colour at each TextureRegion draw. That lets the tint each part was drawn with
 * be compared with the Colors tables.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.misc.Colors;
import com.fenlavex.meep.utils.shop.Helper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The playroom, playing alone. */
public class PlayroomTest extends GameTest {
	/** Enters from the playroom icon, on the menu's third page. */
	Playroom open() {
		for (int i = 0; i < 2; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		tap(300, 60);
		settle();
		assertSame(g.playroom, g.room);
		return g.playroom;
	}

	/**
	 * Turns a 0-255 table row into an opaque Color, for comparison with the recorded tints.
	 */
	static Color color(float[] rgb) {
		return new Color(rgb[0] / 255f, rgb[1] / 255f, rgb[2] / 255f, 1);
	}

	@Test
	public void theRoomShowsThePartsBoughtInTheShopInTheirColours() {
		start();
		Helper shop = new Helper(g);
		shop.equipItem(60, 4, 2);
		shop.equipItem(61, 2, 5);
		shop.equipItem(62, 3, 6);
		shop.equipItem(63, 1, 0);
		Playroom room = open();
		// delegatesTo passes every other call to the real batch, so only the three-argument draw
		// is intercepted.
		SpriteBatch real = m.b, batch = mock(SpriteBatch.class, delegatesTo(real));
		Map<TextureRegion, Color> drawn = new HashMap<>();
		doAnswer(i -> {
			// Copied, because the real batch's getColor returns its own Color instance, which
			// later setColor calls change.
			drawn.put(i.getArgument(0), real.getColor().cpy());
			real.draw((TextureRegion) i.getArgument(0), (float) i.getArgument(1), (float) i.getArgument(2));
			return null;
		}).when(batch).draw(any(TextureRegion.class), anyFloat(), anyFloat());
		// Both m.b and room.b are swapped, so the room draws through the recording batch.
		m.b = room.b = batch;
		frames(1);
		// No playroom wall takes a colour (Colored.PLAYROOM_WALL): the wall shows in its own.
		assertEquals(Color.WHITE, drawn.get(room.wallR[4]));
		// Items 61 and 62 were equipped with colour rows 5 and 6: the floor takes its tint from
		// FLOOR and the carpet from WALL.
		assertEquals(color(Colors.FLOOR[5]), drawn.get(room.floorR[2]));
		assertEquals(color(Colors.WALL[6]), drawn.get(room.carpetR[3]));
		assertTrue(drawn.containsKey(g.a.playroomDecLeftR[1]));

		tap(432, 634);
		settle();
		assertNull(g.room);
	}

	@Test
	public void thePetWalksJumpsFromTheFloorAndBouncesOnTheTrampoline() {
		start();
		Playroom room = open();
		Sound boing = mock(Sound.class);
		Arrays.fill(g.a.boingS, boing);
		press(410, 70);
		seconds(.4f);
		release();
		float x = room.pet.x;
		// Holding the right side at (410, 70) walks the pet past x 200, and 0.2 s after release it
		// has stopped.
		assertTrue(x > 200);
		seconds(.2f);
		assertEquals(x, room.pet.x, 0);

		// A tap 54 above the floor at the pet's x lands on its body and starts a jump.
		tap(x, Playroom.FLOOR + 54);
		frames(10);
		assertTrue(room.pet.y > Playroom.FLOOR);
		float vy = room.pet.vy;
		tap(x, room.pet.y + 54);
		// A tap in mid-air does not raise vy: it has kept falling.
		assertTrue(room.pet.vy < vy);
		seconds(1);
		assertEquals(Playroom.FLOOR, room.pet.y, 0);
		// Jumps from the floor make no boing.
		verify(boing, never()).play(anyFloat());

		press(410, 70);
		seconds(1);
		release();
		// One second walking right reaches the trampoline: one boing throws the pet above FLOOR +
		// 100, and it bounces again within the next second.
		verify(boing).play(1);
		assertTrue(room.pet.y > Playroom.FLOOR + 100);
		seconds(1);
		verify(boing, times(2)).play(1);
	}

	@Test
	public void kicksKeepingTheBallUpCountUntilItTouchesTheFloor() {
		start();
		Playroom room = open();
		press(410, 70);
		seconds(.3f);
		// Walking into the ball kicks it: skip counts 1 and the ball flies up to the right of x
		// 240.
		assertEquals(1, room.skip);
		assertTrue(room.ballX > 240 && room.ballVy > 0);
		seconds(1.5f);
		release();
		seconds(2);
		room.kick(room.pet.x, 700, 0, 0);
		seconds(5);
		// More kicks while the ball stays up bring skip to at least 3.
		assertTrue(room.skip >= 3);

		// Walking left away from the ball lets it fall, so skip goes back to 0 and the ball rests
		// with its centre one radius above FLOOR.
		press(70, 70);
		seconds(1.5f);
		release();
		seconds(3);
		assertEquals(0, room.skip);
		assertEquals(Playroom.FLOOR + Playroom.BALL_R, room.ballY, 0);
	}

	@Test
	public void equippedPartsAndColoursAreKeptAcrossARestart() {
		start();
		Helper shop = new Helper(g);
		// Each row is item id, choice and colour: 60 wall 5, 61 floor 0 in colour 3, 62 carpet 4
		// in colour 7, 63 decLeft 2, 64 decRight 3, 65 ball 6, matching the eight values asserted
		// below.
		int[][] items = {{60, 5, 0}, {61, 0, 3}, {62, 4, 7}, {63, 2, 0}, {64, 3, 0}, {65, 6, 0}};
		for (int[] item : items) shop.equipItem(item[0], item[1], item[2]);
		restart();
		Playroom room = g.playroom;
		assertArrayEquals(new int[]{5, 0, 4, 2, 3, 6, 3, 7},
				new int[]{room.wall, room.floor, room.carpet, room.decLeft, room.decRight, room.ball, room.floorColor, room.carpetColor});
	}
}
