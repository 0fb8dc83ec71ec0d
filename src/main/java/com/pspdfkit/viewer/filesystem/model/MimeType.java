/*
 * Holds the MIME type strings the viewer compares resources against, plus the list of types it
 * supports. Callers reach these values either directly through the static fields or through
 * getters on the single instance that the static block creates.
 */
package com.pspdfkit.viewer.filesystem.model;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * A singleton holding the MIME types used throughout the viewer.
 */
public final class MimeType {
    public static final String OCTET_STREAM = "application/octet-stream";
    public static final String PDF_FILE = "application/pdf";
    public static final String PNG_IMAGE_FILE = "image/png";
    public static final String JPEG_IMAGE_FILE = "image/jpeg";
    public static final String TEXT_FILE = "text/plain";
    public static final String VIEWER_ROOT_FILESYSTEM_FOLDER = "vnd.viewer.dir/root";
    public static final String VIEWER_FILESYSTEM_DIRECTORY = "vnd.viewer.dir/filesystem";
    public static final String DIRECTORY = "text/directory";
    public static final String INSTANT_DOCUMENT = "vnd.pspdfkit.item/instant";


    /**
     * isPdfOrImage tests a resource's MIME type against this list through INSTANCE, so adding a
     * type here widens what that check accepts.
     */
    public static final List<String> SUPPORTED_MIME_TYPES = CollectionsKt.listOf(new String[]{"application/pdf", "image/jpeg", "image/png"});

    /**
     * Private so that the static block creates the only instance.
     */
    private MimeType() {
    }

    public final List<String> getSUPPORTED_MIME_TYPES() {
        return SUPPORTED_MIME_TYPES;
    }

    public final String getOCTET_STREAM() {
        return OCTET_STREAM;
    }

    public static final int $stable = 0;
    static{
        MimeType mimeType = new MimeType();
        INSTANCE = mimeType;
    }

    public static final MimeType INSTANCE;
}
