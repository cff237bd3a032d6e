/*
 * Callback contract for a request's lifecycle: preparation, success body, failure code with body,
 * and request-level errors.
 */
package route.genie.navigator.API.Interface;

import route.genie.navigator.Model.Error.ErrorResponse;

public interface IApiRequestBase {
    void onRequestError(ErrorResponse error);

    void onResponseSuccessTemplate(String body);

    void onResponseFailTemplate(int code, String body);

    void onPrepareRequestTemplate();
}
