/*
 * Downloads a checklist PDF and saves it to the device's download folder, then reports the saved
 * location. getFilePDFofCheckList requests the file with the stored token and options. It writes
 * the response body to disk on an IO-scheduler thread, then switches to the main thread to publish
 * a DownloadFileState, or an ErrorState through throwableConsumer. writeResponseBodyToDisk does
 * the byte copy and returns null when writing fails.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.DownloadFileState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.State;

public class CheckListViewModel extends BaseViewModel {
    private final String TAG = "APP_CheckListVM";

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * An HTTP error is turned into a message by errorConverter from its body. Any other failure
     * type gets the lost_internet text.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            HttpException error = (HttpException) throwable;
            String err = error.response().errorBody().string();
            Log.w(TAG, err);
            liveData.setValue(new ErrorState(this.errorConverter.getError(error, err)));
        } catch (ClassCastException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }
        throwable.fillInStackTrace();
    };

    private final ApiRequest apiRequest;
    private ErrorConverter errorConverter;

    public CheckListViewModel(Application context) {
        super(context);
        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void getFilePDFofCheckList(Map<String, String> options) {
        disposable = apiRequest.requestDownloadCheckListFilePDF(SharedPreferencesManager.getInstance().getToken(), options)
                .flatMap(responseBody -> Observable.just(responseBody)
                        .map(body -> {
                            return writeResponseBodyToDisk(responseBody);
                        })
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    liveData.setValue(new DownloadFileState(file));
                }, throwableConsumer);
    }

    // Saves the body as check_list.pdf in the download folder and returns that folder
    private File writeResponseBodyToDisk(ResponseBody body) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/download/";
            File futureStudioIconFile = new File(path);
            // Creates the folder and any missing parents; an existing folder is left as it is.
            futureStudioIconFile.mkdirs();
            File buildDir = new File(futureStudioIconFile, "check_list.pdf");

            // An earlier check_list.pdf is removed, so each download replaces the previous one
            // rather than adding to it.
            if(buildDir.exists()){
                buildDir.delete();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(buildDir);

                // Copies up to 4096 bytes per read until read returns -1 at end of stream. For
                // example, a 10,000-byte body might take reads of 4096, 4096 and 1808 before the
                // -1.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }
                // After the flush, the returned value is the download folder, not the PDF itself.
                outputStream.flush();

                return futureStudioIconFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
