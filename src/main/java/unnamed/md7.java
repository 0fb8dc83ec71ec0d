/*
 * A ViewBehavior built from a LayoutParamsContext, adding nothing of its own.
 */
package unnamed;

public final class md7 extends ViewBehavior {
    public md7(LayoutParamsContext layoutParamsContext) {
        super(layoutParamsContext);
    }
}
