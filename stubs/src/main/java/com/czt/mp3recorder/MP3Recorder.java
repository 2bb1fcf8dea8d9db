/*
 * Stand-in for the outside library com.czt.mp3recorder (no registry serves it), written from the
 * app's callers: new MP3Recorder(file), start() (throws IOException), stop().
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records nothing (the microphone is a device): start() creates the file, stop() fills it with
 * silent MP3 frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono) lasting as long as the
 * recording did, so the voice-message code can run end to end.
 */
public class MP3Recorder {

    /** One frame: 144 * 128000 / 44100 bytes, 1152 samples (about 26 ms). */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File mRecordFile;
    private boolean mIsRecording;
    private long mStartTime;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        new FileOutputStream(mRecordFile).close();
        mStartTime = System.currentTimeMillis();
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        int frames = Math.max(1, (int) ((System.currentTimeMillis() - mStartTime) / FRAME_MILLIS));
        // Header FF FB 90 C0: MPEG-1 Layer III, no CRC, 128 kbit/s, 44.1 kHz, no padding, mono.
        // An all-zero body (side info and main data) decodes as silence.
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(mRecordFile)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
