/*
 * Draws a Bitmap received by this RxJava consumer into a stamp grid cell, but only while the
 * cell's ViewHolder is still bound to the same StampPickerItem instance, compared by identity.
 */
package com.pspdfkit.internal.ui.dialog.stamps;

import android.graphics.Bitmap;
import android.widget.ImageView;

import io.reactivex.rxjava3.functions.Consumer;

import com.pspdfkit.annotations.stamps.StampPickerItem;

final class SetItemBitmapConsumer<T> implements Consumer<Bitmap> {
    final StampGridLayout.StampsAdapter.ViewHolder holder;
    final StampPickerItem item;

    public SetItemBitmapConsumer(StampGridLayout.StampsAdapter.ViewHolder holder, StampPickerItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        // Skip the result if the holder has been rebound to another item meanwhile.
        if (this.holder.getItem() == this.item) {
            this.holder.imageView.setImageBitmap(bitmap);
            // FIT_CENTER scales the bitmap to fit the cell and keeps its aspect ratio, as the
            // preview path in setItem does.
            this.holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
