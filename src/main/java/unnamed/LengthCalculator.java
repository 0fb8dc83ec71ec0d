/*
 * Single-method contract that maps a ba2 and an int index to a long.
 */
package unnamed;

public interface LengthCalculator {
    long computeLength(ba2 source, int index);
}
