/*
 * Supplies ShapeAppearanceModel specs for default, float or int-array inputs, behind an enabled
 * flag.
 */
package unnamed;

public interface AnimationSpecProvider {

    boolean isEnabled();

    ShapeAppearanceModel specForDefault();

    ShapeAppearanceModel specForFloat(float value);

    ShapeAppearanceModel specForInts(int[] values);
}
