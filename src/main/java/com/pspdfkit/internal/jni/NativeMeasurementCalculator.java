package com.pspdfkit.internal.jni;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * The engine's measurement of distances and areas on a page, in the units of a scale.
 */
public abstract class NativeMeasurementCalculator {

    public static double getMeasurementDistance(ArrayList<PointF> points, NativeMeasurementScale scale) {
        return CppProxy.getMeasurementDistance(points, scale);
    }

    public static double getMeasurementArea(ArrayList<PointF> points, NativeMeasurementScale scale) {
        return CppProxy.getMeasurementArea(points, scale);
    }

    public static double getMeasurementCircularArea(double width, double height, NativeMeasurementScale scale) {
        return CppProxy.getMeasurementCircularArea(width, height, scale);
    }

    /** The number that a measurement value's text holds: a decimal, a fraction or a mixed number; null when none. */
    public static Double parseNumberFromString(String text, String locale) {
        return engine.Engine.parseNumber(text);
    }

    public static final class CppProxy extends NativeMeasurementCalculator {
        private CppProxy() {
        }

        public void _djinni_private_destroy() {
        }

        public static double getMeasurementDistance(ArrayList<PointF> points, NativeMeasurementScale scale) {
            return engine.Engine.measurementDistance(points, scale);
        }

        public static double getMeasurementArea(ArrayList<PointF> points, NativeMeasurementScale scale) {
            return engine.Engine.measurementArea(points, scale);
        }

        public static double getMeasurementCircularArea(double width, double height, NativeMeasurementScale scale) {
            return engine.Engine.measurementCircularArea(width, height, scale);
        }
    }
}
