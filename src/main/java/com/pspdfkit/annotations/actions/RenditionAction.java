package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Plays, stops, pauses or resumes the media of a screen annotation.
 */
public class RenditionAction extends Action {
    /** The operations of a rendition action; {@link #fromValue(int)} reads the PDF value. */
    public enum RenditionActionType {
        PLAY_STOP, STOP, PAUSE, RESUME, PLAY, UNKNOWN;

        @NonNull
        public static RenditionActionType fromValue(int value) {
            return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
        }
    }

    @NonNull private final RenditionActionType renditionActionType;
    @Nullable private final String mimeType;
    @Nullable private final String dataUrl;
    private final int screenAnnotationObjectNumber;

    public RenditionAction(@NonNull RenditionActionType renditionActionType, @Nullable String mimeType, @Nullable String dataUrl, int screenAnnotationObjectNumber) {
        this.renditionActionType = renditionActionType;
        this.mimeType = mimeType;
        this.dataUrl = dataUrl;
        this.screenAnnotationObjectNumber = screenAnnotationObjectNumber;
    }

    @NonNull
    public RenditionActionType getRenditionActionType() {
        return renditionActionType;
    }

    @Nullable
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    public String getDataUrl() {
        return dataUrl;
    }

    public int getScreenAnnotationObjectNumber() {
        return screenAnnotationObjectNumber;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RENDITION;
    }
}
