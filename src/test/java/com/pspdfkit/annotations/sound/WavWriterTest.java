/*
 * Checks the WAV bytes written for a sound annotation. The helper sets samples at 22050 Hz with a
 * given sample size, channel count and encoding, then writes the file through WavWriter into
 * memory. The tests read the 44-byte RIFF header in little-endian order and compare the sample
 * bytes from offset 44. They cover byte swapping of 16-bit samples and the conversion chosen by
 * each encoding.
 */
package com.pspdfkit.annotations.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.pspdfkit.annotations.SoundAnnotation;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sound annotation's PDF samples become a WAV file that the player reads. */
@RunWith(RobolectricTestRunner.class)
public class WavWriterTest {

    private static byte[] wav(byte[] samples, int sampleSize, int channels, AudioEncoding encoding) {
        SoundAnnotation sound = new SoundAnnotation(0, new RectF(0, 32, 32, 0));
        // 22050 is the sample rate, which is checked at header offset 24 and used in the byte rate
        // at offset 28.
        sound.setAudioData(samples, 22050, sampleSize, channels, encoding);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WavWriter.Companion.forAnnotation(sound).writeToStream(out);
        return out.toByteArray();
    }

    @Test
    public void signedBigEndianSamplesBecomeLittleEndianPcm() {
        byte[] file = wav(new byte[] {0x12, 0x34, (byte) 0xFF, (byte) 0xFE}, 16, 2, AudioEncoding.SIGNED);
        ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(file, 0, 4));
        // The RIFF size counts everything after its own field: 36 more header bytes plus 4 data
        // bytes, one 16-bit sample for each of the two channels.
        assertEquals(36 + 4, header.getInt(4));
        assertEquals("WAVE", new String(file, 8, 4));
        assertEquals(1, header.getShort(20)); // PCM
        assertEquals(2, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        // Byte rate is 22050 samples × 2 channels × 2 bytes = 88200; block align at offset 32 is 2
        // channels × 2 bytes = 4.
        assertEquals(22050 * 4, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals(4, header.getInt(40));
        // Each big-endian pair is swapped, so 0x12 0x34 becomes 0x34 0x12 and 0xFF 0xFE becomes
        // 0xFE 0xFF.
        assertArrayEquals(new byte[] {0x34, 0x12, (byte) 0xFE, (byte) 0xFF}, Arrays.copyOfRange(file, 44, 48));
    }

    @Test
    public void samplesAreConvertedByEncoding() {
        // 8-bit WAV samples are unsigned: signed ones are shifted by 128, raw ones kept.
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0x7F},
            Arrays.copyOfRange(wav(new byte[] {0, -1}, 8, 1, AudioEncoding.SIGNED), 44, 46));
        // For SIGNED, 0 becomes 0x80 and -1 (0xFF) becomes 0x7F, each shifted by 128.
        assertArrayEquals(new byte[] {0, -1}, Arrays.copyOfRange(wav(new byte[] {0, -1}, 8, 1, AudioEncoding.RAW), 44, 46));
        // Unsigned 16-bit samples become signed: 0x8000 (the middle) is 0.
        assertArrayEquals(new byte[] {0, 0}, Arrays.copyOfRange(wav(new byte[] {(byte) 0x80, 0}, 16, 1, AudioEncoding.RAW), 44, 46));
        // Mu-law keeps its bytes under WAV format 7.
        byte[] muLaw = wav(new byte[] {1, 2, 3}, 8, 1, AudioEncoding.MU_LAW);
        // Offset 20 holds the format code, which is 1 for the PCM cases above.
        assertEquals(7, ByteBuffer.wrap(muLaw).order(ByteOrder.LITTLE_ENDIAN).getShort(20));
        assertArrayEquals(new byte[] {1, 2, 3}, Arrays.copyOfRange(muLaw, 44, 47));
    }
}
