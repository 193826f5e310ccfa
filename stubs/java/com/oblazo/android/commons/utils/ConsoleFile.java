/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.commons.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the vendor's servers answer from their console is read as a JSON file under the API URL
 * that the app configured (a file: URL or a server on this machine).
 */
public class ConsoleFile {
    public static String read(String baseUrl, String name) throws IOException {
        if (baseUrl == null) throw new IOException("No API URL configured");
        String url = baseUrl.endsWith("/") ? baseUrl + name : baseUrl + "/" + name;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
