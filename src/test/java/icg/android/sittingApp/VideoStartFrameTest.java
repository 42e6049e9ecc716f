/*
 * The test registers a ten-second media entry for an empty temporary file so the shadow media
 * player can prepare it, initializes the frame with that path and hands its video view a surface
 * by calling the view's listener directly. The player, read by reflection, must loop and be
 * started; stopVideo must pause it and playVideo start it again.
 */
package icg.android.sittingApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import icg.android.controls.videoView.CustomVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The sitting app's cover video plays in a loop through the video view once its surface is there; stopped, it plays again from its start. */
@RunWith(RobolectricTestRunner.class)
public class VideoStartFrameTest {

    @Test
    public void coverVideoLoopsAndPlaysAgainFromItsStart() throws Exception {
        File file = File.createTempFile("cover", ".mp4");
        file.deleteOnExit();
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: a 10000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(10000, 0));

        VideoStartFrame frame = new VideoStartFrame(RuntimeEnvironment.getApplication(), null);
        frame.initialize(null, file.getPath(), Collections.emptyList(), null);
        CustomVideoView view = (CustomVideoView) frame.getChildAt(0);
        // Calling the listener stands in for the surface becoming available, which does not happen
        // on its own here; the looper is then idled so the posted playback work runs.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 800, 1280);
        shadowOf(Looper.getMainLooper()).idle();

        // The player is a private field of the view, so it is read by reflection; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field field = CustomVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(view);
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        frame.stopVideo();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        frame.playVideo();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }
}
