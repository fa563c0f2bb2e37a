/*
 * Shared steps for the report tests: they log in through LoginActivity, build MainActivity from
 * the intent it starts, switch to the report tab and take the ReportActivity fragment's view. They
 * then drive it by taps, date picks, column popups and pull drags. click, pick, pull and reportTab
 * end in waitLoaded, which runs the main looper until no LoadingDialog shows, so rows, label and
 * row read finished lists. The left list holds the labels and the right list the values, each read
 * through its adapter with any footer wrapper removed.
 */
package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.ArrayList;
import java.util.List;

/** Logs in, opens MainActivity's report tab and reads its table. */
final class ReportTestSupport {

    private ReportTestSupport() {
    }

    /** The intent that opens MainActivity after the login, once the account's settings have arrived. */
    static Intent login(String user, String password, String reviewStatus) throws Exception {
        // Besides the next screen, the wait needs the account's review status to match and a
        // currency to be stored, up to five seconds, so MainActivity built afterwards sees both.
        LoginActivity login = launch();
        typeAndLogin(login, user, password);
        Intent next = waitForNextScreen(login);
        Host.idleUntil(() -> reviewStatus.equals(LocalData.getInstance().getAccountReviewStatus())
                && LocalData.getInstance().getCrrucy() != null, 5_000);
        return next;
    }

    static MainActivity main(Intent fromLogin) {
        return mainController(fromLogin).get();
    }

    static ActivityController<MainActivity> mainController(Intent fromLogin) {
        // setup takes the activity through create, start and resume before the report tab is
        // selected, so the tab's child activity exists once this returns.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromLogin).setup();
        main.get().getTabHost().setCurrentTabByTag(MainActivity.TAB_REPORT);
        return main;
    }

    static ReportActivity reportTab(MainActivity main) throws Exception {
        // The report screen is the tab's child activity, which the LocalActivityManager holds
        // under the tab's tag.
        ReportActivity report = (ReportActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_REPORT);
        waitLoaded();
        return report;
    }

    static View view(ReportActivity report) {
        // The view read and tapped by the tests is that of the fragment in report_container.
        return report.getSupportFragmentManager().findFragmentById(R.id.report_container).getView();
    }

    /** Runs the looper until the loading dialog has closed. */
    static void waitLoaded() throws Exception {
        // With a condition that never holds, the call only lets the looper run for 50 ms, long
        // enough for a just-triggered load to show its dialog before the check.
        Host.idleUntil(() -> false, 50);
        // Waits up to 15 seconds while any shown LoadingDialog is still showing.
        Host.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        }, 15_000);
        // Another 50 ms after the dialog closes, so work queued along with its closing has run
        // before the lists are read.
        Host.idleUntil(() -> false, 50);
    }

    static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        waitLoaded();
    }

    // The list's own adapter, without the footer that ReportFragmentIcleanpower adds
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwrapping the HeaderViewListAdapter keeps the footer out of the row count and the row
        // positions.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(View root) {
        return adapter((ListView) root.findViewById(R.id.lift_listview)).getCount();
    }

    static String label(View root, int row) {
        ListView left = (ListView) root.findViewById(R.id.lift_listview);
        // tv_station_name holds whatever the left column shows: an hour, a date, a year or a
        // station name.
        return ((TextView) adapter(left).getView(row, null, left).findViewById(R.id.tv_station_name)).getText().toString();
    }

    /** The row's right part. */
    static View row(View root, int row) {
        ListView right = (ListView) root.findViewById(R.id.right_container_listview);
        return adapter(right).getView(row, null, right);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The column popup's list, after a tap on ll_report_set. */
    static ListView columns(View root) {
        root.findViewById(R.id.ll_report_set).performClick();
        // The list is taken from the application's latest popup window, so this expects the tap to
        // open one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.lv_columns);
    }

    /** Checks or unchecks the popup's column of that name. */
    static void setColumn(ListView columns, String name, boolean checked) {
        for (int i = 0; i < columns.getAdapter().getCount(); i++) {
            // Items are matched by equals on their text; the first match is set, and a name that
            // is absent fails the test with that name.
            if (name.equals(columns.getAdapter().getItem(i))) {
                columns.setItemChecked(i, checked);
                return;
            }
        }
        throw new AssertionError("no column " + name);
    }

    static List<String> names(ListView columns) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.getAdapter().getCount(); i++) {
            names.add((String) columns.getAdapter().getItem(i));
        }
        return names;
    }

    static void confirm(ListView columns) throws Exception {
        ((View) columns.getParent()).findViewById(R.id.btn_confirm).performClick();
        Host.idleUntil(() -> false, 50);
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

    /** A drag of the pull view by dy pixels, from its top (down) or its end (up). */
    static void pull(View root, float dy) throws Exception {
        PullToRefreshScrollView pull = (PullToRefreshScrollView) root.findViewById(R.id.inverter_report__refresh_scrollview);
        ScrollView scroll = pull.getRefreshableView();
        // A negative dy scrolls to the bottom first, so the drag pulls up from the end; a positive
        // dy scrolls to the top and pulls down.
        scroll.scrollTo(0, dy < 0 ? scroll.getChildAt(0).getHeight() : 0);
        long t = SystemClock.uptimeMillis();
        // For dy = -300 the finger goes down at y = 200, moves to 100, 0 and -100 at 10 ms steps,
        // and lifts at -100 at 40 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        for (int i = 1; i <= 3; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 200 + dy * i / 3, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
        waitLoaded();
    }
}
