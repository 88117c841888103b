/*
 * Carries one product type value, which Gson serializes under the key product_type.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class PushNotificationMetaData {

    @SerializedName("product_type")
    private String productType;

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
