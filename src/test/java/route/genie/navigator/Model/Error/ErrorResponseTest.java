/*
 * Checks how API error bodies become a single message, through ErrorConverter for an HTTP 400
 * response and through ErrorResponse parsed by plain Gson. convert() gives the same body both as
 * the Retrofit error response and as the text passed to getError.
 */
package route.genie.navigator.Model.Error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

import route.genie.navigator.Converters.ErrorConverter;

@RunWith(RobolectricTestRunner.class)
public class ErrorResponseTest {

    private static String convert(String body) {
        Response<Object> response = Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body));
        return new ErrorConverter().getError(new HttpException(response), body);
    }

    @Test
    public void errorConverterReadsTheFieldErrorsOfTheBody() {
        // A field error list wins over detail: with both present the date_from message is
        // returned, while a body holding only detail returns the detail text.
        assertEquals("Unable to log in with provided credentials.",
                convert("{\"non_field_errors\":[\"Unable to log in with provided credentials.\"]}"));
        assertEquals("Date is in the past.",
                convert("{\"detail\":\"Invalid.\",\"date_from\":[\"Date is in the past.\"]}"));
        assertEquals("Not found.", convert("{\"detail\":\"Not found.\"}"));
    }

    @Test
    public void errorMessageTakesTheLastNonEmptyFieldLikeTheConverter() {
        Gson gson = new Gson();
        ErrorResponse both = gson.fromJson("{\"detail\":\"Invalid.\",\"non_field_errors\":[],"
                + "\"driver\":[\"Driver is busy.\"],\"uuid\":[\"Unknown code.\"]}", ErrorResponse.class);
        // With detail, an empty non_field_errors and two filled field lists, the later filled
        // field, uuid, gives the message.
        assertEquals("Unknown code.", both.getErrorMessage());

        ErrorResponse driverOnly = gson.fromJson("{\"driver\":[\"Driver is busy.\"]}", ErrorResponse.class);
        assertEquals("Driver is busy.", driverOnly.getErrorMessage());
        // non_field_errors missing from the JSON still reads back as an empty list rather than
        // null.
        assertEquals(0, driverOnly.getNonFieldsErrors().size());

        // An empty object yields a null message.
        assertNull(gson.fromJson("{}", ErrorResponse.class).getErrorMessage());
    }
}
