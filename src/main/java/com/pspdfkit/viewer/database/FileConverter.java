/*
 * Stores a File as its absolute path and rebuilds a File from that path, passing null through
 * unchanged both ways. A relative File is saved already resolved against the working directory.
 */
package com.pspdfkit.viewer.database;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

import java.io.File;

@TypeConverter
public final class FileConverter
extends com.raizlabs.android.dbflow.converter.TypeConverter<String, File> {
    @Override
    public String getDBValue(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    @Override
    public File getModelValue(String path) {
        return path == null ? null : new File(path);
    }
}
