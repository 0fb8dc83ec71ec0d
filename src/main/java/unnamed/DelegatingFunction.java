/*
 * Packs several one-argument callbacks into one class. invoke reads the byte tag, casts the stored
 * owner and argument and the incoming value to the types that branch expects, and then either
 * calls a static helper or runs a small inline body. The three constructors differ only in
 * parameter order, and the one taking mh5 and la4 always fixes tag 5. If the tag and the stored
 * types do not match, a ClassCastException surfaces when invoke runs, not at construction.
 */
package unnamed;

import android.net.Uri;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarState;
import com.pspdfkit.compose.toolbar.composables.NutrientFloatingToolbarKt;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.internal.audio.recording.AudioRecordingControllerImpl;
import com.pspdfkit.jetpack.compose.toolbar.AnnotationToolbarBinder;
import com.pspdfkit.jetpack.compose.toolbar.DocumentEditingToolbarBinder;
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;
import com.pspdfkit.viewer.ui.activity.OpenDocumentActivity;

public final class DelegatingFunction implements m82 {
   public final byte variant;
   public final Object owner;
   public final Object argument;
   public final boolean flag;

   public DelegatingFunction(Object owner, Object argument, boolean flag, byte variant) {
      this.variant = variant;
      this.owner = owner;
      this.argument = argument;
      this.flag = flag;
   }

   /**
    * Fixes tag 5, the placement branch, so these parameter types cannot be paired with another
    * branch.
    */
   public DelegatingFunction(mh5 owner, boolean flag, la4 argument) {
      this.variant = (byte)5;
      this.owner = owner;
      this.flag = flag;
      this.argument = argument;
   }

   public DelegatingFunction(boolean flag, Object owner, Object argument, byte variant) {
      this.variant = variant;
      this.flag = flag;
      this.owner = owner;
      this.argument = argument;
   }

   @Override
   public final Object invoke(Object input) {
      byte kind = this.variant;
      // Only branch 5 and the default branch return this value; the delegating branches return
      // whatever their helper returns.
      o76 unit = o76.a;
      Object argument = this.argument;
      Object owner = this.owner;
      boolean flag = this.flag;
      switch(kind) {
      case 0:
         return AnnotationToolbarBinder.e((AnnotationToolbarBinder)owner, (ToolbarIcon)argument, flag, (w94)input);
      case 1:
         return AudioRecordingControllerImpl.a((AudioRecordingControllerImpl)owner, (SoundAnnotation)argument, flag, (Boolean)input);
      case 2:
         return DocumentEditingToolbarBinder.b((DocumentEditingToolbarBinder)owner, (DocumentEditingController)argument, flag, (w94)input);
      case 3:
         return NutrientFloatingToolbarKt.H(flag, (FloatingToolbarState)owner, (ToolbarCoordinator)argument, (ToolbarAction)input);
      case 4:
         return OpenDocumentActivity.l((OpenDocumentActivity)owner, (Uri)argument, flag, (Boolean)input);
      case 5:
         mh5 offsetState = (mh5)owner;
         la4 placeable = (la4)argument;
         ((ka4)input).h(placeable, 0, 0, ((Number)offsetState.getValue()).floatValue() + (flag ? 5.0F : 0.0F));
         return unit;
      default:
         // Every tag outside 0 to 5 lands here and treats owner as a String and argument as a wc5
         // callback.
         String description = (String)owner;
         wc5 callback = (wc5)argument;
         o25 semantics = (o25)input;
         // m25.d runs with 0 only when flag is set, and it runs before the action and description
         // are attached.
         if(flag) {
            m25.d(0, semantics);
         }

         // Wraps the callback in a d34 with tag 25 and stores it under key b25.v on the semantics
         // receiver, after which the description is applied.
         d34 action = new d34(callback, (byte)25);
         vu2[] properties = m25.a;
         semantics.a(b25.v, new m2(null, action));
         m25.e(description, semantics);
         return unit;
      }
   }
}
