/*
 * Sends each decoded value, together with the supplied transit segment, to the view model, at most
 * once every five seconds. It plays the success or declined animation as the view model's state
 * changes.
 */
package route.genie.navigator.UI.Fragments;

import androidx.lifecycle.ViewModelProvider;

import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.ViewModel.TransitQRCodeViewModel;

public class QRCodeTransitFragment extends QRCodeBaseTransactionFragment {

    private TransitQRCodeViewModel transitQRCodeViewModel;
    /**
     * Supplied by the host before scanning. If none is set, a detection still starts the
     * five-second cool-down but sends nothing.
     */
    private TransitSegment transitSegment;

    public void setTransitSegment(TransitSegment transitSegment) {
        this.transitSegment = transitSegment;
    }

    @Override
    public void onQrCodeDetect(String qr_code) {
        if (!isStopDetect){
            isStopDetect = true;
            waiteQRCode(5);
            if(transitSegment != null){
                transitQRCodeViewModel.transactionQRCode(transitSegment, qr_code);
            }
        }
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        transitQRCodeViewModel = new ViewModelProvider(this).get(TransitQRCodeViewModel.class);
        // Observed with the view lifecycle owner, so updates stop once the view is destroyed. A
        // loaded state plays the success animation, and an error state plays the declined one with
        // its message.
        transitQRCodeViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState){
                animationQrSuccess();
            }
            if (state instanceof ErrorState){
                animationQrDeclined(((ErrorState) state).getError_message());
            }
        });
    }
}
