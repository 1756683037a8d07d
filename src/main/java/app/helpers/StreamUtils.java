/*
 * Copies an input stream into an output stream through a buffer of the given size, then closes
 * both.
 */
package app.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    public static void copyStream(final InputStream input,
                               final OutputStream outputStream, final int bufferSize) throws IOException {
        final byte[] buf = new byte[bufferSize];
        int n;
        // Stops at end of stream, or at once when bufferSize is 0, since read then returns 0.
        while ((n = input.read(buf)) > 0) {
            outputStream.write(buf, 0, n);
        }
        outputStream.close();
        input.close();
    }
}
