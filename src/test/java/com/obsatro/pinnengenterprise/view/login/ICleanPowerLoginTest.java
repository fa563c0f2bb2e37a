/*
 * Checks the icleanpower flavour, where the server address is entered in a settings dialog on the
 * login screen and written to LocalData and NetRequest.IP before the login uses it. The flavour is
 * chosen through the static flags on MyApplication, and the stored and in-memory addresses are
 * cleared, before the first launch; after that launch the dialog, tagged "dialog", is already
 * there. An invalid address is refused, and a valid one is saved with its protocol and added to a
 * comma-joined history. A later launch opens the dialog through login_setting to delete a history
 * entry and to save an address that sits inside a longer saved one.
 */
package com.obsatro.pinnengenterprise.view.login;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The icleanpower flavour: the server address is set in the login screen's settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class ICleanPowerLoginTest {

    @Test
    public void settingsDialogSetsTheServerThatTheLoginThenUses() throws Exception {
        StandInServer server = Host.pointAppAtStandIn();
        // These flags are static, so they are set before launch() for the activity built there to
        // see this flavour.
        MyApplication.isEnterprise = false;
        MyApplication.isiCleanPower = true;
        LocalData localData = LocalData.getInstance();
        // Both the stored address and NetRequest.IP are emptied so that no address left over from
        // setup reaches this screen.
        localData.setIp("");
        NetRequest.IP = "";

        LoginActivity activity = launch();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getView();
        EditText ip = (EditText) dialog.findViewById(R.id.et_ip);
        ((Spinner) dialog.findViewById(R.id.sp_protocol)).setSelection(1);
        // An address containing a space and a slash is refused with the ip_error toast, and the
        // stored address stays "".
        ip.setText("bad host/");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(activity.getString(R.string.ip_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", localData.getIp());

        ip.setText(server.address());
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(server.address(), localData.getIp());
        assertEquals("http://", localData.getProtocol());
        assertEquals("http://" + server.address(), NetRequest.IP);
        // getIpHistory(1) reads the history for the protocol at spinner position 1, which now
        // holds just this address.
        assertEquals(server.address(), localData.getIpHistory(1));

        typeAndLogin(activity, "master", "Master123");
        Intent next = waitForNextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login leaves a device list under the "devList" key.
        assertTrue(localData.getDevList("devList") != null);

        // the history row's delete icon forgets the address
        LoginActivity again = launch();
        again.findViewById(R.id.login_setting).performClick();
        // The condition never holds, so this only lets the dialog opened by the click settle for
        // 200 ms.
        Host.idleUntil(() -> false, 200);
        View settings = ((DialogFragment) again.getFragmentManager().findFragmentByTag("dialog")).getView();
        HistoryIpAdapter adapter = (HistoryIpAdapter) ((android.widget.AutoCompleteTextView) settings.findViewById(R.id.et_ip)).getAdapter();
        // The adapter builds its first history row directly, and a click on that row's delete icon
        // removes its address.
        adapter.getView(0, null, null).findViewById(R.id.iv_delete_history).performClick();
        assertEquals("", localData.getIpHistory(1));

        // an address inside a longer saved one is saved too
        localData.setIpHistoryHttp("my" + server.address());
        ((Spinner) settings.findViewById(R.id.sp_protocol)).setSelection(1);
        ((EditText) settings.findViewById(R.id.et_ip)).setText(server.address());
        // With history "my" + address and the plain address confirmed, the plain address is put
        // first: address + ",my" + address.
        settings.findViewById(R.id.confirm).performClick();
        assertEquals(server.address() + ",my" + server.address(), localData.getIpHistory(1));
    }
}
