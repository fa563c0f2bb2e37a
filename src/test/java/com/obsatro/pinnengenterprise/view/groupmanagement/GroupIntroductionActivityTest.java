/*
 * Tests GroupIntroductionActivity, reached from a group's tabs through GroupSettingActivity,
 * against the StandInServer set up before each test. The owner switches the screen to editing with
 * tv_right and is stopped by a toast for an empty name. The owner then changes the name and
 * introduction and picks a picture twice. The first pick comes from an album whose rows lack a
 * path and is not taken; the second goes through albumPick and is uploaded. Saving finishes the
 * screen, with all three changes on the server's group 10001, and opened with userType 3 the
 * screen hides its edit button.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.albumPick;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.openGroup;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group introduction from the group's settings: the owner edits it and changes the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupIntroductionActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server returned here is the one the assertions read.
        server = Host.pointAppAtStandIn();
    }

    @Test
    public void theOwnerChangesNamePictureAndIntroduction() throws Exception {
        GroupTabActivity tabs = openGroup(0);
        // The settings icon on the tabs starts GroupSettingActivity for group 10001.
        tabs.findViewById(R.id.group_icon_setting).performClick();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        TextView entry = (TextView) settings.findViewById(R.id.tv_text);
        // Wait up to 10,000 ms for the introduction entry to be enabled before clicking it.
        Host.idleUntil(entry::isEnabled, 10_000);
        entry.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        GroupIntroductionActivity intro = Robolectric.buildActivity(GroupIntroductionActivity.class, open).setup().get();
        EditText name = (EditText) intro.findViewById(R.id.group_name);
        assertEquals("Sunny Team", name.getText().toString());
        assertEquals("10001", text(intro, R.id.group_no));
        // For the owner, the screen shows the group's name and number, and tv_right starts in its
        // edit state.
        assertEquals("编辑", text(intro, R.id.tv_right));

        intro.findViewById(R.id.tv_right).performClick();
        // The first click changes the button's text; the next click, with an empty name, only
        // shows a toast.
        assertEquals("保存", text(intro, R.id.tv_right));
        name.setText("");
        intro.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写群组名字", ShadowToast.getTextOfLatestToast());
        name.setText("Sunny Crew");
        ((EditText) intro.findViewById(R.id.group_introduction)).setText("Two stations, one team.");

        // a picture from an album that names no file is not taken, and the screen stays
        intro.findViewById(R.id.group_img).performClick();
        // album_choose starts the album, and the started intent is answered below.
        intro.findViewById(R.id.album_choose).performClick();
        // Registering NoPath under the media authority makes the content URI below be read through
        // its query.
        Robolectric.setupContentProvider(NoPath.class, "media");
        shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        // After the picture is refused, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        intro.findViewById(R.id.group_img).performClick();
        intro.findViewById(R.id.album_choose).performClick();
        Intent pick = shadowOf(intro).getNextStartedActivity();
        // With albumPick the picture is taken: the bottom menu's parent hides, and the server
        // stores the upload as up8.
        shadowOf(intro).receiveResult(pick, Activity.RESULT_OK, albumPick());
        View menu = intro.findViewById(R.id.menu_bottom);
        assertTrue(Host.idleUntil(() -> ((View) menu.getParent()).getVisibility() == View.GONE, 10_000));
        assertTrue(server.state().getAsJsonObject("groupPictures").has("up8"));

        intro.findViewById(R.id.tv_right).performClick();
        // Saving sends the name, introduction and picture; the screen finishes once the server
        // answers.
        assertTrue(Host.idleUntil(intro::isFinishing, 10_000));
        JsonObject sunny = group(server, "10001");
        assertEquals("Sunny Crew", sunny.get("groupName").getAsString());
        assertEquals("Two stations, one team.", sunny.get("groupIntroduction").getAsString());
        // All three edits are stored on the server's group 10001.
        assertEquals("up8", sunny.get("groupPic").getAsString());

        // A copy of the opening intent with userType 3 opens the same group as a user who gets no
        // edit button.
        GroupIntroductionActivity member = Robolectric.buildActivity(GroupIntroductionActivity.class,
                new Intent(open).putExtra("userType", 3)).setup().get();
        assertEquals(View.GONE, member.findViewById(R.id.tv_right).getVisibility());
    }

    /** An album whose rows have no file path column. */
    public static class NoPath extends GroupTestSupport.Album {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns an empty cursor whose only column is _id, so there is no row and no path
            // column for the screen to read.
            return new MatrixCursor(new String[]{"_id"});
        }
    }
}
