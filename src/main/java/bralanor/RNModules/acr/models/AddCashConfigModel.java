/*
 * Groups the add-cash configuration sections in package-private fields, which only code in this
 * package or reflection can reach.
 */
package bralanor.RNModules.acr.models;

import java.util.List;

public class AddCashConfigModel {
    String blockedStateStr;
    List<PaymentOptionConfigModel> paymentOptionConfig;
    CodePushConfigModel codePushConfig;
    UserReviewEDSConfigModel userReviewEDSConfig;
    UpiIntentConfig upiIntentConfig;
}
