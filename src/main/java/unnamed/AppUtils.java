/*
 * Static helpers that run a database query and close its cursor, load a drawable through a shared
 * resource manager, and raise SQL errors that carry a code and a message. They also store values
 * in a Bundle under the key "value" and read typed values back with a type check.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public abstract class AppUtils {
  public static SharedState sharedInstance;
  public static final Continuation[] EMPTY_ARRAY = new Continuation[0];

  public static final void executeAndClose(String query, Database database) {
    Cursor2 cursor = database.openCursor(query);
    Throwable throwable = (Throwable) null;

    try {
      cursor.execute();
    } catch (Throwable error) {
      // The error is recorded before it is rethrown so closeResource receives it; on success it
      // receives null.
      throwable = error;
      throw error;
    } finally {
      AnimatableFloat.closeResource(cursor, throwable);
    }

  }

  public static Drawable loadDrawable(Context context, int resId) {
    ResourceManager manager = ResourceManager.getInstance();
    return manager.getDrawable(context, resId);
  }

  public static final void throwSqlError(int errorCode, final String msg) {
    // For code 5 and message "busy" this builds "Error code: 5, message: busy".
    String message = ("Error code: " + errorCode).concat(", message: ".concat(msg));
    throw new SQLException(message);
  }

  public static void putValue(Bundle bundle, Object value) {
    if (value instanceof Double) {
      bundle.putDouble("value", ((Number) value).doubleValue());
    } else if (value instanceof Long) {
      bundle.putLong("value", ((Number) value).longValue());
    } else {
      bundle.putString("value", value.toString());
    }
  }

  public static Object getTypedValue(Bundle bundle, String key, Class clazz, Object defaultValue) {
    Object value = bundle.get(key);
    if (value == null) {
      return defaultValue;
    }
    // A value whose class is clazz or a subtype passes; a mismatch is logged and returns null
    // rather than the default.
    if (clazz.isAssignableFrom(value.getClass())) {
      return value;
    }
    String expectedType = clazz.getCanonicalName();
    String actualType = value.getClass().getCanonicalName();

    AnnotationErrorLogger.log("Invalid conditional user property field type. '" + key + "' expected [" + expectedType + "] but was [" + actualType + "]");
    return null;
  }
}
