/*
 * Stores one in-app purchase as a Realm object: a product id, a purchase date and a
 * validFrom/validTo window, tied to a user both by email and by a User link, plus
 * user__resolvedKey. Every member is a plain getter or setter, so any rule about these values
 * lives in the callers.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserInAppPurchase extends RealmObject {
    /**
     * Realm treats id as the primary key, so it must be unique among stored purchases; as a boxed
     * Long it stays null until set.
     */
    @PrimaryKey
    private Long id;
    private String productId;
    private long purchaseDate;
    private long validFrom;
    private long validTo;

    private String userEmail;
    private User user;
    private String user__resolvedKey;

    /**
     * Realm needs this public no-argument constructor to build instances.
     */
    public UserInAppPurchase() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(long purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUser__resolvedKey() {
        return user__resolvedKey;
    }

    public void setUser__resolvedKey(String user__resolvedKey) {
        this.user__resolvedKey = user__resolvedKey;
    }
}
