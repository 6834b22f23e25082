// Stand-in for the video player SDK's source collection, which no registry here serves.
package com.brightcove.player.model;

import java.util.Set;

/**
 * The sources of one delivery type, in the order the catalog listed them.
 */
public class SourceCollection {
    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = sources;
    }

    public Set<Source> getSources() {
        return sources;
    }
}
