/*
 * A navigation drawer panel with an account header above two navigation lists: the main menu, and
 * an account list that ends in a manage-accounts entry. A click on the header switches between the
 * two lists by cross-fading them. Selections are reported through a DrawerCallback, which also
 * supplies account titles, subtitles and the selected state. Because setAccounts asks the callback
 * for these, setDrawerCallback should be called before setAccounts. Item listeners and the drawer
 * width are set up in onAttachedToWindow.
 */
package org.briritia.domometer.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collection;

import org.briritia.domometer.R;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.Styleables;

public class Drawer extends LinearLayout {

    private static final String TAG = Drawer.class.getSimpleName();

    @BindView(R.id.header) protected RelativeLayout mHeaderArea;
    @BindView(R.id.account_picker) protected ImageView mAccountPicker;
    @BindView(R.id.account_title) protected TextView mAccountTitle;
    @BindView(R.id.account_subtitle) protected TextView mAccountSubtitle;
    @BindView(R.id.navigation_view_menu) protected NavigationView mNavigationViewMenu;
    @BindView(R.id.navigation_view_accounts) protected NavigationView mNavigationViewAccounts;

    /**
     * The title, subtitle and selected-state methods are queried when account items and the header
     * are built; the rest are notified after selections. Every call is skipped while no callback
     * is set.
     */
    public interface DrawerCallback {
        void onManageAccounts();
        void onMenuItemSelected(int itemId);
        void onAccountSelected(Object account);
        boolean isAccountSelected(Object account);
        String getAccountTitle(Object account);
        String getAccountSubtitle(Object account);
        void onDrawerClosed();
    }

    protected DrawerCallback callback = null;

    /**
     * True while the account list is shown instead of the main menu; the header click flips it.
     */
    protected boolean accountAreaVisible = false;

    /**
     * Holds the accounts in menu order: an account item's id is its index here, and the account
     * listener uses that id to look it up.
     */
    protected ArrayList<Object> accounts = new ArrayList<>();

    /**
     * -1 means XML gave no value; the same sentinel is used for both icon ids.
     */
    protected int menuResId = -1;

    protected String manageAccountsTitle = null;
    protected int manageIconResId = -1;
    protected int accountIconResId = -1;

    public Drawer(Context context) {
        super(context);
        init(context, null);
    }

    public Drawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Drawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The attributes are read before inflation because their values are only stored here
            // and are applied once the views exist.
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Styleable.Drawer);
            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                // Index 3 gives the main menu, 2 the manage-accounts title, 1 its icon and 0 the
                // icon for account items; other indices are ignored.
                switch (attr) {
                    case 3:
                        menuResId = a.getResourceId(attr, -1);
                        break;
                    case 2:
                        manageAccountsTitle = a.getString(attr);
                        break;
                    case 1:
                        manageIconResId = a.getResourceId(attr, -1);
                        break;
                    case 0:
                        accountIconResId = a.getResourceId(attr, -1);
                        break;
                }
            }

            // Returns the TypedArray to the framework, so it must not be read after this line.
            a.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.drawer, this, true);
        ButterKnife.bind(this);

        if (menuResId != -1) {
            // The main menu is inflated only when XML named one; otherwise that list starts empty.
            mNavigationViewMenu.inflateMenu(menuResId);
        }
        if (manageAccountsTitle == null) {
            manageAccountsTitle = "Manage accounts";
        }

        // Below API 14, the item text and icon colors of both lists are set in code from the app's
        // color resources.
        if (Build.VERSION.SDK_INT < 14) {
            mNavigationViewMenu.setItemTextColor(
                    ContextCompat.getColorStateList(context, R.color.colorPrimaryText));
            mNavigationViewMenu.setItemIconTintList(
                    ContextCompat.getColorStateList(context, R.color.colorSecondaryText));
            mNavigationViewAccounts.setItemTextColor(
                    ContextCompat.getColorStateList(context, R.color.colorPrimaryText));
            mNavigationViewAccounts.setItemIconTintList(
                    ContextCompat.getColorStateList(context, R.color.colorSecondaryText));
        }
    }

    @OnClick(R.id.account)
    protected void mAccount_onClick(View view) {
        setAccountAreaVisible(!accountAreaVisible);
    }

    /**
     * It first makes the view visible so that a hidden view can fade in. Its alpha then jumps to
     * the start value (0 when showing, 1 when hiding) and animates to the other end over 200 ms.
     * Only when the animation ends is a hidden view set to GONE, so it keeps its space during the
     * fade.
     */
    private void fadeView(final View view, final boolean show) {
        view.setVisibility(View.VISIBLE);
        ViewCompat.setAlpha(view, (show ? 0.0f : 1.0f));

        final float alpha = (!show ? 0.0f : 1.0f);

        ViewCompat.animate(view).alpha(alpha).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Without a callback, the title is the account's toString and the subtitle is empty; with a
     * callback, both come from it. The subtitle then passes through Formatter.valueOrDefault, with
     * the no_description string as the fallback.
     */
    private void updateAccountHeader(Object account) {
        String title = account.toString();
        String subtitle = "";

        if (callback != null) {
            title = callback.getAccountTitle(account);
            subtitle = callback.getAccountSubtitle(account);
        }

        mAccountTitle.setText(title);

        subtitle = Formatter.valueOrDefault(
                subtitle, getResources().getString(R.string.no_description));
        mAccountSubtitle.setText(subtitle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The drawer is sized from the action bar height. Its width is the smaller of the screen
        // width minus one action bar and six action bars, and the header is 9/16 of that width.
        // For a 1080 px screen and a 168 px bar, min(912, 1008) gives 912 px wide and a 513 px
        // header.
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);

        int desiredWidth = Math.min(w - actionBarHeight, actionBarHeight * 6);
        float hRatio = 9.0f / 16.0f;
        mHeaderArea.getLayoutParams().height = (int) (desiredWidth * hRatio);
        getLayoutParams().width = desiredWidth;

        mNavigationViewMenu.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem item) {
                        // An unchecked item is checked if it is checkable, and its id is sent to
                        // the callback 200 ms later. Selecting the already checked item again
                        // posts a DrawerIdleTask instead, also after 200 ms.
                        if (!item.isChecked()) {
                            if (item.isCheckable()) {
                                item.setChecked(true);
                            }
                            if (callback != null) {
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onMenuItemSelected(item.getItemId());
                                            }
                                        },
                                        200);
                            }
                        } else if (callback != null) {
                            // The already checked item was selected again
                            new Handler().postDelayed(
                                    new DrawerIdleTask(Drawer.this),
                                    200);
                        }

                        // onDrawerClosed runs at once on every selection, so the host gets it
                        // before either delayed task runs.
                        if (callback != null) {
                            callback.onDrawerClosed();
                        }

                        // Returning true lets NavigationView show the item as selected.
                        return true;
                    }
                }
        );

        mNavigationViewAccounts.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // Group 0 holds the accounts added by setAccounts, and each item id is an
                        // index into accounts. The header is updated before the host is told.
                        if (item.getGroupId() == 0) {
                            item.setChecked(true);

                            Object account = accounts.get(item.getItemId());
                            updateAccountHeader(account);

                            if (callback != null) {
                                callback.onAccountSelected(account);
                            }
                        }

                        // Group 1 holds only the manage-accounts entry, which is not checkable.
                        if (item.getGroupId() == 1) {
                            if (callback != null) {
                                callback.onManageAccounts();
                            }
                        }

                        if (callback != null) {
                            callback.onDrawerClosed();
                        }

                        return true;
                    }
                }
        );
    }

    /**
     * The id must exist in the main menu; otherwise findItem returns null and setChecked throws.
     */
    public final void checkMenuItem(int menuItemId) {
        mNavigationViewMenu.getMenu().findItem(menuItemId).setChecked(true);
    }

    public final void setMenuItemVisible(boolean visible) {
        // Toggles one fixed item of the main menu, so the inflated menu must contain
        // drawer_item_saures.
        mNavigationViewMenu.getMenu().findItem(R.id.drawer_item_saures).setVisible(visible);
    }

    public void setDrawerCallback(DrawerCallback callback) {
        this.callback = callback;
    }

    /**
     * Also swaps the dropdown arrow; the main menu fades out exactly when the account list fades
     * in, and the reverse.
     */
    public void setAccountAreaVisible(boolean visible) {
        accountAreaVisible = visible;

        mAccountPicker.setImageResource(
                (accountAreaVisible ? R.drawable.ic_dropdown_up : R.drawable.ic_dropdown));

        fadeView(mNavigationViewMenu, !accountAreaVisible);
        fadeView(mNavigationViewAccounts, accountAreaVisible);
    }

    /**
     * Rebuilds the account list from scratch. The stored list and the menu are cleared, each
     * account becomes a group-0 item whose id is its position, and the manage entry is added last
     * in group 1. Any account the callback reports as selected is checked and shown in the header;
     * if several are, the header ends on the last one.
     */
    public void setAccounts(Collection accounts) {
        this.accounts.clear();
        this.accounts.addAll(accounts);

        Menu menu = mNavigationViewAccounts.getMenu();
        menu.clear();

        for (int i = 0; i < this.accounts.size(); i++) {
            Object account = this.accounts.get(i);

            String title = (callback != null ? callback.getAccountTitle(account) : account.toString());
            MenuItem m = menu.add(0, i, 0, title);

            if (accountIconResId != -1) {
                m.setIcon(accountIconResId);
            }

            if (callback != null && callback.isAccountSelected(account)) {
                m.setChecked(true);
                updateAccountHeader(account);
            }
        }

        MenuItem m = menu.add(1, 0, 0, manageAccountsTitle);
        if (manageIconResId != -1) {
            m.setIcon(manageIconResId);
        }

        // The accounts form an exclusive checkable group, so checking one unchecks the others; the
        // manage entry is never checkable.
        menu.setGroupCheckable(0, true, true);
        menu.setGroupCheckable(1, false, false);
    }
}
