package com.pspdfkit.configuration.search;

/** The search user interface: a bar in the toolbar (inline) or a panel (modular). */
public enum SearchType {
    INLINE, MODULAR
}
