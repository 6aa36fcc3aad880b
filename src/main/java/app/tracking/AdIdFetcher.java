/*
 * Background task that looks up the device advertising ID. It returns null if either the lookup or
 * reading the ID throws.
 */
package app.tracking;

import android.os.AsyncTask;

import c.d.i;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdFetcher extends AsyncTask<Void, Void, String> {

    @Override
    public String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        String adId = null;
        try {
            // This is a blocking call, which is why it lives in doInBackground rather than on the
            // caller's thread.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(i.b());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo != null){
            try {
                adId = adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adId;
    }
}
