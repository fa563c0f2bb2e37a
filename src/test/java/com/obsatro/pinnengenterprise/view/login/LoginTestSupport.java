/*
 * Helpers shared by the login tests: one starts the app's launcher screen, one types a name and
 * password and taps login, and one waits for the screen a login opens. launch() asks the package
 * manager which activity handles the main launcher intent for this package, builds it with
 * Robolectric and casts it to LoginActivity.
 */
package com.obsatro.pinnengenterprise.view.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the launcher as the app does and logs in through its fields. */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    public static LoginActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
        LoginActivity activity = (LoginActivity) Robolectric.buildActivity(cls).setup().get();
        // The condition never holds, so this idles for 300 ms and lets the work started during
        // setup run before the caller interacts.
        Host.idleUntil(() -> false, 300);
        return activity;
    }

    public static void typeAndLogin(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.et_account)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /** The screen the login opened, after waiting for the server's answers. */
    public static Intent waitForNextScreen(Activity activity) throws Exception {
        // Peeking leaves the intent queued, so the next line's call still returns it; after 15 s
        // the call may return null.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15_000);
        return shadowOf(activity).getNextStartedActivity();
    }
}
