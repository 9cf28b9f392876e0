/*
 * Turns a GridView into a grid whose items can be dragged into a new order while it is in edit
 * mode. In edit mode it consumes every touch. startEditMode(position) records the held cell and
 * tells the OnDragListener. Each ACTION_MOVE over another reorderable cell moves the held item
 * there through the adapter's reorderItems, reports the old and new positions, and makes the new
 * cell the held one. ACTION_UP or ACTION_CANCEL forgets the held cell and calls the
 * OnDropListener, but edit mode ends only through stopEditMode. Outside edit mode, touches go to
 * GridView unchanged.
 */
package cynotor.spluslauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * The home grid. In edit mode the item picked up follows the finger: each cell it passes over
 * takes it through the adapter's reorderItems, and letting go drops it. The adapter must implement
 * DynamicGridAdapterInterface.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    private boolean editMode = false;
    /**
     * INVALID_POSITION means nothing is held, so ACTION_MOVE reorders nothing even in edit mode.
     */
    private int heldPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    /**
     * Enters edit mode with nothing picked up.
     */
    public void startEditMode() {
        editMode = true;
    }

    public void startEditMode(int position) {
        editMode = true;
        heldPosition = position;
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        heldPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
                int over = pointToPosition((int) event.getX(), (int) event.getY());
                // For example, holding cell 1 and passing over 2 and then 3 calls reorderItems(1,
                // 2) and then reorderItems(2, 3), and the listener hears (1, 2) and (2, 3).
                if (heldPosition != INVALID_POSITION && over != INVALID_POSITION && over != heldPosition
                        && adapter.canReorder(heldPosition) && adapter.canReorder(over)) {
                    adapter.reorderItems(heldPosition, over);
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(heldPosition, over);
                    }
                    // This is set after the listener call so the listener gets the old position.
                    // Without it, the next move would reorder from a cell the item has already
                    // left.
                    heldPosition = over;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                heldPosition = INVALID_POSITION;
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                break;
        }
        // Returning true for ACTION_DOWN too keeps the rest of the gesture coming to this view.
        return true;
    }
}
