/*
 * A Room database that exposes six DAOs: documents, file system connections, mount points, and
 * remote folder, metadata and upload state records. Room generates the implementation of this
 * abstract class.
 */
package com.pspdfkit.viewer.database;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
	public abstract DocumentModelDao documentModelDao ( );

	public abstract FileSystemConnectionModelDao fileSystemConnectionModelDao ( );

	public abstract FileSystemMountPointModelDao fileSystemMountPointModelDao ( );

	public abstract RemoteFolderModelDao remoteFolderModelDao ( );

	public abstract RemoteMetadataModelDao remoteMetadataModelDao ( );

	public abstract RemoteUploadStateModelDao remoteUploadStateModelDao ( );
}
