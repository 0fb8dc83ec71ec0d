package com.pspdfkit.internal.contentediting.command;

import com.pspdfkit.internal.contentediting.ContentEditingCommand;
import com.pspdfkit.internal.contentediting.models.FaceListEntry;
import com.pspdfkit.internal.jni.NativeContentEditingCommand;

import java.util.List;

import unnamed.m35;
import unnamed.o76;
import unnamed.o81;
import unnamed.qq;
import unnamed.r76;

/**
 * Command that asks the native side for the available faces and yields a list of FaceListEntry
 * values. Every field is fixed at construction, so each instance sends the same command and input.
 */
public final class AvailableFaces extends ContentEditingCommand<o76, List<? extends FaceListEntry>> {
    public static final int $stable = 8;
    private final NativeContentEditingCommand nativeCommand;
    private final o76 inputParameters;
    private final m35 inputSerializer;
    private final o81 resultDeserializer;

    public AvailableFaces() {
        NativeContentEditingCommand command = NativeContentEditingCommand.AVAILABLE_FACES;
        this.nativeCommand = command;
        o76 unit = o76.a;
        this.inputParameters = unit;
        this.inputSerializer = r76.b;
        this.resultDeserializer = new qq(FaceListEntry.Companion.serializer());
    }

    @Override
    public o76 getInputParameters() {
        return this.inputParameters;
    }

    @Override
    public m35 getInputSerializer() {
        return this.inputSerializer;
    }

    @Override
    public NativeContentEditingCommand getNativeCommand() {
        return this.nativeCommand;
    }

    @Override
    public o81 getResultDeserializer() {
        return this.resultDeserializer;
    }
}
