/*
 * Reversibly scrambles strings by XOR-ing their bytes with a repeating key and Base64-encoding the
 * result; decode undoes the same steps in reverse order. Both directions convert text and key to
 * bytes with the same Charsets charset, so a round trip depends on that one encoding.
 */
package com.pspdfkit.viewer.billing.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import unnamed.ExceptionThrower;
import unnamed.Charsets;

public final class StringXORer {
    public static final int $stable = 0;

    /**
     * Malformed Base64 raises IllegalArgumentException, which is passed to
     * ExceptionThrower.throwRuntime.
     */
    private final byte[] base64Decode(String encoded) {
        byte[] decode;
        try {
            decode = Base64.decode(encoded, 0);
            decode.getClass();
        } catch (IllegalArgumentException e) {
            ExceptionThrower.throwRuntime(e);
            return null;
        }
        return decode;
    }

    private final String base64Encode(byte[] data) {
        String encodeToString = Base64.encodeToString(data, 0);
        encodeToString.getClass();
        // Default Base64 flags insert line breaks, so all whitespace is stripped to leave one
        // unbroken token.
        Pattern compile = Pattern.compile("\\s");
        compile.getClass();
        String replaceAll = compile.matcher(encodeToString).replaceAll("");
        replaceAll.getClass();
        return replaceAll;
    }

    private final byte[] xorWithKey(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        int length = data.length;
        for (int i = 0; i < length; i++) {
            // The key repeats cyclically: with a 3-byte key, data byte 4 uses key byte 4 % 3 = 1.
            // Applying the same key again restores the original bytes.
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }

    public final String decode(String value, String key) {
        value.getClass();
        key.getClass();
        byte[] base64Decode = base64Decode(value);
        Charset charset = Charsets.charset;
        byte[] bytes = key.getBytes(charset);
        bytes.getClass();
        byte[] xorWithKey = xorWithKey(base64Decode, bytes);
        return new String(xorWithKey, charset);
    }

    public final String encode(String value, String key) {
        value.getClass();
        key.getClass();
        Charset charset = Charsets.charset;
        byte[] bytes = value.getBytes(charset);
        bytes.getClass();
        byte[] keyBytes = key.getBytes(charset);
        keyBytes.getClass();
        return base64Encode(xorWithKey(bytes, keyBytes));
    }
}
