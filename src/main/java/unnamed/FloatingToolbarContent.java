/*
 * Composable slot lambda for a floating toolbar. It captures the expansion flag, toolbar state,
 * drag flag, coordinator and content state. On each call, it passes them to one toolbar function
 * together with the pill geometry, the composer and the changed flags it receives.
 */
package unnamed;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.FloatingPillGeometry;
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarState;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarKt;

public final class FloatingToolbarContent implements ComposeFunction3 {
  public final boolean expanded;
  public final FloatingToolbarState toolbarState;
  public final boolean draggable;
  public final ToolbarCoordinator coordinator;
  public final StateValue content;

  public FloatingToolbarContent(boolean expanded, FloatingToolbarState state, boolean draggable,
      ToolbarCoordinator coordinator, MutableState content) {
    this.expanded = expanded;
    this.toolbarState = state;
    this.draggable = draggable;
    this.coordinator = coordinator;
    this.content = content;
  }

  @Override
  public final Object invoke(Object first, Object second, Object third) {
    FloatingPillGeometry geometry = (FloatingPillGeometry) first;
    Composer composer = (Composer) second;
    // The arguments must arrive as geometry, composer and changed flags; unboxing throws a
    // NullPointerException if the third one is null.
    int changed = (Integer) third;
    return NutrientFloatingToolbarKt.e0(this.expanded, this.toolbarState, this.draggable, this.coordinator, this.content, geometry, composer, changed);
  }
}
