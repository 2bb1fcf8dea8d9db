/*
 * Lists waiting entries with group avatar, group name and the applicant's message, each with an
 * agree button. getView tags the button with its row position. The shared click listener reads
 * that tag and passes it to the registered WaitItemClickListener's agree. setOnClickListener must
 * be called before any button is tapped, because onClick calls the listener directly.
 */
package com.selrozo.app.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selrozo.app.R;
import com.selrozo.app.adapter.message.listener.WaitItemClickListener;
import com.selrozo.app.bean.WaitMsgBean;

import java.util.List;

public class WaitAdapter extends BaseAdapter {

  private final Context mContext;
  private final List<WaitMsgBean> list;
  private WaitItemClickListener mClickListener;
  private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // The tag is the position at bind time and is passed on unchanged, so the receiver must look
      // up the item in the same list it gave the adapter.
      int pos = (int) v.getTag();

      mClickListener.agree(WaitAdapter.this, v, pos);
    }
  };

  public void setOnClickListener(WaitItemClickListener listener) {
    mClickListener = listener;
  }

  public WaitAdapter(Context ctx, List<WaitMsgBean> list) {
    this.mContext = ctx;
    this.list = list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.wait_msg_item, null);

    SimpleDraweeView targetAvatar = view.findViewById(R.id.target_avatar);
    TextView groupName = view.findViewById(R.id.group_name);
    TextView itemDec = view.findViewById(R.id.item_dec);
    TextView agreeBtn = view.findViewById(R.id.agree_btn);

    // Every row's button shares one listener, and only this tag tells the rows apart.
    agreeBtn.setTag(position);
    agreeBtn.setOnClickListener(mOnClickListener);

    // Values are read from the list on each call, so the row shows the bean as it is when the
    // widget asks for it.
    targetAvatar.setImageURI(list.get(position).getGroupAvatar());
    groupName.setText(list.get(position).getGroupName());
    itemDec.setText(list.get(position).getApplyMsg());

    return view;
  }
}
