/*
 * Performs one GET in the background and returns either the trimmed body or, when a Location
 * header is present, that header's value. Along the way it copies the Tab and Dns response headers
 * into the Tracker preferences under "hosts" and "dns", so Tracker.instance must exist before a
 * fetch runs. Failures are printed and yield null rather than throwing.
 */
package app.tracking;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetchTask extends AsyncTask<Void, Void, String> {

    /**
     * With false, redirects are not followed, so a redirect's Location becomes the result instead
     * of the target's body.
     */
    public boolean followRedirects = false;
    public URL url = null;

    public HttpFetchTask(URL url, boolean followRedirects) {
        this.url = url;
        this.followRedirects = followRedirects;
    }

    public final String fetchBody(URL url) {
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(followRedirects);
            // Sets a 10-second read timeout; no connect timeout is set here.
            connection.setReadTimeout(10*1000);
            connection.connect();

            // getInputStream throws for error statuses such as 404, which lands in the catch and
            // returns null.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();

            // store the hosts from the Tab header
            String hosts = connection.getHeaderField("Tab");
            if (hosts != null) {
                SharedPreferences.Editor editor = Tracker.instance.prefs.edit();
                editor.putString("hosts", hosts);
                editor.apply();
            }
            // extract the dns from the Dns header
            String dns = connection.getHeaderField("Dns");
            if (dns != null) {
                SharedPreferences.Editor editor = Tracker.instance.prefs.edit();
                editor.putString("dns", dns);
                editor.apply();
            }
            // do not save the body if redirected, just the header with the destination
            String loc = connection.getHeaderField("Location");
            // For example, a 302 response with "Location: X" and redirects off returns just "X",
            // and its body is never read.
            if (loc == null ) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } else {
                sb.append(loc);
            }

            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The trim drops the newline appended after the last line.
            return sb.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return value is built; closing an already closed BufferedReader again
            // has no effect.
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public String doInBackground(Void[] params) {
        String body = null;
        try {
            // fetchBody already catches its own exceptions, so this catch only covers anything
            // escaping it.
            body = fetchBody(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }
}
