/*
 * Feeds a ViewPager2 with SwiperFragment pages that cycle through a list of strings by reporting
 * 1000 times the list length and mapping each page back with a modulo; an empty list gives a count
 * of zero.
 */
package com.selrozo.app.adapter.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selrozo.app.fragment.common.SwiperFragment;

import java.util.List;

public class SwiperAdapter extends FragmentStateAdapter{

    private final List<String> list;


    public SwiperAdapter(@NonNull FragmentActivity fragmentActivity, List<String> list) {
        super(fragmentActivity);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position modulo size picks the item: with three strings, position 7 maps to index 1.
        return SwiperFragment.newInstance(
                position % list.size(),
                list.get(position % list.size())
        );
    }

    @Override
    public int getItemCount() {
        return list.size() * 1000;
    }
}
