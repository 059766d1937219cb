/*
 * Holds one public int array of coin prices per shop category: clothing and the pet's looks,
 * outdoor, playroom, main room and aquarium parts, food and drink, garden supplies and fish. A
 * category's array is read by item id, so its ids run from 0 to length - 1. Nothing here is
 * computed; the arrays are constants only.
 */
package com.fenlavex.meep.utils.shop;

/**
 * Coin price of each item, indexed by item id within its category. Where a Level table exists the
 * lengths match it; the others set how many items the shop offers. Id 0 of a room part or of the
 * pupils and skin is what the pet and rooms start with, so it is free.
 */
public class Prices {
	/**
	 * 29 shirts with ids 0 to 28; prices are not sorted by id, so a higher id need not cost more.
	 */
	public static final int[] SHIRT = {
		60, 100, 180, 260, 260,
		340, 220, 420, 540, 620,
		300, 580, 660, 300, 140,
		460, 140, 340, 380, 420,
		740, 500, 420, 580, 660,
		740, 820, 860, 900
	};

	public static final int[] HAT = {
		100, 140, 420, 180, 260,
		300, 460, 220, 300, 260,
		500, 580, 340, 380, 460,
		500, 540, 220, 420, 620,
		660, 700, 740, 780
	};

	public static final int[] GLASSES = {
		100, 140, 180, 380, 260,
		420, 380, 500, 540, 420,
		300, 580, 340, 300, 460,
		220, 620, 700, 780
	};

	public static final int[] PUPIL = {
		0, 260, 300, 220, 340,
		420, 460, 500, 100, 140,
		180, 380, 420, 540, 580,
		500, 300, 340, 660, 780,
		860, 940
	};

	public static final int[] SKIN = {
		0, 220, 420, 620, 820
	};

	public static final int[] BEARD = {
		100, 140, 220, 180, 420,
		260, 300, 380, 580, 340
	};

	public static final int[] OUTDOOR_ROOF = {
		0, 180, 260, 340, 420
	};

	public static final int[] OUTDOOR_WALL = {
		0, 140, 220, 300, 380
	};

	public static final int[] OUTDOOR_WINDOW = {
		0, 180, 260, 420, 500
	};

	public static final int[] OUTDOOR_DOOR = {
		0, 140, 180, 260, 420
	};

	/**
	 * Decorations and carpets give id 0 a price like any other item, so none of them is free.
	 */
	public static final int[] OUTDOOR_DEC_RIGHT = {
		60, 140, 180, 340, 500,
		460, 540, 300, 420, 580,
		660, 740, 820
	};

	public static final int[] OUTDOOR_DEC_LEFT = {
		60, 140, 180, 220, 300,
		420, 380, 500
	};

	public static final int[] OUTDOOR_BALL = {
		0, 140, 220, 300, 380,
		420
	};

	public static final int[] PLAYROOM_WALL = {
		0, 380, 180, 220, 420,
		540
	};

	public static final int[] PLAYROOM_FLOOR = {
		0, 300, 220
	};

	public static final int[] PLAYROOM_CARPET = {
		60, 300, 420, 220, 500
	};

	public static final int[] PLAYROOM_DEC_LEFT = {
		60, 300, 380, 220, 460
	};

	public static final int[] PLAYROOM_DEC_RIGHT = {
		60, 460, 260, 180, 140
	};

	public static final int[] PLAYROOM_BALL = {
		0, 180, 260, 340, 420,
		460, 540, 140, 220, 300
	};

	/**
	 * 22 walls; some prices repeat, such as 300 at ids 10, 14 and 15, so a price does not identify
	 * an item.
	 */
	public static final int[] MAINROOM_WALL = {
		0, 140, 180, 220, 380,
		260, 340, 460, 60, 540,
		300, 420, 500, 260, 300,
		300, 180, 220, 380, 420,
		580, 660
	};

	public static final int[] MAINROOM_FLOOR = {
		0, 140, 180, 260, 220,
		300, 620, 380, 420, 540,
		500, 580, 660, 740, 820,
		900, 980, 700, 620, 420,
		540
	};

	public static final int[] MAINROOM_CARPET = {
		60, 140, 420, 220, 300,
		380, 500, 580, 660, 740,
		180
	};

	public static final int[] MAINROOM_DEC_LEFT = {
		100, 140, 380, 500, 300,
		260, 540, 340, 220, 420,
		500, 580, 660, 740, 820,
		340, 500, 580
	};

	public static final int[] MAINROOM_DEC_RIGHT = {
		260, 180, 300, 420, 220,
		220, 500, 540, 620, 340,
		380, 580, 660, 740, 820,
		900, 460, 340, 700, 380,
		580, 380
	};

	/**
	 * Food and drink prices stay between 10 and 45 coins, below every clothing or room item.
	 */
	public static final int[] VEGETABLE = {
		10, 15, 12, 20, 18,
		25
	};

	public static final int[] CANDY = {
		15, 20, 25, 30, 35,
		40
	};

	public static final int[] JUNK = {
		20, 25, 30, 35, 40,
		45
	};

	public static final int[] DRINK = {
		10, 15, 20, 25, 30,
		35
	};

	/**
	 * Eight seed kinds, rising from 20 to 200 with id.
	 */
	public static final int[] SEEDS = {
		20, 40, 60, 80, 100,
		120, 150, 200
	};

	/**
	 * Three items at one flat price of 30 each.
	 */
	public static final int[] FERTILIZER = {
		30, 30, 30
	};

	public static final int[] SPRAY = {
		30, 30, 30
	};

	/**
	 * Six fish, rising from 50 to 300 with id.
	 */
	public static final int[] FISH = {
		50, 80, 120, 160, 220,
		300
	};

	public static final int[] AQ_DEC_LEFT = {
		60, 120, 180, 240
	};

	public static final int[] AQ_DEC_RIGHT = {
		60, 120, 180, 240
	};

	/**
	 * Three sands with ids 0 to 2; id 0 costs nothing.
	 */
	public static final int[] AQ_SAND = {
		0, 100, 200
	};
}
