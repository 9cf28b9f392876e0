/*
 * Drives the launcher through Robolectric, with Maps, Notes and Calculator installed before each
 * test. The tests check the pager, the drawer, the home grid, the shortcut panel, the settings
 * screen and the Communicator calls. Helpers find the drawer and the grid, read adapter titles,
 * send touch events to the grid, and wait for timers that run outside the main looper. Tests that
 * install more apps call start() again so that a new activity sees them.
 */
package cynotor.spluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    ActivityController<MainActivity> controller;
    MainActivity launcher;

    @Before
    public void installAndStart() {
        Device.install("Maps");
        Device.install("Notes");
        Device.install("Calculator");
        launcher = start();
    }

    MainActivity start() {
        // setup() takes the activity through create, start and resume. idle then runs whatever was
        // posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView drawer() {
        return (ListView) launcher.findViewById(R.id.list);
    }

    DynamicGridView grid() {
        return (DynamicGridView) launcher.findViewById(R.id.dynamic_grid);
    }

    static List<String> titles(android.widget.Adapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).toString());
        }
        return titles;
    }

    FragmentD home() {
        // Uses the tag the activity received through PASS_TAG_FRAGMENTD.
        return (FragmentD) launcher.getSupportFragmentManager().findFragmentByTag(launcher.fragmentdTag);
    }

    View gridItem(String title) {
        // The child index matches the adapter position only while the grid's first visible
        // position is 0.
        return grid().getChildAt(titles(grid().getAdapter()).indexOf(title));
    }

    /** The FragmentB timers start their intents 300 ms later on their own thread. */
    Intent nextStarted() throws InterruptedException {
        // Polls 40 times at 50 ms intervals, about 2 s, because the intent is started from another
        // thread.
        for (int i = 0; i < 40; i++) {
            Intent started = shadowOf(launcher).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    long downTime;

    void touch(int action, float x, float y) {
        // Every event of one gesture shares the downTime that longPress set. The trailing 0 is the
        // meta state.
        grid().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
        idle();
    }

    void touch(int action, View item) {
        // Aims at the centre of the item's bounds within the grid.
        touch(action, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    void longPress(String title) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, gridItem(title));
        // Moves the looper clock past the long-press timeout, with 200 ms to spare, so the long
        // press fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    /** swaptoscreen's timer runs on its own thread, 3 s after the drag starts. */
    void holdThreeSeconds() throws InterruptedException {
        long start = System.currentTimeMillis();
        // Waits for the menu's cancel view and gives up after 8 s. The check that at least 2.5 s
        // passed shows the menu did not open early.
        while (launcher.findViewById(R.id.cancel) == null && System.currentTimeMillis() - start < 8000) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(System.currentTimeMillis() - start >= 2500);
    }

    static int colourOf(Drawable icon) {
        // One pixel is enough because Device icons are a single colour.
        return ((BitmapDrawable) icon).getBitmap().getPixel(0, 0);
    }

    @Test
    public void startOpensThreeLivePagesOnTheHomeGrid() {
        assertEquals(3, launcher.pager.getAdapter().getCount());
        assertEquals(2, launcher.pager.getCurrentItem());
        launcher.SET_VIEWPAGER_ITEM(0);
        idle();
        Class<?>[] pages = {FragmentA.class, FragmentB.class, FragmentD.class};
        for (int i = 0; i < 3; i++) {
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". With
            // an offscreen limit of 2, all three pages stay resumed after switching to page 0.
            Fragment page = launcher.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isResumed());
        }
        assertNotNull(launcher.findViewById(R.id.fragmentb_layout));
        assertEquals(4, grid().getAdapter().getCount());
    }

    @Test
    public void drawerListsUserAppsWithTheirIcons() {
        // A FLAG_SYSTEM package is expected to stay out of the drawer, and so is the app labelled
        // "com.example.hidden".
        PackageInfo system = new PackageInfo();
        system.packageName = "android.system.dialer";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.nonLocalizedLabel = "Dialer";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(system);
        Device.install("com.example.hidden");
        launcher = start();

        List<String> rows = titles(drawer().getAdapter());
        assertTrue(rows.containsAll(List.of("Maps", "Notes", "Calculator")));
        assertFalse(rows.contains("Dialer"));
        assertFalse(rows.contains("com.example.hidden"));
        int maps = rows.indexOf("Maps");
        View row = drawer().getAdapter().getView(maps, null, drawer());
        assertEquals("Maps", ((TextView) row.findViewById(R.id.row_label)).getText().toString());
        // The row icon must carry the colour Device derived from "Maps".
        assertEquals(0xFF000000 | "Maps".hashCode(), colourOf(((ImageView) row.findViewById(R.id.row_icon)).getDrawable()));
    }

    @Test
    public void tapOpensTheAppAndNotAnEarlierOneHoldingItsName() {
        // "Note" is contained in "Notes". The taps check that each name opens its own package,
        // from the drawer and from the grid alike.
        Device.install("Note");
        launcher = start();
        int notes = titles(drawer().getAdapter()).indexOf("Notes");
        drawer().performItemClick(null, notes, notes);
        assertEquals("app.notes", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        int note = titles(drawer().getAdapter()).indexOf("Note");
        drawer().performItemClick(null, note, note);
        assertEquals("app.note", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        note = titles(grid().getAdapter()).indexOf("Note");
        grid().performItemClick(gridItem("Note"), note, note);
        assertEquals("app.note", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void longPressInDrawerPinsTheAppToTheGrid() {
        int notes = titles(drawer().getAdapter()).indexOf("Notes");
        // A long press on a drawer row is expected to pin the app as the fifth grid item and show
        // a toast.
        drawer().getChildAt(notes).performLongClick();
        idle();
        assertEquals(5, grid().getAdapter().getCount());
        assertEquals("Notes", grid().getAdapter().getItem(4));
        assertEquals("App is Pinned!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutsTintZoomAndOpen() throws InterruptedException {
        ImageButton calculator = (ImageButton) launcher.findViewById(R.id.calculator);
        calculator.performClick();
        // A tap is expected to tint the button and start the splash zoom. The intent starts only
        // later, so nothing has started yet but the calculator arrives within nextStarted's wait.
        assertNotNull(calculator.getColorFilter());
        View splash = launcher.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getAnimation());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("app.calculator", nextStarted().getComponent().getPackageName());

        // The two arrays pair each shortcut button with the action its intent must carry.
        int[] intents = {R.id.calendar, R.id.gallery, R.id.people, R.id.files, R.id.store, R.id.music, R.id.settings};
        String[] actions = {Intent.ACTION_EDIT, Intent.ACTION_VIEW, Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT,
                Intent.ACTION_VIEW, "android.intent.action.MUSIC_PLAYER", android.provider.Settings.ACTION_SETTINGS};
        for (int i = 0; i < intents.length; i++) {
            launcher.findViewById(intents[i]).performClick();
            assertEquals(actions[i], nextStarted().getAction());
        }
        launcher.findViewById(R.id.launchersettings).performClick();
        assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsAnimationSwitchTurnsTheZoomOff() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((android.preference.SwitchPreference) settings.findPreference("Animation")).isChecked());
        // Row 0 of the settings list is expected to be the "Animation" switch, and clicking it
        // stores false.
        settings.getListView().performItemClick(null, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("Animation", true));

        int maps = titles(grid().getAdapter()).indexOf("Maps");
        grid().performItemClick(gridItem("Maps"), maps, maps);
        // With the zoom switched off, the tapped item stays visible and the splash stays gone, yet
        // the app still starts.
        assertEquals(View.VISIBLE, gridItem("Maps").getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.splash).getVisibility());
        assertEquals("app.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void homeGridShowsAppsAndOpensThemWithTheZoom() {
        // The "NumberOfApps" preference is expected to record four items for the home page under
        // "fragmentd1".
        assertEquals(4, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
        for (String app : List.of("Maps", "Notes", "Calculator")) {
            ImageView icon = (ImageView) gridItem(app).findViewById(R.id.item_img);
            assertEquals(0xFF000000 | app.hashCode(), colourOf(icon.getDrawable()));
        }

        int maps = titles(grid().getAdapter()).indexOf("Maps");
        grid().performItemClick(gridItem("Maps"), maps, maps);
        // With the zoom on, the tapped item hides while the splash grows. The stop-and-restart
        // cycle through onResume must bring both back.
        assertEquals(View.INVISIBLE, gridItem("Maps").getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.splash).getVisibility());
        assertEquals("app.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.VISIBLE, gridItem("Maps").getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void homeGridTakesTheFirstTwentyAppsInOrderWhateverTheirIcons() {
        for (int i = 0; i < 20; i++) {
            Device.install("App " + i);
        }
        // An adaptive icon for Notes checks that the grid shows the package manager's drawable
        // object itself.
        Drawable adaptive = new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.RED));
        shadowOf(launcher.getPackageManager()).setUnbadgedApplicationIcon("app.notes", adaptive);
        launcher = start();
        // With 23 apps installed, the grid must take the drawer's first 20 titles in the drawer's
        // order.
        assertEquals(titles(drawer().getAdapter()).subList(0, 20), titles(grid().getAdapter()));
        assertSame(adaptive, ((ImageView) gridItem("Notes").findViewById(R.id.item_img)).getDrawable());
        assertEquals(20, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
    }

    @Test
    public void sentItemReachesTheRegisteredPageOnly() {
        DynamicGridView grid = grid();
        CheeseDynamicAdapter sender = (CheeseDynamicAdapter) grid.getAdapter();
        Drawable icon = new ColorDrawable(Color.RED);
        // No page has registered order 2 at this point, so this item goes nowhere. Order 1 is
        // expected to reach the home page and raise its count to 5.
        launcher.SEND_ITEM(2, 0, "Nowhere", icon, sender, grid);
        assertEquals(4, grid().getAdapter().getCount());

        launcher.SEND_ITEM(1, 0, "Notes", icon, sender, grid);
        idle();
        assertEquals(List.of("Notes"), titles(grid().getAdapter()).subList(4, 5));
        assertEquals(5, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
    }

    @Test
    public void activityCallsSwitchZoomRestartRefreshAndLog() {
        launcher.SET_VIEWPAGER_ITEM(1);
        assertEquals(1, launcher.pager.getCurrentItem());

        Drawable image = new ColorDrawable(Color.BLUE);
        launcher.change_splash(image);
        launcher.animate(0.35f, 0.15f);
        ImageView splash = (ImageView) launcher.findViewById(R.id.splash);
        assertSame(image, splash.getDrawable());
        assertEquals(View.VISIBLE, splash.getVisibility());

        final boolean[] refreshed = {false};
        // The flag records any notifyDataSetChanged on the home grid's adapter.
        grid().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        // Orders 2 to 5 reach no registered page, so nothing is refreshed. Orders 0 to 1 include
        // the home page.
        launcher.refreshicons(2, 5);
        assertFalse(refreshed[0]);
        launcher.refreshicons(0, 1);
        assertTrue(refreshed[0]);

        ShadowLog.clear();
        launcher.VIEW_POSITION_DISPLAY(12f, 34f);
        assertEquals("12.0, 34.0", ShadowLog.getLogs().get(0).msg);

        launcher.Restart();
        Intent again = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void openAppByNameTakesTheFirstLaunchableMatch() {
        // "calc" is contained in "calculator" and no label equals it, so the partial match starts.
        // "camera" matches nothing and starts nothing.
        launcher.OpenApp("calc");
        assertEquals("app.calculator", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        launcher.OpenApp("camera");
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void sampleSizeHalvesWhileBothSidesStayAboveTheRequest() {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 1000;
        // For 2000 by 1000 against 200 by 200, halving gives 1000 by 500 at a sample size of 2 and
        // 500 by 250 at 4. One more halving would bring the height to 125, below 200, so the
        // answer is 4.
        assertEquals(4, FragmentD.calculateInSampleSize(options, 200, 200));
        assertEquals(4, CheeseDynamicAdapter.calculateInSampleSize(options, 200, 200));
        options.outWidth = 100;
        options.outHeight = 100;
        // An image already smaller than the request keeps a sample size of 1.
        assertEquals(1, FragmentD.calculateInSampleSize(options, 200, 200));
    }

    @Test
    public void dragRearrangesTheGridAndTheDropEndsEditMode() {
        List<String> before = titles(grid().getAdapter());
        // Moving index 1 straight to index 3 gives the same order as the drag's two steps, 1 to 2
        // and then 2 to 3.
        List<Drawable> icons = new ArrayList<Drawable>(home().icons);
        icons.add(3, icons.remove(1));
        String held = before.get(1);
        longPress(held);
        assertTrue(grid().isEditMode());
        assertEquals(View.VISIBLE, grid().getChildAt(0).findViewById(R.id.xIcon).getVisibility());

        // Holding item b1 and passing over cells 2 and 3 turns [b0, b1, b2, b3] into [b0, b2, b1,
        // b3] and then [b0, b2, b3, b1].
        touch(MotionEvent.ACTION_MOVE, grid().getChildAt(2));
        touch(MotionEvent.ACTION_MOVE, grid().getChildAt(3));
        assertEquals(held, grid().getAdapter().getItem(3));
        assertEquals(List.of(before.get(0), before.get(2), before.get(3), held), titles(grid().getAdapter()));
        assertEquals(icons, home().icons);
        // The home page is expected to set the "checkme" flag once a drag has changed the order.
        assertTrue(launcher.getSharedPreferences("checkme", 0).getBoolean("check", false));

        // The drop is expected to end edit mode and hide the x marks. A later move then goes to
        // GridView and reorders nothing.
        touch(MotionEvent.ACTION_UP, grid().getChildAt(3));
        assertFalse(grid().isEditMode());
        assertEquals(View.INVISIBLE, grid().getChildAt(0).findViewById(R.id.xIcon).getVisibility());
        touch(MotionEvent.ACTION_MOVE, grid().getChildAt(0));
        assertEquals(held, grid().getAdapter().getItem(3));
    }

    @Test
    public void holdingThreeSecondsOpensTheItemMenu() throws InterruptedException {
        longPress("Notes");
        // Notes must not already be at position 0, so that the move over cell 0 really changes
        // something.
        assertTrue(titles(grid().getAdapter()).indexOf("Notes") > 0);
        touch(MotionEvent.ACTION_MOVE, grid().getChildAt(0));
        holdThreeSeconds();
        // After three seconds of holding, the menu offers uninstall. Its click must start
        // ACTION_DELETE for package:app.notes and close the menu.
        View menu = launcher.findViewById(R.id.uninstall);
        assertNotNull(menu);
        menu.performClick();
        Intent delete = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:app.notes", delete.getDataString());
        assertNull(launcher.findViewById(R.id.uninstall));
        touch(MotionEvent.ACTION_UP, grid().getChildAt(0));

        longPress("Maps");
        holdThreeSeconds();
        launcher.findViewById(R.id.swap_left).performClick();
        // With no neighbour page registered, both swaps only show the error toast. Cancel then
        // closes the menu but keeps edit mode and the item.
        assertEquals("Oops! Something went wrong", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        launcher.findViewById(R.id.swap_right).performClick();
        assertEquals("Oops! Something went wrong", ShadowToast.getTextOfLatestToast());
        touch(MotionEvent.ACTION_UP, gridItem("Maps"));
        launcher.findViewById(R.id.cancel).performClick();
        assertNull(launcher.findViewById(R.id.cancel));
        assertTrue(grid().isEditMode());
        assertTrue(titles(grid().getAdapter()).contains("Maps"));

        touch(MotionEvent.ACTION_UP, gridItem("Maps"));
        // Marks the right-hand neighbour as holding 5 items, within the range an edge move
        // accepts.
        launcher.getSharedPreferences("NumberOfApps", 0).edit().putInt("fragmentd2", 5).commit();
        // The one home page stands in for its right neighbour.
        launcher.PASS_TAG_2FRAGMENT(launcher.fragmentdTag);
        // Because order 2 now names this same page, swapping right is expected to put Maps at the
        // end of this grid, with the count back at 4.
        List<String> moved = titles(grid().getAdapter());
        moved.add(moved.remove(moved.indexOf("Maps")));
        longPress("Maps");
        holdThreeSeconds();
        touch(MotionEvent.ACTION_UP, gridItem("Maps"));
        launcher.findViewById(R.id.swap_right).performClick();
        // Advances past the move's delay so the grid has been reloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(moved, titles(grid().getAdapter()));
        assertEquals(4, home().icons.size());
        assertEquals(4, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
    }

    @Test
    public void dragToAnEdgeIsRefusedWhileNoNeighbourPageHoldsItems() {
        longPress("Maps");
        // A point 10 px from the right edge at the top. With no neighbour counts stored, the item
        // stays, the count stays at 4 and the pager stays on page 2.
        touch(MotionEvent.ACTION_MOVE, grid().getWidth() - 10, 10);
        touch(MotionEvent.ACTION_UP, grid().getWidth() - 10, 10);
        assertTrue(titles(grid().getAdapter()).contains("Maps"));
        assertEquals(4, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
        assertEquals(2, launcher.pager.getCurrentItem());
    }

    @Test
    public void edgeMoveNeedsANeighbourWithOneToNineteenItems() {
        // The right neighbour "fragmentd2" is full at 20 and the left one "fragmentd0" holds 19.
        // The right edge is refused and edit mode stays on. The left edge moves Maps, lowers the
        // home count from 4 to 3 and switches the pager to page 1.
        launcher.getSharedPreferences("NumberOfApps", 0).edit().putInt("fragmentd2", 20).putInt("fragmentd0", 19).commit();
        List<Drawable> icons = new ArrayList<Drawable>(home().icons);
        icons.remove(home().appnames.indexOf("Maps"));
        longPress("Maps");
        touch(MotionEvent.ACTION_MOVE, grid().getWidth() - 10, 10);
        assertTrue(grid().isEditMode());

        touch(MotionEvent.ACTION_MOVE, 10, 10);
        assertFalse(grid().isEditMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(titles(grid().getAdapter()).contains("Maps"));
        assertEquals(icons, home().icons);
        assertEquals(3, launcher.getSharedPreferences("NumberOfApps", 0).getInt("fragmentd1", 0));
        assertEquals(1, launcher.pager.getCurrentItem());
    }
}
