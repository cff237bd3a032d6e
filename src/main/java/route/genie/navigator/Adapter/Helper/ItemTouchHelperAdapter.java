package route.genie.navigator.Adapter.Helper;

/**
 * Interface for the touch helper to send interaction events to the list.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when the currently selected item is swapped with the item at the given index when dragging
     * the selected item around the RecyclerView
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The resolved position of the moved item.
     * @return {@code true} if the item was moved to the new adapter position.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
