/*
 * Shows a list of ClientThread entries in a RecyclerView, one row per thread, with the sender's
 * name and profile type. The online marker and unread counter are always hidden. Row taps are
 * throttled and forwarded to the listener stored by setOnChatsItemClickListener. That listener is
 * read at tap time, so it can be set before or after rows are bound. The click subscription held
 * in disposable is disposed when the adapter detaches from its RecyclerView.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IChatsAdapter;
import route.genie.navigator.Model.Message.ClientThread;
import route.genie.navigator.R;

public class ClientChatsAdapter extends BaseAdapter<ClientChatsAdapter.ViewHolder, ClientThread> {

    private Disposable disposable;
    private IChatsAdapter iChatsAdapter;

    public ClientChatsAdapter(Context context, Integer layout, List<ClientThread> list) {
        super(context, layout, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the layout id handed to the constructor, with attach false so that RecyclerView
        // adds the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.tv_sender_name.setText(listData.get(position).getFull_name());
        viewHolder.tv_sender_type.setText(listData.get(position).getProfile_type_value());
        viewHolder.img_online.setVisibility(View.GONE);
        viewHolder.tv_read_messages.setVisibility(View.GONE);


        // throttleFirst passes only the first tap in each 500 ms window, so two taps 200 ms apart
        // give one onItemClick. The item sent is read with the position captured when the row was
        // bound.
        disposable = RxView.clicks(viewHolder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // With no listener set, taps are consumed and ignored.
                    if (iChatsAdapter != null)
                        iChatsAdapter.onItemClick(listData.get(position));
                }, Throwable::printStackTrace);
    }

    public void setOnChatsItemClickListener(IChatsAdapter iChatsAdapter) {
        this.iChatsAdapter = iChatsAdapter;
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        // Skips dispose when no row was ever bound or the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.onDetachedFromRecyclerView(recyclerView);

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_user)
        protected ImageView img_user;
        @BindView(R.id.img_online)
        protected ImageView img_online;
        @BindView(R.id.tv_sender_name)
        protected TextView tv_sender_name;
        @BindView(R.id.tv_sender_type)
        protected TextView tv_sender_type;
        @BindView(R.id.tv_read_messages)
        protected TextView tv_read_messages;
        @BindView(R.id.chat_room_content)
        protected LinearLayout chat_room_content;


        /**
         * ButterKnife.bind fills the annotated fields from itemView, and it has to run before
         * onBindViewHolder uses them.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
