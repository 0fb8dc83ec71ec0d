package com.pspdfkit.internal.jni;

/** How the engine draws a signed field: its mode, the lines of its description, its graphic and watermark. */
public abstract class NativeSignatureAppearance {
    /** A new appearance of the given mode. */
    public static NativeSignatureAppearance create(NativeSignatureAppearanceMode mode) {
        return engine.Signing.createSignatureAppearance(mode);
    }

    public abstract void setReuseExistingSignatureAppearanceStream(boolean reuse);

    public abstract void setShowSignatureLocation(boolean show);

    public abstract void setShowSignatureReason(boolean show);

    public abstract void setShowSignDate(boolean show);

    public abstract void setShowSignerName(boolean show);

    public abstract void setShowWatermark(boolean show);

    public abstract void setShowDateTimezone(boolean show);

    public abstract void setSignatureGraphic(NativeAnnotationAppearanceStream graphic);

    public abstract void setSignatureWatermark(NativeAnnotationAppearanceStream watermark);

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeSignatureAppearance {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
