@file:JvmName("DirectoryKt")

package com.pspdfkit.viewer.filesystem.model

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.io.OutputStream

/**
 * Emits each child of this directory.
 */
fun Single<out Directory>.listObservable(): Observable<out FileSystemResource> =
    flatMapObservable { directory -> directory.list().flattenAsObservable { it } }

/**
 * Content change events of this directory.
 */
fun Single<out Directory>.observeContentChanges(): Observable<out FileSystemResource> =
    flatMapObservable { directory -> directory.observeContentChanges() }

/**
 * List all files in this directory.
 */
fun Single<out Directory>.list(): Single<out List<FileSystemResource>> = flatMap { it.list() }

/**
 * Whether this directory supports file creation.
 */
val Directory.supportsFileCreation get() = FileSystemResource.FileOperation.CREATE_FILE in supportedFileOperations

/**
 * Whether this directory supports directory creation.
 */
val Directory.supportsDirectoryCreation get() = FileSystemResource.FileOperation.CREATE_DIRECTORY in supportedFileOperations

/**
 * Create a new OutputStream for the given filename in this directory.
 */
fun Single<out Directory>.createFile(filename: String): Single<out OutputStream> = flatMap { it.createFile(filename) }

/**
 * Create a new sub-directory with the given name inside this directory.
 */
fun Single<out Directory>.createSubDirectory(name: String): Single<out Directory> = flatMap { it.createSubDirectory(name) }

/**
 * Whether this directory has a child with the given name.
 */
fun Single<out Directory>.hasChild(name: String): Single<Boolean> = listObservable().filter { it.name == name }.isEmpty().map { !it }

/**
 * Get the child with the given name.
 */
fun Single<out Directory>.getChild(name: String): Single<out FileSystemResource> = listObservable().filter { it.name == name }.singleOrError()
