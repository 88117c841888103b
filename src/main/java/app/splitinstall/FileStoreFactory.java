/*
 * Provider that assembles a PackFileStore on each provide() call. It pulls the name, state
 * manager, state tracker, context, lock and executor from their providers, and hands the path
 * provider over wrapped instead of calling it. It then picks the storage directory under the app's
 * external files dir.
 */
package app.splitinstall;

import android.content.Context;

import java.io.File;

import app.internal.LazyValue;
import app.internal.LazyValues;
import app.internal.Provider;
import app.internal.ProviderDelegate;

public final class FileStoreFactory implements Provider {
    public final Provider nameSource;
    public final Provider prefsSource;
    public final Provider stateSource;
    public final Provider contextSource;
    public final Provider lockSource;
    public final Provider pathSource;
    public final Provider executorSource;

    /**
     * contextSource must be a ContextProvider, because provide() casts it back and calls context()
     * on it instead of provide().
     */
    public FileStoreFactory(Provider nameSource, ProviderDelegate prefsSource, Provider stateSource, ContextProvider contextSource, Provider lockSource, Provider pathSource, Provider executorSource) {
        this.nameSource = nameSource;
        this.prefsSource = prefsSource;
        this.stateSource = stateSource;
        this.contextSource = contextSource;
        this.lockSource = lockSource;
        this.pathSource = pathSource;
        this.executorSource = executorSource;
    }

    @Override
    public final Object provide() {
        String name = (String) this.nameSource.provide();
        Object prefs = this.prefsSource.provide();
        Object state = this.stateSource.provide();
        Context context = ((ContextProvider) this.contextSource).context();
        Object lock = this.lockSource.provide();
        // The path provider is not invoked here; it is passed on wrapped by LazyValues.
        LazyValue path = LazyValues.wrap(this.pathSource);
        Object executor = this.executorSource.provide();
        Object shared = PackFileStore.shared;
        // These casts throw ClassCastException if a provider yields another type, so each provider
        // must return exactly the type cast to here.
        PackStateManager stateManager = (PackStateManager) prefs;
        PackStateTracker stateTracker = (PackStateTracker) state;
        PackLock packLock = (PackLock) lock;
        BackgroundExecutor backgroundExecutor = (BackgroundExecutor) executor;
        File file;
        // files live in the external files dir, inside a subfolder when a name is given
        if (name != null) {
            // getExternalFilesDir can return null when external storage is unavailable; a null
            // parent then makes the File resolve to the bare name.
            file = new File(context.getExternalFilesDir(null), name);
        } else {
            file = context.getExternalFilesDir(null);
        }
        return new PackFileStore(file, stateManager, stateTracker, context, packLock, path, backgroundExecutor);
    }
}
