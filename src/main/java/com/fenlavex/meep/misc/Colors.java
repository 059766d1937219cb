/*
 * Holds fixed color palettes for walls, floors, clothes and hats. Each public palette lists nine
 * three-component entries, so valid indexes run 0–8.
 */
package com.fenlavex.meep.misc;

public class Colors {

    /**
     * Components are on a 0–255 scale, while a libGDX Color takes 0–1, so divide by 255 before
     * building one.
     */
    static final float[] WALL0 = {215,2,2};
    static final float[] WALL1 = {55,200,55};
    static final float[] WALL2 = {255,211,85};
    static final float[] WALL3 = {17,238,193};
    static final float[] WALL4 = {65,140,252};
    static final float[] WALL5 = {129,59,234};
    static final float[] WALL6 = {190,21,234};
    static final float[] WALL7 = {240,75,207};
    static final float[] WALL8 = {255,127,42};

    /**
     * The order here sets the index, so WALL[2] is WALL2.
     */
    public static final float[][] WALL = {WALL0, WALL1, WALL2, WALL3, WALL4, WALL5, WALL6, WALL7, WALL8};

    static final float[] FLOOR0 = {147,91,54};
    static final float[] FLOOR1 = {122,103,93};
    static final float[] FLOOR2 = {111,111,145};
    static final float[] FLOOR3 = {111,138,145};

    /**
     * Floors are written in three blank-line groups, 0–3, 4–6 and 7–8, but they are indexed as one
     * flat array.
     */
    static final float[] FLOOR4 = {225, 102, 255};
    static final float[] FLOOR5 = {132, 51, 255};
    static final float[] FLOOR6 = {51, 214, 255};

    static final float[] FLOOR7 = {200,55,55};
    static final float[] FLOOR8 = {95,211,95};

    public static final float[][] FLOOR = {FLOOR0, FLOOR1, FLOOR2, FLOOR3, FLOOR4, FLOOR5, FLOOR6, FLOOR7, FLOOR8};

    static final float[] CLOTHES0 = {255, 42, 42};
    static final float[] CLOTHES1 = {255, 212, 42};
    static final float[] CLOTHES2 = {255, 138, 60};
    static final float[] CLOTHES3 = {113, 200, 55};
    static final float[] CLOTHES4 = {85, 221, 255};
    static final float[] CLOTHES5 = {65, 134, 236};
    static final float[] CLOTHES6 = {102, 0, 255};
    static final float[] CLOTHES7 = {212, 42, 255};
    static final float[] CLOTHES8 = {51, 51, 51};

    /**
     * The public arrays hold the element arrays declared above, so CLOTHES[0] and CLOTHES0 are the
     * same object.
     */
    public static final float[][] CLOTHES = {CLOTHES0, CLOTHES1, CLOTHES2, CLOTHES3, CLOTHES4, CLOTHES5, CLOTHES6, CLOTHES7, CLOTHES8};

    static final float[] HAT0 = {255,221,85};
    static final float[] HAT1 = {55,62,72};
    static final float[] HAT2 = {93,67,48};

    static final float[] HAT3 = {255,102,0};
    static final float[] HAT4 = {141,211,95};

    static final float[] HAT5 = {55,113,200};
    static final float[] HAT6 = {68,33,120};

    static final float[] HAT7 = {171,55,200};
    static final float[] HAT8 = {228,69,132};

    /**
     * HAT also has nine entries, so an index of 9 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final float[][] HAT = {HAT0, HAT1, HAT2, HAT3, HAT4, HAT5, HAT6, HAT7, HAT8};
}
