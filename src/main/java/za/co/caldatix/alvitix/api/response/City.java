/*
 * Holds the parsed code string and a nested Position; both fields are null until set, so check the
 * position for null before reading its coordinates.
 */
package za.co.caldatix.alvitix.api.response;

/**
 * City lookup response: the city code ("cpt", "jhb" or "dbn") and the city's position, a center
 * with a radius in km.
 */
public class City {

    /**
     * One of the three codes the class comment lists; nothing here checks that.
     */
    private String code;
    private Position position;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "City{" +
                "code='" + code + '\'' +
                ", position=" + position +
                '}';
    }

    /**
     * Center in float degrees; near 33 degrees a float steps by about 0.000004, roughly half a
     * metre, so values with more decimals are rounded.
     */
    public static class Position {
        private float latitude;
        private float longitude;
        /**
         * Kilometres per the class comment; an unset radius reads 0.
         */
        private int radius;

        public float getLatitude() {
            return latitude;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        @Override
        public String toString() {
            return "Position{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", radius=" + radius +
                    '}';
        }
    }
}
