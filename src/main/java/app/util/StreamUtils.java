package app.util;

import java.io.IOException;
import java.io.InputStream;

import com.google.common.base.Preconditions;

public abstract class StreamUtils {
    /**
     * Returns the bytes actually skipped, which is below count only when the stream ends first.
     */
    public static long skipBytes(InputStream stream, long count) throws IOException {
        Preconditions.checkNotNull(stream);
        Preconditions.checkArgument(count >= 0);
        long remaining = count;
        while (remaining > 0) {
            long skipped = stream.skip(remaining);
            // skip() may return 0 before the end; a one-byte read tells a stall from end of
            // stream.
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    return count - remaining;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
        return count;
    }
}
