/*
 * Analytics client that can have tracking switched on or off.
 */
package com.pspdfkit.viewer.analytics;

public interface ToggleableTrackingClient {
    void setTrackingEnabled(boolean enabled);
}
