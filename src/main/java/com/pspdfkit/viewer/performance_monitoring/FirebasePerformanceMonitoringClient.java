/*
 * Supplies the viewer's monitoring client by creating a new Firebase-backed trace wrapper for each
 * trace name requested.
 */
package com.pspdfkit.viewer.performance_monitoring;

import com.pspdfkit.internal.performanceMonitoring.PerformanceMonitoringClient;
import com.pspdfkit.internal.performanceMonitoring.Trace;

public class FirebasePerformanceMonitoringClient implements PerformanceMonitoringClient {

  @Override
  public Trace newTrace(String name) {
    return new FirebasePerformanceMonitoringTrace(name);
  }

}
