/*
 * Decodes raw bytes into an object and reports the class it produces.
 */
package unnamed;

public interface BytesCodec {
    public abstract Object decode(byte[] bytes);

    public abstract Class getDataClass();
}
