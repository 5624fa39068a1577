package io.realm;

/**
 * Declares get and set pairs for statistics grouped by an int year: ten long counters covering
 * planned and actual hours, landing, leg and other counts.
 */
public interface com_lorvenix_flitebook_realm_models_StatisticRealmProxyInterface {
    public int realmGet$year();
    /**
     * Every counter is a primitive long, so an unset counter reads 0 and a total can reach up to
     * 2^63 - 1 without wrapping.
     */
    public long realmGet$hoursPlanned();
    public long realmGet$hoursActual();
    public long realmGet$dhHoursPlanned();
    public long realmGet$dhHoursActual();
    public long realmGet$landingCount();
    public long realmGet$simHoursPlanned();
    public long realmGet$simLandingCount();
    public long realmGet$legCount();
    public long realmGet$dhLegCount();
    public long realmGet$lvoCount();
    public void realmSet$year(int value);
    public void realmSet$hoursPlanned(long value);
    public void realmSet$hoursActual(long value);
    public void realmSet$dhHoursPlanned(long value);
    public void realmSet$dhHoursActual(long value);
    public void realmSet$landingCount(long value);
    public void realmSet$simHoursPlanned(long value);
    public void realmSet$simLandingCount(long value);
    public void realmSet$legCount(long value);
    public void realmSet$dhLegCount(long value);
    public void realmSet$lvoCount(long value);
}
