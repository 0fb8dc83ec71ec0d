/*
 * Turns a root directory delivered to accept into a new browser fragment of the configured class,
 * shows it as the activity's main fragment and logs the browse; each call builds a fresh fragment
 * for the same connection.
 */
package com.pspdfkit.viewer.ui.activity

import android.os.Bundle
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.ui.FileSystemConnectionUiConfiguration
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment
import kotlin.reflect.KClass
import org.koin.android.ext.android.inject

/**
 * Consumer that opens the browser.
 */
internal class MainActivityBrowseFileSystemConnection1(
    private val fragmentClass: KClass<out DirectoryFragment>,
    private val connection: FileSystemConnection,
    private val self: MainActivity
) :
    P7.g_2<Directory> {

    override fun accept(rootDirectory: Directory) {
        // Create new browser.
        val browser = fragmentClass.java.newInstance()
        browser.rootDirectory = rootDirectory
        browser.rootDirectoryLabel = connection.name

        // Inject UI configuration.
        val fileSystemConnectionUiConfiguration: FileSystemConnectionUiConfiguration by self.inject()
        // The configuration is a lazy Koin delegate, so it is resolved here on first read and
        // reused on the next line.
        browser.progressInfoViewFactory = fileSystemConnectionUiConfiguration.progressTimeoutInfoViewFactory
        browser.listingErrorViewFactory = fileSystemConnectionUiConfiguration.listingErrorViewFactory

        // Attach browser.
        self.setMainFragment(browser, true)

        self.analytics.sendEvent("browse_connection", Bundle().apply {
            putString("file_system_provider_identifier", connection.provider.identifier)
        })
    }
}
