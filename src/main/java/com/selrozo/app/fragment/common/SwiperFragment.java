/*
 * Shows one banner image whose URL comes from the fragment arguments, and opens the commodity
 * detail screen when the banner is tapped. newInstance packs the values into an arguments Bundle,
 * and onCreateView reads only "url" back to load the image and attach the click handler.
 */
package com.selrozo.app.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrozo.app.R;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mall.MallCommodityDetailActivity;

public class SwiperFragment extends Fragment {
    /**
     * Values travel in the arguments Bundle rather than through a constructor, so the system can
     * still read them when it recreates the fragment.
     */
    public static SwiperFragment newInstance(int position, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("url", url);
        SwiperFragment f = new SwiperFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        Bundle bundle = getArguments();
        // With no arguments, nothing is inflated and null is returned, so the fragment has no
        // view.
        if(bundle != null){
            String url = bundle.getString("url");
            View swiper = LayoutInflater.from(context).inflate(R.layout.swiper, container, false);
            ImageView imageView = swiper.findViewById(R.id.banner);
            Utils.loadImg(requireContext(), url, imageView);
            swiper.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setClass(requireContext(), MallCommodityDetailActivity.class);
                Bundle b = new Bundle();
                // Every banner opens the detail screen with the same fixed goodId "14", whatever
                // its position or url.
                b.putString("goodId", "14");
                intent.putExtras(b);
                startActivity(intent);
            });
            return swiper;
        }else{
            return null;
        }
    }
}
