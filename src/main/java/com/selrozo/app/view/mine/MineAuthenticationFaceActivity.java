/*
 * Shows a fixed screen from the mine_authentication_face layout, with no camera or network work;
 * onCreate only titles the shared top bar with the face-check string and wires its left button to
 * finish the activity.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;

/**
 * 人脸认证: the face check needs the device camera, so this screen only says so.
 */
public class MineAuthenticationFaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_authentication_face);

        // Both bar views are found through top_bar, so the ids resolve inside that included bar.
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_face_title);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(view -> finish());
    }
}
