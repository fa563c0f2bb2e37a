/*
 * Helpers that bring up the group screens the way a user reaches them, and read the results.
 * fromMenu logs in as master through LoginTestSupport, builds the main screen from the intent the
 * login started and clicks a menu entry. myGroups and openGroup go on from there, each building
 * its screen from the intent the step before started and waiting for loaded data. group reads a
 * group out of the server's state. albumPick, with the nested Album provider, makes an image pick
 * result that a screen can resolve to a real JPEG file.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The group screens as a user reaches them: logged in as master, from the main screen's menu. */
public final class GroupTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private GroupTestSupport() {
    }

    /** The screen the menu entry opens, after logging in as master. */
    static Intent fromMenu(int menuItem) throws Exception {
        // Each call goes through a fresh login as master before the menu is reached.
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
        shadowOf((Activity) main).clickMenuItem(menuItem);
        // The menu click only starts an intent; it is returned for the caller to build into a
        // screen.
        return shadowOf((Activity) main).getNextStartedActivity();
    }

    /** "My groups" with its list loaded. */
    static GroupHaveJoinActivity myGroups() throws Exception {
        GroupHaveJoinActivity groups = Robolectric.buildActivity(GroupHaveJoinActivity.class,
                fromMenu(R.id.menu_my_groups)).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.lv_groups);
        // Waits up to 10 s for the adapter to be set, so callers can click rows right away.
        Host.idleUntil(() -> list.getAdapter() != null, 10_000);
        return groups;
    }

    /** The tabs of the group in row position of "My groups", once the group's info is shown. */
    public static GroupTabActivity openGroup(int position) throws Exception {
        GroupHaveJoinActivity groups = myGroups();
        ((ListView) groups.findViewById(R.id.lv_groups)).performItemClick(null, position, 0);
        GroupTabActivity tabs = Robolectric.buildActivity(GroupTabActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        // The title starts as this fixed text. The wait ends once it reads anything else, such as
        // "Sunny Team" for position 0.
        Host.idleUntil(() -> !"群组名称".equals(text(tabs, R.id.tv_title)), 10_000);
        return tabs;
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView, so a wrong id fails the test at once.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static JsonObject group(StandInServer server, String groupNo) {
        // Linear search of the server's groups array by groupNo. It returns null when nothing
        // matches, and callers that chain getAsJsonArray then fail with a NullPointerException.
        for (JsonElement g : server.state().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("groupNo").getAsString().equals(groupNo)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** A picture as the album hands it back: a file, and a media row naming it. */
    public static Intent albumPick() throws Exception {
        return albumPick(800, 600);
    }

    /** The same with a picture of that size. */
    public static Intent albumPick(int width, int height) throws Exception {
        // An opaque bitmap of the given size, filled with one colour and written as a JPEG at
        // quality 90 to group.jpg in the app's files directory. A later call overwrites the same
        // file.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "group.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers Album under the authority media, which is also the authority of the returned
        // URI. A resolver query on that URI therefore reaches Album.query and gets this file's
        // path.
        Robolectric.setupContentProvider(Album.class, "media");
        Album.picked = file.getAbsolutePath();
        // The trailing id 8 is never read, because Album answers every query with the same row.
        return new Intent().setData(Uri.parse("content://media/external/images/media/8"));
    }

    /** The device's media store: every picture row names the picked file. */
    public static class Album extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates sees the path albumPick set; it is
         * null until albumPick runs.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored: the result is one row
            // with one DATA column holding picked.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{picked});
            return row;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG, matching the file albumPick writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
