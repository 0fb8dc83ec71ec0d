/*
 * A font family that adds only its printed name, FontFamily.Default.
 */
package unnamed;

public final class StandardFontFamily extends FontFamilyBase {
    @Override
    public final String toString() {
        return "FontFamily.Default";
    }
}
