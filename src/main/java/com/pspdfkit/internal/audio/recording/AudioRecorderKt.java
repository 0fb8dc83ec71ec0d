/*
 * Defines the mono, 16-bit PCM format constants for audio recording and checks whether the app and
 * the device allow recording at all.
 */
package com.pspdfkit.internal.audio.recording;

import android.content.Context;
import android.media.AudioFormat;

import com.pspdfkit.internal.permission.PermissionProvider;

public final class AudioRecorderKt {
    private static final int AUDIO_FORMAT_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_COUNT = 1;
    private static final long RECORDING_THREAD_JOIN_MS = 5000;
    private static final int SAMPLE_SIZE = 16;

    public static final boolean canRecordAudio(Context context) {
        // Both conditions must hold: the permission provider must report RECORD_AUDIO in the
        // manifest, and the package manager must report a microphone. The manifest check runs
        // first and short-circuits.
        if (!PermissionProvider.Companion.implementation(context).hasPermissionInManifest("android.permission.RECORD_AUDIO") || !context.getPackageManager().hasSystemFeature("android.hardware.microphone")) {
            return false;
        }
        return true;
    }
}
