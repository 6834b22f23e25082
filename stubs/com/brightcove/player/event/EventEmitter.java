// Stand-in for the video player SDK's event emitter type, which no registry here serves.
package com.brightcove.player.event;

/**
 * The emitter a catalog is built with. The app listens to no events, so it has no members.
 */
public interface EventEmitter {
}
