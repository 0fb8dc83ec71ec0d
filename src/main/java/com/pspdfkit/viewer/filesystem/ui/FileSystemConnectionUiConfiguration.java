package com.pspdfkit.viewer.filesystem.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * UI configuration for file system connections.
 */
public interface FileSystemConnectionUiConfiguration {

    /**
     * An optional view which is appended to the progress view.
     */
    Function1 getProgressTimeoutInfoViewFactory();

    /**
     * An optional view which is shown instead of directory contents if a listing error occurs.
     */
    Function2 getListingErrorViewFactory();
}
