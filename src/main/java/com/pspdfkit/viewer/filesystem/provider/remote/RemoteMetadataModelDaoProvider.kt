/*
 * A function object that resolves a RemoteMetadataModelDao from the stored Koin scope, with an
 * optional qualifier and parameters, each time it is invoked.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import com.pspdfkit.viewer.database.RemoteMetadataModelDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class RemoteMetadataModelDaoProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> RemoteMetadataModelDao {
    override fun invoke(): RemoteMetadataModelDao {
        // Nothing is cached between calls.
        return scope.get(RemoteMetadataModelDao::class, qualifier, parameters)
    }
}
