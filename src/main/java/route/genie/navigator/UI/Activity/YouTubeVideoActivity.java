/*
 * Plays a training video in an embedded YouTube player and shows a skip button that closes the
 * screen. The video id is "TRAINING_VIDEO_LINK" from the intent's "BUNDLE" extra, or a fixed
 * default id when there is no bundle. When playback ends and the cached profile says the video is
 * unseen, it asks the API to mark it seen and sets the cached flag on success; errors become a
 * toast. It also listens on EventBus for remote-logout messages and may close itself. EventBus
 * registration and the last subscription are released in onDestroy.
 */
package route.genie.navigator.UI.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.WebSocket.WebSocketRemoteLogout;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.Utils.AppUtils;

public class YouTubeVideoActivity extends YouTubeBaseActivity {

    @BindView(R.id.youtube_view)
    protected YouTubePlayerView youtube_view;

    @BindView(R.id.btn_skip)
    protected LinearLayout btn_skip;

    @BindView(R.id.tv_skip)
    protected TextView tv_skip;

    private ErrorConverter errorConverter;

    private ApiRequest apiRequest;
    /**
     * Holds whichever subscription was started most recently; onDestroy disposes only what it
     * holds at that moment.
     */
    private Disposable disposable;

    private Bundle bundle;
    private final String TAG = "APP_YouTubeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Log.w(TAG, "onCreate");

        // Must come before steupvideoPlayer and RxView.clicks, which both use the bound views.
        ButterKnife.bind(this);

        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        errorConverter = new ErrorConverter();
        apiRequest = new ApiRequest(this);

        try {
            // With no "BUNDLE" extra, bundle stays null and the player later loads the fixed
            // default id.
            bundle = getIntent().getBundleExtra("BUNDLE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        steupvideoPlayer(getResources().getString(R.string.youtube_key));

        // throttleFirst passes only the first click in any 500 ms window, so rapid taps trigger
        // finish once.
        disposable = RxView.clicks(btn_skip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> finish(), Throwable::printStackTrace);

    }

    private void steupvideoPlayer(String youtubeKey) {
        youtube_view.initialize(youtubeKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.setFullscreen(false);
                youTubePlayer.setShowFullscreenButton(true);
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() { //Load video

                    }

                    @Override
                    public void onLoaded(String s) {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() { // Play video

                       // Skip is hidden while the video plays and shown again in onVideoEnded.
                       btn_skip.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVideoEnded() {

                        Log.w(TAG,"video finish");
                        // The request is sent only while the cached flag is false; setting it true
                        // on success stops a replay from sending it again.
                        if (!SharedPreferencesManager.getInstance().getUserProfile().getProfile().isTraining_video_seen()) {
                        disposable = apiRequest.requestSeenTrainingVideo(SharedPreferencesManager.getInstance().getToken())
                                .subscribe(() -> SharedPreferencesManager.getInstance().getUserProfile().getProfile().setTraining_video_seen(true),throwableConsumer);
                        }
                        btn_skip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {

                    }
                });

                // The third argument is wasRestored, so a video is loaded only on a fresh
                // initialization; a restored player keeps its earlier video.
                if (b == false) {
                    if(bundle!=null){
                        Log.w(TAG,bundle.getString("TRAINING_VIDEO_LINK"));
                        youTubePlayer.loadVideo(bundle.getString("TRAINING_VIDEO_LINK"));
                    }else{
                        youTubePlayer.loadVideo("TrMFjA9JmSA");
                    }
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });

    }

    @Subscribe
    public void onEvent(final WebSocketRemoteLogout webSocketRemoteLogout) {

        // map yields true only when the kind is "delay" or "force" and the logout is accepted. For
        // example, kind "force" with accepted false gives false, and any other kind also gives
        // false; on false the activity finishes. observeOn makes that finish call run on the main
        // thread.
        disposable = Observable.just(webSocketRemoteLogout)
                .map(webSocketRemoteLogout1 -> {

                    boolean isShowDialog = false;
                    if (webSocketRemoteLogout1.getRemoteLogout().getKind().equals("delay")) {
                        isShowDialog = webSocketRemoteLogout1.getRemoteLogout().isAccepted();
                    }

                    if (webSocketRemoteLogout1.getRemoteLogout().getKind().equals("force")) {
                        isShowDialog = webSocketRemoteLogout1.getRemoteLogout().isAccepted();
                    }

                    return isShowDialog;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {

                    if (!aBoolean) {
                        finish();
                    }

                }, Throwable::printStackTrace);

    }

    /**
     * An HttpException's error body is read and converted by errorConverter. Any other throwable
     * fails the cast and shows the lost-internet text. If reading the body fails (IOException) or
     * the response or body is null, the throwable's own message is shown instead.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        String errorMessage;
        try {

            HttpException httpException = (HttpException) throwable;
            String jsonInString = httpException.response().errorBody().string();
            Log.w(TAG, jsonInString);
            errorMessage = errorConverter.getError(httpException, jsonInString);

        } catch (ClassCastException e) {
            e.printStackTrace();
            errorMessage = getResources().getString(R.string.lost_internet);
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = throwable.getMessage();
        } catch (NullPointerException exception){
            exception.printStackTrace();
            errorMessage =  throwable.getMessage();
        }

        throwable.fillInStackTrace();
        AppUtils.showToast(this, errorMessage, Toast.LENGTH_SHORT);
    };



    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no logout event reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
