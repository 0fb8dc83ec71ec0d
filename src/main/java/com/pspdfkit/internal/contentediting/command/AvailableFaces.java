/*
 * Describes one native content-editing command that takes no input and returns a list of face
 * entries. The constructor fixes the native command id, a Unit input with the Unit serializer, and
 * a result deserializer for a list of FaceListEntry. The four getters only return these fields, so
 * every instance behaves the same.
 */
package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.contentediting.ContentEditingCommand;
import com.pspdfkit.internal.contentediting.models.FaceListEntry;
import com.pspdfkit.internal.jni.NativeContentEditingCommand;

import java.util.List;

import kotlin.Unit;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.UnitSerializer;

public final class AvailableFaces extends ContentEditingCommand<Unit, List<? extends FaceListEntry>> {
    public static final int $stable = 8;
    private final NativeContentEditingCommand nativeCommand;
    private final Unit inputParameters;
    private final SerializationStrategy inputSerializer;
    private final DeserializationStrategy resultDeserializer;

    public AvailableFaces() {
        this.nativeCommand = NativeContentEditingCommand.AVAILABLE_FACES;
        this.inputParameters = Unit.INSTANCE;
        this.inputSerializer = UnitSerializer.INSTANCE;
        // Each element of the returned list is decoded with FaceListEntry's generated serializer
        // and collected into an ArrayList.
        this.resultDeserializer = new ArrayListSerializer(FaceListEntry.Companion.serializer());
    }

    @Override
    public Unit getInputParameters() {
        return this.inputParameters;
    }

    @Override
    public SerializationStrategy getInputSerializer() {
        return this.inputSerializer;
    }

    @Override
    public NativeContentEditingCommand getNativeCommand() {
        return this.nativeCommand;
    }

    @Override
    public DeserializationStrategy getResultDeserializer() {
        return this.resultDeserializer;
    }
}
