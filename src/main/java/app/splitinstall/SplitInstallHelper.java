/*
 * Converts an IBinder into a SplitInstallService and supplies service objects through the current
 * ServiceHolder. A binder from this process is used directly; any other binder is wrapped in a
 * SplitInstallServiceProxy. The class also offers null and positive-value argument checks, four
 * fixed string arrays and two shared instances, all built in the static initializer.
 */
package app.splitinstall;

import android.os.IBinder;
import android.os.IInterface;

import app.config.ServiceHolder;
import app.internal.BinderConverter;
import app.internal.ServiceStub;
import app.internal.SplitInstallService;
import app.internal.SplitInstallServiceProxy;
import app.support.ServiceSupplier;
import app.support.SupplierRegistry;

import java.util.List;

public final class SplitInstallHelper implements ServiceSupplier, BinderConverter {
   public static final String[] matchModes;
   public static final String[] variantKeys;
   public static final String[] caseModes;
   public static final String[] searchModes;
   public static final SplitInstallHelper defaultInstance;
   public static final SplitInstallHelper alternateInstance;

   /**
    * Throws NullPointerException with the given message when obj is null, and returns without
    * effect otherwise.
    */
   public static void requireNonNull(final Object obj, final String message) {
      if (obj == null) {
         throw new NullPointerException(message);
      }
   }

   /**
    * Rejects zero and negative values; for example, index 0 with name "size" throws "size > 0
    * required but it was 0".
    */
   public static void requirePositive(final int index, final String name) {
      if (index <= 0) {
         throw new IllegalArgumentException(name + " > 0 required but it was " + index);
      }
   }

   @Override
   public final Object asInterface(final IBinder binder) {
      int stubCode = ServiceStub.code;
      SplitInstallService service;
      // A null binder yields null rather than a proxy.
      if (binder == null) {
         service = null;
      } else {
         // queryLocalInterface returns a non-null object only when the binder was created in this
         // process with this descriptor; a remote binder returns null and falls through to the
         // proxy.
         IInterface local = binder.queryLocalInterface("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
         if (local instanceof SplitInstallService) {
            service = (SplitInstallService) local;
         } else {
            service = new SplitInstallServiceProxy(binder);
         }
      }
      return service;
   }

   @Override
   public final Object createService() {
      List registered = SupplierRegistry.entries;
      // The result is not cached, so each call returns whatever the holder's current supplier
      // creates at that moment.
      Object service = ServiceHolder.instance.current().create();
      return service;
   }

   static {
      matchModes = new String[]{"best fit", "lookup"};
      variantKeys = new String[]{"base", "accent", "case", "variant"};
      caseModes = new String[]{"upper", "lower", "false"};
      searchModes = new String[]{"sort", "search"};
      // The two instances carry no per-instance state, so they behave identically.
      defaultInstance = new SplitInstallHelper();
      alternateInstance = new SplitInstallHelper();
   }
}
