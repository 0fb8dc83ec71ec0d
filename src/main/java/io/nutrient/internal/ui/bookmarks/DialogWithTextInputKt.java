/*
 * Shows a dialog with a title, a body text, a text field state and submit and cancel buttons. The
 * state is an editable string that starts from the text argument and is passed to onSubmit when
 * submit is clicked. DialogWithTextInput builds per-parameter change bits, remembers the state
 * object and passes lambda wrappers for each slot to AlertDialogComposable. The private bodies
 * build the button, title and text slots, and the public call* methods expose them. Only textState
 * is shared: outlinedTextField shows its value, textValueUpdate writes it and submitAction reads
 * it. DialogWithTextInputPreview drives the same path with fixed strings and placeholder
 * callbacks.
 */
package io.nutrient.internal.ui.bookmarks;

import unnamed.EmptyComposerValue;
import unnamed.SubmitButtonContent;
import unnamed.BasicText;
import unnamed.ComposerSentinel;
import unnamed.AlertDialogComposable;
import unnamed.Composer;
import unnamed.GridRecomposer;
import unnamed.ComposerImpl;
import unnamed.ComposableLambdas;
import unnamed.DialogScope;
import unnamed.CancelButtonContent;
import unnamed.EmptyModifierHolder;
import unnamed.LazyGridComposable;
import unnamed.TitleContent;
import unnamed.SwitchedInvoker;
import unnamed.ComposeFunction1;
import unnamed.Modifier;
import unnamed.Function1;
import unnamed.SubmitClickAction;
import unnamed.UnitValue;
import unnamed.IntBoxing;
import unnamed.PreviewRecomposer;
import unnamed.Owner;
import unnamed.OutlinedTextFieldComposable;
import unnamed.RecomposeScope;
import unnamed.NoopAction;
import unnamed.CancelClickAction;
import unnamed.CoroutineKey;
import unnamed.TextButtonComposable;
import unnamed.TextValueContent;
import unnamed.TextLabelContent;
import unnamed.TextValueSetter;

public final class DialogWithTextInputKt {

    public static final void DialogWithTextInput(String title, String text, String submitText, String cancelText, Function1 onSubmit, ComposeFunction1 onCancel, ComposeFunction1 onDismissRequest, Modifier modifier, Composer composer, int changed, int defaults) {
        int dirty;
        Modifier modifierValue;
        // Each getClass call throws NullPointerException for a null required argument before any
        // composer work; modifier is the one argument not checked, since the preview passes null
        // for it when it is defaulted.
        title.getClass();
        text.getClass();
        submitText.getClass();
        cancelText.getClass();
        onSubmit.getClass();
        onCancel.getClass();
        onDismissRequest.getClass();
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.X(502126755);

        // Mark each parameter as changed or unchanged for this recomposition
        if ((changed & 6) == 0) {
            // Each parameter owns a 3-bit slot starting at bit 1: title uses mask 6, text 48,
            // submitText 384, and so on up to modifier at 12582912. A slot the caller left at zero
            // gets 4 or 2 from the comparison here. Bit 0 of changed is carried into dirty as is.
            dirty = changed | (composerImpl.f(title) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composerImpl.f(text) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composerImpl.f(submitText) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composerImpl.f(cancelText) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            // The three callbacks are compared with h rather than f, but their slots follow the
            // same two-value pattern.
            dirty |= composerImpl.h(onSubmit) ? 16384 : 8192;
        }
        if ((196608 & changed) == 0) {
            dirty |= composerImpl.h(onCancel) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= composerImpl.h(onDismissRequest) ? 1048576 : 524288;
        }

        // Bit 7 of defaults marks modifier as omitted. Both bits of its slot (12582912) are set so
        // it is never compared, and the value is swapped for EmptyModifierHolder.a only inside the
        // body branch.
        if ((defaults & 128) != 0) {
            dirty |= 12582912;
            modifierValue = modifier;
        } else if ((changed & 12582912) == 0) {
            modifierValue = modifier;
            dirty |= composerImpl.f(modifierValue) ? 8388608 : 4194304;
        } else {
            modifierValue = modifier;
        }

        // 4793490 is the low bit of every slot (2+16+128+1024+8192+65536+524288+4194304), and
        // 4793491 adds bit 0. The second argument is therefore false only when bit 0 is clear and
        // every slot holds exactly that low bit. For example, a title slot of 4 gives a mismatch
        // and makes it true.
        if (composerImpl.N(dirty & 1, (4793491 & dirty) != 4793490)) {
            // Fall back to the default modifier when none was passed
            if ((defaults & 128) != 0) {
                modifierValue = EmptyModifierHolder.a;
            }

            // Remembered state holding the current input text
            Object stateObj = composerImpl.K();
            // The state object is created from text only when nothing is stored yet. A later call
            // with a different text argument leaves the user's edited value in place.
            if (stateObj == ComposerSentinel.a) {
                stateObj = LazyGridComposable.d(text);
                composerImpl.f0(stateObj);
            }
            Owner textState = (Owner) stateObj;

            // (dirty >> 18) & 14 moves onDismissRequest's slot (bits 19-21) down to bits 1-3, and
            // (dirty >> 15) & 896 moves modifier's slot (bits 22-24) to bits 7-9. These match the
            // first and third arguments of this call; 1772592 adds fixed bits for other slots.
            AlertDialogComposable.a(
                    onDismissRequest,
                    ComposableLambdas.l(2028328283, new SubmitButtonContent(onSubmit, textState, submitText, (byte) 9), composerImpl),
                    modifierValue,
                    ComposableLambdas.l(-1794299367, new CancelButtonContent(onCancel, cancelText, (byte) 15), composerImpl),
                    ComposableLambdas.l(-1321959721, new TitleContent(title, (byte) 1), composerImpl),
                    ComposableLambdas.l(-1085789898, new TextValueContent(textState, (byte) 2), composerImpl),
                    null, 0L, 0L, 0L, 0L, null, composerImpl, ((dirty >> 18) & 14) | 1772592 | ((dirty >> 15) & 896), 16272);
        } else {
            composerImpl.Q();
        }

        // This runs after either branch. GridRecomposer captures modifierValue, which may already
        // be the default instance, together with the caller's original changed and defaults.
        RecomposeScope recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            recomposeScope.d = new GridRecomposer(title, text, submitText, cancelText, onSubmit, onCancel, onDismissRequest, modifierValue, changed, defaults);
        }
    }

    private static final String readTextValue(Owner textState) {
        return (String) textState.getValue();
    }

    private static final void writeTextValue(Owner textState, String value) {
        textState.setValue(value);
    }

    private static final UnitValue dialogBody(Function1 onSubmit, Owner textState, String submitText, Composer composer, int changed) {
        // (changed & 3) != 2 is false only when bit 1 is set and bit 0 is clear. For example,
        // changed 2 yields false, while 0, 1 and 3 yield true.
        boolean mustExecute = (changed & 3) != 2;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            boolean changedInvoke = composerImpl.f(onSubmit);
            Object stateObj = composerImpl.K();
            // The click action is rebuilt when onSubmit compares as changed or nothing is stored.
            // textState is not compared because DialogWithTextInput hands over the same remembered
            // object on every run.
            if (changedInvoke || stateObj == ComposerSentinel.a) {
                stateObj = new SubmitClickAction(onSubmit, textState, (byte) 1);
                composerImpl.f0(stateObj);
            }
            TextButtonComposable.c(
                    (ComposeFunction1) stateObj, null, false, null, null, null,
                    ComposableLambdas.l(-542338370, new TextLabelContent(submitText, (byte) 2), composerImpl),
                    composerImpl, 805306368, 510);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    private static final UnitValue submitAction(Function1 onSubmit, Owner textState) {
        // The value is read at click time, so onSubmit receives the latest edited string, not the
        // initial text argument.
        onSubmit.invoke(readTextValue(textState));
        return UnitValue.a;
    }

    private static final UnitValue textFieldBody(String text, DialogScope scope, Composer composer, int changed) {
        scope.getClass();
        // Mask 17 covers bit 0 and bit 4, the slot of the scope parameter. The flag is false only
        // for exactly 16.
        boolean mustExecute = (changed & 17) != 16;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            // This renders the plain text argument, not the editable state.
            BasicText.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    private static final UnitValue cancelButton(ComposeFunction1 onCancel, String cancelText, Composer composer, int changed) {
        boolean mustExecute = (changed & 3) != 2;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            boolean changedInvoke = composerImpl.f(onCancel);
            Object stateObj = composerImpl.K();
            // This follows the same rebuild rule as the submit button, keyed only on onCancel.
            if (changedInvoke || stateObj == ComposerSentinel.a) {
                stateObj = new CancelClickAction(onCancel, (byte) 3);
                composerImpl.f0(stateObj);
            }
            TextButtonComposable.c(
                    (ComposeFunction1) stateObj, null, false, null, null, null,
                    ComposableLambdas.l(-69998724, new TextLabelContent(cancelText, (byte) 1), composerImpl),
                    composerImpl, 805306368, 510);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    private static final UnitValue cancelAction(ComposeFunction1 onCancel) {
        // The callback is invoked without arguments, and its own result is discarded in favour of
        // UnitValue.a.
        onCancel.invoke();
        return UnitValue.a;
    }

    private static final UnitValue titleText(String title, DialogScope scope, Composer composer, int changed) {
        scope.getClass();
        boolean mustExecute = (changed & 17) != 16;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            BasicText.b(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    /**
     * This is the scope-free counterpart of titleText and textFieldBody; with no scope slot, it
     * tests mask 3 instead of 17.
     */
    private static final UnitValue textContent(String text, Composer composer, int changed) {
        boolean mustExecute = (changed & 3) != 2;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            BasicText.b(text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    private static final UnitValue outlinedTextField(Owner textState, Composer composer, int changed) {
        boolean mustExecute = (changed & 3) != 2;
        int flag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.N(flag, mustExecute)) {
            // The state is read on every run, so the field always shows the most recently written
            // value.
            String value = readTextValue(textState);
            Object stateObj = composerImpl.K();
            // The setter is created once and never rebuilt, which relies on textState being the
            // same object for the dialog's lifetime.
            if (stateObj == ComposerSentinel.a) {
                stateObj = new TextValueSetter(textState, (byte) 2);
                composerImpl.f0(stateObj);
            }
            OutlinedTextFieldComposable.c(value, (Function1) stateObj, null, false, null, null, null, null, null, null, null, false, 0, 0, null, CoroutineKey.n(composerImpl), composerImpl, 48, 0, 4194300);
        } else {
            composerImpl.Q();
        }
        return UnitValue.a;
    }

    private static final UnitValue textValueUpdate(Owner textState, String value) {
        // A null value throws here before the state is written, so the state never holds null from
        // this path.
        value.getClass();
        writeTextValue(textState, value);
        return UnitValue.a;
    }

    private static final UnitValue showDialog(String title, String text, String submitText, String cancelText, Function1 onSubmit, ComposeFunction1 onCancel, ComposeFunction1 onDismissRequest, Modifier modifier, int changed, int defaults, Composer composer, int changed2) {
        // The nested call gets the original arguments with bit 0 of changed set, passed through
        // IntBoxing.i. changed2 is not used.
        DialogWithTextInput(title, text, submitText, cancelText, onSubmit, onCancel, onDismissRequest, modifier, composer, IntBoxing.i(changed | 1), defaults);
        return UnitValue.a;
    }

    public static final void DialogWithTextInputPreview(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.X(-220937445);
        // The second argument is true for any nonzero changed.
        if (composerImpl.N(changed & 1, changed != 0)) {
            Object submitObj = composerImpl.K();
            EmptyComposerValue emptyComposerValue = ComposerSentinel.a;
            if (submitObj == emptyComposerValue) {
                // The three placeholder callbacks are each stored once, on the first run, and
                // reused afterwards.
                submitObj = new SwitchedInvoker((byte) 8);
                composerImpl.f0(submitObj);
            }
            Function1 submitPreview = (Function1) submitObj;

            Object cancelObj = composerImpl.K();
            if (cancelObj == emptyComposerValue) {
                cancelObj = new NoopAction((byte) 4);
                composerImpl.f0(cancelObj);
            }
            ComposeFunction1 cancelPreview = (ComposeFunction1) cancelObj;

            Object dismissObj = composerImpl.K();
            if (dismissObj == emptyComposerValue) {
                dismissObj = new NoopAction((byte) 5);
                composerImpl.f0(dismissObj);
            }
            ComposeFunction1 dismissPreview = (ComposeFunction1) dismissObj;

            // 1797558 sets both bits of the first seven slots
            // (6+48+384+3072+24576+196608+1572864). That skips every comparison in
            // DialogWithTextInput, and defaults 128 covers the null modifier.
            DialogWithTextInput("A title", "Some text", "Ok", "Cancel", submitPreview, cancelPreview, dismissPreview, null, composerImpl, 1797558, 128);
        } else {
            composerImpl.Q();
        }

        RecomposeScope recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            recomposeScope.d = new PreviewRecomposer(changed, (byte) 19);
        }
    }

    private static final UnitValue previewText(String text) {
        // This only null-checks the submitted string and then does nothing with it.
        text.getClass();
        return UnitValue.a;
    }

    private static final UnitValue previewSubmit() {
        return UnitValue.a;
    }

    private static final UnitValue previewCancel() {
        return UnitValue.a;
    }

    private static final UnitValue previewBody(int changed, Composer composer, int changed2) {
        // Bit 0 is forced on exactly as in showDialog, and changed2 is ignored.
        DialogWithTextInputPreview(composer, IntBoxing.i(changed | 1));
        return UnitValue.a;
    }

    // Entry points used by the lambda classes to reach the private bodies above

    public static UnitValue callTextFieldBody(String text, DialogScope scope, Composer composer, int changed) {
        return textFieldBody(text, scope, composer, changed);
    }

    public static UnitValue callDialogBody(Function1 onSubmit, Owner textState, String submitText, Composer composer, int changed) {
        return dialogBody(onSubmit, textState, submitText, composer, changed);
    }

    public static UnitValue callPreviewText(String text) {
        return previewText(text);
    }

    public static UnitValue callOutlinedTextField(Owner textState, Composer composer, int changed) {
        return outlinedTextField(textState, composer, changed);
    }

    /**
     * changed2 is forwarded but showDialog never reads it.
     */
    public static UnitValue callShowDialog(String title, String text, String submitText, String cancelText, Function1 onSubmit, ComposeFunction1 onCancel, ComposeFunction1 onDismissRequest, Modifier modifier, int changed, int defaults, Composer composer, int changed2) {
        return showDialog(title, text, submitText, cancelText, onSubmit, onCancel, onDismissRequest, modifier, changed, defaults, composer, changed2);
    }

    public static UnitValue callCancelAction(ComposeFunction1 onCancel) {
        return cancelAction(onCancel);
    }

    public static UnitValue callCancelButton(ComposeFunction1 onCancel, String cancelText, Composer composer, int changed) {
        return cancelButton(onCancel, cancelText, composer, changed);
    }

    public static UnitValue callPreviewBody(int changed, Composer composer, int changed2) {
        return previewBody(changed, composer, changed2);
    }

    public static UnitValue callPreviewCancel() {
        return previewCancel();
    }

    public static UnitValue callTextValueUpdate(Owner textState, String value) {
        return textValueUpdate(textState, value);
    }

    public static UnitValue callTitleText(String title, DialogScope scope, Composer composer, int changed) {
        return titleText(title, scope, composer, changed);
    }

    public static UnitValue callTextContent(String text, Composer composer, int changed) {
        return textContent(text, composer, changed);
    }

    public static UnitValue callPreviewSubmit() {
        return previewSubmit();
    }

    public static UnitValue callSubmitAction(Function1 onSubmit, Owner textState) {
        return submitAction(onSubmit, textState);
    }
}
