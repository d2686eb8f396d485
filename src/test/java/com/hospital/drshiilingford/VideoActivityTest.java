/*
 * Robolectric tests of VideoActivity, built by play with a "url" extra whose space and quotes must
 * come out percent-encoded. openHome goes offline for the launch and home tap, then online, so
 * each test starts online unless it switches off again. The tests cover the loading overlay and
 * wake lock and the position kept across pause and resume. They also cover the volume and back
 * keys, the loading poll on mHandler, and the error and offline messages closed by OK.
 */
package com.hospital.drshiilingford;

import static com.hospital.drshiilingford.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;

/** The video player, started with its "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * These three fields are null until play() is called, so every test calls it first.
     */
    ActivityController<VideoActivity> controller;
    VideoActivity player;
    VideoView video;

    @Before
    public void openHome() {
        offline();
        tapSplash(launch());
        online();
    }

    void play() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("url", "https://www.videoportal.example/media/sleeve \"final\".mp4");
        // setup runs create, start and resume, so playback has begun when play returns.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        player = controller.get();
        video = (VideoView) player.findViewById(R.id.VideoView);
    }

    String message() {
        return ((TextView) player.findViewById(R.id.tv_load)).getText().toString();
    }

    @Test
    public void playsTheUrlBehindTheLoadingOverlayAndKeepsItsPlaceOnPause() {
        play();
        // The space becomes %20 and each quote becomes %22.
        assertEquals("https://www.videoportal.example/media/sleeve%20%22final%22.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rellay_load).getVisibility());
        // A wake lock is held while the player screen is open, and each way out below must release
        // it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The position is 4000 ms at pause, and seekTo(0) while stopped must be overridden on
        // resume, which proves the pause position was stored and restored.
        video.seekTo(4000);
        controller.pause().stop();
        assertFalse(video.isPlaying());
        video.seekTo(0);
        controller.restart().start().resume();
        assertEquals(4000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.RESUME, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.rellay_load).getVisibility());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // From volume 5, the down key gives 4 and the up key gives 5 again. Both keys are
        // consumed, and any other key returns false.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(player.onKeyDown(KeyEvent.KEYCODE_A, null));
        assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(player.isFinishing());
        assertFalse("the back key lets the screen go", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theBackIconLetsTheScreenGoAndLeavingStopsTheLoadingPoll() {
        play();
        // Message 0 on mHandler is the loading poll, which must be pending after play and gone
        // once the activity pauses.
        assertTrue(player.mHandler.hasMessages(0));
        video.pause();
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse("no poll is left behind", player.mHandler.hasMessages(0));
    }

    @Test
    public void aPlaybackErrorShowsItsMessageAndOkCloses() {
        play();
        // A full restart cycle runs before the error, so the single OK must still release the
        // lock.
        controller.pause().stop().restart().start().resume();
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), -1004, 0);
        assertEquals(View.GONE, player.findViewById(R.id.rel_video).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lltload).getVisibility());
        assertEquals("Your Mobile network is too slow, please try again later", message());
        player.findViewById(R.id.tv_ok).performClick();
        assertTrue(player.isFinishing());
        assertFalse("one OK lets the screen go after a restart", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void offlineItSaysSoAndOkCloses() {
        // Going offline before play makes the player show the offline message in place of the
        // video without any error.
        offline();
        play();
        assertEquals("The App cannot open the page because your phone is not connected to the internet", message());
        assertEquals(View.GONE, player.findViewById(R.id.rel_video).getVisibility());
        // A later playback error still shows the message layout, and OK closes as usual.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lltload).getVisibility());
        player.findViewById(R.id.tv_ok).performClick();
        assertTrue(player.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
