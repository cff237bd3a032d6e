package route.genie.navigator.State;

import route.genie.navigator.Model.Error.ErrorResponse;

/**
 * The state, which is used to show error to the user.
 */
public class ErrorDataState extends State {

    /**
     * Left null until setErrorResponse is called, since no constructor sets it.
     */
    protected ErrorResponse errorResponse;

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
