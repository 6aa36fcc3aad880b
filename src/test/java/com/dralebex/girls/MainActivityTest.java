/*
 * Runs the gallery screen against the served image list: loading, paging, image pixels, likes kept
 * across pause and resume, the policy menu and reloading after recreation. The list request goes
 * through AsyncTask, which the test holds on a paused executor so the load lands after the first
 * page is made.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHost {

    @Test
    public void galleryPagesServedImagesKeepsLikesAndOpensPolicy() {
        // likedKeys is static, so likes from any earlier run are cleared first.
        MainActivity.likedKeys.clear();
        // the list arrives once the first page shows, as on a device
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportActionBar() != null);
        // Only now does the queued list request run.
        network.runAll();
        waitFor(() -> MainActivity.imageUrls.size() == 4);
        assertTrue(MainActivity.imageUrls.contains("https://s.backend.example/girls/img/2.png"));
        assertEquals(4, activity.pagerAdapter.getCount());
        assertTrue(server.requests("/girls/urls2.json").size() == 1);

        // the page shown before the load and the one made with it show the image at their place in the list
        List<Fragment> pages = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        pages.removeIf(fragment -> !(fragment instanceof MainActivity.ImageFragment));
        assertEquals(2, pages.size());
        // The placeholder stays first in the four-entry list.
        assertEquals(MainActivity.placeholderUrl, MainActivity.imageUrls.get(0));
        for (Fragment page : pages) {
            ImageView image = page.getView().findViewById(R.id.imageView);
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            // section_number counts from 1, so it is reduced by one to index the list.
            String url = MainActivity.imageUrls.get(page.getArguments().getInt("section_number") - 1);
            // The expected colour comes from the URL's digits modulo the server's image count;
            // img/2.png has digits 2, giving IMAGES[2 % IMAGES.length].
            int color = BackendServer.IMAGES[Integer.parseInt(url.replaceAll("\\D", "")) % BackendServer.IMAGES.length].getRGB();
            assertEquals(url, color, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        }

        Fragment page = pages.get(1);
        String url = MainActivity.imageUrls.get(page.getArguments().getInt("section_number") - 1);
        ImageView like = page.getView().findViewById(R.id.like);
        like.performClick();
        assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
        controller.pause();
        // Pausing writes the likes; with one liked page the stored value is just its URL.
        assertEquals(url, activity.prefs.getString("likes", null));
        MainActivity.likedKeys.clear();
        controller.resume();
        // Resume reloads the cleared static set from the stored likes.
        assertTrue(MainActivity.likedKeys.contains(url));
        like.performClick();
        // A second click unlikes and shows prelike again.
        assertEquals(R.drawable.prelike, shadowOf(like.getDrawable()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.policy);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.getString(R.string.policy_url), opened.getStringExtra("url"));

        MainActivity recreated = controller.recreate().get();
        network.runAll();
        // Recreation fetches the list a second time, yet it still holds four entries, not
        // duplicates.
        waitFor(() -> server.requests("/girls/urls2.json").size() == 2 && recreated.progressView.getVisibility() == View.GONE);
        assertEquals(4, MainActivity.imageUrls.size());
    }
}
