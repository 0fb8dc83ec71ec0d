package unnamed;

import android.view.InputEvent;

import java.util.List;

public abstract class q15 {
    public static final i15 a = aj1.v;

    // True unless the first change whose type is not 2 comes from a source other than a mouse (8194) or touchpad (1048584).
    public static final boolean a(tb4 pointerEvent) {
        // An empty list, or one where every change has type 2, gives true.
        List changes = pointerEvent.a;
        int size = changes.size();
        int index = 0;
        while (index < size) {
            if (((zb4) changes.get(index)).i != 2) {
                InputEvent event = pointerEvent.a();
                // The source is read from the event as a whole, not from the change; a null event
                // counts as neither source and gives false.
                if (event == null || !event.isFromSource(8194)) {
                    InputEvent otherEvent = pointerEvent.a();
                    if (otherEvent == null || !otherEvent.isFromSource(1048584)) {
                        return false;
                    }
                }
                return true;
            }
            index++;
        }

        return true;
    }
}
