/*
 * Shows the bound phone number and avatar saved in the "FxMyConfig" preferences, and offers to
 * rebind. The rebind button only opens a confirmation popup; confirming hides it and starts
 * MinePhoneBindActivity. onResume rereads the phone so a number saved by that screen shows on
 * return, and the back key closes an open popup before it closes the screen.
 */
package com.selrozo.app.view.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

public class MinePhoneActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences myConfig;
    private View popupWrap;
    private TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_phone);
        View topBar = findViewById(R.id.top_bar);
        ((TextView)topBar.findViewById(R.id.tob_bar_name)).setText(R.string.mine_phone_binding);
        topBar.findViewById(R.id.tob_bar_left_btn).setOnClickListener(this);

        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        SimpleDraweeView userAvatar = findViewById(R.id.user_avatar);
        phone = findViewById(R.id.phone);

        // An empty string is shown when no phone has been saved.
        phone.setText(myConfig.getString("phone", ""));
        userAvatar.setImageURI(myConfig.getString("userAvatar", ""));

        popupWrap = findViewById(R.id.popup_wrap);
        Button button = findViewById(R.id.button);
        TextView twoButtonRight = findViewById(R.id.button_two_right);
        TextView twoButtonLeft = findViewById(R.id.button_two_left);

        twoButtonRight.setText(R.string.mine_phone_change_button);

        twoButtonRight.setOnClickListener(this);
        twoButtonLeft.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the number after returning from the bind screen, which writes "phone" to
        // preferences before it finishes.
        phone.setText(myConfig.getString("phone", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // 换绑按钮
                popupWrap.setVisibility(View.VISIBLE);
                break;
            case R.id.button_two_right:
                // 确定换绑
                popupWrap.setVisibility(View.GONE);
                Intent intent=new Intent();
                intent.setClass(this, MinePhoneBindActivity.class);
                this.startActivity(intent);
                break;
            case R.id.button_two_left:
                // 取消换绑
                popupWrap.setVisibility(View.GONE);
                break;
            case R.id.tob_bar_left_btn:
                this.finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back while the popup is open only dismisses it; a second back leaves the screen.
        if (popupWrap.getVisibility() == View.VISIBLE) {
            popupWrap.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }
}
