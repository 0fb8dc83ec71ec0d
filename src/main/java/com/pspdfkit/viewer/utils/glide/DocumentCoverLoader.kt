/*
 * Hands each cover request a fresh DocumentDataFetcher carrying the FileWithCover, width and
 * height.
 */
package com.pspdfkit.viewer.utils.glide

import c3.c_2

import h3.l_2

import java.io.InputStream

class DocumentCoverLoader : l_2<FileWithCover, InputStream> {
    override fun getResourceFetcher(model: FileWithCover, width: Int, height: Int): c_2<InputStream> {
        return DocumentDataFetcher(model, width, height)
    }
}
