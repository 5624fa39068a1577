package io.realm;

/**
 * Declares get and set pairs for a note category: String id, title and icon, an int color and
 * order, and an isProtected flag. Primitives here read as 0 or false when unset.
 */
public interface com_lorvenix_flitebook_realm_models_NoteCategoryRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$title();
    public String realmGet$icon();
    public int realmGet$color();
    public int realmGet$order();
    public boolean realmGet$isProtected();
    public void realmSet$id(String value);
    public void realmSet$title(String value);
    public void realmSet$icon(String value);
    public void realmSet$color(int value);
    public void realmSet$order(int value);
    public void realmSet$isProtected(boolean value);
}
