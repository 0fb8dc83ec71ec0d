/*
 * Represents one image document opened from a URI, with its configuration passed to the superclass
 * and a replaceable holder for the fragment's saved state. getArguments builds a fresh Bundle on
 * each call. The Bundle holds a one-element descriptor list for the image and the configuration,
 * each under a fixed key. getTitle derives a display name from the file name when it can.
 */
package com.pspdfkit.jetpack.compose.interactors;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.DocumentDescriptor;

import java.util.ArrayList;

import androidx.compose.runtime.MutableState;
import androidx.core.net.UriKt;
import androidx.fragment.app.Fragment;

import kotlin.io.FilesKt;

public final class ImageDocumentStateWithUri extends DocumentState {
   public static final int $stable = 8;
   private final Uri documentUri;
   private MutableState<Fragment.SavedState> state;

   public ImageDocumentStateWithUri(Context context, Uri documentUri, PdfActivityConfiguration configuration, MutableState<Fragment.SavedState> state) {
      super(context, configuration);
      this.documentUri = documentUri;
      this.state = state;
   }

   public final Uri getDocumentUri() {
      return this.documentUri;
   }

   @Override
   public String getTitle() {
      String title;
      try {
         title = FilesKt.getNameWithoutExtension(UriKt.toFile(this.documentUri));
      } catch (Exception e) {
         title = "";
      }

      return title;
   }

   @Override
   public MutableState<Fragment.SavedState> getState$sdk_nutrient() {
      return this.state;
   }

   @Override
   public void setState$sdk_nutrient(MutableState<Fragment.SavedState> state) {
      // The field is pointed at a new holder object, so code that kept the previous holder will
      // not see later writes.
      this.state = state;
   }

   @Override
   public Bundle getArguments$sdk_nutrient() {
      Bundle args = new Bundle();
      ArrayList descriptors = new ArrayList();
      // The list always holds exactly one descriptor, because this state stands for a single
      // image.
      descriptors.add(DocumentDescriptor.imageDocumentFromUri(this.documentUri));
      args.putParcelableArrayList("Nutri.DocumentDescriptors", descriptors);
      args.putParcelable("Nutri.Configuration", this.getConfiguration$sdk_nutrient());
      return args;
   }
}
