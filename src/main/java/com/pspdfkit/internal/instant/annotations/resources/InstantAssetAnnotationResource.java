/*
 * Defines an annotation resource backed by a downloadable Instant asset. It exposes its load state
 * and lets listeners register for download started, finished and failed events.
 */
package com.pspdfkit.internal.instant.annotations.resources;

import com.pspdfkit.instant.exceptions.InstantException;

public abstract interface InstantAssetAnnotationResource {
   void addOnResourceLoadedListener(InstantAssetAnnotationResource.OnAssetLoadedListener listener);

   InstantAssetAnnotationResource.AssetAnnotationResourceLoadState getAssetLoadState();

   boolean isLoaded();

   void removeOnResourceLoadedListener(InstantAssetAnnotationResource.OnAssetLoadedListener listener);

   /**
    * A failed download delivers the InstantException alongside the resource that raised it.
    */
   public interface OnAssetLoadedListener {
      void onAssetDownloadFailed(InstantAssetAnnotationResource resource, InstantException exception);

      void onAssetDownloadFinished(InstantAssetAnnotationResource resource);

      void onAssetDownloadStarted(InstantAssetAnnotationResource resource);
   }

   public static enum AssetAnnotationResourceLoadState {
      NOT_LOADED,
      DOWNLOADING,
      ERROR,
      LOADED;
   }
}
