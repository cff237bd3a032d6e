/*
 * Drives driver1's chat screens: it logs in, taps the home screen's chat icon and builds the
 * DetailActivity that this opens. The chat fragments sit inside other fragments, so they are found
 * by walking fragment managers depth-first, and each is waited for until it has a view. List rows
 * are compared as their visible texts flattened into one string. Messages are typed and sent
 * through the UI, then checked in the backend's threads collection under the store lock.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.ChatFragment;
import route.genie.navigator.UI.Fragments.ClientChatFragment;
import route.genie.navigator.UI.Fragments.MessagesFragment;
import route.genie.navigator.UI.Fragments.UserChatFragment;
import route.genie.navigator.backend.Backend;

/**
 * Jobs D9 and D10: the driver opens the chats from the home screen's chat icon, sees the staff and
 * client threads, opens a thread, reads its messages and sends one that the server stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static Backend backend;

    @Before
    public void freshInstall() throws Exception {
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /** Logs the driver in, taps the chat icon on the home screen and shows the chats it opens. */
    private FragmentActivity openChats() {
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Screens.click(main, R.id.img_chat);
        Intent detail = Screens.waitForActivity(main, DetailActivity.class);
        // visible() attaches the window, so the lists lay out rows and their child counts can be
        // polled.
        return Robolectric.buildActivity(DetailActivity.class, detail).setup().visible().get();
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // This waits until a matching fragment with a view exists, then searches once more to
        // return it.
        Screens.waitUntil(type.getSimpleName(), () -> find(activity.getSupportFragmentManager().getFragments(), type) != null);
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // The search is depth-first in manager order and returns the first match. A fragment
        // counts only once its view exists, and a fragment's children are searched only while it
        // is added.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The texts of the rows the list shows, each row's visible texts joined by " | ". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts the rows laid out on screen, not the adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden text views count as empty, so their text never reaches the row string.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Empty children are skipped, so separators never double up. For example,
                    // visible texts "Martha Green" and "Client" give "Martha Green | Client".
                    text.append(text.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return text.toString();
    }

    private static RecyclerView listOf(Fragment fragment, int id, int rows) {
        RecyclerView list = fragment.getView().findViewById(id);
        // The wait is for an exact row count, so an extra row keeps it waiting.
        Screens.waitUntil(rows + " rows in " + fragment.getClass().getSimpleName(), () -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void chatsListTheStaffThreadsAndTheClientsOfTheDriver() {
        FragmentActivity detail = openChats();
        fragment(detail, ChatFragment.class);

        RecyclerView staff = listOf(fragment(detail, UserChatFragment.class), R.id.recycler_view, 1);
        // Only the prefix is compared, because the staff row shows further texts after the name
        // and role.
        assertEquals("Carol Hart | Case manager", rows(staff).get(0).substring(0, "Carol Hart | Case manager".length()));
        assertEquals(View.VISIBLE, staff.getChildAt(0).findViewById(R.id.tv_read_messages).getVisibility());

        RecyclerView clients = listOf(fragment(detail, ClientChatFragment.class), R.id.recycler_view, 2);
        assertEquals("Martha Green | Client", rows(clients).get(0));
        assertEquals("Omar Price | Client", rows(clients).get(1));
    }

    @Test
    public void aThreadShowsItsMessagesAndASentMessageIsStoredAndShown() {
        FragmentActivity detail = openChats();
        RecyclerView staff = listOf(fragment(detail, UserChatFragment.class), R.id.recycler_view, 1);
        staff.getChildAt(0).performClick();

        MessagesFragment messages = fragment(detail, MessagesFragment.class);
        TextView name = messages.getView().findViewById(R.id.tv_sender_name);
        assertEquals("Carol Hart", name.getText().toString());
        RecyclerView list = listOf(messages, R.id.recycler_messages, 1);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("Good morning, Martha is ready at 8:30."));
        // Opening the thread must mark its first stored message is_read on the server.
        Screens.waitUntil("the read receipt", () -> {
            synchronized (backend.store()) {
                return firstThreadMessages().get(0).getAsJsonObject().get("is_read").getAsBoolean();
            }
        });

        Screens.type(detail, R.id.edt_message, "On my way.");
        Screens.click(detail, R.id.btn_send);
        listOf(messages, R.id.recycler_messages, 2);
        assertTrue(rows(list).get(1), rows(list).get(1).contains("On my way."));
        synchronized (backend.store()) {
            JsonObject sent = firstThreadMessages().get(1).getAsJsonObject();
            assertEquals("On my way.", sent.get("text").getAsString());
            // The stored message carries sender id 1.
            assertEquals(1, sent.get("sender").getAsInt());
        }
    }

    @Test
    public void aMessageToAThreadThatIsGoneShowsTheServersError() {
        FragmentActivity detail = openChats();
        RecyclerView staff = listOf(fragment(detail, UserChatFragment.class), R.id.recycler_view, 1);
        staff.getChildAt(0).performClick();
        MessagesFragment messages = fragment(detail, MessagesFragment.class);
        listOf(messages, R.id.recycler_messages, 1);
        synchronized (backend.store()) {
            // Emptying the thread's participants on the server before the send makes the server
            // answer the send with "Not found.".
            backend.store().all("threads").get(0).add("participants", new JsonArray());
        }

        Screens.type(detail, R.id.edt_message, "Anyone there?");
        Screens.click(detail, R.id.btn_send);
        Screens.waitUntil("the error", () -> texts(detail.getWindow().getDecorView()).contains("Not found."));
        // The failed message must not be added to the list, which keeps its single item.
        assertEquals(1, list(messages).getAdapter().getItemCount());
    }

    private static RecyclerView list(MessagesFragment messages) {
        return messages.getView().findViewById(R.id.recycler_messages);
    }

    private static JsonArray firstThreadMessages() {
        return backend.store().all("threads").get(0).getAsJsonArray("messages");
    }
}
