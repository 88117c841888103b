/*
 * Runnable with two behaviours chosen by kind, each reading owner, payload and extra as different
 * types. For kind 0 it applies a Bundle to the owning PackStateManager's state store, and only
 * when that call returns true does it post the AssetPackState to the main handler and notify the
 * update notifier. For every other kind it turns a list of split APK files into VIEW intents, one
 * per file, with matching module names. It then starts an InstallTask on the installer's executor,
 * but only if an install session is still referenced.
 */
package app.splitinstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.files.SplitFiles;
import app.installer.InstallTask;
import app.installer.LocalSplitInstaller;
import app.session.InstallSession;
import app.support.StateDispatchTask;
import app.util.ApplyBundleCall;

public final class StateTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * payload is typed Cloneable so that it can take both a Bundle and an ArrayList; the caller
     * must pass types that match kind.
     */
    public StateTask(Object owner, Cloneable payload, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // kind 0 applies a state bundle; any other kind builds install intents for split files
        switch (this.kind) {
            case 0: {
                PackStateManager owner = (PackStateManager) this.owner;
                Bundle payload = (Bundle) this.payload;
                AssetPackState state = (AssetPackState) this.extra;
                PackStateStore store = owner.stateStore;
                // store.call returns a Boolean; false ends the task with no dispatch and no
                // notification.
                if (((Boolean) store.call(new ApplyBundleCall(store, payload))).booleanValue()) {
                    // Listener dispatch is queued on mainHandler, while notifyUpdated runs on the
                    // current thread right after the post.
                    owner.mainHandler.post(new StateDispatchTask(owner, state));
                    ((PackUpdateNotifier) owner.notifierProvider.provide()).notifyUpdated();
                    return;
                }
                return;
            }
            default: {
                LocalSplitInstaller installer = (LocalSplitInstaller) this.owner;
                List list = (List) this.payload;
                List callbacks = (List) this.extra;
                ArrayList intents = new ArrayList();
                ArrayList moduleNames = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    File file = (File) it.next();
                    String splitId = SplitFiles.splitIdOf(file);
                    Uri fileUri = Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(fileUri, installer.context.getContentResolver().getType(fileUri));
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiver
                    // read the file URI.
                    intent.addFlags(1);
                    // The module name is the part of the split ID before its first ".config."; for
                    // example, "feature.config.xxhdpi" gives "feature", and an ID without that
                    // marker is kept whole.
                    intent.putExtra("module_name", splitId.split("\\.config\\.", 2)[0]);
                    intent.putExtra("split_id", splitId);
                    intents.add(intent);
                    // The module name is derived the same way a second time, so moduleNames stays
                    // index-aligned with intents.
                    moduleNames.add(SplitFiles.splitIdOf(file).split("\\.config\\.", 2)[0]);
                }
                InstallSession session = (InstallSession) installer.sessionReference.get();
                // A null session ends the task without installing, and the built intents are
                // dropped.
                if (session != null) {
                    // The session ID is captured now and passed to InstallTask together with the
                    // intents, the module names and the callbacks.
                    long sessionId = session.id();
                    installer.executor.execute(new InstallTask(sessionId, installer, intents, moduleNames, callbacks));
                    return;
                }
                return;
            }
        }
    }
}
