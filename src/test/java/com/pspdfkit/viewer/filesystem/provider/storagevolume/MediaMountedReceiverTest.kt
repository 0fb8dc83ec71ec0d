/*
 * Checks how the app's broadcast receiver handles storage being mounted and USB devices being
 * attached. Each test swaps the Koin container for one with the mount point DAO and a
 * StorageVolumeManager that forwards to the no-op manager, sends a broadcast and runs the main
 * looper to deliver it. Mount point rows are written off the main thread, so the tests read the
 * database from a worker thread and poll for up to 30 seconds.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbManager
import android.net.Uri
import com.pspdfkit.viewer.database.FileSystemMountPointModel
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao
import com.pspdfkit.viewer.database.getDb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaMountedReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One database per test instance, closed in tearDown after Koin is stopped.
     */
    private val db = getDb(context)

    @After
    fun tearDown() {
        stopKoin()
        db.close()
    }

    @Test
    fun aMountedCardIsRecordedAsAMountPoint() {
        val handled = mutableListOf<String?>()
        stopKoin() // in place of the application's container
        startKoin { modules(module {
            single<FileSystemMountPointModelDao> { db.fileSystemMountPointModelDao() }
            // Every call but handleMediaMountedIntent goes to the no-op manager; that one only
            // records the intent's action.
            single<StorageVolumeManager> { object : StorageVolumeManager by NoOpStorageVolumeManager() {
                override fun handleMediaMountedIntent(intent: Intent) { handled.add(intent.action) }
            } }
        }) }
        // The application registered the receiver where it started.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/ABCD-1234")))
        // Runs what is queued on the main looper, which delivers the broadcast to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(listOf(Intent.ACTION_MEDIA_MOUNTED), handled)
        // Room refuses the main thread; the receiver writes on the IO dispatcher.
        val read = { java.util.concurrent.Executors.newSingleThreadExecutor().submit<List<com.pspdfkit.viewer.database.FileSystemMountPointModel>> { db.fileSystemMountPointModelDao().findAll() }.get() }
        var stored = read()
        val deadline = System.currentTimeMillis() + 30_000
        // Polls every 20 ms until a row appears or 30 seconds pass; the assertions below then
        // report what was found.
        while (stored.isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(20); stored = read() }
        assertEquals(listOf("ABCD-1234"), stored.map { it.identifier })
        assertEquals("sd", stored.single().storageType)
    }

    @Test
    fun aCardMountedAgainKeepsTheFolderItWasGranted() {
        stopKoin() // in place of the application's container
        startKoin { modules(module {
            single<FileSystemMountPointModelDao> { db.fileSystemMountPointModelDao() }
            single<StorageVolumeManager> { NoOpStorageVolumeManager() }
        }) }
        val offMain = java.util.concurrent.Executors.newSingleThreadExecutor()
        // A row for the same identifier already exists, typed usb, with a volume id and a granted
        // tree URI.
        offMain.submit { db.fileSystemMountPointModelDao().insert(FileSystemMountPointModel("ABCD-1234", "usb", "volume-uuid", "content://tree/ABCD-1234")) }.get()
        // This time the intent names no volume, so only the identifier is known.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/ABCD-1234")))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val read = { offMain.submit<List<FileSystemMountPointModel>> { db.fileSystemMountPointModelDao().findAll() }.get() }
        var stored = read()
        val deadline = System.currentTimeMillis() + 30_000
        // single() throws as soon as the row count differs from one, so a second row for the card
        // ends the wait with an error instead of a timeout.
        while (stored.single().storageType != "sd" && System.currentTimeMillis() < deadline) { Thread.sleep(20); stored = read() }
        assertEquals("sd", stored.single().storageType)
        // The type changes to sd, but the granted URI stays as it was.
        assertEquals("content://tree/ABCD-1234", stored.single().uri)
    }

    @Test
    fun anAttachedUsbDeviceIsHandledAgainAfterAPause() {
        val handled = mutableListOf<String?>()
        stopKoin() // in place of the application's container
        startKoin { modules(module {
            single<StorageVolumeManager> { object : StorageVolumeManager by NoOpStorageVolumeManager() {
                override fun handleMediaMountedIntent(intent: Intent) { handled.add(intent.action) }
            } }
        }) }
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        // idle runs only what is due now, which is the first handling.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(UsbManager.ACTION_USB_DEVICE_ATTACHED), handled)

        // Half a second later the volumes it brings are looked for once more.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertEquals(listOf(UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_ATTACHED), handled)
    }
}
