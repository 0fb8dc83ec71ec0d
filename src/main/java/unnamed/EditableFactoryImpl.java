/*
 * Editable.Factory whose output depends on the static editableClass, which every instance shares.
 * While that class is null, it returns the default editable from the superclass.
 */
package unnamed;

import android.text.Editable;

/**
 * Creates editables of {@code editableClass} when one has been set.
 */
public final class EditableFactoryImpl extends Editable.Factory {

    public static volatile EditableFactoryImpl INSTANCE;

    public static final Object LOCK = new Object();

    public static Class editableClass;

    @Override
    public final Editable newEditable(final CharSequence source) {
        // Read once into a local so that the null check and the vf5 construction see the same
        // class.
        final Class editableClass = EditableFactoryImpl.editableClass;
        if (editableClass != null) {
            return new vf5(editableClass, source);
        }
        return super.newEditable(source);
    }

}
