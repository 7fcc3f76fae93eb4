/*
 * Builds a binding code from the user's ID, the selected device's name and its colon-stripped
 * address, then shows it in an editable field. The bind button copies the code to the clipboard
 * and launches another app by package name. The code is computed once in onCreate and kept in
 * codeString, which the bind listener passes to BindWechat. A null code shows an error tip and
 * makes the bind button do nothing. The inputs are static fields on MyAplication, so they must be
 * set before this screen opens.
 */
package com.sz.vidonn.wxapi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;

import java.security.MessageDigest;

public class WXEntryActivity extends Activity {

	private TextView  goWechatTextView;
	private EditText   statusTextView;
	private String codeString;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wxentry);
		TextView spaceTextView=((TextView) this.findViewById(R.id.textView_page_main_top_spacefor4));
		
		  // Above API 18 the status bar is made translucent and the top spacer view is shown; on
		  // older versions the spacer is removed from layout.
		  if(MyAplication.sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2)
		 { 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	 spaceTextView.setVisibility(View.VISIBLE);
		}else
		{
			spaceTextView.setVisibility(View.GONE);
		}
		statusTextView=((EditText)findViewById(R.id.textView_wxentry_status));
		goWechatTextView=((TextView)findViewById(R.id.activity_wxentry_bind_button));
		
		codeString=creatCode();
		
		if(codeString==null){
			statusTextView.setText(this.getResources().getString(R.string.Tip_WeChat_Code_Error));
		}else{
			statusTextView.setText(codeString);
		}
		 
		ImageButton backImageButton=(ImageButton)findViewById(R.id.activity_wxentry_back_button);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXEntryActivity.this.finish();		 
				
			}
		});
		goWechatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				WXEntryActivity.this.BindWechat(codeString);
			}
		});
	}
	
	/**
	 * Produces BD|01|userID|name|address|check, where check comes from encrypt over everything
	 * before it, including the trailing bar. For example, the address AA:BB:CC:DD:EE:FF becomes
	 * AABBCCDDEEFF. An address of any other length, or an exception such as a null address, yields
	 * null.
	 */
	private String creatCode(){
		try{
			String devNickName=MyAplication.UserCurrentSelcetDevName;
			String devCode=MyAplication.UserCurrentSelcetDevAddr.replace(":", "").trim();
			if(devCode.length()!=12){
				return null;
			}
			StringBuffer stringBuffer=new StringBuffer();
			stringBuffer.append("BD|01|");
			stringBuffer.append(MyAplication.userID+"|");
            stringBuffer.append(devNickName+"|");
            stringBuffer.append(devCode+"|");
			stringBuffer.append(encrypt(stringBuffer.toString()));
			return stringBuffer.toString();
		}catch(Exception ex){
			return null;
		}
	}
	private void BindWechat(String codeString){
		if(codeString==null){
		  return;	
		}
		// The code goes on the clipboard before the launch attempt, so it stays there to paste
		// even if launching then fails.
		ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", codeString);
		clipboard.setPrimaryClip(clip);
		try{
		 Intent intent=getPackageManager().getLaunchIntentForPackage("com.tencent.mm");	
		 if(intent!=null){
			 startActivity(intent); 
			 WXEntryActivity.this.finish();	
		 }else{
			 Toast.makeText(this, this.getResources().getString(R.string.Tip_WeChat_No_WeChat), Toast.LENGTH_LONG).show(); 
		 }
		}catch (Exception ex) {
			Toast.makeText(this, this.getResources().getString(R.string.Tip_WeChat_No_WeChat), Toast.LENGTH_LONG).show(); 
		}
	}

	
	/**
	 * Hashes the UTF-8 string with MD5 into 32 lowercase hex digits and returns only the
	 * characters at positions 8 and 18. Padding each byte to two digits keeps those positions
	 * fixed; without it, byte 0x0a would print as a single digit and shift every later one.
	 */
	private String encrypt(String str) {
		  try{
			  MessageDigest md = MessageDigest.getInstance("MD5");
			  byte[] resultByte = md.digest(str.getBytes("UTF-8"));
			  StringBuilder sb = new StringBuilder(resultByte.length *2);
			  for(byte aByte : resultByte){  
		         int val = aByte &0xFF; 
		         if(val < 16){ 
		             sb.append("0"); 
		         } 
		         sb.append(Integer.toHexString(val));  
		     }
			  
			 str =sb.toString();
			 return str.substring(8, 9)+str.substring(18, 19);   
		 }catch (Exception e){
			return null;
		 }
	}
	@Override
	public void onBackPressed() {
		 super.onBackPressed();
		 WXEntryActivity.this.finish();	
		 
	}
}
