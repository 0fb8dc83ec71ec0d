/*
 * Gathers each failed resource with its throwable under one fixed message.
 */
package com.pspdfkit.viewer.modules.fileactions

import com.pspdfkit.viewer.filesystem.model.FileSystemResource

class FileOperationException(val causes: List<Pair<FileSystemResource, Throwable>>) : Exception("There was an error performing this file operation.")
