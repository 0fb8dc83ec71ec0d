/*
 * Wraps a single qm3 provider in a final field.
 */
package unnamed;

public final class ProviderHolder {
    public final qm3 provider;

    public ProviderHolder(qm3 provider) {
        this.provider = provider;
    }
}
