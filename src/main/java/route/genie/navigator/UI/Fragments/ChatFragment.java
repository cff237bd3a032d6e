/*
 * Hosts two chat lists in tabs and closes the chat screen when the event bus posts the close-chat
 * string. The fragment registers on the default EventBus once its view exists and unregisters in
 * onDestroyView, so it receives events only while that view is alive. The host is captured in
 * onAttach. The toolbar's navigation button finishes the activity directly.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppConstants;
import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.Interface.IChatFragment;

/**
 * The chats: staff threads (UserChatFragment) and client threads (ClientChatFragment) on two
 * pages. A "close_chat" event (a new order came in) closes the chats: a host that implements
 * IChatFragment is told, any other host is finished.
 */
public class ChatFragment extends BaseFragment {

    private final String TAG = "APP_ChatFragment";

    /**
     * Found with findViewById in onViewCreated, not through a binding.
     */
    protected Toolbar toolbar;
    protected TabLayout tab_layout;
    protected ViewPager viewpager;

    /**
     * Null unless the host implements IChatFragment.
     */
    private IChatFragment iChatFragment;
    /**
     * Holds only the latest close subscription, and a later event replaces it.
     */
    private Disposable disposable;

    public ChatFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IChatFragment)
            iChatFragment = (IChatFragment) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        tab_layout = view.findViewById(R.id.tab_layout);
        viewpager = view.findViewById(R.id.viewpager);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().finish();
        });

        // Uses the child fragment manager, so both page fragments belong to this fragment. Pages
        // appear in the order added: staff first, then clients.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        adapter.addFragment(new UserChatFragment(), getString(R.string.tab_chat_staff));
        adapter.addFragment(new ClientChatFragment(), getString(R.string.tab_chat_clients));
        viewpager.setAdapter(adapter);
        tab_layout.setupWithViewPager(viewpager);
    }

    /**
     * Posts may come from any thread, so the closing runs on the main thread.
     */
    @Subscribe
    public void onEvent(String event) {
        // This subscriber receives every String posted on the bus, so any other string is ignored.
        if (!AppConstants.EventBusStatus.CLOSE_CHAT.equals(event))
            return;
        disposable = Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(e -> {
                    // getActivity is checked because the event may arrive after the fragment has
                    // been detached.
                    if (iChatFragment != null)
                        iChatFragment.onCloseChat();
                    else if (getActivity() != null)
                        getActivity().finish();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Disposes a pending close so it cannot run against a destroyed view.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void setUIContent(View view) {
    }

    @Override
    public void initViewModel() {
    }
}
