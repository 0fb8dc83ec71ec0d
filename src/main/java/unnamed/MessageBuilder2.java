/*
 * Builds protobuf messages on a working instance derived from a fixed default instance.
 * buildPartial runs the schema's makeImmutable and h() on the working instance when its g() check
 * holds. build also requires the static f check, otherwise throwing UninitializedMessageException.
 * When g() is false, ensureMutable swaps in a fresh instance from the default's i() and merges the
 * old contents into it. clone returns a builder from c(5) whose working instance is the very
 * object buildPartial returned.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.UninitializedMessageException;

public abstract class MessageBuilder2 implements Cloneable {
    public final androidx.datastore.preferences.protobuf.e defaultInstance;
    public androidx.datastore.preferences.protobuf.e instance;

    public MessageBuilder2(androidx.datastore.preferences.protobuf.e defaultInstance) {
        this.defaultInstance = defaultInstance;
        if (defaultInstance.g()) {
            AnnotationErrorLogger.logError("Default instance must be immutable.");
            // A default instance for which g() holds is rejected: the error is logged, then throw
            // null raises a NullPointerException.
            throw null;
        }
        this.instance = defaultInstance.i();
    }

    public final androidx.datastore.preferences.protobuf.e build() {
        androidx.datastore.preferences.protobuf.e buildPartial = buildPartial();
        buildPartial.getClass();
        if (androidx.datastore.preferences.protobuf.e.f(buildPartial, true)) {
            return buildPartial;
        }
        throw new UninitializedMessageException();
    }

    public final androidx.datastore.preferences.protobuf.e buildPartial() {
        if (!this.instance.g()) {
            return this.instance;
        }
        androidx.datastore.preferences.protobuf.e message = this.instance;
        message.getClass();
        SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
        message.h();
        return this.instance;
    }

    public final void ensureMutable() {
        if (this.instance.g()) {
            return;
        }
        androidx.datastore.preferences.protobuf.e newMutableInstance = this.defaultInstance.i();
        androidx.datastore.preferences.protobuf.e message = this.instance;
        SchemaRegistry.INSTANCE.schemaFor(newMutableInstance.getClass()).mergeFrom(newMutableInstance, message);
        this.instance = newMutableInstance;
    }

    @Override
    public final Object clone() {
        MessageBuilder2 builder = (MessageBuilder2) this.defaultInstance.c(5);
        builder.instance = buildPartial();
        return builder;
    }
}
