/*
 * Gives a fragment the ToolbarCoordinator held by a ToolbarCoordinatorViewModel in the fragment's
 * own ViewModelStore, which is created with the fragment's factory and creation extras.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;

import unnamed.AnnotationErrorLogger;
import unnamed.CreationExtras;
import unnamed.KClass;
import unnamed.MatchResult;
import unnamed.Reflection;
import unnamed.ViewFragment;
import unnamed.ViewModelFactory;
import unnamed.ViewModelStore;
import unnamed.ViewModelSupport;

public final class FragmentToolbarCoordinatorKt {
   public static final ToolbarCoordinator nutrientToolbarCoordinator(ViewFragment fragment) {
      ViewModelStore viewModelStore = fragment.getViewModelStore();
      ViewModelFactory factory = ViewModelSupport.factoryOf(fragment);
      CreationExtras extras = ViewModelSupport.extrasOf(fragment);
      MatchResult provider = new MatchResult(viewModelStore, factory, extras);
      KClass modelClass = Reflection.kotlinClass(ToolbarCoordinatorViewModel.class);
      String qualifiedName = modelClass.getQualifiedName();
      if (qualifiedName != null) {
         // The key uses the prefix-plus-qualified-name form of androidx lifecycle's default key,
         // so it addresses the same store entry a default lookup for this class would.
         return ((ToolbarCoordinatorViewModel) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName)).getCoordinator();
      } else {
         // A class without a qualified name can't be keyed, so the error is reported and null is
         // returned.
         AnnotationErrorLogger.reportError("Local and anonymous classes can not be ViewModels");
         return null;
      }
   }
}
