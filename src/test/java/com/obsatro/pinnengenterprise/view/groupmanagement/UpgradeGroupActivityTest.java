/*
 * Walks a group through buying station capacity, from its tabs to UpgradeGroupActivity, its amount
 * chooser, ShowOrderActivity and the payment check. The path then runs back through each screen's
 * result to the tabs and a fresh groups list. The second group, which has no stations, is used.
 * The server's order record is first inspected, then changed by the test to decide the payment's
 * outcome, since WeChat is not installed. The activities are built separately, so results are
 * carried by hand, each with the intent that started the child, in the order of the screen stack.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.openGroup;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Upgrading a group without capacity: the tiers, the price, the order and WeChat's payment. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeGroupActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @Test
    public void ordersCapacityWhichOnlyAPaidOrderGivesTheGroup() throws Exception {
        GroupTabActivity tabs = openGroup(1);
        // The upgrade tip is the view three parents above the link. It is kept so the end of the
        // test can see it hidden.
        View tip = (View) tabs.findViewById(R.id.window_upgrade_group).getParent().getParent().getParent();
        tabs.findViewById(R.id.window_upgrade_group).performClick();
        Intent upgrade = shadowOf(tabs).getNextStartedActivity();
        assertEquals("Roof Club", upgrade.getStringExtra("groupName"));
        assertEquals(0, upgrade.getIntExtra("number", -1));
        UpgradeGroupActivity buy = Robolectric.buildActivity(UpgradeGroupActivity.class, upgrade).setup().get();
        assertEquals("Roof Club(10002)", text(buy, R.id.tv_group_info));
        // Before any choice the chooser shows 100 stations.
        assertEquals("100电站", text(buy, R.id.tv_show_number));

        // Clicking the count opens a PopupWindow chooser, fetched as the application's latest
        // popup.
        buy.findViewById(R.id.tv_show_number).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View chooser = popup.getContentView();
        assertEquals("200电站", ((TextView) chooser.findViewById(R.id.text_num2)).getText().toString());
        // Clicking input_num first picks the typed-amount option, and the tips line then follows
        // the typed value of 250.
        chooser.findViewById(R.id.input_num).performClick();
        ((EditText) chooser.findViewById(R.id.input_num)).setText("250");
        assertEquals("已选择“品能云托管升级群组容量250电站”", ((TextView) chooser.findViewById(R.id.text_tips)).getText().toString());
        // Confirming closes the popup and copies 250 to the screen, with 20000.00 as its price.
        chooser.findViewById(R.id.text_sure).performClick();
        assertFalse(popup.isShowing());
        assertEquals("250电站", text(buy, R.id.tv_show_number));
        assertEquals("¥  20000.00", text(buy, R.id.tv_money));

        buy.findViewById(R.id.text_pay).performClick();
        // Paying starts ShowOrderActivity with the chosen count as a string extra.
        Intent orderIntent = shadowOf(buy).getNextStartedActivity();
        assertEquals("250", orderIntent.getStringExtra("stationNum"));
        ShowOrderActivity order = Robolectric.buildActivity(ShowOrderActivity.class, orderIntent).setup().get();
        assertEquals(order.getString(R.string.order_money, "20000.00"), text(order, R.id.tv_order_money));
        // The pay button stays disabled until the order is ready, so the test waits for it before
        // clicking.
        Host.idleUntil(() -> order.findViewById(R.id.text_pay).isEnabled(), 10_000);
        // The request count before the click. It lets the wait below see that the click still
        // asked the server about the order, although WeChat is missing.
        int asked = server.requests.get();
        order.findViewById(R.id.text_pay).performClick();
        assertEquals(order.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.idleUntil(() -> server.requests.get() > asked, 10_000));
        Host.idleUntil(() -> false, 300);
        // While the order is unpaid, the screen shows the unpaid state and stays open. The
        // server's order holds NOTPAY and an amount of 20000.
        assertEquals(order.getString(R.string.order_unpaid), text(order, R.id.tv_order_state));
        assertFalse(order.isFinishing());
        JsonObject placed = server.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("NOTPAY", placed.get("tradeState").getAsString());
        assertEquals(20000, placed.get("amount").getAsInt());

        // the test's own call: the order is paid
        placed.addProperty("tradeState", "SUCCESS");
        // Setting tradeState on the order read from server.state() is how the test marks it paid.
        // This second pay click finds it paid and finishes the screen with code 201 and a true
        // tradeState extra.
        order.findViewById(R.id.text_pay).performClick();
        assertTrue(Host.idleUntil(order::isFinishing, 10_000));
        assertEquals(201, shadowOf(order).getResultCode());
        assertTrue(shadowOf(order).getResultIntent().getBooleanExtra("tradeState", false));
        // The result goes first to the upgrade screen, whose back button then returns 201. It is
        // then handed to the tabs, which hide the tip.
        shadowOf(buy).receiveResult(orderIntent, 201, shadowOf(order).getResultIntent());
        buy.findViewById(R.id.tv_left).performClick();
        assertEquals(201, shadowOf(buy).getResultCode());
        shadowOf(tabs).receiveResult(upgrade, 201, shadowOf(buy).getResultIntent());
        assertTrue(Host.idleUntil(() -> tip.getVisibility() == View.GONE, 5_000));

        // A fresh groups list reads the group from the server and now reports 250 as its capacity,
        // with 0 stations and 1 join request.
        GroupHaveJoinActivity groups = Robolectric.buildActivity(GroupHaveJoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupHaveJoinActivity.class)).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.lv_groups);
        Host.idleUntil(() -> list.getAdapter() != null, 10_000);
        @SuppressWarnings("unchecked")
        Map<String, String> roofClub = (Map<String, String>) list.getAdapter().getItem(1);
        assertEquals("Stations 0 of 250 · join requests 1", roofClub.get("detail"));
    }
}
