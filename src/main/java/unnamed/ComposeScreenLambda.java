/*
 * A three-argument function object that holds five captured values and a flag. On invoke it passes
 * them, together with its three call arguments, to one of three composable functions, chosen by
 * variant. Variants 0 and 1 call AiAssistantScreenKt.v and .k with a color scheme, a UI state, a
 * k82 and two m82 values. Any other variant calls NutrientFloatingContextualToolbarKt.g with a
 * toolbar state, a coordinator, a grouping provider and two strings. The captured fields are typed
 * as Object, so each branch casts them, and a variant built with the wrong field types fails with
 * ClassCastException when invoked.
 */
package unnamed;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.FloatingPillGeometry;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingContextualToolbarKt;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;

import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.ai.AiAssistantUiState;

public final class ComposeScreenLambda implements c92 {

    /**
     * Picks the target in invoke: 0 and 1 pick the two assistant-screen functions, and every other
     * value picks the toolbar.
     */
    public final byte variant;
    public final Object scheme;
    public final Object state;
    public final Object provider;
    public final Object firstExtra;
    public final Object secondExtra;
    public final boolean enabled;

    public ComposeScreenLambda(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, boolean z, byte b) {
        this.variant = b;
        this.scheme = obj;
        this.state = obj2;
        this.provider = obj3;
        this.firstExtra = obj4;
        this.secondExtra = obj5;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0:
                // Here the first call argument is cast to s24, while variant 1 casts it to ki;
                // apart from that, both assistant variants pass the same captured values.
                return AiAssistantScreenKt.v((AiAssistantColorScheme) this.scheme, (AiAssistantUiState) this.state, (k82) this.provider, (m82) this.firstExtra, (m82) this.secondExtra, this.enabled, (s24) obj, (do0) obj2, (Integer) obj3);
            case 1:
                return AiAssistantScreenKt.k((AiAssistantColorScheme) this.scheme, (AiAssistantUiState) this.state, (k82) this.provider, (m82) this.firstExtra, (m82) this.secondExtra, this.enabled, (ki) obj, (do0) obj2, (Integer) obj3);
            // Reached for every variant other than 0 and 1. It reads scheme, state, provider and
            // the two extras as the toolbar state, coordinator, grouping provider and two strings.
            default:
                return NutrientFloatingContextualToolbarKt.g((ContextualToolbarState) this.scheme, (ToolbarCoordinator) this.state, (ContextualToolbarGroupingProvider) this.provider, (String) this.firstExtra, (String) this.secondExtra, this.enabled, (FloatingPillGeometry) obj, (do0) obj2, (Integer) obj3);
        }
    }
}
