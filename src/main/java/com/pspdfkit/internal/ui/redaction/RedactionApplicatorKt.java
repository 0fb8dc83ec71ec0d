package com.pspdfkit.internal.ui.redaction;

public final class RedactionApplicatorKt {
    private static final String LOG_TAG = "Nutri.RedactApplicator";
}
