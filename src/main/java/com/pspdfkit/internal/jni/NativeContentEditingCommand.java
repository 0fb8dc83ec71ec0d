package com.pspdfkit.internal.jni;

/** The commands of the engine's content editor; each takes its input as JSON and answers JSON. */
public enum NativeContentEditingCommand {
    GET_TEXT_BLOCKS,
    DETECT_PARAGRAPHS,
    AVAILABLE_FACES,
    LAYOUT,
    INSERT_TEXT,
    SAVE_TO_DOCUMENT
}
