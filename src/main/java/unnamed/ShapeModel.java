/*
 * Describes a shape by four corner treatments, four corner sizes and four edge treatments, made
 * with defaults or from XML attributes through ShapeModelBuilder. createFromAttributes builds a
 * themed context, then createFromTypedArray reads shared values that per-corner entries can
 * override, with readCornerSize supplying fallbacks. toBuilder copies every part back into a
 * builder, which specForFloat uses to replace all corner sizes and build a new model, and
 * isRoundRect checks whether the parts form a plain rounded rectangle for given bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ShapeModel implements AnimationSpecProvider {
    /**
     * Shared jo4 built with 0.5f, the same type readCornerSize returns for fraction attributes.
     */
    public static final jo4 HALF_CORNER_SIZE = new jo4(0.5f);
    public cf7 topLeftCorner;
    public cf7 topRightCorner;
    public cf7 bottomRightCorner;
    public cf7 bottomLeftCorner;
    public iw0 topLeft;
    public iw0 topRight;
    public iw0 bottomRight;
    public iw0 bottomLeft;
    public aj1 topEdge;
    public aj1 rightEdge;
    public aj1 bottomEdge;
    public aj1 leftEdge;

    /**
     * Defaults are bu4 corners, l sizes of 0 and kind-0 aj1 edges, the exact classes isRoundRect
     * checks for.
     */
    public ShapeModel() {
        this.topLeftCorner = new bu4();
        this.topRightCorner = new bu4();
        this.bottomRightCorner = new bu4();
        this.bottomLeftCorner = new bu4();
        this.topLeft = new l(0.0f);
        this.topRight = new l(0.0f);
        this.bottomRight = new l(0.0f);
        this.bottomLeft = new l(0.0f);
        this.topEdge = new aj1((byte) 0);
        this.rightEdge = new aj1((byte) 0);
        this.bottomEdge = new aj1((byte) 0);
        this.leftEdge = new aj1((byte) 0);
    }

    /**
     * Leaves every field null, so toBuilder copies nulls and isRoundRect throws
     * NullPointerException until the fields are assigned.
     */
    public ShapeModel(int i) {
    }

    public static ShapeModelBuilder create(Context context, AttributeSet attr, int i, int i2) {
        // A zero-size l is used as the corner size when no size attribute is present.
        return createFromAttributes(context, attr, i, i2, new l(0.0f));
    }

    public static ShapeModelBuilder createFromAttributes(Context context, AttributeSet attri, int i, int i2, iw0 defaultCornerSize) {
        // Index 0 gives the style used as the wrapper's theme and index 1 an extra style applied
        // on top with force set; both read 0 when absent.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attri, fk4.p, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        // Recycled before the second obtain, since only the two ids are kept.
        obtainStyledAttributes.recycle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resourceId);
        // An id of 0 means no second style, so applyStyle is skipped.
        if (resourceId2 != 0) {
            contextThemeWrapper.getTheme().applyStyle(resourceId2, true);
        }
        // The fk4.w attributes are read from the wrapper's theme, so values from both styles are
        // seen.
        return createFromTypedArray(contextThemeWrapper.obtainStyledAttributes(fk4.w), defaultCornerSize);
    }

    public static ShapeModelBuilder createFromTypedArray(TypedArray typedArray, iw0 defaultCornerSize) {
        try {
            // Index 0 is the value shared by all corners; indices 3, 4, 2 and 1 override it for
            // top-left, top-right, bottom-right and bottom-left. E.g. 1 at index 0 and 0 at index
            // 4 gives 1, 0, 1, 1.
            int i = typedArray.getInt(0, 0);
            int i2 = typedArray.getInt(3, i);
            int i3 = typedArray.getInt(4, i);
            int i4 = typedArray.getInt(2, i);
            int i5 = typedArray.getInt(1, i);
            // Index 5 is the shared size, itself falling back to defaultCornerSize; indices 8, 9,
            // 7 and 6 override it per corner in the same order as above.
            iw0 readCornerSize = readCornerSize(typedArray, 5, defaultCornerSize);
            iw0 readCornerSize2 = readCornerSize(typedArray, 8, readCornerSize);
            iw0 readCornerSize3 = readCornerSize(typedArray, 9, readCornerSize);
            iw0 readCornerSize4 = readCornerSize(typedArray, 7, readCornerSize);
            iw0 readCornerSize5 = readCornerSize(typedArray, 6, readCornerSize);
            ShapeModelBuilder shapeModelBuilder = new ShapeModelBuilder();
            // Each int passes through xe7.e before being stored as that corner's treatment.
            shapeModelBuilder.topLeftCornerTreatment = xe7.e(i2);
            shapeModelBuilder.topLeftCornerSize = readCornerSize2;
            shapeModelBuilder.topRightCornerTreatment = xe7.e(i3);
            shapeModelBuilder.topRightCornerSize = readCornerSize3;
            shapeModelBuilder.bottomRightCornerTreatment = xe7.e(i4);
            shapeModelBuilder.bottomRightCornerSize = readCornerSize4;
            shapeModelBuilder.bottomLeftCornerTreatment = xe7.e(i5);
            shapeModelBuilder.bottomLeftCornerSize = readCornerSize5;
            return shapeModelBuilder;
        } finally {
            // Runs even when a read throws, so the array is always recycled and the caller must
            // not use it afterwards.
            typedArray.recycle();
        }
    }

    // Reads a corner size given either as a dimension or as a fraction; falls back to the given default.
    public static iw0 readCornerSize(TypedArray typedArray, int i, iw0 fallback) {
        // peekValue gives null for an absent attribute, which falls through to the fallback.
        TypedValue peekValue = typedArray.peekValue(i);
        if (peekValue != null) {
            int type = peekValue.type;
            // Type 5 is TypedValue.TYPE_DIMENSION, converted to whole pixels with the display
            // metrics; type 6 is TYPE_FRACTION, read with base 1, so 50% becomes 0.5f.
            if (type == 5) {
                return new l(TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
            }
            if (type == 6) {
                return new jo4(peekValue.getFraction(1.0f, 1.0f));
            }
        }
        // Any other value type, such as a plain float or reference, also yields the fallback.
        return fallback;
    }

    @Override // unnamed.AnimationSpecProvider
    public ShapeModel specForFloat(float cornerSize) {
        ShapeModelBuilder builder = toBuilder();
        builder.setAllCornerSizes(cornerSize);
        return builder.build();
    }

    @Override // unnamed.AnimationSpecProvider
    public ShapeModel specForInts(int[] cornerSize) {
        return this;
    }

    @Override // unnamed.AnimationSpecProvider
    public ShapeModel specForDefault() {
        return this;
    }

    @Override // unnamed.AnimationSpecProvider
    public boolean isEnabled() {
        return false;
    }

    /**
     * True only when all four edges are exactly class aj1 (subclasses fail), all corners are bu4
     * instances (subclasses pass) and every corner size equals the top-left size for these bounds;
     * e.g. sizes 8, 8, 8 and 4 give false.
     */
    public boolean isRoundRect(RectF bounds) {
        boolean defaultEdges = this.leftEdge.getClass().equals(aj1.class) && this.rightEdge.getClass().equals(aj1.class) && this.topEdge.getClass().equals(aj1.class) && this.bottomEdge.getClass().equals(aj1.class);
        float a = this.topLeft.a(bounds);
        boolean sameSizes = this.topRight.a(bounds) == a && this.bottomLeft.a(bounds) == a && this.bottomRight.a(bounds) == a;
        boolean roundedCorners = (this.topRightCorner instanceof bu4) && (this.topLeftCorner instanceof bu4) && (this.bottomRightCorner instanceof bu4) && (this.bottomLeftCorner instanceof bu4);
        if (defaultEdges && sameSizes && roundedCorners) {
            return true;
        }
        return false;
    }

    /**
     * Assigns references, so the builder and this model share the same corner, size and edge
     * objects.
     */
    public ShapeModelBuilder toBuilder() {
        ShapeModelBuilder shapeModelBuilder = new ShapeModelBuilder(0);
        shapeModelBuilder.topLeftCornerTreatment = this.topLeftCorner;
        shapeModelBuilder.topRightCornerTreatment = this.topRightCorner;
        shapeModelBuilder.bottomRightCornerTreatment = this.bottomRightCorner;
        shapeModelBuilder.bottomLeftCornerTreatment = this.bottomLeftCorner;
        shapeModelBuilder.topLeftCornerSize = this.topLeft;
        shapeModelBuilder.topRightCornerSize = this.topRight;
        shapeModelBuilder.bottomRightCornerSize = this.bottomRight;
        shapeModelBuilder.bottomLeftCornerSize = this.bottomLeft;
        shapeModelBuilder.topEdge = this.topEdge;
        shapeModelBuilder.rightEdge = this.rightEdge;
        shapeModelBuilder.bottomEdge = this.bottomEdge;
        shapeModelBuilder.leftEdge = this.leftEdge;
        return shapeModelBuilder;
    }

    public String toString() {
        // Lists only the four corner sizes, in top-left, top-right, bottom-right, bottom-left
        // order.
        return "[" + this.topLeft + ", " + this.topRight + ", " + this.bottomRight + ", " + this.bottomLeft + "]";
    }
}
