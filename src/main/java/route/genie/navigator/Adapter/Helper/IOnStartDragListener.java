package route.genie.navigator.Adapter.Helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback pair for a drag in a RecyclerView list: one call when the drag starts, one when it
 * finishes.
 */
public interface IOnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onFinishDrag();
}
