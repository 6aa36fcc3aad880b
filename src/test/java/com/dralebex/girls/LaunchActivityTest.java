package com.dralebex.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.tracking.Tracker;

import org.junit.Test;

public class LaunchActivityTest extends AppHost {

    @Test
    public void sideloadedInstallReportsUnknownAndOpensGallery() {
        Intent opened = launch(null);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(server.requests("/app/player").stream().anyMatch(r -> r.contains("&source=unknown")));
    }

    @Test
    public void playInstallFetchesConfigAndOpensItsUrl() {
        playInstall("utm_source=g&utm_medium=m&utm_campaign=c");
        Intent opened = launch(null);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LANDING + "?source=g", opened.getStringExtra("url"));
        assertEquals(LANDING + "?source=g", Tracker.instance.getAction());
        assertTrue(Tracker.instance.prefs.getString("referer", "").contains("source=g"));
        assertTrue(server.requests("/in/").get(0).contains("&c1=m&c2=g&c3=c"));
        waitFor(() -> server.requests("/app/player").size() >= 2);
    }
}
