/*
 * Builds the app drawer's rows: the label comes from the ArrayAdapter's list and the icon from the
 * icons list at the same position.
 */
package cynotor.spluslauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The app drawer's rows. Row i shows appnames[i] with icons[i], so both lists must be in step.
 */
public class MyCustomAdapter extends ArrayAdapter<String> {
    List<Drawable> icons;

    public MyCustomAdapter(Context context, List<String> appnames, List<Drawable> icons) {
        super(context, R.layout.app_row, appnames);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows another app, so the label and icon are both set on every
        // call. Inflating with attachToRoot false leaves the list to add the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.row_label)).setText(getItem(position));
        ((ImageView) convertView.findViewById(R.id.row_icon)).setImageDrawable(icons.get(position));
        return convertView;
    }
}
