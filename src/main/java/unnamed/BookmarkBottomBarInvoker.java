/*
 * Adapts a two-argument call from the composition runtime into one of two bookmark bottom bar
 * functions. Which function runs is fixed by the constructor used to build the object.
 */
package unnamed;

import io.nutrient.internal.ui.bookmarks.BookmarkListBottomBarKt;
import io.nutrient.internal.ui.bookmarks.BookmarkListBottomBarStyling;

public final class BookmarkBottomBarInvoker implements BinaryFunction {
   public final byte kind;
   public final BookmarkListBottomBarStyling styling;
   public final boolean expanded;

   /**
    * Passing styling first selects kind 1, so invoke calls BookmarkListBottomBarKt.e.
    */
   public BookmarkBottomBarInvoker(BookmarkListBottomBarStyling styling, boolean expanded) {
      this.kind = 1;
      this.styling = styling;
      this.expanded = expanded;
   }

   /**
    * Passing expanded first selects kind 0, so invoke calls BookmarkListBottomBarKt.d. Both
    * targets receive styling and expanded in the same order.
    */
   public BookmarkBottomBarInvoker(boolean expanded, BookmarkListBottomBarStyling styling) {
      this.kind = 0;
      this.expanded = expanded;
      this.styling = styling;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      byte kind = this.kind;
      boolean expanded = this.expanded;
      BookmarkListBottomBarStyling styling = this.styling;
      UiComposer composer = (UiComposer)composerArg;
      // A null second argument throws NullPointerException when it is unboxed.
      int changed = ((Integer)changedArg).intValue();
      switch (kind) {
         case 0:
            return BookmarkListBottomBarKt.d(styling, expanded, composer, changed);
         default:
            return BookmarkListBottomBarKt.e(styling, expanded, composer, changed);
      }
   }
}
