/*
 * Returns the ToolbarCoordinator owned by a ToolbarCoordinatorViewModel scoped to the given
 * activity. The lookup goes through the activity's ViewModel store with its default factory and
 * extras, so repeated calls in the same activity reuse one stored model and its coordinator.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;

import unnamed.AnnotationErrorLogger;
import unnamed.ComponentActivity;
import unnamed.KClass;
import unnamed.MatchResult;
import unnamed.Reflection;
import unnamed.ViewModelAccess;

public final class ActivityToolbarCoordinatorKt {
   public static final ToolbarCoordinator nutrientToolbarCoordinator(ComponentActivity $this$nutrientToolbarCoordinator) {
      MatchResult provider = new MatchResult($this$nutrientToolbarCoordinator.getViewModelStore(), ViewModelAccess.getDefaultFactory($this$nutrientToolbarCoordinator), ViewModelAccess.getDefaultExtras($this$nutrientToolbarCoordinator));
      KClass modelClass = Reflection.getOrCreateKotlinClass(ToolbarCoordinatorViewModel.class);
      String qualifiedName = modelClass.getQualifiedName();
      if (qualifiedName != null) {
         // The key prefix matches the default key scheme of androidx ViewModelProvider, so this
         // lookup shares its instance with other default-keyed lookups of the same class.
         ToolbarCoordinatorViewModel viewModel = (ToolbarCoordinatorViewModel)provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
         return viewModel.getCoordinator();
      }
      // Reached only when Kotlin gives the class no qualified name, as for local or anonymous
      // classes. After reporting, the method returns null.
      AnnotationErrorLogger.reportError("Local and anonymous classes can not be ViewModels");
      return null;
   }
}
