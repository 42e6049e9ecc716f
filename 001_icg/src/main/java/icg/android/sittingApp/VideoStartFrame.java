package icg.android.sittingApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import icg.tpv.business.models.configuration.IConfiguration;

import java.io.File;
import java.util.List;

/**
 * The cover video of the sitting app (cover mode 100002): the POS's video plays in a loop over the
 * screen; a touch stops it and opens the form to join the waiting list.
 */
public class VideoStartFrame extends RelativeLayout {

    private final VideoView video;
    private SittingAppActivity activity;
    private String videoPath;

    public VideoStartFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(video, params);
        video.setOnPreparedListener(player -> player.setLooping(true));
    }

    public void initialize(SittingAppActivity activity, String videoPath, List<Integer> languages, IConfiguration configuration) {
        this.activity = activity;
        this.videoPath = videoPath;
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void playVideo() {
        if (videoPath != null && new File(videoPath).isFile()) {
            video.setVideoPath(videoPath);
            video.start();
        }
        setVisibility(VISIBLE);
    }

    public void stopVideo() {
        video.stopPlayback();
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
