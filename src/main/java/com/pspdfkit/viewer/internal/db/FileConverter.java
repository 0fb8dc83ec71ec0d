package com.pspdfkit.viewer.internal.db;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.io.File;

public final class FileConverter extends TypeConverter<String, File> {

    /**
     * Converts the model value into a database value.
     *
     * @return The database value.
     */
    public String getDBValue(File file) {
        // The absolute path is stored, so a relative File is resolved against the working
        // directory at save time. Null maps to null.
        if (file != null) {
            File f = (File) file;
            return f.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Converts the database value into the model value.
     *
     * @return The model value.
     */
    public File getModelValue(String path) {
        // Rebuilds the File from the stored path string; null stays null.
        if (path != null) {
            String s = (String) path;
            return new File(s);
        } else {
            return null;
        }
    }

}
