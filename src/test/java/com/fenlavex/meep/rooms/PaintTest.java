/*
 * Opens the drawing room from the menu's fifth page and checks canvas pixels against
 * Colors.CLOTHES rows packed as RGBA8888. A stroke is a drag from x 100 to 300 at a given screen
 * y. The @Before and @After hook deletes the saved paint.png, so no test starts from another
 * test's picture.
 */
package com.fenlavex.meep.rooms;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.fenlavex.meep.GameTest;
import com.fenlavex.meep.misc.Colors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The drawing room: canvas pixels (x from the left, y down from the canvas top, at y 595). */
public class PaintTest extends GameTest {
	@Before
	@After
	public void deletePicture() {
		Gdx.files.local("paint.png").delete();
	}

	void open() {
		for (int i = 0; i < 4; i++) {
			tap(440, 160);
			seconds(.5f);
		}
		tap(180, 60);
		settle();
		assertSame(g.paint, g.room);
	}

	int pixel(int x, int y) {
		return g.paint.canvas.getPixel(x, y);
	}

	static int color(int row) {
		float[] c = Colors.CLOTHES[row];
		return Color.rgba8888(c[0] / 255f, c[1] / 255f, c[2] / 255f, 1);
	}

	void stroke(float y) {
		press(100, y);
		moveTo(300, y);
		release();
	}

	@Test
	public void twoStrokesInTwoColoursBothShow() {
		start();
		open();
		// Palette x is 48 * (row + 1): 48 picks row 0, 192 row 3 and 288 row 5.
		tap(48, 100);
		stroke(300);
		tap(192, 100);
		stroke(450);
		// Rows count down from y 595, so screen y 300 lands on row 295 and y 450 on row 145; row
		// 220 lies between the two strokes and stays white.
		assertEquals(color(0), pixel(184, 295));
		assertEquals(color(3), pixel(184, 145));
		assertEquals(Color.rgba8888(Color.WHITE), pixel(184, 220));
	}

	@Test
	public void theBucketFillsTheCanvas() {
		start();
		open();
		Sound bucket = g.a.paint_bucketS = mock(Sound.class);
		tap(288, 100);
		tap(340, 40);
		verify(bucket).play(1);
		assertEquals(color(5), pixel(0, 0));
		assertEquals(color(5), pixel(447, 459));
	}

	@Test
	public void theBinClearsToWhite() {
		start();
		open();
		Sound bin = g.a.paint_trashS = mock(Sound.class);
		stroke(300);
		tap(420, 40);
		verify(bin).play(1);
		assertEquals(Color.rgba8888(Color.WHITE), pixel(184, 295));
	}

	@Test
	public void thePictureIsKeptAcrossARestart() {
		start();
		open();
		stroke(300);
		// Leaving through (432, 634) before the restart keeps the stroke, which is drawn in
		// CLOTHES row 8 when no colour has been tapped.
		tap(432, 634);
		settle();
		restart();
		open();
		assertEquals(color(8), pixel(184, 295));
		assertEquals(Color.rgba8888(Color.WHITE), pixel(184, 145));
	}
}
