package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

// Base for drawing operations that keep their own scratch matrix.
public abstract class MatrixPainter {

    public static final Matrix identityMatrix = new Matrix();

    public final Matrix matrix;

    public MatrixPainter() {
        this.matrix = new Matrix();
    }

    public abstract void draw(Matrix matrix, ShadowRenderer renderer, int parseAnnotationType, Canvas canvas);
}
