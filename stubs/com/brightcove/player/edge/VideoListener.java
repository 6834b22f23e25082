// Stand-in for the video player SDK's catalog callback, which no registry here serves.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Receives the result of a catalog lookup on the main thread.
 */
public interface VideoListener {
    void onVideo(Video video);

    void onError(String error);
}
