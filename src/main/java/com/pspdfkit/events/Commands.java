package com.pspdfkit.events;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.Action;

/**
 * A collection of commands you can send using the event bus.
 */
@SuppressWarnings("WeakerAccess")
public final class Commands {
    /**
     * The class only holds the nested command types and is never instantiated.
     */
    private Commands() {
    }

    /**
     * A class used as a base for all commands that can be sent through the event bus.
     */
    public static abstract class Command extends Events.Event {}

    /**
     * A command that can be sent to a PDF view in order to show a specific page.
     */
    public static class ShowPage extends Command {
        /** The page that should be shown. */
        public final int pageIndex;

        /**
         * For internal use only.
         * If this value is not -1 then it represents the page where the link to change leads originated.
         */
        public final int sourcePageIndex;

        /** If set to true, then the page will be snapped in place instead of animating the transition. */
        public final boolean quickSnap;

        /**
         * Construct a ShowPage event that can be sent to jump to a specific page in the PdfActivity.
         * @param pageIndex The page that should be shown.
         */
        public ShowPage(int pageIndex) {
            // The page index is stored without any range check.
            this.pageIndex = pageIndex;
            // -1 marks that no source page is recorded for this jump.
            sourcePageIndex = -1;
            quickSnap = false;
        }

        /**
         * Construct a ShowPage event that can be sent to jump to a specific page in the PdfActivity.
         * @param pageIndex The page that should be shown.
         * @param sourcePageIndex For internal use only.
         *                        If this value is not -1 then it represents the page where the link to change leads originated.
         */
        public ShowPage(int pageIndex, int sourcePageIndex) {
            this.pageIndex = pageIndex;
            this.sourcePageIndex = sourcePageIndex;
            quickSnap = false;
        }

        /**
         * Construct a ShowPage event that can be sent to jump to a specific page in the PdfActivity.
         * @param pageIndex The page that should be shown.
         * @param quickSnap Set to true to snap the page in place without any animations.
         */
        public ShowPage(int pageIndex, boolean quickSnap) {
            this.pageIndex = pageIndex;
            // Quick snapping and a source page cannot be combined, because no constructor sets
            // both.
            sourcePageIndex = -1;
            this.quickSnap = quickSnap;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing exact classes means an instance of a ShowPage subclass never equals a
            // plain ShowPage, even when the fields match.
            if (o == null || getClass() != o.getClass()) return false;

            ShowPage showPage = (ShowPage) o;

            // Equality compares only pageIndex and quickSnap. sourcePageIndex is ignored, so
            // ShowPage(5, 2) equals ShowPage(5).
            return pageIndex == showPage.pageIndex && quickSnap == showPage.quickSnap;

        }

        @Override
        public int hashCode() {
            // This hashes the same two fields that equals compares, so equal commands get equal
            // hashes. For pageIndex 3 and quickSnap true the result is 31 * 3 + 1 = 94.
            int result = pageIndex;
            result = 31 * result + (quickSnap ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            // sourcePageIndex is left out of the text, matching the fields that equality uses.
            return "ShowPage{" +
                    "pageIndex=" + pageIndex +
                    ", quickSnap=" + quickSnap +
                    '}';
        }
    }

    /**
     * A command that can be used to show the annotation editor for an existing annotation.
     */
    public static class ShowAnnotationEditor extends Command {
        /** The annotation the editing fragment shown for. */
        public final Annotation annotation;

        /** If set to true, the annotation will be deleted if the annotation editor is closed without any content entered by the user. */
        public final boolean deleteOnEmpty;

        /** If set to true, the annotation will be shown read-only. */
        public final boolean isReadOnly;

        /**
         * Constructs a new ShowAnnotationEditor command.
         * @param annotation The annotation that should be shown in the editor.
         * @param deleteOnEmpty If set to true, the annotation will be deleted if the annotation editor is closed without any content.
         */
        public ShowAnnotationEditor(Annotation annotation, boolean deleteOnEmpty) {
            this.annotation = annotation;
            this.deleteOnEmpty = deleteOnEmpty;
            // The two-argument form always opens the editor as editable.
            this.isReadOnly = false;
        }

        public ShowAnnotationEditor(Annotation annotation, boolean deleteOnEmpty, boolean isReadOnly) {
            this.annotation = annotation;
            this.deleteOnEmpty = deleteOnEmpty;
            this.isReadOnly = isReadOnly;
        }
    }

    /**
     * A command to any PdfFragment to select the given annotation.
     * There shouldn't be any annotation editor shown afterwards.
     */
    public static class SelectAnnotation extends Command {
        public final Annotation annotation;

        public SelectAnnotation(Annotation annotation) {
            this.annotation = annotation;
        }
    }

    /**
     * Clears the current annotation selection.
     */
    public static class ClearSelectedAnnotations extends Command {}

    /**
     * A command that can be used to execute an action.
     */
    public static class ExecuteAction extends Command {
        public final Action action;

        /**
         * Constructs a new ExecuteAction command.
         * @param action The action to execute.
         */
        public ExecuteAction(Action action) {
            this.action = action;
        }
    }

    /**
     * A command that indicates that toolbars should change their visibility which can either be:
     * <ul>
     *     <li>show - equivalent with {@code SHOW}</li>
     *     <li>hide - equivalent with {@code HIDE}</li>
     * </ul>
     */
    public static class ToggleActionBarIconsVisibility extends Command {
        /** Show icons. */
        public static final int SHOW = 0;
        /** Hide icons. */
        public static final int HIDE = 1;

        /**
         * This field is not final and not range-checked. Receivers see whatever int was passed or
         * later assigned, not only SHOW or HIDE.
         */
        public int action;

        /**
         * Constructs a new ToggleActionBarIconsVisibility command.
         * @param action The show/hide value.
         */
        public ToggleActionBarIconsVisibility(int action) {
            this.action = action;
        }
    }

    /**
     * A command that indicates that system bars should change their visibility which can either be:
     * <ul>
     *     <li>show - equivalent with {@code SHOW}</li>
     *     <li>hide - equivalent with {@code HIDE}</li>
     *     <li>hide/show - equivalent with {@code TOGGLE}, switch between the states automatically</li>
     * </ul>
     */
    @Deprecated
    public static class ToggleSystemBars extends Command {
        /** Switch between shown and hidden. */
        public static final int TOGGLE = 0;
        /** Show the system bars. */
        public static final int SHOW = 1;
        /** Hide the system bars. */
        public static final int HIDE = 2;

        /**
         * The values follow the constants above: TOGGLE 0, SHOW 1, HIDE 2.
         * ToggleActionBarIconsVisibility uses SHOW 0 and HIDE 1 instead, so the constants of one
         * class must not be passed to the other.
         */
        public int action;

        /**
         * Constructs a new ToggleSystemBars command.
         * @param action The show/hide value.
         */
        public ToggleSystemBars(int action) {
            this.action = action;
        }
    }

    /**
     * A command that can be used to search for a particular selected piece of text
     */
    public static class SearchSelectedText extends Command {
        /**
         * The selected text to search for.
         */
        public final String selectedText;

        /**
         * Constructs a new SearchSelectedText command.
         *
         * @param selectedText The selected text to search for.
         */
        public SearchSelectedText(String selectedText) {
            this.selectedText = selectedText;
        }
    }
}
