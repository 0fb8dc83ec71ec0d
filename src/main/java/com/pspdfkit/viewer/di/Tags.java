package com.pspdfkit.viewer.di;

/**
 * Holds only string constants used as tags to tell apart bound values. Whoever binds a value and
 * whoever reads it must use the same constant, so changing a string breaks that match.
 */
public final class Tags {

    public static final Tags INSTANCE = new Tags();

    /**
     * Tag used for the user identifier.
     */
    public static final String USER_IDENTIFIER = "UserIdentifier";

    /**
     * Tag used for the internal documents folder.
     */
    public static final String INTERNAL_DOCUMENTS_FOLDER = "InternalDocumentsFolder";

    /**
     * Tag used for the folder where the cover images are stored.
     */
    public static final String COVER_FOLDER = "CoverFolder";

    /**
     * Tag used for the external storage directory.
     */
    public static final String EXTERNAL_STORAGE_DIRECTORY = "ExternalStorageDirectory";

    /**
     * Tag used for the PSPDFKit license key.
     */
    public static final String PSPDFKIT_LICENSE = "PSPDFKitLicense";

    /**
     * Tag for the UI scheduler.
     */
    public static final String SCHEDULER_UI = "ui";

    /**
     * Tag for the IO scheduler.
     */
    public static final String SCHEDULER_IO = "io";

    /**
     * Tag for checking whether the policy pop-up is disabled.
     */
    public static final String POLICY_POP_UP_DISABLED = "PolicyPopUpDisabled";

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private Tags() {
    }
}
