package com.obsatro.pinnengenterprise.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on the host under Robolectric against the server stand-in. Not a test by
 * surefire's naming, so it runs only with
 *   mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 * Prints the launcher screen's visible texts and writes target/screens/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StandInServer server = Host.pointAppAtStandIn();
        StandInBroker.get();   // the push broker that the home's PushService connects to
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String launcher = infos.get(0).activityInfo.name;
        System.out.println("package " + RuntimeEnvironment.getApplication().getPackageName() + ", launcher " + launcher
                + ", server " + NetRequest.IP);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup()) {
            int before = server.requests.get();
            Host.idleUntil(() -> server.requests.get() > before, 15_000);
            Host.idleUntil(() -> false, 1_500);   // let the answers and the logo reach the screen
            File png = Host.screenshot(controller.get());
            List<String> texts = new ArrayList<>();
            Host.collectTexts(controller.get().getWindow().getDecorView(), texts);
            System.out.println("screen -> " + png.getAbsolutePath());
            System.out.println("visible texts:");
            for (String t : texts) {
                System.out.println("  " + t);
            }
        }
    }
}
