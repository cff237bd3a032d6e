/*
 * Lists navigation-app menu entries, showing each entry's icon and name and bolding the selected
 * one. A tap on a row goes through setSelectMenu, which marks that entry and clears the entries
 * whose menu keys differ. It then reports the choice to an INavigationAppAdapter listener and
 * redraws the list.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;

import route.genie.navigator.Adapter.Interface.INavigationAppAdapter;
import route.genie.navigator.Model.Menu;
import route.genie.navigator.R;

public class NavigationAppAdapter extends BaseAdapter<NavigationAppAdapter.ViewHolder, Menu> {
    private INavigationAppAdapter iNavigationAppAdapter;

    public NavigationAppAdapter(Context context, Integer layout, List<Menu> data) {
        super(context, layout, data);
    }

    public void setOnNavigationAppAdapterListener(INavigationAppAdapter iNavigationAppAdapter){
        this.iNavigationAppAdapter = iNavigationAppAdapter;
    }

    /**
     * Compares keys with equals on each entry's getMenu(), so every entry needs a non-null key.
     * Entries sharing the chosen key are left as they are.
     */
    private void updateAll(Menu menu) {
        for (Menu m : listData) {
            if (!m.getMenu().equals(menu.getMenu())) {
                m.setSelected(false);
            }

        }
    }

    /**
     * Clears every selection and redraws, so the next tap on any entry counts as a new choice.
     */
    public void updateMenu() {
        for (Menu menu : listData) {
            menu.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Without a listener, a tap changes nothing. A tap on an unselected entry marks it, clears the
     * others, reports onSelectAppMenu and redraws. A tap on the entry already selected only
     * reports onAlreadySelectedAppMenu.
     */
    public void setSelectMenu(int position) {
        if (iNavigationAppAdapter != null) {
            if (!listData.get(position).isSelected()) {
                listData.get(position).setSelected(true);
                updateAll(listData.get(position));
                iNavigationAppAdapter.onSelectAppMenu(listData.get(position));
                notifyDataSetChanged();
            } else {
                iNavigationAppAdapter.onAlreadySelectedAppMenu(listData.get(position));
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The inherited bind runs first; the fields below are then set from the entry at this
        // position.
        super.onBindViewHolder(holder, position);

        // The image value is used as a drawable resource id, and the name is set as the label; a
        // recycled holder is overwritten on each bind.
        holder.img_menu.setImageDrawable(context.getResources().getDrawable(listData.get(position).getImage()));
        holder.tv_menu_name.setText(listData.get(position).getName());
        // Both branches set the typeface, so a recycled holder does not keep a previous row's bold
        // text.
        if (listData.get(position).isSelected()) {
            holder.tv_menu_name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.tv_menu_name.setTypeface(null, Typeface.NORMAL);
        }
        // Taps are not throttled, and each one calls setSelectMenu with the position captured at
        // bind time.
        RxView.clicks(holder.itemView).subscribe(o -> {
            setSelectMenu(position);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_menu)
        protected ImageView img_menu;
        @BindView(R.id.tv_menu_name)
        protected TextView tv_menu_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
