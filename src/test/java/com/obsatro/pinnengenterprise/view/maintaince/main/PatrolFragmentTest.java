package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogDetailsBean;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.PatrolRunLogDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mobile O&M: the patrol run logs of the user's stations, opened, added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PatrolFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        Host.idleUntil(() -> false, 500);
    }

    /** The patrol tab with its run logs loaded. */
    public static ListView patrolLogs(MonitorActivityNew m, int rows) throws Exception {
        m.findViewById(R.id.rb5).performClick();
        ListView list = (ListView) fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_log_list);
        Host.idleUntil(() -> list.getAdapter().getCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.running_log_name))
                .getText().toString();
    }

    @Test
    public void listsOpensAndAddsRunLogs() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        // S4's log is not master's
        ListView list = patrolLogs(m, 2);
        assertTrue(name(list, 0).startsWith("River Farm patrol\nRiver Farm"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(PatrolRunLogDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("modify", open.getStringExtra("flag"));
        assertEquals("OM2", ((PatrolRunLogDetailsBean.DataBean) open.getSerializableExtra("dataBean")).getId());

        fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_add).performClick();
        Intent add = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals("new", add.getStringExtra("flag"));
        assertNull(add.getSerializableExtra("dataBean"));
    }

    @Test
    public void aRunLogIsDeletedAfterTheQuestion() throws Exception {
        ListView list = patrolLogs(loaded("master", "Master123"), 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.running_log_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10_000);
        assertTrue(name(list, 0).startsWith("Sunny Hill patrol"));
        assertEquals(2, server.state().getAsJsonArray("patrolRunLogs").size());
    }
}
