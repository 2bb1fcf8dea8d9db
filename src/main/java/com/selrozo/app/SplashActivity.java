/*
 * Shows a consent screen whose four views are wired in onCreate to this activity's onClick. Two of
 * them open the user and privacy screens, and one ends the process. The last records acceptance in
 * preferences and in QwdApplication.isFirst, then routes to MainActivity or LoginActivity
 * depending on whether QwdApplication.token is non-empty.
 */
package com.selrozo.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selrozo.app.view.login.LoginActivity;
import com.selrozo.app.view.mine.MinePriActivity;
import com.selrozo.app.view.mine.MineUserActivity;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        View user = this.findViewById(R.id.user);
        View pri = this.findViewById(R.id.pri);
        View refuse = this.findViewById(R.id.refuse);
        View agree = this.findViewById(R.id.agree);

        user.setOnClickListener(this);
        pri.setOnClickListener(this);
        refuse.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user:
                startActivity(new Intent(this, MineUserActivity.class));
                break;
            case R.id.pri:
                startActivity(new Intent(this, MinePriActivity.class));
                break;
            case R.id.refuse:
                // System.exit ends the whole process, so nothing after it runs and the break is
                // never reached.
                System.exit(0);
                break;
            case R.id.agree:
                // The flag is written both to the private FxFirstFlag preferences, where it
                // persists across launches, and to the static field, so in-process readers of
                // QwdApplication.isFirst see it at once.
                SharedPreferences sp = getSharedPreferences("FxFirstFlag", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("isFirst", "1");
                edit.apply();
                QwdApplication.isFirst = "1";
                if (QwdApplication.token.length() > 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the current task first, so Back from the
                    // destination does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
        }
    }
}
