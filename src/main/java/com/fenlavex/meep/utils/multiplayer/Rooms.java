/*
 * Holds two int room identifiers: the playroom one is negative and the outdoor one is positive.
 */
package com.fenlavex.meep.utils.multiplayer;

public class Rooms {
    public static final int ROOM_PLAYROOM = -1;
    public static final int ROOM_OUTDOOR = 1;
}
