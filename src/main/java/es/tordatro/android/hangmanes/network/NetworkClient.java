package es.tordatro.android.hangmanes.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ranking from the ranking server. Its URL is the system property
 * hangman.ranking.url, by default the server on this machine.
 */
public class NetworkClient {

    private static final String DEFAULT_URL = "http://localhost:8642/ranking";

    /**
     * @return the body, one "name,points" line per entry, or a text that starts with "ERROR"
     */
    public String getRanking() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("hangman.ranking.url", DEFAULT_URL)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "ERROR: HTTP " + connection.getResponseCode();
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return "ERROR: " + e;
        }
    }
}
