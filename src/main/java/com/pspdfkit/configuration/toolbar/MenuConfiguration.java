package com.pspdfkit.configuration.toolbar;

/**
 * The configuration of a document screen's menu, built by its {@link Builder}; a {@link Result}
 * tells whether the building goes on. The fragment form of the Compose document view does not
 * configure its menu yet (see the README's left-out list).
 */
public final class MenuConfiguration {
    private MenuConfiguration() {
    }

    public static final class Builder {
        private Builder() {
        }
    }

    public static final class Result {
        private Result() {
        }
    }
}
