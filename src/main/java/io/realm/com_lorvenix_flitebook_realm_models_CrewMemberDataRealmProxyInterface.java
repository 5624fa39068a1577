/*
 * Declares getter and setter pairs for every stored field of a crew member's data record. These
 * are identifying and naming strings, seniority and fleet values, several long-valued date fields,
 * contact strings, and links to a File and a Note object. Each field has exactly one getter and
 * one setter of the same type.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.Note;

public interface com_lorvenix_flitebook_realm_models_CrewMemberDataRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$airlineCode();
    void realmSet$airlineCode(String value);
    String realmGet$employeeId();
    void realmSet$employeeId(String value);
    String realmGet$firstName();
    void realmSet$firstName(String value);
    String realmGet$lastName();
    void realmSet$lastName(String value);
    String realmGet$nickName();
    void realmSet$nickName(String value);
    String realmGet$prefix();
    void realmSet$prefix(String value);
    String realmGet$senlistFunction();
    void realmSet$senlistFunction(String value);
    String realmGet$senlistFleet();
    void realmSet$senlistFleet(String value);
    /**
     * The seniority number and year are primitive ints, so they can never be null, and callers
     * can't mark them as absent with null.
     */
    int realmGet$seniorityNo();
    void realmSet$seniorityNo(int value);
    int realmGet$senlistYear();
    void realmSet$senlistYear(int value);
    /**
     * This long field is a primitive and can't be null. The same holds for birthday, upgradeDate
     * and lastModified below.
     */
    long realmGet$entryDate();
    void realmSet$entryDate(long value);
    long realmGet$birthday();
    void realmSet$birthday(long value);
    String realmGet$phone();
    void realmSet$phone(String value);
    String realmGet$email();
    void realmSet$email(String value);
    String realmGet$contactId();
    void realmSet$contactId(String value);
    String realmGet$team();
    void realmSet$team(String value);
    String realmGet$courseNo();
    void realmSet$courseNo(String value);
    String realmGet$senAirline();
    void realmSet$senAirline(String value);
    long realmGet$upgradeDate();
    void realmSet$upgradeDate(long value);
    /**
     * profilePic and note point to other model objects rather than holding plain values, so as
     * object references they can carry null, unlike the primitive fields.
     */
    File realmGet$profilePic();
    void realmSet$profilePic(File value);
    Note realmGet$note();
    void realmSet$note(Note value);
    long realmGet$lastModified();
    void realmSet$lastModified(long value);
}
