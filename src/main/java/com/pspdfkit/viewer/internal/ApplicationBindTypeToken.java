/*
 * Type token whose getType() gives the Application key registered in appDependencies.
 */
package com.pspdfkit.viewer.internal;

import android.app.Application;

import com.b.a.a.g;

public final class ApplicationBindTypeToken extends g<Application> {
    ApplicationBindTypeToken() throws Throwable {
        super();
    }
}
