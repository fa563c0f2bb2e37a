package com.obsatro.pinnengenterprise.view.login;

import android.app.Activity;

/** Where the password-reset mail went. */
// completed by the [account] issue
public class FindPwdActivity2 extends Activity {
}
