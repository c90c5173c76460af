/*
 * Inflates gzip bytes into a string in the given charset, UTF-8 by default.
 */
package cn.norrador.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static String decompress(byte[] bytes) {
        return decompress(bytes, "UTF-8");
    }

    public static String decompress(byte[] bytes, String charsetName) {
        // Null or empty input returns null without trying to read a gzip header.
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try (GZIPInputStream unzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = unzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
