/*
 * Holds a private constant equal to the Accept media type used for demo-data requests.
 */
package com.pspdfkit.viewer.modules;

public final class InstantDemoManagerKt {
    private static final String ACCEPT_HEADER = "application/vnd.instant-example+json";
}
