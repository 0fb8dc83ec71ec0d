package com.pspdfkit.internal.rendering.scheduler;

/**
 * Exception thrown when rendering scheduler fails to render a page
 */
public class RenderFailedException extends Exception {

    /**
     * The message reads the page index from renderConfig, so renderConfig must be non-null.
     */
    public RenderFailedException(RenderConfig renderConfig, String reason) {
        super("Render failed for page " + renderConfig.getPageIndex() + ": " + reason);
    }
}
