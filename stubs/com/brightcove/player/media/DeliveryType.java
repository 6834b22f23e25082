// Stand-in for the video player SDK's delivery types, which no registry here serves.
package com.brightcove.player.media;

/**
 * How a source is delivered. The catalog reply names it in each source's "deliveryType".
 */
public enum DeliveryType {
    /**
     * Only MP4 in this stub; the SDK also has HLS and DASH.
     */
    MP4
}
