package bralanor.RNModules.acr.models;

/**
 * The reward-store item and promo code an add cash was started for, sent under "reward".
 */
public class RewardStoreModel {
    private String itemId;
    private String promoCode;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
