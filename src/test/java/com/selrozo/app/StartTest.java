package com.selrozo.app;

import static org.junit.Assert.assertEquals;

import com.selrozo.app.view.login.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    /** A fresh install starts at the consent page; agreeing without a stored token leads to the login screen. */
    @Test
    public void firstStartAsksConsentThenLogin() {
        start(MainActivity.class);
        SplashActivity splash = follow(SplashActivity.class);
        click(splash, R.id.agree);
        follow(LoginActivity.class);
        assertEquals("1", prefs("FxFirstFlag").getString("isFirst", ""));
    }
}
