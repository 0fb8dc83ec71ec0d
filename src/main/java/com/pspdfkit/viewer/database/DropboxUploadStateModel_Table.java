/*
 * Holds the typed column properties of the DropboxUploadStateModel table and turns a column name
 * into its property, for the adapter and for content-provider lookups through PROPERTY_CONVERTER.
 */
package com.pspdfkit.viewer.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DropboxUploadStateModel_Table {
  public static final Property<String> connectionIdentifier = new Property<String>(DropboxUploadStateModel.class, "connectionIdentifier");

  public static final Property<String> path = new Property<String>(DropboxUploadStateModel.class, "path");

  public static final Property<String> uploadedRev = new Property<String>(DropboxUploadStateModel.class, "uploadedRev");

  public static final IProperty[] getAllColumnProperties() {
    // A new array is built on each call, so a caller that changes it leaves later callers
    // unaffected.
    return new IProperty[]{connectionIdentifier,path,uploadedRev};
  }

  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getProperty(name);
    }
  };

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "path" and "`path`" reach the same case.
    // Any other name, including a column of another table, throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`connectionIdentifier`": {
        return connectionIdentifier;
      }
      case "`path`": {
        return path;
      }
      case "`uploadedRev`": {
        return uploadedRev;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
