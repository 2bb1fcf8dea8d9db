package com.selrozo.app.fragment.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.common.SwiperAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.CommodityDetailsBean;
import com.selrozo.app.bean.MallBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.presenter.impl.mall.MallPresenter;
import com.selrozo.app.presenter.mall.MallContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mall.MallCommodityDetailActivity;
import com.selrozo.app.view.mall.MallShoppingCartActivity;

import java.util.ArrayList;
import java.util.List;

public class MallFragment extends Fragment implements MallContract.IMallView {

    private List<View> categoryViewList;
    private LinearLayout categoryView; // 商城分类盒子
    private GridLayout mallHot; // 商城热卖盒子
    private MallDatabase mallDatabase;
    private List<CommodityDetailsBean> goodsList; // 当前显示的商品数据
    private int lastActive = -1; // 上次选中的分类


    private TextView sb1Con;
    private TextView sb2Con;
    private TextView sb3Con;
    private TextView sb4Con;

    public static MallFragment newInstance() {
        Bundle args = new Bundle();
        MallFragment fragment = new MallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mall_fragment, container, false);
        EditText searchText = v.findViewById(R.id.search_text); // 搜索框
        View shopCar = v.findViewById(R.id.shop_car); // 购物车按钮
        categoryView = v.findViewById(R.id.category_view);
        shopCar.setOnClickListener(e -> {
            startActivity(new Intent(requireContext(), MallShoppingCartActivity.class));
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Utils.toastShow(requireActivity(), "暂无相关结果");
            }
        });

        // 轮播图
        List<String> swiperData = new ArrayList<>();
        categoryViewList = new ArrayList<>();
        swiperData.add("https://pic.shop.example/goods/banner/goods3banner1.png");
        swiperData.add("https://pic.shop.example/goods/banner/goods6banner2.png");
        swiperData.add("https://pic.shop.example/goods/banner/goods7banner3.png");
        ViewPager2 bannerPager = v.findViewById(R.id.banner_pager);
        bannerPager.setAdapter(new SwiperAdapter(requireActivity(), swiperData));

        // 初始化
        goodsList = new ArrayList<>();
        MallPresenter mallPresenter = new MallPresenter(this);

        // 刷新数据
        LiveDataBus.get().with("getGoods", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mallPresenter.getGoods();
            }
        });
        mallPresenter.getGoods();

        mallHot = v.findViewById(R.id.mall_hot);

        // 左侧广告
        ImageView ad1 = v.findViewById(R.id.ad1);
        // 右侧广告
        ImageView ad2 = v.findViewById(R.id.ad2);

        // 广告点击跳转
        ad1.setOnClickListener(e -> {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MallCommodityDetailActivity.class);
            // 创建Bundle对象，用来存放数据
            Bundle bundle = new Bundle();
            // 添加数据
            bundle.putString("goodId", "25");
            // 将数据存放到Intent中
            intent.putExtras(bundle);
            startActivity(intent);
        });

        ad2.setOnClickListener(e -> {
            Intent intent = new Intent();
            intent.setClass(requireContext(), MallCommodityDetailActivity.class);
            // 创建Bundle对象，用来存放数据
            Bundle bundle = new Bundle();
            // 添加数据
            bundle.putString("goodId", "16");
            // 将数据存放到Intent中
            intent.putExtras(bundle);
            startActivity(intent);
        });



        View sb1 = v.findViewById(R.id.sb1); // 综合按钮
        sb1Con = v.findViewById(R.id.sb1_con);
        View sb2 = v.findViewById(R.id.sb2); // 销量按钮
        sb2Con = v.findViewById(R.id.sb2_con);
        View sb3 = v.findViewById(R.id.sb3); // 包邮按钮
        sb3Con = v.findViewById(R.id.sb3_con);
        View sb4 = v.findViewById(R.id.sb4); // 新品按钮
        sb4Con = v.findViewById(R.id.sb4_con);
        sb1Con.setTextColor(requireActivity().getColor(R.color.yellow1));
        sb1.setOnClickListener(e -> {
            sb1Con.setTextColor(requireActivity().getColor(R.color.yellow1));
            sb2Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb3Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb4Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        });
        sb2.setOnClickListener(e -> {
            sb2Con.setTextColor(requireActivity().getColor(R.color.yellow1));
            sb1Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb3Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb4Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        });
        sb3.setOnClickListener(e -> {
            sb3Con.setTextColor(requireActivity().getColor(R.color.yellow1));
            sb2Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb1Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb4Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        });
        sb4.setOnClickListener(e -> {
            sb4Con.setTextColor(requireActivity().getColor(R.color.yellow1));
            sb2Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb3Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
            sb1Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        });

        return v;
    }

    @Override
    public void getGoodsSuccess(BaseBean data) {
        List<MallBean> list = GsonUtils.toListBean(GsonUtils.toJson(data.getData()), MallBean.class);
        mallDatabase = MallDatabase.getInstance(requireActivity().getApplicationContext());
        mallDatabase.openReadLink();
        mallDatabase.openWriteLink();
        // 清空所有商品
        mallDatabase.clearGoods();
        categoryView.removeAllViews();
        // 分类视图已重建，清空旧的引用和选中状态
        categoryViewList.clear();
        lastActive = -1;
        for (int i = 0; i < list.size(); i++) {
            MallBean mallBean = list.get(i);
            View cateEle = LayoutInflater.from(requireContext()).inflate(R.layout.category_item, categoryView, false);
            SimpleDraweeView categoryImg = cateEle.findViewById(R.id.category_img);
            TextView categoryName = cateEle.findViewById(R.id.category_name);
            // 加载分类图片
            categoryImg.setImageURI(mallBean.getCategoryStr());
            categoryName.setText(mallBean.getCategory());
            categoryView.addView(cateEle);
            categoryViewList.add(cateEle);

            int finalI = i;
            cateEle.setOnClickListener(e -> {
                categoryItemChange(finalI, mallBean.getShopId());
            });

            // 插入商品数据
            for (int j = 0; j < mallBean.getGoodsList().size(); j++) {
                CommodityDetailsBean goods = mallBean.getGoodsList().get(j);
                mallDatabase.insertGoods(goods);
            }
        }
        if (list.size() > 0) {
            categoryItemChange(0, list.get(0).getShopId());
        }
    }

    @Override
    public void getGoodsFail(BaseBean data) {
        Utils.toastShow(requireActivity(), data.getData().toString());
    }

    /**
     * 商品分类切换
     * @param index 当前分类的下标
     * @param shopId 分类对应的店铺id
     */
    private void categoryItemChange(int index, String shopId) {
        if (index == lastActive) {
            return;
        }
        sb1Con.setTextColor(requireActivity().getColor(R.color.yellow1));
        sb2Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        sb3Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        sb4Con.setTextColor(requireActivity().getColor(R.color.third_text_color));
        View category = categoryViewList.get(index);
        TextView categoryName = category.findViewById(R.id.category_name);
        categoryName.setTextColor(requireContext().getColor(R.color.yellow1));
        if (lastActive != -1) {
            TextView lastCategoryName = categoryViewList.get(lastActive).findViewById(R.id.category_name);
            lastCategoryName.setTextColor(requireContext().getColor(R.color.third_text_color));
        }
        goodsList.clear();
        List<CommodityDetailsBean> goods = mallDatabase.selectAllGoodsByShopId(shopId);
        if (goods.size() <= 0) {
            Utils.toastShow(requireContext(), "暂无相关商品");
        }
        goodsList.addAll(goods);
        mallHot.removeAllViews();
        for (CommodityDetailsBean b : goods) {
            View hot = LayoutInflater.from(requireContext()).inflate(R.layout.hot, mallHot, false);
            mallHot.addView(hot);
            ImageView goodsImg = hot.findViewById(R.id.mall_hot_list);
            TextView goodsNameView = hot.findViewById(R.id.goods_name);
            TextView goodsPriceView = hot.findViewById(R.id.goods_price);
            Utils.loadImg(requireActivity(), b.getGoodsImg(), goodsImg);
            goodsNameView.setVisibility(View.VISIBLE);
            goodsPriceView.setVisibility(View.VISIBLE);
            goodsNameView.setText(b.getGoodsName());
            goodsPriceView.setText(String.format("￥%s", b.getGoodsPrice()));
            hot.setOnClickListener(e -> {
                Intent intent = new Intent();
                intent.setClass(requireContext(), MallCommodityDetailActivity.class);
                // 创建Bundle对象，用来存放数据
                Bundle bundle = new Bundle();
                // 添加数据
                bundle.putString("goodId", String.valueOf(b.getId()));
                // 将数据存放到Intent中
                intent.putExtras(bundle);
                startActivity(intent);

            });
        }
        lastActive = index;
    }
}
