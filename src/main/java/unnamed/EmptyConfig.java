/*
 * BaseConfig subtype that declares nothing of its own.
 */
package unnamed;

public final class EmptyConfig extends BaseConfig {}
