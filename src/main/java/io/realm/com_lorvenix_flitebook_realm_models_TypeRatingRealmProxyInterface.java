package io.realm;

/**
 * Declares get and set pairs for a type rating: String id and rating, with issueDate and
 * validUntil held as longs.
 */
public interface com_lorvenix_flitebook_realm_models_TypeRatingRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$rating();
    public long realmGet$issueDate();
    public long realmGet$validUntil();
    public void realmSet$id(String value);
    public void realmSet$rating(String value);
    public void realmSet$issueDate(long value);
    public void realmSet$validUntil(long value);
}
