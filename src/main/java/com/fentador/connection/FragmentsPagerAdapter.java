/*
 * Pages through a caller-supplied list of Fragments, with FragmentStatePagerAdapter creating each
 * page and saving its state.
 */
package com.fentador.connection;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public FragmentsPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        // Behavior value 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen
        // reaches the resumed state.
        super(fragmentManager, 1);
        Intrinsics.checkNotNull(fragmentManager);
        // The list is kept by reference and getFragments returns that same list, so the caller's
        // later changes to it alter the pages once notifyDataSetChanged is called.
        this.fragments = fragments;
    }

    // Number of pages.
    @Override
    public int getCount() {
        ArrayList<Fragment> arrayList = this.fragments;
        Intrinsics.checkNotNull(arrayList);
        return arrayList.size();
    }

    // Fragment shown at the given page.
    @Override
    public Fragment getItem(int position) {
        ArrayList<Fragment> arrayList = this.fragments;
        Intrinsics.checkNotNull(arrayList);
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        Fragment fragment = arrayList.get(position);
        return fragment;
    }

    public final ArrayList<Fragment> getFragments() {
        return this.fragments;
    }
}
