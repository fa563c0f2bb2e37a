package com.obsatro.pinnengenterprise.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's Robolectric shadows: Robolectric fakes TabActivity, ActivityGroup and TabHost and
 * starts no tab activity. These shadows replace its fakes with none, so the framework's own code
 * runs and each tab's activity is started as on a device. A tab's activity knows its tab activity
 * as its parent, as on a device.
 */
public final class RealTabShadows {

    private RealTabShadows() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(Activity.class)
    public static class RealActivity extends ShadowActivity {

        @Implementation
        protected Activity getParent() {
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }
}
