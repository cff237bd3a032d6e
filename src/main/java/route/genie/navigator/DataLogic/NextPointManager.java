/*
 * Requests the driver's next point from the server, stores each reply that has an end point in
 * NextPointSingleton, and posts it on EventBus. Failures are turned into EventBus posts: a
 * converted error, the parsed error body, or a message string. A static stop flag, shared by all
 * instances, is set once a request is sent. Only the error consumer or setIsNextPointStop clears
 * it, so a successful reply does not let updateNextPoint send again.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Error.ErrorResponse;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class NextPointManager {

    private final String TAG = "APP_NextPointManager";
    private Context context;
    private Disposable disposable;
    private final ApiRequest apiRequest;
    /**
     * Static, so one flag gates requests from every NextPointManager instance.
     */
    private static boolean isNextPointStop;

    private ErrorConverter errorConverter;

    public NextPointManager(Context context) {
        this.context = context;
        apiRequest = new ApiRequest(context);
        errorConverter = new ErrorConverter();
    }

    public static void setIsNextPointStop(boolean isNextPointStop) {
        NextPointManager.isNextPointStop = isNextPointStop;
    }

    public void updateNextPoint() {

        // A request is sent only while not stopped, with a stored token and shift, and with
        // segments enabled; otherwise nothing happens.
        if (!isNextPointStop &&
                SharedPreferencesManager.getInstance().getToken() != null &&
                SharedPreferencesManager.getInstance().getWithSegments() &&
                SharedPreferencesManager.getInstance().getShift() != null) {
            disposable = apiRequest.requestNextPoint(SharedPreferencesManager.getInstance().getToken())
                    .subscribe(nextPoint -> {
                                Log.w(TAG, new Gson().toJson(nextPoint));
                                // A point without an end point is neither stored nor posted.
                                if (nextPoint.getEnd_point() != null) {
                                    Log.w(TAG, nextPoint.getEnd_point().getLat()
                                            + " " +
                                            nextPoint.getEnd_point().getLng()
                                            + " " +
                                            nextPoint.getKind()
                                            + " " +
                                            nextPoint.getKind_value());

                                    // Stored before posting, so subscribers that read
                                    // NextPointSingleton see this same point.
                                    NextPointSingleton.getInstance().setLastNextPoint(nextPoint);
                                    EventBus.getDefault().post(nextPoint);

                                }

                            }
                            , throwableConsumer);
            // Blocks further calls until the error consumer or setIsNextPointStop(false) clears
            // the flag.
            isNextPointStop = true;
        }

    }

    /**
     * An HTTP error has its body read, converted by ErrorConverter and posted, then parsed as
     * ErrorResponse and posted as well. A non-HTTP error fails the cast and posts the
     * lost-internet string. IO and null failures post the error message, while illegal state and
     * bad JSON are only printed.
     */
    private final Consumer<Throwable> throwableConsumer = error -> {
        Log.w(TAG, "" + error.getMessage());
        // Clearing the flag here lets the next updateNextPoint call send a new request after a
        // failure.
        isNextPointStop = false;
        try {
            HttpException httpException = (HttpException) error;


            String errorString = httpException.response().errorBody().string();
            Log.w(TAG, errorString);

            EventBus.getDefault().post(errorConverter.getError(httpException, errorString));

            ErrorResponse errorResponse = new GsonBuilder()
                    .create()
                    .fromJson(errorString, ErrorResponse.class);

            EventBus.getDefault().post(errorResponse);

        } catch (ClassCastException e) {
            e.printStackTrace();
            EventBus.getDefault().post(context.getResources().getString(R.string.lost_internet));
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.getDefault().post(error.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            EventBus.getDefault().post(error.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        error.fillInStackTrace();
    };

    public void clear() {
        // Disposes only the latest request; earlier ones were overwritten in the field.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
