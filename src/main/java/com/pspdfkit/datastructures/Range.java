package com.pspdfkit.datastructures;

/** A run of positions: its start and its length. */
public class Range {
    private final int startPosition;
    private final int length;

    public Range(int startPosition, int length) {
        this.startPosition = startPosition;
        this.length = length;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getLength() {
        return length;
    }

    /** The position just past the run. */
    public int getEndPosition() {
        return startPosition + length;
    }
}
