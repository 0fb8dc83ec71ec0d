package com.pspdfkit.internal.performanceMonitoring;

/**
 * The process-wide performance-monitoring hub (Modules holds one).
 */
public final class PerformanceMonitoringDispatcher {
}
