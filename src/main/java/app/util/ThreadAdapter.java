/*
 * Reads one JSON object describing a thread into an nj.r_2.a_2 builder and returns the built
 * value. The apply method dispatches by kind: it calls C on an i2.f_2 for kind 0, or maps an
 * ApiResult through PaymentApiImpl for any other kind. Only name is checked for null, and unknown
 * keys are skipped.
 */
package app.util;

import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.PaymentApiImpl;

import java.io.IOException;

public final class ThreadAdapter implements v.a_2, ep.d_2, oj.a_2.a_3 {
    public final int kind;

    public ThreadAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(JsonReader jsonReader) throws IOException {
        zj.d_2 reportEncoder = oj.a_2.a;
        nj.r_2.a_2 builder = new nj.r_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "name": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.a = nextString;
                    break;
                }
                case "importance":
                    // nextInt throws when importance is not a number that fits in an int.
                    builder.b = jsonReader.nextInt();
                    break;
                case "frames":
                    // Frames are read by oj.a_2.d with a zd.b_2 built from 3, and the result is
                    // stored in c.
                    builder.c = oj.a_2.d(jsonReader, new zd.b_2(3));
                    break;
                default:
                    // Skips the whole value, nested objects or arrays included, so extra keys do
                    // not break parsing.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0:
                return ((i2.f_2) value).C();
            default:
                return PaymentApiImpl.initPayJuspayUPI$lambda_3((ApiResult) value);
        }
    }
}
