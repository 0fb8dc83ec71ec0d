/*
 * Builds two shared Modifier chains once at class load, each applying a shape, a clip and padding;
 * they differ only in the ShapeSpec and ClipSpec variant and in which padding value is 10.
 */
package unnamed;

public abstract class DefaultInsets {
   public static final Modifier shapeStart;
   public static final Modifier shapeEnd;

   static {
      ShapeSpec shape = new ShapeSpec((byte) 1);
      EmptyModifierHolder base = EmptyModifierHolder.INSTANCE;
      shapeStart = PaddingModifiers.padding(SemanticsProps.withClip(ConfigFlag.withShape(base, shape), true, new ClipSpec((byte) 1)), 10.0F, 0.0F, 2);

      shapeEnd = PaddingModifiers.padding(SemanticsProps.withClip(ConfigFlag.withShape(base, new ShapeSpec((byte) 2)), true, new ClipSpec((byte) 2)), 0.0F, 10.0F, 1);
   }
}
