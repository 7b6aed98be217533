/*
 * Hosts a natively rendered game in a full-screen activity and connects it to Android services.
 * Touches, smoothed accelerometer readings and lifecycle pauses go to the native side through
 * GL2JNILib. Meanwhile, a timer thread polls the native side every 100 ms for command codes and
 * posts them to MyHandler on the main thread. The handler turns each code into an EgamePay
 * purchase, a screen switch or the exit dialog. The static pay listener maps each purchase alias
 * back to its code and reports the outcome through SetCommandTypeIn. Save data is one string in
 * shared preferences, read in onCreate and written on pause and on confirmed exit.
 */
package com.selrenia.CarDh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxBitmap;

public class FullscreenActivity extends Activity implements SensorEventListener
{
	long exitTime = 0;
	GL2JNIView mView;
	/**
	 * Static, and assigned in onCreate before the view is built, because the view's init receives
	 * it.
	 */
	static AssetManager m_assetManager;
	/**
	 * Rebuilt on every resume; the timer task posts through whichever handler is current.
	 */
	MyHandler m_Handler;
	Timer m_timer;
	TimerTask m_task;
		
	@Override protected void onCreate(Bundle icicle) {	      
		super.onCreate(icicle);
		
		m_assetManager = getAssets(); 
		
	    mView = new GL2JNIView(getApplication());	
	    mView.init(m_assetManager, false, 16, 0);	    
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	    
	    setContentView(mView);
	    
	    //运行初始化
	    PubFunc.s_pActivity = this;
	    // ReadFile stores into mView, so it must run after the view is created.
	    ReadFile();
	    Cocos2dxBitmap.setContext(this);
	    
	    WindowManager.LayoutParams mylayoutParams=getWindow().getAttributes(); 
	    mylayoutParams.screenBrightness = 1.0f; //0.0f-1.0f,自己调节这个值
	    mylayoutParams.buttonBrightness = 1.0f;
	    getWindow().setAttributes(mylayoutParams);	    
	    
	    //获得加速度传感器信息
	    m_AccelX = 0.0f;
	    m_AccelY = 0.0f;
	    m_AccelZ = 0.0f;
	    m_sensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
	    m_sensors = m_sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);  
	    // Only the first accelerometer is used; on a device with none, no listener is registered
	    // and mRegisteredSensor stays false.
	    if (m_sensors.size() > 0) {
	    	m_sensor = m_sensors.get(0);  
	    	m_sensorMgr.registerListener(this, m_sensor,
	    			SensorManager.SENSOR_DELAY_GAME);
	    	mRegisteredSensor = true;
	    }
	    
	    GL2JNILib.SetMoreGameBtnVisible(1);	  
	    GL2JNILib.SetIsQuDaoAPK(0);
	    
	    //计费初始化
	    EgamePay.init(this);
	}
		
	@Override protected void onPause() {	
		super.onPause();
		GL2JNILib.SetThreadPause();		
		// Clearing the flag lets onResume register the listener again.
		if (mRegisteredSensor) {
			m_sensorMgr.unregisterListener(this);
			mRegisteredSensor = false;
	    }
		// Cancelling stops the polling thread; onResume builds a new Timer because a cancelled
		// Timer cannot schedule more tasks.
		if (m_timer != null) {
			m_timer.cancel();
		}
		// Progress is written on every pause, not only on exit.
		SaveFile();
		mView.onPause();
		EgameAgent.onPause(this);
	}  

	@Override protected void onResume() {	
		super.onResume();	
		mView.onResume();        
		EgameAgent.onResume(this);
        //重新注册加速度传感器信息
		if (!mRegisteredSensor) {
			m_sensorMgr.registerListener(this, m_sensor,
	    			SensorManager.SENSOR_DELAY_FASTEST);
			mRegisteredSensor = true;
	    }
		// onResume runs on the main thread, so this Handler binds to the main looper and
		// handleMessage can open SDK screens.
		m_Handler = new MyHandler();
		// Poll the native side for pending commands and forward them to the UI thread
		m_task = new TimerTask() {
            @Override
            public void run() {
                int nCommandType = GL2JNILib.GetCommandType();
                // Zero means nothing is pending; resetting to 0 before posting keeps a command
                // from being posted again on the next poll.
                if (nCommandType != 0) {
                    GL2JNILib.SetCommandType(0);
                    Message msg = m_Handler.obtainMessage();
                    msg.what = nCommandType;
                    msg.sendToTarget();
                }
            }};
        m_timer = new Timer(true);
        // First run after 100 ms, then every 100 ms, on a daemon thread that does not keep the
        // process alive.
        m_timer.schedule(m_task, 100, 100);
	} 
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// Maps touches to ProcessEvent codes 1 down, 2 up, 3 move, 4 cancel. With two pointers,
		// index 1 is reported for its own down and up and for moves, while ACTION_POINTER_UP and
		// cancel report index 0. Other pointer counts send nothing, and true is returned so every
		// touch is consumed.
		int x,y,x1,x2,y1,y2;
		switch(event.getPointerCount())
		{
		case 1:
			x = (int) event.getX();
			y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN)
		    {
				mView.ProcessEvent(x, y, 1);
		    } else
		    if (event.getAction() == MotionEvent.ACTION_UP)
		    {
		    	mView.ProcessEvent(x, y, 2);
		    }
		    else
		    if (event.getAction() == MotionEvent.ACTION_MOVE)
		    {         	  
		    	mView.ProcessEvent(x, y, 3);
		    }
		    else
	        if (event.getAction() == MotionEvent.ACTION_CANCEL) 
	        {         	  
	    	    mView.ProcessEvent(x, y, 4);    	  
	        }	 
			break;
		case 2:
			x1 = (int) event.getX(1);
			y1 = (int) event.getY(1);
			x2 = (int) event.getX(0);
			y2 = (int) event.getY(0);
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
		    {
				mView.ProcessEvent(x1, y1, 1);
		    } 
			else
		    if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP)
		    {
		    	mView.ProcessEvent(x1, y1, 2);
		    }
			else
		    if (event.getAction() == MotionEvent.ACTION_POINTER_UP)
		    {
		    	mView.ProcessEvent(x2, y2, 2);
		    }
		    else
		    if (event.getAction() == MotionEvent.ACTION_MOVE)
		    {         	  
		    	mView.ProcessEvent(x1, y1, 3);
		    }
		    else
	        if (event.getAction() == MotionEvent.ACTION_CANCEL) 
	        {         	  
	    	    mView.ProcessEvent(x2, y2, 4);    	  
	        }	 
			break;
		}
		
	    return true;
    }
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
				&& event.values.length >= 3) 
		{
			float kAlpha = 100.0f;
			float kMinRate = 0.02f;
			float kMaxRate = 0.2f;
			float Mag;
			float xdis,ydis,zdis,dis;
			float newAccelX,newAccelY,newAccelZ;
			float rate;

			newAccelX = event.values[0];
			newAccelY = event.values[1];
			newAccelZ = event.values[2];
			// Dividing by the magnitude leaves a unit vector, so only the tilt direction is kept,
			// not the strength of gravity.
			Mag = newAccelX * newAccelX + newAccelY * newAccelY + newAccelZ * newAccelZ;	
			Mag = (float) Math.sqrt(Mag);		
			newAccelX /= Mag;
			newAccelY /= Mag;
			newAccelZ /= Mag;
			xdis = newAccelX - m_AccelX;
			ydis = newAccelY - m_AccelY;
			zdis = newAccelZ - m_AccelZ;
			// Adaptive low-pass filter: bigger changes get a higher blend rate
			dis = (xdis * xdis + ydis * ydis + zdis * zdis) * kAlpha;		
			if (dis > kMaxRate) dis = kMaxRate;		
			if (dis < kMinRate) dis = kMinRate;
			rate = dis;
			m_AccelX = (1 - rate) * m_AccelX + rate * newAccelX;
			m_AccelY = (1 - rate) * m_AccelY + rate * newAccelY;
			m_AccelZ = (1 - rate) * m_AccelZ + rate * newAccelZ;
			GL2JNILib.SetAccel(m_AccelX, m_AccelY, m_AccelZ);		
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// A back press opens the exit dialog and is consumed; every other key gets the default
		// handling.
		boolean vRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK  
            && event.getAction() == KeyEvent.ACTION_DOWN) {          
        	dlgExit();
        	vRet = true;
        }  else {
        	vRet = super.onKeyDown(keyCode, event); 
        }      
        return vRet;  
    }
	
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  System.out.println("Demo1 onDestroy");
	  }
	  
	public void dlgExit()
	{
		// Shows the SDK exit prompt. Confirming saves first because killProcess ends the app at
		// once; cancelling leaves the game running.
		EgamePay.exit(FullscreenActivity.this, new EgameExitListener()
        {
            public void exit()
            {
            	SaveFile();
				Process.killProcess(Process.myPid());
            }
	        public void cancel()
	        {
	        }
        });  
	}
	
	public void SaveFile()
	{
		String str = GL2JNILib.GetSaveString();
		// Stores the native save string under key "info" in the private "info" preferences. commit
		// writes synchronously, so the data is stored before dlgExit kills the process.
		SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("info", str);
		editor.commit();
	}
	
	public void ReadFile()
	{		
		SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);	 
		// With nothing saved yet, the view receives an empty string.
		mView.m_SaveFileInfo = sp.getString("info", "");	
    }
	
	private final class MyHandler extends Handler
	{
		/**
		 * Runs native command codes on the main thread. 200 opens the more-games page, and the
		 * thirteen purchase codes start a payment for their tool alias. 70000 opens
		 * ExchangeActivity, and 1 shows the exit dialog; any other code does nothing.
		 */
		public void handleMessage(Message msg) {   
			
			Map<String, String> params = new HashMap<String, String>();
			switch(msg.what)
			{
			case 200:
				EgamePay.moreGame(FullscreenActivity.this);
				break;
			case 101:
				params.put("toolsAlias", "TOOL4");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 102:
				params.put("toolsAlias", "TOOL5");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 103:
				params.put("toolsAlias", "TOOL6");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 104:
				params.put("toolsAlias", "TOOL1");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 105:
				params.put("toolsAlias", "TOOL2");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 106:
				params.put("toolsAlias", "TOOL3");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 125:
				params.put("toolsAlias", "TOOL7");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 133:
				params.put("toolsAlias", "TOOL8");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 121:
				params.put("toolsAlias", "TOOL9");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 126:
				params.put("toolsAlias", "TOOL10");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 122:
				params.put("toolsAlias", "TOOL11");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 132:
				params.put("toolsAlias", "TOOL12");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 130:
				params.put("toolsAlias", "TOOL13");
				EgamePay.pay(FullscreenActivity.this, params, ipayCallBack);
				break;
			case 70000:
				Intent intent = new Intent(FullscreenActivity.this,
						ExchangeActivity.class);
				startActivity(intent);
				break;
            case 1:
            	dlgExit();
                break;
			}
		}
	}
	
	/**
	 * Inverse of the handler's switch: each alias must map back to the code that requested it, or
	 * the result is reported under a different code.
	 */
	private static Map<String, Integer> payCodeMap = new HashMap<String, Integer>();
	private static EgamePayListener ipayCallBack = null;
	
	static{
		payCodeMap.put("TOOL4", 101);
		payCodeMap.put("TOOL5", 102);
		payCodeMap.put("TOOL6", 103);
		payCodeMap.put("TOOL1", 104);
		payCodeMap.put("TOOL2", 105);
		payCodeMap.put("TOOL3", 106);
		payCodeMap.put("TOOL7", 125);
		payCodeMap.put("TOOL8", 133);
		payCodeMap.put("TOOL9", 121);
		payCodeMap.put("TOOL10", 126);
		payCodeMap.put("TOOL11", 122);
		payCodeMap.put("TOOL12", 132);
		payCodeMap.put("TOOL13", 130);
		
		// Outcomes go back through SetCommandTypeIn as the positive code on success and its
		// negative on failure or cancel. For example, TOOL1 is reported as 104 if paid and as -104
		// otherwise.
		ipayCallBack = new EgamePayListener() {   			
			@Override
			public void paySuccess(Map<String, String> params) {
				String payAlias = params.get("toolsAlias");

				int payCode = payCodeMap.get(payAlias);
				GL2JNILib.SetCommandTypeIn(payCode);
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				String payAlias = params.get("toolsAlias");
				Log.i("payFailed", payAlias);
				int payCode = payCodeMap.get(payAlias);
				GL2JNILib.SetCommandTypeIn(-payCode);				
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				String payAlias = params.get("toolsAlias");
				Log.i("payCancel", payAlias);
				int payCode = payCodeMap.get(payAlias);
				GL2JNILib.SetCommandTypeIn(-payCode);	
			}
		};
	}
	
	private SensorManager m_sensorMgr;
	private List<Sensor> m_sensors;
	private Sensor m_sensor;
	/**
	 * Filtered unit-length acceleration; it starts at zero in onCreate and is blended by
	 * onSensorChanged.
	 */
	private float m_AccelX;
	private float m_AccelY;
	private float m_AccelZ;
	/**
	 * Tracks registration so that onPause and onResume stay paired.
	 */
	private boolean mRegisteredSensor;	
}
