/*
 * Marker subtype of ValueStream that adds no members of its own.
 */
package unnamed;

public interface AnnotationSettingsSource extends ValueStream {}
