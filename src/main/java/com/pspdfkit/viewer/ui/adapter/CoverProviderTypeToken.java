package com.pspdfkit.viewer.ui.adapter;

import com.b.a.a.g;
import com.pspdfkit.viewer.internal.CoverProvider;

/**
 * Type token capturing {@link CoverProvider} for the dependency lookup.
 */
final class CoverProviderTypeToken extends g<CoverProvider> {
}
