/*
 * Shows the user's avatar, name and QR code image, using values cached in the "FxMyConfig"
 * preferences. The QR code address is kept in a field so the save button can download the same
 * image. Saving starts only when Utils.checkPermission returns true for the storage write
 * permission. Otherwise a toast asks the user to grant that permission in the system settings.
 */
package com.selrozo.app.view.mine;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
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

public class MineQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_qrcode);
        TextView name = findViewById(R.id.tob_bar_name);
        // The top bar title is left blank on this screen.
        name.setText("");
        ImageView backBtn = findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        SharedPreferences myConfig = this.getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        SimpleDraweeView userAvatar = findViewById(R.id.user_avatar);
        TextView userName = findViewById(R.id.user_name);
        ImageView userQrCode = findViewById(R.id.user_qr_code);

        Button saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        userAvatar.setImageURI(myConfig.getString("userAvatar", ""));
        userName.setText(myConfig.getString("userName" ,""));
        // Kept as a field so the save button downloads the same address that was loaded; it is ""
        // when none is stored.
        qrCode = myConfig.getString("qrCode", "");
        Utils.loadImg(this, qrCode, userQrCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tob_bar_left_btn:
                this.finish();
                break;
            case R.id.save_btn:
                // Request code 1 is passed with the permission list; when the check returns false,
                // nothing is downloaded and the user is told to grant access in settings.
                if (Utils.checkPermission(this, PERMISSIONS, 1)) {
                    DownloadSaveImg.downloadImg(this, qrCode);
                }
                else {
                    Utils.toastShow(this, "获取相册读写权限失败,请前往“设置”授权后再试");
                }
                break;
        }
    }

    /**
     * The only permission checked before saving is external storage write access.
     */
    final static String[] PERMISSIONS= new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
