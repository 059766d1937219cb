/*
 * Checks starting, saving and the effects of time: loading, first-run naming, the rate prompt,
 * levelling, saving across a restart, catching up on time away, the pause reminder and one-time
 * achievements. Several tests edit the stored preferences under com.fenlavex.meep between sessions
 * to fake an earlier session. Counts of mocked calls matter: a verify with no count checks for
 * exactly one call.
 */
package com.fenlavex.meep;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Preferences;
import com.fenlavex.meep.utils.Achievement;

import java.util.Calendar;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** Start, saving and what comes with time. */
public class StartTest extends GameTest {
	Preferences prefs() {
		return Gdx.app.getPreferences("com.fenlavex.meep");
	}

	@Test
	public void startsBehindTheLoadingScreenIntoTheMainRoom() {
		// The real DesktopCommunicator is spied, so its behaviour runs while its calls can still
		// be verified.
		communicator = spy(new com.fenlavex.meep.desktop.DesktopCommunicator());
		m = new Main(communicator, pvp);
		m.create();
		// After one render the assets are still loading, so the game object g does not yet exist.
		m.render();
		assertFalse(m.a.done);
		assertNull(m.g);
		start();
		assertNull(g.room);
		assertEquals(530, g.coins);
		assertEquals(2, g.diamonds);
		// A new pet starts with hunger, stat[0], at 0.6.
		assertEquals(.6f, g.stats.stat[0], 0);
		assertTrue(g.meep.spine.animationActive("neutral_idle"));
	}

	@Test
	public void thePetIsNamedAtTheFirstStart() {
		// Without a stored name, start() prompts for one.
		prefs().remove("name");
		start();
		ArgumentCaptor<TextInputListener> prompt = ArgumentCaptor.forClass(TextInputListener.class);
		verify(input).getTextInput(prompt.capture(), anyString(), eq("Meep"), anyString());
		// Cancelling keeps the default "Meep". A typed name is cut to eight characters, so
		// "Bartholomew" becomes "Bartholo".
		prompt.getValue().canceled();
		assertEquals("Meep", g.name);
		prompt.getValue().input("Bartholomew");
		assertEquals("Bartholo", g.name);
	}

	@Test
	public void theRatePromptComesAfterHalfAnHourOfPlay() {
		start();
		// Setting timePlayed to 1900 and restarting is enough to raise the rate prompt.
		g.timePlayed = 1900;
		restart();
		assertTrue(g.showRatePrompt);
		// Accepting opens the store page. After that the prompt must not return on the next start.
		tap(240, 272);
		assertFalse(g.showRatePrompt);
		verify(communicator).openURL(startsWith("market://"));
		restart();
		assertFalse(g.showRatePrompt);
	}

	@Test
	public void experienceFillsTheLevelAndShowsTheOverlay() {
		start();
		// 450 experience is enough for level 2. The level-up pays 50 coins, taking 530 to 580.
		g.stats.addExperience(450);
		seconds(1.5f);
		assertEquals(2, g.stats.level);
		assertTrue(g.lvlUpAnimation.active());
		assertEquals(580, g.coins);
		seconds(2);
		tap(240, 400);
		assertFalse(g.lvlUpAnimation.active());
	}

	@Test
	public void oneLongFrameBelowTheTargetGivesNoLevel() {
		start();
		g.stats.addExperience(100);
		// A single frame of 1 s adds only part of the 100 experience shown, so neither the level
		// nor the coins change.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1f);
		frames(1);
		assertEquals(1, g.stats.level);
		assertEquals(530, g.coins);
	}

	@Test
	public void everythingIsKeptAcrossARestart() {
		start();
		g.coins = 77;
		g.name = "Rex";
		g.mainRoom.addFood(31, 1);
		g.meep.shirt = 3;
		g.meep.elapseTime(60);
		float dirt = g.meep.dirt[0];
		// With the autosave timer at 0 and a room change, the coins are expected to be written to
		// the preferences before the restart.
		g.autoSaveTimer = 0;
		tap(440, 160);
		seconds(.5f);
		tap(180, 60);
		settle();
		assertEquals(77, prefs().getInteger("coins"));
		restart();
		assertEquals(77, g.coins);
		assertEquals("Rex", g.name);
		assertEquals(1, g.mainRoom.getFoodQuantity(31, 1));
		assertEquals(3, g.meep.shirt);
		assertEquals(dirt, g.meep.dirt[0], 0);
	}

	@Test
	public void statsCatchUpWithTheTimeAway() {
		start();
		restart();
		// Moving lastTimePlayed back by 280 makes the next start catch up. Hunger falls from 0.6
		// to 0.1, stat[1] reaches 0.05, and mood drops to 0.
		prefs().putLong("lastTimePlayed", prefs().getLong("lastTimePlayed") - 280).flush();
		start();
		assertEquals(.1f, g.stats.stat[0], .001f);
		assertEquals(.05f, g.stats.stat[1], .001f);
		assertEquals(0, g.meep.mood);
	}

	@Test
	public void pausingSetsTheReminderForTheStatThatRunsOutFirst() {
		start();
		m.pause();
		ArgumentCaptor<Integer> hour = ArgumentCaptor.forClass(Integer.class), minute = ArgumentCaptor.forClass(Integer.class);
		verify(communicator).setNotification(eq("Meep"), endsWith("is bored!"), hour.capture(), minute.capture());
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 300);
		// The reminder is expected about 300 minutes from now. The difference is taken modulo 1440
		// minutes so that a time past midnight still compares: 23:50 plus 300 minutes is 04:50.
		int late = (at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) - hour.getValue() * 60 - minute.getValue() + 1440) % 1440;
		assertTrue(late <= 1);
	}

	@Test
	public void anAchievementIsSentOnce() {
		start();
		// The second unlock of the same achievement sends nothing.
		g.unlockAchievement(Achievement.sleep);
		g.unlockAchievement(Achievement.sleep);
		verify(pvp).unlockAchievement(Achievement.sleep);
		restart();
		// The unlock is remembered across the restart, so asking again after it sends nothing
		// either.
		g.unlockAchievement(Achievement.sleep);
		verify(pvp, never()).unlockAchievement(anyString());
	}
}
