/*
 * Merges up to two drawables into one, each loaded and mutated only when its flag is set and its
 * resource loads. When both exist, undo sits at the top-left at its intrinsic size and redo is
 * drawn on top of it at half size in the bottom-right corner. A lone drawable fills the bounds.
 * Tint and color-filter calls are forwarded to whichever drawables exist. Disabled state is shown
 * through each child's alpha, so setBounds must run before draw to place the children.
 */
package com.pspdfkit.internal.views.drawables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import unnamed.AppUtils;

public class UndoRedoDrawable extends Drawable {
    private Drawable redoDrawable;
    private Drawable undoDrawable;

    public UndoRedoDrawable(Context context, boolean undo, boolean redo, int undoRes, int redoRes) {
        if (undo) {
            Drawable undoD = AppUtils.loadDrawable(context, undoRes);
            if (undoD != null) {
                // mutate() gives this drawable its own state, so later tint or alpha changes do
                // not alter other users of the same resource.
                undoDrawable = undoD.mutate();
            }
        }
        if (redo) {
            Drawable redoD = AppUtils.loadDrawable(context, redoRes);
            if (redoD != null) {
                redoDrawable = redoD.mutate();
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (undoDrawable != null) {
            int undoW = undoDrawable.getIntrinsicWidth();
            if (redoDrawable != null) {
                // Adds a quarter of redo's width to leave room for its overlapping corner: undo 24
                // and redo 24 give 24 + 6 = 30.
                return undoW + (redoDrawable.getIntrinsicWidth() / 4);
            }
            return undoW;

        } else if (redoDrawable != null) {
            return redoDrawable.getIntrinsicWidth();
        } else {
            // Falls back to the Drawable default of -1, meaning no intrinsic size.
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (undoDrawable != null) {
            int undoH = undoDrawable.getIntrinsicHeight();
            if (redoDrawable != null) {
                return undoH + (redoDrawable.getIntrinsicHeight() / 4);
            }
            return undoH;

        } else if (redoDrawable != null) {
            return redoDrawable.getIntrinsicHeight();
        } else {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (undoDrawable != null && redoDrawable != null) {
            undoDrawable.setBounds(left, top, left + undoDrawable.getIntrinsicWidth(), top + undoDrawable.getIntrinsicHeight());
            // With bounds 0..30 and a 24-wide redo, redo spans 18..30 and is squeezed to half its
            // intrinsic size, overlapping the end of undo (0..24).
            redoDrawable.setBounds(right - redoDrawable.getIntrinsicWidth() / 2, bottom - redoDrawable.getIntrinsicHeight() / 2, right, bottom);
        } else if (undoDrawable != null) {
            undoDrawable.setBounds(left, top, right, bottom);
        } else if (redoDrawable != null) {
            redoDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because disabled children are drawn at half alpha and the two
        // children need not cover the whole bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        if (undoDrawable != null) {
            undoDrawable.draw(canvas);
        }
        // Drawn after undo so the redo corner appears on top where the two overlap.
        if (redoDrawable != null) {
            redoDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (undoDrawable != null) {
            undoDrawable.setColorFilter(colorFilter);
        }
        if (redoDrawable != null) {
            redoDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setTint(int tintColor) {
        if (undoDrawable != null) {
            undoDrawable.setTint(tintColor);
        }
        if (redoDrawable != null) {
            redoDrawable.setTint(tintColor);
        }
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (undoDrawable != null) {
            undoDrawable.setTintList(tint);
        }
        if (redoDrawable != null) {
            redoDrawable.setTintList(tint);
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        if (undoDrawable != null) {
            undoDrawable.setTintMode(tintMode);
        }
        if (redoDrawable != null) {
            redoDrawable.setTintMode(tintMode);
        }
    }

    public void setUndoEnabled(boolean isEnabled) {
        if (undoDrawable != null) {
            // Alpha 128 draws a disabled child at about half opacity; invalidateSelf asks the host
            // to redraw this combined drawable.
            undoDrawable.setAlpha(isEnabled ? 255 : 128);
            this.invalidateSelf();
        }
    }

    public void setRedoEnabled(boolean isEnabled) {
        if (redoDrawable != null) {
            redoDrawable.setAlpha(isEnabled ? 255 : 128);
            this.invalidateSelf();
        }
    }
}
