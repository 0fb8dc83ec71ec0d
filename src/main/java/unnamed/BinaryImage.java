/*
 * Value type that describes a loaded binary image by its base address, size, name and optional
 * uuid. It provides field-wise equality, a matching hash and a readable string form.
 */
package unnamed;

public final class BinaryImage extends BaseEntry {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    public BinaryImage(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BaseEntry) {
            BinaryImage binaryImage = (BinaryImage) ((BaseEntry) obj);
            if (this.baseAddress == binaryImage.baseAddress && this.size == binaryImage.size && this.name.equals(binaryImage.name)) {
                String uuid = this.uuid;
                if (uuid == null) {
                    if (binaryImage.uuid == null) {
                        return true;
                    }
                } else if (uuid.equals(binaryImage.uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        long baseAddress = this.baseAddress;
        long size = this.size;
        int hashCode = ((((((int) (baseAddress ^ (baseAddress >>> 32))) ^ 1000003) * 1000003 ^ ((int) (size ^ (size >>> 32)))) * 1000003) ^ this.name.hashCode()) * 1000003;
        String uuid = this.uuid;
        return hashCode ^ (uuid == null ? 0 : uuid.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("BinaryImage{baseAddress=");
        sb.append(this.baseAddress);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", uuid=");
        return StringConcat.finish(sb, this.uuid, "}");
    }
}
