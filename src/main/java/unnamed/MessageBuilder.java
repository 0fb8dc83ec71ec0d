/*
 * Builds a message starting from an immutable default instance. The builder owns a mutable
 * message. build freezes that message and checks that it is initialized, and clone hands the
 * frozen message to a fresh builder. After a freeze, ensureOwnMessage swaps in a new mutable copy
 * so later edits do not touch the frozen message.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzip;

public abstract class MessageBuilder implements Cloneable {
    public final ProtoMessage defaultInstance;
    public ProtoMessage message;

    public MessageBuilder(ProtoMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        // A mutable default could be altered through builders that share it, so construction fails
        // here instead.
        if (defaultInstance.isMutable()) {
            AnnotationErrorLogger.reportError("Default instance must be immutable.");
            throw null;
        }
        this.message = defaultInstance.newMutableInstance();
    }

    public final ProtoMessage build() {
        boolean mutable = this.message.isMutable();
        ProtoMessage message = this.message;
        if (mutable) {
            message.getClass();
            // The message is frozen in place. A second build skips this step because the message
            // is already immutable.
            SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
            message.markImmutable();
            message = this.message;
        }
        message.getClass();
        // An uninitialized message throws instead of being returned.
        if (!ProtoMessage.isInitialized(message, true)) {
            throw new zzip();
        }
        return message;
    }

    public final void ensureOwnMessage() {
        if (!this.message.isMutable()) {
            ProtoMessage defaultInstance = this.defaultInstance.newMutableInstance();
            ProtoMessage current = this.message;
            // Merges the current frozen message into a fresh mutable instance, which then replaces
            // it.
            SchemaRegistry.INSTANCE.schemaFor(defaultInstance.getClass()).mergeFrom(defaultInstance, current);
            this.message = defaultInstance;
        }
    }

    @Override
    public final Object clone() {
        MessageBuilder messageBuilder = (MessageBuilder) this.defaultInstance.dynamicMethod(5);
        boolean mutable = this.message.isMutable();
        ProtoMessage message = this.message;
        if (mutable) {
            message.getClass();
            SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
            message.markImmutable();
            message = this.message;
        }
        // Both builders now hold the same frozen message, and each takes its own copy on its next
        // ensureOwnMessage.
        messageBuilder.message = message;
        return messageBuilder;
    }
}
