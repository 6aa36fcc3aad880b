/*
 * Handles an opened notification by reading a category code from the payload's extras and choosing
 * a destination. Category "o" stores the payload URL as the Tracker action only when none is set
 * yet, while "r" always replaces it. Both then open the web activity with null arguments. With no
 * category, a different payload value is template-expanded and opened externally.
 */
package app.tracking;

import c.f.a0;
import c.f.l0;

import com.dralebex.girls.MainApplication;

public class ActionRouter implements l0.l {

    /**
     * Handles an opened message according to the "c" value of its extras
     * */
    @Override
    public void a(a0 routeEvent) {
        String category = null;
        // When the extras are absent, category stays null and the external-open branch runs.
        if (routeEvent.a.a.e != null) {
            category = routeEvent.a.a.e.optString("c", null);
        }
        if (category != null) {
            // Unknown categories match no case and do nothing; only a null category opens
            // externally.
            switch (category) {
                case "o":
                if (Tracker.instance.getAction() == null) {
                    String url = routeEvent.a.a.e.optString("u", null);
                    if (url != null) {
                        Tracker.instance.setAction(Tracker.instance.expandTemplate(url));
                    }
                }
                MainApplication.instance.openInWebActivity(null, null);
                break;
                case "r":
                    String url = routeEvent.a.a.e.optString("u", null);
                    if (url != null) {
                        Tracker.instance.setAction(Tracker.instance.expandTemplate(url));
                    }
                    MainApplication.instance.openInWebActivity(null, null);
                    break;
            }
        } else {
            // expandTemplate passes null through, so a missing value reaches openUrlExternally as
            // null.
            MainApplication.instance.openUrlExternally(null, Tracker.instance.expandTemplate(routeEvent.a.a.f));
        }
    }
}
