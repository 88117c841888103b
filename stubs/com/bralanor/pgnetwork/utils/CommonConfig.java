// Stand-in for the maker's separate network SDK module (pgnetwork), which no registry serves:
// timeouts of NetworkCommunicationManager and the event it posts when the server is down.
package com.bralanor.pgnetwork.utils;

public class CommonConfig {
    /** Timeouts in seconds; 0 keeps OkHttp's default. */
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    /** Name and module type of the event posted when a response carries a "downtime: true" header. */
    public final String downtimeEventName;
    public final String downtimeEventType;

    public CommonConfig(int connectTimeout, int readTimeout, int writeTimeout,
                        String downtimeEventName, String downtimeEventType) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.downtimeEventName = downtimeEventName;
        this.downtimeEventType = downtimeEventType;
    }
}
