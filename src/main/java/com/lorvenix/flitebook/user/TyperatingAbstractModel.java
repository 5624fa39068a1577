/*
 * Shows a TypeRating record as a RecyclerView row through FastAdapter. The row holds the rating
 * name, the expiry date and the issue date, and the expiry date turns red once it has passed.
 * bindView fills a ViewHolder whose fields ButterKnife binds, and unbindView clears its texts when
 * the row is recycled. EditTypeRatingClickEvent listens for taps on the row's edit icon and opens
 * a TyperatingDialogFragment for that rating's id.
 */
package com.lorvenix.flitebook.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.TypeRating;
import com.lorvenix.flitebook.util.DateUtil;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Realm;

import java.util.List;

public class TyperatingAbstractModel extends ModelAbstractItem<TypeRating, TyperatingAbstractModel, TyperatingAbstractModel.ViewHolder> {

    public TyperatingAbstractModel(TypeRating model) {
        super(model);
    }

    @Override
    public int getType() {
        // FastAdapter uses this value to tell item kinds apart, so an id resource is used as the
        // type.
        return R.id.fb__typerating_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fb__typerating_item;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        Context ctx = viewHolder.itemView.getContext();
        TypeRating licence = getModel();
        viewHolder.tvTitle.setText(licence.getRating());
        // The date is a millisecond timestamp, as its comparison with System.currentTimeMillis
        // shows. It is converted with DateUtil.getUtcTime and printed as day.month.year.
        viewHolder.tvValidityDate.setText(DateUtil.getUtcTime(licence.getValidUntil()).toString("dd.MM.yyyy"));
        // Checked only when the row is bound, using a strict comparison: a rating whose validity
        // ends at the current millisecond is already shown in red.
        viewHolder.tvValidityDate.setTextColor(ContextCompat.getColor(ctx,
                licence.getValidUntil() > System.currentTimeMillis() ? R.color.primaryTextDark : R.color.red_nok));
        viewHolder.tvIssueDate.setText(DateUtil.getUtcTime(licence.getIssueDate()).toString("dd.MM.yyyy"));
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);
        // Texts are cleared so a recycled row never shows the previous rating. The colour is not
        // reset, because bindView always sets it.
        holder.tvTitle.setText(null);
        holder.tvValidityDate.setText(null);
        holder.tvIssueDate.setText(null);
    }

    public static class EditTypeRatingClickEvent extends ClickEventHook<TyperatingAbstractModel> {
        private FlitebookActivity activity;

        public EditTypeRatingClickEvent(FlitebookActivity activity) {
            this.activity = activity;
        }

        @Override
        public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Returning the edit icon attaches the hook to that view only, so taps elsewhere on
            // the row do not reach onClick.
            return ((ViewHolder) viewHolder).ivEdit;
        }

        @Override
        public void onClick(View v, int position, FastAdapter<TyperatingAbstractModel> fastAdapter, TyperatingAbstractModel item) {
            TypeRating model = item.getModel();

            Realm realm = RealmHelper.getDefaultRealm();
            // Only the rating's id is passed to the dialog, not the model object itself.
            TyperatingDialogFragment fragment = TyperatingDialogFragment.newInstance(model.getId());
            realm.close();

            fragment.show(activity.getSupportFragmentManager(), TyperatingDialogFragment.TAG);
        }
    }

    /**
     * Fields are package-private so the binding class can assign them directly.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView tvTitle;
        @BindView(R.id.validity_date)
        TextView tvValidityDate;
        @BindView(R.id.issue_date)
        TextView tvIssueDate;
        @BindView(R.id.edit)
        IconicsImageView ivEdit;

        public ViewHolder(View view) {
            super(view);
            // Binding happens in the constructor, so the fields are set before bindView ever runs.
            ButterKnife.bind(this, view);
        }

    }
}
