/*
 * Mutable holder for an integer x and y offset that implements Sized.
 */
package unnamed;

public class PointHolder implements Sized {
    public int offsetX, offsetY;
}
