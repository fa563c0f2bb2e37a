/*
 * Checks, under Robolectric, that the LocalData singleton's RongIM connection flag follows
 * MyApplication.RongConnect: a connect with a token turns the flag on, and a connect with an empty
 * token turns it off again.
 */
package com.obsatro.pinnengenterprise.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsatro.pinnengenterprise.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YunAppContextTest {

    @Test
    public void rongConnectFlagFollowsTheReportedConnectionStatus() {
        LocalData data = LocalData.getInstance();
        // Starting from false means the true asserted below can only come from the RongConnect
        // call.
        data.setRongIMConnect(false);
        MyApplication.getApplication().RongConnect("token-1001");
        assertTrue(data.getRongIMConnect());
        // a refused token: only the status listener that the app start registered clears the flag
        MyApplication.getApplication().RongConnect("");
        assertFalse(data.getRongIMConnect());
    }
}
