/*
 * Shows the client chat threads with pull-to-refresh and a load-more check at the end of the list,
 * backed by ChatRoomViewModel. request builds a limit/offset map and calls getClientChatRooms, and
 * the view model's LiveData states drive the spinner, the list and error snack bars. EventBus
 * events for chat rooms, messages and some order statuses all lead to refresh, which clears the
 * list and asks for offset "0" again. onStart also requests, so the list reloads each time the
 * fragment starts. Tapping a thread opens MessagesFragment in DetailActivity with the thread's id.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import route.genie.navigator.Adapter.ClientChatsAdapter;
import route.genie.navigator.Adapter.Interface.IChatsAdapter;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.ClientThread;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.DetailActivity;
import route.genie.navigator.ViewModel.ChatRoomViewModel;

public class ClientChatFragment extends BaseFragment {

    private final String TAG = "APP_ClientChatFragment";
    /**
     * Only ever holds "0" in this class; a null value would make request send nothing.
     */
    private String offset = "0";
    private ChatRoomViewModel chatRoomViewModel;
    private ClientChatsAdapter clientChatsAdapter;
    /**
     * Holds the subscription from the latest onEvent call so onDestroyView can dispose it.
     */
    private Disposable disposable;
    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout swipe_container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_client_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        // Runs before the observer and listeners are set up, since it installs the layout manager
        // the scroll listener reads.
        setUIContent(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // LiveData delivers only once the view lifecycle is started, which is after this method
        // returns, so the adapter created below exists before the first state arrives.
        chatRoomViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {

            if (state instanceof LoadingState){
                swipe_container.setRefreshing(true);
            }

            if (state instanceof LoadedState){

                LoadedState loader = (LoadedState) state;

                // Every loaded list replaces the shown one (BaseAdapter.addAll), and this fragment
                // never moves the offset past "0", so scrolling to the end asks for the first page
                // again.
                clientChatsAdapter.addAll(loader.getDataList());
                swipe_container.setRefreshing(false);
            }

            if (state instanceof  ErrorState){

                // Show Error Handler
                swipe_container.setRefreshing(false);

                ErrorState errorState = (ErrorState) state;
                showSnackBar(getView(), errorState.getError_message());

            }

        });

        clientChatsAdapter = new ClientChatsAdapter(getContext(), R.layout.chat_room_item, new ArrayList<>());
        clientChatsAdapter.setOnChatsItemClickListener(new IChatsAdapter() {
            @Override
            public void onItemClick(ChatRoom room) {

            }

            @Override
            public void onItemClick(ClientThread room) {

                //open messages fragment
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_CLIENT_ID", room.getId());

                // The cast assumes the host is a DetailActivity; when the fragment is detached,
                // getActivity is null and the tap does nothing.
                DetailActivity detailActivity = (DetailActivity) getActivity();
                if (detailActivity != null)
                    detailActivity.openFragment(new MessagesFragment(), bundle, R.id.fragment_content, true);

            }
        });

        recycler_view.setAdapter(clientChatsAdapter);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The list counts as scrolled to the end when its last item is fully visible, e.g.
                // position 9 of 10 items; each scroll event that meets this sends a request.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {

                    //bottom of list!

                        if (offset != null){

                            Log.w(TAG, "Load more...");
                            // load more...
                             request(offset);

                        }

                }
            }
        });

        swipe_container.setOnRefreshListener(this::refresh);
    }







    @Subscribe
    public void onEvent(ChatRoom room) {

        // Events arrive on the posting thread by default; observeOn moves refresh onto the main
        // thread because it touches the adapter.
        disposable = Observable.just(room)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoom -> refresh());
    }

    @Subscribe
    public void onEvent(final Message message) {

        // The computation scheduler step does no work; the second observeOn makes refresh run on
        // the main thread.
        disposable = Observable.just(message)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message1 -> refresh());

    }

    @Subscribe
    public void onEvent(Order order) {

        // Only these four status values reload the list; any other order status is ignored.
        if (order.getStatus() == 10 ||
                order.getStatus() == 9 ||
                     order.getStatus() == 8 ||
                        order.getStatus() == 0) {

            refresh();

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including the first, so this is also the initial load, with offset
        // still "0".
        request(offset);

    }

    private void refresh() {

        // Clearing first leaves the list empty until the reload's Loaded state arrives.
        clientChatsAdapter.clear();
        offset = "0";
        request(offset);

    }

    private void request(String offset) {

        // A null offset sends nothing; otherwise a fresh map with page size 10 is built for each
        // call.
        if (offset != null){

            Map<String , String> params = new HashMap<>();
            params.put("limit", "10");
            params.put("offset", offset);

            chatRoomViewModel.getClientChatRooms(params);

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated so events stop once the views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        super.onDestroyView();
    }

    @Override
    public void setUIContent(View view) {

        mLayoutManager = new LinearLayoutManager(getContext());

        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(mLayoutManager);

        // Configure the refreshing colors
        swipe_container.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

    }

    @Override
    public void initViewModel() {

        // Scoped to the fragment, so the view model and its LiveData outlive view recreation while
        // the fragment lives.
        chatRoomViewModel = new ViewModelProvider(this).get(ChatRoomViewModel.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }
}
