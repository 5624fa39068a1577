package com.lorvenix.flitebook.finances;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvenix.flitebook.util.Util;

/**
 * One income or expense, a row of the finances table. type 2 is an expense and any other non-zero
 * type an income; type 0 marks a month header in the list, which carries only title and date. The
 * amount, its currency and the rate to the base currency live in the Currency. pics is the JSON
 * array of the attached image file names. pos is the item's list position (-1 while it has none)
 * and is not stored.
 */
public class FinanceItem implements Parcelable {

    private int id = -1;
    private long date;
    private int type;
    private String title;
    private String location;
    private String comment;
    private String pics;
    private Currency currency;
    private boolean checked;
    private boolean excluded;
    private int pos = -1;

    public FinanceItem() {
    }

    /**
     * A working copy for editing. The currency is copied too, so edits leave the original alone.
     */
    public FinanceItem(FinanceItem item) {
        update(item);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FinanceItem(Parcel in) {
        id = in.readInt();
        date = in.readLong();
        type = in.readInt();
        title = in.readString();
        location = in.readString();
        comment = in.readString();
        pics = in.readString();
        currency = in.readParcelable(Currency.class.getClassLoader());
        checked = in.readByte() != 0;
        excluded = in.readByte() != 0;
        pos = in.readInt();
    }

    /**
     * Takes over every value of the given item, the currency as a copy.
     */
    public void update(FinanceItem item) {
        id = item.id;
        date = item.date;
        type = item.type;
        title = item.title;
        location = item.location;
        comment = item.comment;
        pics = item.pics;
        currency = copyOf(item.currency);
        checked = item.checked;
        excluded = item.excluded;
        pos = item.pos;
    }

    private static Currency copyOf(Currency c) {
        if (c == null)
            return null;
        Currency copy = new Currency(c.getId());
        copy.setSymbol(c.getSymbol());
        copy.setName(c.getName());
        copy.setRate(c.getRate());
        copy.setDate(c.getDate());
        copy.setAsFavorite(c.isFavorite());
        copy.setBase(c.getBase());
        copy.setValue(c.getValue());
        copy.setBaseValue(c.getBaseValue());
        copy.setRawValue(c.getRawValue());
        copy.setCountryName(c.getCountryName());
        copy.setCc(c.getCc());
        copy.setFlagId(c.getFlagId());
        return copy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Compares the stored values, so an edited copy differs from its original exactly when
     * something was changed. The list position does not take part; the currency compares by
     * Currency.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FinanceItem item = (FinanceItem) o;

        if (id != item.id) return false;
        if (date != item.date) return false;
        if (type != item.type) return false;
        if (checked != item.checked) return false;
        if (excluded != item.excluded) return false;
        if (!Util.compareString(title, item.title)) return false;
        if (!Util.compareString(location, item.location)) return false;
        if (!Util.compareString(comment, item.comment)) return false;
        if (!Util.compareString(pics, item.pics)) return false;
        return currency != null ? currency.equals(item.currency) : item.currency == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (int) (date ^ (date >>> 32));
        result = 31 * result + type;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (pics != null ? pics.hashCode() : 0);
        // Only the currency id goes in, which currencies equal by Currency.equals share.
        result = 31 * result + (currency != null && currency.getId() != null ? currency.getId().hashCode() : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (excluded ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(date);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(comment);
        dest.writeString(pics);
        dest.writeParcelable(currency, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (excluded ? 1 : 0));
        dest.writeInt(pos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FinanceItem> CREATOR = new Creator<FinanceItem>() {
        @Override
        public FinanceItem createFromParcel(Parcel in) {
            return new FinanceItem(in);
        }

        @Override
        public FinanceItem[] newArray(int size) {
            return new FinanceItem[size];
        }
    };
}
