/*
 * Declares accessor pairs for one record of per-day totals. It holds a long day key, five long
 * hour fields, int counts for legs and landings, two boolean flags and an allowance amount with
 * its currency string.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_DayValuesRealmProxyInterface {
    long realmGet$day();
    void realmSet$day(long value);
    /**
     * The hour fields are long, not double, so they hold whole numbers only.
     */
    long realmGet$hoursSked();
    void realmSet$hoursSked(long value);
    long realmGet$hoursAct();
    void realmSet$hoursAct(long value);
    long realmGet$hoursSim();
    void realmSet$hoursSim(long value);
    long realmGet$hoursDhSked();
    void realmSet$hoursDhSked(long value);
    long realmGet$hoursDhAct();
    void realmSet$hoursDhAct(long value);
    int realmGet$legCount();
    void realmSet$legCount(int value);
    boolean realmGet$hasContinuedLeg();
    void realmSet$hasContinuedLeg(boolean value);
    int realmGet$landingCount();
    void realmSet$landingCount(int value);
    int realmGet$simLandingCount();
    void realmSet$simLandingCount(int value);
    int realmGet$lvoCount();
    void realmSet$lvoCount(int value);
    boolean realmGet$isDutyDay();
    void realmSet$isDutyDay(boolean value);
    /**
     * allowance is a double and allowanceCurrency a separate String, so an amount only has its
     * unit when both are read together.
     */
    double realmGet$allowance();
    void realmSet$allowance(double value);
    String realmGet$allowanceCurrency();
    void realmSet$allowanceCurrency(String value);
}
