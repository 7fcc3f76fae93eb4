/*
 * Handles clicks on the main screen's left menu by switching on the clicked view's id. The alarm,
 * other-settings, silent and sleep entries each start a settings activity with the same
 * right-to-left slide. The alarm, other-settings and silent entries first check a MyAplication
 * flag and stop early if it blocks them. Choosing a band asks for confirmation in a dialog and
 * then hands the work to the activity's handler as a message.
 */
package com.sz.vidonn2.activity.main.function;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.sz.vidonn.R;
import com.sz.vidonn.activity.device.AlarmClickSettingActivity;
import com.sz.vidonn.activity.device.OtherSettinsActivity;
import com.sz.vidonn.activity.device.SilentSettingActivity;
import com.sz.vidonn.activity.device.SleepSettingActivity;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

public class MainOnClickListener implements OnClickListener {

	private MainActivity main;
	
    public MainOnClickListener(MainActivity main){
    	this.main=main;
    }   
    
   public void onClick(View v) {
	    // Requests a garbage collection on every click, whichever view was hit; the VM treats this
	    // only as a hint.
	    System.gc();
		switch (v.getId()) {
		
		case R.id.left_menu_AlarmClockSet_RelativeLayout:
			
			if (!MyAplication.IsSupportBluetooth4) {
				Toast.makeText(
						main,
						main.getResources().getString(R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent I_to_settings = new Intent(main,AlarmClickSettingActivity.class);
			main.startActivity(I_to_settings);
			// The new screen slides in right to left while the current one uses exitanim_none.
			main.overridePendingTransition(R.anim.enteranim_r_l, R.anim.exitanim_none);
	
			break;
			
			
		case R.id.left_menu_Dev_Select_Bracelet_RelativeLayout:  //点击选择手环
			
			// Declared final so the confirm listener below can dismiss this same dialog.
			final SweetAlertDialog enSureSelectDialog = new SweetAlertDialog(main, SweetAlertDialog.NORMAL_TYPE);
					
					enSureSelectDialog.setTitleText(main.getResources().getString(R.string.MyBracelet_Tip_EnsureSelectBracelet));
					enSureSelectDialog.setCancelText(main.getResources().getString(R.string.Comm_Btn_Cancel));
					enSureSelectDialog.setConfirmClickListener(new OnSweetClickListener() {
	
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							enSureSelectDialog.dismiss();
							
							// Sends a message with code u212_Select_Dev to main.mHandler; the band
							// selection itself runs in that handler, not here.
							main.mHandler.obtainMessage(MainHandler.u212_Select_Dev).sendToTarget();
							
						}
					});
					
					enSureSelectDialog.show();
					

			break;
			
		case R.id.left_menu_Other_Settings_RelativeLayout:
			

			if(MyAplication.DevType == 0)
				return;
			
			
			Intent toOtherSettings =new Intent(main,OtherSettinsActivity.class);
			main.startActivity(toOtherSettings);
			main.overridePendingTransition(R.anim.enteranim_r_l, R.anim.exitanim_none);
			break;
			
		case R.id.left_menu_Silent_RelativeLayout:
			
			if(MyAplication.DevType == 0)
				return;
			
			// Passes main.mHandler through a static setter before the intent is sent.
			SilentSettingActivity.setHandler(main.mHandler);
			Intent toSilentSetting =new Intent(main,SilentSettingActivity.class);
			main.startActivity(toSilentSetting);
			main.overridePendingTransition(R.anim.enteranim_r_l, R.anim.exitanim_none);
			
			
			break;
			
		// Unlike the silent entry, this entry has no DevType check, so it opens for every device
		// type.
		case R.id.left_menu_Sleep_RelativeLayout:
			
			SleepSettingActivity.setHandler(main.mHandler);
			Intent toSleepSetting =new Intent(main,SleepSettingActivity.class);
			main.startActivity(toSleepSetting);
			main.overridePendingTransition(R.anim.enteranim_r_l, R.anim.exitanim_none);
			
			break;
			
			
		// Clicks on any other id are ignored.
		default:
			break;
		
		}

	}

}
