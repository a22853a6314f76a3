package za.co.caldatix.alvitix.model;

import za.co.caldatix.alvitix.api.response.PriceEstimate;

/**
 * An Uber trip being put together: pickup and drop-off, the price estimate for them and the
 * promo code obtained for the ride. Passed between screens as Gson JSON.
 */
public class Trip {

    private Location pickupLocation;
    private Location dropoffLocation;
    private PriceEstimate uberPriceEstimate;
    private String uberPromoCode;

    public Location getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(Location pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public Location getDropoffLocation() {
        return dropoffLocation;
    }

    public void setDropoffLocation(Location dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    public PriceEstimate getUberPriceEstimate() {
        return uberPriceEstimate;
    }

    public void setUberPriceEstimate(PriceEstimate uberPriceEstimate) {
        this.uberPriceEstimate = uberPriceEstimate;
    }

    public String getUberPromoCode() {
        return uberPromoCode;
    }

    public void setUberPromoCode(String uberPromoCode) {
        this.uberPromoCode = uberPromoCode;
    }

    public boolean isPickupLocationSet() {
        return pickupLocation != null;
    }

    public boolean isDropoffLocationSet() {
        return dropoffLocation != null;
    }
}
