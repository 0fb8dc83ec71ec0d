/*
 * Turns rendered text-block bytes into packed int colors. Inversion, then sepia toning, can
 * optionally be applied to each pixel, in that order.
 */
package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.utilities.colorcorrection.SepiaToneFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RenderTextBlockKt {
    public static final int[] decodeTextBlockPixels(byte[] rgba, boolean invertColors, boolean applySepiaTone) {
        int[] pixels = new int[rgba.length / 4];
        // Little-endian reading puts the first byte of each group of four in the lowest bits. For
        // example, bytes 0x10, 0x20, 0x30, 0xFF give 0xFF302010. Bytes past the last full group of
        // four are ignored.
        ByteBuffer.wrap(rgba).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels);
        if (!invertColors && !applySepiaTone) {
            return pixels;
        } else {
            int length = pixels.length;

            for(int i = 0; i < length; ++i) {
                int color;
                if (invertColors) {
                    // Inverts the color channels, keeping alpha.
                    color = pixels[i] ^ 0xffffff;
                } else {
                    color = pixels[i];
                }

                if (applySepiaTone) {
                    // Runs after inversion, so when both options are set it tones the inverted
                    // color.
                    color = SepiaToneFilter.INSTANCE.transformColor(color);
                }

                pixels[i] = color;
            }

            return pixels;
        }
    }
}
