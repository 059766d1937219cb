/*
 * Taps through the toy room and checks, through the shared stats and the room's rest array, that a
 * toy raises fun and then rests, that its rest keeps counting while the game is closed, and that
 * rest times survive a restart.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.Stats;

import org.junit.Test;

public class ToysTest extends GameTest {
	/**
	 * Needs start() to have run first; settle() lets the room change finish before the assertion.
	 */
	void enterToys() {
		tap(40, 160);
		seconds(.5f);
		tap(300, 60);
		settle();
		assertSame(g.toys, g.room);
	}

	@Test
	public void playingWithAToyRaisesFun() {
		start();
		enterToys();
		float fun = g.stats.stat[Stats.FUN];
		tap(90, 520);
		assertTrue(g.meep.anim("play"));
		assertEquals(fun + .1f, g.stats.stat[Stats.FUN], .001f);
	}

	@Test
	public void aToyRestsEvenWhileTheGameIsClosed() {
		start();
		enterToys();
		tap(190, 520);
		float fun = g.stats.stat[Stats.FUN];
		seconds(1);
		tap(190, 520);
		// A second tap while the toy rests adds no fun; after one second its rest reads 1199
		// within 0.1.
		assertEquals(fun, g.stats.stat[Stats.FUN], 0);
		assertEquals(1199, g.toys.rest[1], .1f);
		m.pause();
		Preferences prefs = Gdx.app.getPreferences("com.fenlavex.meep");
		// Backdates the saved lastTimePlayed by 20 so the next start counts that gap as passed
		// while closed.
		prefs.putLong("lastTimePlayed", prefs.getLong("lastTimePlayed") - 20).flush();
		start();
		enterToys();
		tap(190, 520);
		assertEquals(fun + .15f, g.stats.stat[Stats.FUN], .001f);
	}

	@Test
	public void restTimesAreKeptAcrossARestart() {
		start();
		enterToys();
		tap(290, 520);
		restart();
		assertEquals(1800, g.toys.rest[2], 1);
		// Toy 0 was never played, so its rest stays exactly 0.
		assertEquals(0, g.toys.rest[0], 0);
	}
}
