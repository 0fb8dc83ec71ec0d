package com.pspdfkit.viewer.filesystem.provider.saf

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer

/**
 * Base class for a file system provider working on the basis of the Storage Access Framework.
 */
abstract class SAFFileSystemProvider(override val identifier: String, val documentCoverRenderer: DocumentCoverRenderer) :
    FileSystemProvider
