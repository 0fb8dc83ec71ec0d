/*
 * Parses a page's native content-editing result into text blocks on Dispatchers.Default and stores
 * them in the handler's textBlocks. Blocks already edited in memory replace freshly parsed blocks
 * that have the same id. If parsing fails, the error is logged with the page index and textBlocks
 * stays as it was.
 */
package com.pspdfkit.internal.views.page.handler

import com.pspdfkit.internal.contentediting.command.GetTextBlocks
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.jni.NativeContentEditingResult
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

internal suspend fun ContentEditingModeHandler.parseTextBlockDetails(
    pageSize: Size,
    nativeContentEditingResult: NativeContentEditingResult,
) {
    flow {
        val parsedTextBlocks = GetTextBlocks.getFullResultConverter(pageSize).convertJSONResult(nativeContentEditingResult)
        // The map is keyed by id so that putAll(modifiedTextBlocks) can replace matching blocks.
        // If two parsed blocks share an id, the later one wins.
        val parsedTextBlocksMap = HashMap<String, TextBlock>().apply {
            for (textBlock in parsedTextBlocks) {
                put(textBlock.id, textBlock)
            }
        }
        emit(parsedTextBlocksMap)
    }.flowOn(Dispatchers.Default)
        .catch { throwable ->
            PdfLog.e("Nutri.ContEditModeHand", "parseTextBlockDetails($pageIndex)", throwable)
        }.collect { parsedTextBlocksMap ->
            textBlocks = LinkedHashMap(parsedTextBlocksMap).apply {
                // Overwriting the previously parsed text blocks map with the modified text blocks in memory
                putAll(modifiedTextBlocks)
            }
        }
}
