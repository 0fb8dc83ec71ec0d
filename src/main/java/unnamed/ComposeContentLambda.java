/*
 * Packs the arguments of one of two composable content blocks into a single three-argument
 * function object, so a lazy list or grid can call it later with a scope, a Composer and change
 * flags. The constructor used fixes kind: the first forwards to
 * ActionMenuBottomSheetKt.layoutItemGrid with a list, colors and two callbacks, the second to
 * AnnotationsListComposableKt.swipeDeleteBackground. Fields are typed Object and cast back in
 * invoke, so each kind must read them as its constructor stored them.
 */
package unnamed;

import com.pspdfkit.compose.theme.ActionMenuColors;
import com.pspdfkit.compose.theme.OutlineColors;
import com.pspdfkit.internal.annotations.AnnotationListValues;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.ui.annotations.AnnotationsListComposableKt;
import com.pspdfkit.internal.ui.dialog.ActionMenuBottomSheetKt;

import java.util.List;

public final class ComposeContentLambda implements ComposeFunction3 {
   /**
    * Set to 0 by the List constructor and 1 by the SwipeDismissState constructor; invoke treats
    * any non-zero value like 1.
    */
   public final byte kind;
   public final Object items;
   public final Object colors;
   public final boolean expanded;
   public final Object first;
   public final Object second;

   public ComposeContentLambda(List items, ActionMenuColors colors, boolean expanded, Function1 first, Function1 second) {
      this.kind = 0;
      this.items = items;
      this.colors = colors;
      this.expanded = expanded;
      this.first = first;
      this.second = second;
   }

   /**
    * The fields are reused for different types here: items holds a SwipeDismissState, and first
    * and second hold a theme configuration and list values rather than callbacks.
    */
   public ComposeContentLambda(boolean expanded, SwipeDismissState items, OutlineColors colors, OutlineViewThemeConfiguration first, AnnotationListValues second) {
      this.kind = 1;
      this.expanded = expanded;
      this.items = items;
      this.colors = colors;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke(Object scope, Object composerArg, Object flags) {
      switch (this.kind) {
         case 0: {
            List items = (List) this.items;
            ActionMenuColors colors = (ActionMenuColors) this.colors;
            Function1 first = (Function1) this.first;
            Function1 second = (Function1) this.second;
            // The scope argument must be a LazyGridScopeHelper for kind 0 and a LazyItemScope for
            // kind 1, otherwise the cast throws.
            LazyGridScopeHelper lazyScope = (LazyGridScopeHelper) scope;
            Composer composer = (Composer) composerArg;
            // The flags arrive boxed and are unboxed to an int; a null third argument throws a
            // NullPointerException.
            int intValue = (Integer) flags;
            return ActionMenuBottomSheetKt.layoutItemGrid(items, colors, this.expanded, first, second, lazyScope, composer, intValue);
         }
         default: {
            SwipeDismissState items = (SwipeDismissState) this.items;
            OutlineColors colors = (OutlineColors) this.colors;
            OutlineViewThemeConfiguration first = (OutlineViewThemeConfiguration) this.first;
            AnnotationListValues second = (AnnotationListValues) this.second;
            LazyItemScope itemScope = (LazyItemScope) scope;
            Composer composer = (Composer) composerArg;
            int intValue = (Integer) flags;
            // expanded is passed first here but third to layoutItemGrid, matching each target's
            // parameter order.
            return AnnotationsListComposableKt.swipeDeleteBackground(this.expanded, items, colors, first, second, itemScope, composer, intValue);
         }
      }
   }
}
