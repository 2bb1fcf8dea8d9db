/*
 * Edit and delete callbacks that receive the adapter, tapped view and row position.
 */
package com.selrozo.app.adapter.mine.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface AddressOnClickListener {
    void editClick(BaseAdapter adapter, View v, int position);

    void deleteClick(BaseAdapter adapter, View v, int position);
}
