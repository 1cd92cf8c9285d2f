/*
 * shot lets pending replies land, draws the window's decor view into a bitmap and saves it as a
 * PNG. follow builds the activity that a tap's intent names, so the tour reaches each screen a
 * device would open. The tabs are tapped on the one MainActivity throughout. The column and player
 * screens are reached from the activity that started them, and both stay alive while the tour
 * moves on. Native graphics and the fixed qualifiers give real pixels at one set phone size.
 */
package com.talretra.client;

import static com.talretra.client.TestSupport.settle;
import static com.talretra.client.TestSupport.startBackend;
import static com.talretra.client.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.talretra.client.ui.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the launcher activity as a phone would, with the backend
 * stand-in running, walks the five tabs and the screens they open, and writes a screenshot of each
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

  /**
   * The path is relative, so the pictures land under the directory the test runs from.
   */
  private static final File SCREENS = new File("target/screens");

  private static void shot(Activity activity, String name) throws Exception {
    settle();
    View root = activity.getWindow().getDecorView();
    // The bitmap takes the decor view's laid-out size. createBitmap rejects a zero width or
    // height, so the activity must be set up before it is shot.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // mkdirs does nothing harmful when the folder already exists, so every shot can call it.
    SCREENS.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: target/screens/" + name + ".png");
  }

  /** Opens the screen that the last tap started, and takes its picture. */
  private static Activity follow(Activity from, String name) throws Exception {
    // The next queued intent is taken, so follow must come right after the tap that started a
    // screen, or it gets null.
    Intent started = shadowOf(from).getNextStartedActivity();
    // The screen's class is loaded from the intent's component name and built with that same
    // intent, so its extras reach it.
    Activity screen = Robolectric.buildActivity(
        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    shot(screen, name);
    return screen;
  }

  @Test
  public void walk() throws Exception {
    startBackend();
    // The package manager resolves the launch intent, so MainActivity starts with the same intent
    // the launcher would send.
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.talretra.client");
    MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    shot(main, "01-calendar");
    main.findViewById(R.id.cv_1).performClick();
    follow(main, "02-calendar-card-page");

    main.findViewById(R.id.bcv_tv).performClick();
    shot(main, "03-channel");

    main.findViewById(R.id.bcv_ting).performClick();
    RecyclerView columns = main.findViewById(R.id.mRecyclerView);
    // The list's first row is not a column, so more than one item means the columns have arrived.
    waitFor(() -> columns.getAdapter().getItemCount() > 1);
    shot(main, "04-listening");
    // Position 1 is the first column row.
    columns.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_content).performClick();
    Activity column = follow(main, "05-listening-column");
    RecyclerView programs = column.findViewById(R.id.mRecyclerView);
    // The adapter can still be null before the first answer, hence the null check.
    waitFor(() -> programs.getAdapter() != null && programs.getAdapter().getItemCount() > 0);
    // The extra settle lets the remaining replies land, so the holder at position 0 exists before
    // it is tapped.
    settle();
    programs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_content).performClick();
    shot(column, "06-listening-playing");
    // layout_control is tapped after a program has started, and it opens the player screen.
    column.findViewById(R.id.layout_control).performClick();
    follow(column, "07-player");

    // The remaining tabs are tapped on main again.
    main.findViewById(R.id.bcv_weather).performClick();
    shot(main, "08-weather");

    main.findViewById(R.id.bcv_mine).performClick();
    shot(main, "09-mine");
    main.findViewById(R.id.ll_about_us).performClick();
    follow(main, "10-about");
    main.findViewById(R.id.ll_idea).performClick();
    follow(main, "11-feedback");
  }
}
