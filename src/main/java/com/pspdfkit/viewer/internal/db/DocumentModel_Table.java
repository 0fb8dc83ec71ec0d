/*
 * Declares the three column properties of the DocumentModel table and resolves a column name to
 * its property, both for the adapter and for content-provider queries through PROPERTY_CONVERTER.
 */
package com.pspdfkit.viewer.internal.db;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import d.a.a.f;

import java.io.File;

public final class DocumentModel_Table {

    /**
     * Converts column names to their properties
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public final IProperty fromName(String str) {
            return DocumentModel_Table.getProperty(str);
        }
    };

    public static final Property<f> lastOpened = new Property<>(DocumentModel.class, "lastOpened");

    public static final Property<String> uid = new Property<>(DocumentModel.class, "uid");

    public static final Property<File> documentFile = new Property<>(DocumentModel.class, "documentFile");

    /**
     * Same order as the adapter's insert columns and bind indexes; a new array is built on each
     * call.
     */
    public static final IProperty[] getAllColumnProperties() {
        return new IProperty[]{lastOpened, uid, documentFile};
    }

    /**
     * Matches a string name to the most relevant column.
     */
    public static BaseProperty getProperty(String str) {
        // The name is put in backtick-quoted form first, so lastOpened and `lastOpened` both
        // match; any other name, including a column from another table, throws
        // IllegalArgumentException.
        String quoteIfNeeded = QueryBuilder.quoteIfNeeded(str);
        switch (quoteIfNeeded) {
            case "`lastOpened`":
                return lastOpened;
            case "`documentFile`":
                return documentFile;
            case "`uid`":
                return uid;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
