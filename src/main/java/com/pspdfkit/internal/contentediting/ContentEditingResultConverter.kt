/*
 * Turns a native content-editing result into a typed object: convertJSONResult first raises any
 * native error, then requires non-empty JSON, decodes it with the shared ContentEditingJson parser
 * and the given deserializer, and hands the decoded value with the original result to
 * onResultConverted before returning it.
 */
package com.pspdfkit.internal.contentediting

import com.pspdfkit.exceptions.NutrientException
import com.pspdfkit.internal.jni.NativeContentEditingResult
import com.pspdfkit.utils.PdfLog
import kotlinx.serialization.DeserializationStrategy

/**
 * Helper class that can take JSON-encoded [NativeContentEditingResult] instances and convert them to result objects.
 */
internal open class ContentEditingResultConverter<ResultType>(
    private val resultDeserializer: DeserializationStrategy<ResultType>,
    private val onResultConverted: (Any?, NativeContentEditingResult) -> Unit = { _, _ -> },
) {
    fun checkError(result: NativeContentEditingResult) {
        result.error?.let {
            PdfLog.e("Nutri.ContEditingResCon", it.toString())
            // Logged before throwing, so the error appears in the log even if a caller catches the
            // exception.
            throw NutrientException(it.toString())
        }
    }

    open fun checkJSONResult(result: NativeContentEditingResult): String {
        // Rejects both null and empty JSON; the message embeds the raw value.
        val jsonResult = result.jsonData?.takeIf { it.isNotEmpty() }
        if (jsonResult == null) throw NutrientException("ContentEditing - JSON response == ${result.jsonData}")

        return jsonResult
    }

    open fun convertJSONResult(result: NativeContentEditingResult): ResultType {
        // Runs first, so a native error wins over missing JSON; if decoding throws, the callback
        // never runs.
        checkError(result)
        return ContentEditingJson.INSTANCE.json.decodeFromString(resultDeserializer, checkJSONResult(result))
            .also { converted ->
                onResultConverted(converted, result)
            }
    }
}
