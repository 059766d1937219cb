/*
 * Groups fixed int lists by shop category, one public array per category; PLAYROOM_WALL is empty
 * and MAINROOM_CARPET holds a single value.
 */
package com.fenlavex.meep.utils.shop;

public class Colored {

    public static final int[]
            SHIRT = {0, 1, 3},
            HAT = {0, 1, 2, 4, 5, 6, 11, 15, 18, 23},
            GLASSES = {0, 2},
            BEARD = {0, 1, 2, 3, 4, 5, 6, 7},
            PLAYROOM_WALL = {},
            PLAYROOM_FLOOR = {0, 2},
            PLAYROOM_CARPET = {0, 3, 4},
            MAINROOM_FLOOR = {0, 1, 2, 3, 4, 5, 6, 7},
            MAINROOM_CARPET = {10};

}
