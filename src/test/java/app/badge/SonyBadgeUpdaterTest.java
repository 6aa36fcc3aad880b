/*
 * Checks that a SonyBadgeUpdater built on the test thread takes the main looper, and that
 * BadgeException keeps the cause it is given.
 */
package app.badge;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import app.badge.sony.SonyBadgeUpdater;

import com.onesignal.shortcutbadger.impl.SonyHomeBadger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SonyBadgeUpdaterTest {

    @Test
    public void updaterIsMadeOnALooperThread() {
        SonyBadgeUpdater updater = new SonyBadgeUpdater(new SonyHomeBadger(), RuntimeEnvironment.getApplication().getContentResolver());
        // Robolectric runs tests on the main thread, so an updater made here should report the
        // main looper.
        assertEquals(Looper.getMainLooper(), updater.getLooper());
        BadgeException failure = new BadgeException("no badge", new IllegalStateException());
        assertEquals(IllegalStateException.class, failure.getCause().getClass());
    }
}
