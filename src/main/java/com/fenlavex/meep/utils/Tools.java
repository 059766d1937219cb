package com.fenlavex.meep.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenlavex.meep.Meep;

/**
 * Small helpers shared by every room.
 */
public class Tools {
	/** Screen pixels per world unit, so world = screen / Sx. Set by Main. */
	public static float Sx = 1, Sy = 1;

	public static boolean arrayContainsValue(int[] array, int value) {
		return getPositionInArray(array, value) != -1;
	}

	/** Index of the first entry equal to value, or -1 if there is none. */
	public static int getPositionInArray(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) return i;
		}
		return -1;
	}

	/** Fills array[i] with the region named prefix + i. */
	public static void loadArray(TextureAtlas atlas, TextureRegion[] array, String prefix) {
		for (int i = 0; i < array.length; i++) {
			// A missing name leaves that entry null.
			array[i] = atlas.findRegion(prefix + i);
		}
	}

	/** Two bytes, high byte first. */
	public static byte[] shortToBytes(short value) {
		// The cast keeps the low 8 bits of each part.
		return new byte[]{(byte) (value >> 8), (byte) value};
	}

	public static short bytesToShort(byte[] bytes) {
		// The low byte is masked so its sign does not fill the high byte; {0x01, 0xFF} gives 511,
		// not -1.
		return (short) ((bytes[0] << 8) | (bytes[1] & 0xFF));
	}

	/** The pet stands on the room loading screen Main draws. */
	public static void setupMeepForLoadingScreen(Meep meep) {
		meep.setSize(.6f);
		meep.setRotation(0);
		meep.setIdle();
	}

	/** Angle in degrees of the line from (x1, y1) to (x2, y2). */
	public static float getAngle(float x1, float y1, float x2, float y2) {
		// The result lies from -180 to 180, with 0 pointing along +x.
		return MathUtils.atan2(y2 - y1, x2 - x1) * MathUtils.radiansToDegrees;
	}

	public static float dst(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	/** h:mm:ss, or m:ss under an hour. */
	public static String getFormatedTime(int seconds) {
		int h = seconds / 3600, min = seconds / 60 % 60, s = seconds % 60;
		// Minutes are zero-padded only when there are hours: 3725 gives "1:02:05" and 65 gives
		// "1:05".
		String time = (h > 0 && min < 10 ? "0" : "") + min + ":" + (s < 10 ? "0" : "") + s;
		return h > 0 ? h + ":" + time : time;
	}
}
