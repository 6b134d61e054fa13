// Stand-in for the Speex wrapper's SpeexEncoder (not served; Speex is native): only what this app
// calls. It writes the recording as an Ogg stream (a "Speex   " header packet, a comment packet,
// then packets of up to 120 samples as Speex.decode reads them) while the samples come in, and
// closes the file when recording is set false.
package com.isure.audio.codec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexEncoder implements Runnable {
    private static final int SAMPLES_PER_PACKET = 120;
    private final String path;
    private FileOutputStream out;
    private int pageNo;
    private long granule;
    private volatile boolean recording;

    public SpeexEncoder(String speexPath, File mp3File) {
        path = speexPath;
    }

    public synchronized void setRecording(boolean recording) {
        this.recording = recording;
        try {
            if (recording && out == null) {
                out = new FileOutputStream(path);
                byte[] header = new byte[80];
                System.arraycopy("Speex   ".getBytes("US-ASCII"), 0, header, 0, 8);
                page(header, 2);
                page("stub".getBytes("US-ASCII"), 0);
            } else if (!recording && out != null) {
                out.close();
                out = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** Writes size samples of data. */
    public synchronized void putData(short[] data, int size) {
        if (out == null) return;
        try {
            for (int start = 0; start < size; start += SAMPLES_PER_PACKET) {
                int n = Math.min(SAMPLES_PER_PACKET, size - start);
                byte[] packet = new byte[1 + 2 * n];
                packet[0] = (byte) n;
                for (int i = 0; i < n; i++) {
                    packet[1 + 2 * i] = (byte) data[start + i];
                    packet[2 + 2 * i] = (byte) (data[start + i] >> 8);
                }
                granule += n;
                page(packet, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // the work happens as the samples come in (putData)
    }

    /** One Ogg page holding one packet (shorter than 255 bytes). */
    private void page(byte[] packet, int headerType) throws IOException {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write("OggS".getBytes("US-ASCII"));
        p.write(0);
        p.write(headerType);
        for (int i = 0; i < 8; i++) p.write((int) (granule >> (8 * i)));
        for (int i = 0; i < 4; i++) p.write(0x53 >> (8 * i)); // stream serial number
        for (int i = 0; i < 4; i++) p.write(pageNo >> (8 * i));
        for (int i = 0; i < 4; i++) p.write(0); // checksum, filled below
        p.write(1);
        p.write(packet.length);
        p.write(packet);
        byte[] b = p.toByteArray();
        int crc = OggCrc.checksum(0, b, 0, b.length);
        for (int i = 0; i < 4; i++) b[22 + i] = (byte) (crc >> (8 * i));
        out.write(b);
        pageNo++;
    }
}
