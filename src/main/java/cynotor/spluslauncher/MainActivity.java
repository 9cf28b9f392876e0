/*
 * Runs the launcher's single activity: a three-page ViewPager, a splash ImageView that zooms in
 * when an app is opened, and the Communicator calls the pages make. Pages report their fragment
 * tags through the PASS_TAG methods. page(order) turns a stored order back into a FragmentD, so
 * SEND_ITEM and refreshicons can reach that page. A zoom started by animate or animateFromPixel
 * leaves the splash showing until onResume clears and hides it. OpenApp searches the installed
 * apps by label and starts one.
 */
package cynotor.spluslauncher;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The launcher's home activity. Its pager holds the app drawer, the shortcut panel and the home
 * grid, and it carries out every call the fragments make through Communicator.
 */
public class MainActivity extends FragmentActivity implements Communicator {
    ViewPager pager;
    /**
     * Filled by change_splash, shown and scaled by zoom, and hidden again in onResume.
     */
    ImageView splash;
    // Tags passed through PASS_TAG_0FRAGMENT to PASS_TAG_5FRAGMENT, indexed by that order.
    String[] pageTags = new String[6];
    /**
     * The tag PassView looks up to hand a title and icon to that page's adddata.
     */
    String fragmentdTag;
    String suggestTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        splash = findViewById(R.id.splash);
        pager = findViewById(R.id.pager);
        // A limit of 2 keeps all three pages alive, whichever one is shown.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentA();
                    case 1:
                        return new FragmentB();
                    default:
                        return new FragmentD();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // The home grid sits at position 2, so FragmentD's SET_VIEWPAGER_ITEM(1) and (3) are its
        // neighbours.
        pager.setCurrentItem(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The zoom of a launch stays on screen until the launcher comes back.
        splash.clearAnimation();
        splash.setVisibility(View.GONE);
    }

    /**
     * Returns null both for an order with no registered tag and when no fragment carries that tag.
     * order must lie from 0 to 5 to index pageTags.
     */
    private FragmentD page(int order) {
        if (pageTags[order] == null) {
            return null;
        }
        return (FragmentD) getSupportFragmentManager().findFragmentByTag(pageTags[order]);
    }

    @Override
    public void PASS_TAG_0FRAGMENT(String tag) {
        pageTags[0] = tag;
    }

    @Override
    public void PASS_TAG_1FRAGMENT(String tag) {
        pageTags[1] = tag;
    }

    @Override
    public void PASS_TAG_2FRAGMENT(String tag) {
        pageTags[2] = tag;
    }

    @Override
    public void PASS_TAG_3FRAGMENT(String tag) {
        pageTags[3] = tag;
    }

    @Override
    public void PASS_TAG_4FRAGMENT(String tag) {
        pageTags[4] = tag;
    }

    @Override
    public void PASS_TAG_5FRAGMENT(String tag) {
        pageTags[5] = tag;
    }

    @Override
    public void PASS_TAG_SUGGEST(String tag) {
        suggestTag = tag;
    }

    @Override
    public void SEND_ITEM(int order, int column, String appname, Drawable appicon, CheeseDynamicAdapter adapter, DynamicGridView grid) {
        // An order that no page registered has nowhere to go, so the item is not sent.
        FragmentD target = page(order);
        if (target != null) {
            target.GET_ITEM(order, column, appname, appicon, adapter, grid);
        }
    }

    @Override
    public void PASS_TAG_FRAGMENTD(String tag) {
        fragmentdTag = tag;
    }

    @Override
    public void change_splash(Drawable image) {
        splash.setImageDrawable(image);
    }

    @Override
    public void SET_VIEWPAGER_ITEM(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void OpenApp(String appName) {
        // Starts the launchable app whose lowercased label is appName, else the first one whose
        // label contains it.
        PackageManager pm = getPackageManager();
        // Holds the first launchable partial match while the loop keeps looking for an exact one.
        // For example, with "notes" listed before "note", OpenApp("note") stores the intent for
        // "notes" but starts "note" when it reaches it.
        Intent first = null;
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            String label = info.loadLabel(pm).toString().toLowerCase();
            // A launch intent is looked up only for labels that contain appName. Packages without
            // a launcher activity give null and are passed over.
            Intent launch = label.contains(appName) ? pm.getLaunchIntentForPackage(info.packageName) : null;
            if (launch != null && label.equals(appName)) {
                startActivity(launch);
                return;
            }
            // first stays null through non-matches because launch is null for them, so it ends up
            // as the first non-null intent.
            if (first == null) {
                first = launch;
            }
        }
        if (first != null) {
            startActivity(first);
        }
    }

    @Override
    public void PassView(String title, Drawable icon) {
        ((FragmentD) getSupportFragmentManager().findFragmentByTag(fragmentdTag)).adddata(title, icon);
    }

    @Override
    public void VIEW_POSITION_DISPLAY(float pX, float pY) {
        // Writes to logcat under the tag "drag position"; for example, (12, 34) logs "12.0, 34.0".
        Log.d("drag position", pX + ", " + pY);
    }

    @Override
    public void animate(float pX, float pY) {
        // These pivots are fractions of the splash's own size, so (0.5, 0.5) grows it from its
        // centre. The scale runs from zero to full size.
        zoom(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, pX, Animation.RELATIVE_TO_SELF, pY));
    }

    @Override
    public void animateFromPixel(int x, int y) {
        // These pivots are pixel offsets inside the splash view rather than fractions.
        zoom(new ScaleAnimation(0f, 1f, 0f, 1f, x, y));
    }

    private void zoom(ScaleAnimation zoom) {
        zoom.setDuration(300);
        // The view is made visible before the animation starts so the zoom can be seen.
        splash.setVisibility(View.VISIBLE);
        splash.startAnimation(zoom);
    }

    @Override
    public void Restart() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before the new MainActivity
        // starts. finish() then ends this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void refreshicons(final int first, final int last) {
        // Both bounds are inclusive, so refreshicons(0, 1) updates orders 0 and 1. Orders with no
        // registered page are skipped.
        for (int order = first; order <= last; order++) {
            FragmentD target = page(order);
            if (target != null) {
                target.cheeseAdapter.updateList();
            }
        }
    }
}
