/*
 * When handed a Directory, builds a new fragment of the configured DirectoryFragment subclass
 * rooted there and labelled with the connection's name. It then wires in view factories from a
 * FileSystemConnectionUiConfiguration, makes the fragment the activity's main fragment and sends a
 * browse_connection analytics event. All fragment setup runs before setMainFragment, so the
 * fragment is complete when it is handed over.
 */
package com.pspdfkit.viewer.ui.activity

import android.os.Bundle
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.ui.FileSystemConnectionUiConfiguration
import com.pspdfkit.viewer.filesystem.ui.fragment.DirectoryFragment
import kotlin.reflect.KClass
import unnamed.en7
import unnamed.xs0

/**
 * Consumer that launches the file browser for a connection when its root directory is found.
 */
internal class BrowseConnectionConsumer<T : DirectoryFragment>(
    private val fragmentClass: KClass<T>,
    private val connection: FileSystemConnection,
    private val mainActivity: MainActivity
) : xs0<Directory> {

    override fun accept(directory: Directory) {
        // Uses the no-argument constructor through reflection, so every fragmentClass passed in
        // must have an accessible one, or newInstance throws.
        val fragment = fragmentClass.java.newInstance()
        fragment.setRootDirectory(directory)
        fragment.setRootDirectoryLabel(connection.name)

        // Resolved from the activity's injection scope on first access.
        val uiConfiguration: FileSystemConnectionUiConfiguration by lazy<FileSystemConnectionUiConfiguration>(LazyThreadSafetyMode.SYNCHRONIZED) {
            en7.c(mainActivity).b(FileSystemConnectionUiConfiguration::class, null, null)
        }
        fragment.setProgressInfoViewFactory(uiConfiguration.progressTimeoutInfoViewFactory)
        fragment.setListingErrorViewFactory(uiConfiguration.listingErrorViewFactory)

        mainActivity.setMainFragment(fragment, true)

        mainActivity.analytics.sendEvent("browse_connection", Bundle().apply {
            putString("file_system_provider_identifier", connection.provider.identifier)
        })
    }

}
