/*
 * Shows a tabbed list of red-packet records filled entirely with fixed sample rows built in code;
 * no data is requested. Two tab labels switch the highlight and swap the list for one sample row
 * each, reusing the same list and adapter.
 */
package com.selrozo.app.view.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrozo.app.BaseActivity;
import com.selrozo.app.R;
import com.selrozo.app.adapter.mine.CheckDetailsAdapter;
import com.selrozo.app.bean.CheckDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class MineCheckDetailsActivity extends BaseActivity implements View.OnClickListener {
    private List<CheckDetailsBean> checkDetailsList;
    private CheckDetailsAdapter adapter;
    /**
     * The two tab labels; the selected one gets red text and the bottom_red background.
     */
    TextView mineCheckDetailsAdd;
    TextView mineCheckDetailsOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_check_details);
        View topBar = findViewById(R.id.top_bar);
        TextView topBarName = topBar.findViewById(R.id.tob_bar_name);
        topBarName.setText(R.string.mine_red);
        ImageView backBtn = topBar.findViewById(R.id.tob_bar_left_btn);
        backBtn.setOnClickListener(this);
        mineCheckDetailsAdd = findViewById(R.id.mine_check_details_add);
        mineCheckDetailsOut = findViewById(R.id.mine_check_details_out);
        checkDetailsList = new ArrayList<>();
        // Starts with eight identical sample entries before any tab is tapped.
        for (int i = 0; i < 8; i++) {
            CheckDetailsBean checkDetailsBean = new CheckDetailsBean(1, 1, "旺旺", "3月23日", "0.01");
            checkDetailsList.add(checkDetailsBean);
        }
        ListView listView = findViewById(R.id.mine_check_details);
        adapter = new CheckDetailsAdapter(this, checkDetailsList);
        // The adapter is given the same list object that the tab handlers later clear and refill.
        listView.setAdapter(adapter);
        mineCheckDetailsAdd.setOnClickListener(this);
        mineCheckDetailsOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tob_bar_left_btn:
                finish();
                break;
            case R.id.mine_check_details_add:
                // Each tab tap recolors both labels and clears the other label's background, so
                // exactly one label looks selected after any tap.
                mineCheckDetailsAdd.setTextColor(ContextCompat.getColor(this, R.color.red_text_color));
                mineCheckDetailsOut.setTextColor(ContextCompat.getColor(this, R.color.black));
                mineCheckDetailsAdd.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_red));
                mineCheckDetailsOut.setBackground(null);
                CheckDetailsBean checkDetailsBean = new CheckDetailsBean(1, 1, "旺旺收到红包", "3月23日", "0.01");
                // The list is emptied and refilled in place, and notifyDataSetChanged then makes
                // the ListView redraw from it.
                checkDetailsList.clear();
                checkDetailsList.add(checkDetailsBean);
                adapter.notifyDataSetChanged();
                break;
            case R.id.mine_check_details_out:
                mineCheckDetailsOut.setTextColor(ContextCompat.getColor(this, R.color.red_text_color));
                mineCheckDetailsAdd.setTextColor(ContextCompat.getColor(this, R.color.black));
                mineCheckDetailsOut.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_red));
                mineCheckDetailsAdd.setBackground(null);
                // Differs from the other tab's sample only in the second argument, the name text
                // and the amount.
                CheckDetailsBean checkDetailsBean1 = new CheckDetailsBean(1, 2, "旺旺发出红包", "3月23日", "0.11");
                checkDetailsList.clear();
                checkDetailsList.add(checkDetailsBean1);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
