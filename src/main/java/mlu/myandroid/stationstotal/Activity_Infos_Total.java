/*
 * Shows information pages in a swipeable ViewPager with a styled tab strip above it. The five
 * titles in CONTENT set both the tab labels and the page count, and MyAdapter creates one fragment
 * type per position. An optional "sChoix" extra selects the starting page.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import tools.PagerSlidingTabStrip;

public class Activity_Infos_Total extends FragmentActivity {
	
	/**
	 * Order matters: each index here must match the fragment that getItem creates for the same
	 * position.
	 */
	protected static final String[] CONTENT = new String[] { "Nous connaître","Stations service", "Lubrifiants moteur", "Cartes carburant", "Gaz" };
   			
	private MyAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;	
	private Context mContext;
	private int iChoix;
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_infos_total);
		
		 if (getResources().getBoolean(R.bool.portrait_only)) { 
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		    } 
		
		mContext = this;	
			
        int iStatusBarColor = 0;
		int version = android.os.Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
        } else {
        	if (version >= Build.VERSION_CODES.LOLLIPOP) {
        		iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
        	}
        }
        
		if (version >= Build.VERSION_CODES.LOLLIPOP) {
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(iStatusBarColor);
		}
		
		Bundle objetbunble = getIntent().getExtras();
		
		if ((objetbunble != null) && (objetbunble.containsKey("sChoix"))) {
			// "sChoix" is 1-based (1 is the first tab) and defaults to 1; it is converted to the
			// pager's 0-based index below.
			iChoix = getIntent().getIntExtra("sChoix",1);
		} else {
			iChoix = 1;
		}
		
		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(0);
		mPager.setCurrentItem(iChoix-1);
		// An offscreen limit equal to the page count keeps all five fragments alive, so swiping
		// never recreates a page.
		mPager.setOffscreenPageLimit(CONTENT.length);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTabBackground(R.drawable.fond_tab);
		tabs.setIndicatorColor(getResources().getColor(R.color.total));
		tabs.setIndicatorHeight((int)getResources().getDimension(R.dimen.PagerSlidingTabStrip_IndicatorHeight));
		tabs.setDividerColor(getResources().getColor(R.color.gris_claire));
		tabs.setTextColor(getResources().getColor(R.color.total));
		tabs.setTextSize((int)getResources().getDimension(R.dimen.PagerSlidingTabStrip_TextSize));
		tabs.setUnderlineColor(getResources().getColor(R.color.total));
		tabs.setUnderlineHeight((int)getResources().getDimension(R.dimen.PagerSlidingTabStrip_UnderlineHeight));
		// Binding comes last so the tab strip reads titles from an adapter that is already set and
		// uses the styling set above.
		tabs.setViewPager(mPager);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	}

	//------------------------------------------------------
	// Class Onglets
	//------------------------------------------------------
	public static class MyAdapter  extends FragmentPagerAdapter   {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the array, although getCount already limits
			// positions to 0–4.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment mFragment;
			
			// Positions 0–4 map one-to-one to the CONTENT titles; the default branch falls back to
			// the first page.
			switch (position) {
				case (0): {
							mFragment = new Fragment_Infos_Nous();
							break;
				}
				
				case (1): {
					mFragment = new Fragment_Infos_Stations();
					break;
		        }
				
				case (2): {
					mFragment = new Fragment_Infos_Lubrifiants();
					break;
		        }
				
				case (3): {
					mFragment = new Fragment_Infos_Cartes();
					break;
		        }
				
				case (4): {
					mFragment = new Fragment_Infos_Gaz();
					break;
		        }
				
				default: {
					mFragment = new Fragment_Infos_Nous();
					break;
				}	
			};
			
			return mFragment;
		}
	}
}
