/*
 * Holds signature bitmaps in memory keyed by their generation ID, so an int can stand in for a
 * bitmap until release empties the map.
 */
package com.pspdfkit.signatures

import android.graphics.Bitmap

class SignatureBitmapStorage {
    private val signatureBitmapHashMap = HashMap<Int, Bitmap>()

    fun putBitmap(bitmap: Bitmap): Int {
        // Putting the same unmodified bitmap twice yields the same key and overwrites the entry.
        val bitmapID = bitmap.generationId
        signatureBitmapHashMap[bitmapID] = bitmap

        return bitmapID
    }

    fun getBitmap(bitmapID: Int): Bitmap? {
        // Returns null for an unknown ID or after release.
        return signatureBitmapHashMap[bitmapID]
    }

    fun release() {
        signatureBitmapHashMap.clear()
    }
}
