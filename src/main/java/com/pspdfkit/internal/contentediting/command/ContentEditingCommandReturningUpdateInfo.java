/*
 * Base for commands whose native result is an UpdateInfo that is normally written back into the
 * TextBlock the command was built for. getResultConverter wraps the UpdateInfo deserializer in a
 * converter whose callback goes through applyConvertedResult to applyResult. That passes the
 * result on to onResultConverted only while applyResultToTextBlock is true. The default
 * onResultConverted stores the new update info on the block with the page size given at
 * construction, and subclasses may replace that step.
 */
package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.contentediting.ContentEditingCommand;
import com.pspdfkit.internal.contentediting.ContentEditingResultConverter;
import com.pspdfkit.internal.contentediting.models.TextBlock;
import com.pspdfkit.internal.contentediting.models.UpdateInfo;
import com.pspdfkit.internal.jni.NativeContentEditingResult;
import com.pspdfkit.utils.Size;

import kotlin.Unit;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;

public abstract class ContentEditingCommandReturningUpdateInfo<InputType> extends ContentEditingCommand<InputType, UpdateInfo> {
    public static final int $stable = 8;
    private final TextBlock textBlock;
    private final Size pageSize;
    private final KSerializer resultDeserializer;
    private boolean applyResultToTextBlock;

    public ContentEditingCommandReturningUpdateInfo(TextBlock textBlock, Size pageSize) {
        this.resultDeserializer = UpdateInfo.Companion.serializer();
        // Defaults to true, so results update the text block unless a caller clears the flag
        // before the callback runs.
        this.applyResultToTextBlock = true;
        this.textBlock = textBlock;
        this.pageSize = pageSize;
    }

    public final TextBlock getTextBlock() {
        return this.textBlock;
    }

    public final boolean getApplyResultToTextBlock() {
        return this.applyResultToTextBlock;
    }

    public final void setApplyResultToTextBlock(boolean applyResultToTextBlock) {
        this.applyResultToTextBlock = applyResultToTextBlock;
    }

    @Override
    public KSerializer getResultDeserializer() {
        return this.resultDeserializer;
    }

    /**
     * Returns Unit so it can serve as the converter callback's value. When the flag is false, the
     * decoded UpdateInfo is simply dropped here.
     */
    private static final Unit applyResult(final ContentEditingCommandReturningUpdateInfo<?> command, final UpdateInfo deserialized, NativeContentEditingResult result) {
        if (command.applyResultToTextBlock) {
            command.onResultConverted(deserialized, result);
        }

        return Unit.INSTANCE;
    }

    public static Unit applyConvertedResult(ContentEditingCommandReturningUpdateInfo<?> command, UpdateInfo deserialized, NativeContentEditingResult result) {
        return applyResult(command, deserialized, result);
    }

    @Override
    public ContentEditingResultConverter<UpdateInfo> getResultConverter() {
        // A new converter is built on each call. The lambda captures this command, so the flag is
        // read when the callback runs, not when the converter is created.
        return new ContentEditingResultConverter<UpdateInfo>((DeserializationStrategy) this.getResultDeserializer(),
                (deserialized, result) -> applyConvertedResult(this, (UpdateInfo) deserialized, result));
    }

    public final Size getPageSize() {
        return this.pageSize;
    }

    @Override
    public void onResultConverted(UpdateInfo deserialized, NativeContentEditingResult result) {
        // Passes the page size fixed at construction along with the freshly decoded update info.
        this.textBlock.setNewUpdateInfo(deserialized, this.pageSize);
    }
}
