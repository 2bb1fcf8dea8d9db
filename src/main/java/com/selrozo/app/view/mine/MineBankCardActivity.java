/*
 * Shows the bank cards added during this screen's life and lets the user add one or pick one. The
 * add button launches MineAddNewBankCardActivity through an activity-result launcher; when that
 * screen returns code 555 with data, its bankCardID is appended to the list and the adapter
 * refreshed. Tapping a row returns that card number to whoever started this screen, with result
 * code 666, and closes it. The list starts empty each time the screen is created.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.BankCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineBankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<String> list;
    private ActivityResultLauncher<Intent> register;
    private Intent registerIntent;
    private String bankCardID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_bank_card);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_bank_card);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        Button right = view.findViewById(R.id.tob_bar_right_btn);
        right.setText("添加");
        right.setVisibility(View.VISIBLE);

        //显示银行卡列表
        ListView list_view = findViewById(R.id.bank_card_list_view);
        // Holds card numbers as strings; it is given to BankCardAdapter and grown in place by the
        // result callback.
        list = new ArrayList<>();
        list_view.setAdapter(new BankCardAdapter(this, list));
        list_view.setOnItemClickListener(this);
        //跳转添加银行卡activity，等待返回

        // 类似于startActivityForResult
        register = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // 这里是activity调用完之后，返回到当前页面时候的监听类。
                    Log.d("mfDebug", "监听函数被调用======= ");
                    // Called when the add screen finishes; its launcher is registered in onCreate
                    // because AndroidX requires registration before the activity starts. Only
                    // result code 555 together with a data intent adds a card; anything else
                    // leaves the list as it is.
                    registerIntent = result.getData();
                    int resultCode = result.getResultCode();
                    if (registerIntent != null) {
                        if (resultCode == 555) {
                            //也可以用Bundle接收数据，和数据发送方对应
                            Bundle bl = registerIntent.getExtras();
                            bankCardID = bl.getString("bankCardID");
                            list.add(bankCardID);
                            ((BankCardAdapter) list_view.getAdapter()).notifyDataSetChanged();
                            Log.d("mfDebug", bankCardID);
                            Log.d("mfDebug", "=========================================");
                        }
                    } else {
                        Log.d("mfDebug", " 监听到了，但是没有数据 ");
                    }
                });


        left.setOnClickListener(this);
        right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.tob_bar_right_btn:
                Intent intent_addBankCard = new Intent(this, MineAddNewBankCardActivity.class);
                // Goes through the launcher registered in onCreate, so the result reaches the
                // callback there.
                register.launch(intent_addBankCard);
                break;
        }
    }

    // 列表点击
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // ListView 的下标是从0开始的
        String cardId = list.get(position);

        //数据是使用Intent返回
        Intent intent = new Intent(MineBankCardActivity.this, MineBankCardActivity.class);

        //也可以用Bundle传递数据
        Bundle bundle = new Bundle();
        // Key CardID with result code 666: the caller must read these two to get the picked
        // number.
        bundle.putString("CardID", cardId);
        intent.putExtras(bundle);
        setResult(666, intent);
        finish();
    }
}
