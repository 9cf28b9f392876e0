/*
 * Builds the launcher on a simulated device and dumps its visible content to standard output,
 * asserting nothing. Installed apps come from a system property before the activity is created,
 * and the views are read only after the main looper has been drained.
 */
package cynotor.spluslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher with Robolectric as the device: installs the apps named in -Dapps, starts
 * MainActivity and prints what each page shows. Left out of the plain test run:
 * mvn -q test -Dtest=StartLauncher -Dapps=Maps,Notes,Calculator
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() {
        // An unset property splits to a single empty string, which the trim check skips, so
        // nothing is installed; "Maps, ,Notes" installs only Maps and Notes.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.trim().isEmpty()) {
                Device.install(app.trim());
            }
        }
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks queued on the main thread during setup, so adapters are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("App drawer", ((ListView) launcher.findViewById(R.id.list)).getAdapter());
        StringBuilder words = new StringBuilder();
        ViewGroup panel = (ViewGroup) launcher.findViewById(R.id.fragmentb_layout);
        for (View cell : panel.getTouchables()) {
            if (cell instanceof ImageButton) {
                ViewGroup parent = (ViewGroup) cell.getParent();
                // The label is the parent's second child; if that child is not a TextView, this
                // cast throws.
                words.append("  ").append(((TextView) parent.getChildAt(1)).getText()).append('\n');
            }
        }
        System.out.println("Shortcut panel:\n" + words);
        print("Home grid (page " + launcher.pager.getCurrentItem() + ")",
                ((DynamicGridView) launcher.findViewById(R.id.dynamic_grid)).getAdapter());
    }

    private static void print(String page, Adapter rows) {
        StringBuilder text = new StringBuilder(page + ":\n");
        for (int i = 0; i < rows.getCount(); i++) {
            // Each item is printed through its string form; a null item prints "null".
            text.append("  ").append(rows.getItem(i)).append('\n');
        }
        System.out.println(text);
    }
}
