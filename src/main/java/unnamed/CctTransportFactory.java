/*
 * Holds a lazily built, process-wide component that supplies the factory, and turns a transport
 * spec into a request for the "cct" backend. initialize must run before getInstance. The component
 * is built at most once, under a class lock. Each factory queues one maintenance task on the
 * supplied scheduler's executor when it is constructed.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class CctTransportFactory {
    /**
     * Volatile, so the unlocked null checks in initialize and getInstance see a fully published
     * component.
     */
    public static volatile ComponentRegistry component;
    public final TaskExecutor backgroundExecutor;
    public final TaskExecutor blockingExecutor;
    public final EventScheduler transportRuntime;
    public final EventClock clock;

    /**
     * Construction submits an ExecutorTask of kind 9 to the maintenance executor, so every new
     * factory queues that work.
     */
    public CctTransportFactory(TaskExecutor backgroundExecutor, TaskExecutor blockingExecutor, EventScheduler transportRuntime, EventClock eventClock, ExecutorHolder maintenanceScheduler) {
        this.backgroundExecutor = backgroundExecutor;
        this.blockingExecutor = blockingExecutor;
        this.transportRuntime = transportRuntime;
        this.clock = eventClock;
        ((Executor) maintenanceScheduler.executor).execute(new ExecutorTask(maintenanceScheduler, (byte) 9));
    }


    public static CctTransportFactory getInstance() {
        ComponentRegistry registry = component;
        if (registry != null) {
            // Each call asks the component's provider for a factory. Whether the same instance
            // comes back depends on that provider.
            return (CctTransportFactory) registry.factoryProvider.get();
        } else {
            // Before initialize has run, the failure is reported and null is returned, so callers
            // must handle null.
            AnnotationErrorLogger.fail("Not initialized!");
            return null;
        }
    }

    public static void initialize(Context applicationContext) {
        // Double-checked: the second test inside the lock stops two racing threads from each
        // building a component, and later calls skip the lock entirely.
        if (component == null) {
            synchronized (CctTransportFactory.class) {
                if (component == null) {
                    ComponentBuilder builder = new ComponentBuilder();
                    // getClass throws NullPointerException for a null context before anything is
                    // stored.
                    applicationContext.getClass();
                    builder.context = applicationContext;
                    component = builder.build();
                }
            }
        }
    }

    public final TransportRequest newRequest(TransportSpec spec) {
        Set<EncodingName> encodings;
        if ((spec instanceof TransportSpec)) {
            encodings = Collections.unmodifiableSet(TransportSpec.SUPPORTED_ENCODINGS);
        } else {
            encodings = Collections.singleton(new EncodingName("proto"));
        }

        TransportEventBuilder builder = TransportEvent.builder();
        // getClass throws NullPointerException for a null spec before its fields are read.
        spec.getClass();
        builder.backendName = "cct";
        String endpoint = spec.endpoint;
        String apiKey = spec.apiKey;
        byte[] extras;
        // Extras exist only when an endpoint or an API key is set. If both are null, the event
        // carries null extras.
        if (endpoint != null || apiKey != null) {
            String suffix;
            // A missing key becomes an empty suffix. For example, endpoint "E" with no key passes
            // "1$", "E", "\\" and "" to concat, and the result is encoded as UTF-8.
            if (apiKey == null) {
                suffix = "";
            } else {
                suffix = apiKey;
            }

            extras = RememberHelper.concat("1$", endpoint, "\\", suffix).getBytes(Charset.forName("UTF-8"));
        } else {
            extras = null;
        }

        builder.extras = extras;
        TransportEvent event = builder.build();
        // The request keeps a reference to this factory along with the chosen encodings and the
        // built event.
        return new TransportRequest(encodings, event, this);
    }
}
