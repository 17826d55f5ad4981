/*
 * Base for the app's screens: it shows a full-screen WaitingDialog overlay and popup notifications
 * from any thread. startWaitingDialog adds the overlay on the UI thread. stopWaitingDialog hides
 * it by sending a message to a handler created with the activity, so the hiding also runs on the
 * UI thread.
 */
package com.rentador.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.rentador.util.debug.D;
import com.rentador.view.dialogs.DialogBuilder;
import com.rentador.view.dialogs.WaitingDialog;

public class BaseActivity extends Activity
{	
	WaitingDialog waitingDialog = null;
		
	/**
	 * Message what 2 is the hide request sent by stopWaitingDialog. Other codes are ignored, and
	 * so is any message that arrives before the first start.
	 */
	Handler handler =  new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (waitingDialog != null)
			{
				switch(msg.what)
				{
				  	case 2:
				  		waitingDialog.setVisibility(View.GONE);
				  		break;
				  	default:
				  		break;
				}
			}
		}
	}; 
		 
	public void startWaitingDialog()
	{
		D.e(this,"DIALOG::START_WAITING_DIALOG");
		runOnUiThread(new Runnable()
		{	
			public void run()
			{
				// Each start adds a new overlay and hides the one before, since the handler hides
				// only the most recent one.
				if (waitingDialog != null)
					waitingDialog.setVisibility(View.GONE);
				waitingDialog = new WaitingDialog(BaseActivity.this);
				addContentView(waitingDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			}
		});
	}
	
	public void stopWaitingDialog()
	{
		D.e(this,"DIALOG::STOP_WAITING_DIALOG");
		handler.sendEmptyMessage(2);
	}
	
	public void showNotification(final String msg)
	{
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				DialogBuilder.showCreatePopup(BaseActivity.this, msg, null);
			}
		});
	}
	
	public void updateContentList()
	{
		//overridden by ContentActivity
	}
}
