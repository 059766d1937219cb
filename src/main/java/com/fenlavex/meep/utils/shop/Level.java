/*
 * Tables of the level needed to unlock each item, one array per category and indexed by item id.
 * Helper.getLevelReq chooses the array from the category code and reads the entry at [id]. Levels
 * do not rise with id; in SHIRT, for example, id 0 needs 1 and id 2 needs 4.
 */
package com.fenlavex.meep.utils.shop;

public class Level {
	/**
	 * SHIRT has 29 entries, so valid ids run from 0 to 28.
	 */
	public static final int[] SHIRT = {
		1, 2, 4, 6, 6,
		8, 5, 10, 13, 15,
		7, 14, 16, 7, 3,
		11, 3, 8, 9,10,
		18, 12, 10, 14, 16,
		18, 20, 21, 22
	};
	
	public static final int[] HAT = {
		2, 3, 10, 4, 6,
		7, 11, 5, 7, 6,
		12, 14, 8, 9, 11,
		12, 13, 5, 10, 15,
		16, 17, 18, 19
	};
	
	public static final int[] GLASSES = {
		2, 3, 4, 9, 6,
		10, 9, 12, 13, 10,
		7, 14, 8, 7, 11,
		5, 15, 17, 19
	};
	
	public static final int[] PUPIL = {
		1, 6, 7, 5, 8,
		10, 11, 12, 2, 3,
		4, 9, 10, 13, 14,
		12, 7, 8, 16, 19,
		21, 23
	};
	
	public static final int[] SKIN = {
		1, 5, 10, 15, 20
	};
	
	public static final int[] BEARD = {
		2, 3, 5, 4, 10,
		6, 7, 9, 14,
		8
	};

	public static int[] OUTDOOR_ROOF = {
		1, 4, 6, 8, 10
	};

	public static int[] OUTDOOR_WALL = {
		1, 3, 5, 7, 9
	};

	public static int[] OUTDOOR_WINDOW = {
		1, 4, 6, 10, 12
	};

	public static int[] OUTDOOR_DOOR = {
		1, 3, 4, 6, 10
	};

	public static int[] OUTDOOR_DEC_RIGHT = {
		1, 3, 4, 8, 12,
		11, 13, 7, 10, 14,
		16, 18, 20
	};

	public static int[] OUTDOOR_DEC_LEFT = {
		1, 3, 4, 5, 7,
		10, 9, 12
	};

	public static int[] OUTDOOR_BALL = {
		1, 3, 5, 7, 9, 10
	};

	public static int[] PLAYROOM_WALL = {
			1, 9, 4, 5, 10, 13
	};

	/**
	 * There are only three entries, so playroom floor ids must be 0, 1 or 2; id 3 throws in
	 * getLevelReq.
	 */
	public static int[] PLAYROOM_FLOOR = {
		1, 7, 5
	};

	public static int[] PLAYROOM_CARPET = {
		1, 7, 10, 5, 12
	};

	public static int[] PLAYROOM_DEC_LEFT = {
		1, 7, 9, 5, 11
	};

	public static int[] PLAYROOM_DEC_RIGHT = {
		1, 11, 6, 4, 3
	};

	public static int[] PLAYROOM_BALL = {
		1, 4, 6, 8, 10,
		11, 13, 3, 5, 7
	};

	/**
	 * Id 0 needs level 0, the same value getLevelReq returns for categories it has no table for.
	 */
	public static int[] MAINROOM_WALL = {
			0, 3, 4, 5, 9,
			6, 8, 11, 1, 13,
			7, 10, 12, 6, 7,
			7, 4, 5, 9, 10,
			14, 16
	};

	/**
	 * Some levels repeat within one table, such as 15, 10 and 13 here, so two items can unlock at
	 * the same level.
	 */
	public static int[] MAINROOM_FLOOR = {
			1, 3, 4, 6, 5,
			7, 15, 9, 10, 13,
			12, 14, 16, 18, 20,
			22, 24, 17, 15, 10,
			13
	};

	public static int[] MAINROOM_CARPET = {
			1, 3, 10, 5, 7,
			9, 12, 14, 16, 18,
			4
	};

	public static int[] MAINROOM_DEC_LEFT = {
			2, 3, 9, 12, 7,
			6, 13, 8, 5, 10,
			12, 14, 16, 18, 20,
			8, 12, 14
	};

	public static int[] MAINROOM_DEC_RIGHT = {
			6, 4, 7, 10, 5,
			5, 12, 13, 15, 8,
			9, 14, 16, 18, 20,
			22, 11, 8, 17, 9,
			14, 9
	};
}
