/*
 * Reads the signing signatures of an installed package through PackageManager.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureRetriever extends ComposeNodeKeys {
    @Override // unnamed.ComposeNodeKeys
    public final Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES. A package name that is not installed throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    public PackageSignatureRetriever(byte b) {
        super(b);
    }
}
