// Stand-in for the maker's separate notifier client module (com.bralanor.nativenotifierClient), which no registry
// serves: connection settings of one notifier session.
package com.bralanor.nativenotifierClient.config;

public class ConfigProps {
    private int numberOfReconnectAttempts;

    public int getNumberOfReconnectAttempts() {
        return numberOfReconnectAttempts;
    }

    public void setNumberOfReconnectAttempts(int numberOfReconnectAttempts) {
        this.numberOfReconnectAttempts = numberOfReconnectAttempts;
    }
}
