package com.pspdfkit.viewer.internal.db;

/**
 * Singleton holding the name and version of the document database.
 */
public final class DocumentDatabase
{
    public static DocumentDatabase INSTANCE = null;

    public static final String NAME = "DocumentDatabase";

    public static final int VERSION = 1;

    static
    {
        new DocumentDatabase();
    }

    private DocumentDatabase()
    {
        INSTANCE = this;
    }
}
