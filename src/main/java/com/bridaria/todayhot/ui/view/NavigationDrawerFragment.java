/*
 * Builds the drawer content, ties it to the activity's DrawerLayout and toolbar, and opens the
 * screen for each entry. onCreateView binds the avatar, the name and four clickable entries.
 * setup, called once the activity layout exists, stores the DrawerLayout, prepares the offline
 * manager and installs the toggle. openDrawer and closeDrawer act on the container view that setup
 * looked up, so they need setup to have run first. updateAccountInfo needs only the views from
 * onCreateView.
 */
package com.bridaria.todayhot.ui.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.offline.OfflineMgr;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.AccountActivity;
import com.bridaria.todayhot.ui.AccountLoginActivity;
import com.bridaria.todayhot.ui.GameCenterActivity;
import com.bridaria.todayhot.ui.SettingsActivity;
import com.bridaria.todayhot.volley.VolleyHelper;

/**
 * The side drawer of MainActivity: an account header and the entries for the screens that the
 * home list does not open itself.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mFragmentContainerView;

    private CircleNetworkImageView mAvatar;
    private TextView mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mAvatar = (CircleNetworkImageView) root.findViewById(R.id.imv_drawer_avatar);
        mName = (TextView) root.findViewById(R.id.tv_drawer_name);
        root.findViewById(R.id.vw_drawer_account).setOnClickListener(this);
        root.findViewById(R.id.tv_drawer_game_center).setOnClickListener(this);
        root.findViewById(R.id.tv_drawer_offline).setOnClickListener(this);
        root.findViewById(R.id.tv_drawer_settings).setOnClickListener(this);
        return root;
    }

    /**
     * Hooks the drawer to the activity's toolbar; fragmentId is the id of this fragment in the
     * DrawerLayout.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up in the activity rather than in this fragment's root, because the DrawerLayout
        // moves the container that holds the fragment.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // once per screen, not per click: init starts a new worker thread when no pass runs
        OfflineMgr.getsInstanse().init(getActivity());
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each opening of the drawer, by swipe or by the toolbar button, is counted.
                StatisticsHelper.onOpenSlideMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has laid out and restored its open
        // state, and the toolbar icon then matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        // Returns false before setup instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Shows the logged-in account; null, null shows the default avatar and the login prompt.
     */
    public void updateAccountInfo(String name, String iconUrl) {
        // A null iconUrl leaves the view showing its default image.
        mAvatar.setImageUrl(iconUrl, VolleyHelper.getInstance(getActivity()).getImageLoader());
        mName.setText(name == null ? "登录" : name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vw_drawer_account:
                AccountManager accountManager = AccountManager.getInst();
                // A signed-in user gets the account screen with name, icon and provider; anyone
                // else gets the login screen.
                if (accountManager.isAccountValid()) {
                    AccountActivity.startActivity(getActivity(), accountManager.getAccountName(),
                            accountManager.getAccountIcon(), accountManager.getAccountType().getProvider());
                } else {
                    startActivity(new Intent(getActivity(), AccountLoginActivity.class));
                }
                break;
            case R.id.tv_drawer_game_center:
                startActivity(new Intent(getActivity(), GameCenterActivity.class));
                break;
            case R.id.tv_drawer_offline:
                // A tap starts an offline pass on the manager prepared in setup, and the tap is
                // also counted in statistics.
                OfflineMgr.getsInstanse().start(true);
                StatisticsHelper.onManulOffline();
                break;
            case R.id.tv_drawer_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }
}
