/*
 * Drives the chat, send, transfer and bill screens against the StubServer and checks that red
 * envelopes and transfers move the balances of the server's users and leave the expected chat
 * rows. Each test builds users with user or payer, hands the app to one of them with goOnline,
 * opens screens with start or awaitStarted, and then reads adapters and server state. sendEnvelope
 * and claim act for a user who is not on screen by posting to the server directly. The rows this
 * test parses as envelopes have type 5, and the rows it parses as transfers have type 4.
 */
package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selrozo.app.bean.CheckBean;
import com.selrozo.app.bean.GroupMemberBean;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.bean.MsgTransferBase;
import com.selrozo.app.bean.RedEnvelopeReceiveBean;
import com.selrozo.app.bean.RedEnvelopesBean;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.utils.GsonUtils;
import com.selrozo.app.view.message.MessageChatActivity;
import com.selrozo.app.view.message.MessageGroupChoseActivity;
import com.selrozo.app.view.message.MessageRedEnvelopDetailActivity;
import com.selrozo.app.view.message.MessageSendRedEnvelopesActivity;
import com.selrozo.app.view.message.MessageTransferActivity;
import com.selrozo.app.view.mine.MineCheckActivity;
import com.selrozo.app.view.mine.MinePaymentSetActivity;
import com.selrozo.app.view.mine.MineRedEnvelopeDetailActivity;
import com.selrozo.stub.StubServer;

import org.junit.Test;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.channel.Channel;

/** Red envelopes and transfers: sending, claiming, details, on the wallet ledger of the stand-in. */
public class RedEnvelopeTest extends AppTest {

    /**
     * Pay password given to every payer, set through the setup screen in the first test and typed
     * through digits; the wrong password tried there differs from it in every digit.
     */
    private static final String PWD = "246810";

    // ---- jobs ----

    @Test
    public void sendRedEnvelopeInSingleChatNeedsPayPassword() {
        StubServer.User ann = user("13900000101", "Ann");
        StubServer.User ben = user("13900000102", "Ben");
        server.makeFriends(ann, ben);
        // Ann is funded directly but has no pay password, so her first send opens the setup screen
        // instead of the password popup.
        ann.balance = new BigDecimal("100.00");
        goOnline(ann);
        MessageChatActivity chat = openChat(ben);

        MessageSendRedEnvelopesActivity send = openRedEnvelopeScreen(chat);
        type(send, R.id.price_inp, "10");
        click(send, R.id.send_btn);
        MinePaymentSetActivity set = awaitStarted(MinePaymentSetActivity.class);
        // The setup screen holds one row per field; the first two value fields get the same
        // password, which is entered and then repeated.
        ViewGroup fields = set.findViewById(R.id.mine_filed);
        ((EditText) fields.getChildAt(0).findViewById(R.id.mine_filed_value)).setText(PWD);
        ((EditText) fields.getChildAt(1).findViewById(R.id.mine_filed_value)).setText(PWD);
        click(set, R.id.finish);
        // Waiting until the setup screen finishes means the password has reached the server before
        // the assertion reads it back from ann.
        idleUntil("pay password set", set::isFinishing);
        assertEquals(PWD, ann.payPassword);

        // Now that a password exists, sending shows the password popup.
        click(send, R.id.send_btn);
        assertEquals(View.VISIBLE, send.findViewById(R.id.pay_password_popup).getVisibility());
        // A wrong password must raise the toast and leave the balance at 100.00.
        digits(send, "135799");
        idleUntil("wrong password refused", () -> "支付密码错误".equals(toast()));
        assertEquals(new BigDecimal("100.00"), ann.balance);

        // The right password completes the payment, and returnResult hands the send screen's
        // result back to the chat, which appends the row: 100.00 minus 10 leaves 90.00, and the
        // money is stored as 10.00.
        digits(send, PWD);
        returnResult(chat, send);
        assertEquals(new BigDecimal("90.00"), ann.balance);
        MsgBean last = rows(chat).get(rows(chat).size() - 1);
        assertEquals("5", last.getMsgType());
        assertEquals("10.00", envelope(last).getMoney());
    }

    @Test
    public void receiverOpensEnvelopeAndBothChatsShowTip() throws IOException {
        StubServer.User ann = payer("13900000201", "Ann", "100.00");
        StubServer.User ben = user("13900000202", "Ben");
        server.makeFriends(ann, ben);
        // Ann sends through the server, so Ben finds the envelope when his chat loads.
        sendEnvelope(ann, "1", ben.id, "1", "8.88", null);

        goOnline(ben);
        MessageChatActivity chat = openChat(ann);
        // The empty text matches any row of type 5, so this waits for the first envelope row.
        idleUntil("envelope in chat", () -> find(chat, "5", "") >= 0);
        tap(chat, find(chat, "5", ""), R.id.msg_red_envelope);
        Button open = openButton(chat);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.red_envelope_popup).getVisibility());
        // The open button gets its listener only after the envelope's state has arrived, so a
        // click before that would do nothing.
        idleUntil("envelope state", open::hasOnClickListeners);
        open.performClick();

        MessageRedEnvelopDetailActivity detail = awaitStarted(MessageRedEnvelopDetailActivity.class);
        List<RedEnvelopeReceiveBean> got = receivers(detail);
        assertEquals(1, got.size());
        assertEquals("Ben", got.get(0).getUserName());
        assertEquals("8.88", got.get(0).getMoney());
        assertEquals("Ann的红包", text(detail, R.id.sender));
        // The 8.88 moves from Ann's 100.00 to Ben, leaving her 91.12; Ben's chat gains a type 7
        // tip row, and the envelope row's state becomes 2.
        assertEquals(new BigDecimal("8.88"), ben.balance);
        assertEquals(new BigDecimal("91.12"), ann.balance);
        assertTrue(find(chat, "7", "你领取了Ann的红包") >= 0);
        assertEquals("2", envelope(rows(chat).get(find(chat, "5", ""))).getRedEnvelopesState());

        // Handing the app back to Ann checks that the tip also reaches the sender's chat, with the
        // sender's wording.
        goOnline(ann);
        MessageChatActivity annChat = openChat(ben);
        idleUntil("tip in sender's chat", () -> find(annChat, "7", "Ben领取了你的红包") >= 0);
    }

    @Test
    public void groupEnvelopesOrdinaryRunsOutExclusiveOnlyForChosenMember() throws IOException {
        StubServer.User ann = payer("13900000301", "Ann", "100.00");
        StubServer.User ben = user("13900000302", "Ben");
        StubServer.User cid = user("13900000303", "Cid");
        StubServer.User dan = user("13900000304", "Dan");
        StubServer.Group team = group("Team", ann, ben, cid, dan);

        goOnline(ann);
        MessageChatActivity chat = openGroup(team);
        // Exclusive envelope for Cid, picked from the member list.
        MessageSendRedEnvelopesActivity send = openRedEnvelopeScreen(chat);
        click(send, R.id.exclusive);
        click(send, R.id.exclusive_receiver);
        MessageGroupChoseActivity chose = awaitStarted(MessageGroupChoseActivity.class);
        ListView members = chose.findViewById(R.id.group_list_view);
        // All four members are listed, Ann included; the loop then walks to Cid's position and
        // relies on Cid being in the list.
        idleUntil("members listed", () -> members.getAdapter().getCount() == 4);
        int at = 0;
        while (!"Cid".equals(((GroupMemberBean) members.getAdapter().getItem(at)).getUserName())) {
            at++;
        }
        // The click is made on a row view freshly built by the adapter; returnResult then carries
        // the chosen member back to the send screen.
        members.performItemClick(members.getAdapter().getView(at, null, members), at, at);
        returnResult(send, chose);
        assertEquals("Cid", text(send, R.id.exclusive_receiver_inp));
        type(send, R.id.price_inp, "3");
        click(send, R.id.send_btn);
        // Ann is a payer, so the password popup appears at once.
        digits(send, PWD);
        returnResult(chat, send);
        // Ordinary envelope shared by two.
        send = openRedEnvelopeScreen(chat);
        type(send, R.id.price_inp, "1");
        type(send, R.id.number_inp, "2");
        click(send, R.id.send_btn);
        digits(send, PWD);
        returnResult(chat, send);
        // Spending 3 and then 1 from 100.00 leaves 96.00; the exclusive envelope is the
        // second-last row and the ordinary one is the last.
        assertEquals(new BigDecimal("96.00"), ann.balance);
        List<MsgBean> sent = rows(chat);
        RedEnvelopesBean exclusive = envelope(sent.get(sent.size() - 2));
        RedEnvelopesBean ordinary = envelope(sent.get(sent.size() - 1));
        assertEquals("3", exclusive.getType());
        assertEquals(cid.id, exclusive.getExclusiveUserId());
        assertEquals("2", ordinary.getType());

        // Ben and Cid take both shares of the ordinary envelope through the server before Cid
        // opens the chat.
        claim(ben, ordinary.getRedEnvelopesId());
        claim(cid, ordinary.getRedEnvelopesId());

        goOnline(cid);
        MessageChatActivity cidChat = openGroup(team);
        idleUntil("envelopes in group chat", () -> find(cidChat, "5", "") >= 0);
        // The exclusive envelope is picked by the exclusiveUserId key in its JSON content, and
        // find returns the first row that matches.
        int ex = find(cidChat, "5", "\"exclusiveUserId\"");
        tap(cidChat, ex, R.id.msg_red_envelope);
        Button open = openButton(cidChat);
        idleUntil("exclusive claimable", open::hasOnClickListeners);
        open.performClick();
        awaitStarted(MessageRedEnvelopDetailActivity.class);
        assertTrue(find(cidChat, "7", "你领取了Ann的红包") >= 0);

        // Already claimed elsewhere: the popup offers only the details.
        tap(cidChat, find(cidChat, "5", "\"num\":\"2\""), R.id.msg_red_envelope);
        // The same open button is reused, and its label switches to the details text once the
        // state shows the envelope is fully claimed.
        idleUntil("told it is claimed", () -> "查看红包领取详情".contentEquals(open.getText()));
        open.performClick();
        MessageRedEnvelopDetailActivity detail = awaitStarted(MessageRedEnvelopDetailActivity.class);
        List<RedEnvelopeReceiveBean> got = receivers(detail);
        assertEquals(2, got.size());
        // The two shares must add up to the 1.00 sent, whatever the split.
        assertEquals(new BigDecimal("1.00"), new BigDecimal(got.get(0).getMoney()).add(new BigDecimal(got.get(1).getMoney())));
        assertTrue(text(detail, R.id.red_envelope_status).startsWith("已领取2/2个"));
        // Cid's balance is the 3.00 exclusive envelope plus his share; this takes the second
        // receiver in the detail list as Cid, so it depends on that list's order.
        assertEquals(new BigDecimal("3.00").add(new BigDecimal(got.get(1).getMoney())), cid.balance);
    }

    @Test
    public void transferIsReceivedOnce() throws IOException {
        StubServer.User ann = payer("13900000401", "Ann", "50.00");
        StubServer.User ben = user("13900000402", "Ben");
        server.makeFriends(ann, ben);
        goOnline(ann);
        MessageChatActivity chat = openChat(ben);
        // The transfer button opens the transfer screen, which asks for the pay password like the
        // envelope screen does.
        click(chat, R.id.bottom_btn_transfer);
        MessageTransferActivity transfer = awaitStarted(MessageTransferActivity.class);
        type(transfer, R.id.transfer_price_inp, "20");
        click(transfer, R.id.transfer_btn);
        digits(transfer, PWD);
        returnResult(chat, transfer);
        // Sending 20 from 50.00 leaves 30.00, and the last row has type 4.
        assertEquals(new BigDecimal("30.00"), ann.balance);
        assertEquals("4", rows(chat).get(rows(chat).size() - 1).getMsgType());

        goOnline(ben);
        MessageChatActivity benChat = openChat(ann);
        idleUntil("transfer in chat", () -> find(benChat, "4", "") >= 0);
        int at = find(benChat, "4", "");
        tap(benChat, at, R.id.msg_transfer);
        // The tap receives the transfer; the receipt appears as a row whose content has
        // transferMsgType 2, and Ben's balance rises to 20.00.
        idleUntil("receipt shown", () -> find(benChat, "4", "\"transferMsgType\":\"2\"") >= 0);
        assertEquals(new BigDecimal("20.00"), ben.balance);
        assertEquals("2", transfer(rows(benChat).get(at)).getTransferState());
        // Neither a second tap nor a direct repeat request may pay again; the server answers with
        // a message in data, and the balance stays at 20.00.
        tap(benChat, at, R.id.msg_transfer);
        JsonObject again = post(ben, "/receive_transfer",
                map("sendId", ann.id, "transferId", transfer(rows(benChat).get(at)).getTransferId()));
        assertEquals("该转账已领取", again.get("data").getAsString());
        assertEquals(new BigDecimal("20.00"), ben.balance);

        // Handing the app back to Ann checks that the receipt also reaches the sender's chat.
        goOnline(ann);
        MessageChatActivity annChat = openChat(ben);
        idleUntil("receipt in sender's chat", () -> find(annChat, "4", "\"transferMsgType\":\"2\"") >= 0);
    }

    @Test
    public void mineBillOpensRedEnvelopeDetail() throws IOException {
        StubServer.User ann = payer("13900000501", "Ann", "20.00");
        StubServer.User ben = user("13900000502", "Ben");
        server.makeFriends(ann, ben);
        String id = sendEnvelope(ann, "1", ben.id, "1", "6.66", null);
        // The claim must return code 200 before the bill list is read.
        assertEquals(200, claim(ben, id).get("code").getAsInt());

        goOnline(ben);
        MineCheckActivity bills = start(MineCheckActivity.class, new Intent(app, MineCheckActivity.class));
        ListView list = bills.findViewById(R.id.mine_check);
        idleUntil("bills listed", () -> list.getAdapter().getCount() > 0);
        int at = 0;
        // Walks to the first bill of type 2, the entry that opens the envelope detail; the loop
        // relies on such a bill being present.
        while (!"2".equals(((CheckBean) list.getAdapter().getItem(at)).getType())) {
            at++;
        }
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        MineRedEnvelopeDetailActivity detail = awaitStarted(MineRedEnvelopeDetailActivity.class);
        ListView receivers = detail.findViewById(R.id.detail_list_view);
        idleUntil("receivers listed", () -> receivers.getAdapter().getCount() == 1);
        assertEquals("Ben", ((RedEnvelopeReceiveBean) receivers.getAdapter().getItem(0)).getUserName());
        assertEquals("Ann的红包", text(detail, R.id.sender));
        assertEquals("6.66元", text(detail, R.id.price));
        // One share out of one, with 6.66 of 6.66 claimed, is how the status line reports a fully
        // taken single envelope.
        assertEquals("已领取1/1个，共6.66/6.66元", text(detail, R.id.red_envelope_status));
    }

    // ---- rules and error paths ----

    /** The open button must not act for the envelope viewed before. */
    @Test
    public void quickTapOnOpenDoesNotClaimPreviousEnvelope() throws IOException {
        StubServer.User ann = payer("13900000601", "Ann", "100.00");
        StubServer.User ben = user("13900000602", "Ben");
        server.makeFriends(ann, ben);
        String first = sendEnvelope(ann, "1", ben.id, "1", "1.00", null);
        String second = sendEnvelope(ann, "1", ben.id, "1", "2.00", null);

        goOnline(ben);
        MessageChatActivity chat = openChat(ann);
        // Waiting for the 2.00 envelope means both rows have loaded, since the 1.00 envelope was
        // sent first.
        idleUntil("envelopes in chat", () -> find(chat, "5", "\"money\":\"2.00\"") >= 0);
        Button open = openButton(chat);
        // Opening the 1.00 envelope, waiting for its listener and then closing the popup leaves
        // the button holding a listener from the first envelope.
        tap(chat, find(chat, "5", "\"money\":\"1.00\""), R.id.msg_red_envelope);
        idleUntil("first envelope state", open::hasOnClickListeners);
        click(chat, R.id.close_btn);

        ListView lv = chat.findViewById(R.id.chat_wrap);
        int at = find(chat, "5", "\"money\":\"2.00\"");
        // The second envelope is tapped without idling, and the open button is clicked at once,
        // before the second state has loaded; that click must not claim the first envelope.
        lv.getAdapter().getView(at, null, lv).findViewById(R.id.msg_red_envelope).performClick();
        open.performClick();
        idleUntil("second envelope state", open::hasOnClickListeners);
        // A balance of 0.00 shows that no click has claimed anything so far.
        assertEquals(new BigDecimal("0.00"), ben.balance);
        open.performClick();
        awaitStarted(MessageRedEnvelopDetailActivity.class);
        assertEquals(new BigDecimal("2.00"), ben.balance);
        // The server reports state 1 for the first envelope, which no one claimed, and state 2 for
        // the second, which Ben claimed.
        assertEquals("1", post(ben, "/red_envelopes_state", map("sendId", ann.id, "redEnvelopesId", first))
                .get("data").getAsString());
        assertEquals("2", post(ben, "/red_envelopes_state", map("sendId", ann.id, "redEnvelopesId", second))
                .get("data").getAsString());
    }

    /** A refused claim marks the envelope done. */
    @Test
    public void refusedClaimMarksEnvelopeDone() throws Exception {
        StubServer.User ann = payer("13900000701", "Ann", "100.00");
        StubServer.User ben = user("13900000702", "Ben");
        StubServer.User cid = user("13900000703", "Cid");
        StubServer.Group team = group("Team", ann, ben, cid);
        // A type 2 envelope with one share of 5.00, sent to the group's id.
        sendEnvelope(ann, "2", team.id, "1", "5.00", null);

        goOnline(ben);
        MessageChatActivity chat = openGroup(team);
        idleUntil("envelope in chat", () -> find(chat, "5", "") >= 0);
        int at = find(chat, "5", "");
        Button open = openButton(chat);

        // Cid takes the only share between Ben's state check and his claim.
        tap(chat, at, R.id.msg_red_envelope);
        idleUntil("envelope state", open::hasOnClickListeners);
        // Cid claims through the server while Ben's popup is showing, so Ben's own claim is
        // refused.
        claim(cid, envelope(rows(chat).get(at)).getRedEnvelopesId());
        open.performClick();
        // The refusal hides the popup; the row's state then reads 2, and Ben has received nothing.
        idleUntil("refusal shown", () -> chat.findViewById(R.id.red_envelope_popup).getVisibility() == View.GONE);
        assertEquals("2", envelope(rows(chat).get(at)).getRedEnvelopesState());
        assertEquals(new BigDecimal("0.00"), ben.balance);
    }

    @Test
    public void sendWithoutFundsIsRefusedAndNothingSent() {
        StubServer.User ann = payer("13900000801", "Ann", "5.00");
        StubServer.User ben = user("13900000802", "Ben");
        server.makeFriends(ann, ben);
        goOnline(ann);
        MessageChatActivity chat = openChat(ben);
        MessageSendRedEnvelopesActivity send = openRedEnvelopeScreen(chat);
        // An empty amount and a lone dot are both rejected with the same toast before any password
        // is asked for.
        for (String amount : new String[]{"", "."}) {
            type(send, R.id.price_inp, amount);
            click(send, R.id.send_btn);
            assertEquals("请输入有效金额", toast());
        }
        type(send, R.id.price_inp, "6");
        click(send, R.id.send_btn);
        digits(send, PWD);
        // 6 is more than the 5.00 balance: the server refuses, the popup hides, the send screen
        // stays open, the balance is unchanged and no envelope row appears.
        idleUntil("refused", () -> "余额不足".equals(toast()));
        assertEquals(View.GONE, send.findViewById(R.id.pay_password_popup).getVisibility());
        assertFalse(send.isFinishing());
        assertEquals(new BigDecimal("5.00"), ann.balance);
        assertEquals(-1, find(chat, "5", ""));
    }

    // ---- helpers ----

    /** A user with a pay password and the given balance (funded on the stand-in directly). */
    private StubServer.User payer(String phone, String name, String balance) {
        StubServer.User u = user(phone, name);
        u.payPassword = PWD;
        u.balance = new BigDecimal(balance);
        return u;
    }

    /** The app taken over by u: the previous user's screens closed, logged in as a login leaves it, online. */
    private void goOnline(StubServer.User u) {
        // leave closes the previous user's screens, and the old Netty channel is closed and waited
        // on before the client instance is dropped, so the next start connects again as u.
        leave();
        Channel channel = NettyClient.getChannel();
        if (channel != null) {
            channel.close().awaitUninterruptibly();
        }
        NettyClient.closeInstance();
        loggedIn(u);
        // Stores 1 when u has a pay password and 2 otherwise; commit writes it at once, before
        // MainActivity starts.
        prefs("FxMyConfig").edit().putString("setPayPassword", u.payPassword == null ? "2" : "1").commit();
        start(MainActivity.class, new Intent(app, MainActivity.class));
        // Returns only once the server sees u online, then idles so that pending work settles.
        idleUntil(u.userName + " online", () -> server.isOnline(u.id));
        idle();
    }

    /** Chat opened as the conversation list opens it. */
    private MessageChatActivity openChat(StubServer.User peer) {
        // chatType 1 opens a one-to-one chat with the peer; openGroup passes 2 with the group's
        // id.
        return start(MessageChatActivity.class, chatIntent("1", peer.id, peer.userName, peer.userAvatar));
    }

    private MessageChatActivity openGroup(StubServer.Group g) {
        return start(MessageChatActivity.class, chatIntent("2", g.id, g.groupName, g.groupAvatar));
    }

    private Intent chatIntent(String chatType, String id, String name, String avatar) {
        Intent intent = new Intent(app, MessageChatActivity.class);
        // These are the extras the chat screen is started with; position -1 and the empty draft
        // and record are fixed values here.
        intent.putExtra("position", -1);
        intent.putExtra("chatType", chatType);
        intent.putExtra("targetId", id);
        intent.putExtra("targetName", name);
        intent.putExtra("targetAvatar", avatar);
        intent.putExtra("draft", "");
        intent.putExtra("record", "");
        return intent;
    }

    /** The chat's fourth bottom button ("red envelope"). */
    private MessageSendRedEnvelopesActivity openRedEnvelopeScreen(MessageChatActivity chat) {
        ((ViewGroup) chat.findViewById(R.id.bottom_btn_wrap)).getChildAt(3).performClick();
        idle();
        return awaitStarted(MessageSendRedEnvelopesActivity.class);
    }

    /** Types the pay password digit by digit, as the keyboard does. */
    private static void digits(Activity activity, String digits) {
        EditText inp = activity.findViewById(R.id.pay_password_inp);
        // Appending one character at a time fires a text change for each digit, as a keyboard
        // would.
        for (char d : digits.toCharArray()) {
            inp.append(String.valueOf(d));
        }
        idle();
    }

    /** Index of the first chat row of the type whose content contains the text, or -1. */
    private static int find(MessageChatActivity chat, String msgType, String text) {
        // Returns the first match only; an empty text matches any row of the given type.
        List<MsgBean> list = rows(chat);
        for (int i = 0; i < list.size(); i++) {
            if (msgType.equals(list.get(i).getMsgType()) && list.get(i).getMsgContent().contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a view of a chat row, as the row the list shows. */
    private static void tap(MessageChatActivity chat, int position, int id) {
        ListView lv = chat.findViewById(R.id.chat_wrap);
        // getView with a null convertView builds a fresh row from the adapter, whose listeners
        // take the click; the idle then lets the work it starts run.
        lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
        idle();
    }

    private static Button openButton(MessageChatActivity chat) {
        return chat.findViewById(R.id.red_envelope_popup).findViewById(R.id.open_btn);
    }

    private static List<RedEnvelopeReceiveBean> receivers(Activity detail) {
        ListView lv = detail.findViewById(R.id.detail_list_view);
        // Waits until the list is non-empty before its items are copied.
        idleUntil("receivers listed", () -> lv.getAdapter().getCount() > 0);
        return items(lv);
    }

    private static RedEnvelopesBean envelope(MsgBean m) {
        return GsonUtils.toBean(m.getMsgContent(), RedEnvelopesBean.class);
    }

    private static MsgTransferBase transfer(MsgBean m) {
        return GsonUtils.toBean(m.getMsgContent(), MsgTransferBase.class);
    }

    /** The sender's own client: checks the pay password and sends; returns the envelope id. */
    private String sendEnvelope(StubServer.User from, String type, String receiveId, String num, String money,
                                String exclusiveUserId) throws IOException {
        // Like the client, checks the pay password before sending.
        assertEquals(200, post(from, "/testPayPassword", map("payPassword", PWD)).get("code").getAsInt());
        Map<String, String> body = map("type", type, "num", num, "money", money, "receiveId", receiveId,
                "remark", "", "sendId", from.id);
        // The exclusiveUserId field is sent only when one is given.
        if (exclusiveUserId != null) {
            body.put("exclusiveUserId", exclusiveUserId);
        }
        JsonObject reply = post(from, "/send_red_envelopes", body);
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        // The reply's data holds the message, whose msgContent is the envelope JSON that carries
        // the id.
        String content = reply.getAsJsonObject("data").get("msgContent").getAsString();
        return GsonUtils.toBean(content, RedEnvelopesBean.class).getRedEnvelopesId();
    }

    /** Another member's claim from their own client. */
    private JsonObject claim(StubServer.User u, String envelopeId) throws IOException {
        String sendId = null;
        // Scans every server message of type 5 for the envelope; if several match, the last sender
        // found wins, and sendId stays null when none match.
        for (StubServer.Msg m : server.messages.values()) {
            if ("5".equals(m.msgType) && envelopeId.equals(GsonUtils.toBean(m.msgContent, RedEnvelopesBean.class).getRedEnvelopesId())) {
                sendId = m.fromId();
            }
        }
        return post(u, "/receive_red_envelopes", map("sendId", sendId, "redEnvelopesId", envelopeId));
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Pairs consecutive arguments as key and value; with an odd count, reading the last key's
        // value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
