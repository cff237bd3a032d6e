/*
 * Shows one chat thread. It loads the thread's messages page by page through a view model, sends
 * typed or spoken text, and updates the list, the typing label and the online dot from events
 * posted on the EventBus. The room comes from the fragment arguments, or else it is fetched by
 * client id, and its arrival triggers the first message request. Every path that adds messages
 * changes the shared messages list first and then hands the whole list to the adapter. Local
 * typing is reported over the web socket: typing on the first keystroke and end_typing once the
 * input has gone quiet.
 */
package route.genie.navigator.UI.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.MessageAdapter;
import route.genie.navigator.AppTimer;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Message.MessageRead;
import route.genie.navigator.Model.Message.MessageResponse;
import route.genie.navigator.Model.Message.Participant;
import route.genie.navigator.Model.Message.TypingOrStopTypingRequest;
import route.genie.navigator.Model.Message.TypingOrStopTypingResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.ChatRoomViewModel;
import route.genie.navigator.ViewModel.MessageViewModel;
import route.genie.navigator.ViewModel.SendMessageViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

public class MessagesFragment extends BaseFragment {

    private static final String TAG = "APP_MessagesFragment";

    @BindView(R.id.img_back)
    protected ImageView img_back;
    @BindView(R.id.img_online)
    protected ImageView img_online;
    @BindView(R.id.btn_mic)
    protected ImageView btn_mic;
    @BindView(R.id.tv_sender_name)
    protected TextView tv_sender_name;
    @BindView(R.id.tv_typing)
    protected TextView tv_typing;
    @BindView(R.id.recycler_messages)
    protected RecyclerView recycler_messages;
    @BindView(R.id.tv_type)
    protected TextView tv_type;
    @BindView(R.id.btn_send)
    protected Button btn_send;
    @BindView(R.id.edt_message)
    protected EditText edt_message;

    private ChatRoomViewModel chatRoomViewModel;
    private SendMessageViewModel sendMessageViewModel;
    private MessageViewModel messageViewModel;

    private ChatRoom chatRoom;
    private MessageAdapter messageAdapter;
    /**
     * Backing list shared with the adapter. Each update changes it and then passes it whole to
     * addAll.
     */
    private List<Message> messages;

    protected LinearLayoutManager mLayoutManager;

    /**
     * Paging cursor sent as the offset query. It starts at "0" and is taken from each page's next
     * link. It becomes null when no more pages exist, which stops the scroll listener from
     * loading.
     */
    private String offset = "0";

    private Disposable disposable;
    private static final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Read only when no ChatRoom was passed in, to look up the thread for this client.
     */
    private int client_id = 0;
    /**
     * True while the voice prompt is shown in place of the text field.
     */
    private boolean isMicInput = false;
    /**
     * Set when an older page is requested and cleared when that request loads or fails, so
     * scrolling at the top sends only one request at a time.
     */
    private boolean isLoadingMore = false;

    /**
     * Tick counter run by mTimer once a second. Each new edit resets it to zero.
     */
    private AppTimer mTSSTimer;
    /**
     * Non-null while a typing session is active. Null means the next keystroke starts a new
     * session and sends typing.
     */
    private Timer mTimer;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Called on each tick of the timer. When the tick count reaches the typing delay (2), the user
     * has stopped typing. end_typing is then sent for this thread, and the timer is cancelled and
     * cleared so the next keystroke sends typing again.
     */
    AppTimer.ITimer iTimer = new AppTimer.ITimer() {
        @Override
        public void onTick() {
            if (mTSSTimer.getTick() == mTSSTimer.getDelay_typing()) {
                TypingOrStopTypingRequest typingOrStopTypingRequest = new TypingOrStopTypingRequest();
                typingOrStopTypingRequest.setType("end_typing");
                typingOrStopTypingRequest.setThread_id(chatRoom.getId());

                // The event is only sent when a socket exists; otherwise it is dropped.
                if (WebSocketDriverManagerImpl.getInstance().getWebSocket() != null) {
                    Log.w(TAG, "end_typing");
                    WebSocketDriverManagerImpl.getInstance().sendText(new Gson().toJson(typingOrStopTypingRequest));
                }

                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                    try {
                        this.finalize();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

            }


            mTSSTimer.Tick();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before setUIContent and the listeners below use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        setUIContent(view);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A thread looked up by client id arrives here. The header and the first page load only
        // happen now, because requestMessages needs the room id.
        chatRoomViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                chatRoom = (ChatRoom) ((LoadedState) state).getData();
                setDataParticipant(chatRoom);
                requestMessages(chatRoom);
            }
            if (state instanceof ErrorState)
                showSnackBar(getView(), ((ErrorState) state).getError_message());

        });

        // The server's copy of a sent message is appended, and the list scrolls to it.
        sendMessageViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                messages.add((Message) ((LoadedState) state).getData());
                messageAdapter.addAll(messages);
                /**
                 * Scroll RecyclerView to last position
                 */
                recycler_messages.scrollToPosition(messages.size() - 1);
            }
            if (state instanceof ErrorState)
                showSnackBar(getView(), ((ErrorState) state).getError_message());

        });

        messageViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            // Both outcomes release the load-more guard, so a failed page can be retried by
            // scrolling again.
            if (state instanceof LoadedState || state instanceof ErrorState) isLoadingMore = false;
            if (state instanceof LoadedState) {

                // An empty page means nothing older remains, so offset is set to null.
                if (!((LoadedState<MessageResponse>) state).getData().getMessages().isEmpty()) {
                    // A missing previous link marks the first page. It is appended, and the view
                    // jumps to the newest message.
                    if (((LoadedState<MessageResponse>) state).getData().getPrevious() == null) {

                        messages.addAll(((LoadedState<MessageResponse>) state).getData().getMessages());
                        messageAdapter.addAll(messages);
                        /**
                         * Scroll RecyclerView to last position
                         */
                        recycler_messages.scrollToPosition(messages.size() - 1);

                    } else if (offset != null) {
                        // Older pages are inserted at index 0 from last to first, so the page
                        // keeps its order above the existing messages. For a page [m1, m2] and a
                        // list [m3], the list becomes m1, m2, m3.
                        for (int j = ((LoadedState<MessageResponse>) state).getData().getMessages().size() - 1; j >= 0; j--) {
                            messages.add(0, ((LoadedState<MessageResponse>) state).getData().getMessages().get(j));
                        }
                        messageAdapter.addAll(messages);
                    }
                    if (((LoadedState<MessageResponse>) state).getData().getNext() != null) {

                        // For example, a next link whose query holds offset=20 sets offset to "20"
                        // for the next request.
                        offset = Uri.parse(((LoadedState<MessageResponse>) state).getData().getNext()).getQueryParameter("offset");
                    } else
                        offset = null;
                } else offset = null;
            }
            if (state instanceof ErrorState)
                showSnackBar(getView(), ((ErrorState) state).getError_message());
        });

        // A missing bundle or a missing CHAT_ROOM entry both end in a NullPointerException, caught
        // here. That leaves chatRoom null and skips filling the header.
        try {
            chatRoom = getArguments().getParcelable("CHAT_ROOM");
            setDataParticipant(chatRoom);
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        if (chatRoom == null) {
            try {
                // Falls back to 0 when the key is absent.
                client_id = getArguments().getInt("BUNDLE_CLIENT_ID", 0);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }

        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(getContext(), R.layout.messages_item, messages);
        recycler_messages.setAdapter(messageAdapter);
        /**
         * Scroll RecyclerView to last position
         */
        recycler_messages.scrollToPosition(messages.size() - 1);
        // On every scroll, two cases are handled. Reaching the top loads older messages, and
        // reaching the bottom marks the messages the adapter has collected as read.
        recycler_messages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This loads older messages when the top is reached. It needs more than one item
                // and a non-null offset. A request already in flight blocks another until its
                // response arrives.
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && messageAdapter.getCurrent_position() == 0)
                    if (messageAdapter.getItemCount() > 1 && offset != null && !isLoadingMore) {
                        isLoadingMore = true;
                        Log.w(TAG, "load more...");
                        requestMessages(chatRoom);
                    }

                // At the bottom, the ids gathered by the adapter are sent as a set, which drops
                // duplicates. The adapter is then told to mark its messages read, even when no ids
                // were pending.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                    Log.w(TAG, "I read" + "\n" + messageAdapter.getMessage_ids().size());
                    if (messageAdapter.getMessage_ids().size() != 0) {
                        MessageRead messageRead = new MessageRead();
                        messageRead.setIds(new HashSet<>(messageAdapter.getMessage_ids()));
                        messageViewModel.readMessage(messageRead);
                    }
                    messageAdapter.setReadMessage();

                }
            }
        });

        // throttleFirst passes the first tap and ignores others within 500 ms, so a double tap
        // opens one speech prompt.
        disposable = RxView.clicks(tv_type)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> promptSpeechInput(), Throwable::printStackTrace);

        edt_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text, such as when the field is cleared after sending, does not start a
                // typing session.
                if (!s.toString().isEmpty() && chatRoom != null) {
                    // First keystroke of a session. It starts a one-second timer with a 2-tick
                    // delay and sends typing once.
                    if (mTimer == null) {
                        mTimer = new Timer();
                        mTSSTimer = new AppTimer();
                        mTSSTimer.setDelay_typing(2);//every 2 seconds
                        mTSSTimer.setOnTickListener(iTimer);
                        mTimer.schedule(mTSSTimer, 0, 1000);

                        TypingOrStopTypingRequest typingOrStopTypingRequest = new TypingOrStopTypingRequest();
                        typingOrStopTypingRequest.setType("typing");
                        typingOrStopTypingRequest.setThread_id(chatRoom.getId());

                        if (WebSocketDriverManagerImpl.getInstance().getWebSocket() != null) {
                            Log.w(TAG, "start_typing");
                            WebSocketDriverManagerImpl.getInstance().sendText(new Gson().toJson(typingOrStopTypingRequest));
                        }

                    } else {
                        // Later keystrokes only restart the count, so end_typing waits until 2
                        // ticks pass with no input.
                        mTSSTimer.setTick(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        disposable = RxView.clicks(btn_mic)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Switches between voice mode, where the tv_type prompt replaces the text
                    // field, and text mode, and swaps the mic icon to match.
                    if (!isMicInput) {
                        btn_mic.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
                        tv_type.setVisibility(View.VISIBLE);
                        edt_message.setVisibility(View.GONE);
                        isMicInput = true;
                    } else {
                        btn_mic.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone_grey));
                        tv_type.setVisibility(View.GONE);
                        edt_message.setVisibility(View.VISIBLE);
                        isMicInput = false;
                    }

                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_send)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Sends only non-empty text, and only once the room is known. The saved
                    // message comes back through the sendMessageViewModel observer, not here.
                    if (!TextUtils.isEmpty(edt_message.getText().toString()) && chatRoom != null) {
                        Log.w(TAG, "my_message: " + edt_message.getText().toString());

                        Message textMessage = new Message();
                        textMessage.setThread(chatRoom.getId());
                        textMessage.setMessage_text(edt_message.getText().toString());

                        sendMessageViewModel.sendMessage(textMessage);
                        // Clearing the field fires the text watcher with empty text, which it
                        // ignores.
                        edt_message.setText("");
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(img_back)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (getActivity() != null)
                        getActivity().onBackPressed();

                }, Throwable::printStackTrace);

        // With a room already known, the first page is requested now. Otherwise the thread is
        // fetched for the current user and client id, and the chatRoomViewModel observer loads the
        // page.
        if (chatRoom != null) {
            requestMessages(chatRoom);
        } else {
            chatRoomViewModel.getThread(SharedPreferencesManager.getInstance().getUserProfile().getId(), client_id);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes from the EventBus together with the view, so later events no longer reach
        // views that are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void setUIContent(View view) {
        // The layout manager is kept in a field because the scroll listener and the
        // incoming-message handler read its visible positions.
        mLayoutManager = new LinearLayoutManager(getContext());
        recycler_messages.setHasFixedSize(true);
        recycler_messages.setLayoutManager(mLayoutManager);
    }

    @Override
    public void initViewModel() {
        chatRoomViewModel = new ViewModelProvider(this).get(ChatRoomViewModel.class);
        sendMessageViewModel = new ViewModelProvider(this).get(SendMessageViewModel.class);
        messageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
    }

    /**
     * Opens the system speech recognizer in free-form mode. If no app can handle the intent, a
     * toast says speech is not supported.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            AppUtils.showToast(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only the first recognition result is used. Putting it in the field also fires
                // the text watcher, so a typing event can go out before the message. The message
                // is then sent at once and the field cleared, just as with the send button.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edt_message.setText(result.get(0));
                    if (!TextUtils.isEmpty(edt_message.getText()) && chatRoom != null) {
                        Log.w(TAG, "speak_message_result" + edt_message.getText().toString());

                        Message textMessage = new Message();
                        textMessage.setThread(chatRoom.getId());
                        textMessage.setMessage_text(edt_message.getText().toString());

                        sendMessageViewModel.sendMessage(textMessage);

                        edt_message.setText("");
                    }
                }
                break;
            }

        }
    }

    /**
     * The header shows the other participant's first and last name, separated by a space, and sets
     * the online dot.
     */
    private void setDataParticipant(ChatRoom chatRoom) {

        tv_sender_name.setText(chatRoom.getDiscoverSender().getFirst_name());
        tv_sender_name.append(" ");
        tv_sender_name.append(chatRoom.getDiscoverSender().getLast_name());

        setOnlineSender(chatRoom.getDiscoverSender().is_online());

    }

    /**
     * Requests ten messages from the current offset for the given thread. The response goes to the
     * messageViewModel observer set up in onViewCreated.
     */
    private void requestMessages(ChatRoom chatRoom) {
        Map<String, String> options = new HashMap<>();
        options.put("limit", "10");
        options.put("offset", offset);
        options.put("thread", chatRoom.getId());
        messageViewModel.getMessages(options);
    }

    @Subscribe
    public void onEvent(Message message) {
        // The message is added to the list on the main thread, which also reads and changes the
        // same list. The adapter is refreshed on the main thread only for the open thread.
        disposable = Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .map(message1 -> {
                    if (message1.getThread().equals(chatRoom.getId())) {

                        messages.add(message1);

                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b && messageAdapter != null) {
                        messageAdapter.addAll(messages);
                        // Scrolls to the new message only when the last visible row is fully shown
                        // rather than cut off at the edge.
                        if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mLayoutManager.findLastVisibleItemPosition())
                            recycler_messages.scrollToPosition(messages.size() - 1);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * A ChatRoom event whose id matches the open room is treated as its deletion: a toast shows
     * and the screen is left. Events for other rooms, or events before the room is known, do
     * nothing.
     */
    @Subscribe
    public void onEvent(ChatRoom chatRoom) {
        disposable = Observable.just(chatRoom)
                .observeOn(Schedulers.computation())
                .map(room -> this.chatRoom != null && this.chatRoom.getId().equals(room.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b) {
                        AppUtils.showToast(getContext(), getResources().getText(R.string.chat_delete), Toast.LENGTH_SHORT);
                        if (getActivity() != null)
                            getActivity().onBackPressed();

                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(TypingOrStopTypingResponse typingOrStopTypingResponse) {
        // Only events for the open thread are handled. The types typing and client_typing show the
        // sender's name followed by "is typing...", and any other type clears the label.
        if (typingOrStopTypingResponse.getSender().getThread().equals(chatRoom.getId())) {
            disposable = Observable.just(typingOrStopTypingResponse)
                    .observeOn(Schedulers.computation())
                    .map(response -> response.getType().equals("typing") || response.getType().equals("client_typing"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> {
                        if (b) {
                            tv_typing.setText(chatRoom.getDiscoverSender().getFirst_name() + " " + chatRoom.getDiscoverSender().getLast_name() + " is typing...");

                        } else {
                            tv_typing.setText("");
                        }
                    }, Throwable::printStackTrace);
        }
    }

    @Subscribe
    public void onEvent(Participant participant) {
        // Updates the online dot when the event's username matches the other participant's.
        disposable = Observable.just(participant)
                .observeOn(Schedulers.computation())
                .map(participant1 -> participant1.getUsername().equals(chatRoom.getDiscoverSender().getUsername()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    if (b) {
                        setOnlineSender(participant.is_online());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the header does not shift.
     */
    private void setOnlineSender(boolean isOnline) {
        if (isOnline) {
            img_online.setVisibility(View.VISIBLE);

        } else {
            img_online.setVisibility(View.INVISIBLE);
        }
    }

}
