/*
 * Type token whose getType() gives the Context key that appDependencies registers.
 */
package com.pspdfkit.viewer.internal;

import android.content.Context;

import com.b.a.a.g;

public final class ContextBindTypeToken extends g<Context> {
	ContextBindTypeToken() throws Throwable {
		super();
	}
}
