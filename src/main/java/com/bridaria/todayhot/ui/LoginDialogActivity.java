/*
 * A dialog-styled screen with close, cancel and login controls. Close and cancel just finish it;
 * login opens AccountLoginActivity and then finishes.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaria.todayhot.R;

public class LoginDialogActivity extends Activity implements View.OnClickListener{
	
	/**
	 * There is no null check here, so ctx must not be null; a non-Activity context gets
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void startActivity(Context ctx){
		Intent intent=new Intent();
		if(!(ctx instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(ctx, LoginDialogActivity.class);
		ctx.startActivity(intent);
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog) ;  
		initView();
	}
	
	private void initView(){
		ImageView imv=(ImageView)findViewById(R.id.imv_close);
		imv.setOnClickListener(this);
		
		TextView tv=(TextView)findViewById(R.id.tv_canel);
		tv.setOnClickListener(this);
		
		TextView loginView=(TextView)findViewById(R.id.tv_login);
		loginView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imv_close:
			finish();
			break;
		case R.id.tv_canel:
			finish();
			break;
		case R.id.tv_login:
			startActivity(new Intent(this,AccountLoginActivity.class));
			// Finishing after the launch means going back from the login screen skips this dialog.
			finish();
			break;
		default:
			break;
		
		}
		
	}
}
