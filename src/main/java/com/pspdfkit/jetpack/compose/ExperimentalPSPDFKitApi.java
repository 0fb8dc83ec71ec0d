package com.pspdfkit.jetpack.compose;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the Compose document API as experimental. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalPSPDFKitApi {
}
