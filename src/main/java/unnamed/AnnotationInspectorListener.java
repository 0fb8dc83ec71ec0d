/*
 * Forwards three inspector picker callbacks to static handlers of
 * AnnotationEditingInspectorFactory: measurement configuration picks, precision picks and z-index
 * moves. Each call passes along the factory and annotation captured at construction, and all three
 * fields are final, so one instance serves one annotation.
 */
package unnamed;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationZIndexMove;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.internal.views.inspector.AnnotationEditingInspectorFactory;
import com.pspdfkit.ui.inspector.views.MeasurementValueConfigurationPickerListener;
import com.pspdfkit.ui.inspector.views.PrecisionPickerInspectorView;
import com.pspdfkit.ui.inspector.views.ZIndexInspectorView;

public final class AnnotationInspectorListener implements MeasurementValueConfigurationPickerListener, PrecisionPickerInspectorView.PrecisionPickerListener, ZIndexInspectorView.ZIndexChangeListener {
   /**
    * Selects the handler for configuration picks. Any byte is accepted, and 0 is the only value
    * with its own branch.
    */
   public final byte variant;
   public final AnnotationEditingInspectorFactory factory;
   public final Annotation annotation;

   /**
    * The parameter order differs from the field order; callers must pass the variant last.
    */
   public AnnotationInspectorListener(AnnotationEditingInspectorFactory factory, Annotation annotation, byte variant) {
      this.variant = variant;
      this.factory = factory;
      this.annotation = annotation;
   }

   @Override
   public void onConfigurationPicked(MeasurementValueConfiguration configuration) {
      byte kind = this.variant;
      Annotation annotation = this.annotation;
      AnnotationEditingInspectorFactory factory = this.factory;
      // Variant 0 routes picks to applyMeasurementConfiguration and every other value to selectMeasurementConfiguration. Z-index moves and precision picks
      // ignore the variant.
      switch(kind) {
      case 0:
         AnnotationEditingInspectorFactory.applyMeasurementConfiguration(factory, annotation, configuration);
         return;
      default:
         AnnotationEditingInspectorFactory.selectMeasurementConfiguration(factory, annotation, configuration);
         return;
      }
   }

   @Override
   public void onMoveExecuted(ZIndexInspectorView view, AnnotationZIndexMove move) {
      // Hands the originating view to the handler together with the move, after the captured
      // factory and annotation.
      AnnotationEditingInspectorFactory.moveInDrawingOrder(this.factory, this.annotation, view, move);
   }

   @Override
   public void onPrecisionPicked(MeasurementPrecision precision) {
      // Unlike configuration picks, precision picks have a single handler.
      AnnotationEditingInspectorFactory.applyMeasurementPrecision(this.factory, this.annotation, precision);
   }
}
