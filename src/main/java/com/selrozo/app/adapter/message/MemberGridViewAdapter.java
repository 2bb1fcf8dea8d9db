/*
 * Shows group members in grid cells with avatar, name and a role label. Unlike the other adapters
 * here, getView reuses convertView and caches the child views in a ViewHolder stored as the cell's
 * tag, so each call only rebinds data. Because cells are recycled, the permission checks must
 * reset the label's visibility themselves rather than rely on the layout default.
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
import com.selrozo.app.bean.GroupMemberBean;

import java.util.List;

public class MemberGridViewAdapter extends BaseAdapter {

  private final Context mContext;
  private final List<GroupMemberBean> list;

  public MemberGridViewAdapter(Context ctx, List<GroupMemberBean> list) {
    mContext = ctx;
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
    ViewHolder holder;

    // On the first build of a cell, its children are looked up once and kept in the holder. Later
    // calls for a recycled cell fetch that holder back from the tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_group_member, null);

      holder = new ViewHolder();

      holder.memberAvatar = convertView.findViewById(R.id.member_avatar);
      holder.memberName = convertView.findViewById(R.id.member_name);
      holder.memberTip = convertView.findViewById(R.id.member_tip);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    GroupMemberBean bean = list.get(position);
    holder.memberAvatar.setImageURI(bean.getUserAvatar());
    holder.memberName.setText(bean.getUserName());

    // Owner "1" shows 群主, admin "2" shows 管理员, and member "3" hides the label. Any other value
    // leaves whatever a recycled cell last showed, e.g. a reused owner cell keeps 群主.
    if (bean.getPermissions().equals("1")) {
      holder.memberTip.setVisibility(View.VISIBLE);
      holder.memberTip.setText("群主");
    }

    if (bean.getPermissions().equals("2")) {
      holder.memberTip.setVisibility(View.VISIBLE);
      holder.memberTip.setText("管理员");
    }

    if (bean.getPermissions().equals("3")) {
      holder.memberTip.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Holds the three child views of one cell, so they are found once per inflated cell instead of
   * on every bind.
   */
  public final class ViewHolder {
    public SimpleDraweeView memberAvatar;
    public TextView memberName;
    public TextView memberTip;
  }
}
