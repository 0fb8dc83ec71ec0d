/*
 * Helpers for getting a timestamp token: native code builds a request as JSON, which is decoded
 * into a TimestampRequest, its Base64 request data is written to a temp file in the cache
 * directory, and that file is POSTed with OkHttp. The token is then wrapped with the hash length
 * and algorithm into JSON and handed back to native code. The file must be written before
 * executeNetworkCall, since the request body is read from it.
 */
package com.pspdfkit.internal.signatures.timestamps

import android.util.Base64
import com.pspdfkit.internal.jni.NativeDigitalSignatureBinaryResult
import com.pspdfkit.internal.jni.NativeTimestampAuthorityInfo
import com.pspdfkit.internal.jni.NativeTimestamper
import com.pspdfkit.signatures.timestamp.TimestampData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

@Suppress("NOTHING_TO_INLINE")
@Throws(IOException::class)
internal inline fun executeNetworkCall(request: TimestampRequest, requestDataFile: File): Response {
    val okHttpRequest = Request.Builder()
        .url(request.url)
        .post(requestDataFile.asRequestBody())
        .addHeader("Content-Type", request.contentType)
        .build()
    // A new client is built per call, and execute blocks the calling thread; network failures
    // surface as IOException.
    return OkHttpClient().newCall(okHttpRequest).execute()
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun deserializeTimestampToken(
    request: TimestampRequest,
    hashBytesLength: Int,
    hashAlgorithm: String
): NativeDigitalSignatureBinaryResult {
    val deserializeTimestampTokenRequest =
        DeserializeTimestampTokenRequest(request.token, hashBytesLength, hashAlgorithm)
    val deserializeRequestJson =
        Json.encodeToString(DeserializeTimestampTokenRequest.serializer(), deserializeTimestampTokenRequest)

    return NativeTimestamper.deserializeTimestampToken(deserializeRequestJson)
}

@Suppress("NOTHING_TO_INLINE")
@Throws(IOException::class)
internal inline fun writeRequestDataOnTempFile(request: TimestampRequest, tempFile: File) {
    // Android's Base64.decode throws IllegalArgumentException on malformed input.
    val requestData = Base64.decode(request.requestData, Base64.DEFAULT)
    // FileOutputStream truncates any existing content, so the file holds only this request.
    val fos = FileOutputStream(tempFile)
    fos.write(requestData)
    fos.close()
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun generateTimestampRequest(
    timestampData: TimestampData,
    hash: ByteArray
): TimestampRequest {
    val requestJson = NativeTimestamper.generateTimestampRequest(
        NativeTimestampAuthorityInfo(timestampData.url, timestampData.username, timestampData.password),
        hash,
        true
    )

    // Malformed JSON from native code makes decodeFromString throw.
    return Json.decodeFromString(TimestampRequest.serializer(), requestJson)
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun generateTempFile(
    tempFileName: String,
    appCacheDir: File
): File {
    val tempFile = File(appCacheDir, tempFileName)
    // Only a File handle is returned; the file itself is created later by FileOutputStream.
    if (tempFile.exists()) {
        tempFile.delete()
    }
    return tempFile
}
