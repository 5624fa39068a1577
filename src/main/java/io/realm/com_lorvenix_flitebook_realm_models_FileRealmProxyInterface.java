/*
 * Declares get and set pairs for a file record: path, originalName and extension as Strings, an
 * int type, a long size and date, and the content itself as a byte array kept in the record.
 */
package io.realm;

public interface com_lorvenix_flitebook_realm_models_FileRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$path();
    public String realmGet$originalName();
    public String realmGet$extension();
    public int realmGet$type();
    public byte[] realmGet$content();
    /**
     * size is a separate long, so nothing here ties it to the length of content.
     */
    public long realmGet$size();
    public long realmGet$date();
    public void realmSet$id(String value);
    public void realmSet$path(String value);
    public void realmSet$originalName(String value);
    public void realmSet$extension(String value);
    public void realmSet$type(int value);
    public void realmSet$content(byte[] value);
    public void realmSet$size(long value);
    public void realmSet$date(long value);
}
