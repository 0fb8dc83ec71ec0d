package com.pspdfkit.viewer.filesystem.provider.remote;

import com.pspdfkit.viewer.database.RemoteMetadataModel;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An interface to be implemented by any remote file source.
 */
public interface RemoteFileSource {

    /**
     * Deletes a file from a specified connection.
     *
     * @param remoteIdentifier The unique remote identifier for the file.
     */
    RemoteMetadata deleteFile(String remoteIdentifier);

    /**
     * Downloads a file from the remote source and writes it to the target stream.
     */
    void downloadFile(RemoteFileMetadata remoteMetadata, OutputStream outputStream);

    /**
     * Performs a search in the current connection and returns a list of found files.
     */
    List<RemoteFileMetadata> search(RemoteMetadata remoteMetadata, String searchString);

    /**
     * Upload a file at specified path to the specified connection.
     */
    RemoteFileMetadata uploadFile(String targetFileName, String parentRemoteIdentifier, File file);

    /**
     * Lists all files in the source that reside in the specified parent folder.
     *
     * @param parentRemoteIdentifier The unique remote identifier for the parent folder.
     */
    List<RemoteMetadata> listFiles(String parentRemoteIdentifier);

    /**
     * Renames a specified remote file or folder.
     *
     * @param remoteMetadata The {@link RemoteMetadata} for the file or folder.
     * @param newName        The new file name.
     * @return The metadata of the renamed item.
     */
    RemoteMetadata renameFile(RemoteMetadata remoteMetadata, String newName);

    /**
     * Move a remote file or folder to a new folder on the remote file source.
     *
     * @return The metadata of the moved item.
     */
    RemoteMetadata moveFile(RemoteMetadata remoteMetadata, RemoteMetadata targetFolder);

    /**
     * Gets {@link RemoteMetadata} for the metadata with the given identifier.
     *
     * @param identifier The remote file metadata identifier.
     */
    RemoteMetadata getMetadata(String identifier);

    /**
     * Creates a directory in the source that resides in the specified parent folder.
     *
     * @param parentRemoteIdentifier The unique remote identifier for the parent folder.
     */
    RemoteMetadata createDirectory(String name, String parentRemoteIdentifier);

    /**
     * Get the identifier for the root directory of the remote file source.
     */
    String getRootDirectoryIdentifier();

    /**
     * Clears any locally cached data for this remote file source.
     */
    void clearCachedData();

    /**
     * Creates a {@link RemoteMetadata} object from a {@link RemoteMetadataModel}.
     */
    RemoteMetadata metadataFromModel(RemoteMetadataModel metadataModel);

    /**
     * Checks if the given throwable is a network error.
     */
    boolean isNetworkError(Throwable throwable);

    /**
     * Checks if the given throwable is an authentication error.
     */
    boolean isAuthError(Throwable throwable);

    /**
     * Checks if an upload job exists for the file with the given remote identifier in the given connection.
     */
    boolean hasUploadJobForID(RemoteFileSystemConnection connection, String id);

    /**
     * Cancels the upload job for the given id if any upload job exists.
     */
    void cancelUploadJobForID(RemoteFileSystemConnection connection, String id);

    /**
     * Cancels all running and scheduled upload jobs for the given connection.
     */
    void cancelAllUploadJobs(RemoteFileSystemConnection connection);

    /**
     * Schedules a job that uploads the given local file for the given metadata.
     */
    void scheduleUploadJob(RemoteFileSystemConnection connection, RemoteFileMetadata metadata, File fileUri);

    /**
     * Sets the callback function that will be called when directory contents should be updated.
     */
    void setOnDirectoryContentsShouldBeUpdated(Function1<String, Unit> callback);

    /**
     * @return The callback function that will be called when directory contents should be updated.
     */
    Function1<String, Unit> getOnDirectoryContentsShouldBeUpdated();

    /**
     * Allows observing the content changes of the directory with the given remote identifier.
     *
     * @return An {@link ObservableStream} that sends a new value for every directory content change.
     */
    Observable<Unit> observeDirectoryContentChanges(String identifier);


}
