/*
 * Adds only its own type to RenderFailedException, so callers can catch this case separately.
 */
package com.pspdfkit.internal.rendering.scheduler;

public final class OomRenderFailedException extends RenderFailedException {

    public OomRenderFailedException(RenderConfig renderConfig, String reason) {
        super(renderConfig, reason);
    }
}
