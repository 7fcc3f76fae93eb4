/*
 * Shows a feedback page in a WebView; the page is chosen once in onCreate from string resources by
 * app version code and MyAplication.LanguageType. The back button and the back key both close the
 * screen with a custom exit animation, and onDestroy clears the shared
 * MainActivity.isOpenMoreChild flag. The inner NetAsyncTask subclass turns a parsed reply into a
 * success toast.
 */
package com.sz.vidonn.activity.more;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.MyXmlPullParser;
import com.sz.vidonn2.net.NetAsyncTask;

public class SuggestActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_more_suggest);		
		TextView topTextView = (TextView)findViewById(R.id.textView_page_main_top_spacefor4);
		// Above API 18 the status bar is translucent and the top spacer view is shown; otherwise
		// the spacer is gone.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,     
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topTextView.setVisibility(View.VISIBLE);
		} else {
			topTextView.setVisibility(View.GONE);
		}
		
		backButton = (ImageButton) findViewById(R.id.activity_more_suggest_back_button);
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.page_more_suggest_context_webView);
		// Version code 2 loads one fixed address; any other code picks the Chinese page when
		// LanguageType contains "zh" and the English page otherwise.
		if (MyAplication.APPVersionCode == 2) {
			webView.loadUrl(getResources().getString(R.string.Url_Suggest_in));
		} else {
			if (MyAplication.LanguageType.contains("zh")) {
				webView.loadUrl(getResources().getString(R.string.Url_Suggest_cn));
			} else {
				webView.loadUrl(getResources().getString(R.string.Url_Suggest_en));
			}
		}
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() { 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// handler url jump				
				view.loadUrl(url);    			
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		MainActivity.isOpenMoreChild = false;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_more_suggest_back_button:
			// Finishing first and then overriding the transition swaps the default close animation
			// for the left-to-right exit.
			this.finish();
			overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
		super.onBackPressed();
	}
	
	/**
	 * Only onPostExecute has a body; the pre-execute and progress hooks are left empty.
	 */
	public class UserLoginNetAsyncTask extends NetAsyncTask{
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected void onPostExecute(String result) {
			MyXmlPullParser myXmlPullParser = new MyXmlPullParser();
			try {
	    		// The toast appears only when ParserUserLogin returns "true"; any other reply, or
	    		// an exception while parsing, leaves the screen unchanged.
	    		if(true==myXmlPullParser.ParserUserLogin(result).equals("true")){
	    			Toast.makeText(SuggestActivity.this, SuggestActivity.this.getResources().getString(R.string.More_Suggest_Tip_Send_Success), Toast.LENGTH_LONG).show();							
	    		}
			} catch (Exception e) {
				
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
}
