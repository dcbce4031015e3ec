/*
 * Checks through Robolectric that the video player opened by GameTools.playVideo runs full screen,
 * stays open until its clip ends and closes when skip is clicked. Both tests begin with play(),
 * which starts the game, requests the video and starts the activity the game queued. It then hands
 * the player a surface by calling its holder callbacks.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MyVideoPlayerTest {
    /** Starts the player as the game does and gives it its surface, as the window would. */
    private static MyVideoPlayer play() throws Exception {
        Game.start();
        // Every source reports 3000 ms of length and no preparation delay, the clip length that
        // the timing test below measures against.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        GameTools.playVideo("intro.mp4");
        Game.idle();
        MyVideoPlayer player = (MyVideoPlayer) Game.startNext();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) player.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Robolectric's fake holder never calls surfaceCreated by itself, so each callback the
        // player registered is called here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return player;
    }

    @Test
    public void videoPlaysFullScreenAndClosesAtTheEnd() throws Exception {
        MyVideoPlayer player = play();
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // After 2000 of the clip's 3000 ms the player must still be open; 1500 ms more puts the
        // clock at 3500 ms, past the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isFinishing());
    }

    @Test
    public void skipClosesThePlayer() throws Exception {
        MyVideoPlayer player = play();
        player.findViewById(R.id.skip).performClick();
        assertTrue(player.isFinishing());
    }
}
