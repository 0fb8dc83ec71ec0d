/*
 * Holds a package-level lookup that scans a form field's elements for the one whose annotation has
 * a given object number.
 */
package com.pspdfkit.internal.forms;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;

import java.util.Iterator;

public final class FormObserverKt {
    private static final String LOG_TAG = "Nutri.FormObserver";

    /** Returns the element of the field whose annotation has the given object number, or null. */
    static final FormElement getFormElement(FormField formField, int objectNumber) {
        Object next;
        Iterator<FormElement> iterator = formField.getFormElements().iterator();
        // Linear scan in element order; the first match wins, so duplicates after it are ignored.
        while (true) {
            if (!iterator.hasNext()) {
                // Running out of elements sets the result to null, so a miss returns null rather
                // than the last element checked.
                next = null;
                break;
            }
            next = iterator.next();
            FormElement element = (FormElement) next;
            if (element.getAnnotation().getObjectNumber() == objectNumber) {
                break;
            }
        }
        return (FormElement) next;
    }
}
