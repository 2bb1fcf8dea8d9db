/*
 * Shows balance-change records as rows with the counterpart's avatar, the time, the balance after
 * the change, a title and a signed amount. The title text and the sign are chosen from the
 * record's type code, and red envelope types also reveal a detail view.
 */
package com.selrozo.app.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.bean.CheckBean;

import java.util.List;

public class CheckAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CheckBean> list;

    public CheckAdapter(Context context, List<CheckBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the detail view starts from its layout
        // visibility and a VISIBLE set for one record never carries over to another row.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.check, null);
        CheckBean checkBean = list.get(position);

        SimpleDraweeView userAvatar = view.findViewById(R.id.user_avatar);
        TextView titleView = view.findViewById(R.id.mine_check_name);
        TextView timeView = view.findViewById(R.id.mine_check_time);
        TextView moneyView = view.findViewById(R.id.mine_check_money);
        TextView detailView = view.findViewById(R.id.mine_check_detail);
        TextView balanceView = view.findViewById(R.id.balance);

        // The avatar is read from getUserInfo() for every type, so each record needs user info
        // even for top-ups and withdrawals.
        userAvatar.setImageURI(checkBean.getUserInfo().getUserAvatar());
        timeView.setText(checkBean.getCreatedTime());
        balanceView.setText(String.format("余额: %s", checkBean.getAfterChange()));

        // The empty defaults mean a type code not matched below leaves both the title and the
        // amount blank.
        String title = "";
        String money = "";
        // Codes 1, 2, 3, 4, 9, 10 and 11 prefix the amount with "+", and codes 5, 6, 7 and 8
        // prefix it with "-". For example, type "5" with change "20.00" shows "-20.00". Codes 2,
        // 3, 6, 7 and 9 also show the detail view.
        switch (checkBean.getType()) {
            case "1":
                title = "零钱充值";
                money = "+" + checkBean.getChangeMoney();
                break;
            case "2":
            case "3":
                title = "收到红包-" + checkBean.getUserInfo().getUserName();
                money = "+" + checkBean.getChangeMoney();
                detailView.setVisibility(View.VISIBLE);
                break;
            case "4":
                title = "收到转账-" + checkBean.getUserInfo().getUserName();
                money = "+" + checkBean.getChangeMoney();
                break;
            case "5":
                title = "提现";
                money = "-" + checkBean.getChangeMoney();
                break;
            case "6":
            case "7":
                title = "发出红包-" + checkBean.getUserInfo().getUserName();
                money = "-" + checkBean.getChangeMoney();
                detailView.setVisibility(View.VISIBLE);
                break;
            case "8":
                title = "发起转账-" + checkBean.getUserInfo().getUserName();
                money = "-" + checkBean.getChangeMoney();
                break;
            case "9":
                title = "红包退回-" + checkBean.getUserInfo().getUserName();
                money = "+" + checkBean.getChangeMoney();
                detailView.setVisibility(View.VISIBLE);
                break;
            case "10":
                title = "发起转账-" + checkBean.getUserInfo().getUserName();
                money = "+" + checkBean.getChangeMoney();
                break;
            case "11":
                title = "提现失败系统退回";
                money = "+" + checkBean.getChangeMoney();
                break;
        }

        titleView.setText(title);
        moneyView.setText(money);
        return view;
    }
}
