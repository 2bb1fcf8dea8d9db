/*
 * Form for adding a delivery address or editing an existing one, chosen by the isEdit extra, where
 * "1" means edit. The name and phone rows are read-only and filled from the FxMyConfig
 * preferences, while the address row and a separate detail field hold the editable text. In edit
 * mode the incoming address is split into those two parts and shown; saving joins them again and
 * asks the presenter to modify by addressId or to create. The presenter reports back through the
 * success and fail callbacks, which toast the outcome.
 */
package com.selrozo.app.view.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.presenter.impl.mine.MineAddressAddPresenter;
import com.selrozo.app.presenter.mine.MineAddressAddContract;
import com.selrozo.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:Mine-地址添加<br/>
 */
public class MineAddressAddActivity extends BaseActivity implements View.OnClickListener, MineAddressAddContract.IMineAddressAddView {
    /**
     * Parallel to listValue: entry i gives the label and listValue[i] the hint for row i; onCreate
     * builds one row per entry of listName, so both arrays need the same length.
     */
    private final Integer[] listName = {R.string.mine_consignee_name, R.string.mine_consignee_phone, R.string.mine_consignee_address,};
    private final Integer[] listValue = {R.string.mine_consignee_name_value, R.string.set_phone, R.string.mine_consignee_address_value};
    private LinearLayout addressForm;
    private MineAddressAddPresenter presenter;
    private String addressId;
    private String isEdit;
    private String addressStr;
    private String userName;
    private String phone;
    private EditText addressInp;
    private EditText detailInp;
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_address_add);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras with an isEdit string;
        // MineAddressRegulateActivity sends "0" for add, and "1" together with addressId and
        // address for edit.
        isEdit = bundle.getString("isEdit");
        if (isEdit.equals("1")) {
            addressId = bundle.getString("addressId");
            addressStr = bundle.getString("address");
            // The stored form is "area,detail": part 0 fills the address row and part 1 the detail
            // field, e.g. "A,B,C" gives ["A","B,C"]: the detail keeps its own commas.
            list = new ArrayList<>(Arrays.asList(addressStr.split(",", 2)));
        }

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_address_add);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        // Looked up before the rows are built, because building row 2 fills this field in edit
        // mode.
        detailInp = findViewById(R.id.detail);

        SharedPreferences pref = getSharedPreferences("FxMyConfig", MODE_PRIVATE);
        userName = pref.getString("userName", "");
        phone = pref.getString("phone", "");

        addressForm = findViewById(R.id.mine_filed);
        for (int i = 0; i < listName.length; i++) {
            View listItem = getListItem(i);
            addressForm.addView(listItem);
        }

        presenter = new MineAddressAddPresenter(this);

        Button save = findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    /**
     * Inflates one form row for index i without attaching it, so the caller adds it; rows 0 and 1
     * are locked to the stored name and phone, and row 2 becomes addressInp, which the save
     * handler reads.
     */
    private View getListItem(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.mine_filed_right, addressForm, false);

        TextView left_text = view.findViewById(R.id.mine_filed_name);
        EditText right_text = view.findViewById(R.id.mine_filed_value);
        left_text.setText(listName[i]);
        right_text.setHint(listValue[i]);

        // 姓名无法修改读取当前用户
        if (i == 0) {
            right_text.setEnabled(false);
            right_text.setText(userName);
        }

        // 电话无法修改默认为登录手机号
        if (i == 1) {
            right_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            right_text.setEnabled(false);
            right_text.setText(phone);
        }

        if (i == 2) {
            addressInp = view.findViewById(R.id.mine_filed_value);
            // A stored address of "A" splits into one part only, so the detail field is set to
            // empty.
            if (isEdit.equals("1") && list.size() > 0) {
                addressInp.setText(list.get(0));
                detailInp.setText(list.size() > 1 ? list.get(1) : "");// 细节地址分开才行
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.save:
                // Joins the two inputs with a comma, the same form split apart in onCreate; e.g.
                // "A" with an empty detail saves as "A,", which later splits back to ["A",""].
                String address = addressInp.getText().toString().trim() + "," + detailInp.getText().toString().trim();
                if (isEdit.equals("1")) {
                    presenter.modifyAddress(addressId, address);
                } else {
                    presenter.createAddress(address);
                }
                break;
        }
    }

    @Override
    public void createAddressSuccess(BaseBean baseBean) {
        Utils.toastShow(this, "添加成功");
        finish();
    }

    /**
     * Unlike a create, a successful edit only toasts and keeps the screen open.
     */
    @Override
    public void modifySuccess(BaseBean baseBean) {
        Utils.toastShow(this, "修改成功");
    }

    @Override
    public void createAddressFail(BaseBean baseBean) {
        // The failure text is whatever the response's data holds, shown in its string form.
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void modifyFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
