package com.zalmevex.huanghuailibrary.model.phoneVertify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.zalmevex.huanghuailibrary.AppTest;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.login.activity.LibraryLoginActivity;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.phoneVertify.activity.PhoneActivity;
import com.zalmevex.huanghuailibrary.model.welcome.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Job 3: bind or verify a phone by SMS code (first bind from log-in, re-bind from the log-in screen). */
public class PhoneTest extends AppTest {

    private LibraryLoginActivity loginScreen() {
        device.start(WelcomeActivity.class);
        return device.waitFor(LibraryLoginActivity.class);
    }

    /** A reader with no phone bound logs in: the phone screen. */
    private PhoneActivity unboundReadersPhoneScreen() {
        loginScreen();
        device.type(R.id.edit_code, "2017002");
        device.type(R.id.edit_password, "123456");
        device.click(R.id.text_login);
        return device.waitFor(PhoneActivity.class);
    }

    @Test
    public void unboundReaderBindsByAutoFilledSmsCodeAndReachesHome() {
        PhoneActivity phone = unboundReadersPhoneScreen();
        String code = askCode("13800000002");
        // the SMS arrives: the app's receiver fills the code in
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("106910210321141", "【黄淮学院图书馆】您的验证码是" + code)}));
        device.settle();
        assertEquals(code, ((EditText) phone.findViewById(R.id.edit_verify)).getText().toString());
        device.click(R.id.text_submit);
        device.waitFor(HomeActivity.class);
        assertEquals("手机绑定成功", toast());
    }

    @Test
    public void rebindRefusesWrongCodeThenReturnsToLogIn() {
        LibraryLoginActivity login = loginScreen();
        device.type(R.id.edit_code, "2017003");
        device.click(R.id.text_rebind);
        PhoneActivity phone = device.waitFor(PhoneActivity.class);
        String code = askCode("13900000003");
        device.type(R.id.edit_verify, code.equals("000000") ? "111111" : "000000");
        device.click(R.id.text_submit);
        device.waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertEquals(phone, device.top());

        device.type(R.id.edit_verify, code);
        device.click(R.id.text_submit);
        device.waitFor("the log-in screen", () -> device.top() == login);
        assertEquals("手机绑定成功", toast());
    }

    /** The phone's SMS inbox: one unread message from the code's sender. */
    public static class Inbox extends ContentProvider {
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "read", "body"});
            cursor.addRow(new Object[]{1, "106910210321141", 0, body});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void codeIsReadFromTheInboxWithReadPermissionOnly() {
        PhoneActivity phone = unboundReadersPhoneScreen();
        String code = askCode("13800000002");
        // the reader let the app read texts, not send them; the SMS lands in the inbox
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.SEND_SMS");
        Inbox.body = "【黄淮学院图书馆】您的验证码是" + code;
        Robolectric.setupContentProvider(Inbox.class, "sms");
        phone.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        device.settle();
        assertEquals(code, ((EditText) phone.findViewById(R.id.edit_verify)).getText().toString());
    }

    /** A 3GPP SMS-DELIVER PDU (UCS-2 text) from this sender, as the radio hands it to SMS_RECEIVED. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);  // no SMSC
        pdu.write(0x04);  // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);  // protocol id
        pdu.write(0x08);  // UCS-2
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00});  // sent 2024-01-01 00:00
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
