/*
 * Adapts a Firebase Performance Monitoring trace to the internal Trace interface. The constructor
 * builds one named Firebase trace, and start and stop forward to it unchanged, so the caller's
 * call order reaches Firebase as is.
 */
package com.pspdfkit.viewer.performance_monitoring;

import Q5.b_2;

import R5.c_2;

import U5.a_2;

import a5.f_2;

import com.google.firebase.perf.session.gauges.GaugeManager;
import com.pspdfkit.internal.performanceMonitoring.Trace;

import e4.q_2;

import java.util.Objects;

public class FirebasePerformanceMonitoringTrace implements Trace {

  private final com.google.firebase.perf.metrics.Trace trace;

  public FirebasePerformanceMonitoringTrace(String name) {
    a_2 ignored = b_2.b;
    // Looks up the performance component from the registry; it must be present.
    b_2 performanceComponent = (b_2) f_2.c().b(b_2.class);
    // Throws NullPointerException if the registry lookup returned null, so no trace is built
    // without that component.
    Objects.requireNonNull(performanceComponent);
    this.trace = new com.google.firebase.perf.metrics.Trace(name, a6.f_2.N,
        new q_2(0), c_2.a(), GaugeManager.getInstance());
  }

  @Override
  public void start() {
    trace.start();
  }

  @Override
  public void stop() {
    trace.stop();
  }

}
