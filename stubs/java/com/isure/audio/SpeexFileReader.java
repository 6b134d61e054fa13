// Stand-in for the Speex wrapper's SpeexFileReader (not served): only what this app calls.
package com.isure.audio;

public class SpeexFileReader {

    /** A little-endian int. */
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | data[offset + 3] << 24;
    }

    /** A little-endian long. */
    public static long readLong(byte[] data, int offset) {
        return (readInt(data, offset) & 0xffffffffL) | (long) readInt(data, offset + 4) << 32;
    }

    /** Whether the packet is a Speex stream header ("Speex   " first). */
    public static boolean readSpeexHeader(byte[] packet, int offset, int bytes, boolean verbose) {
        return bytes >= 8 && "Speex   ".equals(new String(packet, offset, 8));
    }
}
