/*
 * Creates a group from the main menu and follows it to its first station, against the
 * StandInServer set up before each test. choosePicture walks the picture path. The create screen
 * opens ChooseImgActivity, which asks the album for an image, gets albumPick's intent back, and
 * finishes with code 200; the create screen then receives that result. The test checks the toasts
 * for a missing picture and a missing name, the new group on the server, and the success screen's
 * picture grid with the station it adds. It also checks that the server refuses a second group.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.albumPick;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.fromMenu;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Creating a group from the main screen's menu: its picture, its name, then its stations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateNewGroupActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server returned here is the one group reads from.
        server = Host.pointAppAtStandIn();
    }

    /** The group picture chosen from the album, handed back to the create screen. */
    private static Intent choosePicture(CreateNewGroupActivity create) throws Exception {
        create.findViewById(R.id.edit_group_img).performClick();
        // getNextStartedActivity takes the intent off the queue, so it can be handed back later
        // with receiveResult.
        Intent choose = shadowOf(create).getNextStartedActivity();
        ChooseImgActivity chooser = Robolectric.buildActivity(ChooseImgActivity.class, choose).setup().get();
        chooser.findViewById(R.id.bt_pop_album).performClick();
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        // The album button asks for an image from MediaStore's external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The album answers with albumPick's intent under RESULT_OK.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, albumPick());
        // The chooser finishes after handling the pick, and its code is 200, not RESULT_OK.
        assertTrue(Host.idleUntil(chooser::isFinishing, 10_000));
        assertEquals(200, shadowOf(chooser).getResultCode());
        Intent picture = shadowOf(chooser).getResultIntent();
        // The chooser's result reaches the create screen under the intent that started the
        // chooser, with the same code 200.
        shadowOf(create).receiveResult(choose, 200, picture);
        return picture;
    }

    @Test
    public void createsAGroupAndAddsItsFirstStation() throws Exception {
        Intent menu = fromMenu(R.id.menu_create_group);
        CreateNewGroupActivity create = Robolectric.buildActivity(CreateNewGroupActivity.class, menu).setup().get();
        create.findViewById(R.id.submit).performClick();
        // Submitting before a picture is chosen shows a toast at once.
        assertEquals("请选择群组展示图片", ShadowToast.getTextOfLatestToast());
        Intent picture = choosePicture(create);
        // The picture comes back with the server's id up8 and a local path to a file that exists.
        assertEquals("up8", picture.getStringExtra("imgId"));
        assertTrue(new File(picture.getStringExtra("imgLocalPath")).isFile());
        create.findViewById(R.id.submit).performClick();
        // With a picture but no name, submit shows a different toast.
        assertEquals("请填写群组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Solar Friends");
        create.findViewById(R.id.submit).performClick();
        // Creation waits on the server. It then starts the success screen with the new number
        // 10005, and the server stores up8 as the group's picture.
        Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        Intent created = shadowOf(create).getNextStartedActivity();
        assertEquals("10005", created.getStringExtra("groupNo"));
        assertEquals("up8", group(server, "10005").get("groupPic").getAsString());

        CreateGroupSuccessActivity success = Robolectric.buildActivity(CreateGroupSuccessActivity.class, created).setup().get();
        assertEquals(success.getString(R.string.group_no_is, "10005"), text(success, R.id.tv_group_no));
        RecyclerView pictures = (RecyclerView) success.findViewById(R.id.rv_station_pics);
        Host.idleUntil(() -> pictures.findViewHolderForAdapterPosition(0) != null, 5_000);
        // The grid starts with a single cell, and clicking that cell opens
        // AddStationToGroupActivity for 10005.
        assertEquals(1, pictures.getAdapter().getItemCount());
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent add = shadowOf(success).getNextStartedActivity();
        assertEquals("10005", add.getStringExtra("groupNo"));
        AddStationToGroupActivity adding = Robolectric.buildActivity(AddStationToGroupActivity.class, add).setup().get();
        RecyclerView stations = (RecyclerView) adding.findViewById(R.id.group_station_content);
        // Wait for the first station row to be bound before checking it.
        Host.idleUntil(() -> stations.findViewHolderForAdapterPosition(0) != null, 10_000);
        ((CheckBox) stations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pk_checkbox)).setChecked(true);
        adding.findViewById(R.id.tv_right).performClick();
        assertTrue(Host.idleUntil(adding::isFinishing, 10_000));
        // Handing back the result with code 200 grows the grid to two cells: the station's picture
        // and the cell that adds stations.
        shadowOf(success).receiveResult(add, 200, shadowOf(adding).getResultIntent());
        assertEquals(2, pictures.getAdapter().getItemCount());
        // the station's picture opens nothing; the last cell still adds stations
        Host.idleUntil(() -> pictures.findViewHolderForAdapterPosition(1) != null, 5_000);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity returns null when nothing new has been started.
        assertNull(shadowOf(success).getNextStartedActivity());
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(shadowOf(success).getNextStartedActivity());

        // the new group is not upgraded yet: no second one
        CreateNewGroupActivity again = Robolectric.buildActivity(CreateNewGroupActivity.class, menu).setup().get();
        // The same menu intent builds a second create screen. The picture and name pass the local
        // checks, so any refusal must come from the server.
        choosePicture(again);
        ((EditText) again.findViewById(R.id.et_group_name)).setText("More Friends");
        again.findViewById(R.id.submit).performClick();
        // The refusal arrives as a toast once the request returns.
        assertTrue(Host.idleUntil(() -> "请先升级已有群组".equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }
}
