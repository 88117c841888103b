/*
 * Combines two kind-switched callbacks. The a method reads one JSON object describing a binary
 * image into an nj.o_2.a_2 builder and returns the built value. The apply method calls I0 on an
 * i2.f_2 for kind 0 and, for any other kind, maps an ApiResult through PaymentApiImpl. The JSON
 * reader skips unknown keys and rejects only a null name.
 */
package app.util;

import android.util.Base64;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.PaymentApiImpl;

import java.io.IOException;

public final class BinaryImageAdapter implements v.a_2, ep.d_2, oj.a_2.a_3 {
    public final int kind;

    public BinaryImageAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(JsonReader jsonReader) throws IOException {
        zj.d_2 reportEncoder = oj.a_2.a;
        nj.o_2.a_2 builder = new nj.o_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "baseAddress":
                    builder.a = jsonReader.nextLong();
                    break;
                case "name": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.c = nextString;
                    break;
                }
                case "size":
                    builder.b = jsonReader.nextLong();
                    break;
                case "uuid": {
                    // Flag 2 is Base64.NO_WRAP. The decoded bytes become the uuid string in the
                    // charset held by nj.b0_2.a.
                    byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                    builder.d_4 = new String(decode, nj.b0_2.a);
                    break;
                }
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Keys missing from the object leave the matching builder fields untouched before
        // builder.a runs.
        return builder.a();
    }

    @Override
    public final Object apply(Object value) {
        // Kind 0 selects the database branch, and every other value selects the payment branch.
        switch (this.kind) {
            case 0:
                return ((i2.f_2) value).I0();
            default:
                return PaymentApiImpl.processPaymentJuspaySdk$lambda_8((ApiResult) value);
        }
    }
}
