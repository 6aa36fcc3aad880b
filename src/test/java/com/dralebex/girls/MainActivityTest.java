package com.dralebex.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppHost {

    @Test
    public void galleryPagesServedImagesKeepsLikesAndOpensPolicy() {
        MainActivity.imageUrls.clear();
        MainActivity.likedKeys.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportActionBar() != null);
        waitFor(() -> MainActivity.imageUrls.size() == 4);
        assertTrue(MainActivity.imageUrls.contains("https://s.backend.example/girls/img/2.png"));
        assertEquals(4, activity.pagerAdapter.getCount());
        assertTrue(server.requests("/girls/urls2.json").size() == 1);

        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        ImageView image = page.getView().findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        ImageView like = page.getView().findViewById(R.id.like);
        int section = page.getArguments().getInt("section_number") - 1;
        like.performClick();
        assertEquals(R.drawable.like, shadowOf(like.getDrawable()).getCreatedFromResId());
        controller.pause();
        assertEquals("" + section, activity.prefs.getString("likes", null));
        MainActivity.likedKeys.clear();
        controller.resume();
        assertTrue(MainActivity.likedKeys.contains("" + section));
        like.performClick();
        assertEquals(R.drawable.prelike, shadowOf(like.getDrawable()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.policy);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.getString(R.string.policy_url), opened.getStringExtra("url"));
    }
}
