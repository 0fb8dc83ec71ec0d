/*
 * View model that owns a CompactArray of items. When cleared, if size reports zero or less, it
 * nulls every slot up to the stored count and resets both the count and the dirty flag.
 */
package unnamed;

public class ListClearingViewModel extends BaseViewModel {
    public static final CreationFactory EMPTY = new CreationFactory((byte) 2);
    public final CompactArray items = new CompactArray(0);

    @Override
    public final void onCleared() {
        super.onCleared();
        CompactArray array = this.items;
        if (array.size() <= 0) {
            Object[] objArr = array.values;
            int count = array.count;
            for (int i = 0; i < count; i++) {
                objArr[i] = null;
            }
            array.count = 0;
            array.dirty = false;
            return;
        }
        array.valueAt(0).getClass();
        ExceptionThrower.throwClassCast();
    }
}
