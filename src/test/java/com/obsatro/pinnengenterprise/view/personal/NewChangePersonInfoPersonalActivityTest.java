/*
 * Drives the personal flavour's mine tab in Robolectric against the StandInServer that
 * Host.pointAppAtStandIn returns. setUp logs in as owner, opens the tab and waits until the name
 * field is filled from the server. Each test then clicks the edit and save buttons and checks the
 * toasts, whether the activity is finishing, and the user record the server now holds. Sub-screens
 * such as the phone editor are built from the intent the tab started, and their result is handed
 * back with receiveResult, because Robolectric only records started activities.
 */
package com.obsatro.pinnengenterprise.view.personal;

import static com.obsatro.pinnengenterprise.view.personal.NewChangePersonInfoActivityTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The mine tab of the personal flavour: the user's info edited in place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewChangePersonInfoPersonalActivityTest {
    /**
     * Kept so tests can read the owner's record back after a save through user(loginName).
     */
    private StandInServer server;
    private Activity mine;
    private EditText loginName;
    private EditText name;
    private TextView phone;
    private EditText mail;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
        // the personal flavour, as MyApplication tells it from another application id
        MyApplication.isEnterprise = false;
        // isEnterprise is set before mineTab runs, so the screen built is
        // NewChangePersonInfoPersonalActivity, as the first test asserts.
        mine = mineTab("owner", "Owner123");
        loginName = (EditText) mine.findViewById(R.id.et_username);
        name = (EditText) mine.findViewById(R.id.et_name);
        // Phone is read as a plain TextView rather than an EditText, yet the tests still set its
        // text directly to reach the save checks.
        phone = (TextView) mine.findViewById(R.id.et_phone);
        mail = (EditText) mine.findViewById(R.id.et_mail);
        // The fields load asynchronously, and for up to 10 seconds nothing is compared until the
        // name has arrived.
        Host.idleUntil(() -> name.getText().length() > 0, 10_000);
    }

    /**
     * Clears earlier toasts so the latest one belongs to this click; a null toast skips the check
     * for saves whose toast appears only after the server answers.
     */
    private void save(String toast) {
        ShadowToast.reset();
        mine.findViewById(R.id.bt_save).performClick();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Fields start read-only. The first edit click shows save and unlocks them, the second
     * discards the typed text and locks them again, and the third reopens editing for the checks
     * below.
     */
    @Test
    public void editTogglesTheFieldsAndSaveChecksThem() throws Exception {
        assertTrue(mine instanceof NewChangePersonInfoPersonalActivity);
        assertEquals("owner", loginName.getText().toString());
        assertEquals("Olive Owner", name.getText().toString());
        assertEquals("13900000003", phone.getText().toString());
        assertEquals("owner@solar.example", mail.getText().toString());
        TextView edit = (TextView) mine.findViewById(R.id.tv_right);
        assertFalse(name.isFocusable());

        edit.performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bt_save).getVisibility());
        assertTrue(name.isFocusable());
        name.setText("Someone");
        // Cancelling restores the loaded name instead of keeping the typed one.
        edit.performClick();
        assertEquals("Olive Owner", name.getText().toString());
        assertFalse(name.isFocusable());
        edit.performClick();

        // Each step fixes the field that just failed and breaks the next one, so the toasts prove
        // the order of checks: login name, name, empty phone, phone format, mail.
        loginName.setText("");
        save(mine.getString(R.string.username_no_empty));
        loginName.setText("owner");
        name.setText("");
        save(mine.getString(R.string.name_nots_empty));
        name.setText("Olive Oak");
        phone.setText("");
        save(mine.getString(R.string.phone_nots_empty));
        // Eleven digits like the valid number but starting with 2, so only the format rule rejects
        // it.
        phone.setText("23900000003");
        save(mine.getString(R.string.input_phone_format_error_));
        phone.setText("13900000003");
        mail.setText("olive@");
        save(mine.getString(R.string.please_input_corret_email));
        // Idles 300 ms on a condition that never holds, so any request the failed saves might have
        // sent has time to reach the server.
        Host.idleUntil(() -> false, 300);
        // The server still has the original name and the screen stays open, so none of the
        // rejected saves went through.
        assertEquals("Olive Owner", server.user("owner").get("userName").getAsString());
        assertFalse(mine.isFinishing());
    }

    @Test
    public void savesTheFieldsWithANewPhoneAndACameraAvatar() throws Exception {
        mine.findViewById(R.id.tv_right).performClick();
        // The phone editor receives the current number in the phone extra.
        mine.findViewById(R.id.change_phone).performClick();
        Intent phoneScreen = shadowOf(mine).getNextStartedActivity();
        assertEquals("13900000003", phoneScreen.getStringExtra("phone"));
        ChangeUserPhoneActivity change = Robolectric.buildActivity(ChangeUserPhoneActivity.class, phoneScreen).setup().get();
        EditText newPhone = (EditText) change.findViewById(R.id.et_change_user_info);
        // Seven digits fail the format check and leave the editor open.
        newPhone.setText("1390000");
        change.findViewById(R.id.tv_right).performClick();
        assertEquals(change.getString(R.string.input_phone_format_error_), ShadowToast.getTextOfLatestToast());
        newPhone.setText("13911112222");
        change.findViewById(R.id.tv_right).performClick();
        // A valid number is sent and the editor finishes once the server accepts it.
        assertTrue(Host.idleUntil(change::isFinishing, 10_000));
        // The mine tab takes the new number from the editor's result intent.
        shadowOf(mine).receiveResult(phoneScreen, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("13911112222", phone.getText().toString());

        // The avatar popup's camera button starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri.
        mine.findViewById(R.id.change_view_to).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_pop_camera).performClick();
        Intent camera = shadowOf(mine).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where it was told
        Bitmap photo = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(200, 80, 40));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, so the tab has to read the photo from the output Uri it
        // handed out.
        shadowOf(mine).receiveResult(camera, Activity.RESULT_OK, null);
        // One second of idling lets the photo be decoded before the save.
        Host.idleUntil(() -> false, 1_000);

        name.setText("Olive Oak");
        mail.setText("olive@oak.example");
        // The success toast follows the server's answer, so it is checked only after the screen
        // finishes.
        save(null);
        assertTrue(Host.idleUntil(mine::isFinishing, 10_000));
        assertEquals(mine.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Olive Oak", server.user("owner").get("userName").getAsString());
        assertEquals("olive@oak.example", server.user("owner").get("mail").getAsString());
        assertEquals("13911112222", server.user("owner").get("tel").getAsString());
        // 600x900 sampled by 4 to 150x225, small enough to stay as it is
        assertEquals(225, NewChangePersonInfoActivityTest.avatarOf(server, "owner").getHeight());
    }

    /**
     * A changed login name ends the session. The tab finishes and opens LoginActivity, the login
     * flag is cleared, and the server holds the user under the new name with the display name
     * untouched.
     */
    @Test
    public void aNewLoginNameLogsOutToTheLoginScreen() throws Exception {
        mine.findViewById(R.id.tv_right).performClick();
        loginName.setText("olive");
        save(null);
        assertTrue(Host.idleUntil(mine::isFinishing, 10_000));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mine.getString(R.string.massage_modify_success), ShadowToast.getTextOfLatestToast());
        assertFalse(LocalData.getInstance().getIsLogin());
        assertEquals("Olive Owner", server.user("olive").get("userName").getAsString());
    }
}
