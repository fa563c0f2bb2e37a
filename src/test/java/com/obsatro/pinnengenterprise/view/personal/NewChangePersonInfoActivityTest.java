/*
 * Covers the mine tab that MainActivity hosts after a master login: the personal centre's user
 * fields, its avatar shown from the server and replaced from the album, the edit screens it
 * starts, and logging out. mineTab logs in, builds MainActivity from the login's next intent,
 * switches to TAB_MINE and returns the activity embedded there, so each test drives that embedded
 * screen directly. avatarOf reads the server's base64 avatar back into an image so its size can be
 * checked. Native graphics mode makes bitmaps decode and scale with real pixels, which the avatar
 * size checks need.
 */
package com.obsatro.pinnengenterprise.view.personal;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.albumPick;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab of the enterprise flavour: personal centre, its avatar, its edit screens and log-out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewChangePersonInfoActivityTest {
    /**
     * Set anew in setUp; the tests read user records from it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /** The mine tab's screen after logging in and opening the home. */
    static Activity mineTab(String name, String password) throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, name, password);
        Intent home = waitForNextScreen(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Switching the tab by tag starts the activity embedded in that tab.
        main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
        // The tab's activity is fetched from the local activity manager by the same tag.
        return main.getLocalActivityManager().getActivity(MainActivity.TAB_MINE);
    }

    static BufferedImage avatarOf(StandInServer server, String name) throws Exception {
        // The avatar is kept as a base64 string; a user without one makes get return null, and
        // getAsString then throws.
        String stored = server.user(name).get("avatar").getAsString();
        // ImageIO returns null for bytes it cannot read as an image.
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(stored)));
    }

    @Test
    public void showsTheAvatarTheServerHolds() throws Exception {
        Activity mine = mineTab("master", "Master123");
        SimpleDraweeView avatar = (SimpleDraweeView) mine.findViewById(R.id.my_image_view);
        // hasImage turns true once the drawee has set the image loaded for the user.
        assertTrue(Host.idleUntil(() -> avatar.getHierarchy().hasImage(), 10_000));
    }

    @Test
    public void showsTheUserAndChangesTheAvatarFromTheAlbum() throws Exception {
        Activity mine = mineTab("master", "Master123");
        // In this flavour the mine tab is NewChangePersonInfoActivity.
        assertTrue(mine instanceof NewChangePersonInfoActivity);
        TextView name = (TextView) mine.findViewById(R.id.tv_myinfo_user_name);
        // The user fields fill after the user info read is answered.
        Host.idleUntil(() -> name.getText().length() > 0, 10_000);
        assertEquals("Mary Master", name.getText().toString());
        assertEquals("master", ((TextView) mine.findViewById(R.id.tv_myinfo_login_name)).getText().toString());
        assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_personal_center_phone)).getText().toString());

        mine.findViewById(R.id.rl_head_portraits).performClick();
        // The head portrait tap shows a popup that holds the album button.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.bt_pop_album).performClick();
        Intent pick = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, albumPick(2000, 1000));
        // The upload counts as done once the server's user record has an avatar field.
        assertTrue(Host.idleUntil(() -> server.user("master").has("avatar"), 10_000));
        Host.idleUntil(() -> mine.getString(R.string.head_upload_success).equals(ShadowToast.getTextOfLatestToast()), 5_000);
        assertEquals(mine.getString(R.string.head_upload_success), ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.my_image_view)).getDrawable()).getBitmap();
        // The avatar view shows a bitmap 120 pixels wide, which is separate from the size that was
        // uploaded.
        assertEquals(120, shown.getWidth());
        // sampled by 4 to 500x250, then fitted into 480x800
        BufferedImage avatar = avatarOf(server, "master");
        // Width bounds the fit: 480 / 500 = 0.96, and 250 × 0.96 = 240, well inside 800.
        assertEquals(480, avatar.getWidth());
        assertEquals(240, avatar.getHeight());

        // a picked file that is no picture is not sent again as the last one, and no success is said
        Intent broken = albumPick(10, 10);
        // group.jpg in the files directory is overwritten with text that cannot be read as an
        // image.
        Files.write(new File(mine.getFilesDir(), "group.jpg").toPath(), "no picture".getBytes());
        // Resetting the toasts first keeps the earlier success toast from ending the wait below.
        ShadowToast.reset();
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, broken);
        String success = mine.getString(R.string.head_upload_success);
        // idleUntil returns false when 3 s pass without the success toast.
        assertFalse(Host.idleUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 3_000));
    }

    @Test
    public void opensTheEditScreensAndReloadsAfterTheNameIsSaved() throws Exception {
        Activity mine = mineTab("master", "Master123");
        TextView name = (TextView) mine.findViewById(R.id.tv_myinfo_user_name);
        Host.idleUntil(() -> name.getText().length() > 0, 10_000);

        mine.findViewById(R.id.rl_user_name).performClick();
        // Each tap starts one activity, read in order from the started queue.
        Intent loginName = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChangeUserNameYunActivity.class.getName(), loginName.getComponent().getClassName());
        // The tag extra tells the shared edit screen which field it changes: loginName here,
        // userName for the name row.
        assertEquals("loginName", loginName.getStringExtra("tag"));
        mine.findViewById(R.id.rl_person_phone_yun).performClick();
        Intent phone = shadowOf(mine).getNextStartedActivity();
        assertEquals(ChangeUserPhoneActivity.class.getName(), phone.getComponent().getClassName());
        // The phone screen gets the current phone number as an extra.
        assertEquals("13800000001", phone.getStringExtra("phone"));
        mine.findViewById(R.id.rl_person_password_yun).performClick();
        Intent password = shadowOf(mine).getNextStartedActivity();
        // The password screen is built only to check that it opens with the change_password title.
        NewChangePswActivity psw = Robolectric.buildActivity(NewChangePswActivity.class, password).setup().get();
        assertEquals(psw.getString(R.string.change_password), ((TextView) psw.findViewById(R.id.tv_title)).getText().toString());

        mine.findViewById(R.id.rl_person_name_yun).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals("userName", edit.getStringExtra("tag"));
        // The name edit also carries the loginName and eMail extras.
        assertEquals("master", edit.getStringExtra("loginName"));
        assertEquals("master@solar.example", edit.getStringExtra("eMail"));
        ChangeUserNameYunActivity change = Robolectric.buildActivity(ChangeUserNameYunActivity.class, edit).setup().get();
        EditText field = (EditText) change.findViewById(R.id.et_change_user_info);
        assertEquals("Mary Master", field.getText().toString());
        // A name of one space is refused with name_nots_empty, just as an empty one would be.
        field.setText(" ");
        change.findViewById(R.id.tv_right).performClick();
        assertEquals(change.getString(R.string.name_nots_empty), ShadowToast.getTextOfLatestToast());
        field.setText("Mary Major");
        change.findViewById(R.id.tv_right).performClick();
        // A saved name finishes the screen with result code 101.
        assertTrue(Host.idleUntil(change::isFinishing, 10_000));
        assertEquals(101, shadowOf(change).getResultCode());
        assertEquals("Mary Major", server.user("master").get("userName").getAsString());
        // The name save leaves the phone on the server as it was.
        assertEquals("13800000001", server.user("master").get("tel").getAsString());

        // Handing result code 101 back to the mine screen makes it read the user info again, which
        // shows the new name.
        shadowOf(mine).receiveResult(edit, 101, null);
        assertTrue(Host.idleUntil(() -> "Mary Major".equals(name.getText().toString()), 10_000));
    }

    @Test
    public void logsOutAfterConfirmingAndLandsOnTheHomeWithoutLogin() throws Exception {
        Activity mine = mineTab("master", "Master123");
        mine.findViewById(R.id.tv_person_exit_login).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mine.getString(R.string.sure_close_account), shadowOf(ask).getMessage().toString());
        // The negative button only closes the question; after a short idle, no activity has been
        // started.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> false, 200);
        assertNull(shadowOf(mine).peekNextStartedActivity());

        mine.findViewById(R.id.tv_person_exit_login).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 2 s for the logged-out home to be started.
        Host.idleUntil(() -> shadowOf(mine).peekNextStartedActivity() != null, 2_000);
        Intent out = shadowOf(mine).getNextStartedActivity();
        assertEquals(NotLoginMainActivity.class.getName(), out.getComponent().getClassName());
        assertTrue(out.getBooleanExtra("logout", false));
        // The flags must equal exactly NEW_TASK and CLEAR_TASK, so the task holding the main
        // screen is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        // The login flag in LocalData is cleared, and the mine screen finishes itself.
        assertFalse(LocalData.getInstance().getIsLogin());
        assertTrue(mine.isFinishing());
    }
}
