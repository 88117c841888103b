// Stand-in for the maker's separate notifier client module (com.bralanor.nativenotifierClient), which no registry
// serves: receives what the notifier server sends.
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;

public interface INotifierMessageHandler {
    void addMessages(NotifierAddObject notifierAddObject);

    void deleteMessages(NotifierDeleteObject notifierDeleteObject);

    void errorCallback(Throwable throwable);
}
