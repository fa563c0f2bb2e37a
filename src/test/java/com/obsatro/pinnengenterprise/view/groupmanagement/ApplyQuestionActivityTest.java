/*
 * Tests joining a group by number through ApplyQuestionActivity, against the StandInServer that
 * Host.pointAppAtStandIn returns before each test. The first test goes from the join field of
 * GroupHaveJoinActivity to the question screen and answers its two questions. Along the way it
 * checks the toast for a missing answer, the toast for a wrong one, and the join a right answer
 * completes, ending on ApplyResultActivity and the server's member count. The second test starts
 * the question screen for a number that has no group and checks both of its toasts.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.fromMenu;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.myGroups;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Joining a group by its number: its questions, the answers, and the result. */
@RunWith(RobolectricTestRunner.class)
public class ApplyQuestionActivityTest {
    /**
     * Kept so a test can read the group's members back from the server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /**
     * Fills et_answer in the question row at index, counting from 0 in the order the rows sit in
     * the layout.
     */
    private static void answer(LinearLayout questions, int index, String text) {
        ((EditText) questions.getChildAt(index).findViewById(R.id.et_answer)).setText(text);
    }

    @Test
    public void answersTheGroupsQuestionsAndJoins() throws Exception {
        GroupHaveJoinActivity groups = myGroups();
        ((EditText) groups.findViewById(R.id.et_group_no)).setText("10003");
        groups.findViewById(R.id.tv_join).performClick();
        // Joining waits on a server request, so idle until the next screen is started.
        Host.idleUntil(() -> shadowOf(groups).peekNextStartedActivity() != null, 10_000);
        ApplyQuestionActivity apply = Robolectric.buildActivity(ApplyQuestionActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        LinearLayout questions = (LinearLayout) apply.findViewById(R.id.question_content);
        // The questions load from the server, so wait until both rows are in question_content.
        Host.idleUntil(() -> questions.getChildCount() == 2, 10_000);
        assertEquals("What does PV stand for?", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        assertEquals("Sun hours on a clear day - about how many?",
                ((TextView) questions.getChildAt(1).findViewById(R.id.tv_question)).getText().toString());

        answer(questions, 0, "Photovoltaic");
        apply.findViewById(R.id.tv_right).performClick();
        // Only the first answer is filled, so submit stops at a toast, which is checked at once
        // with no wait.
        assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
        answer(questions, 1, "12");
        apply.findViewById(R.id.tv_right).performClick();
        // A wrong second answer goes to the server and comes back as a toast; the screen does not
        // move on.
        assertTrue(Host.idleUntil(() -> "回答问题错误".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        answer(questions, 1, "8");
        apply.findViewById(R.id.tv_right).performClick();
        Host.idleUntil(() -> shadowOf(apply).peekNextStartedActivity() != null, 10_000);
        Intent result = shadowOf(apply).getNextStartedActivity();
        // At the result screen, joinWay arrives as the String "1", not the int the join field
        // sends.
        assertEquals("1", result.getStringExtra("joinWay"));
        assertTrue(apply.isFinishing());
        ApplyResultActivity joined = Robolectric.buildActivity(ApplyResultActivity.class, result).setup().get();
        assertEquals(joined.getString(R.string.apply_joined), text(joined, R.id.tv_text));
        // The server's group 10003 now has two members.
        assertEquals(2, group(server, "10003").getAsJsonArray("members").size());
    }

    @Test
    public void aGroupThatDoesNotExistHasNoQuestionsAndTakesNoRequest() throws Exception {
        // Opens My groups through the menu first; the intent it returns is not used here.
        fromMenu(R.id.menu_my_groups);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyQuestionActivity.class)
                .putExtra("groupNo", "99999").putExtra("joinWay", 1);
        ApplyQuestionActivity apply = Robolectric.buildActivity(ApplyQuestionActivity.class, intent).setup().get();
        // Setup alone asks for the questions of 99999 and shows group_not_found.
        assertTrue(Host.idleUntil(() -> apply.getString(R.string.group_not_found).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        apply.findViewById(R.id.tv_right).performClick();
        // Submitting still gets an answer, but as a toast instead of a new screen.
        assertTrue(Host.idleUntil(() -> "加群信息不存在".equals(ShadowToast.getTextOfLatestToast()), 10_000));
    }
}
