/*
 * Acts as a process-wide registry of lazily created services (analytics, intent creation, activity
 * services, application policy, features, shape detection, document locks, system fonts,
 * annotation clipboard, performance monitoring), each built on first access and cached in a static
 * field. Every getter and setter holds the Modules.class monitor, so threads racing on first use
 * get the same instance. Threading and the bitmap cache and pool live in SharedModules and are
 * reached through it. release() drops part of this state so later getters rebuild defaults, while
 * the other cached services survive it.
 */
package com.pspdfkit.internal;

import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.configuration.policy.DefaultApplicationPolicy;
import com.pspdfkit.internal.analytics.AnalyticsDispatcher;
import com.pspdfkit.internal.annotations.clipboard.AnnotationClipboard;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.internal.annotations.shapedetector.ShapeDetector;
import com.pspdfkit.internal.performanceMonitoring.PerformanceMonitoringDispatcher;
import com.pspdfkit.internal.ui.ActivityServices;
import com.pspdfkit.internal.ui.fonts.SystemFontManager;
import com.pspdfkit.internal.utilities.AndroidIntentCreator;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;
import com.pspdfkit.internal.utilities.Features;
import com.pspdfkit.internal.utilities.IntentCreator;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.threading.ScopedReadWriteLockStore;
import com.pspdfkit.internal.utilities.threading.Threading;

import java.util.Collections;
import java.util.List;

public class Modules {
    /**
     * intentCreator and features are package-visible rather than private, so same-package code can
     * assign them directly; the getters then return that assigned instance instead of building
     * their own.
     */
    static IntentCreator intentCreator;
    static Features features;
    private static ShapeDetector shapeDetector;
    private static ApplicationPolicy applicationPolicy;
    private static AnalyticsDispatcher analyticsDispatcher;
    private static AnnotationClipboard annotationClipboard;
    private static ActivityServices activityServices;
    private static ScopedReadWriteLockStore documentSourceLockStore;
    private static SystemFontManager systemFontManager;
    /**
     * Has no lazy default: it starts false and release() resets it to false.
     */
    private static boolean fragmentSavedOnConfigChange;
    private static PerformanceMonitoringDispatcher performanceMonitoringDispatcher;

    /**
     * The null check and the creation both run under the class lock, so two first calls cannot
     * create two dispatchers; the other lazy getters here follow the same scheme.
     */
    public static AnalyticsDispatcher getAnalytics() {
        synchronized (Modules.class) {
            AnalyticsDispatcher current = analyticsDispatcher;
            if (current != null) {
                return current;
            }
            AnalyticsDispatcher created = new AnalyticsDispatcher();
            analyticsDispatcher = created;
            return created;
        }
    }

    public static IntentCreator getIntentCreator() {
        synchronized (Modules.class) {
            IntentCreator current = intentCreator;
            if (current != null) {
                return current;
            }
            // The application context is read only when the creator is first built; later calls
            // reuse that cached creator.
            AndroidIntentCreator created = new AndroidIntentCreator(ApplicationContextProvider.INSTANCE.getApplicationContext());
            intentCreator = created;
            return created;
        }
    }

    public static ActivityServices getActivityServices() {
        synchronized (Modules.class) {
            ActivityServices current = activityServices;
            if (current != null) {
                return current;
            }
            ActivityServices created = new ActivityServices();
            activityServices = created;
            return created;
        }
    }

    /**
     * After release() nulls the field, this falls back to a new DefaultApplicationPolicy, so a
     * policy installed through setApplicationPolicy has to be set again after each release.
     */
    public static ApplicationPolicy getApplicationPolicy() {
        synchronized (Modules.class) {
            ApplicationPolicy current = applicationPolicy;
            if (current != null) {
                return current;
            }
            DefaultApplicationPolicy created = new DefaultApplicationPolicy();
            applicationPolicy = created;
            return created;
        }
    }

    public static Features getFeatures() {
        synchronized (Modules.class) {
            Features current = features;
            if (current != null) {
                return current;
            }
            Features created = new Features();
            features = created;
            return created;
        }
    }

    public static ShapeDetector getShapeDetector() {
        synchronized (Modules.class) {
            ShapeDetector current = shapeDetector;
            if (current != null) {
                return current;
            }
            ShapeDetector created = new ShapeDetector(ApplicationContextProvider.INSTANCE.getApplicationContext());
            shapeDetector = created;
            return created;
        }
    }

    /**
     * Keeps no field of its own: it reads SharedModules' threading while holding Modules.class,
     * and SharedModules.getThreading then takes SharedModules.class, so locks are taken in the
     * order Modules then SharedModules.
     */
    public static Threading getThreading() {
        Threading threading;
        synchronized (Modules.class) {
            threading = SharedModules.getThreading();
        }
        return threading;
    }

    public static ScopedReadWriteLockStore getDocumentLockStore() {
        synchronized (Modules.class) {
            ScopedReadWriteLockStore current = documentSourceLockStore;
            if (current != null) {
                return current;
            }
            ScopedReadWriteLockStore created = new ScopedReadWriteLockStore();
            documentSourceLockStore = created;
            return created;
        }
    }

    /**
     * If initializeSystemFontManager has not run since startup or since the last release(), this
     * builds a manager with an empty font path list.
     */
    public static SystemFontManager getSystemFontManager() {
        synchronized (Modules.class) {
            SystemFontManager current = systemFontManager;
            if (current != null) {
                return current;
            }
            SystemFontManager created = new SystemFontManager(Collections.emptyList());
            systemFontManager = created;
            return created;
        }
    }

    /**
     * Replaces any existing manager outright, and callers already holding the old instance keep
     * it, so this must run before the first getSystemFontManager call for the paths to reach every
     * user.
     */
    public static void initializeSystemFontManager(List<String> fontPaths) {
        synchronized (Modules.class) {
            systemFontManager = new SystemFontManager(fontPaths);
        }
    }

    public static AnnotationClipboard getAnnotationClipboard() {
        synchronized (Modules.class) {
            AnnotationClipboard current = annotationClipboard;
            if (current != null) {
                return current;
            }
            AnnotationClipboard created = new AnnotationClipboard();
            annotationClipboard = created;
            return created;
        }
    }

    public static void setApplicationPolicy(ApplicationPolicy policy) {
        synchronized (Modules.class) {
            // The argument is checked before the field is written, so the assignment happens only
            // after that check returns.
            Preconditions.requireArgumentNotNull(policy, "applicationPolicy");
            applicationPolicy = policy;
        }
    }

    public static void setPdfFragmentSavedOnConfigChange(boolean value) {
        synchronized (Modules.class) {
            fragmentSavedOnConfigChange = value;
        }
    }

    public static boolean getPdfFragmentSavedOnConfigChange() {
        boolean saved;
        synchronized (Modules.class) {
            saved = fragmentSavedOnConfigChange;
        }
        return saved;
    }

    /**
     * Passing null here makes the next getThreading call create a fresh AndroidThreading inside
     * SharedModules.
     */
    public static void setThreading(Threading threading) {
        synchronized (Modules.class) {
            SharedModules.setThreading(threading);
        }
    }

    public static PerformanceMonitoringDispatcher getPerformanceMonitoring() {
        synchronized (Modules.class) {
            PerformanceMonitoringDispatcher current = performanceMonitoringDispatcher;
            if (current != null) {
                return current;
            }
            PerformanceMonitoringDispatcher created = new PerformanceMonitoringDispatcher();
            performanceMonitoringDispatcher = created;
            return created;
        }
    }

    /**
     * Releases and drops the cached Features so the next getFeatures builds a new one; the
     * AnnotationPropertyManager caches are reset even when no Features instance existed.
     */
    public static void releaseFeatures() {
        synchronized (Modules.class) {
            Features local = features;
            if (local != null) {
                local.release();
                features = null;
            }
            AnnotationPropertyManager.resetCaches();
        }
    }

    /**
     * Resets analytics clients (the dispatcher itself stays cached), features, the shared bitmap
     * cache and pool, the policy, the clipboard, the font manager and the config-change flag; the
     * intent creator, activity services, shape detector, document lock store, performance
     * monitoring and threading are left in place.
     */
    public static void release() {
        synchronized (Modules.class) {
            if (analyticsDispatcher != null) {
                analyticsDispatcher.removeAllAnalyticsClients();
            }
            // Called while Modules.class is already held; Java monitors are reentrant, so the
            // nested synchronized block does not block.
            releaseFeatures();
            SharedModules sharedModules = SharedModules.INSTANCE;
            // These methods lock the SharedModules instance monitor rather than
            // SharedModules.class, so they nest under Modules.class without touching the threading
            // lock.
            sharedModules.clearBitmapCache();
            sharedModules.clearBitmapPool();
            applicationPolicy = null;
            // Current annotations are reset on the old clipboard before the reference is dropped;
            // the next getAnnotationClipboard returns a new, separate clipboard.
            if (annotationClipboard != null) {
                annotationClipboard.resetCurrentAnnotations();
                annotationClipboard = null;
            }
            systemFontManager = null;
            fragmentSavedOnConfigChange = false;
        }
    }
}
