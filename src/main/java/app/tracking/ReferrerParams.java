/*
 * Parses an ampersand-separated key=value referrer string into a map and strips "utm_" from the
 * keys. For example, "utm_source=x&utm_medium=y" gives {source=x, medium=y}.
 */
package app.tracking;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ReferrerParams {

    /**
     * Stays an empty map when the constructor receives null.
     */
    public Map<String, String> params = new HashMap<>();

    public ReferrerParams(String referrer) {
        if (referrer != null) {
            // parse params
            String[] parts = referrer.split("&");
            Map<String, String> map = new HashMap<>();
            for(String part : parts) {
                // Only the text between the first and second '=' is kept as the value. A part with
                // no value, such as "a" or "a=", maps to an empty string.
                String[] item = part.split("=");
                if (item.length > 1) {
                    // mapping on short params
                    String key = item[0];
                    // replace removes "utm_" anywhere in the key, not only as a prefix, and a
                    // repeated key keeps its last value.
                    map.put(key.replace("utm_", ""), item[1]);
                } else {
                    map.put(item[0].replace("utm_", ""), "");
                }
            }
            params = map;
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    @NonNull
    @Override
    public String toString() {
        // Map.toString produces "{k=v, ...}", not the original ampersand form.
        return params.toString();
    }

}
