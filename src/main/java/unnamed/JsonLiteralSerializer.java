/*
 * Serializes JSON literals. Decoding accepts only a literal element and otherwise throws a
 * decoding error naming the element's actual class. Encoding writes a quoted literal as a string.
 * For an unquoted literal it tries long, then unsigned long, then double, then boolean, and falls
 * back to a string.
 */
package unnamed;

import kotlinx.serialization.json.JsonDecodingException;

/**
 * Serializer for {@link JsonLiteral} that encodes the literal content as its actual primitive type.
 */
public final class JsonLiteralSerializer implements Serializer {
  public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();

  public static final SerialDescriptorImpl DESCRIPTOR = DescriptorBuilders.buildClassDescriptor("kotlinx.serialization.json.JsonLiteral");

  @Override
  public final Object deserialize(ValueDecoder decoder) {
    JsonDecoder jsonDecoder = JsonEncoding.asJsonDecoder(decoder);
    JsonElement element = jsonDecoder.decodeJsonElement();
    if (!(element instanceof JsonLiteral)) {
      String errorMessage = "Unexpected JSON element, expected JsonLiteral, had " + ClassNames.simpleName(element.getClass());
      // The offending element text is added to the message only when pretty printing is on; no
      // position is given, hence -1.
      String input = jsonDecoder.getJson().configuration.prettyPrint ? JsonErrors.abbreviateSequence(-1, element.toString()).toString() : null;
      throw new JsonDecodingException(JsonErrors.buildJsonErrorMessage(-1, errorMessage, null, null, input));
    }
    return (JsonLiteral) element;
  }

  @Override
  public final SerialDescriptor getDescriptor() {
    return DESCRIPTOR;
  }

  @Override
  public final void serialize(Encoder encoder, Object obj) {
    JsonLiteral value = (JsonLiteral) obj;
    String content = value.content;
    JsonEncoding.verifyEncoder(encoder);
    // A quoted literal stays a string even when its content looks numeric, so a quoted 42 is
    // written as text.
    if (value.isString) {
      encoder.encodeString(content);
      return;
    }

    // The order matters: 42 is written as a long; 18446744073709551615 does not fit a long, so it
    // is written as an unsigned value through the ULong inline descriptor; 1.5 reaches the double
    // branch.
    Number longValue = StringNumbers.toNumberOrNull(content);
    if (longValue != null) {
      encoder.encodeLong(longValue.longValue());
      return;
    }

    UnsignedLong unsigned = UnsignedParsers.parseUnsignedOrNull(content);
    if (unsigned != null) {
      long unwrapped = unsigned.value;
      Encoder inlineEncoder = encoder.encodeInline(ULongSerializer.DESCRIPTOR);
      inlineEncoder.encodeLong(unwrapped);
      return;
    }

    Double doubleLiteral;
    try {
      // Content must first pass the double-literal check, and a parse failure also counts as not a
      // double.
      if (DoubleFormat.isDoubleLiteral(content)) {
        doubleLiteral = Double.parseDouble(content);
      } else {
        doubleLiteral = null;
      }
    } catch (NumberFormatException e) {
      doubleLiteral = null;
    }

    if (doubleLiteral != null) {
      encoder.encodeDouble(doubleLiteral.doubleValue());
    } else {
      Boolean booleanLiteral = null;
      // Only the exact lowercase words become booleans; True falls through to the string branch.
      if (content.equals("true")) {
        booleanLiteral = Boolean.TRUE;
      } else if (content.equals("false")) {
        booleanLiteral = Boolean.FALSE;
      }

      if (booleanLiteral != null) {
        encoder.encodeBoolean(booleanLiteral);
      } else {
        encoder.encodeString(content);
      }
    }
  }
}
