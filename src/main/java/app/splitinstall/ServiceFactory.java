/*
 * Provider whose kind, fixed at construction, selects what provide() builds from its single
 * source. It builds either a LocalPackStore from a ContextProvider's context, or a
 * PackageSessionStore bound to the application's own package name.
 */
package app.splitinstall;

import android.content.Context;

import app.internal.Provider;
import app.session.ContextModule;
import app.session.PackageSessionStore;

public final class ServiceFactory implements Provider {
    public final int kind;
    public final Provider source;

    public ServiceFactory(Provider source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object provide() {
        // kind 0 builds a local pack store; any other kind builds a session store for the package
        switch (this.kind) {
            case 0: {
                // The source must be a ContextProvider for kind 0 and a ContextModule for every
                // other kind; the wrong type throws ClassCastException.
                Context context = ((ContextProvider) this.source).context();
                return new LocalPackStore(context);
            }
            default: {
                Context context = ((ContextModule) this.source).application.context;
                ContextChecks.verify(context);
                return new PackageSessionStore(context, context.getPackageName());
            }
        }
    }
}
