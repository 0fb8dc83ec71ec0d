/*
 * Defines one shared entry spec with string keys, 64-bit integer values and a default value of
 * zero, created once at class load.
 */
package unnamed;

public abstract class DefaultValues {
   public static final EntrySpec DEFAULT_ENTRY;

   static {
      FieldTypeVariant keyType = FieldType.STRING;
      FieldType valueType = FieldType.INT64;
      Long defaultValue = 0L;
      DEFAULT_ENTRY = new EntrySpec(keyType, valueType, defaultValue);
   }
}
