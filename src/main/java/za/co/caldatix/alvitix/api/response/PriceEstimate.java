/*
 * Holds the parsed list of per-product prices and picks the cheapest in one linear pass over
 * low_estimate. The nested Price mirrors one entry as plain values with setters.
 * getLowestPricedItem reads only low_estimate and ignores high_estimate, the currency and the
 * display text.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.List;

/**
 * Uber price estimate response: one price per product for the requested trip.
 */
public class PriceEstimate {

    private List<Price> prices;

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    /**
     * The product with the lowest low_estimate, the first of equal ones; null when there are no
     * prices.
     */
    public Price getLowestPricedItem() {
        Price lowest = null;
        // A null list gives null, the same result as an empty list, rather than an exception.
        if (prices != null) {
            for (Price price : prices) {
                // Null entries are skipped. Because the test is a strict <, a later equal estimate
                // never replaces the one already held. Example: low estimates 12, 8, 8 pick the
                // second entry, and 12, null, 5 pick the third.
                if (price != null && (lowest == null || price.getLow_estimate() < lowest.getLow_estimate())) {
                    lowest = price;
                }
            }
        }
        return lowest;
    }

    @Override
    public String toString() {
        return "PriceEstimate{" +
                "prices=" + prices +
                '}';
    }

    /**
     * One product's estimate. Duration is in seconds, distance in miles.
     */
    public static class Price {
        private String product_id;
        private String display_name;
        private String currency_code;
        /**
         * Display text shown beside the numeric bounds; getLowestPricedItem never reads it.
         */
        private String estimate;
        /**
         * An unset low_estimate is 0f, which beats every positive estimate in getLowestPricedItem.
         */
        private float low_estimate;
        private float high_estimate;
        /**
         * Seconds per the class comment: 900 means 15 minutes.
         */
        private int duration;
        /**
         * Miles per the class comment; multiplying by 1.609344 gives km, so 2.5 is about 4.02 km.
         */
        private float distance;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public void setCurrency_code(String currency_code) {
            this.currency_code = currency_code;
        }

        public String getEstimate() {
            return estimate;
        }

        public void setEstimate(String estimate) {
            this.estimate = estimate;
        }

        public float getLow_estimate() {
            return low_estimate;
        }

        public void setLow_estimate(float low_estimate) {
            this.low_estimate = low_estimate;
        }

        public float getHigh_estimate() {
            return high_estimate;
        }

        public void setHigh_estimate(float high_estimate) {
            this.high_estimate = high_estimate;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public float getDistance() {
            return distance;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }

        @Override
        public String toString() {
            return "Price{" +
                    "product_id='" + product_id + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", currency_code='" + currency_code + '\'' +
                    ", estimate='" + estimate + '\'' +
                    ", low_estimate=" + low_estimate +
                    ", high_estimate=" + high_estimate +
                    ", duration=" + duration +
                    ", distance=" + distance +
                    '}';
        }
    }
}
