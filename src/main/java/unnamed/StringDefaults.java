/*
 * Holds one shared EntryMetadata constant, built with STRING as both wire types and an empty
 * string as its value.
 */
package unnamed;

public abstract class StringDefaults {
    public static final EntryMetadata EMPTY_STRING = new EntryMetadata(WireValueType.STRING, WireValueType.STRING, "");
}
