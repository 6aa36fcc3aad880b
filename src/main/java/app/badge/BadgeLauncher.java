package app.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Interface for launchers that implement special badges
 * */
public interface BadgeLauncher {

    /**
     * Package names for apps with custom launchers
     * */
    List<String> getPackageNames();

    /**
     * Set the badge count on a special way
     * */
    void setBadgeCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException;

}
