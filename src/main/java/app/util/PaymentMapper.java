/*
 * Maps a value by kind: kind 0 calls s0 on an i2.b_2, and any other kind passes an el.q_2 to
 * PGPaymentManager.mapResponse.
 */
package app.util;

import com.bralanor.pgpayment.PGPaymentManager;

public final class PaymentMapper implements v.a_2, ep.d_2 {
    public final int kind;

    public PaymentMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                return ((i2.b_2) value).s0();
            default:
                return PGPaymentManager.mapResponse((el.q_2) value);
        }
    }
}
