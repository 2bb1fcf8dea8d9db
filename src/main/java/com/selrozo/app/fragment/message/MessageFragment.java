package com.selrozo.app.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.selrozo.app.R;
import com.selrozo.app.adapter.message.MessageListItemAdapter;
import com.selrozo.app.adapter.message.listener.MessageListItemClickListener;
import com.selrozo.app.bean.CommonUnReadBean;
import com.selrozo.app.bean.MessageListItemBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.utils.Utils;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.message.MessageNoticeActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements MessageListItemClickListener {

    private int page; // 当前页
    private List<MessageListItemBean> list; // 消息列表数据
    private SharedPreferences myConfig; // 本地持久化缓存
    private MessageListDatabase messageListDatabase; // 消息列表数据库
    private ActivityResultLauncher<Intent> register; // 回调
    private CommonUnReadBean commonUnReadBean; // 通知、好友请求未读数量
    private Observer<String> unReadObserver; // 未读数监听，视图销毁时移除

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);

        // 左侧返回按钮（不显示）
        ImageView backBtn = view.findViewById(R.id.tob_bar_left_btn);

        // 中间标题
        TextView titleName = view.findViewById(R.id.tob_bar_name);


        backBtn.setVisibility(View.GONE);
        titleName.setText(R.string.msg_str);
        page = 1;
        myConfig = requireContext().getSharedPreferences("FxMyConfig", Context.MODE_PRIVATE);

        ListView listView = view.findViewById(R.id.msg_list);
        list = new ArrayList<>();
        MessageListItemAdapter messageListItemAdapter = new MessageListItemAdapter(requireContext(), list);
        listView.setAdapter(messageListItemAdapter);
        messageListItemAdapter.setOnClickListener(this);

        // 刷新数据
        LiveDataBus.get().with("refreshData", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                list.clear();
                messageListDatabase = MessageListDatabase.getInstance(requireActivity().getApplicationContext(), myConfig.getString("userId", ""));
                messageListDatabase.openReadLink();
                messageListDatabase.openWriteLink();
                list.addAll(messageListDatabase.selectMessageList(page));
                messageListItemAdapter.notifyDataSetChanged();
            }
        });
        LiveDataBus.get().with("refreshData").setValue("refreshData");

        // 滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    messageListDatabase = MessageListDatabase.getInstance(requireActivity().getApplicationContext(), myConfig.getString("userId", ""));
                    messageListDatabase.openReadLink();
                    messageListDatabase.openWriteLink();
                    // 下一页数据
                    page++;
                    list.clear();
                    list.addAll(messageListDatabase.selectMessageList(page));
                    messageListItemAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 回调
        register = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent intent = result.getData();
            if (intent != null) {
                String draft = intent.getStringExtra("draft");
                String chatType = intent.getStringExtra("chatType");
                String targetId = intent.getStringExtra("targetId");
                MessageListItemBean messageListItemBean = new MessageListItemBean();
                messageListItemBean.setTargetId(targetId);
                messageListItemBean.setChatType(chatType);
                messageListDatabase = MessageListDatabase.getInstance(requireActivity().getApplicationContext(), myConfig.getString("userId", ""));
                messageListDatabase.openReadLink();
                messageListDatabase.openWriteLink();
                messageListItemBean = messageListDatabase.selectMessageListItemByTargetId(messageListItemBean);
                messageListItemBean.setUnReadNum("0");

                if (messageListItemBean.getDraft().length() > 0) {
                    if (!draft.trim().equals(messageListItemBean.getDraft())) {
                        messageListItemBean.setDraft(draft.trim());
                        messageListItemBean.setGmtModified(Utils.getNowDateTime());
                    }
                } else {
                    // 草稿数据不为空
                    if (draft.length() > 0 && draft.trim().length() > 0) {
                        // 设置草稿
                        messageListItemBean.setDraft(draft.trim());
                        messageListItemBean.setGmtModified(Utils.getNowDateTime());
                    }
                }

                // 更新数据
                messageListDatabase.updateMessageListItem(messageListItemBean);

                list.clear();
                list.addAll(messageListDatabase.selectMessageList(page));
                messageListItemAdapter.notifyDataSetChanged();
            }

        });

        View notice = view.findViewById(R.id.notice); // 通知
        
        
        // 通知、新好友请求未读数
        TextView noticeUnReadNum = view.findViewById(R.id.un_read_num);

        // 设置通知、好友请求未读数
        LiveDataBus.get().with("changeUnReadNum", String.class).observeForever(unReadObserver = new Observer<String>() {
            @Override
            public void onChanged(String data) {
                if (isAdded()) {
                    messageListDatabase = MessageListDatabase
                            .getInstance(requireContext().getApplicationContext(),
                                    myConfig.getString("userId", ""));
                    messageListDatabase.openReadLink();
                    messageListDatabase.openWriteLink();
                    commonUnReadBean = GsonUtils.toBean(data, CommonUnReadBean.class);
                    if (Integer.parseInt(commonUnReadBean.getNotice()) > 0) {
                        // 显示图标
                        noticeUnReadNum.setText(Integer.parseInt(commonUnReadBean.getNotice()) > 99 ? "99+" :  commonUnReadBean.getNotice());
                        noticeUnReadNum.setVisibility(View.VISIBLE);
                    } else {
                        noticeUnReadNum.setVisibility(View.GONE);
                    }
                }
            }
        });



        // 查看通知
        notice.setOnClickListener(e -> {
            messageListDatabase = MessageListDatabase.getInstance(requireActivity().getApplicationContext(), myConfig.getString("userId", ""));
            messageListDatabase.openReadLink();
            messageListDatabase.openWriteLink();
            if (commonUnReadBean != null && Integer.parseInt(commonUnReadBean.getNotice()) > 0) {
                messageListDatabase = MessageListDatabase.getInstance(requireContext().getApplicationContext(), myConfig.getString("userId", ""));
                messageListDatabase.updateCommonUnReadNum("0", commonUnReadBean.getNewFriend());
                // 刷新未读数量
                LiveDataBus.get().with("getCommonUnReadNum").setValue("");
            }
            // 跳转页面
            startActivity(new Intent(requireContext(), MessageNoticeActivity.class));
        });
        return view;
    }


    @Override
    public void leftItemClick(BaseAdapter adapter, View view, int position) {
        MessageListItemBean messageListItemBean = list.get(position);
        // 将未读消息改为0
        messageListItemBean.setUnReadNum("0");
        messageListDatabase = MessageListDatabase.getInstance(requireContext().getApplicationContext(), myConfig.getString("userId", ""));
        messageListDatabase.updateMessageListItem(messageListItemBean);

        // 刷新消息总未读数量
        LiveDataBus.get().with("getCommonUnReadNum").setValue("");

        list.clear();
        list.addAll(messageListDatabase.selectMessageList(page));
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.setClass(requireContext(), MessageChatActivity.class);
        // 创建Bundle对象，用来存放数据
        Bundle bundle = new Bundle();
        // 添加数据
        bundle.putInt("position", position); // 点击下标
        bundle.putString("chatType", list.get(position).getChatType()); // 会话类型
        bundle.putString("targetId", list.get(position).getTargetId()); // 目标id
        bundle.putString("targetName", list.get(position).getTargetName()); // 目标名称
        bundle.putString("targetAvatar", list.get(position).getHeadUrl()); // 目标头像
        bundle.putString("draft", list.get(position).getDraft()); // 草稿
        bundle.putString("record", ""); // 聊天记录

        // 将数据存放到Intent中
        intent.putExtras(bundle);
        register.launch(intent);
    }

    @Override
    public void setTop(BaseAdapter adapter, View view, int position) {
        MessageListItemBean messageListItemBean = list.get(position);
        messageListItemBean.setOrderLabel("1");
        messageListDatabase.updateMessageListItem(messageListItemBean);
        list.clear();
        list.addAll(messageListDatabase.selectMessageList(page));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancelTop(BaseAdapter adapter, View view, int position) {
        messageListDatabase = MessageListDatabase.getInstance(requireActivity().getApplicationContext(), myConfig.getString("userId", ""));
        messageListDatabase.openReadLink();
        messageListDatabase.openWriteLink();
        MessageListItemBean messageListItemBean = list.get(position);
        messageListItemBean.setOrderLabel("2");
        messageListDatabase.updateMessageListItem(messageListItemBean);

        list.clear();
        list.addAll(messageListDatabase.selectMessageList(page));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteItem(BaseAdapter adapter, View view, int position) {
        MessageListItemBean messageListItemBean = list.get(position);
        messageListDatabase.deleteMessageListItem(messageListItemBean);
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        LiveDataBus.get().with("changeUnReadNum", String.class).removeObserver(unReadObserver);
        super.onDestroyView();
    }
}
