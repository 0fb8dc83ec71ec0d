/*
 * A function object that fetches a RemoteUploadStateModelDao from its Koin scope on invoke,
 * passing the optional qualifier and parameter factory through unchanged.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import com.pspdfkit.viewer.database.RemoteUploadStateModelDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class RemoteUploadStateModelDaoProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> RemoteUploadStateModelDao {
    override fun invoke(): RemoteUploadStateModelDao {
        // The scope is queried again on every call.
        return scope.get(RemoteUploadStateModelDao::class, qualifier, parameters)
    }
}
