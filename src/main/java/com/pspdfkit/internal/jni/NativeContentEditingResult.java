package com.pspdfkit.internal.jni;

/** The answer of a content editing command: its JSON data, or the engine's error. */
public final class NativeContentEditingResult {
    final String mError;
    final String mJsonData;

    public NativeContentEditingResult(String error, String jsonData) {
        this.mError = error;
        this.mJsonData = jsonData;
    }

    public String getError() {
        return mError;
    }

    public String getJsonData() {
        return mJsonData;
    }
}
