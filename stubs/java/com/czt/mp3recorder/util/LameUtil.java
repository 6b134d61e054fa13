// Stand-in for mp3recorder's LameUtil (not served; LAME is native): only what this app calls.
// It does not make MP3: the first encode call gives a WAV header, each call the samples as
// 16-bit PCM, so the file it fills is a WAV that MediaPlayer plays.
package com.czt.mp3recorder.util;

public class LameUtil {
    private static int sampleRate = 8000;
    private static int channels = 1;
    private static boolean headerWritten;

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        // Only the output rate and channel count are kept; the input rate, bitrate and quality are
        // ignored, so nothing is resampled as LAME would.
        sampleRate = outSampleRate;
        channels = outChannel;
        headerWritten = false;
    }

    /** Writes the samples of bufferLeft into mp3buf (after a WAV header the first time); returns the byte count. */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int n = 0;
        if (!headerWritten) {
            n = header(mp3buf);
            headerWritten = true;
        }
        for (int i = 0; i < samples && n + 1 < mp3buf.length; i++) {
            mp3buf[n++] = (byte) bufferLeft[i];
            mp3buf[n++] = (byte) (bufferLeft[i] >> 8);
        }
        return n;
    }

    public static int flush(byte[] mp3buf) {
        // Always 0 here; LAME's flush writes out the frames still held in the encoder.
        return 0;
    }

    public static void close() {
        headerWritten = false;
    }

    /** A WAV header for a stream of unknown length. */
    private static int header(byte[] b) {
        int byteRate = sampleRate * channels * 2;
        int i = 0;
        i = ascii(b, i, "RIFF");
        i = le32(b, i, 0x7FFFFFFF);
        i = ascii(b, i, "WAVEfmt ");
        i = le32(b, i, 16);
        i = le16(b, i, 1);
        i = le16(b, i, channels);
        i = le32(b, i, sampleRate);
        i = le32(b, i, byteRate);
        i = le16(b, i, channels * 2);
        i = le16(b, i, 16);
        i = ascii(b, i, "data");
        return le32(b, i, 0x7FFFFFFF - 36);
    }

    private static int ascii(byte[] b, int i, String s) {
        for (char c : s.toCharArray()) b[i++] = (byte) c;
        return i;
    }

    private static int le32(byte[] b, int i, int v) {
        b[i++] = (byte) v;
        b[i++] = (byte) (v >> 8);
        b[i++] = (byte) (v >> 16);
        b[i++] = (byte) (v >> 24);
        return i;
    }

    private static int le16(byte[] b, int i, int v) {
        b[i++] = (byte) v;
        b[i++] = (byte) (v >> 8);
        return i;
    }
}
