/*
 * Singleton cache key that adds no bytes to a disk-cache digest and prints as EmptySignature.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements Key2 {

    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final String toString() {
        return "EmptySignature";
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {}
}
