package route.genie.navigator.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

/**
 * The launcher: shows the logo and routes at once. No company stored opens CRMActivity; a company
 * without a login, or a push that opened the app ("kind", "visit_id"), opens LoginActivity; a
 * stored login opens the home screen of its role.
 */
public class LaunchActivity extends AppCompatActivity {

    private static final String TAG = "APP_LaunchActivity";

    @BindView(R.id.img_logo)
    protected ImageView img_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        ButterKnife.bind(this);

        // Each check below depends on the one before it, so the order decides which screen wins
        // when several conditions hold.
        Class<?> next = getNextActivity();
        Log.w(TAG, "open " + next.getSimpleName());

        Intent intent = new Intent(this, next);
        // LoginActivity reads the push extras from its own intent and forwards the visit once
        // the case manager is logged in.
        if (next == LoginActivity.class && getIntent().hasExtra("kind")) {
            intent.putExtra("kind", getIntent().getStringExtra("kind"));
            intent.putExtra("visit_id", getIntent().getStringExtra("visit_id"));
        }
        startActivity(intent);
        // Finishing the launcher keeps it off the back stack, so Back never returns to the logo.
        finish();
    }

    private Class<?> getNextActivity() {
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();

        if (preferences.getCompany() == null)
            return CRMActivity.class;

        // A push that opened the app always goes through LoginActivity, even when a token is
        // stored.
        if (preferences.getToken() == null || getIntent().hasExtra("kind"))
            return LoginActivity.class;

        // A stored case manager wins over the profile check, whatever the profile says.
        if (preferences.getCaseManager() != null)
            return CaseManagerActivity.class;

        UserProfile userProfile = preferences.getUserProfile();
        // A missing profile or a missing nested profile falls through to MainActivity.
        if (userProfile != null && userProfile.getProfile() != null && userProfile.getProfile().is_assistant())
            return AssistantAttendantActivity.class;

        return MainActivity.class;
    }
}
