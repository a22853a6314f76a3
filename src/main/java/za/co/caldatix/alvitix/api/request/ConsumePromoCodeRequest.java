/*
 * Wraps the one promo_code value sent in the request body; it stays null until setPromo_code is
 * called, and toString then shows promo_code='null'.
 */
package za.co.caldatix.alvitix.api.request;

/**
 * Marks a promo code as used.
 */
public class ConsumePromoCodeRequest {

    private String promo_code;

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    @Override
    public String toString() {
        return "ConsumePromoCodeRequest{" +
                "promo_code='" + promo_code + '\'' +
                '}';
    }
}
