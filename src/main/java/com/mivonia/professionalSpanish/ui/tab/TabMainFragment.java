/*
 * Hosts a two-page ViewPager whose tabs hold the chapter list and the topic list, and both pages
 * receive the argument bundle this fragment was given. The adapter creates pages through the child
 * fragment manager and takes its tab titles from string resources. The TabLayout is linked inside
 * a posted runnable, so the linking runs after onViewCreated returns. setCurrentTab relies on
 * onViewCreated having already set viewPager.
 */
package com.mivonia.professionalSpanish.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivonia.professionalSpanish.R;

public class TabMainFragment extends Fragment {

    private static final int PAGE_COUNT = 2;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Read in onViewCreated before the adapter is attached, so every page it creates shares these
     * arguments.
     */
    private Bundle bundle = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_layout, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);


        bundle = this.getArguments();

        MyAdapter mAdapter = new MyAdapter(getChildFragmentManager(),
                getString(R.string.chapter),
                getString(R.string.topic));

        viewPager.setAdapter(mAdapter);

        tabLayout.post(() -> {
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(2);
        });

    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * An inner class so that getItem can read the outer fragment's bundle field.
     */
    class MyAdapter extends FragmentPagerAdapter {
        final String chapterTitle;
        final String topicTitle;

        MyAdapter(FragmentManager fm, String chapterTitle, String topicTitle) {
            super(fm);
            this.chapterTitle = chapterTitle;
            this.topicTitle = topicTitle;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 is the chapter page and 1 is the topic page. Any other position gives
            // null, and getCount of 2 keeps the pager from asking for one.
            switch (position) {
                case 0:

                    TabChapterFragment tabChapterFragment = new TabChapterFragment();
                    tabChapterFragment.setArguments(bundle);

                    return tabChapterFragment;

                case 1:

                    TabTopicFragment tabTopicFragment = new TabTopicFragment();
                    tabTopicFragment.setArguments(bundle);

                    return tabTopicFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return chapterTitle;
                case 1:
                    return topicTitle;
            }
            return null;
        }
    }

}
