/*
 * Models one row of a FastAdapter list: an int id, a string id, a drawable icon, a title, an
 * optional description and a Bundle of arguments, all set through chainable with-methods. bindView
 * copies these into a ViewHolder whose views ButterKnife resolves by id. It hides the description
 * when it is empty and loads the icon through Glide, and unbindView blanks the same views so the
 * holder can be reused. The item is also Parcelable: the icon becomes a Bitmap on write and a
 * BitmapDrawable on read, so the field order in writeToParcel and in the Parcel constructor must
 * stay aligned.
 */
package com.lorvenix.flitebook.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.GlideApp;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;

public class SimpleListAbstractItem extends AbstractItem<SimpleListAbstractItem, SimpleListAbstractItem.ViewHolder> implements Parcelable {

    private int id;
    private String sId;
    private Drawable icon;
    private String title;
    private Bundle args;
    private String description;

    public SimpleListAbstractItem withId(int id) {
        this.id = id;
        return this;
    }

    public String getStringId() {
        return sId;
    }

    public SimpleListAbstractItem withStringId(String id) {
        this.sId = id;
        return this;
    }

    public SimpleListAbstractItem withIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Builds an IconicsDrawable from the font icon; writeToParcel renders this kind of drawable to
     * a Bitmap instead of casting it.
     */
    public SimpleListAbstractItem withIcon(Context context, IIcon icon) {
        this.icon = new IconicsDrawable(context).icon(icon);
        return this;
    }

    public SimpleListAbstractItem withTitle(String title) {
        this.title = title;
        return this;
    }

    public SimpleListAbstractItem withDescription(String desc) {
        this.description = desc;
        return this;
    }

    public SimpleListAbstractItem withArguments(Bundle args) {
        this.args = args;
        return this;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getArgs() {
        return args;
    }

    /**
     * FastAdapter uses this id to match items to holders; every item of this class returns the
     * same value, so all of them share one row layout.
     */
    @Override
    public int getType() {
        return R.id.fb__simple_list_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__simple_list_item;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.title.setText(title);
        // A null or empty description is collapsed with GONE. Both branches set visibility
        // explicitly because a recycled holder may still carry the state of its previous item.
        if (!TextUtils.isEmpty(description)) {
            holder.description.setText(description);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        GlideApp.with(holder.itemView.getContext()).load(icon).into(holder.icon);
    }

    @Override
    public void unbindView(ViewHolder holder) {
        // Clears every view that bindView filled, so a recycled holder shows nothing of the old
        // item until it is bound again.
        super.unbindView(holder);
        holder.title.setText(null);
        holder.description.setText(null);
        holder.description.setVisibility(View.GONE);
        holder.icon.setImageDrawable(null);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.description)
        TextView description;

        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            // Fills icon, title and description through
            // SimpleListAbstractItem$ViewHolder_ViewBinding; this throws if the inflated layout
            // lacks any of those ids.
            ButterKnife.bind(this, view);
            this.rootView = view;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly: id, sId, icon bitmap, title,
     * description, args. The icon travels as its Bitmap; an IconicsDrawable is rendered to one, any
     * other icon must be a BitmapDrawable. A null icon writes a null parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.sId);
        dest.writeParcelable(icon instanceof IconicsDrawable ? ((IconicsDrawable) icon).toBitmap()
                : icon != null ? ((BitmapDrawable) icon).getBitmap() : null, flags);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeBundle(this.args);
    }

    /**
     * The no-argument constructor is for builder-style use; fields stay null or zero until the
     * with-methods set them.
     */
    public SimpleListAbstractItem() {
    }

    protected SimpleListAbstractItem(Parcel in) {
        this.id = in.readInt();
        this.sId = in.readString();
        // The Bitmap is loaded with this item's class loader. A null written for a missing icon
        // reads back as null and leaves icon null.
        Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
        // No Context is available during unparceling, so the drawable uses the system Resources
        // and therefore the system display metrics.
        if (bitmap != null)
            this.icon = new BitmapDrawable(Resources.getSystem(), bitmap);
        else
            this.icon = null;
        this.title = in.readString();
        this.description = in.readString();
        this.args = in.readBundle();
    }

    /**
     * Parcel and Bundle use CREATOR to rebuild items; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<SimpleListAbstractItem> CREATOR = new Parcelable.Creator<SimpleListAbstractItem>() {
        @Override
        public SimpleListAbstractItem createFromParcel(Parcel source) {
            return new SimpleListAbstractItem(source);
        }

        @Override
        public SimpleListAbstractItem[] newArray(int size) {
            return new SimpleListAbstractItem[size];
        }
    };
}
