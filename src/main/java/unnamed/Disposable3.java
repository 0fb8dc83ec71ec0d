/*
 * A single-method contract for releasing whatever an implementation holds.
 */
package unnamed;

public interface Disposable3 {
    void dispose();
}
