/*
 * Bundles several small callbacks in one class, with the variant byte choosing among
 * implementations where a method has more than one. It also holds static helpers that each throw
 * an exception built from their arguments. apply either maps a Throwable through
 * RootFileSystemFragmentKt.b for variant 25, or, for any other variant, reads from SQLite the
 * transport contexts that have events into a list. q and run use the variant to pick an insets
 * handler and one of three PdfFragment document-view actions. c returns its input unchanged, and a
 * and i forward to PreferenceUtilsKt and PermissionFragment whatever the variant.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.View;

import androidx.preference.Preference;

import com.google.firebase.components.DependencyException;
import com.pspdfkit.internal.permission.PermissionFragment;
import com.pspdfkit.internal.ui.PdfActivityUserInterfaceCoordinator;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.tabs.PdfTabBar;
import com.pspdfkit.viewer.ui.fragment.RootFileSystemFragmentKt;
import com.pspdfkit.viewer.utils.preferences.PreferenceUtilsKt;

import java.io.IOException;
import java.util.ArrayList;

public final class ThreadUtil implements px3, PdfFragmentViewCoordinator.OnDocumentViewReadyRunnable, o5, ge4, yd1, b92, zu4 {

    public final byte variant;

    public ThreadUtil(byte b) {
        this.variant = b;
    }

    @Override
    public double c(double d) {
        return d;
    }

    @Override
    public boolean a(Preference preference, Object obj) {
        return PreferenceUtilsKt.b(preference, obj);
    }

    @Override
    public Object apply(Object obj) {
        switch (this.variant) {
            case 25:
                return RootFileSystemFragmentKt.b((Throwable) obj);
            default: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // The join with events keeps only contexts that have at least one event, and
                // distinct collapses the repeats that come from a context with several events.
                String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
                // The query has no ? parameters, so an empty argument array is passed.
                Cursor cursor = database.rawQuery(query, new String[0]);
                ArrayList list;
                try {
                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        mp builder = tx.a();
                        // Columns are read by position in the select list: 1 is backend_name, 2 is
                        // priority mapped through og4.b, and 3 is extras.
                        builder.I(cursor.getString(1));
                        builder.q = og4.b(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras are decoded as Base64 with flag 0, the default mode; a null
                        // column gives null bytes.
                        builder.p = extras == null ? null : Base64.decode(extras, 0);
                        list.add(builder.i());
                    }
                } finally {
                    // The finally block closes the cursor even when building a row throws.
                    cursor.close();
                }
                return list;
            }
        }
    }

    @Override
    public void i(Object obj) {
        PermissionFragment.i((n5) obj);
    }

    @Override
    public ch6 q(View view, ch6 insets) {
        switch (this.variant) {
            // Variant 0 uses the activity coordinator; every other variant uses the tab bar.
            case 0:
                return PdfActivityUserInterfaceCoordinator.i(view, insets);
            default:
                return PdfTabBar.g(view, insets);
        }
    }

    @Override
    public void run(DocumentView documentView) {
        // Variants 1 and 2 have their own actions; any other value, 0 included, goes to N.
        switch (this.variant) {
            case 1:
                PdfFragment.Z(documentView);
                return;
            case 2:
                PdfFragment.G(documentView);
                return;
            default:
                PdfFragment.N(documentView);
                return;
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
        // return type lets callers write throw rethrow(th).
        throw (T) th;
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }

    public static void negativeSize(int i) {
        throw new IllegalArgumentException("negative size: " + i);
    }

    public static void contentLengthMismatch(int i, long j) {
        try {
            // The IOException is rethrown through rethrow, so it escapes without a throws clause.
            // For example, i 10 and j 12 give the message "Content-Length (12) and stream length
            // (10) disagree".
            throw new IOException("Content-Length (" + j + ") and stream length (" + i + ") disagree");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static void throwIllegalStateWithInt(int i, String str) {
        // The message is str followed by i; for example, str "size " with i 3 gives "size 3".
        throw new IllegalStateException(str + i);
    }

    public static void throwIllegalStateWithObject(Object obj) {
        // A null obj makes toString throw NullPointerException instead of the intended exception.
        throw new IllegalStateException(obj.toString());
    }

    public static void throwIllegalStateWithCause(Object obj, Object obj2, Object obj3, Throwable th) {
        // The leading empty string forces string concatenation, so a null argument appears as
        // "null".
        throw new IllegalStateException("" + obj + obj2 + obj3, th);
    }

    public static void throwIllegalStateWithPair(Object obj, Object obj2, String str) {
        throw new IllegalStateException((str + obj + obj2).toString());
    }

    public static void throwIllegalStateWithSuffix(Object obj, String str) {
        throw new IllegalStateException(str + obj);
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwIllegalArgumentWithChar(String str, Object obj, Object obj2, Object obj3, int i) {
        // The int is appended as a char, so 65 adds "A" instead of "65".
        throw new IllegalArgumentException(str + obj + obj2 + obj3 + ((char) i));
    }

    public static void throwIllegalArgumentWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException((str + obj + obj2 + obj3 + obj4).toString());
    }

    public static void throwRuntimeWithValue(String str, Object obj, Throwable th) {
        throw new RuntimeException(str + obj, th);
    }

    public static void throwRuntime(String str, Throwable th) {
        throw new RuntimeException(str, th);
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalStateWithCount(int i, String str) {
        throw new IllegalStateException((str + i).toString());
    }

    public static void throwDependencyError(Object obj, Object obj2, String str) {
        // Throws the Firebase components DependencyException with str followed by both objects.
        throw new DependencyException(str + obj + obj2);
    }

    public static void throwIllegalStateWithNumber(int i, String str) {
        throw new IllegalStateException((str + i).toString());
    }

    public static void throwIllegalArgumentWithPair(Object obj, Object obj2, String str) {
        throw new IllegalArgumentException((str + obj + obj2).toString());
    }

    public static void throwIllegalArgumentWithValues(Object obj, Object obj2, String str) {
        throw new IllegalArgumentException(str + obj + obj2);
    }
}
