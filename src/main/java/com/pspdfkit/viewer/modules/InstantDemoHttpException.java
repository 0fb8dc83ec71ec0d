package com.pspdfkit.viewer.modules;

import java.io.IOException;

/**
 * An [IOException] that represents an unsuccessful HTTP response to requesting Instant Demo data.
 */
public final class InstantDemoHttpException extends IOException {
    public static final int $stable = 8;
    /**
     * Status code of the failed response; the exception message includes it too.
     */
    private final int code;

    public InstantDemoHttpException(int code) {
        super("HTTP " + code);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
