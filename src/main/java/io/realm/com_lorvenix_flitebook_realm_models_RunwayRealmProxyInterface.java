package io.realm;

/**
 * Declares get and set pairs for one runway record that describes both ends. Each end, main and
 * reverse, has its own ident, latitude, longitude, heading and displaced threshold. Width, length
 * and surface are shared by the pair. No id accessor is declared, so nothing here names a key for
 * the record.
 */
public interface com_lorvenix_flitebook_realm_models_RunwayRealmProxyInterface {
    public String realmGet$identMain();
    public String realmGet$identReverse();
    public double realmGet$latitudeMain();
    public double realmGet$longitudeMain();
    /**
     * Headings and displaced thresholds are ints, so they hold whole numbers only.
     */
    public int realmGet$headingMain();
    public int realmGet$displacedThresholdMain();
    public double realmGet$latitudeReverse();
    public double realmGet$longitudeReverse();
    public int realmGet$headingReverse();
    public int realmGet$displacedThresholdReverse();
    public int realmGet$widthFt();
    public int realmGet$lengthFt();
    /**
     * surface is an int code, not text; its meaning is defined by whatever code reads it.
     */
    public int realmGet$surface();
    public void realmSet$identMain(String value);
    public void realmSet$identReverse(String value);
    public void realmSet$latitudeMain(double value);
    public void realmSet$longitudeMain(double value);
    public void realmSet$headingMain(int value);
    public void realmSet$displacedThresholdMain(int value);
    public void realmSet$latitudeReverse(double value);
    public void realmSet$longitudeReverse(double value);
    public void realmSet$headingReverse(int value);
    public void realmSet$displacedThresholdReverse(int value);
    public void realmSet$widthFt(int value);
    public void realmSet$lengthFt(int value);
    public void realmSet$surface(int value);
}
