/*
 * Shows one detail screen whose fragment is chosen from launch extras. onCreate reads either a
 * "kind" extra that carries a visit id or a "BUNDLE" extra that carries a menu key. It passes the
 * key and arguments to selectFragment, which empties the back stack and opens the matching
 * fragment in fragment_content.
 */
package route.genie.navigator.UI.Activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.ChatFragment;
import route.genie.navigator.UI.Fragments.MessagesFragment;
import route.genie.navigator.UI.Fragments.VisitDetailFragment;

public class DetailActivity extends BaseAppActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setUIContent();


        // Only kind "BUNDLE_VISIT_DETAIL" is handled. visit_id arrives as a string, for example
        // "42", and is stored as the int 42 under BUNDLE_VISIT_ID.
        if (getIntent().hasExtra("kind")) {
            String kind = getIntent().getStringExtra("kind");

            if (kind != null && kind.equals("BUNDLE_VISIT_DETAIL")) {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_VISIT_ID", Integer.parseInt(getIntent().getStringExtra("visit_id")));
                selectFragment(kind, bundle);
            }
        }

        // If BUNDLE_MENU is missing, menu is null, and a switch on a null String throws
        // NullPointerException. This catch absorbs that case and a null bundle.
        try {
            if (getIntent().hasExtra("BUNDLE")) {
                Bundle bundle = getIntent().getBundleExtra("BUNDLE");

                String menu = bundle.getString("BUNDLE_MENU");
                selectFragment(menu, bundle);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViewModel() {

    }


    /**
     * Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack before the
     * new fragment is added. Keys other than the three cases open nothing.
     */
    private void selectFragment(String menu, Bundle bundle) {
        try {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (menu) {
            case "BUNDLE_VISIT_DETAIL":
                openFragment(new VisitDetailFragment(), bundle, R.id.fragment_content, false);
                break;
            case "BUNDLE_MESSAGE":
                openFragment(new MessagesFragment(), bundle, R.id.fragment_content, false);
                break;
            case "BUNDLE_CHAT":
                openFragment(new ChatFragment(), bundle, R.id.fragment_content, false);
                break;
        }
    }

    @Override
    public void setUIContent() {

    }
}
