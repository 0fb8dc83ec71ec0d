/*
 * Wraps one FormObserver callback as a Runnable, binding the observer, its argument and a byte id
 * at construction so the call can run later on any executor. run casts the stored argument and
 * forwards it with the observer to the static f method picked by the id.
 */
package com.pspdfkit.internal.forms;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;

public final class FormCallbackTask implements Runnable {
    /**
     * Only 0, 1 and 2 select field callbacks; any other value, including negatives, goes to the
     * widget-annotation case.
     */
    public final byte $id;
    public final FormObserver this$0;
    public final Object $parameter;

    public FormCallbackTask(FormObserver formObserver, Object obj, byte id) {
        this.$id = id;
        this.this$0 = formObserver;
        this.$parameter = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte id = this.$id;
        Object obj = this.$parameter;
        FormObserver formObserver = this.this$0;
        // The id selects which observer callback to dispatch.
        switch (id) {
            case 0:
                // The cast throws ClassCastException at run time if the argument is not a
                // FormField; the constructor does not check it.
                FormObserver$formDidAddFormField$1.f(formObserver, (FormField) obj);
                break;
            case 1:
                FormObserver$notifyFormFlagsChanged$1.f(formObserver, (FormField) obj);
                break;
            case 2:
                FormObserver$onFormFieldUpdated$1.f(formObserver, (FormField) obj);
                break;
            default:
                FormObserver$onWidgetAnnotationUpdated$1.f(formObserver, (FormElement) obj);
                break;
        }
    }
}
