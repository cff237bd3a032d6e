/*
 * Generic RecyclerView adapter holding a context, a layout id and a backing list for subclasses to
 * bind from; each mutator changes or replaces the list and then refreshes the view. The base
 * onBindViewHolder only stores the row's model as the item view's tag, so subclasses call super to
 * keep that tag.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, M> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<M> listData;
    protected Integer layout;

    public BaseAdapter(Context context, Integer layout, List<M> listData) {
        this.listData = listData;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(listData.get(position));
    }

    public M getItem(int i) {
        return listData.get(i);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Appends to the existing list, which therefore has to be mutable, then redraws everything.
     */
    public void add(M object) {
        listData.add(object);
        notifyDataSetChanged();
    }

    public void add (List<M> listData) {
        this.listData.addAll (listData);
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list with the given one instead of appending, then refreshes; the
     * caller's list is shared, not copied.
     */
    public void addAll(List<M> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element that is equal to the object and animates just that row; an
     * absent object changes nothing.
     */
    public void remove(M object) {
        int holdIndex = listData.indexOf(object);

        if (holdIndex > -1) {
            listData.remove(holdIndex);
            notifyItemRemoved(holdIndex);
        }
    }

    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    public List<M> getListData() {
        return listData;
    }

    /**
     * Swaps the list without notifying, so the caller has to trigger a refresh afterwards.
     */
    public void setListData(List<M> listObjects) {
        this.listData = listObjects;
    }

    /**
     * A NullPointerException in this block, for example from a null context, is caught and printed
     * instead of propagating to the click handler.
     */
    protected void closeKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
