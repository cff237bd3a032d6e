/*
 * Lets the user type a company and, when the select button is tapped, passes the text to
 * CompanyViewModel.getCompany; the view model's LiveData then drives the screen. A loading state
 * shows progress. A loaded state opens LoginActivity and closes this screen. An error state shows
 * its message as a long toast. The click subscription is held in disposable and released in
 * onDestroy.
 */
package route.genie.navigator.UI.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.CompanyViewModel;

public class CRMActivity extends BaseAppActivity {


    @BindView(R.id.edt_company)
    protected EditText edt_company;
    @BindView(R.id.btn_select_company)
    protected Button btn_select_company;

    private CompanyViewModel companyViewModel;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm);
        // Must follow setContentView, because the bindings look up edt_company and
        // btn_select_company in the layout it sets.
        ButterKnife.bind(this);

        // companyViewModel is set only in initViewModel, which nothing in this class calls, so it
        // must have run before this line or the call throws.
        companyViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState) startProgress();

            if (state instanceof LoadedState) {
                stopProgress();
                openActivity(LoginActivity.class,null);
                finish();
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(this, ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
            }
        });

        // throttleFirst passes the first tap and drops any others for 500 ms after it, so taps at
        // 0, 200 and 600 ms give requests at 0 and 600.
        disposable = RxView.clicks(btn_select_company)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object -> {
                    // Only an empty field is skipped; a field holding only spaces still sends a
                    // request.
                    if (!edt_company.getText().toString().isEmpty()){
                        companyViewModel.getCompany(edt_company.getText().toString());
                    }
                }, Throwable::printStackTrace);



    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void setUIContent() {

    }

    @Override
    public void initViewModel() {
        companyViewModel = new ViewModelProvider(this).get(CompanyViewModel.class);

    }

    /**
     * super is never called, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
