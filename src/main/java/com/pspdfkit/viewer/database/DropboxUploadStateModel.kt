/*
 * Holds one uploadedRev string per connection and path pair, and since uploadedRev is the only
 * non-key column, saving the same pair again replaces its value.
 */
package com.pspdfkit.viewer.database

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = DropboxDatabase::class)
class DropboxUploadStateModel constructor(
        @Column
        @PrimaryKey
        var connectionIdentifier: String? = null,

        @Column
        @PrimaryKey
        var path: String? = null,

        @Column
        var uploadedRev: String? = null) : BaseModel()
