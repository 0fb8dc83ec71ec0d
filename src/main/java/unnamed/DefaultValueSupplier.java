/*
 * Supplies default values through one ComposeFunction1 class, with the kind byte picking which
 * constant or factory invoke() returns. The holder cases (map, int, float, pair, EmptyState) build
 * a new object on each call. Other cases return singleton INSTANCE fields or the result of a
 * library factory method. Kinds 0, 8, 11, 25 and 26 yield null, and kind 2 yields Boolean false.
 */
package unnamed;

import com.pspdfkit.compose.toolbar.composables.PointerInputKt;
import com.pspdfkit.compose.toolbar.composables.ToolbarItemIndicationKt;
import com.pspdfkit.internal.contentediting.command.SaveToDocument;
import com.pspdfkit.internal.contentediting.models.SelectionRangeMode;
import com.pspdfkit.internal.contentediting.models.TextBlockState;
import com.pspdfkit.internal.contentediting.models.TextBlockStateEssentials;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.ui.SingleTreeToolbarChrome;
import com.pspdfkit.internal.ui.dialog.stamps.composables.StampGridComposableKt;
import com.pspdfkit.internal.ui.fonts.SystemFontManager;
import com.pspdfkit.internal.utilities.colorcorrection.SepiaToneFilter;
import com.pspdfkit.ui.settings.SettingsDialog;
import com.pspdfkit.ui.signatures.SignatureCreationRequest;
import com.pspdfkit.ui.signatures.SignaturePlacementRequest;

import java.util.LinkedHashMap;

import okhttp3.internal.dns.RealDnsCache;

public final class DefaultValueSupplier implements ComposeFunction1 {
    // Selects which default value invoke() produces.
    public final byte kind;

    public DefaultValueSupplier(byte b) {
        this.kind = b;
    }

    @Override
    public final Object invoke() {
        // Values 0 through 28 each have a case; any other byte, including every negative one,
        // falls to the default branch.
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return PointerInputKt.a();
            case 2:
                return false;
            case 3:
                return EmptyValue.INSTANCE;
            case 4:
                return RealDnsCache.a();
            case 5:
                return NoOpValue.INSTANCE;
            case 6:
                return SaveToDocument.Input.a();
            case 7:
                // A new LinkedHashMap is made on every call, so two results never share one map,
                // and the map keeps insertion order.
                return new MapHolder(new LinkedHashMap());
            case 8:
                return null;
            case 9:
                // Numeric holders start empty: IntHolder at 0 here, and FloatHolder at 0.0f for
                // kind 21.
                return new IntHolder(0);
            case 10:
                return SelectionRangeMode.a();
            case 11:
                return null;
            case 12:
                return SepiaToneFilter.a();
            case 13:
                // Pairs the two singletons, primary first and secondary second.
                return new ValuePair(PrimaryDefault.INSTANCE, SecondaryDefault.INSTANCE);
            case 14:
                return SettingsDialog.k();
            case 15:
                return new EmptyState();
            case 16:
                return SignatureCreationRequest.a();
            case 17:
                return SignatureFormSigningHandler.e();
            case 18:
                return SignaturePlacementRequest.a();
            case 19:
                return SingleTreeToolbarChrome.a();
            case 20:
                return StampGridComposableKt.h();
            case 21:
                return new FloatHolder(0.0f);
            case 22:
                return SystemFontManager.c();
            case 23:
                return TextBlockState.a();
            case 24:
                return TextBlockStateEssentials.a();
            // Falls through, so 25 and 26 share a single null result.
            case 25:
            case 26:
                return null;
            case 27:
                return SharedDefault.INSTANCE;
            case 28:
                return CommonDefault.INSTANCE;
            // Reached for kind 29 and above, or for a negative byte such as -1.
            default:
                return ToolbarItemIndicationKt.a();
        }
    }
}
