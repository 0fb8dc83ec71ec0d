/*
 * Returns a fallback value chosen by the byte given at construction, so a single class serves many
 * defaults that differ only in their variant number. Variants 0–1, 4–16 and 19–20 report a missing
 * composition local by name, and none of them ever returns normally. Variant 2 builds a fresh
 * DefaultLocalValue, and variants 3, 17 and 18 yield null. Variant 21 fails with a fixed message.
 * Variants 22–28 return initial states from CreateDocumentFabState and
 * CustomStampCreatorComposableKt. Any other value, negative ones included, falls to the stamp date
 * state.
 */
package unnamed;

import com.pspdfkit.internal.ui.dialog.stamps.composables.CustomStampCreatorComposableKt;
import com.pspdfkit.viewer.ui.activity.CreateDocumentFabState;

import kotlin.KotlinNothingValueException;

/** Supplies default values; the variant selects which one. */
public final class DefaultProviderSupplier implements ComposeFunction1 {
    /**
     * Fixed at construction. It is the only input invoke uses to choose its branch.
     */
    public final byte variant;

    public DefaultProviderSupplier(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                CompositionLocals.reportMissingLocal("LocalViewConfiguration");
                // If reportMissingLocal returns, throw null raises a NullPointerException, so this
                // branch can never produce a value. The same pattern holds in every branch that
                // reports a missing local.
                throw null;
            case 1:
                CompositionLocals.reportMissingLocal("LocalWindowInfo");
                throw null;
            case 2:
                // A new instance is created on every call rather than shared between callers.
                return new DefaultLocalValue();
            case 3:
                return null;
            case 4:
                CompositionLocals.reportMissingLocal("LocalAutofillTree");
                throw null;
            case 5:
                CompositionLocals.reportMissingLocal("LocalAutofillManager");
                throw null;
            case 6:
                CompositionLocals.reportMissingLocal("LocalClipboardManager");
                throw null;
            case 7:
                CompositionLocals.reportMissingLocal("LocalClipboard");
                throw null;
            case 8:
                CompositionLocals.reportMissingLocal("LocalGraphicsContext");
                throw null;
            case 9:
                CompositionLocals.reportMissingLocal("LocalFontFamilyResolver");
                throw null;
            case 10:
                CompositionLocals.reportMissingLocal("LocalDensity");
                throw null;
            case 11:
                CompositionLocals.reportMissingLocal("LocalFocusManager");
                throw null;
            case 12:
                CompositionLocals.reportMissingLocal("LocalFontLoader");
                throw null;
            case 13:
                CompositionLocals.reportMissingLocal("LocalHapticFeedback");
                throw null;
            case 14:
                CompositionLocals.reportMissingLocal("LocalInputManager");
                throw null;
            case 15:
                CompositionLocals.reportMissingLocal("LocalLayoutDirection");
                throw null;
            case 16:
                CompositionLocals.reportMissingLocal("LocalProvidableLocaleList");
                throw null;
            case 17:
                return null;
            case 18:
                return null;
            case 19:
                CompositionLocals.reportMissingLocal("LocalTextToolbar");
                throw null;
            case 20:
                CompositionLocals.reportMissingLocal("LocalUriHandler");
                throw null;
            case 21:
                // Even if fail returns, the KotlinNothingValueException that follows still ends
                // the call, so variant 21 never yields a value.
                ErrorReporting.fail("Unexpected call to default provider");
                throw new KotlinNothingValueException();
            case 22:
                return CreateDocumentFabState.defaultExpandedState();
            case 23:
                return CreateDocumentFabState.defaultVisibleState();
            case 24:
                return CreateDocumentFabState.defaultLabelState();
            case 25:
                return CreateDocumentFabState.defaultAnimationState();
            case 26:
                return CreateDocumentFabState.defaultMenuState();
            case 27:
                return CustomStampCreatorComposableKt.defaultStampTextState();
            case 28:
                return CustomStampCreatorComposableKt.defaultStampColorState();
            // This branch catches every byte outside 0–28, for example -1 or 29.
            default:
                return CustomStampCreatorComposableKt.defaultStampDateState();
        }
    }
}
