/*
 * Android activity that hosts the game. On creation it builds the C_OPhoneApp core, fits the
 * drawing canvas to the screen, and puts a GameView that draws through the core's CLib inside a
 * RelativeLayout. Key and touch events go to the core. Pause, resume and destroy reach the core,
 * then the view, then the Activity superclass. onCreate, onPause, onResume and onDestroy run their
 * "main" counterpart before notifying Kiwi, which also gets first claim on activity results and
 * dialogs.
 */
package com.MelnoTra.game.YooNinja_Full_Amazon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amazon.android.Kiwi;

import oms.GameEngine.GameView;

public class main extends Activity
{
    private GameView cView = null;
	// 主体
    private C_OPhoneApp cOPhoneApp = null;
    // 合成的View
    public RelativeLayout activityLayout;
    
	public void onCreate(Bundle bundle) {
		onCreatemain(bundle);
		Kiwi.onCreate(this, true);
	}
	
	public void onCreatemain(Bundle bundle)
	{
		// Activity.onCreate is called here rather than in onCreate, so this method must run before
		// Kiwi.onCreate.
		super.onCreate(bundle);
		// 构造主体
        cOPhoneApp = new C_OPhoneApp(this);
        
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // These statics outlive the activity, so they are reset on every creation before being
        // conditionally set.
        C_StaticData.g_menuOffRight = 0;
        C_StaticData.g_adCoorOff = 0;
        
        // 大屏幕缩放画布, 小屏幕的坐标偏移记录在C_StaticData.g_menuOffRight
        if( (dm.widthPixels*dm.heightPixels)>(640*288) )
        {
        	if( dm.widthPixels<dm.heightPixels )
        	{
        		cOPhoneApp.getCLib().SetCanvasScale( (float)dm.widthPixels/320, (float)dm.heightPixels/480 );
        	}
        	else
        	{
        		cOPhoneApp.getCLib().SetCanvasScale( (float)dm.heightPixels/320, (float)dm.widthPixels/480 );
        	}
        }
        else
        {
        	// Smaller screens draw unscaled, and only a long side beyond 480 is centred by half
        	// the excess, e.g. 320x540 gives an offset of 30.
        	cOPhoneApp.getCLib().SetReflashSize( dm.widthPixels, dm.heightPixels, dm.scaledDensity );
        	if( dm.widthPixels<dm.heightPixels )
        	{
        		if( dm.heightPixels>480 )
        		{
        			C_StaticData.g_menuOffRight = ( dm.heightPixels-480 )/2;
        		}
        	}
        	else
        	{
        		if( dm.widthPixels>480 )
        		{
        			C_StaticData.g_menuOffRight = ( dm.widthPixels-480 )/2;
        		}
        	}
        }
        
		// 开始游戏
		cOPhoneApp.getCLib().SetActivity(this);
		
		activityLayout = new RelativeLayout(this);
		setContentView(activityLayout);

		cView = new GameView(this);
		cView.SetDraw(cOPhoneApp.getCLib());
		
		activityLayout.addView(cView);
	}

	
	
	// 切换全屏显示
    public void FullScreen( boolean bInFull )
    {
    	WindowManager.LayoutParams wlp = this.getWindow().getAttributes();
    	
    	if( bInFull )
    	{
        	wlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	}
    	else
    	{
        	wlp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	}
    	
    	this.getWindow().setAttributes( wlp );
    	// FLAG_LAYOUT_NO_LIMITS is added on both branches and never cleared here.
    	this.getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
    }
    

	/**
	 * 按键消息响应<br>
	 * 消息转发到主框架
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key codes of 92 and above return false without reaching the core, leaving them to
		// default handling.
		if( keyCode>=92 ){
			return false;
		}
		return cOPhoneApp.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if( keyCode>=92 ){
			return false;
		}else {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if( keyCode>=92 ){
			return false;
		}
		return cOPhoneApp.onKeyUp(keyCode, event);
	}

	/**
	 * 触摸消息响应<br>
	 * 消息转发到主框架
	 * */
	public boolean onTouchEvent(MotionEvent event){
		return cOPhoneApp.onTouchEvent(event);
	}

	/**
	 * 程序销毁
	 * */
	public void onDestroy(){
		onDestroymain();
		Kiwi.onDestroy(this);
	}
	protected void onDestroymain(){
		// Core and view are torn down before the superclass.
		cOPhoneApp.onDestory();
		cView.onDestory();
		super.onDestroy();
	}

	/**
	 * 程序暂停
	 * */
	public void onPause(){
		onPausemain();
		Kiwi.onPause(this);
	}
	protected void onPausemain(){
		cOPhoneApp.onPause();
		cView.onPause();
		super.onPause();
	}

	/**
	 * 程序后台恢复
	 * */
	public void onResume(){
		onResumemain();
		Kiwi.onResume(this);
	}
	protected void onResumemain(){
		// Full screen is reapplied on every resume.
		FullScreen(true);
		
		cOPhoneApp.onResume();
		cView.onResume();
		super.onResume();

	}
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only when Kiwi reports the result unhandled does the default handling run.
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public Dialog onCreateDialog(int id){
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		// A null from Kiwi means the id is not its own, so the superclass builds it.
		if (dialog != null) {
			return dialog;
		}else {
			return super.onCreateDialog(id);
		}
	}
}
