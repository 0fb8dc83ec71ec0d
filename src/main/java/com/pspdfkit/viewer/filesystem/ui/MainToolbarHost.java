package com.pspdfkit.viewer.filesystem.ui;

import android.view.View;

import com.pspdfkit.viewer.filesystem.model.Directory;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Host through which the main toolbar can be driven.
 */
public interface MainToolbarHost {

    /**
     * Update the breadcrumb views with this current set of directories.
     */
    void setBreadcrumb(List<? extends Directory> directories, Directory currentDirectory, String fileSystemName, Function1<? super Directory, Unit> onBreadcrumbClick);

    /**
     * Clear the breadcrumb.
     */
    void clearBreadcrumb();

    /**
     * Called when the content list is scrolled.
     */
    void onContentScrolled(int deltaY);

    /**
     * Current top inset (px) the main content should respect.
     */
    int mainContentTopInsetPx();

    /**
     * Listener to receive updates of the top inset in pixels.
     */
    void setMainContentTopInsetListener(Function1<? super Integer, Unit> listener);

    /**
     * Hook action for switching view mode.
     */
    void setViewModeAction(Function1<? super View, Unit> action);
}
