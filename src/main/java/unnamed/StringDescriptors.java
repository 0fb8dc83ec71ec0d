/*
 * Holds one shared primitive descriptor of STRING kind, created at class load.
 */
package unnamed;

public abstract class StringDescriptors {
    public static final PrimitiveDescriptor EMPTY_STRING = new PrimitiveDescriptor(PrimitiveKind.STRING, PrimitiveKind.STRING, "");
}
