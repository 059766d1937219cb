/*
 * Packs multiplayer messages, given as int arrays whose first element is the message type, into
 * compact byte arrays, and unpacks them again. encodeMessage and decodeMessage switch on that type
 * and must agree on each layout. Each layout is a type byte, for some types one plain byte, then
 * two-byte shorts converted by Tools. Any type not listed falls back to one byte per int.
 */
package com.fenlavex.meep.utils.multiplayer;

import com.fenlavex.meep.utils.Tools;

public class PlayroomEncoding {
    /**
     * Unused; encoding writes into the fixed-size buffers below.
     */
    static byte[] msgBuf;
    /**
     * Each buffer fits one fixed layout and is shared by all calls, so encodeMessage returns the
     * same array every time for a type, and the next call of that type overwrites its contents.
     */
    static byte[] msgBuf1 = new byte[1], msgBuf5 = new byte[5], msgBuf3 = new byte[3], msgBuf7 = new byte[7],
            msgBuf10 = new byte[10], msgBuf14 = new byte[14];
    static byte[] intBuf = new byte[4];

    /**
     * msg[0] selects the layout; INITIAL_POSITION, STOP, TRAMPOLINE, BALL_INITIAL, BALL and
     * SKIP_SCORE pack values as two-byte shorts, and any other type sends each int as a single byte.
     */
    public static byte[] encodeMessage(int... msg) {
        byte[] returnMessage;
        // The type is sent as (byte) msg[0] and read back sign-extended, so it only round-trips
        // when the constant lies in -128..127.
        int messageType = msg[0];
        switch (messageType) {
            case Multi.INITIAL_POSITION:
            case Multi.STOP:
                msgBuf5[0] = (byte) messageType;
                // Casting to short keeps the low 16 bits, so values outside -32768..32767 wrap;
                // 40000 becomes -25536.
                byte[] tempShort = Tools.shortToBytes((short) msg[1]);
                msgBuf5[1] = tempShort[0];
                msgBuf5[2] = tempShort[1];
                tempShort = Tools.shortToBytes((short) msg[2]);
                msgBuf5[3] = tempShort[0];
                msgBuf5[4] = tempShort[1];
                returnMessage = msgBuf5;
                break;
            case Multi.TRAMPOLINE:
                msgBuf7[0] = (byte) messageType;
                // i steps through the buffer by two while msgPos steps through msg by one: i = 1,
                // 3, 5 take msg[1], msg[2], msg[3].
                for (int i = 1, msgPos = 1; i < msgBuf7.length; i+=2, msgPos++) {
                    byte[] temp = Tools.shortToBytes((short) msg[msgPos]);
                    msgBuf7[i] = temp[0];
                    msgBuf7[i + 1] = temp[1];
                }
                returnMessage = msgBuf7;
                break;
            case Multi.BALL:
                msgBuf14[0] = (byte) messageType;
                // msg[1] goes out as a single byte, then i = 2..12 packs msg[2] through msg[7] as
                // six shorts, filling all 14 bytes.
                msgBuf14[1] = (byte) msg[1];
                for (int i = 2, msgPos = 2; i < msgBuf14.length; i+=2, msgPos++) {
                    byte[] temp = Tools.shortToBytes((short) msg[msgPos]);
                    msgBuf14[i] = temp[0];
                    msgBuf14[i + 1] = temp[1];
                }
                returnMessage = msgBuf14;
                break;
            case Multi.BALL_INITIAL:
                msgBuf10[0] = (byte) messageType;
                // Same scheme with four shorts, msg[2] to msg[5].
                msgBuf10[1] = (byte) msg[1];
                for (int i = 2, msgPos = 2; i < msgBuf10.length; i+=2, msgPos++) {
                    byte[] temp = Tools.shortToBytes((short) msg[msgPos]);
                    msgBuf10[i] = temp[0];
                    msgBuf10[i + 1] = temp[1];
                }
                returnMessage = msgBuf10;
                break;
            case Multi.SKIP_SCORE:
                msgBuf3[0] = (byte) messageType;
                byte[] temp = Tools.shortToBytes((short) msg[1]);
                msgBuf3[1] = temp[0];
                msgBuf3[2] = temp[1];
                returnMessage = msgBuf3;
                break;
            default:
                // Keeps only the low 8 bits of each int, and decoding sign-extends them, so 200 is
                // sent as -56 and comes back as -56.
                returnMessage = new byte[msg.length];
                for (int i = 0; i < msg.length; i++) {
                    returnMessage[i] = (byte) msg[i];
                }
                break;
        }
        return returnMessage;
    }

    /**
     * Builds a new int array every call; msg must be at least as long as its type's layout, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    public static int[] decodeMessage(byte[] msg) {
        int returnMessage[];
        int messageType = msg[0];
        switch (messageType) {
            case Multi.INITIAL_POSITION:
            case Multi.STOP:
                byte[] temp = new byte[]{msg[1], msg[2]};
                byte[] temp2 = new byte[]{msg[3], msg[4]};
                returnMessage = new int[]{messageType, Tools.bytesToShort(temp), Tools.bytesToShort(temp2)};
                break;
            case Multi.TRAMPOLINE:
                temp = new byte[]{msg[1], msg[2]};
                temp2 = new byte[]{msg[3], msg[4]};
                byte[] temp3 = new byte[]{msg[5], msg[6]};
                returnMessage = new int[]{messageType, Tools.bytesToShort(temp), Tools.bytesToShort(temp2), Tools.bytesToShort(temp3)};
                break;
            case Multi.BALL:
                short[] shorts = new short[6];
                // msgBuf14 only supplies the length, so i = 0..10 reads six shorts from msg[2] to
                // msg[13]; msg[1] is taken as a signed byte.
                for (int j = 0, i = 0, posStart = 2; i < msgBuf14.length - 2; i += 2, j++) {
                    temp = new byte[]{msg[i + posStart], msg[i + posStart + 1]};
                    shorts[j] = Tools.bytesToShort(temp);
                }
                returnMessage = new int[]{messageType, msg[1], shorts[0], shorts[1], shorts[2],
                        shorts[3], shorts[4], shorts[5]};
                break;
            case Multi.BALL_INITIAL:
                shorts = new short[4];
                // msgBuf10 sizes the loop: four shorts from msg[2] to msg[9].
                for (int j = 0, i = 0, posStart = 2; i < msgBuf10.length - 2; i += 2, j++) {
                    temp = new byte[]{msg[i + posStart], msg[i + posStart + 1]};
                    shorts[j] = Tools.bytesToShort(temp);
                }
                returnMessage = new int[]{messageType, msg[1], shorts[0], shorts[1], shorts[2], shorts[3]};
                break;
            case Multi.SKIP_SCORE:
                temp = new byte[]{msg[1], msg[2]};
                returnMessage = new int[]{messageType, Tools.bytesToShort(temp)};
                break;
            default:
                returnMessage = new int[msg.length];
                for (int i = 0; i < returnMessage.length; i++) {
                    returnMessage[i] = msg[i];
                }
                break;
        }
        return returnMessage;
    }
}
