/*
 * Plays one raw sound at a time through a MediaPlayer held in this object and stops it after a
 * given number of seconds, doing nothing when the local sound setting is off. playRingtone calls
 * stopRingtone first, which stops and releases the previous player and disposes its pending
 * delayed stop.
 */
package route.genie.navigator;

import android.content.Context;
import android.media.MediaPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AppRingtone {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Disposable disposable;

    public AppRingtone(Context context) {
        this.context = context;
    }

    public void playRingtone(Integer ringtone, final int time_to_play) {
        if (!SettingsLocal.getInstance().isSound()){
            return;
        }
        stopRingtone();
        mediaPlayer = MediaPlayer.create(context, ringtone);
        if (mediaPlayer == null) {
            return;
        }
        // Playback starts on subscription; the stop runs on the main thread after time_to_play
        // seconds, unless stopRingtone disposes this chain first.
        disposable = Observable.just(mediaPlayer)
                .filter(mediaPlayer -> true)
                .map(player -> {
                    player.start();
                    return player;
                })
                .delay(time_to_play, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MediaPlayer::stop, Throwable::printStackTrace);
    }

    public void stopRingtone() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
