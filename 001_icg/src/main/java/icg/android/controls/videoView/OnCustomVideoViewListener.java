package icg.android.controls.videoView;

import android.media.MediaPlayer;

/** Told when the video view's player is prepared and when the video ends. */
public interface OnCustomVideoViewListener {
    default void onMediaPlayerPrepared(MediaPlayer mediaPlayer) { }

    default void onMediaPlayerCompletion(MediaPlayer mediaPlayer) { }
}
