// Stand-in for the maker's separate notifier client module (com.bralanor.nativenotifierClient), which no registry
// serves: messages the server withdrew from one zone, as the server's JSON text.
package com.bralanor.nativenotifierClient.util;

public class NotifierDeleteObject {
    private final String zone;
    private final String ntfrMsgsInJsonFmt;

    public NotifierDeleteObject(String zone, String ntfrMsgsInJsonFmt) {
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
        return "NotifierDeleteObject{zone=" + zone + ", messages=" + ntfrMsgsInJsonFmt + "}";
    }
}
