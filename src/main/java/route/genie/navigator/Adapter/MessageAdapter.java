package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class MessageAdapter extends BaseAdapter<MessageAdapter.ViewHolder, Message> {

    private Disposable disposable;
    private int current_position = 0;
    private int unread_position = -1;
    private Set<String> message_ids = new HashSet<>();

    public MessageAdapter(Context context, Integer layout, List<Message> listData) {
        super(context, layout, listData);
    }


    @Override
    public void addAll(List<Message> list) {
        super.addAll(list);
        getUnreadPosition();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, int position) {

        try {
            current_position = position;
            holder.messages_content.removeAllViews();

            holder.tv_messages_date.setText(AppHelper.getDate(listData.get(position).getDate()));
            LinearLayout dividerLinearLayout = new LinearLayout(context);
            dividerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.text_values)));
            holder.messages_content.addView(setMessageContent(listData.get(position)));
            holder.messages_content.addView(dividerLinearLayout);
            holder.divider_line_content.setVisibility(View.VISIBLE);

            if (position > 0) {
                if (AppHelper.getDate(listData.get(position).getDate()).equals(AppHelper.getDate(listData.get(position - 1).getDate())))
                    holder.divider_line_content.setVisibility(View.GONE);
                else holder.divider_line_content.setVisibility(View.VISIBLE);
            }

            if (position == unread_position) {
                holder.tv_messages_date.setText(context.getResources().getText(R.string.new_messages));
                holder.divider_line_content.setVisibility(View.VISIBLE);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_messages_date)
        protected TextView tv_messages_date;

        @BindView(R.id.messages_content)
        protected LinearLayout messages_content;

        @BindView(R.id.divider_line_content)
        protected LinearLayout divider_line_content;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * @param message -> message for layout content
     * @return messages left item or messages right item view
     */
    private View setMessageContent(final Message message) {

        View itemView;

        if (message.getSender() != null && message.getSender().getId().equals(SharedPreferencesManager.getInstance().getUserID()))
            itemView = View.inflate(context, R.layout.message_right_item, null);
        else itemView = View.inflate(context, R.layout.message_left_item, null);

        TextView tv_time = itemView.findViewById(R.id.tv_time);
        TextView tv_message = itemView.findViewById(R.id.tv_message);

        try {
            tv_time.setText(AppHelper.get12hTime(message.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_message.setText(message.getMessage_text());

        if (!message.is_read() && message.getSender() != null && !message.getSender().getId().equals(SharedPreferencesManager.getInstance().getUserID()))
            message_ids.add(message.getMessage_id());

        return itemView;

    }

    public int getCurrent_position() {
        return current_position;
    }

    public Set<String> getMessage_ids() {
        return message_ids;
    }

    public void setMessage_ids(Set<String> message_ids) {
        this.message_ids = message_ids;
    }

    public void setReadMessage() {

        disposable = Observable.just(message_ids)
                .observeOn(Schedulers.computation())
                .map(ids -> {

                    if (message_ids.size() > 0)
                        for (int i = 0; i < listData.size(); i++) {
                            for (String id : message_ids)

                                if (listData.get(i).getMessage_id().equals(id))
                                    listData.get(i).setIs_read(true);

                        }

                    message_ids.clear();
                    return listData;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                }, Throwable::printStackTrace);

    }


    private int getUnreadPosition() {
        for (int i = 0; i < listData.size(); i++)
            if (listData.get(i).getSender() != null && !listData.get(i).getSender().getId().equals(SharedPreferencesManager.getInstance().getUserID()) && !listData.get(i).is_read()) {
                unread_position = i;
                break;
            } else unread_position = -1;

        return unread_position;
    }


    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.onDetachedFromRecyclerView(recyclerView);
    }

}
