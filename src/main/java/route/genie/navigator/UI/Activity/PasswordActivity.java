/*
 * Hosts password recovery. It binds the back icon, places a RecoveryPasswordFragment with no
 * arguments into fragment_content, and finishes when the back icon is tapped.
 */
package route.genie.navigator.UI.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.RecoveryPasswordFragment;

public class PasswordActivity extends BaseAppActivity {

    private static final String TAG = "APP_PasswordActivity";
    private Disposable disposable;

    @BindView(R.id.img_back)
    protected ImageView img_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        Log.w(TAG, "onCreate");


        // Binding must come before the click subscription, which reads img_back.
        ButterKnife.bind(this);
        setUIContent();


        // throttleFirst keeps only the first tap in any 500 ms window, so a double tap calls
        // finish once. Errors are printed instead of reaching the default error handler.
        disposable = RxView.clicks(img_back).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(backBarCode -> finish(), Throwable::printStackTrace);
        openFragment(new RecoveryPasswordFragment(), null, R.id.fragment_content, false);
    }

    @Override
    public void initViewModel() {

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {

        // Disposing the subscription releases its hold on img_back and this activity before
        // destruction.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();


        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void setUIContent() {

    }

}
