/*
 * Runs a deferred action by kind. Any kind other than 0 passes the target, cast to
 * UpiCashfreeController, to its static handleDelayedTask.
 */
package app.util;

import com.bralanor.pgpayment.sdk.cashfree.UpiCashfreeController;

public final class UpiCashfreeTask implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * For any kind other than 0 the target must be an UpiCashfreeController, or run throws
     * ClassCastException.
     */
    public UpiCashfreeTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StubConnection tracker = (StubConnection) this.target;

                tracker.getClass();
                java.util.Collections.emptyList();
                throw null;
            default:
                UpiCashfreeController.handleDelayedTask((UpiCashfreeController) this.target);
                return;
        }
    }
}
