/*
 * Supplies the fragments for a view pager: a fixed switch maps each page index to a new fragment,
 * and the page count comes from the constructor rather than from the switch, so the caller decides
 * how many of the eight pages are shown.
 */
package com.obriren.video_status.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obriren.video_status.fragment.CategoriesFragment;
import com.obriren.video_status.fragment.HomeFragment;
import com.obriren.video_status.fragment.LanguageFragment;
import com.obriren.video_status.fragment.NotificationFragment;
import com.obriren.video_status.fragment.PopularFragment;
import com.obriren.video_status.fragment.SearchFragment;
import com.obriren.video_status.fragment.UserFeedFragment;
import com.obriren.video_status.fragment.VideoUploadFragment;

/**
 * Pages are made fresh on each request; their order is Home, Search, Upload, Notification, User
 * feed, Popular, Categories, Language.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Number of pages reported to the pager; set once in the constructor and never changed
     * afterwards.
     */
    int count;

    /**
     * count should not exceed 8, because getItem returns null past index 7.
     */
    public MainPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    /**
     * FragmentPagerAdapter first looks for a fragment it already added for this position and calls
     * this only when none is found, so each position is built once while its fragment stays in the
     * manager.
     */
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new HomeFragment();
            case 1:
                return new SearchFragment();
            case 2:
                return new VideoUploadFragment();
            case 3:
                return new NotificationFragment();
            case 4:
                return new UserFeedFragment();
            case 5:
                return new PopularFragment();
            case 6:
                return new CategoriesFragment();
            case 7:
                return new LanguageFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
