/*
 * Callbacks that fragments use to reach their host activity. FragmentA and FragmentB cast
 * getActivity() to this type and call PassView, animate and OpenApp on it. The other methods carry
 * fragment tags, grid items, a pager position and icon refresh ranges, and the implementing class
 * decides how each is handled.
 */
package cynotor.spluslauncher;

import android.graphics.drawable.Drawable;

public interface Communicator {
    public void PASS_TAG_0FRAGMENT(String tag);
    public void PASS_TAG_1FRAGMENT(String tag);
    public void PASS_TAG_2FRAGMENT(String tag);
    public void PASS_TAG_3FRAGMENT(String tag);
    public void PASS_TAG_4FRAGMENT(String tag);
    public void PASS_TAG_5FRAGMENT(String tag);
    public void PASS_TAG_SUGGEST(String tag);
    public void SEND_ITEM(int order, int column, String appname, Drawable appicon, CheeseDynamicAdapter adapter, DynamicGridView grid);
    public void PASS_TAG_FRAGMENTD(String tag);
    public void change_splash(Drawable image);

    public void SET_VIEWPAGER_ITEM(int position);

    public void OpenApp(String appName);

    public void PassView(String title, Drawable icon);

    public void VIEW_POSITION_DISPLAY(float pX, float pY);

    public void animate(float pX, float pY);

    public void Restart();

    public void refreshicons(final int first, final int last);

    void animateFromPixel(int x, int y);
}
