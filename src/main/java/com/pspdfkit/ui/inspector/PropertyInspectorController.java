package com.pspdfkit.ui.inspector;

/**
 * What shows the property inspector's views; a view is bound to it while it is shown in it.
 */
public interface PropertyInspectorController {
}
