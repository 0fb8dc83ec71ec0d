/*
 * Wraps a Koin scope, qualifier and parameter factory as a function that returns a
 * RemoteFolderModelDao on invoke.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import com.pspdfkit.viewer.database.RemoteFolderModelDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class RemoteFolderModelDaoProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> RemoteFolderModelDao {

    /**
     * Nothing is cached here; every call repeats the scope lookup.
     */
    override fun invoke() = scope.get<RemoteFolderModelDao>(qualifier, parameters)
}
