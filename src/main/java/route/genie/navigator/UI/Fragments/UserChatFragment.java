/*
 * Shows a pull-to-refresh list of chat rooms and loads it ten rooms at a time through
 * ChatRoomViewModel, drawing the loading, loaded and error states that the view model publishes as
 * LiveData. Two fields are shared by the request, scroll and observer code: offset holds the next
 * page to ask for, and isLoading blocks a second request while one is pending. onStart and
 * scrolling to the last row request the current offset. A pull or an incoming ChatRoom or Message
 * event clears the list and starts again at "0", while Participant and MessageWebSocketResponse
 * events update rows in place.
 */
package route.genie.navigator.UI.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.ChatsAdapter;
import route.genie.navigator.Adapter.Interface.IChatsAdapter;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.ChatRoomResponse;
import route.genie.navigator.Model.Message.ClientThread;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Message.MessageWebSocketResponse;
import route.genie.navigator.Model.Message.Participant;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.DetailActivity;
import route.genie.navigator.ViewModel.ChatRoomViewModel;

public class UserChatFragment extends BaseFragment {

    private final String TAG = "APP_UserChatFragment";

    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    private LinearLayoutManager mLayoutManager;
    private Disposable disposable;
    /**
     * Holds the offset query value of the next page; "0" means the first page and null means there
     * are no more pages, and request skips a null offset.
     */
    private String offset = "0";
    /**
     * Set by request and cleared by the loaded and error states, so the scroll listener cannot
     * send a second page request while one is pending.
     */
    private boolean isLoading = false;

    private ChatsAdapter listChatsAdapter;
    private ChatRoomViewModel chatRoomViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        setUIContent(view);

        // EventBus throws if the same subscriber registers twice, so the check matters because
        // onViewCreated runs again each time the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Observing with the view lifecycle owner removes the observer when the view is destroyed.
        // This line needs chatRoomViewModel to have been set by initViewModel first.
        chatRoomViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            //Loading State
            if (state instanceof LoadingState) {
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState) {
                LoadedState data = (LoadedState) state;

                // An empty page leaves both the adapter and offset as they are. A page with no
                // previous link is the first page and goes to addAll, and any later page goes to
                // add.
                if (((ChatRoomResponse) data.getData()).getChatRooms().size() != 0) {
                    if (((ChatRoomResponse)data.getData()).getPrevious() == null) {
                        listChatsAdapter.addAll(((ChatRoomResponse)data.getData()).getChatRooms());
                    } else {
                        listChatsAdapter.add(((ChatRoomResponse)data.getData()).getChatRooms());
                    }
                    if (((ChatRoomResponse)data.getData()).getNext() != null) {
                        // A next URL ending in "?limit=10&offset=20" yields "20", which the next
                        // load-more request sends.
                        offset = Uri.parse(((ChatRoomResponse)data.getData()).getNext()).getQueryParameter("offset");
                    } else {
                        // A missing next link marks the last page, so the scroll listener stops
                        // asking for more.
                        offset = null;
                    }
                }
                isLoading = false;
                swipe_container.setRefreshing(false);
            }
            //Error state
            if (state instanceof ErrorState) {
                isLoading = false;
                swipe_container.setRefreshing(false);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        //Khởi tạo adapter
        listChatsAdapter = new ChatsAdapter(getContext(), R.layout.chat_room_item, new ArrayList<>());
        // A new, empty adapter starts again from the first page.
        offset = "0";

        // Tapping a room opens MessagesFragment in fragment_content and passes the room under
        // "CHAT_ROOM". The cast throws ClassCastException if the host activity is not a
        // DetailActivity.
        listChatsAdapter.setOnChatsItemClickListener(new IChatsAdapter() {
            @Override
            public void onItemClick(ChatRoom chatRoom) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("CHAT_ROOM",chatRoom);

                DetailActivity detailActivity = (DetailActivity) getActivity();

                if (detailActivity != null) {
                    detailActivity.openFragment(new MessagesFragment(), bundle,R.id.fragment_content,true);
                }
            }

            // ClientThread clicks are ignored in this list.
            @Override
            public void onItemClick(ClientThread clientThread) {}
        });

        //khởi tạo recyclerview
        recycler_view.setAdapter(listChatsAdapter);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires on every scroll event while the last item is fully visible; no new page is
                // requested while a previous request is still waiting for its response.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                    //bottom of list!
                    if (offset != null && !isLoading) {
                        // With ten rows the last index is 9 and getItemCount() - 1 is 9, so a
                        // request goes out. With an empty list both sides are -1 (NO_POSITION), so
                        // scrolling an empty list also requests the current offset.
                        Log.w(TAG, "Load more...");
                        request(offset);
                    }
                }
            }
        });

        swipe_container.setOnRefreshListener(this::refresh);
    }

    @Subscribe
    public void onEvent(ChatRoom chatRoom) {
        // EventBus may deliver on a background thread, so the refresh, which clears the adapter,
        // is moved to the main thread. Observable.just emits once and then completes.
        disposable = Observable.just(chatRoom)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoom1 -> {

                    refresh();

                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(Message message) {
        // Only the last observeOn decides where the subscriber runs, so refresh runs on the main
        // thread.
        disposable = Observable.just(message)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message1 -> refresh());
    }

    @Subscribe
    public void onEvent(Participant participant) {
        // Unlike the handlers above, this one and the next change the adapter on whatever thread
        // EventBus delivers on.
        listChatsAdapter.setParticipantOnline(participant);
    }

    @Subscribe
    public void onEvent(MessageWebSocketResponse messageWebSocketResponse) {
        listChatsAdapter.setLastMessage(messageWebSocketResponse.getMessage());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, using the current offset ("0" after the view is recreated); a null
        // offset sends nothing.
        request(offset);
    }

    /**
     * Clearing first and resetting offset to "0" makes the next response a first page (previous is
     * null), which goes through addAll.
     */
    private void refresh() {
        listChatsAdapter.clear();
        offset = "0";
        request(offset);
    }

    /**
     * Results do not return here; they arrive later through the LiveData observer. For example,
     * offset "20" asks for limit=10 and offset=20.
     */
    private void request(String offset) {
        if (offset != null) {
            Map<String, String> map = new HashMap<>();
            map.put("limit", "10");
            map.put("offset", offset);
            isLoading = true;
            chatRoomViewModel.getChatRooms(map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Pairs with the register call in onViewCreated so that events stop reaching a fragment
        // whose views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroyView();
    }

    /**
     * Leaves outState untouched; when the view is recreated, offset goes back to "0" and the list
     * reloads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setUIContent(View view) {
        // Kept in a field because the scroll listener reads its visible positions.
        mLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);

        swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData outlive a view that is
        // destroyed and recreated.
        chatRoomViewModel = new ViewModelProvider(this).get(ChatRoomViewModel.class);
    }

}
