/*
 * Closes a resource at the end of a block that may already have failed, without letting a close
 * failure hide the first one.
 */
package app.util;

import java.io.Closeable;

public abstract class Closeables {

	public static final void closeSuppressed(Closeable closeable, Throwable cause) {
		try {
			if (closeable != null) {
				if (cause == null) {
					closeable.close();
					return;
				}
				try {
					closeable.close();
				} catch (Throwable closeException) {
					// With a pending cause, a close failure is attached to it as suppressed
					// instead of being thrown.
					cause.addSuppressed(closeException);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
