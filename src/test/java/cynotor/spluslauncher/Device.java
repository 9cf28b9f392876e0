/*
 * Fakes installed apps for the Robolectric tests. install registers a package under the given
 * label, adds a MAIN/LAUNCHER activity for it and gives it a one-colour 48 by 48 icon. It returns
 * the package name it made.
 */
package cynotor.spluslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's part: installs user apps into Robolectric's package manager, each with a launcher
 * activity and a bitmap icon whose colour comes from its label.
 */
class Device {

    static String install(String label) {
        // Lowercases the label and drops everything except a to z and 0 to 9. For example, "App 7"
        // becomes "app.app7" and "Notes" becomes "app.notes".
        String pkg = "app." + label.toLowerCase().replaceAll("[^a-z0-9]", "");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        device.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // This launcher filter is what lets getLaunchIntentForPackage return an intent for the
        // package.
        device.addIntentFilterForActivity(main, filter);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // OR-ing in 0xFF000000 forces full alpha while the low 24 bits come from the label's hash.
        // Tests compute the same value to recognise an icon.
        icon.eraseColor(0xFF000000 | label.hashCode());
        device.setUnbadgedApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
        return pkg;
    }
}
