/*
 * Returns the shared ObjectSerializer instance as this holder's serializer.
 */
package unnamed;

public final class SerializerHolder
{
    public final Serializer2 serializer() {
        return ObjectSerializer.INSTANCE;
    }
}
