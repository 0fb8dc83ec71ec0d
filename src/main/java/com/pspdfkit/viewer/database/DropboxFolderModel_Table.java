/*
 * Holds the static column descriptors for the DropboxFolderModel table and resolves column names
 * to them. getProperty passes the name through QueryBuilder.quoteIfNeeded and compares the result
 * with backtick-quoted names. Any other name throws IllegalArgumentException. PROPERTY_CONVERTER
 * exposes the same lookup through BaseContentProvider's interface.
 */
package com.pspdfkit.viewer.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DropboxFolderModel_Table {
  /**
   * Delegates to getProperty, so an unknown name throws the same IllegalArgumentException here.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return DropboxFolderModel_Table.getProperty(name);
    }
  };

  public static final Property<String> connectionIdentifier = new Property<String>(DropboxFolderModel.class, "connectionIdentifier");

  public static final Property<String> path = new Property<String>(DropboxFolderModel.class, "path");

  public static final Property<String> parentPath = new Property<String>(DropboxFolderModel.class, "parentPath");

  /**
   * Builds a new array on each call; the order must match the adapter's bind positions.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{connectionIdentifier,path,parentPath};
  }

  public static BaseProperty getProperty(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`connectionIdentifier`": {
        return connectionIdentifier;
      }
      case "`path`": {
        return path;
      }
      case "`parentPath`": {
        return parentPath;
      }
      // Reached for any name that, after quoting, is not one of the three columns, including names
      // from other tables.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
