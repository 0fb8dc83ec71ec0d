/*
 * Type token giving the c_2 key that appDependencies binds to FormatterFactory.
 */
package com.pspdfkit.viewer.internal;

import com.b.a.a.g;

import d.a.a.b.c_2;

public final class FormatterBindTypeToken extends g<c_2> {
    FormatterBindTypeToken() throws Throwable {
        super();
    }
}
