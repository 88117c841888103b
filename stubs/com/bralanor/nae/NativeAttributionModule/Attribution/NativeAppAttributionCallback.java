// Stand-in for the maker's separate attribution module (com.bralanor.nae, "NAE"), which no registry serves.
package com.bralanor.nae.NativeAttributionModule.Attribution;

public interface NativeAppAttributionCallback {
    void onAttributionCompleted();

    void onAttributionFailed();
}
