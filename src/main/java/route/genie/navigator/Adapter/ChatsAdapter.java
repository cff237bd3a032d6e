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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Adapter.Interface.IChatsAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Message.Participant;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * Adapter for the chat room list; keeps each room's sender online state and last message current
 * from pushed updates.
 */
public class ChatsAdapter extends BaseAdapter<ChatsAdapter.ViewHolder, ChatRoom> {
    /**
     * Holds only the most recent subscription; each new assignment overwrites the previous
     * reference without disposing it.
     */
    private Disposable disposable;
    private IChatsAdapter iChatsAdapter;

    public ChatsAdapter(Context context, Integer layout, List<ChatRoom> list) {
        super(context, layout, list);
    }

    /**
     * Marks the first room whose sender username matches as online or offline; later rooms with
     * the same username are left unchanged.
     */
    public void setParticipantOnline(Participant participant) {
        disposable = Observable.just(participant)
                .observeOn(Schedulers.computation())
                .map(participant1 -> {
                    // The scan runs on the computation scheduler, but the list itself is only
                    // redrawn on the main thread below.
                    boolean isSet = false;
                    for (int i = 0; i < listData.size(); i++) {
                        if (listData.get(i).getDiscoverSender().getUsername().equals(participant1.getUsername())) {
                            listData.get(i).getDiscoverSender().setIs_online(participant1.is_online());
                            isSet = true;
                            break;
                        }
                    }
                    return isSet;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSet -> {
                    // Redraws only when a matching room was found, so an update for an unknown
                    // participant causes no refresh.
                    if (isSet)
                        notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    /**
     * Stores the message as the last message of the room whose id equals the message thread; only
     * the first match is updated.
     */
    public void setLastMessage(Message message) {
        disposable = Observable.just(message)
                .observeOn(Schedulers.computation())
                .map(message1 -> {
                    boolean isSet = false;
                    for (int i = 0; i < listData.size(); i++) {
                        // Compares against the outer message rather than message1; both refer to
                        // the same object here.
                        if (listData.get(i).getId().equals(message.getThread())) {
                            listData.get(i).setLastMessage(message);
                            isSet = true;
                            break;
                        }
                    }
                    return isSet;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSet -> {
                    // Skips the refresh when no room matches the thread.
                    if (isSet)
                        notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        viewHolder.tv_sender_name.setText(listData.get(position).getDiscoverSender().getName());

        // Profile type 0 shows the staff type from the profile; any other type shows the
        // dispatcher label.
        if (listData.get(position).getDiscoverSender().getProfile_type() == 0)
            viewHolder.tv_sender_type.setText(listData.get(position).getDiscoverSender().getProfile().getStaff_type_value());
        else
            viewHolder.tv_sender_type.setText(context.getString(R.string.dispatcher));

        // This null check comes after the sender was already used above, so a null sender fails
        // before reaching it.
        if (listData.get(position).getDiscoverSender() != null) {
            if (listData.get(position).getDiscoverSender().is_online())
                viewHolder.img_online.setBackground(context.getResources().getDrawable(R.drawable.circle_online));
            else
                viewHolder.img_online.setBackground(context.getResources().getDrawable(R.drawable.circle_offline));

            // Without an avatar, a default profile icon tinted light blue is shown instead.
            if (listData.get(position).getDiscoverSender().getAvatar() != null)
                AppHelper.setImage(context, viewHolder.img_user, listData.get(position).getDiscoverSender().getAvatar());
            else {
                viewHolder.img_user.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profile_blue));
                AppHelper.imageIconColor(viewHolder.img_user, context.getResources().getColor(android.R.color.holo_blue_light));
            }
        }

        // A room counts as unread only when the last message came from someone other than the
        // current user and is not yet read.
        if (listData.get(position).getLastMessage() != null) {
            if (!listData.get(position).getLastMessage().getSender().getId().equals(
                    SharedPreferencesManager.getInstance().getUserID()) &&
                    !listData.get(position).getLastMessage().is_read()) {
                // Unread rooms get the gray3 background and a visible indicator; every other case
                // resets to gray1 so recycled rows lose old state.
                viewHolder.chat_room_content.setBackgroundColor(context.getResources().getColor(R.color.gray3));
                viewHolder.tv_read_messages.setVisibility(View.VISIBLE);
            } else {
                viewHolder.chat_room_content.setBackgroundColor(context.getResources().getColor(R.color.gray1));
                viewHolder.tv_read_messages.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.chat_room_content.setBackgroundColor(context.getResources().getColor(R.color.gray1));
            viewHolder.tv_read_messages.setVisibility(View.INVISIBLE);
        }

        // Clicks are throttled to one per 500 ms so a double tap opens the room only once.
        disposable = RxView.clicks(viewHolder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The position captured at bind time is used, so a click maps to the item that
                    // was at this row when it was bound.
                    if (iChatsAdapter != null)
                        iChatsAdapter.onItemClick(listData.get(position));
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Disposes only the last stored subscription when the adapter leaves the RecyclerView.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A null listener is allowed; clicks are then ignored.
     */
    public void setOnChatsItemClickListener(IChatsAdapter iChatsAdapter) {
        this.iChatsAdapter = iChatsAdapter;
    }


    /**
     * Views for one chat room row, bound by ButterKnife from the row layout.
     */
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


        private ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
