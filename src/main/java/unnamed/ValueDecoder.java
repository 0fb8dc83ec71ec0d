/*
 * Reads primitives, strings, enums, inline values and structures from an encoded source.
 * decodeSerializableValue hands this decoder to a deserializer, which pulls the pieces it needs
 * through these methods.
 */
package unnamed;

public interface ValueDecoder {
   byte decodeByte();

   char decodeChar();

   double decodeDouble();

   int decodeEnum(TypeDescriptor descriptor);

   float decodeFloat();

   ValueDecoder decodeInline(TypeDescriptor descriptor);

   int decodeInt();

   long decodeLong();

   boolean decodeNotNullMark();

   default Object decodeSerializableValue(ValueDeserializer deserializer) {
      // getClass throws NullPointerException on a null deserializer before deserialize is called.
      deserializer.getClass();
      return deserializer.deserialize(this);
   }

   short decodeShort();

   StructureDecoder decodeStructure(TypeDescriptor descriptor);

   String decodeString();

   boolean decodeBoolean();
}
