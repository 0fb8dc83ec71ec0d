package com.pspdfkit.internal.jni;

/** Data of a document that the engine reads in pieces. */
public abstract class NativeDataProvider {
    public abstract long getSize();

    public abstract byte[] read(long size, long offset);

    public abstract String getUid();

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDataProvider {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
