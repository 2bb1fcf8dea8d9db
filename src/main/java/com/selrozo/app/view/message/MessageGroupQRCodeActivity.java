/*
 * Shows a group's QR-code card, with the group's avatar, name and QR image, all taken from the
 * intent extras. The save button downloads the same QR image address that was used for display.
 */
package com.selrozo.app.view.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.utils.DownloadSaveImg;
import com.selrozo.app.utils.Utils;

public class MessageGroupQRCodeActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Kept as a field because both onCreate, for display, and the save click, for download, need
     * it.
     */
    private String groupQRCode ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_group_qrcode_activity);

        Bundle bundle = getIntent().getExtras();
        String groupName = bundle.getString("groupName");
        String groupAvatar = bundle.getString("groupAvatar");
        groupQRCode = bundle.getString("groupQRCode");

        TextView tobBarName = findViewById(R.id.tob_bar_name);
        ImageView leftBtn = findViewById(R.id.tob_bar_left_btn);

        tobBarName.setText("群二维码名片");
        SimpleDraweeView simpleDraweeView = findViewById(R.id.group_avatar);
        TextView name = findViewById(R.id.group_name);
        ImageView qrCode = findViewById(R.id.group_qr_code);
        Button saveBtn = findViewById(R.id.save_btn);

        // The avatar is loaded from its address by the Fresco view, and the QR image is loaded
        // through Utils.loadImg into a plain ImageView.
        simpleDraweeView.setImageURI(groupAvatar);
        name.setText(groupName);
        Utils.loadImg(this, groupQRCode, qrCode);
        saveBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break ;
            case R.id.save_btn:
                // 保存图片
                DownloadSaveImg.downloadImg(MessageGroupQRCodeActivity.this, groupQRCode);
                break ;
        }
    }
}
