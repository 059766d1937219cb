package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.AdditionalMatchers.gt;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.fenlavex.meep.GameTest;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The guitar is landscape: touches are in the 800x480 space. */
public class GuitarTest extends GameTest {
	Guitar guitar;

	/** Menu icon 14: three pages on, third column; every sound becomes a mock. */
	void enter() {
		guitar = g.guitar;
		for (int i = 0; i < 3; i++) {
			// The guitar is three pages on from the first menu page.
			tap(440, 160);
			seconds(.5f);
		}
		tap(300, 60);
		settle();
		assertSame(guitar, g.room);
		// Each sound becomes a mock, so every play can be counted.
		for (Sound[] s : new Sound[][] {guitar.stringS, guitar.chordS, guitar.amS, guitar.dS, guitar.emS, guitar.gS, guitar.cS})
			for (int i = 0; i < s.length; i++) s[i] = mock(Sound.class);
	}

	/** The string gesture detector the room hands to the input when it opens. */
	InputProcessor detector() {
		ArgumentCaptor<InputProcessor> detector = ArgumentCaptor.forClass(InputProcessor.class);
		// The room must hand the detector to the input exactly once, or this verify fails.
		verify(input).setInputProcessor(detector.capture());
		return detector.getValue();
	}

	@Test
	public void aStrumPlaysEachStringItCrossesOnce() {
		start();
		enter();
		InputProcessor strings = detector();
		// In the first column (Em) strings 1 and 2 play em0 and em1, the others their open sound.
		press(100, 317);
		strings.touchDown(input.getX(), input.getY(), 0, 0);
		// A drag down in 10-pixel steps from 317 to 47 crosses all six strings.
		for (int y = 317; y >= 40; y -= 10) strings.touchDragged(input.getX(), 480 - y, 0);
		// The jump back within the same touch plays nothing again, since each verify below expects
		// exactly one play.
		strings.touchDragged(input.getX(), 480 - 317, 0);
		verify(guitar.emS[0]).play();
		verify(guitar.emS[1]).play();
		for (int i : new int[] {0, 3, 4, 5}) verify(guitar.stringS[i]).play();
		for (float v : guitar.stringVibration) assertTrue(v > 0);
		release();
		// A new touch-down plays the string under the finger again, which makes two plays of
		// string 0.
		strings.touchDown(input.getX(), input.getY(), 0, 0);
		verify(guitar.stringS[0], times(2)).play();
	}

	@Test
	public void aFirstTouchPlaysTheFretUnderItNotUnderTheLastTouch() {
		start();
		enter();
		InputProcessor strings = detector();
		// The last touch lands in the last column; the new touch-down has to use its own position.
		tap(650, 200);
		// String 1 in the first column (Em) plays em0; in the last (C) it would play c0.
		strings.touchDown(50, 480 - 260, 0, 0);
		verify(guitar.emS[0]).play();
		verify(guitar.cS[0], never()).play();
	}

	@Test
	public void aChordButtonStrumsAllSixStrings() {
		start();
		enter();
		tap(360, 385);
		// This chord button plays chordS[2], and within 0.4 s all six strings vibrate.
		verify(guitar.chordS[2]).play();
		seconds(.4f);
		for (float v : guitar.stringVibration) assertTrue(v > 0);
	}

	@Test
	public void theMusicIsMutedWhileTheGuitarIsOpen() {
		start();
		Music music = g.a.music = mock(Music.class);
		enter();
		verify(music).setVolume(0);
		// Clearing the mock means only later volume changes count; none may raise the volume while
		// the room is open.
		clearInvocations(music);
		seconds(1);
		verify(music, never()).setVolume(gt(0f));
		tap(763, 385);
		settle();
		assertNull(g.room);
		verify(music, atLeastOnce()).setVolume(gt(0f));
		// On leaving, the room takes its detector off the input.
		verify(input).setInputProcessor(null);
	}
}
