/*
 * Runs two games in one JVM, linked by DesktopPvPCommunicator, to test multiplayer in the outdoor
 * room and the playroom. startBoth starts B and then A and keeps each game's Main, Game and
 * communicator. as chooses which game the inherited touch helpers act on. until steps the touched
 * game one frame, renders the other with an idle input and then runs the runnables queued on the
 * application. Every wait is a condition polled for at most 600 rounds.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Circle;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.Main;
import com.fenlavex.meep.desktop.DesktopPvPCommunicator;
import com.fenlavex.meep.utils.Achievement;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two games on one machine playing together through the stand-in's loopback link. */
public class PvPTest extends GameTest {
	Main mA, mB;
	Game gA, gB;
	DesktopPvPCommunicator pvpA, pvpB;
	/**
	 * A bare mock input, so the game not being touched sees no finger while it renders.
	 */
	Input idle = mock(Input.class);

	@Before
	public void freePort() throws IOException {
		// Port 0 asks the system for a free port; it is closed again and its number placed in
		// meep.pvp.port before any game starts, so runs do not depend on one fixed port.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("meep.pvp.port", Integer.toString(s.getLocalPort()));
		}
	}

	@After
	public void unlink() {
		// Either may still be null if a test failed before startBoth set it.
		if (pvpA != null) pvpA.disconnect();
		if (pvpB != null) pvpB.disconnect();
	}

	/** Starts B and then A, each with its own name and look; A is the one touched. */
	void startBoth() {
		start();
		// start() replaces the inherited fields on each call, so B's are copied out before A is
		// started.
		mB = m;
		gB = g;
		pvpB = pvp;
		g.name = "Bo";
		g.meep.hat = 3;
		start();
		mA = m;
		gA = g;
		pvpA = pvp;
		g.name = "Ann";
		g.meep.glasses = 5;
		g.meep.glassesColor = 2;
	}

	void as(Main main) {
		m = main;
		// Points m and g at the chosen game before its taps.
		g = main == mA ? gA : gB;
	}

	/** Runs both games until done, only the touched one seeing the finger, and delivers what arrived. */
	void until(BooleanSupplier done) {
		Main other = m == mA ? mB : mA;
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 600);
			frames(1);
			// The touched game advances through frames(1) with the real input; the other renders
			// with Gdx.input swapped to idle and back.
			Gdx.input = idle;
			other.render();
			Gdx.input = input;
			// A 1 ms pause gives the link time to deliver before the queued runnables run.
			LockSupport.parkNanos(1000000);
			((HeadlessApplication) Gdx.app).executeRunnables();
		}
	}

	void both(float s) {
		// A one-element array lets the lambda count down 60 rounds per second: both(.3f) runs 18
		// rounds before the check at 0 ends it.
		int[] frames = {Math.round(s * 60)};
		until(() -> frames[0]-- <= 0);
	}

	void hold(float x, float y, float s) {
		press(x, y);
		both(s);
		release();
	}

	void outdoor() {
		tap(440, 160);
		seconds(.5f);
		tap(420, 60);
		settle();
	}

	void playroom() {
		for (int i = 0; i < 2; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		tap(300, 60);
		settle();
	}

	/** A searches first and so hosts; then B searches. */
	void quickGame(PvPRoom roomA, PvPRoom roomB) {
		as(mA);
		tap(90, 767);
		// Waiting for multiplayerT to start keeps A's search ahead of B's.
		until(() -> gA.multiplayerT > 0);
		as(mB);
		tap(90, 767);
		until(() -> roomA.inSession && roomB.inSession);
	}

	@Test
	public void friendsOutdoorsSeeEachOthersPetWalkAndTheHostsBasket() {
		startBoth();
		outdoor();
		as(mB);
		outdoor();
		Outdoor a = gA.outdoor, b = gB.outdoor;
		// Both games share one mock sound, so the times(2) below counts one connect sound in each
		// game.
		gA.a.roomConnectS = gB.a.roomConnectS = mock(Sound.class);
		quickGame(a, b);
		until(() -> a.friend != null && b.friend != null);
		assertTrue(a.host);
		assertFalse(b.host);
		verify(gA.a.roomConnectS, times(2)).play(1);
		assertTrue(gA.prefs.contains(Achievement.multiplayer));
		// Each sees the other's pet dressed as the other is.
		assertEquals(5, b.friendMeep.glasses);
		assertNotNull(b.friendMeep.spine.getSkel().findSlot("glasses").getAttachment());
		assertEquals(3, a.friendMeep.hat);
		assertNull(a.friendMeep.spine.getSkel().findSlot("glasses").getAttachment());
		assertEquals("Bo", a.friendName);

		as(mB);
		press(b.rightCirc.x, b.rightCirc.y);
		both(.3f);
		// B's walk is mirrored on A, where the friend passes x 270 and stops within 1 of where B's
		// own pet stopped.
		assertTrue(a.friend.x > 270);
		release();
		until(() -> a.friend.dirX == 0);
		assertEquals(b.me.x, a.friend.x, 1);

		as(mA);
		hold(a.downCirc.x, a.downCirc.y, .5f);
		// A picks up the ball and throws as in the outdoor test: B sees its friend hold the ball,
		// then sees it leave the hand and rise above y 600, and both scores reach 1.
		until(() -> b.holder == b.friend);
		press(240, 500);
		moveTo(252, 310);
		release();
		until(() -> b.holder == null && b.ballY > 600);
		until(() -> a.score == 1 && b.score == 1);
	}

	@Test
	public void friendsInThePlayroomSeeTheHostsFootballAndSkipScore() {
		startBoth();
		playroom();
		as(mB);
		playroom();
		Playroom a = gA.playroom, b = gB.playroom;
		quickGame(a, b);
		until(() -> a.friend != null && b.friend != null);
		assertEquals(5, b.friendMeep.glasses);

		// B walks into the ball: the host sees its pet kick it, and B sees the ball fly and count.
		as(mB);
		hold(410, 70, .4f);
		// The kick counts on both sides: skip is 1 on A and on B.
		until(() -> b.ballVy > 0 && b.skip == 1 && a.skip == 1);
		until(() -> a.friend.dir == 0);
		assertEquals(b.pet.x, a.friend.x, 1);
	}

	@Test
	public void friendsInDifferentRoomsAreRefused() {
		startBoth();
		outdoor();
		as(mB);
		playroom();
		as(mA);
		tap(90, 767);
		until(() -> gA.multiplayerT > 0);
		as(mB);
		tap(90, 767);
		// Both searches end on the room mismatch, each side shows the same toast, and no session
		// starts.
		until(() -> !gA.outdoor.multiplayerSearch && !gB.playroom.multiplayerSearch);
		verify(pvpA).showToast("You need to be in the same room.");
		verify(pvpB).showToast("You need to be in the same room.");
		assertFalse(gA.outdoor.inSession || gB.playroom.inSession);
	}

	@Test
	public void anInvitationIsShownRevokedAndAccepted() {
		startBoth();
		outdoor();
		as(mB);
		outdoor();
		Outdoor a = gA.outdoor, b = gB.outdoor;
		as(mA);
		tap(240, 767);
		assertTrue(a.multiplayerSearch);
		as(mB);
		tap(390, 767);
		until(() -> b.invitation != null);
		// The invitation shows A's name.
		assertEquals("Ann", b.invitation);
		// A calls the search off: the invitation goes.
		as(mA);
		tap(390, 767);
		assertFalse(a.multiplayerSearch);
		until(() -> b.invitation == null);
		tap(240, 767);
		as(mB);
		tap(390, 767);
		until(() -> b.invitation != null);
		// (160, 370) accepts: both games enter the session and the invitation is cleared.
		tap(160, 370);
		until(() -> a.inSession && b.inSession);
		assertNull(b.invitation);
	}

	@Test
	public void whenOneLeavesTheOthersSessionEnds() {
		startBoth();
		outdoor();
		as(mB);
		outdoor();
		Outdoor a = gA.outdoor, b = gB.outdoor;
		quickGame(a, b);
		until(() -> b.friend != null);
		as(mA);
		Circle exit = a.exitCirc;
		// When A leaves through its exit button, B's session ends with a toast naming A and B's
		// friend is dropped; A's room closes once its transition settles.
		tap(exit.x, exit.y);
		until(() -> !b.inSession);
		verify(pvpB).showToast("Ann left the room.");
		assertNull(b.friend);
		settle();
		assertNull(gA.room);
	}
}
