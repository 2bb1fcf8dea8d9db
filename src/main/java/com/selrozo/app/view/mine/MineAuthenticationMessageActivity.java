/*
 * Collects the name and ID-number fields for real-name verification and leads on to the face step.
 * One input row is inflated per entry of mineMessage and added to the container, and the button
 * opens MineAuthenticationFaceActivity.
 */
package com.selrozo.app.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

/**
 * Description:Mine-实名认证-信息补充<br/>
 */
public class MineAuthenticationMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Labels for the rows in order: index 0 is the name row and index 1 the ID row, which
     * getMessage switches to numeric input.
     */
    private final Integer[] mineMessage = {R.string.mine_authentic_name, R.string.mine_authentic_id};
    private LinearLayout authenticationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_authentication_message);

        // top bar
        View view = findViewById(R.id.top_bar);
        TextView name = view.findViewById(R.id.tob_bar_name);
        name.setText(R.string.mine_authentic_massage);
        ImageView left = view.findViewById(R.id.tob_bar_left_btn);
        left.setOnClickListener(this);

        authenticationMessage = findViewById(R.id.mine_phone_input);
        for (int i = 0; i < mineMessage.length; i++) {
            View messageRow = getMessage(i);
            authenticationMessage.addView(messageRow);
        }

        findViewById(R.id.button).setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(this, MineAuthenticationFaceActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Turns the generic input layout into a labelled field: the hint on the entry view is cleared,
     * the left label is shown with mineMessage[i], and the right-side view is hidden. The row is
     * inflated against the container for its layout params but not attached; onCreate adds it.
     */
    private View getMessage(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.input, authenticationMessage, false);

        TextView input_left = view.findViewById(R.id.input_left);
        TextView input_left_text = view.findViewById(R.id.input_left_name);
        TextView input_right = view.findViewById(R.id.input_right);
        input_left.setHint(null);
        input_left_text.setVisibility(View.VISIBLE);
        input_left_text.setText(mineMessage[i]);
        if (i == 1) {
            input_left.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        input_right.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
        }
    }
}
