// Stand-in for the maker's separate notifier client module (com.bralanor.nativenotifierClient), which no registry
// serves: messages the server added to one zone, as the server's JSON text.
package com.bralanor.nativenotifierClient.util;

public class NotifierAddObject {
    private final String zone;
    private final String ntfrMsgsInJsonFmt;

    public NotifierAddObject(String zone, String ntfrMsgsInJsonFmt) {
        this.zone = zone;
        this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
    }

    public String getZone() {
        return zone;
    }

    public String getNtfrMsgsInJsonFmt() {
        return ntfrMsgsInJsonFmt;
    }

    @Override
    public String toString() {
        return "NotifierAddObject{zone=" + zone + ", messages=" + ntfrMsgsInJsonFmt + "}";
    }
}
