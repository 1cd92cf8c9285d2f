/*
 * Drives XimaListeningFragment inside a bare Robolectric activity, after TestSupport has started
 * the backend. The first test waits for the list of type 1 to load and checks the titles and
 * episode counts of the column rows. It then taps a column row and the playing animation, and
 * reads the intent each tap queues. The second test reads MediaService's private callbacks list by
 * reflection. It checks that this fragment and XiMaListeningTabFragment are both in the list while
 * added and gone from it once removed.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.talretra.client.R;
import com.talretra.client.TestSupport;
import com.talretra.client.XApplication;
import com.talretra.client.service.mediaservice.MediaService;
import com.talretra.client.ui.activity.AudioPlayActivity;
import com.talretra.client.ui.activity.XiMaListeningListActivity;
import com.talretra.client.ui.fragment.XiMaListeningTabFragment;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XimaListeningFragmentTest {

  /**
   * toString keeps only the characters, so the assertions compare text whether or not the view
   * holds spans.
   */
  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void listsTheColumnsAndOpensAColumnOrThePlayer() throws Exception {
    TestSupport.startBackend();
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // commitNow runs the add at once, so the fragment's views, including mRecyclerView, can be
    // looked up on the next line.
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, XimaListeningFragment.Companion.newInstance(1)).commitNow();
    RecyclerView recycler = activity.findViewById(R.id.mRecyclerView);
    // The third column is of category 2, so the type 1 list leaves it out.
    TestSupport.waitFor(() -> recycler.getAdapter().getItemCount() == 3);
    // waitFor returns quietly after its ten seconds are up, so this explicit assertion is what
    // fails if the list never reached three rows.
    assertEquals(3, recycler.getAdapter().getItemCount());
    // Measuring and laying the list out at a phone-sized frame makes it bind its rows, so
    // findViewHolderForAdapterPosition returns holders for them.
    recycler.measure(0, 0);
    recycler.layout(0, 0, 1080, 1920);

    String[] titles = {"晨间诵经", "雪域故事"};
    String[] counts = {"4集", "3集"};
    // Column rows start at adapter position 1: for i = 0 the row at position 1 must read 晨间诵经 and
    // 4集, and for i = 1 the row at position 2 must read 雪域故事 and 3集.
    for (int i = 0; i < 2; i++) {
      View row = recycler.findViewHolderForAdapterPosition(i + 1).itemView;
      assertEquals(titles[i], text(row, R.id.tv_title));
      assertEquals(counts[i], text(row, R.id.tv_num));
    }
    // Tapping the content area of the second column opens XiMaListeningListActivity, with the
    // column's id passed as the "id" extra.
    recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_content).performClick();
    Intent column = shadowOf(activity).getNextStartedActivity();
    assertEquals(XiMaListeningListActivity.class.getName(), column.getComponent().getClassName());
    assertEquals("102", column.getStringExtra("id"));

    // Position 0 is the row with the playing animation; tapping it opens the player screen.
    recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.animation_view).performClick();
    Intent player = shadowOf(activity).getNextStartedActivity();
    assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
    boolean playing = XmPlayerManager.getInstance(null).isPlaying();
    // The fallback is the opposite of the expected value, so a missing "isPlaying" extra fails the
    // check.
    assertEquals(playing, player.getBooleanExtra("isPlaying", !playing));
  }

  @Test
  public void aRemovedListNoLongerHearsThePlayer() throws Exception {
    TestSupport.startBackend();
    // Field.get returns the service's own list object. Because the test reads it once, the checks
    // below see fragments join and leave that same list.
    Field callbacks = MediaService.class.getDeclaredField("callbacks");
    callbacks.setAccessible(true);
    List<?> registered = (List<?>) callbacks.get(
        ((XApplication) RuntimeEnvironment.getApplication()).getMediaService());
    // Each fragment kind gets its own fresh activity and goes through the same add-then-remove
    // check.
    for (Fragment fragment : new Fragment[] {XimaListeningFragment.Companion.newInstance(1),
        XiMaListeningTabFragment.Factory.newInstance(1)}) {
      FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      activity.getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, fragment).commitNow();
      assertTrue(registered.contains(fragment));
      activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
      // commitNow has run the fragment's removal to completion, so by now it must have taken
      // itself off the list.
      assertFalse(registered.contains(fragment));
    }
  }
}
