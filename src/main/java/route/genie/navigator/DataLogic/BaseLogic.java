/*
 * Base for logic classes that turns ApiRequest lifecycle hooks into progress signals for an
 * optional ILogic listener: progress starts when a request is prepared and stops on either success
 * or failure. Subclasses pass their context up and read it back through getContext.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;

import route.genie.navigator.API.Interface.IApiRequestBase;
import route.genie.navigator.DataLogic.Interface.ILogic;
import route.genie.navigator.Model.Error.ErrorResponse;

public class BaseLogic implements IApiRequestBase {

    protected Context context;
    protected ILogic iLogic;

    public BaseLogic(Context context) {
        this.context = context;
    }

    public void setOnLogicListener(ILogic listener) {
        this.iLogic = listener;
    }

    protected Context getContext() {
        return this.context;
    }

    @Override
    public void onPrepareRequestTemplate() {
        if (iLogic != null) {
            iLogic.onStartProgress();
        }
    }

    @Override
    public void onResponseSuccessTemplate(String tag) {
        if (iLogic != null) {
            iLogic.onStopProgress();
        }
    }

    @Override
    public void onResponseFailTemplate(int errorCode, String errorMassage) {
        if (iLogic != null) {
            iLogic.onStopProgress();
        }
    }

    /**
     * Error bodies are ignored here; subclasses may override.
     */
    @Override
    public void onRequestError(ErrorResponse errorResponse) {
    }
}
