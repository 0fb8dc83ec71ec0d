/*
 * Adapts a Java OutputStream to the native data sink callbacks and turns any IOException into a
 * false result instead of propagating it. finish closes the stream, so it must follow the last
 * writeData.
 */
package com.pspdfkit.internal.utilities;

import com.pspdfkit.internal.jni.NativeDataSink;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamDataSink extends NativeDataSink {
    private final OutputStream outputStream;

    public OutputStreamDataSink(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public boolean finish() {
        try {
            this.outputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean writeData(byte[] data) {
        try {
            this.outputStream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
