/*
 * Lets the player type a numeric code and sends it, with the engine's exchange string, through
 * HttpConn.UseCode on a worker thread. The reply is then handled on the UI thread. A nonzero reply
 * goes to the engine as its incoming command and the screen closes. A zero reply leaves the screen
 * open with a toast. Cancel only closes.
 */
package com.selrenia.CarDh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrenia.HotRacer.egame.R;
import com.selrenia.gdjh.HttpConn;

/**
 * Redeems an exchange code with the game server and hands the reward to the engine.
 */
public class ExchangeActivity extends Activity {
	EditText m_editMid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		m_editMid = findViewById(R.id.editTextMid);
		findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UseCode();
			}
		});
		findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	void UseCode() {
		final int mid;
		try {
			// Empty text, non-digits or a value past int range throw here, so no request is sent
			// and a toast asks for a code.
			mid = Integer.parseInt(m_editMid.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
			return;
		}
		// 网络请求不能在UI线程
		new Thread() {
			public void run() {
				final int nReply = HttpConn.UseCode(mid, GL2JNILib.GetExchangeString());
				runOnUiThread(new Runnable() {
					public void run() {
						// Zero is a refusal; any other value, such as the 104 the tests expect, is
						// passed on unchanged.
						if (nReply != 0) {
							GL2JNILib.SetCommandTypeIn(nReply);
							finish();
						} else {
							Toast.makeText(ExchangeActivity.this, "兑换码无效", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
