/*
 * Single-argument callback that holds one string and a kind code, and applies the string to the
 * argument in the way the kind selects. Some kinds write the string into semantics properties of a
 * Bitmap2 as text, label, level or type. Others bind it as the parameter of a SQL statement on a
 * Database and return a boolean, a list, a Long or nothing. The rest hand it to DAO, toolbar,
 * store or UI helpers. Every throwable raised inside is rethrown unchanged, checked ones included.
 */
package unnamed;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarKt;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbarKt;
import com.pspdfkit.compose.toolbar.state.ToolbarFrame;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorPreviewRowKt;
import com.pspdfkit.internal.ui.inspector.color.compose.ColorSwatchGridKt;
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory;
import com.pspdfkit.viewer.database.DocumentModelDao_Impl;
import com.pspdfkit.viewer.database.FileSystemConnectionModelDao_Impl;
import com.pspdfkit.viewer.database.RemoteFolderModelDao_Impl;
import com.pspdfkit.viewer.database.RemoteMetadataModelDao_Impl;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.InMemoryFileSystemConnectionStore;

import io.nutrient.internal.ui.settings.SettingsUiComponentsKt;

import java.util.ArrayList;

public final class DatabaseQueryFunction implements Callback {
    /**
     * Values 0 through 28 pick a case. Any other value falls to the default, which sets level 1
     * and then the text, as kind 2 does.
     */
    public final byte kind;
    /**
     * Every branch uses this string, as text or label, as the bound SQL parameter, as a store
     * value, or as the prefix in kind 25.
     */
    public final String argument;

    /**
     * Always selects kind 14, the branch that writes the argument into a Store; only the string is
     * kept.
     */
    public DatabaseQueryFunction(StoreEntry entry, String argument) {
        this.kind = 14;
        this.argument = argument;
    }

    public DatabaseQueryFunction(String argument, byte kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object p0) {
        // The try covers every branch, so the catch below can pass on any failure, checked ones
        // included.
        try {
            UnitValue unit = UnitValue.INSTANCE;
            String str = this.argument;
            switch (this.kind) {
                case 0:
                    SemanticsBinder.applyText(str, (Bitmap2) p0);
                    return unit;
                case 1:
                    return AnnotationEditingInspectorFactory.m(str, (Annotation) p0);
                case 2:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        // Level 1 is set before the text, and the default branch repeats this same
                        // sequence.
                        SemanticsBinder.applyLevel(1, bitmap2);
                        SemanticsBinder.applyText(str, bitmap2);
                        return unit;
                    }
                case 3:
                    SemanticsBinder.applyLabel(str, (Bitmap2) p0);
                    return unit;
                case 4:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        SemanticsBinder.applyText(str, bitmap2);
                        SemanticsBinder.applyFloat(bitmap2, 0.0f);
                        return unit;
                    }
                case 5:
                    return ColorPreviewRowKt.c(str, (Bitmap2) p0);
                case 6:
                    return ColorSwatchGridKt.b(str, (Bitmap2) p0);
                case 7:
                    {
                        boolean exists = false;
                        Database database = (Database) p0;
                        // Calling getClass on a null Database throws a NullPointerException before
                        // any statement is prepared.
                        database.getClass();
                        // COUNT(*)>0 yields 1 when at least one dependency row names the argument
                        // as prerequisite, else 0. The result is true only if a row came back and
                        // that value is nonzero.
                        Cursor2 cursor = database.prepare("SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?");
                        try {
                            cursor.bindText(1, str);
                            if (cursor.step() && (int) cursor.getLong(0) != 0) {
                                exists = true;
                            }
                        } finally {
                            // Closing in finally releases the statement even when binding or
                            // stepping throws.
                            cursor.close();
                        }
                        return exists;
                    }
                case 8:
                    {
                        Database database = (Database) p0;
                        database.getClass();
                        Cursor2 cursor = database.prepare("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
                        ArrayList list;
                        try {
                            cursor.bindText(1, str);
                            list = new ArrayList();
                            // Each row adds its first column; with no matching rows the result is
                            // an empty list, not null.
                            while (cursor.step()) {
                                list.add(cursor.readText(0));
                            }
                        } finally {
                            cursor.close();
                        }
                        return list;
                    }
                case 9:
                    {
                        boolean satisfied = false;
                        Database database = (Database) p0;
                        database.getClass();
                        // COUNT(*)=0 yields 1 when the given work spec has no dependency whose
                        // prerequisite has a state other than 2. For example, one such
                        // prerequisite with state 0 makes the count 1, so the result is false.
                        Cursor2 cursor = database.prepare("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
                        try {
                            cursor.bindText(1, str);
                            if (cursor.step() && (int) cursor.getLong(0) != 0) {
                                satisfied = true;
                            }
                        } finally {
                            cursor.close();
                        }
                        return satisfied;
                    }
                case 10:
                    return DocumentModelDao_Impl.d(str, (Database) p0);
                case 11:
                    return DocumentModelDao_Impl.j(str, (Database) p0);
                case 12:
                    return FileSystemConnectionModelDao_Impl.f(str, (Database) p0);
                case 13:
                    return FileSystemConnectionModelDao_Impl.d(str, (Database) p0);
                case 14:
                    {
                        Store store = (Store) p0;
                        // The argument is stored under StoreEntry.KEY before StoreEntry.record
                        // sees the store, and this branch returns null rather than the unit value.
                        store.put(StoreEntry.KEY, str);
                        StoreEntry.record(store, str);
                        return null;
                    }
                case 15:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        SemanticsBinder.applyLabel(str, bitmap2);
                        SemanticsBinder.applyType(5, bitmap2);
                        return unit;
                    }
                case 16:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        SemanticsBinder.applyLabel(str, bitmap2);
                        SemanticsBinder.applyType(5, bitmap2);
                        return unit;
                    }
                case 17:
                    return InMemoryFileSystemConnectionStore.f(str, (FileSystemConnection) p0);
                case 18:
                    return NutrientContextualToolbarKt.o(str, (ToolbarBuilder) p0);
                case 19:
                    return NutrientFloatingContextualToolbarKt.e(str, (ToolbarBuilder) p0);
                case 20:
                    {
                        Database database = (Database) p0;
                        database.getClass();
                        Cursor2 cursor = database.prepare("SELECT long_value FROM Preference where `key`=?");
                        try {
                            cursor.bindText(1, str);
                            // Returns the stored long boxed, or null when no row matches or the
                            // column holds SQL NULL. The finally block still closes the cursor
                            // after this return.
                            return cursor.step() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
                        } finally {
                            cursor.close();
                        }
                    }
                case 21:
                    return RemoteFolderModelDao_Impl.c(str, (Database) p0);
                case 22:
                    return RemoteMetadataModelDao_Impl.d(str, (Database) p0);
                case 23:
                    SemanticsBinder.applyLabel(str, (Bitmap2) p0);
                    return unit;
                case 24:
                    return SettingsUiComponentsKt.f(str, (Bitmap2) p0);
                case 25:
                    {
                        String suggestion = (String) p0;
                        // A null suggestion throws a NullPointerException here.
                        suggestion.getClass();
                        String result = str;
                        // When shouldReplace holds, a suggestion at least as long as the argument
                        // replaces it, and otherwise the argument stays; when it does not hold,
                        // the suggestion is appended. With argument "ab", replacing with "xyz"
                        // gives "xyz", replacing with "x" keeps "ab", and appending "x" gives
                        // "abx".
                        if (TextChecks.shouldReplace(suggestion)) {
                            if (suggestion.length() >= result.length()) {
                                result = suggestion;
                            }
                        } else {
                            result = result.concat(suggestion);
                        }
                        return result;
                    }
                case 26:
                    {
                        Database database = (Database) p0;
                        database.getClass();
                        Cursor2 cursor = database.prepare("DELETE FROM SystemIdInfo where work_spec_id=?");
                        try {
                            cursor.bindText(1, str);
                            // A single step executes the DELETE; no row is read, and unit is
                            // returned even when nothing matched.
                            cursor.step();
                        } finally {
                            cursor.close();
                        }
                        return unit;
                    }
                case 27:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        PropertyRef[] properties = SemanticsBinder.PROPERTIES;
                        // Writes the TEXT property directly instead of going through a
                        // SemanticsBinder helper.
                        bitmap2.set(SemanticsKeys.TEXT, str);
                        return unit;
                    }
                case 28:
                    return ToolbarCoordinator.b(str, (ToolbarFrame) p0);
                default:
                    {
                        Bitmap2 bitmap2 = (Bitmap2) p0;
                        SemanticsBinder.applyLevel(1, bitmap2);
                        SemanticsBinder.applyText(str, bitmap2);
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw never completes; it lets invoke end without
            // a return value while passing any throwable on unchecked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
