package com.pspdfkit.internal.jni;

/**
 * A JavaScript alert with a title and a message.
 */
public final class NativeJSAlert {

    /** The title of the alert. */
    final String mTitle;

    /** The message of the alert. */
    final String mMessage;

    /**
     * A JavaScript alert with a title and a message.
     *
     * @param title @see{@link #getTitle}
     * @param message @see{@link #getMessage}
     */
    public NativeJSAlert(String title, String message) {
        // Title and message are stored unchecked, so either may be null.
        this.mTitle = title;
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        StringBuilder tempStringBuilder = new StringBuilder();
        tempStringBuilder.append("NativeJSAlert").append("{");
        // For title "T" and message "M", this prints "NativeJSAlert{mTitle=T,mMessage=M}". Null
        // fields print as "null".
        tempStringBuilder.append("mTitle").append("=").append(mTitle).append(",");
        tempStringBuilder.append("mMessage").append("=");
        tempStringBuilder.append(mMessage);
        tempStringBuilder.append("}");
        return tempStringBuilder.toString();
    }
}
