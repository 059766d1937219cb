/*
 * Packs multiplayer messages into compact byte arrays and unpacks them. The first int or byte is a
 * Multi type code that selects a fixed layout: the code as one byte, then for BALL and
 * BALL_INITIAL one more raw byte, then each remaining value as two bytes from Tools.shortToBytes.
 * Types without a layout fall back to one byte per value. decodeMessage mirrors encodeMessage case
 * by case, and uses decodedLength to pad short input first.
 */
package com.fenlavex.meep.utils.multiplayer;

import com.fenlavex.meep.utils.Tools;

import java.util.Arrays;

public class OutdoorEncoding {

    static byte msgBuf[];
    static byte msgBuf1[] = new byte[1];
    /**
     * For fixed-layout types encodeMessage returns these shared arrays themselves, so the next
     * encode of the same type overwrites a message the caller still holds; send or copy it first.
     * Calls from two threads write into the same arrays.
     */
    static byte msgBuf5[] = new byte[5];
    static byte msgBuf3[] = new byte[3];
    static byte msgBuf7[] = new byte[7];
    static byte msgBuf9[] = new byte[9];
    static byte msgBuf10[] = new byte[10];
    static byte msgBuf14[] = new byte[14];
    static byte intBuf[] = new byte[4];

    /**
     * Needs at least as many values as the chosen layout reads, e.g. four for TRAMPOLINE and eight
     * for BALL, or indexing throws ArrayIndexOutOfBoundsException; fixed layouts ignore extra
     * values. Each value is cast to short, so 70000 is sent as 4464.
     */
    public static byte[] encodeMessage(int... currentMsgData) {
        byte[] buf;
        if (currentMsgData[0] == Multi.INITIAL_POSITION ||
                currentMsgData[0] == Multi.STOP ||
                currentMsgData[0] == Multi.STOP_VERTICALLY ||
                currentMsgData[0] == Multi.START_SLIDING ||
                currentMsgData[0] == Multi.SKATEBOARD_INITIAL) {
            msgBuf5[0] = (byte) currentMsgData[0];
            byte[] tmpShort = Tools.shortToBytes((short) currentMsgData[1]);
            OutdoorEncoding.msgBuf5[1] = tmpShort[0];
            OutdoorEncoding.msgBuf5[2] = tmpShort[1];

            tmpShort = Tools.shortToBytes((short) currentMsgData[2]);
            OutdoorEncoding.msgBuf5[3] = tmpShort[0];
            OutdoorEncoding.msgBuf5[4] = tmpShort[1];

            buf = OutdoorEncoding.msgBuf5;
        } else if (currentMsgData[0] == Multi.TRAMPOLINE) {
            OutdoorEncoding.msgBuf7[0] = (byte) currentMsgData[0];
            int j = 1;
            // i advances twice per pass, once in the body and once in the header, so passes start
            // at 1, 3 and 5 and fill bytes 1 to 6 with three shorts.
            for (int i = 1; i < OutdoorEncoding.msgBuf7.length; i++) {
                byte[] bys = Tools.shortToBytes((short) currentMsgData[j++]);
                OutdoorEncoding.msgBuf7[i++] = bys[0];
                OutdoorEncoding.msgBuf7[i] = bys[1];
            }
            buf = OutdoorEncoding.msgBuf7;
        } else if (currentMsgData[0] == Multi.ON_SKATEBOARD) {
            OutdoorEncoding.msgBuf9[0] = (byte) currentMsgData[0];
            int j = 1;
            for (int i = 1; i < OutdoorEncoding.msgBuf9.length; i++) {
                byte[] bys = Tools.shortToBytes((short) currentMsgData[j++]);
                OutdoorEncoding.msgBuf9[i++] = bys[0];
                OutdoorEncoding.msgBuf9[i] = bys[1];
            }
            buf = OutdoorEncoding.msgBuf9;
        } else if (currentMsgData[0] == Multi.BALL) {
            OutdoorEncoding.msgBuf14[0] = (byte) currentMsgData[0];
            // The second value is stored as a single raw byte, not a short, so it wraps outside
            // -128 to 127.
            OutdoorEncoding.msgBuf14[1] = (byte) currentMsgData[1];
            int j = 2;
            // Six shorts fill bytes 2 to 13, taken from values 2 to 7.
            for (int i = 2; i < OutdoorEncoding.msgBuf14.length; i++) {
                byte[] bys = Tools.shortToBytes((short) currentMsgData[j++]);
                OutdoorEncoding.msgBuf14[i++] = bys[0];
                OutdoorEncoding.msgBuf14[i] = bys[1];
            }
            buf = OutdoorEncoding.msgBuf14;
        } else if (currentMsgData[0] == Multi.BALL_INITIAL) {
            OutdoorEncoding.msgBuf10[0] = (byte) currentMsgData[0];
            OutdoorEncoding.msgBuf10[1] = (byte) currentMsgData[1];
            int j = 2;
            // Four shorts fill bytes 2 to 9, taken from values 2 to 5.
            for (int i = 2; i < OutdoorEncoding.msgBuf10.length; i++) {
                byte[] bys = Tools.shortToBytes((short) currentMsgData[j++]);
                OutdoorEncoding.msgBuf10[i++] = bys[0];
                OutdoorEncoding.msgBuf10[i] = bys[1];
            }
            buf = OutdoorEncoding.msgBuf10;
        } else if (currentMsgData[0] == Multi.BASKET_SCORE) {
            OutdoorEncoding.msgBuf3[0] = (byte) currentMsgData[0];
            byte[] bys = Tools.shortToBytes((short) currentMsgData[1]);
            OutdoorEncoding.msgBuf3[1] = bys[0];
            OutdoorEncoding.msgBuf3[2] = bys[1];
            buf = OutdoorEncoding.msgBuf3;
        } else {
            // A fresh array on each call; every int is narrowed to its low byte, so 200 arrives as
            // -56.
            byte[] bytesData = new byte[currentMsgData.length];
            for (int i = 0; i < bytesData.length; i++) {
                bytesData[i] = (byte) currentMsgData[i];
            }
            buf = bytesData;
        }
        return buf;
    }

    /**
     * Wire size of each fixed layout, matching the buffer encodeMessage picks. Other types return
     * 0, which never triggers padding.
     */
    private static int decodedLength(byte type) {
        if (type == Multi.INITIAL_POSITION ||
                type == Multi.STOP ||
                type == Multi.STOP_VERTICALLY ||
                type == Multi.START_SLIDING ||
                type == Multi.SKATEBOARD_INITIAL) {
            return 5;
        } else if (type == Multi.TRAMPOLINE) {
            return 7;
        } else if (type == Multi.ON_SKATEBOARD) {
            return 9;
        } else if (type == Multi.BALL) {
            return 14;
        } else if (type == Multi.BALL_INITIAL) {
            return 10;
        } else if (type == Multi.BASKET_SCORE) {
            return 3;
        }
        return 0;
    }

    public static int[] decodeMessage(byte byteData[]) {
        int[] intData;
        // Null or empty input gives an empty array rather than an exception.
        if (byteData == null || byteData.length == 0) {
            return new int[0];
        }
        int required = decodedLength(byteData[0]);
        if (byteData.length < required) {
            // Arrays.copyOf pads with zero bytes, so a truncated message still decodes. A 3-byte
            // STOP becomes 5 bytes, and its second value is built from two zero bytes. The fixed
            // layouts ignore bytes past the required length.
            byteData = Arrays.copyOf(byteData, required);
        }
        // The byte is widened to int before it is compared with the Multi codes; this matches only
        // because every code is below 128.
        if (byteData[0] == Multi.INITIAL_POSITION ||
                byteData[0] == Multi.STOP ||
                byteData[0] == Multi.STOP_VERTICALLY ||
                byteData[0] == Multi.START_SLIDING ||
                byteData[0] == Multi.SKATEBOARD_INITIAL) {
            byte[] b1 = new byte[]{byteData[1], byteData[2]};
            byte[] b2 = new byte[]{byteData[3], byteData[4]};
            intData = new int[]{byteData[0], Tools.bytesToShort(b1), Tools.bytesToShort(b2)};
        } else if (byteData[0] == Multi.TRAMPOLINE) {
            byte[] b1 = new byte[]{byteData[1], byteData[2]};
            byte[] b2 = new byte[]{byteData[3], byteData[4]};
            byte[] b3 = new byte[]{byteData[5], byteData[6]};
            intData = new int[]{byteData[0], Tools.bytesToShort(b1), Tools.bytesToShort(b2), Tools.bytesToShort(b3)};
        } else if (byteData[0] == Multi.ON_SKATEBOARD) {
            byte[] b1 = new byte[]{byteData[1], byteData[2]};
            byte[] b2 = new byte[]{byteData[3], byteData[4]};
            byte[] b3 = new byte[]{byteData[5], byteData[6]};
            byte[] b4 = new byte[]{byteData[7], byteData[8]};
            intData = new int[]{byteData[0], Tools.bytesToShort(b1), Tools.bytesToShort(b2), Tools.bytesToShort(b3), Tools.bytesToShort(b4)};
        } else if (byteData[0] == Multi.BALL) {
            short[] shortData = new short[6];
            // i only counts the 12 bytes consumed, while j reads pairs from offset 2 and k fills
            // shortData. This gives six values from bytes 2 to 13.
            for (int i = 0, j = 2, k = 0; i < 12; i += 2, k++) {
                byte[] d = new byte[]{byteData[j++], byteData[j++]};
                shortData[k] = Tools.bytesToShort(d);
            }
            // byteData[1] is widened with its sign, so it returns the raw byte written by
            // encodeMessage rather than the original int when that lay outside -128 to 127.
            intData = new int[]{byteData[0], byteData[1], shortData[0], shortData[1], shortData[2], shortData[3],
                    shortData[4], shortData[5]};
        } else if (byteData[0] == Multi.BALL_INITIAL) {
            short[] shortData = new short[4];
            for (int i = 0, j = 2, k = 0; i < 8; i += 2, k++) {
                byte[] d = new byte[]{byteData[j++], byteData[j++]};
                shortData[k] = Tools.bytesToShort(d);
            }
            intData = new int[]{byteData[0], byteData[1], shortData[0], shortData[1], shortData[2], shortData[3]};
        } else if (byteData[0] == Multi.BASKET_SCORE) {
            byte[] b1 = new byte[]{byteData[1], byteData[2]};
            intData = new int[]{byteData[0], Tools.bytesToShort(b1)};
        } else {
            // Unknown types map byte for byte, and each byte is sign-extended to int.
            intData = new int[byteData.length];
            for (int i = 0; i < intData.length; i++)
                intData[i] = byteData[i];
        }
        return intData;
    }
}
