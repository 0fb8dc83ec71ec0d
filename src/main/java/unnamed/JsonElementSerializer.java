/*
 * Serializer for a sealed JSON element type. It works only with JSON encoders and decoders,
 * decoding through the decoder's own element reader and encoding by delegating to the serializer
 * of the concrete subtype.
 */
package unnamed;

public final class JsonElementSerializer implements KSerializer {
    public static final JsonElementSerializer INSTANCE = new JsonElementSerializer();
    public static final SerialDescriptorImpl descriptor;

    static {
        SerialDescriptor[] typeParameters = new SerialDescriptor[0];
        DescriptorInit init = new DescriptorInit((byte) 7);
        // Sealed kind with no type parameters; the DescriptorInit callback supplies the element
        // details.
        descriptor = SerialDescriptors.buildSerialDescriptor("kotlinx.serialization.json.JsonElement", SerialKinds.SEALED, typeParameters, init);
    }

    @Override
    public final Object deserialize(ValueDecoder valueDecoder) {
        return CoroutineBuilders.asJsonDecoder(valueDecoder).decodeJsonElement();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        // Called only for its effect; its result is not used.
        CoroutineBuilders.asJsonEncoder(encoder);
        // Order of checks: object, array, literal. Any other subtype reaches the no-branch throw.
        if (jsonElement instanceof JsonObject) {
            encoder.encodeSerializableValue(JsonObjectSerializer.INSTANCE, jsonElement);
            return;
        }
        if (jsonElement instanceof JsonArray) {
            encoder.encodeSerializableValue(JsonArraySerializer.INSTANCE, jsonElement);
        } else if (jsonElement instanceof JsonLiteral) {
            encoder.encodeSerializableValue(JsonLiteralSerializer.INSTANCE, jsonElement);
        } else {
            ExceptionThrower.throwNoWhenBranch();
        }
    }
}
