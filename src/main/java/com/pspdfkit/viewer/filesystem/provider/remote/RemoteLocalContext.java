package com.pspdfkit.viewer.filesystem.provider.remote;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.PublishSubject;
import java.io.File;
import java.io.OutputStream;
import java.util.List;
import kotlin.Unit;

/**
 * Interface implemented by remote file system specific local contexts.
 * <p>
 * It's an interface between a local and a remote end of the connection, that isolates operations like:
 * - listing the contents of a folder
 * - caching of the files
 * - etc.
 */
public interface RemoteLocalContext {

    /**
     * Delivers the metadata of the connection's root folder asynchronously.
     */
    Single<RemoteMetadata> getRootMetadata();

    /**
     * Looks up metadata by its remote identifier, delivered asynchronously.
     */
    Single<RemoteMetadata> getMetadata(String identifier);

    /**
     * Lists the children of the folder with the given remote identifier.
     */
    Single<List<RemoteMetadata>> listFiles(String remoteIdentifier);

    /**
     * Writes the file to the cache under the corresponding remote identifier.
     */
    Single<OutputStream> writeFile(RemoteFileMetadata remoteFileMetadata);

    /**
     * Returns the previously downloaded file.
     */
    Single<File> getFile(RemoteFileMetadata remoteFileMetadata);

    /**
     * Returns the size in bytes of the previously downloaded file.
     */
    long getSize(RemoteFileMetadata remoteFileMetadata);


    /**
     * Whether a local copy of this file is already in the cache.
     */
    boolean isFileCached(RemoteFileMetadata remoteFileMetadata);

    /**
     * Whether a download of this file is currently in progress.
     */
    boolean isFileBeingDownloaded(RemoteFileMetadata remoteFileMetadata);

    /**
     * Whether an upload of this file is currently in progress.
     */
    boolean isFileBeingUploaded(RemoteFileMetadata remoteFileMetadata);

    /**
     * Starts a download, whose progress can be followed through observeDownloadProgress.
     */
    void startDownloadingFile(RemoteFileMetadata remoteFileMetadata);

    /**
     * Emits the progress of the download for this file.
     */
    Observable<Float> observeDownloadProgress(RemoteFileMetadata remoteFileMetadata);

    /**
     * Performs a search in the current connection and returns the found files.
     */
    Single<List<RemoteMetadata>> searchFiles(RemoteMetadata remoteMetadata, String searchString);

    /**
     * Creates a file for the given name in the given target directory.
     *
     * @param targetFileName Filename for the created file.
     * @param parentRemoteIdentifier Remote identifier of the target directory.
     */
    Single<OutputStream> createFile(String targetFileName, String parentRemoteIdentifier);

    /**
     * Marks the upload of the file as finished.
     *
     * @param remoteFileMetadata Remote file metadata which identifies the file.
     * @param version Version of the file.
     */
    Completable markUploadFinished(RemoteFileMetadata remoteFileMetadata, String version);

    /**
     * Updates the file with the given remote identifier to a "remote" status.
     */
    Completable updateFileToRemoteState(String remoteIdentifier);

    /**
     * Deletes the file with the given remote identifier.
     */
    Completable deleteFile(String remoteIdentifier);

    /**
     * Creates a sub-directory within the parent directory that is specified by id.
     */
    Single<RemoteMetadata> createSubDirectory(String name, String parentIdentifier);

    /**
     * Renames the given {@link RemoteMetadata} to the given new name.
     */
    Single<RemoteMetadata> renameFile(RemoteMetadata metadata, String newName);

    /**
     * Moves a file or folder to a new folder.
     */
    Single<RemoteMetadata> moveFile(RemoteMetadata folderMetadata, RemoteMetadata newParentMetadata);

    /**
     * Checks whether the given child lies within the given parent.
     */
    Single<Boolean> isChild(RemoteMetadata child, RemoteMetadata parent);

    /**
     * Deletes the locally stored data of this connection.
     */
    Completable delete();

    /**
     * Subject, keyed by remote identifier, through which changes to that item are pushed.
     */
    PublishSubject<Unit> getChangesSubject(String remoteIdentifier);

    /**
     * Subject, keyed by remote identifier, through which changes to that folder's contents are
     * pushed.
     */
    PublishSubject<Unit> getContentChangesSubject(String remoteIdentifier);

    /**
     * Read-only stream of content changes for the folder with this identifier.
     */
    Observable<Unit> observeDirectoryContentChanges(String remoteIdentifier);

    /**
     * The remote file source this context was created for.
     */
    RemoteFileSource getFileSource();
}
