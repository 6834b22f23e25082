/*
 * Runs a six-slide feature tour in a ViewPager that advances by itself every seven seconds and can
 * also be stepped with Next or left with Skip. One Handler and Runnable drive the timer: building
 * a slide and each tick cancel and repost it, and launchHomeScreen and onDestroy cancel it so no
 * tick fires after the activity ends. The FromPage extra decides how the tour ends: with FAQ the
 * activity just finishes, otherwise the tour is marked as seen and HomeActivity opens. A
 * page-change listener keeps the dots and button labels in step with the shown slide.
 */
package com.mivonia.professionalSpanish.ui.helpGuide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;
import com.mivonia.professionalSpanish.utils.StorageUtil;

public class FeatureGuideActivity extends AppCompatActivity {
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private Button btnSkip;
	private Button btnNext;
	private StorageUtil mStore;
	/**
	 * Slide count shared by the adapter, dots, timer and Next button; the accessibility string
	 * array must have at least this many entries.
	 */
	private int layoutsCount = 6;
	private String fromPage = "";
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			int currentPage = viewPager.getCurrentItem();
			// Each tick advances one slide. From the last slide, index 5, nextPage becomes 6,
			// which is not below layoutsCount, so the tour ends instead of wrapping.
			int nextPage = (currentPage >= 6) ? 0 : currentPage + 1;
			if (nextPage < layoutsCount) {
				viewPager.setCurrentItem(nextPage, true);
				// Removing before posting keeps at most one pending tick, so the seven-second wait
				// restarts rather than stacking.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 7000);
			} else {
				if (fromPage.equals("FAQ")) {
					finish();
				} else {
					launchHomeScreen();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = StorageUtil.getInstance((this).getApplicationContext());
		setContentView(R.layout.activity_guide);
		viewPager = findViewById(R.id.view_pager);
		dotsLayout = findViewById(R.id.layoutDots);
		btnSkip = findViewById(R.id.btn_skip);
		btnNext = findViewById(R.id.btn_next);
		// FromPage stays empty unless the launching intent supplies it, which makes Skip and the
		// end of the tour go to HomeActivity.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromPage")) {
			fromPage = getIntent().getExtras().getString("FromPage");
		}
		addBottomDots(0);
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fromPage.equals("FAQ")) {
					finish();
				} else {
					launchHomeScreen();
				}
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last slide, current equals layoutsCount and the tour ends the same way as
				// Skip.
				int current = getItem(+1);
				if (current < layoutsCount) {
					viewPager.setCurrentItem(current);
				} else {
					if (fromPage.equals("FAQ")) {
						finish();
					} else {
						launchHomeScreen();
					}
				}
			}
		});
	}

	private void addBottomDots(int currentPage) {
		// Rebuilds every dot on each call, all in tabcolor, then turns the one for currentPage
		// white; currentPage must lie between 0 and layoutsCount-1.
		TextView[] dots = new TextView[layoutsCount];
		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(ContextCompat.getColor(this, R.color.tabcolor));
			dotsLayout.addView(dots[i]);
		}

		if (dots.length > 0) {
			dots[currentPage].setTextColor(ContextCompat.getColor(this, R.color.white));
		}
	}

	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	private void launchHomeScreen() {
		// Cancel the timer first so a pending tick cannot call this again after HomeActivity has
		// been started.
		handler.removeCallbacks(runnable);
		// Records that the tour was seen; the FAQ path never sets this.
		mStore.setBoolean("isFirstLaunchFeatureGuide", true);
		startActivity(new Intent(FeatureGuideActivity.this, HomeActivity.class));
		finish();
	}

	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			addBottomDots(position);
			// On the last slide Next reads Start and Skip is hidden, since Next now ends the tour.
			if (position == layoutsCount - 1) {
				btnNext.setText(getString(R.string.start));
				btnSkip.setVisibility(View.GONE);
			} else {
				btnNext.setText(getString(R.string.next));
				btnSkip.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public class MyViewPagerAdapter extends PagerAdapter {
		private LayoutInflater layoutInflater;

		MyViewPagerAdapter() {
		}

		@SuppressLint("ResourceType")
		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View view = null;
			// ViewPager builds neighbouring slides ahead of the visible one, so each case here
			// restarts the seven-second countdown whenever any slide is built.
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
				view.setContentDescription(view.getContext().getResources().getStringArray(R.array.accessibilityAppTourFeaturePages)[position]);
				switch (position) {
					case 0: {
						view.setBackgroundResource(R.drawable.fguide1);
						handler.postDelayed(runnable, 7000);
						break;
					}
					case 1: {
						view.setBackgroundResource(R.drawable.fguide2);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 7000);
						break;
					}
					case 2: {
						view.setBackgroundResource(R.drawable.fguide3);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 7000);
						break;
					}
					case 3: {
						view.setBackgroundResource(R.drawable.fguide4);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 7000);
						break;
					}
					case 4: {
						view.setBackgroundResource(R.drawable.fguide5);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 7000);
						break;
					}
					case 5: {
						view.setBackgroundResource(R.drawable.fguide6);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 7000);
						break;
					}
					default: {
						break;
					}
				}
				container.addView(view);
			}
			return view;
		}

		@Override
		public int getCount() {
			return layoutsCount;
		}

		@Override
		public boolean isViewFromObject(View view, @NonNull Object obj) {
			// Pages are the inflated views themselves, so an identity comparison matches a page to
			// its key object.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}


}
