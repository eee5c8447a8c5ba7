// Stand-in for the GrowingIO analytics SDK: start-up settings, kept but not used.
package com.growingio.android.sdk.collection;

public class Configuration {
    private boolean useId;
    private boolean trackAllFragments;
    private String channel;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
