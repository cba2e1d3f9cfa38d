/*
 * Tests login, password recovery, registration and personal details against an AppServer that is
 * started before each test and stopped after it. Accounts are created directly through HttpUtil
 * calls to the server, not through the screens. The tests then drive the login, registration and
 * details screens with AppTestBase helpers. They check toasts, dialog titles, the userInfo
 * preferences and the screen that each step opens.
 */
package com.bravolix.recitewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.bravolix.recitewords.util.HttpUtil;
import com.bravolix.recitewords.util.MD5Test;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import wordserver.AppServer;

/** Accounts against the server replacement, reached through the hosts file. */
public class AccountTest extends AppTestBase {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		// Listens on ports 80 and 443 with the keystore named by the server.keystore system
		// property. launch then runs the splash, so the word database exists before each test.
		server = AppServer.start(80, 443, System.getProperty("server.keystore"), "changeit");
		launch();
	}

	@After
	public void stopServer() {
		if (server != null) {
			// server is null when a test has already stopped it and cleared it.
			server.stop();
		}
	}

	/** An account made through the server's own calls; a real name is stored when given. */
	private int account(String phone, String password, String realname) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", phone);
		// The server receives the MD5 hex of the password, never the plain text.
		params.put("password", MD5Test.getMD5Str(password));
		String answer = new HttpUtil().httpPost("http://www.wordapp.example/api.php?op=register", params);
		// The registration answer is parsed as JSON. Its userid is the value the first login later
		// expects in the userId preference.
		int userid = new org.json.JSONObject(answer).getInt("userid");
		if (realname != null) {
			params.clear();
			params.put("userid", userid);
			params.put("realname", realname);
			// The real name is sent over the HTTPS listener.
			new HttpUtil().httpPost("https://www.wordapp.example/api.php?op=userinfo", params);
		}
		return userid;
	}

	/**
	 * Opens a fresh login screen on each call, so earlier input does not carry over. It only
	 * clicks, and leaves the toast or the next intent for the caller to check.
	 */
	private LoginActivity logIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.phonenum_text, phone);
		type(login, R.id.password_text, password);
		click(login, R.id.login_view);
		return login;
	}

	@Test
	public void logInAnswersEachServerCode() throws Exception {
		int named = account("13800000001", "secret1", "张三");
		account("13800000002", "secret2", null);

		// The first three cases fail on local checks: empty phone, a five-digit phone and a
		// five-character password. The next two need the server's answers: a wrong password for a
		// known phone, and a phone with no account.
		logIn("", "secret1");
		assertEquals("账号或者密码不能为空", toast());
		logIn("12345", "secret1");
		assertEquals("请输入正确的手机号", toast());
		logIn("13800000001", "short");
		assertEquals("请输入6-14位密码", toast());
		logIn("13800000001", "wrong12");
		assertEquals("密码错误，请重新输入密码", toast());
		logIn("13900000009", "secret1");
		assertEquals("账号不存在，请重新输入", toast());

		LoginActivity login = logIn("13800000001", "secret1");
		// The account that has a real name goes to book choice, and its id and phone are stored.
		follow(SubjectSelectActivity.class);
		assertEquals(named, prefs().getInt("userId", -1));
		assertEquals("13800000001", prefs().getString("userName", null));
		// Remember-password was never clicked, so it is on by default.
		assertTrue(prefs().getBoolean("rememberPassword", false));

		login = start(LoginActivity.class, new Intent());
		// This click turns remember-password off before the login.
		click(login, R.id.rememberPassword_view);
		type(login, R.id.phonenum_text, "13800000002");
		type(login, R.id.password_text, "secret2");
		click(login, R.id.login_view);
		// The account without a real name is sent to the details screen instead of book choice.
		follow(PersionInfoActivity.class);
		assertFalse(prefs().getBoolean("rememberPassword", true));

		// Adding the account that is already active says so and closes.
		login = start(LoginActivity.class, new Intent().putExtra("loginFlag", 2));
		type(login, R.id.phonenum_text, "13800000002");
		type(login, R.id.password_text, "secret2");
		click(login, R.id.login_view);
		// userId still holds account 2 from the login before, so adding that account again is
		// refused.
		assertEquals("当前账户已存在", toast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordOpensRecoveryPage() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.forgetPassword_view);
		// The recovery page opens in WebActivity with its title; only the start of the URL is
		// checked.
		WebActivity web = follow(WebActivity.class);
		assertEquals("找回密码", text(web, R.id.titlebar_title));
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith("http://www.words-app.example/index.php?m=member"));
	}

	@Test
	public void registerChecksPhoneAndCode() throws Exception {
		// Registers the phone first, so the screen's check finds it already taken.
		account("13800000001", "secret1", null);
		RegisterAActivity a = start(RegisterAActivity.class, new Intent());
		type(a, R.id.phonenum_text, "13800000001");
		// Called directly with a null view. idle lets the server's answer reach the main looper
		// and raise the dialog.
		a.get_yanzhengma(null);
		idle();
		assertEquals("手机号已注册,是否返回进行登录？", dialogTitle());

		a = start(RegisterAActivity.class, new Intent());
		// An empty phone is rejected before any request is made.
		click(a, R.id.validate_code_bt);
		assertEquals("请输入您的手机号码", toast());
		// The rejected and accepted numbers differ only in the second digit.
		type(a, R.id.phonenum_text, "12700000003");
		click(a, R.id.validate_code_bt);
		assertEquals("手机号码输入不正确，请重新输入", toast());
		type(a, R.id.phonenum_text, "13700000003");
		click(a, R.id.validate_code_bt);
		assertEquals("验证码已发送，请注意查收", toast());
		// A tap on blank space while the locked phone field leaves no view focused.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// lastCode returns the code the server issued for this phone, so the test can type it in.
		String code = server.lastCode("13700000003");
		// Any value other than the real code serves as the wrong code; 111111 is used only when
		// the real code is 000000.
		type(a, R.id.validate_code_text, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.next_bt);
		assertEquals("验证码输入错误", toast());
		type(a, R.id.validate_code_text, code);
		click(a, R.id.next_bt);
		RegisterBActivity b = follow(RegisterBActivity.class);
		b.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// From here on the plain HTTP listener leaves port 80: the passwords reach the server over HTTPS only.
		server.stop();
		server = AppServer.start(0, 443, System.getProperty("server.keystore"), "changeit");

		// Five characters is below the 6 to 14 range. The next try passes the length check, so it
		// reaches the mismatch check.
		type(b, R.id.password_text, "abc12");
		type(b, R.id.repassword_text, "abc12");
		click(b, R.id.register_bt);
		assertEquals("请输入6-14位密码", toast());
		type(b, R.id.password_text, "abc12345");
		type(b, R.id.repassword_text, "abc12346");
		click(b, R.id.register_bt);
		assertEquals("确认密码输入不正确，请重新输入", toast());
		type(b, R.id.repassword_text, "abc12345");
		click(b, R.id.register_bt);
		// A new account has no real name, so registration ends on the details screen, with the
		// phone stored as userName.
		follow(PersionInfoActivity.class);
		assertEquals("13700000003", prefs().getString("userName", null));

		// The password chosen through the screens now logs in, and the login also goes to the
		// details screen.
		logIn("13700000003", "abc12345");
		follow(PersionInfoActivity.class);
	}

	@Test
	public void personalDetailsAreStored() throws Exception {
		int userid = account("13800000001", "secret1", null);
		// Sets the account as current without a login, so the details screen submits for it.
		prefs().edit().putInt("userId", userid).commit();
		PersionInfoActivity info = start(PersionInfoActivity.class, new Intent());
		type(info, R.id.xingming, "李四");
		type(info, R.id.yuanxiao, "北京大学");
		type(info, R.id.zhuanye, "数学");
		// The graduation field is still empty, so the form counts as incomplete.
		click(info, R.id.submit);
		assertEquals("信息不完整，请继续编辑", toast());
		type(info, R.id.biyeshijian, "2015");
		// Twenty-one characters is rejected as too long; the two-character name is accepted after
		// it.
		type(info, R.id.xingming, "李四李四李四李四李四李四李四李四李四李四李");
		click(info, R.id.submit);
		assertEquals("姓名信息长度过长，请加以修正", toast());
		type(info, R.id.xingming, "李四");

		click(info, R.id.biyeshijian);
		AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping the field opens a year list, and choosing item 1 fills the field.
		shadowOf(years).clickOnItem(1);
		assertEquals("2016", text(info, R.id.biyeshijian));
		click(info, R.id.submit);
		follow(SubjectSelectActivity.class);

		// Once a real name is stored, login goes to book choice like any named account.
		logIn("13800000001", "secret1");
		follow(SubjectSelectActivity.class);
	}

	@Test
	public void logInWithoutServerReportsNetworkError() throws Exception {
		server.stop();
		// Set to null so stopServer skips it. The login request then cannot connect, which
		// produces the network error toast.
		server = null;
		logIn("13800000001", "secret1");
		assertEquals("网络异常，登陆失败", toast());
	}
}
