/*
 * Immutable wrapper that carries one Configuration reference.
 */
package unnamed;

public final class ConfigHolder {
  public final Configuration config;

  public ConfigHolder(Configuration config) {
    this.config = config;
  }
}
