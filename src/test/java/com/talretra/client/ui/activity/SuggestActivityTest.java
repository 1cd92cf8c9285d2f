/*
 * Drives the feedback screen under Robolectric against a local backend and checks two things after
 * each commit: which toast appears and what ends up in StandInServer.feedback. Each test fills the
 * content field and taps commit through submit, then reads the latest toast. Tests that expect a
 * refusal read the toast at once, without waiting, so those refusals are expected before any
 * request is made. The server's list and status code are static and shared by all tests, which is
 * why setUp resets both.
 */
package com.talretra.client.ui.activity;

import static com.talretra.client.TestSupport.startBackend;
import static com.talretra.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.talretra.client.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

  @Before
  public void setUp() throws Exception {
    // Without this reset, one test's 500 status or recorded texts would leak into the next test in
    // the same JVM.
    startBackend();
    StandInServer.feedback.clear();
    StandInServer.feedbackCode = 200;
  }

  /**
   * setup() runs the full lifecycle, so the views exist before the field is filled. The activity
   * is returned so callers can check isFinishing or tap commit again.
   */
  private SuggestActivity submit(String text) {
    SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
    activity.<EditText>findViewById(R.id.et_content).setText(text);
    activity.findViewById(R.id.tv_commit).performClick();
    return activity;
  }

  /**
   * Polls because the server's reply arrives asynchronously. Any earlier toast satisfies the wait
   * at once, so callers that need a fresh toast call ShadowToast.reset first.
   */
  private static String awaitToast() {
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void goodFeedbackReachesTheServerAndClosesTheScreen() {
    SuggestActivity activity = submit("这款日历很好用，谢谢大家");
    assertEquals("提交成功，感谢您的反馈！", awaitToast());
    assertEquals(List.of("这款日历很好用，谢谢大家"), StandInServer.feedback);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void shortFeedbackIsRefusedBeforeSending() {
    // The core text is 5 characters and the padded text is 11, so this refusal only happens if
    // spaces are not counted toward the 10-character minimum.
    submit("   意见太短了   ");
    assertEquals("请输入最少10个字", ShadowToast.getTextOfLatestToast());
    assertTrue(StandInServer.feedback.isEmpty());
  }

  @Test
  public void onlyOneSuccessfulSubmissionADay() {
    submit("第一次提交的意见内容足够长");
    // Waiting here lets the first submission finish and count as the day's success before the
    // second attempt.
    awaitToast();
    ShadowToast.reset();
    submit("第二次提交的意见内容足够长");
    assertEquals("今天已经提交过了，请明天再来吧~", ShadowToast.getTextOfLatestToast());
    assertEquals(1, StandInServer.feedback.size());
  }

  @Test
  public void aFailedSubmissionLeavesTheDayOpen() {
    StandInServer.feedbackCode = 500;
    SuggestActivity activity = submit("服务器这次会回答失败的代码");
    assertEquals("提交失败，请稍后重试", awaitToast());
    assertFalse(activity.isFinishing());
    ShadowToast.reset();
    // Resends the same text from the same screen. The server records both attempts, which is why
    // the count is 2 even though only the second succeeds.
    activity.findViewById(R.id.tv_commit).performClick();
    awaitToast();
    assertEquals(2, StandInServer.feedback.size());
  }
}
