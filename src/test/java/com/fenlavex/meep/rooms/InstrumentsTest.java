/*
 * Opens the piano or the drums from the menu's fourth page and mutes the theme on entry. It swaps
 * their sound arrays for Mockito mocks so each key or pad can be verified, and checks that the
 * theme comes back on leaving.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.floatThat;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.fenlavex.meep.GameTest;

import org.junit.Test;

/** The piano and the drums, played in landscape (800x480). */
public class InstrumentsTest extends GameTest {
	Music music;

	/** Opens the instrument in the given column of the menu's fourth page, the theme muted. */
	void open(int column) {
		start();
		music = g.a.music = mock(Music.class);
		for (int i = 0; i < 3; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		// Column 0 taps x 60 for the piano, column 1 x 180 for the drums.
		tap(column * 120 + 60, 60);
		settle();
		verify(music).setVolume(0);
		// MUSIC_VOLUME is 0 while an instrument is open and back at .5 after leaving.
		assertEquals(0, m.MUSIC_VOLUME, 0);
	}

	/**
	 * Replaces the entries in place, so the room plays the mocks; the same array is returned for
	 * the verify calls.
	 */
	static Sound[] mocks(Sound[] sounds) {
		for (int i = 0; i < sounds.length; i++)
			sounds[i] = mock(Sound.class);
		return sounds;
	}

	void leaveAndHearTheThemeAgain() {
		clearInvocations(music);
		tap(763, 385);
		settle();
		assertNull(g.room);
		assertEquals(.5f, m.MUSIC_VOLUME, 0);
		verify(music, atLeastOnce()).setVolume(floatThat(v -> v > 0));
	}

	@Test
	public void thePianoPlaysTheTouchedWhiteAndBlackKeys() {
		open(0);
		Sound[] keys = mocks(g.piano.keyS);
		tap(148, 60);
		verify(keys[2]).play();
		press(64, 250);
		assertEquals(14, g.piano.key);
		release();
		verify(keys[14]).play();
		verify(keys[0], never()).play();
		leaveAndHearTheThemeAgain();
	}

	@Test
	public void slidingAcrossThePianoPlaysEachKeyOnce() {
		open(0);
		Sound[] keys = mocks(g.piano.keyS);
		press(36, 60);
		moveTo(260, 60);
		release();
		// Sliding from x 36 to 260 crosses keys 0 to 4, and verify's default times(1) shows each
		// sounded exactly once; key 5 lies beyond the slide.
		for (int i = 0; i < 5; i++)
			verify(keys[i]).play();
		verify(keys[5], never()).play();
	}

	@Test
	public void theDrumsPlayAndShakeTheTappedPad() {
		open(1);
		Sound[] pads = mocks(g.drums.padS);
		tap(200, 150);
		verify(pads[1]).play();
		assertTrue(g.drums.shaker[1].active);
		assertFalse(g.drums.shaker[0].active);
		tap(170, 420);
		verify(pads[6]).play();
		// Still times(1): the tap at (170, 420) sounded pad 6 only, not pad 1 again.
		verify(pads[1]).play();
		leaveAndHearTheThemeAgain();
	}
}
