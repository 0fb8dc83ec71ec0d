/*
 * A File that can asynchronously supply a cover image file, with width and height left null when
 * no size is given.
 */
package com.pspdfkit.viewer.utils.glide;

import com.pspdfkit.viewer.filesystem.model.File;

import io.reactivex.rxjava3.core.Single;

public interface FileWithCover extends File {
    Single<java.io.File> getCoverFile(Integer width, Integer height);
}
