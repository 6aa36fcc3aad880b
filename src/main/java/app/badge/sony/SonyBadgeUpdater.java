/*
 * AsyncQueryHandler subclass that runs its queries through the given content resolver; the
 * constructor hands only the resolver to the superclass.
 */
package app.badge.sony;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

public class SonyBadgeUpdater extends AsyncQueryHandler {

    public SonyBadgeUpdater(SonyHomeBadger sony, ContentResolver contentResolver) {
        super(contentResolver);
    }
}
