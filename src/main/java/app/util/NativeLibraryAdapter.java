/*
 * Collects several kind-dispatched callbacks. The a method reads libraryName, arch and buildId
 * from one JSON object into an nj.d_2.a_2 builder, rejecting a null string for any of them and
 * skipping other keys. The apply method calls l on an i2.b_2 for kind 0, maps an ApiResult through
 * PaymentApiImpl for kind 1, and otherwise encodes an mk.b_2 report into bytes. The b method
 * reports the installing package through FirebaseCommonRegistrar, and c turns a vh.a_2 corner size
 * into a vh.c_2.
 */
package app.util;

import android.content.Context;
import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.PaymentApiImpl;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.firebase.FirebaseCommonRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class NativeLibraryAdapter implements v.a_2, ep.d_2, vh.o_2.b_2, al.g_2.a_2, oj.a_2.a_3, oe.e_2 {
    public final int kind;

    public NativeLibraryAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(JsonReader jsonReader) throws IOException {
        zj.d_2 reportEncoder = oj.a_2.a;
        nj.d_2.a_2 builder = new nj.d_2.a_2();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "libraryName": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    builder.b = nextString;
                    break;
                }
                case "arch": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null arch");
                    }
                    builder.a = nextString;
                    break;
                }
                case "buildId": {
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    builder.c = nextString;
                    break;
                }
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return builder.a();
    }

    @Override
    public final Object apply(Object value) {
        // Any kind other than 0 or 1, negative values included, takes the report-encoding branch.
        switch (this.kind) {
            case 0:
                return ((i2.b_2) value).l();
            case 1:
                return PaymentApiImpl.initPayPhonePe$lambda_2((ApiResult) value);
            default:
                mk.b_2 report = (mk.b_2) value;
                report.getClass();
                ak.h_2 encoder = lk.v_2.a;
                encoder.getClass();
                // Buffers the encoding in memory so the result can be returned as a byte array.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    encoder.a(report, stream);
                } catch (IOException ignored) {
                }
                return stream.toByteArray();
        }
    }

    @Override
    public final String b(Context context) {
        // getInstallerPackageName returns null when no installer is recorded. That case yields an
        // empty string instead of calling FirebaseCommonRegistrar.b.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.b(installerPackageName) : "";
    }

    @Override
    public final vh.d_2 c(vh.d_2 cornerSize) {
        int i = MaskableFrameLayout.f;
        // Only vh.a_2 instances are rebuilt, from their a field, as a vh.c_2. Any other corner
        // size, null included, is returned unchanged because instanceof is false for null.
        return cornerSize instanceof vh.a_2 ? new vh.c_2(((vh.a_2) cornerSize).a) : cornerSize;
    }
}
