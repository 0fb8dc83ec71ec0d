/*
 * Drives the remote file system layer against an in-memory remote service and a real Room database
 * under Robolectric. Remote holds items, their bytes and the upload jobs it was asked to schedule.
 * It counts listings and downloads, so tests can tell remote calls from reads of the local copy,
 * and its failure field makes listings throw. Each test rebuilds Koin with the database and the
 * DAOs the layer resolves, opens connections through RemoteProvider and runs its steps on a worker
 * thread. Upload jobs are only recorded, so tests finish or drop them by hand through the local
 * context.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import com.pspdfkit.viewer.database.APP_DATABASE_NAME
import com.pspdfkit.viewer.database.AppDatabase
import com.pspdfkit.viewer.database.RemoteMetadataModel
import com.pspdfkit.viewer.database.getDb
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource.SyncStatus
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.ui.fragment.TemporaryDirectoryListingError
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.io.OutputStream
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A remote service's file, as its source reports it. */
private data class Item(val key: String, val title: String, val parent: String?, val folder: Boolean, val rev: String = "1", val length: Long = 0) :
    RemoteFileMetadata {
    override fun getId() = key
    override fun getName() = title
    override fun getParentId() = parent
    /**
     * Every item has the same modified date, so two versions of a file differ only by rev and
     * length.
     */
    override fun getModifiedDate() = Date(0)
    override fun isFolder() = folder
    override fun encodeAdditionalMetadata() = JSONObject()
    /**
     * A name ending in .pdf reports application/pdf and any other name reports text/plain, folders
     * included.
     */
    override fun getMimeType() = if (title.endsWith(".pdf")) "application/pdf" else "text/plain"
    override fun getSize() = length
    override fun getVersion() = rev
}

/** The remote service: files in memory, and the upload jobs it was asked for. */
private class Remote : RemoteFileSource {
    /**
     * Keyed by item id. put and uploadFile write here together with contents, while deleteFile
     * removes only the item and leaves its bytes behind.
     */
    val items = ConcurrentHashMap<String, Item>()
    val contents = ConcurrentHashMap<String, ByteArray>()
    /**
     * Maps a file id to the local file handed to scheduleUploadJob. Nothing ever sends these;
     * tests read, remove or clear entries to act out a finished or dropped upload.
     */
    val uploadJobs = ConcurrentHashMap<String, java.io.File>()
    /**
     * Counts only listings that got past the failure check, while downloads counts every
     * downloadFile call; tests compare the two to see whether a folder or a file was served
     * locally.
     */
    var listings = 0
    var downloads = 0
    /**
     * Only listFiles checks this, throwing it before anything is counted.
     */
    var failure: Exception? = null
    private var onUpdate: Function1<String, Unit>? = null

    /**
     * Replaces any item with the same id, together with its bytes, and returns the item so a test
     * can pass it on as fresh metadata.
     */
    fun put(item: Item, content: ByteArray = ByteArray(0)) = item.also { items[item.id] = item; contents[item.id] = content }
    /**
     * Children come back sorted by name, so the root lists Docs before Guide.pdf and tests can
     * pick them by index 0 and 1.
     */
    override fun listFiles(parentRemoteIdentifier: String): List<RemoteMetadata> {
        failure?.let { throw it }
        listings++
        return items.values.filter { it.parentId == parentRemoteIdentifier }.sortedBy { it.name }
    }
    /**
     * getValue throws NoSuchElementException for an unknown id instead of returning null.
     */
    override fun getMetadata(identifier: String): RemoteMetadata = items.getValue(identifier)
    override fun downloadFile(remoteMetadata: RemoteFileMetadata, outputStream: OutputStream) {
        downloads++
        outputStream.write(contents.getValue(remoteMetadata.id))
    }
    /**
     * The new id is id- followed by the target name, so Notes.pdf becomes id-Notes.pdf, and its
     * size is the uploaded file's length.
     */
    override fun uploadFile(targetFileName: String, parentRemoteIdentifier: String, file: java.io.File): RemoteFileMetadata =
        put(Item("id-$targetFileName", targetFileName, parentRemoteIdentifier, false, "1", file.length()), file.readBytes())
    /**
     * Keeps the id and the bytes and changes only the title.
     */
    override fun renameFile(remoteMetadata: RemoteMetadata, newName: String): RemoteMetadata =
        put((remoteMetadata as Item).copy(title = newName), contents.getValue(remoteMetadata.id))
    /**
     * Ignores the folder it is given and returns every file whose name contains the query,
     * case-sensitively.
     */
    override fun search(remoteMetadata: RemoteMetadata, searchString: String): List<RemoteFileMetadata> =
        items.values.filter { !it.folder && it.name.contains(searchString) }
    /**
     * An unknown id makes this throw NullPointerException.
     */
    override fun deleteFile(remoteIdentifier: String): RemoteMetadata = items.remove(remoteIdentifier)!!
    override fun moveFile(remoteMetadata: RemoteMetadata, targetFolder: RemoteMetadata) = throw UnsupportedOperationException()
    override fun createDirectory(name: String, parentRemoteIdentifier: String): RemoteMetadata =
        put(Item("id-$name", name, parentRemoteIdentifier, true))
    override fun getRootDirectoryIdentifier() = "root"
    override fun clearCachedData() {}
    /**
     * Rebuilds an item from a stored row: a missing version or size falls back to a default, while
     * a missing name or folder flag throws.
     */
    override fun metadataFromModel(metadataModel: RemoteMetadataModel): RemoteMetadata = with(metadataModel) {
        Item(id, name!!, parentId, isFolder!!, version ?: "", size ?: 0)
    }
    /**
     * The error test relies on this split: an IOException while listing must reach the caller as
     * TemporaryDirectoryListingError, a SecurityException as itself.
     */
    override fun isNetworkError(throwable: Throwable) = throwable is IOException
    override fun isAuthError(throwable: Throwable) = throwable is SecurityException
    /**
     * Jobs are found by metadata id alone; the connection argument plays no part in any of the job
     * methods.
     */
    override fun hasUploadJobForID(connection: RemoteFileSystemConnection, id: String) = uploadJobs.containsKey(id)
    override fun cancelUploadJobForID(connection: RemoteFileSystemConnection, id: String) { uploadJobs.remove(id) }
    override fun cancelAllUploadJobs(connection: RemoteFileSystemConnection) = uploadJobs.clear()
    override fun scheduleUploadJob(connection: RemoteFileSystemConnection, metadata: RemoteFileMetadata, fileUri: java.io.File) {
        uploadJobs[metadata.id] = fileUri
    }
    override fun setOnDirectoryContentsShouldBeUpdated(callback: Function1<String, Unit>?) { onUpdate = callback }
    override fun getOnDirectoryContentsShouldBeUpdated() = onUpdate
    /**
     * Never emits, so the layer gets no pushed notice of remote changes and must list again to see
     * them.
     */
    override fun observeDirectoryContentChanges(identifier: String): Observable<Unit> = Observable.never()
}

private class Parameters(private val source: RemoteFileSource) : RemoteConnectionParameters() {
    override fun getFileSource() = source
    override fun encode() = ""
}

/**
 * Connections are built on the test application; decoding encoded parameters throws, so
 * connections can't be rebuilt from a saved form.
 */
private class RemoteProvider(contexts: RemoteLocalContextProvider) : RemoteFileSystemProvider("TestRemote", contexts) {
    override fun createConnection(identifier: String, name: String, parameters: ConnectionParameters, suppressAuthPrompts: Boolean,
        requiresUserInteractionForAuth: Boolean) =
        RemoteFileSystemConnection(RuntimeEnvironment.getApplication(), identifier, name, this, parameters as RemoteConnectionParameters)
    override fun decodeConnectionParameters(encodedString: String) = throw UnsupportedOperationException()
}

@RunWith(RobolectricTestRunner::class)
class RemoteFileSystemTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per method, so each test starts with a fresh Remote and
     * fresh counters.
     */
    private val remote = Remote()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = getDb(context)
        // The root item has no parent and an empty name; a file found by identifier later reports
        // this item as its parent.
        remote.put(Item("root", "", null, true))
        remote.put(Item("docs", "Docs", "root", true))
        // Five bytes, matching the length of 5 given to the item.
        remote.put(Item("guide", "Guide.pdf", "root", false, "1", 5), "guide".toByteArray())
        stopKoin() // in place of the application's container, with the entries the layer reads
        startKoin { modules(module {
            single { db }
            factory { get<AppDatabase>().remoteMetadataModelDao() }
            factory { get<AppDatabase>().remoteFolderModelDao() }
            factory { get<AppDatabase>().remoteUploadStateModelDao() }
            single<RemoteLocalContextProvider> { RemoteLocalContextProviderImpl(context, getKoin()) }
        }) }
    }

    @After
    fun tearDown() {
        stopKoin()
        db.close()
    }

    /**
     * The identifier defaults to remote. The cache test builds its folders under
     * remoteContext/remote, and the upgrade test writes rows with that source identifier.
     */
    private fun connect(name: String = "remote") =
        RemoteProvider(KoinJavaComponent.get(RemoteLocalContextProvider::class.java)).createConnection(name, "Remote", Parameters(remote))

    /** Runs a test's steps off the main thread, as the app's screens subscribe to them; Room refuses the main thread. */
    private fun offMain(steps: () -> Unit) { Executors.newSingleThreadExecutor().submit(steps).get() }

    /**
     * Polls every 10 ms and fails with IllegalStateException after 5 seconds, for work the layer
     * completes later, such as scheduling an upload once a written stream is closed.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) { check(System.currentTimeMillis() < end) { "timed out" }; Thread.sleep(10) }
    }

    @Test
    fun browsesARemoteFolderAndOpensAFileThroughItsLocalCopy() = offMain {
        val connection = connect()
        val root = connection.getRootDirectory().blockingGet()
        val listed = root.list().blockingGet()
        assertEquals(listOf("Docs", "Guide.pdf"), listed.map { it.name })
        assertTrue(listed[0] is Directory)
        val guide = listed[1] as RemoteFileSystemConnection.RemoteFile
        // Listing fetches metadata only, so the file starts unsynced and no download has happened
        // yet.
        assertEquals(SyncStatus.UNSYNCED, guide.syncStatus)

        assertEquals("guide", guide.inputStream.blockingGet().use { String(it.readBytes()) })
        assertEquals(SyncStatus.DOWNLOADED, guide.syncStatus)
        // The folder's listing and the file's bytes now come from the local copy.
        guide.inputStream.blockingGet().close()
        root.list().blockingGet()
        // Two listings and two reads hit the remote once each: one listing, one download.
        assertEquals(1, remote.listings)
        assertEquals(1, remote.downloads)

        // Its identifier finds it again, under its folder.
        val found = connection.getResource(guide.identifier).blockingGet()
        assertEquals(guide, found)
        assertEquals("", found.parent!!.name)
        // rename changes the same object in place, and the next listing still comes in name order
        // with the new name.
        guide.rename("Manual.pdf").blockingAwait()
        assertEquals("Manual.pdf", guide.name)
        assertEquals(listOf("Docs", "Manual.pdf"), root.list().blockingGet().map { it.name })
    }

    @Test
    fun aNewConnectionFindsEveryListedItemInTheLocalCopy() = offMain {
        // One listing stores metadata for both children; clearing the remote afterwards means the
        // new connection can only be answering from the database.
        connect().getRootDirectory().blockingGet().list().blockingGet()
        remote.items.clear()
        val again = connect()
        assertEquals(listOf("Docs", "Guide.pdf"), listOf("docs", "guide").map { again.localContext.getMetadata(it).blockingGet().name })
        // Offline, the folder's listing comes from the local copy too.
        remote.failure = IOException("offline")
        // Sorted, so only the set of names is checked for the offline listing.
        assertEquals(listOf("Docs", "Guide.pdf"), again.getRootDirectory().blockingGet().list().blockingGet().map { it.name }.sorted())
    }

    @Test
    fun aDatabaseOfTheFirstVersionOpensWithItsRemoteRows() {
        // The row is written through Room first, with source remote and id guide, and the database
        // is closed so the raw handle below can rebuild its tables.
        offMain { db.remoteMetadataModelDao().insert(RemoteMetadataModel("remote", "guide", "Guide.pdf")) }
        db.close()
        // The remote tables as the first version keyed them: by sourceIdentifier alone.
        context.openOrCreateDatabase(APP_DATABASE_NAME, 0, null).use { old ->
            for (table in listOf("remote_meta_data_model", "remote_folder_model", "remote_upload_state_model")) {
                // Reads the table's own CREATE statement from sqlite_master so it can be replayed
                // with only the primary key changed.
                val sql = old.compileStatement("SELECT sql FROM sqlite_master WHERE name = ?").apply { bindString(1, table) }.simpleQueryForString()
                // SQLite can't change a primary key in place, so each table is renamed, recreated
                // from the edited statement, refilled from the copy and the copy dropped.
                old.execSQL("ALTER TABLE `$table` RENAME TO `old`")
                old.execSQL(sql.replace("PRIMARY KEY(`sourceIdentifier`, `id`)", "PRIMARY KEY(`sourceIdentifier`)"))
                old.execSQL("INSERT INTO `$table` SELECT * FROM `old`")
                old.execSQL("DROP TABLE `old`")
                // Adds a unique index on id and sourceIdentifier to each rebuilt table.
                old.execSQL("CREATE UNIQUE INDEX `index_${table}_id_sourceIdentifier` ON `$table` (`id`, `sourceIdentifier`)")
            }
            // With the identity hash and the user version rewritten as well, the getDb call below
            // opens this file as a version 1 database and has to upgrade it.
            old.execSQL("UPDATE room_master_table SET identity_hash = 'a522ed8b6ef0e9714f93b3dd8126750d'")
            old.version = 1
        }
        db = getDb(context)
        // The row written before the rebuild must outlive the upgrade and be found by both key
        // columns.
        offMain { assertEquals("Guide.pdf", db.remoteMetadataModelDao().findBySourceIdentifierAndId("remote", "guide")?.name) }
    }

    @Test
    fun aSavedFileIsUploadedAndAConflictCanTakeTheRemoteVersion() = offMain {
        val connection = connect()
        val guide = connection.getRootDirectory().blockingGet().list().blockingGet()[1] as RemoteFileSystemConnection.RemoteFile
        // The upload job is scheduled some time after the stream closes, so await polls for it
        // before the job file is read.
        guide.getOutputStream(File.WriteMode.REWRITE).blockingGet().use { it.write("ours".toByteArray()) }
        await { remote.uploadJobs.containsKey("guide") }
        assertEquals("ours", remote.uploadJobs.getValue("guide").readText())
        // Until the job finishes, the file reports UPLOADING and reads return the saved bytes
        // without touching the remote.
        assertEquals(SyncStatus.UPLOADING, guide.syncStatus)
        assertEquals("ours", guide.inputStream.blockingGet().use { String(it.readBytes()) })
        // Opening the file for APPEND is refused with IllegalStateException.
        guide.getOutputStream(File.WriteMode.APPEND).test().await().assertError(IllegalStateException::class.java)

        // The upload finished: the uploaded file is the local copy of the new version.
        val uploaded = remote.put(Item("guide", "Guide.pdf", "root", false, "2", 4), "ours".toByteArray())
        // The job's local file is taken out of Remote and its path handed to markUploadFinished,
        // as a finished upload would report it.
        connection.localContext.markUploadFinished(uploaded, remote.uploadJobs.remove("guide")!!.path).blockingAwait()
        guide.setFileMetadata(uploaded)
        assertEquals(SyncStatus.DOWNLOADED, guide.syncStatus)
        assertEquals("ours", guide.inputStream.blockingGet().use { String(it.readBytes()) })
        // downloads stays 0 across both reads of this test.
        assertEquals(0, remote.downloads)

        // Another save meets a newer remote version; taking the remote version drops ours.
        guide.getOutputStream(File.WriteMode.REWRITE).blockingGet().use { it.write("mine".toByteArray()) }
        await { remote.uploadJobs.containsKey("guide") }
        // The remote moves on to version 3 with six bytes, and the pending job is dropped, so the
        // local save never reaches the remote.
        remote.put(Item("guide", "Guide.pdf", "root", false, "3", 6), "theirs".toByteArray())
        remote.uploadJobs.clear()
        connection.localContext.updateFileToRemoteState("guide").blockingAwait()
        // The file is looked up again, and the fresh object must report version 3, the remote
        // bytes and DOWNLOADED.
        val current = connection.getResource(guide.identifier).blockingGet() as RemoteFileSystemConnection.RemoteFile
        assertEquals("3", current.getFileMetadata().version)
        assertEquals("theirs", current.inputStream.blockingGet().use { String(it.readBytes()) })
        assertEquals(SyncStatus.DOWNLOADED, current.syncStatus)
    }

    @Test
    fun takingTheRemoteVersionOfAFileKeepsTheUnsentChangesOfAnotherWhoseIdItBegins() = offMain {
        remote.put(Item("guidebook", "Guidebook.pdf", "root", false, "1", 4), "book".toByteArray())
        val connection = connect()
        val book = connection.getRootDirectory().blockingGet().list().blockingGet().first { it.name == "Guidebook.pdf" } as RemoteFileSystemConnection.RemoteFile
        book.getOutputStream(File.WriteMode.REWRITE).blockingGet().use { it.write("mine".toByteArray()) }
        await { remote.uploadJobs.containsKey("guidebook") }
        // guide is a prefix of guidebook; taking the remote state of guide must not touch the
        // unsent bytes saved for guidebook.
        connection.localContext.updateFileToRemoteState("guide").blockingAwait()
        assertEquals("mine", book.inputStream.blockingGet().use { String(it.readBytes()) })
    }

    @Test
    fun aRenamedFolderIsCopiedUnderItsNewName() = offMain {
        val docs = connect().getRootDirectory().blockingGet().list().blockingGet()[0] as RemoteFileSystemConnection.RemoteDirectory
        docs.rename("Papers").blockingAwait()
        assertEquals("Papers", docs.name)
        // copy must carry the name set by rename, not the one the folder was listed with.
        assertEquals("Papers", docs.copy().name)
    }

    @Test
    fun aNewFileOrFolderIsMadeOnTheRemoteInItsFolder() = offMain {
        val root = connect().getRootDirectory().blockingGet()
        root.list().blockingGet()
        // createFile hands back an output stream; writing and closing it through use puts the
        // bytes on the remote under the new id.
        root.createFile("Notes.pdf").blockingGet().use { it.write("notes".toByteArray()) }
        assertEquals("notes", String(remote.contents.getValue("id-Notes.pdf")))
        assertEquals("root", remote.items.getValue("id-Notes.pdf").parentId)
        val folder = root.createSubDirectory("Later").blockingGet()
        assertEquals("root", remote.items.getValue("id-Later").parentId)
        // isChild answers true for the new folder at once; the listing may take longer to show
        // both new entries, hence the await.
        assertTrue(root.isChild(folder).blockingGet())
        await { root.list().blockingGet().map { it.name }.sorted() == listOf("Docs", "Guide.pdf", "Later", "Notes.pdf") }
        // A blank query asks the remote nothing.
        assertEquals(emptyList<File>(), root.search(" ").blockingGet())
        // Remote.search matches by substring, so of all files only Notes.pdf contains Notes.
        assertEquals(listOf("Notes.pdf"), root.search("Notes").blockingGet().map { it.name })
    }

    @Test
    fun theCacheDropsItsLeastRecentlyUsedFilesWhenItHolds150MiB() = offMain {
        // The cache folder of connection remote lives under cacheDir; the uploads folder is the
        // same path under filesDir.
        val cache = java.io.File(context.cacheDir, "remoteContext/remote").apply { mkdirs() }
        val uploading = java.io.File(context.filesDir, "remoteContext/remote").apply { mkdirs() }
        // Makes a file of the given size by setting its length, e.g. 100 MiB is 104857600 bytes,
        // and dates it age minutes back.
        fun file(dir: java.io.File, name: String, mib: Long, age: Long) = java.io.File(dir, name).apply {
            java.io.RandomAccessFile(this, "rw").use { it.setLength(mib * 1024 * 1024) }
            setLastModified(System.currentTimeMillis() - age * 60_000)
        }
        // The cache holds 100 + 40 + 30 = 170 MiB, over 150; dropping only the oldest, a.1, brings
        // it down to 70 MiB, so b.1 and c.1 must stay.
        val oldest = file(cache, "a.1", 100, 3)
        val older = file(cache, "b.1", 40, 2)
        val newest = file(cache, "c.1", 30, 1)
        // The oldest and largest file of all, but it sits in the uploads folder and must survive
        // the trim.
        val waiting = file(uploading, "d.1", 200, 4)
        // Opening the connection starts the trim; the test waits for its effect with await.
        connect()
        await { !oldest.exists() }
        assertTrue(older.exists() && newest.exists() && waiting.exists())
    }

    @Test
    fun listingAndLookupErrors() = offMain {
        val connection = connect()
        remote.failure = IOException("offline")
        // A network error while listing surfaces as TemporaryDirectoryListingError.
        connection.getRootDirectory().blockingGet().list().test().await().assertError(TemporaryDirectoryListingError::class.java)
        val expired = SecurityException("token expired")
        remote.failure = expired
        // An auth error passes through as the very same exception object.
        connection.getRootDirectory().blockingGet().list().test().await().assertError(expired)
        remote.failure = null

        // Identifiers and folders of another connection are refused.
        val other = connect("other")
        // A connection resolves only identifiers that name itself.
        connection.getResource(ResourceIdentifier(other, "guide")).test().await().assertError(IllegalResourceIdentifierException::class.java)
        val guide = connection.getRootDirectory().blockingGet().list().blockingGet()[1]
        // Remote.moveFile would throw UnsupportedOperationException, so this IllegalStateException
        // shows the move is refused before the remote is asked.
        guide.moveTo(other.getRootDirectory().blockingGet()).test().await().assertError(IllegalStateException::class.java)
        assertFalse(other.getRootDirectory().blockingGet().isChild(guide).blockingGet())
    }
}
