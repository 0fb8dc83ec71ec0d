package com.pspdfkit.internal.jni;

/**
 * Generates a document from a processor configuration. The native engine is not here:
 * generateToFile() hands on to its stand-in (stubs/engine), which works on the calling thread and
 * reports to the delegate.
 */
public abstract class NativeProcessor {
    public static void generateToFile(NativeProcessorConfiguration configuration, String outputPath, NativeProcessorDelegate delegate) {
        engine.Engine.process(configuration, outputPath, delegate);
    }

    public static final class CppProxy extends NativeProcessor {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
