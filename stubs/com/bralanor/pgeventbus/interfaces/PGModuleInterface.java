// Stand-in for the maker's separate event-bus SDK module (pgeventbus), which no registry serves:
// a module registered on PGEventBus.
package com.bralanor.pgeventbus.interfaces;

import com.bralanor.pgeventbus.event.PGEvent;

public interface PGModuleInterface {
    /** The module type events are addressed to (EventInfo.type or targetComp). */
    String getType();

    /**
     * Turns a bus event addressed to this module into the module's own event class, which the bus
     * then posts to the module's subscriber methods; null delivers nothing.
     */
    PGEvent convert(PGEvent pgEvent);

    PGEvent processSyncRequest(PGEvent pgEvent);
}
