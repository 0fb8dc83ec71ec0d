/*
 * Composable callback that draws one of two search-bar variants. The kind byte picks the variant:
 * 0 calls f, and any other value calls g. Both get the captured state and colors plus the composer
 * and change flags passed to invoke.
 */
package unnamed;

import com.pspdfkit.compose.search.InlineSearchState;
import com.pspdfkit.compose.search.composables.NutrientInlineSearchBarKt;
import com.pspdfkit.compose.theme.MainToolbarColors;

public final class InlineSearchBarLambda implements Function2 {
    public final byte kind;
    public final InlineSearchState state;
    public final MainToolbarColors colors;

    public InlineSearchBarLambda(InlineSearchState inlineSearchState, MainToolbarColors mainToolbarColors, byte b) {
        this.kind = b;
        this.state = inlineSearchState;
        this.colors = mainToolbarColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte b = this.kind;
        MainToolbarColors mainToolbarColors = this.colors;
        InlineSearchState inlineSearchState = this.state;
        // Both arguments are cast before the switch, so every kind needs a Composer and an
        // Integer.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (b) {
            case 0:
                return NutrientInlineSearchBarKt.f(inlineSearchState, mainToolbarColors, composer, intValue);
            default:
                return NutrientInlineSearchBarKt.g(inlineSearchState, mainToolbarColors, composer, intValue);
        }
    }
}
