/*
 * Holds a payload as a source plus an optional name and data. The source is either a PayloadSource
 * or a String.
 */
package ui.settings;

import datasource.PayloadSource;

import payload.Payload;

public final class PayloadHolder implements Payload {
    public final Object source;
    public Object name;
    public Object data;

    /**
     * Only the source is set, so name and data stay null.
     */
    public PayloadHolder(final PayloadSource source) {
        this.source = source;
    }

    public PayloadHolder(final String name, final String source, final byte[] data) {
        // Stores the given array reference itself, with no copy.
        this.data = data;
        this.name = name;
        this.source = source;
    }
}
