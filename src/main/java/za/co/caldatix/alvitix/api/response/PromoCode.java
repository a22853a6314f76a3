/*
 * Response carrying a promo code and an int expiryDate on top of BaseResponse's fields. Its
 * toString adds them to BaseResponse's own output.
 */
package za.co.caldatix.alvitix.api.response;

public class PromoCode extends BaseResponse {

    private int expiryDate;
    private String promo_code;

    public int getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(int expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPromo_code() {
        return promo_code;
    }

    public void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    @Override
    public String toString() {
        // Joins the parent's toString and this class's fields with " && ".
        return super.toString() + " && " + "PromoCode{" +
                "promo_code='" + promo_code + '\'' +
                ", expiryDate=" + expiryDate +
                '}';
    }
}
