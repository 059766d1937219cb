/*
 * Tests the bottom menu's page arrows and icons and the settings panel by tapping screen positions
 * and waiting out each transition. page taps the right arrow at (440, 160) the given number of
 * times, pausing half a second each time so the next tap lands on the new page. Platform effects
 * are checked on the mocked communicator, input and audio rather than on screen.
 */
package com.fenlavex.meep;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** The bottom menu and the settings panel. */
public class MenuTest extends GameTest {
	void page(int next) {
		for (int i = 0; i < next; i++) {
			tap(440, 160);
			seconds(.5f);
		}
	}

	@Test
	public void theArrowsTurnTheSixPagesAndWrapAround() {
		start();
		// The left arrow from the first page has to wrap round to the last page. There, the icon
		// at (300, 60) is expected to open g.toys.
		tap(40, 160);
		seconds(.5f);
		tap(300, 60);
		// roomToLoad is set at once, but g.room only changes once the transition has settled.
		assertSame(g.toys, g.roomToLoad);
		settle();
		assertSame(g.toys, g.room);
	}

	@Test
	public void theSettingsPanelTogglesSoundMusicAndNotificationsAndOpensLinks() {
		start();
		page(1);
		tap(60, 60);
		// The settings panel takes about 1.2 s to slide in before its buttons respond.
		seconds(1.2f);
		assertTrue(g.settings());
		// The three toggles on the row at y 393 start on. One tap each must leave sound, music and
		// notifications all off.
		tap(142, 393);
		tap(240, 393);
		tap(332, 393);
		assertFalse(g.soundOn || g.musicOn || g.notificationsOn);
		// Two of the three buttons on the row at y 293 open web pages, so openURL is expected
		// exactly twice.
		tap(236, 293);
		tap(142, 293);
		verify(communicator, times(2)).openURL(anyString());
		tap(330, 293);
		verify(input).getTextInput(any(TextInputListener.class), anyString(), anyString(), anyString());
		tap(374, 512);
		seconds(1.2f);
		assertFalse(g.settings());
	}

	@Test
	public void theMicGivesUpWhenNothingCanRecord() {
		start();
		Audio audio = mock(Audio.class);
		// Making the recorder throw stands in for a device with no microphone.
		when(audio.newAudioRecorder(anyInt(), anyBoolean())).thenThrow(new GdxRuntimeException("no microphone"));
		Gdx.audio = audio;
		page(3);
		tap(420, 60);
		// Music is silenced as soon as the mic is tapped. Within 0.2 s the failure has to put it
		// back to 0.5 and return the pet to idle.
		assertEquals(0, m.MUSIC_VOLUME, 0);
		seconds(.2f);
		assertEquals(.5f, m.MUSIC_VOLUME, 0);
		assertTrue(g.meep.anim("idle"));
	}

	@Test
	public void theCameraSharesAScreenshot() {
		start();
		page(2);
		tap(420, 60);
		// The captor collects the path of the shared picture, which must name a file that is not
		// empty.
		ArgumentCaptor<String> picture = ArgumentCaptor.forClass(String.class);
		verify(communicator).share(anyString(), anyString(), picture.capture(), anyString());
		assertTrue(new File(picture.getValue()).length() > 0);
	}
}
