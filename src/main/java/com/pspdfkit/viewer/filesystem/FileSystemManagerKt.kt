/*
 * Finds a provider in a list by its identifier.
 */
@file:JvmName("FileSystemManagerKt")

package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

/**
 * The first match wins; the result is null if nothing matches or the list is empty.
 */
fun List<FileSystemProvider>.withIdentifier(identifier: String) : FileSystemProvider?
    = find { provider -> provider.identifier == identifier }
