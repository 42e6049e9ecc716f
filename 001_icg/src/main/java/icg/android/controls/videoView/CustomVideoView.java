/*
 * Plays one video on a TextureView through a MediaPlayer whose life follows the view's surface
 * texture. When the texture becomes available, a Surface is wrapped around it and a new player is
 * built, bound to that Surface and prepared with the stored source, looping and async settings.
 * When the texture is destroyed, the player is stopped and released together with the Surface. A
 * source set before the texture appears is used at that first preparation; a source set later
 * resets and re-prepares the live player. On prepare the view resizes to the fixed height and
 * forwards events to the listener.
 */
package icg.android.controls.videoView;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Custom video view based on MediaPlayer
 */
public class CustomVideoView extends TextureView {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Starts as an anonymous do-nothing listener and setListener ignores null, so the player
     * callbacks can call it without null checks.
     */
    private OnCustomVideoViewListener listener = new OnCustomVideoViewListener() {
    };
    private Uri sourceVideo;
    private boolean looping;
    private boolean async;
    /**
     * Target height in pixels applied when the video is prepared; zero or negative leaves the
     * layout untouched.
     */
    private int fixedHeight;

    public CustomVideoView(Context context) {
        super(context);
        create();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Each time the texture becomes available a new Surface and a new player are
                // created for it.
                surface = new Surface(surfaceTexture);
                initializeMediaPlayer(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player and Surface are gone.
                releaseMediaPlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    private void initializeMediaPlayer(Surface surface) {
        // Releases any previous player first, so only one player is ever bound to the view's
        // surface.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        // Resizes before notifying, so the layout already fits the video when the listener reacts,
        // for example by starting playback.
        mediaPlayer.setOnPreparedListener(m -> {
            resizeVideo();
            listener.onMediaPlayerPrepared(m);
        });
        mediaPlayer.setOnCompletionListener(m -> listener.onMediaPlayerCompletion(m));
        prepareMediaPlayer();
    }

    private void prepareMediaPlayer() {
        if (mediaPlayer == null)
            return;

        // Any exception from setting the source or preparing is swallowed, leaving the player
        // unprepared so the prepared callback does not fire.
        try {
            mediaPlayer.setDataSource(this.getContext(), sourceVideo);
            mediaPlayer.setLooping(looping);
            if (async)
                mediaPlayer.prepareAsync();
            else
                mediaPlayer.prepare();
        } catch (Exception ignored) {
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void resizeVideo() {
        // Layout params are absent before the view is attached, so resizing is skipped then.
        if (mediaPlayer == null || surface == null || getLayoutParams() == null)
            return;

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || fixedHeight <= 0)
            return;
        // Width keeps the video's aspect ratio: a fixed height of 300 with a 1920x1080 video gives
        // 300 × 1.777… = 533.33, truncated to 533.
        int correctedWidth = (int) (fixedHeight * (videoWidth / (float) videoHeight));
        getLayoutParams().width = correctedWidth;
        getLayoutParams().height = fixedHeight;
        requestLayout();
    }

    @SuppressWarnings("SameParameterValue")
    public void setListener(OnCustomVideoViewListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    public void setSource(Uri video, boolean looping, boolean async) {
        sourceVideo = video;
        this.looping = looping;
        this.async = async;
        try {
            // With no player yet, the new values are only stored and are used when the texture
            // becomes available; reset returns a live player to its idle state so a new data
            // source can be set.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                prepareMediaPlayer();
                // Synchronous preparation has already finished here, so playback starts at once;
                // in async mode the listener's prepared callback decides when to start.
                if (!async)
                    mediaPlayer.start();
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void restart() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Pauses only while playing, then rewinds, so the player stays prepared and the next
            // start plays from the beginning.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    public void pause(@SuppressWarnings("SameParameterValue") boolean restart) {
        if (mediaPlayer != null) {
            if (restart)
                mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
    }

    public boolean isInitialized() {
        // True from the moment the texture is available until it is destroyed.
        return mediaPlayer != null;
    }
}
