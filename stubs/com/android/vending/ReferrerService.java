package com.android.vending;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

/**
 * Stand-in for the Play Store's install-referrer service (a host that can't be had here): a Binder
 * that answers each caller with the referrer details it was given. Runs and tests register it for
 * com.android.vending with Robolectric's package manager.
 */
public class ReferrerService extends Binder {

    public final Bundle details = new Bundle();

    public ReferrerService(String referrer, long clickSeconds, long installBeginSeconds) {
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Answers any code and never reads the data, skipping the interface check that AIDL
        // services make.
        reply.writeBundle(details);
        return true;
    }
}
