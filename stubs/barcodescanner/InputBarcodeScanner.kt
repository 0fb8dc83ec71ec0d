// Stand-in for Play services' code scanner (the camera that reads a code is a device, not here):
// a scan hands over the code set as this scanner's input, as a URL code, or fails when no code is set
// or an error is set instead.
package com.pspdfkit.barcodescanner.stubs

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner

class InputBarcodeScanner(
    /** The code the next scan reads. */
    var code: String? = null,
    /** Set to make the next scan fail with it (a cancelled or failed scan). */
    var error: Exception? = null,
) : GmsBarcodeScanner {

    override fun startScan(): Task<Barcode> {
        error?.let { return Tasks.forException(it) }
        val value = code ?: return Tasks.forException(IllegalStateException("No code to scan"))
        return Tasks.forResult(Barcode(InputSource(value)))
    }

    override fun getOptionalFeatures(): Array<Feature> = emptyArray()

    /** A read code: URLs are typed as URL codes, anything else as text. */
    private class InputSource(private val value: String) : BarcodeSource {
        private val isUrl = value.startsWith("http://") || value.startsWith("https://")
        override fun getFormat(): Int = Barcode.FORMAT_QR_CODE
        override fun getValueType(): Int = if (isUrl) Barcode.TYPE_URL else Barcode.TYPE_TEXT
        override fun getBoundingBox(): Rect? = null
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = if (isUrl) Barcode.UrlBookmark(null, value) else null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue(): String = value
        override fun getRawValue(): String = value
        override fun getRawBytes(): ByteArray = value.toByteArray()
        override fun getCornerPoints(): Array<Point>? = null
    }
}
