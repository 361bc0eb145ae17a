package app.tracing;

/** Utility class for tracing Android Trace sections. */
public abstract class TraceSections {
	/** End an AndroidSystrace section. */
	public static void end() {
		// Closes the most recently begun section on the calling thread, so calls must pair with
		// begin on the same thread.
		android.os.Trace.endSection();
	}

	/** Start an AndroidSystrace section. */
	public static void begin(String name) {
		android.os.Trace.beginSection(name);
	}
}
