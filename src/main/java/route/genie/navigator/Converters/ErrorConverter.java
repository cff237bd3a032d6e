/*
 * Turns a failed HTTP call into a single message string. On a 401 it first wipes the stored
 * preferences. It then parses the error body with Gson into ErrorResponse and takes the first
 * entry of each known field that is non-empty, so later checks override earlier ones. If no field
 * yields a message, it returns the raw body, or the HTTP status message when the body is null.
 */
package route.genie.navigator.Converters;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import retrofit2.HttpException;

import route.genie.navigator.Model.Error.ErrorResponse;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class ErrorConverter {
    /**
     * Precedence example: a body whose getDetail() is "A" and whose getOrder() list is ["B"]
     * returns "B", because the order check runs after the detail check. Among the fields checked
     * here, getUuid() has the last word.
     */
    public String getError(HttpException error, String response) {
        String errorMessage = null;
        // A 401 clears the whole preferences store and then removes the token, login, password,
        // user ID and profile keys by name, all before the body is parsed.
        if (error.code() == 401) {
            SharedPreferencesManager.getInstance().clear();
            SharedPreferencesManager.getInstance().remove("TOKEN");
            SharedPreferencesManager.getInstance().remove("LOGIN");
            SharedPreferencesManager.getInstance().remove("PASS");
            SharedPreferencesManager.getInstance().remove("USER_ID");
            SharedPreferencesManager.getInstance().remove("USER_PROFILE");
        }

        // Gson returns null for a null or empty body, so the first getter then throws
        // NullPointerException. That exception is caught below and errorMessage stays null; a body
        // that is not a JSON object ends up in the other two catches.
        try {
            ErrorResponse errorResponse = new GsonBuilder()
                    .create()
                    .fromJson(response, ErrorResponse.class);

            if (errorResponse.getDetail() != null) {
                if (!errorResponse.getDetail().isEmpty()) {
                    errorMessage = errorResponse.getDetail();
                }
            }
            if (errorResponse.getNonFieldsErrors() != null) {
                if (!errorResponse.getNonFieldsErrors().isEmpty()) {
                    errorMessage = errorResponse.getNonFieldsErrors().get(0);
                }
            }
            if (errorResponse.getDriver() != null) {
                if (!errorResponse.getDriver().isEmpty()) {
                    errorMessage = errorResponse.getDriver().get(0);
                }
            }
            if (errorResponse.getUsername() != null) {
                if (!errorResponse.getUsername().isEmpty()) {
                    errorMessage = errorResponse.getUsername().get(0);
                }
            }
            if (errorResponse.getOrder() != null) {
                if (!errorResponse.getOrder().isEmpty()) {
                    errorMessage = errorResponse.getOrder().get(0);
                }
            }
            if (errorResponse.getOrders() != null) {
                if (!errorResponse.getOrders().isEmpty()) {
                    errorMessage = errorResponse.getOrders().get(0);
                }
            }
            if (errorResponse.getDate_from() != null) {
                if (!errorResponse.getDate_from().isEmpty()) {
                    errorMessage = errorResponse.getDate_from().get(0);
                }
            }
            if (errorResponse.getDate_to() != null) {
                if (!errorResponse.getDate_to().isEmpty()) {
                    errorMessage = errorResponse.getDate_to().get(0);
                }
            }
            if (errorResponse.getOld_password() != null) {
                if (!errorResponse.getOld_password().isEmpty()) {
                    errorMessage = errorResponse.getOld_password().get(0);
                }
            }
            if (errorResponse.getUuid() != null) {
                if (!errorResponse.getUuid().isEmpty()) {
                    errorMessage = errorResponse.getUuid().get(0);
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex2) {
            ex2.printStackTrace();
        } catch (JsonSyntaxException ex3) {
            ex3.printStackTrace();
        }

        // Fallback path: the raw body text is kept as the result, and only a null body is replaced
        // with the status message from the Retrofit response.
        if (errorMessage==null) {
            if (response == null) {
                response = error.response().message();
            }
        } else {
            response = errorMessage;
        }

        return response;
    }
}
