package com.mivonia.professionalSpanish.ui.video;

import android.media.MediaPlayer;

import com.mivonia.professionalSpanish.utils.VideoControllerView;

/**
 * The player the on-screen controls drive: it passes play, pause and seek to the MediaPlayer, and
 * the full-screen button to the screen that shows the video.
 */
public class VideoController implements VideoControllerView.MediaPlayerControl {

    /**
     * Implemented by the screen that shows the video. That screen does the actual switch between
     * the normal and the full-screen layout.
     */
    public interface OnToggleFullScreenListener {
        void toggleFullScreen();
    }

    private final MediaPlayer mediaPlayer;
    private final OnToggleFullScreenListener listener;
    /**
     * Set by the screen after each toggle, so the full-screen button shows the current state.
     */
    private boolean fullview;

    public VideoController(MediaPlayer mediaPlayer, OnToggleFullScreenListener listener) {
        this.mediaPlayer = mediaPlayer;
        this.listener = listener;
    }

    @Override
    public void start() {
        // Most MediaPlayer calls throw IllegalStateException once the player has been released.
        // VideoControllerView catches that exception around its calls.
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isFullScreen() {
        // Reflects only the last setFullview call, and is false until the first one.
        return fullview;
    }

    @Override
    public void toggleFullScreen() {
        // This does not change fullview. The controls call show() right after this and read
        // isFullScreen then, so the icon is current only if the listener has already called
        // setFullview.
        listener.toggleFullScreen();
    }

    public void setFullview(boolean fullview) {
        this.fullview = fullview;
    }
}
