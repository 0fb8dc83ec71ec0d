package unnamed;

import android.content.Context;

import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;

/**
 * Boolean callback holding a context, a stamp item, five owners and an observable value. invoke
 * unboxes its argument and passes it, after all eight captures in constructor order, to one of two
 * static functions: id 0 selects s, and every other id selects n.
 */
public final class StampCreatorLambda implements Function1 {
    public final byte id;
    public final Context context;
    public final StampPickerItem stampPickerItem;
    public final Owner owner;
    public final Owner secondOwner;
    public final Owner thirdOwner;
    public final ObservableValue observableValue;
    public final Owner fourthOwner;
    public final Owner fifthOwner;

    public StampCreatorLambda(Context context, StampPickerItem stampPickerItem, Owner owner, Owner owner2, Owner owner3, ObservableValue observableValue, Owner owner4, Owner owner5, byte id) {
        this.id = id;
        this.context = context;
        this.stampPickerItem = stampPickerItem;
        this.owner = owner;
        this.secondOwner = owner2;
        this.thirdOwner = owner3;
        this.observableValue = observableValue;
        this.fourthOwner = owner4;
        this.fifthOwner = owner5;
    }

    @Override
    public final Object invoke(Object value) {
        byte id = this.id;
        // Unboxing happens before the switch, so a null argument throws NullPointerException and a
        // non-Boolean argument throws ClassCastException, whichever id is set.
        boolean booleanValue = (Boolean) value;
        switch (id) {
            case 0:
                return CustomStampCreatorComposableKt.s(this.context, this.stampPickerItem, this.owner, this.secondOwner, this.thirdOwner, this.observableValue, this.fourthOwner, this.fifthOwner, booleanValue);
            default:
                return CustomStampCreatorComposableKt.n(this.context, this.stampPickerItem, this.owner, this.secondOwner, this.thirdOwner, this.observableValue, this.fourthOwner, this.fifthOwner, booleanValue);
        }
    }
}
