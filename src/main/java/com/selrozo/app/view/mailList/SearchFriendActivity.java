/*
 * Lets the user type an ID and look up another user through SearchFriendPresenter, which answers
 * through this activity's contract callbacks selectTargetSuccess or selectTargetFail. A blank
 * entry is stopped with a toast before any lookup is made. On success the returned data is read as
 * a TargetUserInfo, and its id is passed as the "targetId" extra to MailListFriendDetailActivity.
 * On failure a toast reports that no user was found.
 */
package com.selrozo.app.view.mailList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.TargetUserInfo;
import com.selrozo.app.presenter.impl.mailList.SearchFriendPresenter;
import com.selrozo.app.presenter.mailList.SearchFriendContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener , SearchFriendContract.ISearchFriendView {
    private EditText searchInput;
    private SearchFriendPresenter presenter;
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        TextView title = findViewById(R.id.tob_bar_name);
        ImageView topLeftBtn = findViewById(R.id.tob_bar_left_btn);
        title.setText(R.string.search);
        topLeftBtn.setOnClickListener(this);

        Button searchBtn = findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        searchInput = findViewById(R.id.search_inp);

        presenter = new SearchFriendPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.search_btn:
                // The raw text is stored and sent as typed. Only the emptiness check trims it, so
                // input that is all spaces, such as "   ", trims to length 0 and shows the toast
                // instead of searching.
                searchText = searchInput.getText().toString();
                if(searchText.trim().length() < 1){
                    Toast.makeText(this, "请输入对方蜂行号", Toast.LENGTH_SHORT).show();
                } else{
                    presenter.selectTarget(searchText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void selectTargetSuccess(BaseBean bean) {
        // Turns the generic data payload back into JSON and parses that as TargetUserInfo, so the
        // fields are read without a direct cast.
        TargetUserInfo info = GsonUtils.toBean(GsonUtils.toJson(bean.getData()), TargetUserInfo.class);
        Intent intent = new Intent(this, MailListFriendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("targetId", info.getId());
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void selectTargetFail(BaseBean bean) {
        Utils.toastShow(this, "对不起，没有查询到该用户！");
    }
}
