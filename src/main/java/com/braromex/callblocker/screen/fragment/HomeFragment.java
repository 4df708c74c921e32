/*
 * Hosts a three-page ViewPager (blacklist, call log and message log) whose pages come from
 * HomePagerAdapter through the child fragment manager. onCreateView picks the starting page from
 * the host activity's intent: the "action" extra "call" opens the call log and "sms" opens the
 * message log.
 */
package com.braromex.callblocker.screen.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braromex.callblocker.R;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment{
	private ViewPager viewPager;
	private ViewGroup rootView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.paddy_fragment_home,
				container,false);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_home);

		// The child fragment manager is used because the pages are nested inside this fragment.
		HomePagerAdapter homePagerAdapter = new HomePagerAdapter(
				getChildFragmentManager());
		viewPager.setAdapter(homePagerAdapter);
        // Any other value stays on page 0. Missing extras or a missing "action" key throw a
        // NullPointerException that is caught, which also leaves page 0.
        try {
            if(getActivity().getIntent().getExtras().getString("action").equals("call")){
                viewPager.setCurrentItem(1);
            }else if(getActivity().getIntent().getExtras().getString("action").equals("sms")){
                viewPager.setCurrentItem(2);
            }
        }
        catch(Exception e){

        }
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}




	/**
	 * Creates its fragments once per adapter: blacklist, call log and message log.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Must match the cases 0 to 2 handled in getItem and titleFor.
		 */
		final int pageCount = 3;
		/**
		 * Returned by getItem for any position outside 0 to 2. It is null.
		 */
		Fragment placeholderFragment = null;
		/**
		 * Each page fragment is created once with the adapter, and getItem returns that same
		 * instance every time it is asked.
		 */
		Fragment blacklistFragment = new BlackListFragment();
		Fragment callLogFragment = new CallLogFragment();
		Fragment messageLogFragment = new MessageLogFragment();

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

	/**
	 * Maps positions 0, 1 and 2 to the blacklist, call log and message log titles. Any other
	 * position falls back to the blacklist title.
	 */
	public String titleFor(int position) {
    switch (position) {
      case 0:
        return getText(R.string.paddy_blacklist)+"";
      case 1:
        return getText(R.string.paddy_calllog)+"";
      case 2:
        return getText(R.string.paddy_messagelog)+"";
      default:
        return getText(R.string.paddy_blacklist)+"";
    }
  }

		
		@Override
		public Fragment getItem(int i) {
			switch (i) {
			case 0:
				return this.blacklistFragment;
			case 1:
				return this.callLogFragment;
			case 2:
				return this.messageLogFragment;
			default:
				return this.placeholderFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titleFor(position);
		}
	}

}
