package com.pspdfkit.internal.audio.recording;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.sound.AudioEncoding;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone into a sound annotation: signed 16-bit mono samples, read on a thread of
 * its own from start until stop, which hands them to the annotation.
 */
public final class AudioRecorder {
    public static final int SAMPLE_RATE = 22050;
    /** The format of {@code AudioRecorderKt}: mono, 16-bit PCM. */
    private static final int AUDIO_FORMAT_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_COUNT = 1;
    private static final long RECORDING_THREAD_JOIN_MS = 5000;
    private static final int SAMPLE_SIZE = 16;

    @NonNull private final SoundAnnotation annotation;
    @NonNull private final AudioRecord audioRecord;
    @NonNull private final ByteArrayOutputStream samples = new ByteArrayOutputStream();
    @Nullable private Thread recordingThread;
    private volatile boolean recording;

    /**
     * The caller holds the RECORD_AUDIO permission. A recording that is continued starts from the
     * annotation's sound, if it has the recorder's format.
     */
    @SuppressLint("MissingPermission")
    public AudioRecorder(@NonNull SoundAnnotation annotation, boolean continueRecording) {
        this.annotation = annotation;
        byte[] recorded = annotation.getAudioData();
        if (continueRecording && recorded != null && annotation.getSampleRate() == SAMPLE_RATE && annotation.getSampleSize() == SAMPLE_SIZE
                && annotation.getChannels() == CHANNEL_COUNT) {
            samples.write(swapBytes(recorded.clone()), 0, recorded.length);
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AUDIO_FORMAT_CHANNEL, AUDIO_FORMAT_ENCODING), SAMPLE_RATE);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AUDIO_FORMAT_CHANNEL, AUDIO_FORMAT_ENCODING, bufferSize);
    }

    public void start() {
        audioRecord.startRecording();
        recording = true;
        recordingThread = new Thread(this::record, "AudioRecorder");
        recordingThread.start();
    }

    private void record() {
        byte[] buffer = new byte[SAMPLE_RATE / 10 * SAMPLE_SIZE / 8];
        while (recording) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            // A negative count is the device's error: the recording ends with what it has.
            if (read < 0) break;
            synchronized (samples) {
                samples.write(buffer, 0, read);
            }
        }
    }

    /** Ends the recording and sets its samples as the annotation's sound. */
    public void stop() {
        if (!recording) {
            audioRecord.release();
            return;
        }
        recording = false;
        try {
            if (recordingThread != null) recordingThread.join(RECORDING_THREAD_JOIN_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        byte[] data;
        synchronized (samples) {
            data = samples.toByteArray();
        }
        // The device gives little-endian samples; a document's sound keeps them big-endian.
        annotation.setAudioData(swapBytes(data), SAMPLE_RATE, SAMPLE_SIZE, CHANNEL_COUNT, AudioEncoding.SIGNED);
    }

    /** Turns 16-bit samples from one byte order into the other, in place. */
    @NonNull
    private static byte[] swapBytes(@NonNull byte[] data) {
        for (int i = 0; i + 1 < data.length; i += 2) {
            byte low = data[i];
            data[i] = data[i + 1];
            data[i + 1] = low;
        }
        return data;
    }
}
