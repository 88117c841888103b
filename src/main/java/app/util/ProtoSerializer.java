/*
 * Offers a kind-switched apply and a JSON hook. For kind 0, apply calls t on an i2.b_2; otherwise
 * it serializes a zk.i_2 message into an exactly sized byte array. The a method hands its reader
 * to oj.a_2.e.
 */
package app.util;

import android.util.JsonReader;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.logging.Logger;

public final class ProtoSerializer implements v.a_2, oj.a_2.a_3, oe.e_2 {
    public final int kind;

    public ProtoSerializer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                return ((i2.b_2) value).t();
            default:
                zk.i_2 message = (zk.i_2) value;
                message.getClass();
                try {
                    // Sizes the array from j so that the CodedOutputStream writes into exactly
                    // that many bytes.
                    int j = message.j();
                    byte[] bytes = new byte[j];
                    Logger logger = CodedOutputStream.b;
                    CodedOutputStream.a_2 output = new CodedOutputStream.a_2(bytes, j);
                    message.c(output);
                    // A nonzero U after writing means the message wrote less than j promised. The
                    // array is then rejected rather than returned partly filled.
                    if (output.U() == 0) {
                        return bytes;
                    }
                    throw new IllegalStateException("Did not write as much data as expected.");
                } catch (IOException e) {
                    // Wraps write failures in a RuntimeException whose message comes from
                    // message.o.
                    throw new RuntimeException(message.o("byte array"), e);
                }
        }
    }

    @Override
    public final Object a(JsonReader jsonReader) throws IOException {
        return oj.a_2.e(jsonReader);
    }
}
