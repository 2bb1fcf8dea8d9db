/*
 * Places an order from a list of shopping cart entries: createOrder flattens each entry into a map
 * of shop, specification, goods and quantity. It sends the whole list as one request through the
 * model on the IO scheduler and reports the outcome to the view on the main thread. Success means
 * the server answered with code 200; both a non-200 answer and a thrown error reach
 * createOrderFail.
 */
package com.selrozo.app.presenter.impl.mall;

import android.util.Log;

import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.ShoppingCartBean;
import com.selrozo.app.model.mall.MallOrderDetailModel;
import com.selrozo.app.presenter.mall.MallOrderDetailContract;
import com.selrozo.app.utils.GsonUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallOrderDetailPresenter implements MallOrderDetailContract.IMallOrderDetailPresenter {
    private final MallOrderDetailContract.IMallOrderDetailView mMallOrderDetailView;
    private final MallOrderDetailContract.IMallOrderDetailModel mallOrderDetailModel;

    public MallOrderDetailPresenter(MallOrderDetailContract.IMallOrderDetailView mallOrderDetailView) {
        this.mMallOrderDetailView = mallOrderDetailView;
        mallOrderDetailModel = new MallOrderDetailModel();
    }

    @Override
    public void createOrder(List<ShoppingCartBean> shoppingCartBeans) {
        // One map per cart entry, in the order of the input list; an empty input list yields an
        // empty list and the request is still sent.
        List<Map<String,Object>> list = new ArrayList<>();
        for (ShoppingCartBean shoppingCartBean : shoppingCartBeans){
            Map<String, Object> map = new HashMap<>();
            // The shop id is read from the goods detail, so every cart entry must carry one or
            // this loop throws before any request is made.
            map.put("shopId",shoppingCartBean.getGoodsDetail().getShopId());
            map.put("specification",shoppingCartBean.getGoodsSpecification());
            map.put("goodsId",shoppingCartBean.getGoodsId());
            map.put("num",shoppingCartBean.getGoodsNum());
            list.add(map);
        }
        // The payload is the list itself rather than a wrapping map, so two cart entries give a
        // body with two item maps.
        mallOrderDetailModel.createOrder(GsonUtils.getRequestBody(list)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Throwable {
                        if (baseBean.getCode() == 200) {
                            mMallOrderDetailView.createOrderSuccess(baseBean);
                        } else {
                            mMallOrderDetailView.createOrderFail(baseBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Log.d("mfDebug",throwable.toString());
                        // The local failure bean has code 0 and a fixed message, and reaches the
                        // view through the same createOrderFail as a server rejection.
                        BaseBean baseBean = new BaseBean<>(0, "file", "网络原因请求失败");
                        mMallOrderDetailView.createOrderFail(baseBean);
                    }
                });
    }
}
