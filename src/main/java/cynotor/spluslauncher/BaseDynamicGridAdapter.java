package cynotor.spluslauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the home grid's adapters. It holds its own copy of the titles, so clear() and
 * reorderItems change only the adapter, never the list it was built from. Subclasses supply
 * getView; the icons are theirs to keep.
 */
public abstract class BaseDynamicGridAdapter extends ArrayAdapter<String> implements DynamicGridAdapterInterface {
    private List<String> items;
    private int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<String> items, List<Drawable> icons, int columnCount) {
        this(context, new ArrayList<String>(items), columnCount);
    }

    private BaseDynamicGridAdapter(Context context, ArrayList<String> copy, int columnCount) {
        super(context, 0, copy);
        this.items = copy;
        this.columnCount = columnCount;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void reorderItems(int fromPosition, int toPosition) {
        items.add(toPosition, items.remove(fromPosition));
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }
}
