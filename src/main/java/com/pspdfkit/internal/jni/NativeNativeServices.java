package com.pspdfkit.internal.jni;

/**
 * The engine's services; its objects only the native engine makes, and its stand-in makes none.
 * memoryNotification() tells the engine (its stand-in, stubs/engine) of memory pressure.
 */
public abstract class NativeNativeServices {
    public static void memoryNotification(NativeMemoryNotificationLevel level) {
        engine.Engine.memoryNotification(level);
    }

    public static final class CppProxy extends NativeNativeServices {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
