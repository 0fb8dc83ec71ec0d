package com.pspdfkit.viewer.utils.glide;

import com.pspdfkit.viewer.filesystem.model.File;

import unnamed.PendingResult;

public interface FileWithCover extends File {
    /**
     * A null width or height asks for the cover at its original size.
     */
    PendingResult getCoverFile(Integer width, Integer height);
}
