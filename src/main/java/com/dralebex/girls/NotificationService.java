/*
 * Decides for each incoming notification whether a() returns true, using the c field of its
 * additional data: i, d, l and p give true, while a missing field, any other value or unreadable
 * JSON give false. prepareHandling runs first on every call and does nothing here.
 */
package com.dralebex.girls;

import android.util.Log;

import c.f.c0;
import c.f.r;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends r {

    public static final String logTag = NotificationService.class.getSimpleName();

    @Override
    public boolean a(c0 notification) {
        Log.i(logTag, "NotificationService");

        prepareHandling();

        JSONObject additionalData = notification.a.e;
        if (additionalData == null || !additionalData.has("c"))
            return false;

        String campaign = null;
        try {
            campaign = notification.a.e.getString("c");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(logTag, "NotificationService:" +campaign);

        if(campaign != null){
            switch (campaign){
                case "i":
                case "d":
                case "l":
                case "p":
                    return true;
            }
        }

        return false;
    }

    public void prepareHandling(){

    }
}
