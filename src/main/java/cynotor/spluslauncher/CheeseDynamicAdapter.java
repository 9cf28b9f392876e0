/*
 * Binds app titles and icons into grid cells, and picks each cell's final icon by looking its
 * title up among the installed apps. The constructor takes one snapshot of every installed app's
 * label and icon into two parallel lists. getView recycles cells through a CheeseViewHolder kept
 * as the view tag. build() then sets the title and the icon given for that position, and swaps in
 * a bundled or installed icon when the title matches. The static helpers decode a resource bitmap
 * scaled down by a power of two, and updateList() makes the grid rebuild its cells.
 */
package cynotor.spluslauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

    /**
     * Icons for the grid items, read in getView at the same position as the item title, so this
     * list needs at least as many entries as there are items.
     */
    List<Drawable> icons = new ArrayList<Drawable>();
    List<String> apps = new ArrayList<String>();
    PackageManager pm;
    Context mycontext;
    List<ApplicationInfo> list;
    Boolean needed = false;
    Boolean running = false;
    /**
     * appnames and allicons are filled in the same loop, so index i in both lists refers to the
     * same installed app.
     */
    List<String> appnames = new ArrayList<String>();
    List<Drawable> allicons = new ArrayList<Drawable>();
    /**
     * iconnew and titlenew live on the adapter and every holder writes them, so they only hold the
     * values from the most recent build() call.
     */
    Drawable iconnew;
    String titlenew;
    String fragment_tag_d;

    public CheeseDynamicAdapter(final MainActivity context, final List<String> apps, List<Drawable> icons, final int columnCount) {
        super(context, apps, icons, columnCount);

        this.icons = icons;
        this.apps = apps;

        pm = context.getPackageManager();
        mycontext = context;

        // Flags 0 asks for no extra data. The list is read only once here, so apps installed or
        // removed later are not seen until a new adapter is created.
        list = pm.getInstalledApplications(0);
        for (int i= 0; i < list.size(); i++) {
            appnames.add(list.get(i).loadLabel(pm).toString());
            allicons.add(list.get(i).loadIcon(pm));
        }



    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheeseViewHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and its holder is
        // stored as the tag. Otherwise the holder from that earlier inflation is fetched again,
        // which avoids repeated findViewById calls.
        if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);


            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // The icon passed in comes from icons by the same position as the title. build() may then
        // replace it.
        holder.build(getItem(position), icons.get(position));



        return convertView;
    }

    public class CheeseViewHolder {
        String appname;
        Drawable appicon;
        public TextView titleText;
        public ImageView image;
        public ImageView xIcon;


        private CheeseViewHolder(View view) {
            titleText = view.findViewById(R.id.item_title);
            image = view.findViewById(R.id.item_img);
            xIcon = view.findViewById(R.id.xIcon);
        }

        void build(String title, Drawable icon) {
            titleText.setText(title);
            image.setImageDrawable(icon);

            // These adapter fields are overwritten on every bind, so they reflect only the last
            // cell built.
            titlenew=title;
            iconnew=icon;



            // Reads the "needed" flag from the private "checkme" preferences on every bind, with
            // false when the key is unset.
            SharedPreferences sp = mycontext.getSharedPreferences("checkme", Context.MODE_PRIVATE);
            needed = sp.getBoolean("needed", false);



            // Two titles get bundled drawables, matched ignoring case. Any other title is compared
            // against every installed label. The loop does not stop at a match, so when several
            // apps share a label the last one in the list wins. With no match, the icon passed in
            // stays.
            if (title.equalsIgnoreCase("Preferences")){
                image.setImageDrawable(mycontext.getResources().getDrawable(R.drawable.ic_launcher));
            } else if (title.equalsIgnoreCase("Theme Store")) {
                image.setImageDrawable(mycontext.getResources().getDrawable(R.drawable.themesicon));
            }else{
                for (int i = 0; i < appnames.size(); i++) {
                    if (title.equalsIgnoreCase(appnames.get(i)))
                        image.setImageDrawable(allicons.get(i));
                }
            }
        }

        public void ThemeColor(){
            // Samples the pixel at the centre of the icon's bitmap. Its red channel (0–255) alone
            // picks the background.
            BitmapDrawable bitmap = (BitmapDrawable) image.getDrawable();
            int colour = bitmap.getBitmap().getPixel(bitmap.getBitmap().getWidth() / 2, bitmap.getBitmap().getHeight() / 2);
            int redValue = Color.red(colour);

            // The ranges are below 10, 10–99, 100–200 and above 200. For example, a centre pixel
            // with red 150 reaches the third branch and gets greengradient_bg.
            if (redValue < 10){
                image.setBackgroundDrawable(mycontext.getResources().getDrawable(R.drawable.gradient_bg));
            } else if (redValue >= 10 && redValue < 100) {
                image.setBackgroundDrawable(mycontext.getResources().getDrawable(R.drawable.redgradient_bg));
            } else if (redValue >= 100 && redValue <= 200) {
                image.setBackgroundDrawable(mycontext.getResources().getDrawable(R.drawable.greengradient_bg));
            }else{
                image.setBackgroundDrawable(mycontext.getResources().getDrawable(R.drawable.bluegradient_bg));
            }
        }
    }

    /**
     * Returns the power-of-two downsampling factor for BitmapFactory, using the outWidth and
     * outHeight already filled into options by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that is no larger than the request in either dimension keeps 1, which means a
        // full-size decode.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;


            // The factor doubles while both halved sides still exceed the request, so the decoded
            // image stays at least as large as requested. Example with 1000x800 and a 100x100
            // request: 500 and 400 exceed 100, giving 2. Then 250 and 200 give 4. Then 125 exceeds
            // 100 but 100 does not, so 4 is returned and the image decodes to about 250x200.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only options.outWidth and outHeight without allocating pixels. The
        // sample size computed from them is then used by the second, real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);


        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);


        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public void updateList(){

        // Tells the attached grid that its data changed, so it rebuilds the visible cells through
        // getView.
        notifyDataSetChanged();
    }


}
