// Stand-in for the maker's separate event-bus SDK module (pgeventbus), which no registry serves.
// Modules register by type; postEvent hands an event to the module of its type (targetComp when
// set), which converts it to its own event class, and that is posted on greenrobot's default
// EventBus, which calls the module's @Subscribe method for that class on the posting thread.
package com.bralanor.pgeventbus;

import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PGEventBus {
    private final List<PGModuleInterface> modules = new CopyOnWriteArrayList<>();

    public void register(PGModuleInterface module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(module)) {
            try {
                bus.register(module);
            } catch (RuntimeException noSubscriberMethod) {
                // A module without @Subscribe methods does its work in convert().
            }
        }
    }

    public void unregister(PGModuleInterface module) {
        modules.remove(module);
        if (EventBus.getDefault().isRegistered(module)) {
            EventBus.getDefault().unregister(module);
        }
    }

    public void postEvent(PGEvent event) {
        EventInfo info = event.getEventData();
        String target = info.getTargetComp() != null && !info.getTargetComp().isEmpty()
                ? info.getTargetComp() : info.getType();
        for (PGModuleInterface module : modules) {
            if (module.getType().equals(target)) {
                PGEvent converted = module.convert(event);
                if (converted != null) {
                    EventBus.getDefault().post(converted);
                }
                return;
            }
        }
    }
}
