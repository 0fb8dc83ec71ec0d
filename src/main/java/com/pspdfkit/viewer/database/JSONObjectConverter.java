/*
 * Stores a JSONObject as its JSON text and parses that text back, with null passing through
 * unchanged in both directions.
 */
package com.pspdfkit.viewer.database;

import com.raizlabs.android.dbflow.annotation.TypeConverter;

import org.json.JSONException;
import org.json.JSONObject;

@TypeConverter
public final class JSONObjectConverter
extends com.raizlabs.android.dbflow.converter.TypeConverter<String, JSONObject> {
    @Override
    public String getDBValue(JSONObject jsonObject) {
        return jsonObject == null ? null : jsonObject.toString();
    }

    @Override
    public JSONObject getModelValue(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Text that does not parse propagates as the original JSONException although the
            // method declares none. The throw keyword only satisfies the compiler, since
            // sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException is raised and the given
        // Throwable is thrown as is.
        throw (T) thrown;
    }
}
