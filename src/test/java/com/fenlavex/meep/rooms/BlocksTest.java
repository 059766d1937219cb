/*
 * Tests the blocks room, where a tap drops a block that falls into its column and stacks. FLOOR,
 * SIZE and TOP are statically imported from Blocks, so expected heights follow the room's own
 * constants. enter keeps the room in a field and walks two pages back to its icon.
 */
package com.fenlavex.meep.rooms;

import static com.fenlavex.meep.rooms.Blocks.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Sound;
import com.fenlavex.meep.GameTest;

import org.junit.Test;

/** The blocks room. */
public class BlocksTest extends GameTest {
	Blocks room;

	/** Menu icon 18: two pages back, third column. */
	void enter() {
		room = g.blocks;
		for (int i = 0; i < 2; i++) {
			tap(40, 160);
			seconds(.5f);
		}
		tap(300, 60);
		settle();
		assertSame(room, g.room);
	}

	@Test
	public void blocksOfTwoColoursStackInOneColumn() {
		start();
		enter();
		// The palette buttons at y 634 pick the colour: x 144 gives colour 0 and x 336 gives
		// colour 3.
		tap(144, 634);
		tap(150, 500);
		seconds(1);
		tap(336, 634);
		tap(150, 500);
		seconds(1);
		assertEquals(2, room.blocks.size);
		assertEquals(0, room.blocks.get(0).color);
		assertEquals(3, room.blocks.get(1).color);
		assertEquals(FLOOR, room.blocks.get(0).y, 0);
		// The second block in the same column rests one SIZE above the first.
		assertEquals(FLOOR + SIZE, room.blocks.get(1).y, 0);
	}

	@Test
	public void aBlockInAnotherColumnFallsToTheFloor() {
		start();
		enter();
		tap(150, 500);
		tap(350, 300);
		seconds(1);
		// A block tapped at x 350 falls to the floor in its own column and keeps its x.
		assertEquals(FLOOR, room.blocks.get(1).y, 0);
		assertEquals(350, room.blocks.get(1).x, 0);
	}

	@Test
	public void aFullColumnTakesNoMoreBlocks() {
		start();
		enter();
		for (int i = 0; i < 10; i++) tap(240, 100);
		seconds(2);
		// Ten taps overfill one column, so only (TOP - FLOOR) / SIZE blocks remain.
		assertEquals((int) ((TOP - FLOOR) / SIZE), room.blocks.size);
	}

	@Test
	public void restartBringsTheStackDownAndClearsIt() {
		start();
		enter();
		g.a.timberFallS = mock(Sound.class);
		// Restarting an empty room plays no falling sound.
		tap(48, 634);
		verify(g.a.timberFallS, never()).play(anyFloat());
		tap(150, 500);
		tap(150, 500);
		seconds(1);
		tap(48, 634);
		verify(g.a.timberFallS).play(1);
		// A tap while the stack is falling adds nothing. Once it has cleared, the next tap adds a
		// single block.
		tap(150, 500);
		seconds(2);
		assertEquals(0, room.blocks.size);
		tap(150, 500);
		assertEquals(1, room.blocks.size);
		tap(432, 634);
		settle();
		assertNull(g.room);
	}
}
