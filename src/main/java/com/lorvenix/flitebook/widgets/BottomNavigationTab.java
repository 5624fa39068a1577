/*
 * One tab of BottomNavigation inflates its layout into itself, binds the child views with
 * ButterKnife, and offers chainable setters for the icon, colour, menu arrows, badge and
 * notification dot. The owning bar stores the tab's index with setPosition and recolours it with
 * select and unSelect. Both of those only apply a colour to the three icons.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

public class BottomNavigationTab extends LinearLayout {


    /**
     * Index in the owning bar, set by BottomNavigation.initialize. It stays 0 until then.
     */
    private int mPosition;

    @BindView(R.id.menu_icon_container)
    LinearLayout llMenuIconContainer;
    @BindView(R.id.icon_up)
    IconicsImageView mIconUp;
    @BindView(R.id.icon_dn)
    IconicsImageView mIconDn;
    @BindView(R.id.icon)
    IconicsImageView mIcon;
    @BindView(R.id.badge)
    TextView tvBadge;
    @BindView(R.id.notification_indicator)
    View vNotificationIndicator;


    public BottomNavigationTab(Context context) {
        this(context, null);
    }

    public BottomNavigationTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Inflates View
     *
     * @param context the context
     */
    private void inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fb__widget_bottom_navigation_tab, this);
        // Fills the @BindView fields, which are null until this runs.
        ButterKnife.bind(this, view);
        mIcon = (IconicsImageView) view.findViewById(R.id.icon);
    }


    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }


    public BottomNavigationTab withIcon(IIcon icon) {
        // Changes the glyph of the existing icon drawable in place and keeps its colour.
        mIcon.getIcon().icon(icon);
        return this;
    }

    public IIcon getIcon() {
        return mIcon.getIcon().getIcon();
    }

    public BottomNavigationTab withIconColor(int color) {
        // The up and down arrows take the same colour, so selection tints them too.
        mIcon.getIcon().color(color);
        mIconUp.getIcon().color(color);
        mIconDn.getIcon().color(color);
        return this;
    }

    public BottomNavigationTab withIsMenuButton(boolean isMenuButton) {
        llMenuIconContainer.setVisibility(isMenuButton ? VISIBLE : GONE);
        return this;
    }

    public BottomNavigationTab withBadgeCount(int badgeCount) {
        tvBadge.setText(String.valueOf(badgeCount));
        // The text is always set, but a count of 0 or below hides the badge; a count of 3 shows
        // "3".
        tvBadge.setVisibility(badgeCount > 0 ? VISIBLE : GONE);
        return this;
    }

    public BottomNavigationTab withNotificationIndicator(boolean show) {
        vNotificationIndicator.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public void select(int selectedColor) {
        withIconColor(selectedColor);
    }

    public void unSelect(int unSelectedColor) {
        withIconColor(unSelectedColor);
    }

}
