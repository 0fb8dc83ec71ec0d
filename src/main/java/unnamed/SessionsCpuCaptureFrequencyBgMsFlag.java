/*
 * A config flag whose two overrides return fixed strings: a short key and a fully qualified name.
 * The static instance field holds one shared object.
 */
package unnamed;

public final class SessionsCpuCaptureFrequencyBgMsFlag extends ConfigFlag {
    public static SessionsCpuCaptureFrequencyBgMsFlag instance;

    @Override // unnamed.ConfigFlag
    public final String getFullName() {
        return "com.google.firebase.perf.SessionsCpuCaptureFrequencyBackgroundMs";
    }

    @Override // unnamed.ConfigFlag
    public final String getKey() {
        return "sessions_cpu_capture_frequency_bg_ms";
    }
}
