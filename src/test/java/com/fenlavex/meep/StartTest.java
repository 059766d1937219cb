package com.fenlavex.meep;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void startsIntoTheMainRoomWithThePet() {
		start();
		assertNull(g.room);
		assertEquals(530, g.coins);
		assertTrue(g.meep.spine.animationActive("neutral_idle"));
	}
}
