/*
 * Hosts one of three vehicle-identification fragments: plate, QR code or vehicle ID. The choice
 * comes from the "BUNDLE_SELECT" string inside the launching intent's "BUNDLE" extra, and the
 * activity is the listener for all three. When a fragment reports success, the activity sets
 * RESULT_OK and finishes, so the caller learns of success through the activity result. The toolbar
 * close button finishes without setting a result.
 */
package route.genie.navigator.UI.Activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import route.genie.navigator.R;
import route.genie.navigator.UI.Fragments.PlateFragment;
import route.genie.navigator.UI.Fragments.QRCodeFragment;
import route.genie.navigator.UI.Fragments.VehicleIDFragment;

public class VehicleActivity extends BaseActivity implements PlateFragment.IPlateFragment, QRCodeFragment.IQRCodeFragment, VehicleIDFragment.IVehicleIDFragment {

    private Toolbar toolbar;

    private String param = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        // Must run before the navigation listener below, because it is what assigns toolbar.
        setUIContent();

        try {
            // A missing "BUNDLE" extra throws NullPointerException here and is caught, as does a
            // null selector reaching the switch in selectFragment; either way the activity stays
            // open with an empty fragment area.
            param = getIntent().getBundleExtra("BUNDLE").getString("BUNDLE_SELECT");

            selectFragment(param);

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        //Event onClick imageView close
        toolbar.setNavigationOnClickListener(view -> finish());
    }


    private void selectFragment(String param) {

        try {
            // POP_BACK_STACK_INCLUSIVE with a null name pops every back-stack entry, so the chosen
            // fragment does not sit on top of an earlier one.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any value other than these three keys opens no fragment.
        switch (param) {
            case "PLATE_VALUE":
                PlateFragment plateFragment = new PlateFragment();
                plateFragment.setOnPlateNumberFragmentListener(this);
                openFragment(plateFragment, null, R.id.fragment_content, false);
                break;
            case "QR_VALUE":
                QRCodeFragment qrCodeFragment = new QRCodeFragment();
                qrCodeFragment.setOnQRCodeFragmentListener(this);
                openFragment(qrCodeFragment, null, R.id.fragment_content, false);
                break;
            case "VEHICLE_ID":
                VehicleIDFragment vehicleIDFragment = new VehicleIDFragment();
                vehicleIDFragment.setOnVehicleIDFragmentListener(this);
                openFragment(vehicleIDFragment, null, R.id.fragment_content, false);
                break;
        }
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public void setUIContent() {
        toolbar = findViewById(R.id.toolbar);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_close);
        drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
    }

    @Override
    public void onHide() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each of the three success callbacks reports RESULT_OK to the caller and closes the activity.
     */
    @Override
    public void onPlateNumberSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onQrCodeSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onVehicleIDSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
