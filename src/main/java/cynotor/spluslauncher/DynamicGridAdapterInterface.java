package cynotor.spluslauncher;

/**
 * This class is the interface between DynamicGridView and the adapter class.
 */
public interface DynamicGridAdapterInterface {
    /**
     * Returns the number of columns which will be displayed in a row.
     */
    public int getColumnCount();

    /**
     * The main function which will be called when the object should be swapped. It should swap the two
     * objects that are located at fromPosition and toPosition.
     */
    public void reorderItems(int fromPosition, int toPosition);

    /**
     * Whether the item at the given position may be reordered.
     */
    public boolean canReorder(int position);
}
