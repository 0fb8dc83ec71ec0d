package com.pspdfkit.viewer.filesystem.model;

import android.net.Uri;

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;

import java.util.Date;
import java.util.EnumSet;

import unnamed.Completable;
import unnamed.EnumEntries;
import unnamed.EnumEntriesKt;
import unnamed.Observable;

public interface FileSystemResource {

    /**
     * Operations that a resource advertises through getSupportedFileOperations. DirectoryKt reads
     * CREATE_FILE and CREATE_DIRECTORY to decide whether creating children is supported.
     */
    enum FileOperation {

        SHARE,
        PRINT,
        DELETE,
        RENAME,
        CREATE_FILE,
        CREATE_DIRECTORY;

        /**
         * Built once from values() when the enum class initialises. getEntries hands out this same
         * instance on every call instead of a new array.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    enum Type {

        DIRECTORY,
        FILE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

    /**
     * Returns the connection this file belongs to.
     */
    FileSystemConnection getConnection();

    /**
     * Identifies this resource within the connection.
     */
    ResourceIdentifier getIdentifier();

    Type getType();


    /**
     * The name of this resource.
     */
    String getName();

    /**
     * The MIME type of this resource.
     */
    String getMimeType();

    /**
     * A uri for this resource.
     */
    Uri getUri();

    /**
     * Return the date when this resource was last modified.
     */
    Date getLastModified();

    /**
     * Will return the parent of this resource.
     */
    Directory getParent();

    /**
     * Return the file operations supported by this file system resource.
     */
    EnumSet<FileOperation> getSupportedFileOperations();

    Completable rename(String name);

    Completable moveTo(Directory directory);

    FileSystemResource copy();

    Completable delete();

    Observable observeChanges();
}
