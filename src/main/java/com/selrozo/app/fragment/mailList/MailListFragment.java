/*
 * Contacts tab that loads the friend list through MailListPresenter and replaces names with
 * locally saved remarks. It filters the list by name into a second ListView on demand. Two lists
 * back two adapters, and onItemClick reads from whichever ListView is visible. The list is
 * reloaded on creation, on each "getFriendList" bus event, and when a launched screen returns
 * agreeSuccess "1". A "changeUnReadNum" bus event updates the new-friend badge and caches the
 * counts, which the new-friend tap later uses to reset the unread count in MessageListDatabase.
 */
package com.selrozo.app.fragment.mailList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.selrozo.app.R;
import com.selrozo.app.adapter.mailList.FriendListAdapter;
import com.selrozo.app.bean.BaseBean;
import com.selrozo.app.bean.CommonUnReadBean;
import com.selrozo.app.bean.FriendBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.presenter.impl.mailList.MailListPresenter;
import com.selrozo.app.presenter.mailList.MailListContract;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.mailList.MailListFriendDetailActivity;
import com.selrozo.app.view.mailList.MyGroupActivity;
import com.selrozo.app.view.mailList.NewFriendActivity;

import java.util.ArrayList;
import java.util.List;

public class MailListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, MailListContract.IMailListView {
    /**
     * The last "changeUnReadNum" payload, reused by the new_friend click.
     */
    private CommonUnReadBean commonUnReadBean;
    private ListView friendListView;
    private ListView searchFriendListView;
    private EditText searchInp;
    private MailListPresenter presenter;
    /**
     * Holds the full friend list filled by getFriendListSuccess; it is the same object the adapter
     * wraps, so it is only cleared and refilled, never reassigned after onCreateView.
     */
    private List<FriendBean> list;
    /**
     * The filtered subset shown in searchFriendListView, rebuilt on each search-button tap.
     */
    private List<FriendBean> searchList;
    private FriendListAdapter adapter;
    private FriendListAdapter searchAdapter;
    /**
     * A single launcher serves both the friend detail and new friend screens, and its result
     * callback decides whether to refresh.
     */
    private ActivityResultLauncher<Intent> register;
    /**
     * Kept so onDestroyView can remove exactly this observer instance.
     */
    private Observer<String> unReadObserver;

    public static MailListFragment newInstance() {
        Bundle bundle = new Bundle();
        MailListFragment f = new MailListFragment();
        f.setArguments(bundle);
        return f;
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View mailListView = inflater.inflate(R.layout.mail_list_fragment, container, false);
        TextView tobBarName = mailListView.findViewById(R.id.tob_bar_name);
        ImageView tobBarLeftBtn = mailListView.findViewById(R.id.tob_bar_left_btn);
        tobBarName.setText(R.string.mail_list_str);
        tobBarLeftBtn.setVisibility(View.GONE);

        View newFriend = mailListView.findViewById(R.id.new_friend);
        View myGroup = mailListView.findViewById(R.id.my_group);
        View customer = mailListView.findViewById(R.id.customer);
        TextView newFriendUnReadNum = mailListView.findViewById(R.id.un_read_num);
        // 接收通知更新未读消息数量
        LiveDataBus.get()
                .with("changeUnReadNum", String.class)
                .observeForever(unReadObserver = new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        commonUnReadBean = GsonUtils.toBean(s, CommonUnReadBean.class);
                        // The new-friend count arrives as a numeric string: "150" shows "99+", "7"
                        // shows "7", and "0" hides the badge.
                        if (Integer.parseInt(commonUnReadBean.getNewFriend()) > 0) {
                            newFriendUnReadNum.setText(Integer.parseInt(commonUnReadBean.getNewFriend()) > 99 ? "99+" : commonUnReadBean.getNewFriend());
                            newFriendUnReadNum.setVisibility(View.VISIBLE);
                        } else {
                            newFriendUnReadNum.setVisibility(View.GONE);
                        }
                    }
                });
        // The "changeUnReadNum" observer above uses observeForever, so it is not tied to the
        // view's lifecycle and onDestroyView removes it. The "getFriendList" one below is tied to it.
        searchInp = mailListView.findViewById(R.id.search_inp);
        final TextView searchBtn = mailListView.findViewById(R.id.search_btn);

        searchBtn.setOnClickListener(this);
        newFriend.setOnClickListener(this);
        myGroup.setOnClickListener(this);
        customer.setOnClickListener(this);

        friendListView = mailListView.findViewById(R.id.friend_list_view);
        searchFriendListView = mailListView.findViewById(R.id.search_friend_list_view);

        // Both lists are created before the adapters that wrap them.
        list = new ArrayList<>();
        searchList = new ArrayList<>();

        presenter = new MailListPresenter(this);
        // The first load is requested as soon as the presenter exists.
        presenter.getFriendList();

        LiveDataBus.get()
                .with("getFriendList", String.class)
                .observe(getViewLifecycleOwner(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        presenter.getFriendList();
                    }
                });

        register = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    // The list reloads only when the result is RESULT_OK, has data, and its
                    // "agreeSuccess" extra equals "1".
                    if (data != null && result.getResultCode() == Activity.RESULT_OK) {
                        String agreeSuccess = data.getStringExtra("agreeSuccess");
                        if (agreeSuccess.equals("1")) {
                            // 重新获取好友列表
                            presenter.getFriendList();
                        }
                    }
                }
        );

        // The adapters wrap the same list objects that are changed in place, so
        // notifyDataSetChanged is enough to redraw the rows.
        adapter = new FriendListAdapter(requireContext(), list);
        searchAdapter = new FriendListAdapter(requireContext(), searchList);
        friendListView.setAdapter(adapter);
        friendListView.setOnItemClickListener(this);
        searchFriendListView.setAdapter(searchAdapter);
        searchFriendListView.setOnItemClickListener(this);

        searchInp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means whitespace-only input counts as empty: typing "  " hides the
                // search button and brings back the full list.
                String inp = searchInp.getText().toString().trim();
                // Typing only shows the button; the filtering itself runs only when search_btn is
                // tapped.
                if (inp.length() > 0) {
                    searchBtn.setVisibility(View.VISIBLE);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    // 清空输入框后
                    searchFriendListView.setVisibility(View.GONE);
                    friendListView.setVisibility(View.VISIBLE);
                }
            }
        });
        return mailListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent mailListFriendDetailIntent = new Intent(requireContext(), MailListFriendDetailActivity.class);
        Bundle bundle = new Bundle();
        // The row index belongs to whichever ListView is visible. While search results are shown,
        // position i points into searchList, not list.
        if (searchFriendListView.getVisibility() == View.VISIBLE) {
            bundle.putString("targetId", searchList.get(i).getId());
        } else {
            bundle.putString("targetId", list.get(i).getId());
        }
        mailListFriendDetailIntent.putExtras(bundle);
        // The screen is started through register so that its result can trigger a reload.
        register.launch(mailListFriendDetailIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                // 搜索好友列表
                String inp = searchInp.getText().toString().trim();
                // The search hides the full list first and shows the result list afterwards, even
                // when nothing matched.
                friendListView.setVisibility(View.GONE);
                searchList.clear();
                // The match is a case-sensitive substring test on userName, which may already be a
                // remark: "ab" matches "cab" but not "AB".
                for (FriendBean item : list) {
                    if (item.getUserName().contains(inp)) {
                        searchList.add(item);
                    }
                }
                if (searchList.size() == 0) {
                    // 进行错误提示
                    Utils.toastShow(requireActivity(), "暂无相关好友");
                }
                searchFriendListView.setVisibility(View.VISIBLE);
                // Only searchAdapter is notified, because list itself is unchanged by a search.
                searchAdapter.notifyDataSetChanged();
                break;
            case R.id.new_friend:
                // 先清空未读消息数量
                // commonUnReadBean is null until the first "changeUnReadNum" event.
                if (commonUnReadBean != null && commonUnReadBean.getNewFriend() != null && Integer.parseInt(commonUnReadBean.getNewFriend()) > 0) {
                    // The database update and the "getCommonUnReadNum" post below run only when
                    // the cached new-friend count is above zero. The badge is not hidden here; it
                    // changes on the next "changeUnReadNum" event.
                    SharedPreferences myConfig = requireContext().getSharedPreferences("FxMyConfig", Activity.MODE_PRIVATE);
                    // 更新数据库中消息未读数量
                    MessageListDatabase helper = MessageListDatabase.getInstance(
                            requireActivity().getApplicationContext(),
                            myConfig.getString("userId", "")
                    );
                    // The database is keyed by the current userId from preferences, and a blank
                    // string is used if none is stored.
                    helper.updateCommonUnReadNum(commonUnReadBean.getNotice(), "0");
                    LiveDataBus.get()
                            .with("getCommonUnReadNum")
                            .setValue("");
                }

                // 新的好友
                Intent newFriendIntent = new Intent(requireContext(), NewFriendActivity.class);
                // The new friend screen opens whether or not a reset happened. It goes through
                // register so that accepting a request can reload the list.
                register.launch(newFriendIntent);
                break;
            case R.id.my_group:
                startActivity(
                        new Intent(requireContext(), MyGroupActivity.class)
                );
                break;
            case R.id.customer:
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                Log.d("mfDebug", "在线客服 ");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                //指定拨号地址
                intent.setData(Uri.parse("tel:10000000000"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void getFriendListSuccess(BaseBean baseBean) {
        // Clearing and refilling keeps the adapter's list reference valid.
        list.clear();
        // The data is serialized back to JSON and then parsed into a list of FriendBean.
        list.addAll(GsonUtils.toListBean(GsonUtils.toJson(baseBean.getData()), FriendBean.class));
        // 用本地保存的备注替换好友名称
        SharedPreferences myConfig = requireContext().getSharedPreferences("FxMyConfig", Activity.MODE_PRIVATE);
        MessageListDatabase helper = MessageListDatabase.getInstance(
                requireContext().getApplicationContext(),
                myConfig.getString("userId", "")
        );
        // Both the read and write links are opened before any getRemark call in the loop below.
        helper.openReadLink();
        helper.openWriteLink();
        list.forEach(item -> {
            String remark = helper.getRemark(item.getId());
            // An empty remark keeps the server name. A non-empty one overwrites userName on the
            // in-memory item only, so later searches match the remark.
            if (remark.length() > 0) {
                item.setUserName(remark);
            }
        });
        // Only the main adapter is refreshed; searchList is not rebuilt, so visible search results
        // keep their old items until the next search.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getFriendListFail(BaseBean baseBean) {
        // A failure is only logged, and list keeps whatever it held before.
        Log.d("mfDebug", "MailListFragment");
        Log.d("mfDebug", baseBean.getData().toString());
    }

    @Override
    public void onDestroyView() {
        // Each onCreateView registers a new forever-observer. Removing it here stops duplicates
        // from piling up and stops updates to the badge TextView of a destroyed view.
        LiveDataBus.get().with("changeUnReadNum", String.class).removeObserver(unReadObserver);
        super.onDestroyView();
    }
}
