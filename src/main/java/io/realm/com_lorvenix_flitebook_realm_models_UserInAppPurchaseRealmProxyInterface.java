package io.realm;

import com.lorvenix.flitebook.realm.models.User;

/**
 * Declares get and set pairs for an in-app purchase: product id, user email, purchase date and a
 * validFrom and validTo range as longs, plus a User link.
 */
public interface com_lorvenix_flitebook_realm_models_UserInAppPurchaseRealmProxyInterface {
    /**
     * id is a boxed Long, unlike the primitive date fields, so it can be null.
     */
    public Long realmGet$id();
    public String realmGet$productId();
    public String realmGet$userEmail();
    public long realmGet$purchaseDate();
    public long realmGet$validFrom();
    public long realmGet$validTo();
    public User realmGet$user();
    /**
     * user__resolvedKey has its own get and set pair, kept apart from the user link.
     */
    public String realmGet$user__resolvedKey();
    public void realmSet$id(Long value);
    public void realmSet$productId(String value);
    public void realmSet$userEmail(String value);
    public void realmSet$purchaseDate(long value);
    public void realmSet$validFrom(long value);
    public void realmSet$validTo(long value);
    public void realmSet$user(User value);
    public void realmSet$user__resolvedKey(String value);
}
