package com.pspdfkit.annotations.actions;

/**
 * PDF action types, in the order of the engine's values.
 */
public enum ActionType {
    UNKNOWN, GOTO, GOTO_REMOTE, GOTO_EMBEDDED, LAUNCH, THREAD, URI, SOUND, MOVIE, HIDE, NAMED, SUBMIT_FORM,
    RESET_FORM, IMPORT_DATA, JAVASCRIPT, SET_OCG_STATE, RENDITION, TRANS, GOTO_3D_VIEW, RICH_MEDIA_EXECUTE
}
