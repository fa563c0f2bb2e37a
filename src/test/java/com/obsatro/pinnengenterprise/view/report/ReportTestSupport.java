package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Logs in, opens MainActivity's report tab and reads its table. */
final class ReportTestSupport {

    private ReportTestSupport() {
    }

    /** The intent that opens MainActivity after the login, once the account's settings have arrived. */
    static Intent login(String user, String password, String reviewStatus) throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, user, password);
        Intent next = waitForNextScreen(login);
        Host.idleUntil(() -> reviewStatus.equals(LocalData.getInstance().getAccountReviewStatus())
                && LocalData.getInstance().getCrrucy() != null, 5_000);
        return next;
    }

    static MainActivity main(Intent fromLogin) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromLogin).setup().get();
        main.getTabHost().setCurrentTabByTag(MainActivity.TAB_REPORT);
        return main;
    }

    static ReportActivity reportTab(MainActivity main) throws Exception {
        ReportActivity report = (ReportActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_REPORT);
        waitLoaded();
        return report;
    }

    static View view(ReportActivity report) {
        return report.getSupportFragmentManager().findFragmentById(R.id.report_container).getView();
    }

    /** Runs the looper until the loading dialog has closed. */
    static void waitLoaded() throws Exception {
        Host.idleUntil(() -> false, 50);
        Host.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        }, 15_000);
        Host.idleUntil(() -> false, 50);
    }

    static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        waitLoaded();
    }

    static int rows(View root) {
        return ((ListView) root.findViewById(R.id.lift_listview)).getAdapter().getCount();
    }

    static String label(View root, int row) {
        ListView left = (ListView) root.findViewById(R.id.lift_listview);
        return ((TextView) left.getAdapter().getView(row, null, left).findViewById(R.id.tv_station_name)).getText().toString();
    }

    /** The row's right part. */
    static View row(View root, int row) {
        ListView right = (ListView) root.findViewById(R.id.right_container_listview);
        return right.getAdapter().getView(row, null, right);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks the day in the picker that iv_zidingyi opens, and submits it. */
    static void pick(View root, int year, int month, int day) throws Exception {
        root.findViewById(R.id.iv_zidingyi).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(day);
        picker.findViewById(R.id.btnSubmit).performClick();
        waitLoaded();
    }
}
