package com.pspdfkit.internal.jni;

import com.pspdfkit.utils.Size;

/** A new, empty page: its size in points, its rotation in degrees and its background colour. */
public abstract class NativeNewPageConfiguration {
    public abstract Size getPageSize();

    public abstract int getRotation();

    public abstract Integer getBackgroundColor();

    public static NativeNewPageConfiguration createEmptyPage(Size pageSize, int rotation, Integer backgroundColor) {
        return new CppProxy(pageSize, rotation, backgroundColor);
    }

    public static final class CppProxy extends NativeNewPageConfiguration {
        private final Size pageSize;
        private final int rotation;
        private final Integer backgroundColor;

        private CppProxy(Size pageSize, int rotation, Integer backgroundColor) {
            this.pageSize = pageSize;
            this.rotation = rotation;
            this.backgroundColor = backgroundColor;
        }

        @Override
        public Size getPageSize() {
            return pageSize;
        }

        @Override
        public int getRotation() {
            return rotation;
        }

        @Override
        public Integer getBackgroundColor() {
            return backgroundColor;
        }

        /** The configuration holds no engine object. */
        public void _djinni_private_destroy() {}
    }
}
