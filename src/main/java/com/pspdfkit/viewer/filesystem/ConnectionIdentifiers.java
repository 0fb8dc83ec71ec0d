package com.pspdfkit.viewer.filesystem;

/**
 * Connection identifiers of the file system providers.
 */
public final class ConnectionIdentifiers {

    /**
     * Providers are matched by exact string equality on their identifier, so these values must
     * equal what each provider reports.
     */
    public static final ConnectionIdentifiers INSTANCE = new ConnectionIdentifiers();

    /**
     * Used to identify internal documents.
     */
    public static final String INTERNAL_DOCUMENTS = "internal-documents";

    /**
     * Used to identify external storage.
     */
    public static final String EXTERNAL_STORAGE = "external-storage";

    private ConnectionIdentifiers() {
    }
}
