package com.pspdfkit.internal.jni;

/**
 * Writes the pages that a print configuration names, as a PDF, into a data sink, reporting to the
 * delegate. The native engine is not here: its stand-in (stubs/engine) writes on a thread of its own.
 */
public abstract class NativePrintProcessor {
    public static void asyncGenerateToDataSink(NativePrintConfiguration configuration, NativeProcessorDelegate delegate, NativeDataSink dataSink) {
        engine.Engine.print(configuration, delegate, dataSink);
    }

    public static final class CppProxy extends NativePrintProcessor {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
