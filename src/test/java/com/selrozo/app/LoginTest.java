/*
 * Drives the login flows through the real screens against the shared stub server. Each test
 * records consent where needed, opens a login or register screen, types and clicks, then waits
 * with idleUntil for the asynchronous reply, shown as a toast or as a started activity. Success is
 * judged on the server side, by the user it holds and by isOnline for that user's id. A successful
 * path must therefore end with the chat connection up, not only with MainActivity on screen.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrozo.app.view.login.LoginActivity;
import com.selrozo.app.view.login.LoginCodeActivity;
import com.selrozo.app.view.login.LoginRegisterActivity;
import com.selrozo.app.view.mine.MinePriActivity;
import com.selrozo.app.view.mine.MineUserActivity;
import com.selrozo.stub.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Consent, register and the three ways to log in, each ending online on the chat server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTest {

    @Test
    public void consentLinksOpenTermsAndPrivacy() {
        // The consent links are checked on the splash screen before consent is given, and both are
        // clicked from the same splash instance.
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.user);
        follow(MineUserActivity.class);
        click(splash, R.id.pri);
        follow(MinePriActivity.class);
    }

    @Test
    public void registerWithCodeThenGoOnline() {
        consent();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register_now);
        LoginRegisterActivity register = follow(LoginRegisterActivity.class);
        type(register, R.id.phone_inp, "13800000001");
        click(register, R.id.send_verification_btn);
        // Read right after the send click, so the test knows the code the server issued for this
        // phone; it is used twice below, first to build a wrong code and then to register.
        String right = smsCode("13800000001", "1");
        // The code reaches the user by SMS alone: the reply fills nothing in.
        idleUntil("code sent", () -> "验证码获取成功".equals(toast()));
        assertEquals("", text(register, R.id.verification_code_inp));
        type(register, R.id.password_inp, "secret1");
        type(register, R.id.nickname_inp, "Alice");

        // Picks a code that cannot match: if the issued code is 000000 the field gets 111111,
        // otherwise it gets 000000.
        type(register, R.id.verification_code_inp, right.equals("000000") ? "111111" : "000000");
        click(register, R.id.register_btn);
        // Accepts the exact refusal text or any toast that contains the same code word, since only
        // the refusal matters here.
        idleUntil("wrong code refused", () -> "验证码错误".equals(toast()) || String.valueOf(toast()).contains("验证码"));
        // A refused code must leave no account on the server.
        assertEquals(null, server.userByPhone("13800000001"));

        type(register, R.id.verification_code_inp, right);
        click(register, R.id.register_btn);
        MainActivity main = awaitStarted(MainActivity.class);
        StubServer.User alice = server.userByPhone("13800000001");
        assertEquals("Alice", alice.userName);
        // MainActivity alone is not enough: the test waits until the server sees Alice's id
        // online.
        idleUntil("online after register", () -> server.isOnline(alice.id));

        // The Mine header shows the default avatar that ships with the app.
        click(main, R.id.tab_mine);
        awaitDecoded(app.getString(R.string.default_avatar));
    }

    @Test
    public void passwordLoginNeedsAgreementAndRightPassword() {
        StubServer.User bob = user("13800000002", "Bob");
        consent();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account, bob.phone);
        type(login, R.id.password, "wrong");
        click(login, R.id.login_btn);
        // Without the agreement ticked, the click is stopped on the device: the toast is already
        // there, with no wait.
        assertEquals("请先阅读并同意《用户协议》与《隐私协议》", toast());

        click(login, R.id.login_deal);
        click(login, R.id.login_btn);
        // The wrong password brings some other toast from the server reply, so waiting for the
        // consent prompt to be replaced is how the test knows the reply has arrived.
        idleUntil("wrong password refused", () -> !toast().startsWith("请先阅读"));
        assertFalse(server.isOnline(bob.id));

        type(login, R.id.password, bob.password);
        click(login, R.id.login_btn);
        awaitStarted(MainActivity.class);
        // The stored user id is the decimal string of the server's id.
        assertEquals(String.valueOf(bob.id), prefs("FxMyConfig").getString("userId", ""));
        idleUntil("online after password login", () -> server.isOnline(bob.id));
    }

    @Test
    public void smsCodeLogin() {
        StubServer.User carol = user("13800000003", "Carol");
        consent();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_code);
        LoginCodeActivity codeLogin = follow(LoginCodeActivity.class);
        type(codeLogin, R.id.phone_inp, carol.phone);
        click(codeLogin, R.id.send_verification_btn);
        idleUntil("code sent", () -> "验证码获取成功".equals(toast()));
        assertEquals("", text(codeLogin, R.id.verification_code_inp));
        type(codeLogin, R.id.verification_code_inp, smsCode(carol.phone, "2"));
        click(codeLogin, R.id.login_btn);
        awaitStarted(MainActivity.class);
        idleUntil("online after code login", () -> server.isOnline(carol.id));
    }

    @Test
    public void weChatLoginOpensRegistrationForNewAccountAndLogsInBoundOne() {
        consent();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_deal);
        // The agreement has to be ticked before the WeChat button, as in the password flow.
        click(login, R.id.wx_login);

        // The WeChat app answers the auth request through the SDK's callback activity.
        weChatReply("newcode");
        // An unknown WeChat code leads to registration, carrying the register flag and the WeChat
        // id derived from the reply code; for newcode that id is wx_newcode.
        LoginRegisterActivity register = awaitStarted(LoginRegisterActivity.class);
        assertEquals("1", register.getIntent().getStringExtra("isWxRegister"));
        assertEquals("wx_newcode", register.getIntent().getStringExtra("wechat"));

        // Dave exists and is bound to wx_davecode before the second reply, so the same callback
        // now logs in instead of registering.
        StubServer.User dave = user("13800000004", "Dave");
        dave.wechat = "wx_davecode";
        weChatReply("davecode");
        awaitStarted(MainActivity.class);
        idleUntil("online after WeChat login", () -> server.isOnline(dave.id));
        // A non-empty saved token is the only check made here on the stored session.
        assertTrue(prefs("FxMyConfig").getString("token", "").length() > 0);
    }
}
