/*
 * Adds nothing to ProtoMessageBase; its only constructor hands the builder straight to the base
 * class.
 */
package unnamed;

public final class ProtoMessageWrapper extends ProtoMessageBase {
    public ProtoMessageWrapper(com.google.protobuf.b builder) {
        super(builder);
    }
}
