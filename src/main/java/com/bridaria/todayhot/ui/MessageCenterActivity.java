/*
 * Hosts the message lists in a ViewPager linked to a PagerSlidingTabStrip. The comment list page
 * is added only when AccountManager reports a valid account, and the event list page is always
 * added. The adapter picks its title array from the type of the first page, so the titles follow
 * whichever list was built.
 */
package com.bridaria.todayhot.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerTab;
    
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);    
		setContentView(R.layout.activity_message_center) ;
		setupActionBar();
		initView();
	}
	private void setupActionBar(){
		ImageView imv=(ImageView)findViewById(R.id.imv_action_bar_back);
		imv.setOnClickListener(this);
		
		TextView tv=(TextView)findViewById(R.id.tv_action_bar_title);
		tv.setText(getString(R.string.message));
	}
	
	private void initView(){
		mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.message_pager_tabs);
		mViewPager = (ViewPager) findViewById(R.id.message_view_pager);
		ArrayList<Fragment> framents=new ArrayList<Fragment>();
		// Order matters: when logged in, the pages are comments then events; when logged out,
		// there is only the event page.
		if(AccountManager.getInst().isAccountValid()){
			framents.add(new MsgCommentListFragment());
		}
		framents.add(new MsgEventListFragment());
        // The page list is built once in onCreate, so a change in login state while this screen is
        // open does not change the pages.
        mViewPager.setAdapter(new MessagePagerAdapter(this, getSupportFragmentManager(), framents));
        mPagerTab.setViewPager(mViewPager);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imv_action_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	private class MessagePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private String[] mTitles;
        private Context mCtx;

        public MessagePagerAdapter(Context ctx, FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mCtx = ctx.getApplicationContext();
            this.fragments = fragments;
            // The list is never empty, because the event fragment is always added. A comment
            // fragment in first place means the logged-in layout and its title array.
            if(fragments.get(0) instanceof MsgCommentListFragment){
            	mTitles = mCtx.getResources().getStringArray(R.array.message_list_with_account);
            }else{
            	mTitles = mCtx.getResources().getStringArray(R.array.message_list_without_account);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page position indexes the chosen title array, so that array must have an entry
            // for every page.
            return mTitles[position];
        }

    }
}
