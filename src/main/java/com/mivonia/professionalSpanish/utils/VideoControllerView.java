/*
 * Draws playback controls over a video and keeps them in step with the MediaPlayerControl given to
 * setMediaPlayer. Once setAnchorView has given the view a parent and a player is set, show makes
 * it visible, sets the full-screen icon and starts two callbacks on the view's own queue: a
 * progress refresh every half second and a hide after three seconds. Each button press or finished
 * seek calls show again, which restarts both. While the seek bar is dragged, the hide is cancelled
 * and the refresh stops moving the thumb. A player call that throws IllegalStateException during a
 * refresh hides the controls and ends the refresh loop.
 */
package com.mivonia.professionalSpanish.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivonia.professionalSpanish.R;

import java.util.Locale;

/**
 * Controls laid over the bottom of a video: play/pause, a seek bar between the elapsed and the
 * total time, and a full-screen button. show() brings them up; they hide again after a few
 * seconds without use.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * The player the controls drive.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the controls stay up after the last show.
     */
    private static final int HIDE_TIMEOUT = 3000;
    /**
     * Milliseconds between progress refreshes while the controls are visible.
     */
    private static final int PROGRESS_INTERVAL = 500;

    /**
     * Null until setMediaPlayer. The click handlers use it without a check, which holds because
     * the controls stay GONE until show, and show needs a player.
     */
    private MediaPlayerControl player;
    private final ImageButton pauseButton;
    private final ImageButton fullScreenButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView endTime;
    /**
     * True while the user drags the thumb; updateProgress then leaves the bar and the elapsed time
     * alone, so the thumb does not jump back.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while visible and while the player still answers, so hide or
            // a released player ends the loop.
            if (getVisibility() == VISIBLE && updateProgress()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controller, this, true);
        pauseButton = findViewById(R.id.videoPause);
        fullScreenButton = findViewById(R.id.videoFullScreen);
        seekBar = findViewById(R.id.videoSeekBar);
        currentTime = findViewById(R.id.videoTimeCurrent);
        endTime = findViewById(R.id.videoTimeTotal);
        // Stays hidden until show succeeds.
        setVisibility(GONE);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                } catch (IllegalStateException e) {
                    // The player has been released
                    Log.w("EXCEPTION", e);
                }
                // Restarts the hide timer and queues a refresh that redraws the play/pause icon.
                show();
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
                show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    try {
                        // Seeks on every user move of the thumb, not only on release, so the video
                        // follows the drag.
                        player.seekTo(progress);
                    } catch (IllegalStateException e) {
                        Log.w("EXCEPTION", e);
                    }
                    // The elapsed time is set here because updateProgress skips it while dragging.
                    currentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While the thumb is dragged the controls stay up and the progress is not reset.
                dragging = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Places the controls along the bottom of the given view, usually the frame holding the video.
     */
    public void setAnchorView(ViewGroup anchor) {
        // Detaches from any earlier parent first, since a view may have only one parent and
        // addView would throw otherwise.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the controls for a few seconds; does nothing until a player and an anchor are set.
     */
    public void show() {
        if (player == null || getParent() == null) {
            return;
        }
        setVisibility(VISIBLE);
        fullScreenButton.setImageResource(player.isFullScreen()
                ? R.drawable.video_fullscreen_exit : R.drawable.video_fullscreen);
        fullScreenButton.setContentDescription(getContext().getString(player.isFullScreen()
                ? R.string.videoExitFullScreen : R.string.videoFullScreen));
        // Removing before posting keeps a single refresh loop, however often show is called.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_TIMEOUT);
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
    }

    /**
     * Shows the position, duration and play state; false once the player has been released.
     */
    private boolean updateProgress() {
        try {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            boolean playing = player.isPlaying();
            if (!dragging) {
                // Clamps a negative duration to 0 so the bar gets a valid maximum.
                seekBar.setMax(Math.max(duration, 0));
                seekBar.setProgress(position);
                currentTime.setText(formatTime(position));
            }
            endTime.setText(formatTime(duration));
            pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            pauseButton.setContentDescription(getContext().getString(playing ? R.string.videoPause : R.string.videoPlay));
            return true;
        } catch (IllegalStateException e) {
            hide();
            return false;
        }
    }

    private static String formatTime(int millis) {
        // Drops the fraction of a second; for example 3725000 ms is 3725 s, at least 3600, giving
        // 1:02:05, while 65000 ms gives 1:05 and a negative time gives 0:00.
        int seconds = Math.max(millis, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
