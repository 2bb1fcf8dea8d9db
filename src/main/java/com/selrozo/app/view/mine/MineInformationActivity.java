/*
 * Shows and edits the signed-in user's profile. onCreate rebuilds a UserInfoBean from the
 * FxMyConfig preferences, then builds one clickable row per listName entry and two gender radio
 * buttons from it. Row taps open a picture picker, the nickname or gender popup, or other screens.
 * Edits go to the presenter, whose success callback writes the bean back under the same preference
 * keys, refreshes the row views and sets change to "1", which the back paths return to the caller.
 * onResume rereads some keys and asks the presenter for fresh user info, which replaces the bean
 * and rewrites the preferences.
 */
package com.selrozo.app.view.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.UserInfoBean;
import com.selrozo.app.presenter.impl.mine.MineInformationPresenter;
import com.selrozo.app.presenter.mine.MineInformationContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelector;

import io.reactivex.functions.Consumer;

import java.io.File;

import me.shaohui.advancedluban.Luban;

public class MineInformationActivity extends BaseActivity implements View.OnClickListener, MineInformationContract.IMineInformationView {

    /**
     * Row titles in display order. A title's position here is the index that getListItem and its
     * click switch test, so inserting or reordering entries changes which row opens which screen.
     */
    private final Integer[] listName = new Integer[]{
            R.string.mine_photo, R.string.mine_pet, R.string.mine_gender,
            R.string.mine_code, R.string.mine_phone, R.string.mine_wechat,
            R.string.mine_change, R.string.mine_password, R.string.mine_authentication,
            R.string.mine_address, R.string.real_name_authentication,
            R.string.mine_open_withdrawal, R.string.mine_bank_card, R.string.mine_withdrawal_password, R.string.mine_invitation_code};

    /**
     * Default right-hand labels for rows 1 to 6, read as listRightText[index - 1]. Rows 1, 2 and 4
     * then overwrite theirs with live values.
     */
    private final Integer[] listRightText = new Integer[]{
            R.string.mine_name, R.string.mine_gender_value, R.string.mine_code,
            R.string.mine_phone_value, R.string.mine_wechat_value, R.string.mine_wechat_value
    };

    /**
     * Gender choices. The button at position 0 stands for sex "1", and position 1 for any other
     * value.
     */
    private final Integer[] pitchText = new Integer[]{R.string.mine_pop_man, R.string.mine_pop_woman};

    private SharedPreferences myConfig;

    /**
     * Except sureName, the confirm button of the name popup, these are right-hand text views
     * captured from rows while the list is built: nickName from row 1, sex from row 2, phone from
     * row 4 and isBandWechat from row 5. They stay null until onCreate has built the list.
     */
    private TextView phone, isBandWechat, sureName, nickName, sex;

    private TextView closePopBtn;

    /**
     * minePop is the shared overlay, and minePopGender and minePopName are its two panels, shown
     * one at a time.
     */
    private View minePop, minePopGender, minePopName;

    private RadioGroup minePitch;
    private SimpleDraweeView rightPhoto;

    private UserInfoBean userInfoBean;

    private MineInformationPresenter presenter;

    private EditText nameInp;

    /**
     * Set to "1" after any successful profile update, and sent to the caller as the "change" extra
     * when the screen is left.
     */
    private String change = "0";

    private LinearLayout mineListInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Qwd);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_information);

        presenter = new MineInformationPresenter(this);

        myConfig = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        // Booleans are stored as "1" for true and "2" for false, so any other stored value,
        // including a missing key, reads as false.
        userInfoBean = new UserInfoBean();
        userInfoBean.setId(Integer.parseInt(myConfig.getString("userId", "")));
        userInfoBean.setUserName(myConfig.getString("userName", ""));
        userInfoBean.setUserAvatar(myConfig.getString("userAvatar", ""));
        userInfoBean.setAccount(myConfig.getString("account", ""));
        userInfoBean.setSetPayPassword(myConfig.getString("setPayPassword", "").equals("1"));
        userInfoBean.setBandWechat(myConfig.getString("bandWechat", "").equals("1"));
        userInfoBean.setPhone(myConfig.getString("phone", ""));
        userInfoBean.setSex(myConfig.getString("sex", ""));
        userInfoBean.setQrCode(myConfig.getString("qrCode", ""));
        userInfoBean.setIsAuth(myConfig.getString("isAuth", "").equals("1"));

        View view = findViewById(R.id.top_bar);
        TextView textView = view.findViewById(R.id.tob_bar_name);
        textView.setText(R.string.mine_data);
        ImageView backButton = view.findViewById(R.id.tob_bar_left_btn);
        backButton.setOnClickListener(this);

        minePop = findViewById(R.id.mine_pop);
        minePopGender = findViewById(R.id.mine_pop_gender);
        closePopBtn = findViewById(R.id.close_pop_btn);
        minePop.setOnClickListener(this);
        closePopBtn.setOnClickListener(this);

        // The name popup is wired before the rows are built, because building row 1 writes the
        // current nickname into nameInp.
        minePopName = findViewById(R.id.mine_pop_name);
        nameInp = findViewById(R.id.input_left);
        sureName = findViewById(R.id.button_two_right);
        nameInp.setInputType(InputType.TYPE_CLASS_TEXT);
        TextView inputRight = findViewById(R.id.input_right);
        inputRight.setVisibility(View.GONE);

        mineListInfor = findViewById(R.id.mine_list_infor);
        // Rows are built after userInfoBean is filled, since getListItem reads the avatar, name,
        // sex, phone and WeChat binding from it.
        for (int i = 0; i < listName.length; i++) {
            View item = getListItem(i);
            mineListInfor.addView(item);
        }

        minePitch = findViewById(R.id.mine_pitch);
        for (int i = 0; i < pitchText.length; i++) {
            View item = getMinePitch(i);
            minePitch.addView(item);
        }

        sureName.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These keys are reread on every return to the screen, so the phone row, the WeChat label
        // and the row 7 and row 10 click branches follow the stored values.
        phone.setText(myConfig.getString("phone", ""));
        isBandWechat.setVisibility(myConfig.getString("bandWechat", "").equals("1") ? View.VISIBLE : View.GONE);
        userInfoBean.setSetPayPassword(myConfig.getString("setPayPassword", "").equals("1"));
        userInfoBean.setIsAuth(myConfig.getString("isAuth", "").equals("1"));

        // Asks for the server copy. userInfoSuccess then replaces userInfoBean and rewrites the
        // preferences, but leaves the row views unchanged.
        presenter.userInfo();
    }

    /**
     * Builds the row for listName[index]. The index decides which extras show, which field views
     * are captured and where a tap leads. For example, index 2 first shows listRightText[1], then
     * replaces it with 男 when sex is "1" or 女 otherwise, and a tap opens the gender popup.
     */
    private View getListItem(final int index) {
        View item = LayoutInflater.from(this).inflate(R.layout.mine_list, mineListInfor, false);
        TextView leftText = item.findViewById(R.id.mine_list_left_text);
        TextView rightText = item.findViewById(R.id.mine_list_right_text);
        ImageView rightCode = item.findViewById(R.id.mine_list_right_code);
        leftText.setText(listName[index]);

        if (index == 0) {
            rightPhoto = item.findViewById(R.id.mine_list_right_photo);
            rightPhoto.setVisibility(View.VISIBLE);
            rightPhoto.setImageURI(userInfoBean.getUserAvatar());
        }
        // Rows 1 to 6 get a default right label, and rows 3 and 6 hide it again further down.
        if (index > 0 && index < 7) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(listRightText[index - 1]);
        }
        if (index == 1) {
            nickName = item.findViewById(R.id.mine_list_right_text);
            nickName.setText(userInfoBean.getUserName());

            nameInp.setText(userInfoBean.getUserName());
        }
        if (index == 2) {
            sex = item.findViewById(R.id.mine_list_right_text);
            sex.setText(userInfoBean.getSex().equals("1") ? "男" : "女");
        }
        if (index == 4) {
            phone = item.findViewById(R.id.mine_list_right_text);
            phone.setText(userInfoBean.getPhone());
        }
        // Rows 5, 8, 11, 12 and 13 are built and keep their click handlers, but are hidden.
        if (index == 8) {
            item.setVisibility(View.GONE);
        }

        if (index == 6) {
            rightText.setVisibility(View.GONE);
        }

        // Row 5's label follows the binding state even though the row is hidden, and onResume
        // updates it through isBandWechat.
        if (index == 5) {
            item.setVisibility(View.GONE);
            isBandWechat = item.findViewById(R.id.mine_list_right_text);
            if (userInfoBean.isBandWechat()) {
                isBandWechat.setVisibility(View.VISIBLE);
            } else {
                isBandWechat.setVisibility(View.GONE);
            }
        }

        if (index == 11) {
            item.setVisibility(View.GONE);
        }

        if (index == 12) {
            item.setVisibility(View.GONE);
        }

        if (index == 13) {
            item.setVisibility(View.GONE);
        }

        // Row 3 replaces its text with the code icon.
        if (index == 3) {
            rightText.setVisibility(View.GONE);
            rightCode.setVisibility(View.VISIBLE);
        }

        // Only rows 5 and 6 get red text, and row 6's text is hidden.
        if (index > 4 && index < 7) {
            rightText.setTextColor(getColor(R.color.red_text_color));
        }

        item.setOnClickListener(v -> {
            Intent jumpIntent = new Intent();
            switch (index) {
                case 0:
                    // Request code 21 is what onActivityResult matches to handle the chosen
                    // picture.
                    PictureSelector.create(this, 21)
                            .selectPicture(false);
                    break;
                case 1:
                    // Both panels share minePop, so the other panel is hidden before the overlay
                    // is shown.
                    minePopGender.setVisibility(View.GONE);
                    minePopName.setVisibility(View.VISIBLE);
                    minePop.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    minePopName.setVisibility(View.GONE);
                    minePopGender.setVisibility(View.VISIBLE);
                    minePop.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    jumpIntent.setClass(MineInformationActivity.this, MineQRCodeActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 4:
                    jumpIntent.setClass(MineInformationActivity.this, MinePhoneActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 5:
                    jumpIntent.setClass(MineInformationActivity.this, MineWeChatActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 6:
                    jumpIntent.setClass(MineInformationActivity.this, MineChangePasswordActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 7:
                    // Row 7 opens the reset screen when a pay password is already set, and the
                    // setup screen otherwise.
                    if (userInfoBean.isSetPayPassword()) {
                        jumpIntent.setClass(MineInformationActivity.this, MinePaymentForgetActivity.class);
                    } else {
                        jumpIntent.setClass(MineInformationActivity.this, MinePaymentSetActivity.class);
                    }
                    startActivity(jumpIntent);
                    break;
                case 8:
                    jumpIntent.setClass(this, MineAuthenticationActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 9:
                    jumpIntent.setClass(this, MineAddressRegulateActivity.class);
                    Bundle bundle = new Bundle();
                    // The address screen receives "isChose" set to "0".
                    bundle.putString("isChose", "0");
                    jumpIntent.putExtras(bundle);
                    startActivity(jumpIntent);
                    break;
                case 10:
                    // The real-name row opens authentication only when the user is not yet
                    // authenticated. Otherwise it shows a toast.
                    if (!userInfoBean.getIsAuth()) {
                        startActivity(new Intent(this, MineRealNameAuthenticationActivity.class));
                    } else {
                        Utils.toastShow(this, "您已进行实名认证!");
                    }
                    break;
                case 11:
                    startActivity(new Intent(this, MineOpenWalletIntentActivity.class));
                    break;
                case 12:
                    startActivity(new Intent(this, MineBankCardActivity.class));
                    break;
                case 13:
                    jumpIntent.setClass(this, MineWithdrawalSetActivity.class);
                    startActivity(jumpIntent);
                    break;
                case 14:
                    jumpIntent.setClass(this, MineInvitationCodeActivity.class);
                    startActivity(jumpIntent);
                    break;
            }
        });
        return item;
    }

    /**
     * Builds the gender button for pitchText[index]. Its view id is set to the index, 0 or 1.
     */
    private View getMinePitch(final int index) {
        RadioButton item = (RadioButton) LayoutInflater.from(this).inflate(R.layout.pitch, minePitch, false);
        item.setText(pitchText[index]);
        item.setId(index);
        // The checked state is set before the listener is attached, so the initial selection sends
        // no modify request. Sex "1" checks index 0, and any other value, including empty, checks
        // index 1.
        item.setChecked((userInfoBean.getSex().equals("1") && index == 0)
                || (!userInfoBean.getSex().equals("1") && index == 1));

        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Maps the checked button back by its displayed text: 男 becomes "1", any other
                    // text becomes "2". Only the newly checked button sends userModify, not the
                    // one being unchecked.
                    if (buttonView.getText().toString().equals("男")) {
                        userInfoBean.setSex("1");
                    } else {
                        userInfoBean.setSex("2");
                    }
                    presenter.userModify(userInfoBean);
                }
            }
        });

        return item;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_two_right:
                // Blank or whitespace-only names are rejected, but an accepted name is saved
                // untrimmed. The popup closes in both cases.
                if (nameInp.getText().toString().trim().length() > 0) {
                    userInfoBean.setUserName(nameInp.getText().toString());
                    presenter.userModify(userInfoBean);
                } else {
                    Utils.toastShow(this, "请输入有效昵称");
                }
                minePop.setVisibility(View.GONE);
                break;
            case R.id.close_pop_btn:
            case R.id.mine_pop:
                minePop.setVisibility(View.GONE);
                break;
            // The top-bar back button always returns RESULT_OK with the change flag, while
            // onBackPressed does so only after a change.
            case R.id.tob_bar_left_btn:
                Intent intent = new Intent();
                intent.putExtra("change", change);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21:
                // A null result means nothing was picked, so there is nothing to compress.
                if (data == null) {
                    return;
                }
                PictureBean pictureBean = data.getParcelableExtra(PictureSelector.PICTURE_RESULT);

                // Compresses the picked image to JPEG within 1080 by 1920 with a max size of 300,
                // then hands the compressed file's path to presenter.upload. A successful upload
                // leads to uploadSuccess. A compression error only shows a toast.
                Luban.compress(this, new File(pictureBean.getPath()))
                        .setMaxSize(300)
                        .setMaxHeight(1920)
                        .setMaxWidth(1080)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .putGear(4)
                        .asObservable()
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                Log.d("mfDebug", "pictureBean" + file.getAbsolutePath());
                                presenter.upload(file.getAbsolutePath());
                            }
                        }, throwable -> Utils.toastShow(this, "图片处理失败"));
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Without a change, the system back is used and no result is set.
        if (change.equals("1")) {
            Intent intent = new Intent();
            intent.putExtra("change", change);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void uploadSuccess(BaseBean baseBean) {
        // The upload response data becomes the new avatar string, then the whole bean is sent as a
        // profile update.
        userInfoBean.setUserAvatar(baseBean.getData().toString());
        presenter.userModify(userInfoBean);
    }

    @Override
    public void uploadFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void userModifySuccess(BaseBean baseBean) {
        // Writes the whole bean under the same keys that onCreate reads, with booleans as "1" or
        // "2", so the next onCreate or onResume sees the edit.
        SharedPreferences.Editor editor = myConfig.edit();
        editor.putString("userId", String.valueOf(userInfoBean.getId()));
        editor.putString("userAvatar", userInfoBean.getUserAvatar());
        editor.putString("userName", userInfoBean.getUserName());
        editor.putString("account", userInfoBean.getAccount());
        editor.putString("balance", userInfoBean.getBalance());
        editor.putString("setPayPassword", userInfoBean.isSetPayPassword() ? "1" : "2");
        editor.putString("bandWechat", userInfoBean.isBandWechat() ? "1" : "2");
        editor.putString("phone", userInfoBean.getPhone());
        editor.putString("sex", userInfoBean.getSex());
        editor.putString("qrCode", userInfoBean.getQrCode());
        editor.putString("isAuth", userInfoBean.getIsAuth() ? "1" : "2");
        editor.apply();
        // These views exist only because onCreate built rows 0, 1 and 2 before any update could
        // succeed.
        rightPhoto.setImageURI(userInfoBean.getUserAvatar());
        nickName.setText(userInfoBean.getUserName());
        nameInp.setText(userInfoBean.getUserName());
        change = "1";
        sex.setText(userInfoBean.getSex().equals("1") ? "男" : "女");
        Utils.toastShow(this, "修改成功");
    }

    @Override
    public void userModifyFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }

    @Override
    public void userInfoSuccess(BaseBean baseBean) {
        // Converts the response data to JSON and back to get a typed UserInfoBean.
        UserInfoBean bean = GsonUtils.toBean(GsonUtils.toJson(baseBean.getData()), UserInfoBean.class);
        SharedPreferences.Editor editor = getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE).edit();
        editor.putString("userId", String.valueOf(bean.getId()));
        editor.putString("userAvatar", bean.getUserAvatar());
        editor.putString("userName", bean.getUserName());
        editor.putString("account", bean.getAccount());
        editor.putString("balance", bean.getBalance());
        editor.putString("setPayPassword", bean.isSetPayPassword() ? "1" : "2");
        editor.putString("bandWechat", bean.isBandWechat() ? "1" : "2");
        editor.putString("phone", bean.getPhone());
        editor.putString("sex", bean.getSex());
        editor.putString("qrCode", bean.getQrCode());
        editor.putString("isAuth", bean.getIsAuth() ? "1" : "2");
        editor.apply();
        // Later edits start from this server copy.
        userInfoBean = bean;
    }

    @Override
    public void userInfoFail(BaseBean baseBean) {
        Utils.toastShow(this, baseBean.getData().toString());
    }
}
