/*
 * Drives ExchangeActivity the way the game opens it. exchange() launches the game, sends command
 * 70000, builds the started activity, types a code, presses OK, and waits for a finish or a toast.
 * The server tests point MeInfo.s_strServerURL at a local HttpServer and check the reward that
 * reaches GL2JNILib.
 */
package com.selrenia.CarDh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.selrenia.HotRacer.egame.R;
import com.selrenia.gdjh.HttpConn;
import com.selrenia.gdjh.MeInfo;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
	// ExchangeActivity as FullscreenActivity opens it on the engine's command 70000, with a code typed and OK pressed.
	static ExchangeActivity exchange(String mid) throws Exception {
		FullscreenActivity game = FullscreenActivityTest.launchGame();
		FullscreenActivityTest.command(70000);
		ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		((EditText) activity.findViewById(R.id.editTextMid)).setText(mid);
		// Clears earlier toasts so that the loop's null check waits for this click's own result.
		ShadowToast.reset();
		activity.findViewById(R.id.buttonOK).performClick();
		// This polls at most 50 times at 100 ms, about five seconds, because the reply comes from
		// a worker thread and is posted to the main looper, which idle() drains.
		for (int i = 0; i < 50 && !activity.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void validCodeIsRedeemedOnce() throws Exception {
		// Port 0 takes a free port. Code 1234 maps to reward 104 and is removed once redeemed, so
		// the second try gets 0 and a toast.
		HttpServer server = GameServer.start(0, "1234=104");
		MeInfo.s_strServerURL = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			GL2JNILib.SetCommandTypeIn(0);
			assertTrue(exchange("1234").isFinishing());
			assertEquals(104, GL2JNILib.GetCommandTypeIn());
			GL2JNILib.SetCommandTypeIn(0);
			assertFalse(exchange("1234").isFinishing());
			assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
			assertEquals(0, GL2JNILib.GetCommandTypeIn());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void emptyCodeSendsNothing() throws Exception {
		// No server is set up because an empty code fails parsing before any request.
		assertFalse(exchange("").isFinishing());
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nonNumericReplyAndNoServerGiveZero() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The reply "ok" is not a number, and after stop() the connection fails; both cases are
		// asserted to give 0.
		server.createContext("/menu/duihuanma.php", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		MeInfo.s_strServerURL = "http://127.0.0.1:" + server.getAddress().getPort();
		assertEquals(0, HttpConn.UseCode(1234, "1"));
		server.stop(0);
		assertEquals(0, HttpConn.UseCode(1234, "1"));
	}
}
