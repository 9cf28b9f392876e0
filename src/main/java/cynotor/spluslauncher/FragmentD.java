/*
 * Builds one launcher page as a reorderable grid of up to 20 user-installed apps, each with its
 * label and a downsampled icon. The user can open an app, drag it within the grid, push it to the
 * page on either side, or uninstall it. appnames and icons are parallel lists, so every add, move
 * and remove changes both, and each new adapter is built from them. The page's app count is
 * written to the "NumberOfApps" preferences under "fragmentd1", while "fragmentd0" and
 * "fragmentd2" are read as the neighbours' counts before a move. The host activity, cast to
 * Communicator, receives moved items, page tags and touch positions, and switches pages.
 */
package cynotor.spluslauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the grid's touch listener, so it can watch for a dragged item reaching either
 * side edge.
 */
public class FragmentD extends Fragment implements View.OnTouchListener {
    /**
     * Display size in pixels, read in onActivityCreated and used to place the swap overlay and to
     * find the 50-pixel edge strips in onTouch.
     */
    int screenHeight, screenWidth;
    private DynamicGridView gridView;
    CheeseDynamicAdapter cheeseAdapter;
    /**
     * Grid labels, index-aligned with icons: entry i of one list belongs to entry i of the other.
     */
    List<String> appnames;
    List<Drawable> icons;
    private static final String TAG = MainActivity.class.getName();
    Communicator comm;
    /**
     * Every installed application, kept so uninstall can match a grid label back to a package
     * name.
     */
    List<ApplicationInfo> list;
    List<String> uninstall;
    DraggableGridView dgv;
    Foradapter fa;
    float scale;
    ImageView im1, im2, im3, im4;
    PackageManager pm;
    boolean startDrag = false;
    /**
     * Grid position of the dragged item, updated on every reorder and read by the swap timer when
     * it fires.
     */
    int dx, dy, draggedpos;
    RelativeLayout fragment_Layout;
    /**
     * Receives the tapped item's screen x and y from getLocationOnScreen.
     */
    int [] location = new int [2];
    //animation v/p
    int animduration = 400;
    /**
     * Label and drawable of the long-pressed item, read by the edge moves in onTouch and by the
     * overlay's swap buttons.
     */
    String appName;
    Drawable appIcon;
    /**
     * Item hidden while the launch animation plays; SetIconVisibility shows it again in onResume.
     */
    View GRID_ITEM_FOR_VISIBILITY;
    View swap_screen;
    /**
     * True from drag start until drop; while set, onTouch forwards pointer positions to the
     * activity.
     */
    boolean dragStarted = false;
    String FRAGMENTD_TAG;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_d,container,false);
        // The tag is saved here, before onActivityCreated runs, so it can be passed to the
        // communicator there.
        FRAGMENTD_TAG = getTag();
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appnames=new ArrayList<String>();
        icons=new ArrayList<Drawable>();
        uninstall=new ArrayList<String>();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        fragment_Layout = getActivity().findViewById(R.id.fragmentd_layout);
        pm = getActivity().getPackageManager();
        // Flags 0 asks for the plain list with no extra metadata.
        list = pm.getInstalledApplications(0);
        int counter = 0;
        for (int i = 0; i < list.size(); i++)
        {
            int flags = list.get(i).flags;
            // Skips any app whose FLAG_SYSTEM bit is set, so only user-installed apps reach the
            // grid.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
            {
                // Labels containing "com." and labels already listed are skipped, so each name and
                // its icon share one index. The counter caps the list at 20 entries, which matches
                // the per-page limit checked before a swap.
                String label = list.get(i).loadLabel(pm).toString();
                if (!label.contains("com.") && counter< 20 && !appnames.contains(label)) {
                    appnames.add(label);
                    Resources res;
                    Drawable drawable;
                    try {
                        // The icon is decoded from the app's own resources at roughly 100 by 100
                        // pixels rather than at full size.
                        res = pm.getResourcesForApplication(list.get(i));
                        int currenticon = list.get(i).icon;
                        drawable = new BitmapDrawable(res,decodeSampledBitmapFromResource(res, currenticon, 100, 100));
                        icons.add(drawable);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // The label is already in appnames, so this fallback icon is needed to
                        // keep both lists the same length.
                        icons.add(list.get(i).loadIcon(pm));
                    }
                    counter++;
                }
            }}
        // Keeps one of each label. The loop above already skips repeats, and a LinkedHashSet keeps
        // the installed-app order.
        HashSet<String> hs=new LinkedHashSet<String>();
        hs.addAll(appnames);
        appnames.clear();
        appnames.addAll(hs);
        gridView = getActivity().findViewById(R.id.dynamic_grid);
        cheeseAdapter = new CheeseDynamicAdapter((MainActivity) getActivity(), appnames, icons, 4);
        gridView.setAdapter(cheeseAdapter);
        scale = getResources().getDisplayMetrics().density;
        // The cast throws ClassCastException if the host activity does not implement Communicator.
        comm = (Communicator) getActivity();
        comm.PASS_TAG_FRAGMENTD(FRAGMENTD_TAG);
        comm.PASS_TAG_1FRAGMENT(getTag());
        SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
        pref.edit().clear();
        // Publishes this page's size so the neighbouring pages can check it before moving an app
        // here.
        pref.edit().putInt("fragmentd1", appnames.size()).commit();
        // Sets padding and row spacing from the physical screen size before the grid is used.
        ViewPager_Alignment();
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // A drop leaves edit mode and hides the xIcon overlay that the long click showed.
                gridView.stopEditMode();
                Log.i("checking for statement", "Item Dropped");
                dragStarted = false;
                // getChildCount covers only the child views that currently exist, not every
                // adapter item.
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).findViewById(R.id.xIcon).setVisibility(View.INVISIBLE);
                }
            }
        });
        gridView.setOnTouchListener(this);
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
                draggedpos = position;
                dragStarted = true;
                // Starts the 3-second check that opens the swap overlay if the drag is still held.
                swaptoscreen();
            }
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
                // Any reorder sets "check" to true in the "checkme" preferences.
                SharedPreferences sp = getActivity().getSharedPreferences("checkme", Context.MODE_PRIVATE);
                sp.edit().putBoolean("check", true).commit();
                // The adapter reorders its own copy, so appnames and icons follow it to stay in grid
                // order.
                appnames.add(newPosition, appnames.remove(oldPosition));
                icons.add(newPosition, icons.remove(oldPosition));
                draggedpos = newPosition;
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = view.findViewById(R.id.item_title);
                ImageView im = view.findViewById(R.id.item_img);
                // Saves the pressed item's label and drawable so a later edge move can send them
                // to another page.
                appName = tv.getText().toString();
                appIcon = im.getDrawable();
                gridView.startEditMode( position);
                for (int i = 0; i < gridView.getChildCount(); i++) {
                    gridView.getChildAt(i).findViewById(R.id.xIcon).setVisibility(View.VISIBLE);}
                return true;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.getLocationOnScreen(location);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The "Animation" setting defaults to true; the tapped item stays hidden until
                // onResume.
                if(sp.getBoolean("Animation", true)){
                    GRID_ITEM_FOR_VISIBILITY=view;
                    view.setVisibility(View.INVISIBLE);
                    animduration = 400 ;
                    comm.animateFromPixel(location[0],location[1]);}
                // Opens the app by the adapter item's string, lowercased.
                comm.OpenApp(parent.getAdapter().getItem(position).toString().toLowerCase());
            }
        });
    }
    /**
     * A one-shot java.util.Timer fires after 3000 ms on a background thread. If the grid is still
     * in edit mode, SWAP is posted to the UI thread, because views may only be changed there.
     * draggedpos is read when the timer fires, so it reflects any reorders made during the wait.
     */
    public void swaptoscreen(){
                Timer swaptimer = new Timer();
                swaptimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (gridView.isEditMode())
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SWAP(gridView.getChildAt(draggedpos), draggedpos);
                                }
                            });
                        }
                    }
                }, 3000);
    }
    /**
     * Inflates the overlay with cancel, swap-left, swap-right and uninstall buttons and adds it
     * above the fragment's layout. The position passed in is fixed when the overlay is built, and
     * each button uses that position.
     */
    public void SWAP(View view, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        swap_screen = layoutInflater.inflate(R.layout.swap_screen, null);
        fragment_Layout.addView(swap_screen);
        swap_screen.bringToFront();

        // Centres a 280dp-wide overlay: with screenWidth 1080 and density 3, viewWidth is 840 and
        // x is 540 - 420 = 120. Y is about a sixth of the height, so for 1920 it is 960 - 640 =
        // 320.
        int viewWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280, getResources().getDisplayMetrics());
        swap_screen.setX(screenWidth/2-viewWidth/2);
        swap_screen.setY(screenHeight/2-screenHeight/3);
        // Scales from half size to full around the screen centre over 300 ms with a bounce, and
        // fill-after keeps the final scale.
        ScaleAnimation zoom = new ScaleAnimation(0.5f, 1, 0.5f, 1, screenWidth/2f, screenHeight/2f);
        zoom.setDuration(300);
        zoom.setInterpolator(new BounceInterpolator());
        zoom.setFillEnabled(true);
        zoom.setFillAfter(true);
                        swap_screen.startAnimation(zoom);
        Button cancel = swap_screen.findViewById(R.id.cancel);
        Button swapleft = swap_screen.findViewById(R.id.swap_left);
        Button swapright = swap_screen.findViewById(R.id.swap_right);
        Button uninstall = swap_screen.findViewById(R.id.uninstall);
        swapleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
                // The left page takes the app only if its stored count is between 1 and 19. A
                // missing key reads as 0, and a full page reads as 20, so both show the toast.
                if (pref.getInt("fragmentd0", 0)< 20 &&  pref.getInt("fragmentd0", 0)!=0) {
                    fragment_Layout.removeView(swap_screen);
                    cheeseAdapter.notifyDataSetChanged();
                    gridView.invalidateViews();
                    // The name comes from appnames at the fixed position, but the icon is the one
                    // saved on long click.
                    NewSwapLeft(appnames.get(position), appIcon);
                }
                else{
                    Toast.makeText(getActivity(), "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        swapright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
                if (pref.getInt("fragmentd2", 0) < 20 &&  pref.getInt("fragmentd2", 0)!=0) {
                    fragment_Layout.removeView(swap_screen);
                    cheeseAdapter.notifyDataSetChanged();
                    gridView.invalidateViews();
                    NewSwapRight(appnames.get(position), appIcon);
                }
                else{
                    Toast.makeText(getActivity(), "Oops! Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel removes the overlay and puts the grid back in edit mode.
                fragment_Layout.removeView(swap_screen);
                gridView.startEditMode();
            }
        });
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_Layout.removeView(swap_screen);
                // Every installed app whose label matches the grid name, ignoring case, gets its
                // own ACTION_DELETE intent with a "package:" URI. As a result, two apps with the
                // same label would each get an uninstall request.
                for(int p = 0; p < list.size(); p++) {
                    if(list.get(p).loadLabel(pm).toString().equalsIgnoreCase(appnames.get(position))) {
                        Uri packageURI = Uri.parse("package:" + list.get(p).packageName);
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(uninstallIntent);
                    }
                }
            }
        });
    }
    /**
     * Takes an app sent from another page. It is always appended at the end, and the grid gets a
     * new adapter built from the updated lists.
     */
    public void GET_ITEM(int fragment,int position,String appName,Drawable appIcon,CheeseDynamicAdapter adapter,DynamicGridView grid){
        SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
        pref.edit().putInt("fragmentd1",appnames.size()).commit();
        appnames.add(appName);
        icons.add(appIcon);
        // This write, made after the append, is the count that stays stored.
        pref.edit().putInt("fragmentd1",appnames.size()).commit();
        cheeseAdapter.clear();
        cheeseAdapter = new CheeseDynamicAdapter((MainActivity)getActivity() , appnames, icons, 4);
        gridView.setAdapter(cheeseAdapter);
        // Notifies the adapter passed in by the caller, not this page's own adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        SetIconVisibility();
        gridView.stopEditMode();
        fragment_Layout.removeView(swap_screen);
    }

    /**
     * Stores the current count under "fragmentd1" so other pages read this page's real size.
     */
    public void UPDATE_ICON_SPACE(){
        SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
        pref.edit().putInt("fragmentd1", appnames.size()).commit();
        Log.e("count",""+appnames.size());
    }
    /**
     * Pins an app by appending it to both lists and building a new adapter from them.
     */
    public void adddata(String appname,Drawable appicon)
    {
        appnames.add(appname);
        icons.add(appicon);
        cheeseAdapter = new CheeseDynamicAdapter((MainActivity) getActivity(), appnames, icons, 4);
        gridView.setAdapter(cheeseAdapter);
        Toast.makeText(getActivity(),"App is Pinned!",Toast.LENGTH_SHORT).show();
    }
    /**
     * Doubles the factor while both halved sides, divided by it, stay above the request, so both
     * decoded sides stay at least the requested size. For example, a 512x512 icon with a 100x100
     * request gives halves of 256, and 256 > 100 makes 2, then 128 > 100 makes 4, then 64 stops.
     * The result is 4, which decodes to 128x128. A 192x192 icon gives halves of 96, so the factor
     * stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    /**
     * Decodes in two passes: the first reads only the bounds into options, and the second decodes
     * pixels at the sample size chosen from those bounds.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
    /**
     * Shows the item that was hidden during the launch animation, and does nothing if no item was
     * hidden.
     */
    public void SetIconVisibility()
    {if(GRID_ITEM_FOR_VISIBILITY!=null)
    {GRID_ITEM_FOR_VISIBILITY.setVisibility(View.VISIBLE);}}
    /**
     * The body is empty, so the calls made after each adapter rebuild have no effect.
     */
    public void ThemeColor(){

    }

    /**
     * Works out the diagonal in inches as the square root of (w/dpi)² + (h/dpi)² and sets the side
     * padding to 3dp per inch. For 1080x1920 at 480 dpi, the sides are 2.25 and 4.0 inches and the
     * diagonal is about 4.59 inches. That gives 13.77dp, or 41 px at density 3. Above 4.4 inches
     * the rows overlap by 12dp, and below 3.9 inches by 22dp. Between those sizes the spacing is
     * left as set.
     */
    public void ViewPager_Alignment(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        int dens=dm.densityDpi;
        double wi=(double)width/(double)dens;
        double hi=(double)height/(double)dens;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        double screenInches = Math.sqrt(x+y);
        float marginedValue = (float) (3*screenInches);
        int marginValue = (int)(( dm.density * marginedValue ) + 0.5);
        int bottomPad = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30, getResources().getDisplayMetrics());
        // The negative bottom padding of 30dp lets the grid extend below its bottom edge.
        gridView.setPadding(marginValue, 0, marginValue, -bottomPad);
        if(screenInches<3.9) {
            int verticalSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22, getResources().getDisplayMetrics());
            gridView.setVerticalSpacing(-verticalSpacing);
        }
        if(screenInches>4.4){
            int verticalSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12, getResources().getDisplayMetrics());
            gridView.setVerticalSpacing(-verticalSpacing);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dragStarted) {
            comm.VIEW_POSITION_DISPLAY(event.getX(), event.getY());
        }
        if(event.getX()> screenWidth-50 && event.getX()<=screenWidth &&gridView.isEditMode()){
            SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
            if (pref.getInt("fragmentd2", 0)<20 &&  pref.getInt("fragmentd2", 0)!=0) {
           gridView.stopEditMode();
            NewSwapRight(appName,appIcon);
        }}
        if(event.getX()>0 && event.getX()<50 && gridView.isEditMode()){
            SharedPreferences pref = getActivity().getSharedPreferences("NumberOfApps", Context.MODE_PRIVATE);
            if (pref.getInt("fragmentd0", 0)<20 &&  pref.getInt("fragmentd0", 0)!=0) {
            gridView.stopEditMode();
            NewSwapLeft(appName,appIcon);
        }}
        return false;
    }

    /**
     * Sends the saved app to the activity, removes its first matching entry from both lists and
     * from the current adapter, stores the new count, and switches the pager. After 1500 ms it
     * builds a new adapter from the lists.
     */
    private void NewSwapRight(String appName,Drawable appIcon) {
        comm.SEND_ITEM(2, 0, appName,appIcon, cheeseAdapter, gridView);
        // Removes only the first entry with this label, and its icon, from the list and from the
        // adapter shown until the rebuild, which shares the icons.
        icons.remove(appnames.indexOf(appName));
        appnames.remove(appName);
        cheeseAdapter.remove(appName);
        UPDATE_ICON_SPACE();
        // The Handler posts to the looper of the calling thread, which here is the UI thread of a
        // click or touch.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                cheeseAdapter.clear();
                cheeseAdapter = new CheeseDynamicAdapter((MainActivity)getActivity() , appnames, icons, 4);
                gridView.setAdapter(cheeseAdapter);
                ThemeColor();
            }
        }, 1500);
        comm.SET_VIEWPAGER_ITEM(3);
    }

    /**
     * Mirrors NewSwapRight for the left page, whose count is stored under "fragmentd0", and
     * switches the pager to item 1.
     */
    private void NewSwapLeft(String appName,Drawable appIcon){
        comm.SEND_ITEM(0, 0, appName, appIcon, cheeseAdapter, gridView);
        icons.remove(appnames.indexOf(appName));
        appnames.remove(appName);
        cheeseAdapter.remove(appName);
        UPDATE_ICON_SPACE();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                cheeseAdapter.clear();
                cheeseAdapter = new CheeseDynamicAdapter((MainActivity)getActivity() , appnames, icons, 4);
                gridView.setAdapter(cheeseAdapter);
                ThemeColor();
            }
        }, 1500);  // time in milliseconds (1 second = 1000 milliseconds) until the run() method will be called
        comm.SET_VIEWPAGER_ITEM(1);
    }

}
