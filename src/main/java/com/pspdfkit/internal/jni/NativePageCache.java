package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;

/** The engine's memory cache of rendered pages. */
public abstract class NativePageCache {
    public abstract void clear();

    /** Fills bitmap with a cached rendering under the key prefix; false when none is cached. */
    public abstract boolean get(Bitmap bitmap, String prefix, NativePageRenderingConfig config);

    public abstract void remove(String prefix);

    public abstract void setSize(int sizeInBytes);

    public static NativePageCache create(int sizeInBytes) {
        return engine.Engine.createPageCache(sizeInBytes);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativePageCache {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
