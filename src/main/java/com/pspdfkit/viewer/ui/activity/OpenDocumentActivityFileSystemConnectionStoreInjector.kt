/*
 * Gives deferred access to the FileSystemConnectionStore held in Koin, which is resolved through
 * the given ComponentCallbacks when invoke() is called.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class OpenDocumentActivityFileSystemConnectionStoreInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> FileSystemConnectionStore {
  /**
   * The qualifier and parameters stored at construction are applied to every lookup, so each call
   * asks for the same definition.
   */
  override fun invoke(): FileSystemConnectionStore =
    callbacks.get(qualifier, parameters)
}
