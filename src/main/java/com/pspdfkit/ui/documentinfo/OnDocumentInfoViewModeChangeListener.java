package com.pspdfkit.ui.documentinfo;

/**
 * Hears the document info view switch between viewing and editing the document's information;
 * returning true consumes the switch, so the view stays in its mode.
 */
public interface OnDocumentInfoViewModeChangeListener {
    boolean onDocumentInfoViewEditingModeEnter();

    boolean onDocumentInfoViewEditingModeExit();
}
