// Stand-in for Google Play services' com.google.android.gms.common.util.IOUtils (not on Maven Central):
// copies one stream into another.
package com.google.android.gms.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtils {

    private IOUtils() {
    }

    /** Copies the input to the output, closes both, and answers the number of bytes copied. */
    public static long copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        return copyStream(inputStream, outputStream, true);
    }

    public static long copyStream(InputStream inputStream, OutputStream outputStream, boolean closeStreams) throws IOException {
        long total = 0;
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                total += read;
            }
        } finally {
            if (closeStreams) {
                try {
                    inputStream.close();
                } finally {
                    outputStream.close();
                }
            }
        }
        return total;
    }
}
