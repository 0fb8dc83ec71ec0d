/*
 * Declares only a private log tag constant and no methods.
 */
package com.pspdfkit.internal.views.inspector;

public final class AnnotationEditingInspectorFactoryKt {
    private static final String LOG_TAG = "Nutri.AnnotEditIFactory";
}
