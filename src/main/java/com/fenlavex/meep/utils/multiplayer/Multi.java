/*
 * Message type codes. Each is the first int passed to OutdoorEncoding.encodeMessage and the first
 * byte of the encoded message, so every value must fit in one byte.
 */
package com.fenlavex.meep.utils.multiplayer;

public class Multi {
    public static final int HOST_ME = 0;
    public static final int HOST_OTHER = 1;
    public static final int APPEARENCE = 2;
    public static final int DISCONNECT = 3;
    public static final int CONNECTED = 4;
    public static final int INITIAL_POSITION = 5;
    public static final int NAME = 6;
    public static final int LEFT_ROOM = 7;
    public static final int MOOD = 8;
    public static final int DIRT = 9;
    public static final int START_LEFT = 10;
    public static final int START_RIGHT = 11;
    public static final int STOP = 12;
    public static final int TRAMPOLINE = 13;
    public static final int JUMP = 14;
    /**
     * Values are not in declaration order, and 15 to 19 and 26 to 29 are not assigned here; a new
     * code must not reuse an existing value, because decoding picks the layout from this byte
     * alone.
     */
    public static final int BALL = 21;
    public static final int CHAT = 23;
    public static final int ESTABLISH_ROOM = 24;
    public static final int QUEUE_START = 25;
    public static final int START_DOWN = 32;
    public static final int START_UP = 31;
    public static final int BASKET_SCORE = 30;
    public static final int ON_SKATEBOARD = 35;
    public static final int STOP_VERTICALLY = 34;
    public static final int SKIP_SCORE = 22;
    public static final int START_SLIDING = 33;
    public static final int BALL_INITIAL = 20;
    public static final int SKATEBOARD_INITIAL = 36;
}
