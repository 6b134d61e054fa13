// Stand-in for the Speex wrapper's Speex codec (not served; Speex is native): only what this app
// calls. It does not compress: a packet is a sample count (one byte) and that many 16-bit
// little-endian samples, as SpeexEncoder writes them.
package com.isure.audio;

public class Speex {

    public void init() {
    }

    /** Fills lin with the packet's samples (at most size); returns their count. */
    public static int decode(byte[] encoded, short[] lin, int size) {
        int n = Math.min(encoded[0] & 0xff, Math.min(size, lin.length));
        for (int i = 0; i < n; i++) {
            lin[i] = (short) ((encoded[1 + 2 * i] & 0xff) | encoded[2 + 2 * i] << 8);
        }
        return n;
    }
}
