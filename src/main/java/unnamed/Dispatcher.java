/*
 * Bundles many unrelated single-argument callbacks into one Function1 class. The byte id fixed at
 * construction selects which branch invoke runs. Each branch casts the argument to the type it
 * expects, then either forwards it to another class's method or does a small piece of work itself.
 * Instances hold no state besides id, so a given instance behaves the same on every call. Ids with
 * no case of their own, including any negative byte, fall to the default and return Unit.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.datastore.core.CorruptionException;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.contentediting.models.FaceVariant;
import com.pspdfkit.internal.ui.dialog.signatures.ElectronicSignatureDialogLayout;
import com.pspdfkit.internal.views.forms.FormKeyboardShortcutsHandler;
import com.pspdfkit.internal.views.page.handler.HighlightAnnotationModeHandler;
import com.pspdfkit.viewer.database.FileSystemConnectionModelDao_Impl;
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao_Impl;
import com.pspdfkit.viewer.filesystem.FileSystemResourceFilter;
import com.pspdfkit.viewer.filesystem.FileSystemResourceSorter;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class Dispatcher implements Function1 {
  public final byte id;

  public Dispatcher(byte i) {
    this.id = i;
  }

  /**
   * The first argument is ignored and only the byte is kept, so this constructor behaves exactly
   * like the single-argument one.
   */
  public Dispatcher(Object obj, byte b) {
    super();
    this.id = b;
  }

  /**
   * An argument of the wrong type for the selected id fails with ClassCastException at the cast in
   * that branch.
   */
  @Override public final Object invoke(Object obj) {
    byte id = this.id;
    int index = 0;
    switch (id) {
      case 0: return Boolean.TRUE;
      case 1: return ElectronicSignatureDialogLayout.m((Context)obj);
      case 2: return ElectronicSignatureDialogLayout.l((LinearLayout)obj);
      case 3: return Unit.INSTANCE;
      case 4: return Boolean.FALSE;
      case 5: return FaceVariant.a((FaceVariantSpec)obj);
      case 6: return FileSystemConnectionModelDao_Impl.e((Database)obj);
      case 7: return FileSystemConnectionModelDao_Impl.g((Database)obj);
      case 8: return FileSystemMountPointModelDao_Impl.b((Database)obj);
      case 9: return FileSystemResourceFilter.a((FileSystemResource)obj);
      case 10: return FileSystemResourceFilter.b((FileSystemResource)obj);
      case 11: return FileSystemResourceSorter.d((EnumSet)obj);
      case 12: return FileSystemResourceSorter.a((EnumSet)obj);
      case 13: return FileSystemResourceSorter.c((EnumSet)obj);
      case 14: return FileSystemResourceSorter.e((EnumSet)obj);
      // Logs the DataStore corruption as a warning and answers with Defaults2.DEFAULT, so the
      // caller gets a usable value in place of the exception.
      case 15: {
        CorruptionException e = (CorruptionException)obj;
        Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e);
        return Defaults2.DEFAULT;
      }
      case 16:
        PropertyWriter.setInt(0, (PropertyReceiver)obj);
        return Unit.INSTANCE;
      case 17: {
        PropertyReceiver receiver = (PropertyReceiver)obj;
        PropertyWriter.markSet(receiver);
        PropertyWriter.setFloat(receiver, -0.9F);
        return Unit.INSTANCE;
      }
      case 18: return Unit.INSTANCE;
      case 19: return Unit.INSTANCE;
      case 20: return Unit.INSTANCE;
      case 21: return Unit.INSTANCE;
      case 22: return FormKeyboardShortcutsHandler.a((FormElement)obj);
      case 23: return new OwnerWrapper((Owner)obj);
      // Calls each registered listener in list order with the same argument while holding
      // Listeners.LOCK, so other threads that take that lock wait until all have run. The size is
      // read once before the loop starts.
      case 24:
        synchronized (Listeners.LOCK) {
          List registered = Listeners.registered;
          int size = registered.size();
          for (; index < size; index++) {
            ((Function1)registered.get(index)).invoke(obj);
          }
        }
        return Unit.INSTANCE;
      // Trims set-valued preferences to the current key string. Each Set entry that contains the
      // string UsageKeys.format gives for now is replaced by an unmodifiable one-element set of
      // that string, and each other Set entry is removed. Entries whose value is not a Set are
      // left alone. Example: three sets of which two contain the current string leave two
      // singleton sets and a count of 2.
      case 25: {
        PreferenceEditor editor = (PreferenceEditor)obj;
        PreferenceKey countKey = UsageKeys.COUNT_KEY;
        Map map = editor.asMap();
        Map entries = editor.map;
        long count = 0L;
        for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
          if (!(entry.getValue() instanceof Set)) {
            continue;
          }
          PreferenceKey key = (PreferenceKey)entry.getKey();
          Set value = (Set)entry.getValue();
          // Recomputed for every entry, so each entry is checked against the time at which the
          // loop reaches it.
          String current = UsageKeys.format(System.currentTimeMillis());
          if (!value.contains(current)) {
            // Entries that do not contain the current value are dropped.
            editor.checkNotFrozen();
            entries.remove(key);
            continue;
          }
          Object[] elements = {current};
          HashSet set = new HashSet<>(1);
          Object element = elements[0];
          // requireNonNull throws NullPointerException if the formatted string is null, before the
          // set is filled.
          Objects.requireNonNull(element);
          if (!set.add(element)) {
            ErrorHelper.fail(element, "duplicate element: ");
            return null;
          }
          editor.put(key, Collections.unmodifiableSet(set));
          count += 1L;
        }
        // With no kept entries the count key is removed rather than stored as 0.
        if (count == 0L) {
          editor.checkNotFrozen();
          entries.remove(countKey);
        } else {
          editor.put(countKey, count);
        }
        // This id answers null, not Unit.INSTANCE.
        return null;
      }
      case 26: return HighlightAnnotationModeHandler.a((Integer)obj);
      case 27: return Boolean.TRUE;
      case 28:
        PropertyWriter.setInt(0, (PropertyReceiver)obj);
        return Unit.INSTANCE;
      default: return Unit.INSTANCE;
    }
  }
}
