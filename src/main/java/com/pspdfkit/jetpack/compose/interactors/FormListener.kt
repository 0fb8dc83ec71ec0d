package com.pspdfkit.jetpack.compose.interactors

import com.pspdfkit.forms.FormElement
import com.pspdfkit.ui.special_mode.controller.FormEditingController

/** Listens to the form events of a document view as side-effects, one callback an event of the form manager's listeners. */
public class FormListener(
    public val onFormElementClicked: (FormElement) -> Boolean,
    public val isFormElementClickable: (FormElement) -> Boolean,
    public val onPrepareFormElementSelection: (FormElement) -> Boolean,
    public val onFormElementSelected: (FormElement) -> Unit,
    public val onFormElementDeselected: (FormElement, Boolean) -> Unit,
    public val onFormElementUpdated: (FormElement) -> Unit,
    public val onFormElementValidationSuccess: (FormElement) -> Unit,
    public val onFormElementValidationFailed: (FormElement, String) -> Unit,
    public val onFormElementViewUpdated: (FormElement) -> Unit,
    public val onEnterFormElementEditingMode: (FormEditingController) -> Unit,
    public val onChangeFormElementEditingMode: (FormEditingController) -> Unit,
    public val onExitFormElementEditingMode: (FormEditingController) -> Unit,
)
