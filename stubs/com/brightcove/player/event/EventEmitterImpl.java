// Stand-in for the video player SDK's default event emitter, which no registry here serves.
package com.brightcove.player.event;

/**
 * No members in this stub, unlike the SDK's emitter.
 */
public class EventEmitterImpl implements EventEmitter {
}
