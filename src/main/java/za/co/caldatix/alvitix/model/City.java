/*
 * Describes a city by one of three fixed codes plus a center latitude, a center longitude and a
 * radius, with plain accessors; getCityCode turns a string into a code.
 */
package za.co.caldatix.alvitix.model;

public class City {

    public enum Code {
        CPT,
        JHB,
        DBN
    }

    private Code code;
    private float centerLatitude;
    private float centerLongitude;
    private int radius;

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public float getCenterLatitude() {
        return centerLatitude;
    }

    public void setCenterLatitude(float centerLatitude) {
        this.centerLatitude = centerLatitude;
    }

    public float getCenterLongitude() {
        return centerLongitude;
    }

    public void setCenterLongitude(float centerLongitude) {
        this.centerLongitude = centerLongitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Compares the input case-insensitively against each constant's name in turn, so "jhb" gives
     * JHB; any other string gives null, and a null argument throws NullPointerException.
     */
    public static Code getCityCode(String code) {
        return code.equalsIgnoreCase(Code.CPT.toString()) ?
                Code.CPT :
                code.equalsIgnoreCase(Code.JHB.toString()) ?
                        Code.JHB :
                        code.equalsIgnoreCase(Code.DBN.toString()) ?
                                Code.DBN :
                                null;
    }

    /**
     * Prints only the code and leaves out the coordinates and the radius.
     */
    @Override
    public String toString() {
        return "City{" + "code=" + code + '}';
    }
}
