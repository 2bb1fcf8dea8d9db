/*
 * Lists the user's saved addresses and lets them be added, edited, deleted or, in pick mode,
 * returned to the caller. The presenter fetches the list, and getAddressListSuccess refills the
 * list and refreshes the adapter; the adapter reports edit and delete taps back through
 * AddressOnClickListener. Add and edit both open MineAddressAddActivity, and the list is fetched
 * again in onResume so changes show on return. With isChose "1", tapping a row sends its id, the
 * user name and the address text back as the result.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.AddressAdapter;
import com.selrozo.app.adapter.mine.listener.AddressOnClickListener;
import com.selrozo.app.bean.AddressBean;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MineAddressRegulatePresenter;
import com.selrozo.app.presenter.mine.MineAddressRegulateContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:Mine-地址管理<br/>
 */
public class MineAddressRegulateActivity extends BaseActivity implements View.OnClickListener, MineAddressRegulateContract.IMineAddressRegulateView, AddressOnClickListener, AdapterView.OnItemClickListener {
    private AddressAdapter adapter;
    private List<AddressBean> list;
    private MineAddressRegulatePresenter presenter;
    private String userName;
    /**
     * The isChose extra as received; only "1" turns row taps into a pick, and the launching intent
     * must carry it.
     */
    private String isChose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_address_regulate);

        Bundle bundle = getIntent().getExtras();
        isChose = bundle.getString("isChose");

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_address_regulate);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        // list
        list = new ArrayList<>();
        ListView address = findViewById(R.id.mine_address_frame);
        SharedPreferences pref = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        userName = pref.getString("userName", "");
        String phone = pref.getString("phone", "");
        // The adapter gets the same list object that the fetch callback later clears and refills
        // in place; the field is assigned only once, in onCreate.
        adapter = new AddressAdapter(this, list, userName, phone);
        address.setAdapter(adapter);
        adapter.setOnClickListener(this);
        address.setOnItemClickListener(this);

        // item presenter
        presenter = new MineAddressRegulatePresenter(this);
        presenter.getAddressList();

        LinearLayout add = findViewById(R.id.mine_address_button);
        add.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, right after the fetch in onCreate, and again each time the user
        // returns from the add or edit screen.
        presenter.getAddressList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.mine_address_button:
                Intent intent = new Intent(this, MineAddressAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isEdit", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void getAddressListSuccess(BaseBean baseBean) {
        list.clear();
        // The response data is turned to JSON and parsed back as a list of AddressBean; clearing
        // first keeps rows from an earlier fetch out.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), AddressBean.class));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void delAddressSuccess(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
        // Fetches again so the deleted row leaves the list.
        presenter.getAddressList();
    }

    @Override
    public void getAddressListFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void deleteAddressFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    /**
     * Opens the edit form with isEdit "1", the row's id as text and its stored address string,
     * which the form splits at its first comma.
     */
    @Override
    public void editClick(BaseAdapter adapter, View view, int position) {
        AddressBean temp = list.get(position);
        Intent intent = new Intent(this, MineAddressAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("isEdit", "1");
        bundle.putString("addressId", String.valueOf(temp.getId()));
        bundle.putString("address", temp.getAddress());
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void deleteClick(BaseAdapter adapter, View view, int position) {
        AddressBean temp = list.get(position);
        presenter.deleteAddress(String.valueOf(temp.getId()));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (isChose.equals("1")) {
            AddressBean temp = list.get(i);
            Intent intent = new Intent();
            intent.putExtra("userName", userName);

            // Drops the commas of the stored form by joining the parts with no separator: "A,B"
            // shows as "AB", and an address saved as "A," shows as "A" because split discards the
            // trailing empty part.
            List<String> parts = new ArrayList<>(Arrays.asList(temp.getAddress().split(",")));
            StringBuilder addressText = new StringBuilder();
            for (String s : parts) {
                addressText.append(s);
            }

            intent.putExtra("address", addressText.toString());
            // RESULT_OK with the id as text; the caller reads addressId, userName and address from
            // this intent.
            intent.putExtra("addressId", temp.getId().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
