/*
 * Holds an immutable description of one Instant asset: identifier, file path, MIME type and load
 * state. Each field is set once in the constructor, and getters only read them back.
 */
package com.pspdfkit.internal.instant.assets;

public class InstantAsset {
   private final String assetIdentifier;
   private final String filePath;
   /**
    * Captured at construction time, so a later change in loading needs a new InstantAsset
    * instance.
    */
   private final AssetLoadState loadState;
   private final String mimeType;

   public InstantAsset(String assetIdentifier, String filePath, String mimeType, AssetLoadState loadState) {
      this.assetIdentifier = assetIdentifier;
      this.filePath = filePath;
      this.mimeType = mimeType;
      this.loadState = loadState;
   }

   public String getFilePath() {
      return this.filePath;
   }

   public String getIdentifier() {
      return this.assetIdentifier;
   }

   public AssetLoadState getLoadState() {
      return this.loadState;
   }

   public String getMimeType() {
      return this.mimeType;
   }
}
