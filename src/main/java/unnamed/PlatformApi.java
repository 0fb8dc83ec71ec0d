/*
 * Static wrappers that pass their arguments straight to single Android platform calls: a trace
 * counter, a blend-mode color filter, a raw DNS query, and turning off force dark on a view.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.net.DnsResolver;
import android.net.Network;
import android.os.CancellationSignal;
import android.os.Trace;
import android.view.View;

import java.util.concurrent.Executor;

/**
 * Provides API access shims for new methods.
 */
public abstract class PlatformApi {
	public static void doNothing() {
	}

	public static void setTraceCounter(long count, String name) {
		// The parameters come in the reverse order of Trace.setCounter's.
		Trace.setCounter(name, count);
	}

	public static BlendModeColorFilter createBlendModeFilter(int color, BlendMode blendMode) {
		return new BlendModeColorFilter(color, blendMode);
	}

	/**
	 * Queries class IN with no flags; the raw answer bytes are delivered to mCallback through
	 * executor.
	 */
	public static void rawDnsQuery(
		DnsResolver res, Network network, String query,
		Executor executor, CancellationSignal cancellationSignal,
		DnsResolver.Callback<byte[]> mCallback) {
		// Record type 65 (HTTPS).
		res.rawQuery(network, query,
			DnsResolver.CLASS_IN,
			65,
			DnsResolver.FLAG_EMPTY,
			executor, cancellationSignal, mCallback);
	}

	public static void disableForceDark(View view) {
		view.setForceDarkAllowed(false);
	}
}
