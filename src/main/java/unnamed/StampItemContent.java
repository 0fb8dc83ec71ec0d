/*
 * Adapts a stored Modifier, StampPickerItem and int into a two-argument callback that takes a
 * Composer and an int. The byte id fixed at construction chooses between a stamp-grid header call
 * and a stamp-grid item call.
 */
package unnamed;

import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampGridHeaderKt;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampGridItemKt;

public final class StampItemContent implements
        Function2 {
    public final int arg;
    public final byte id;
    public final Modifier arg1;
    public final StampPickerItem arg2;

    public StampItemContent(Modifier modifier, StampPickerItem stampPickerItem, int i, byte b) {
        super();
        id = b;
        arg = i;
        arg1 = modifier;
        arg2 = stampPickerItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte id = this.id;
        int arg = this.arg;
        StampPickerItem arg2 = this.arg2;
        Modifier arg1 = this.arg1;
        final Composer composer = (Composer) obj;
        final int i = (Integer) obj2;
        // Id 0 forwards to StampGridHeaderKt.a and every other id to StampGridItemKt.c. Both
        // receive the stored arguments plus the composer and int from this call.
        switch (id) {
            case 0: {
                return StampGridHeaderKt.a(arg1, arg2, arg, composer, i);
            }
            default: {
                return StampGridItemKt.c(arg1, arg2, arg, composer, i);
            }
        }
    }
}
