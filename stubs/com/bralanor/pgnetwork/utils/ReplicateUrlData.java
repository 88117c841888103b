// Stand-in for the maker's separate network SDK module (pgnetwork), which no registry serves:
// cookies set for one domain are also sent to a second domain.
package com.bralanor.pgnetwork.utils;

public class ReplicateUrlData {
    /** Cookies of this domain (e.g. ".primarysite.example") ... */
    public final String fromDomain;
    /** ... are also sent to hosts in this domain ... */
    public final String toDomain;
    /** ... which serves this URL. */
    public final String url;

    public ReplicateUrlData(String fromDomain, String toDomain, String url) {
        this.fromDomain = fromDomain;
        this.toDomain = toDomain;
        this.url = url;
    }
}
