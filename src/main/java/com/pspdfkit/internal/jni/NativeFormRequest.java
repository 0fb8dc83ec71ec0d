package com.pspdfkit.internal.jni;

/** The data of a form submission, as the engine generates it; the stand-in generates none. */
public final class NativeFormRequest {
}
