package icg.android.sittingApp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import icg.android.controls.videoView.CustomVideoView;
import icg.android.controls.videoView.OnCustomVideoViewListener;

import icg.tpv.business.models.configuration.IConfiguration;

import java.io.File;
import java.util.List;

/**
 * The cover video of the sitting app (cover mode 100002): the POS's video plays in a loop over the
 * screen; a touch stops it and opens the form to join the waiting list.
 */
public class VideoStartFrame extends RelativeLayout {

    private final CustomVideoView video;
    private SittingAppActivity activity;
    private String videoPath;

    public VideoStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new CustomVideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
        // the player is made and prepared once the view's surface is there: it plays from then on
        video.setListener(new OnCustomVideoViewListener() {
            @Override
            public void onMediaPlayerPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    public void initialize(SittingAppActivity activity, String videoPath, List<Integer> languages, IConfiguration configuration) {
        this.activity = activity;
        this.videoPath = videoPath;
        if (hasVideo())
            video.setSource(Uri.fromFile(new File(videoPath)), true, false);
        setVisibility(VISIBLE);
        bringToFront();
    }

    private boolean hasVideo() {
        return videoPath != null && new File(videoPath).isFile();
    }

    /** From its start again (before its surface is there, it starts once prepared). */
    public void playVideo() {
        if (hasVideo() && video.isInitialized())
            video.restart();
        setVisibility(VISIBLE);
    }

    public void stopVideo() {
        video.pause(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity != null) {
            stopVideo();
            setVisibility(INVISIBLE);
            activity.surface.setVisibility(VISIBLE);
            activity.surface.showDataFrame();
        }
        return true;
    }
}
