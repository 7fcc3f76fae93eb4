/*
 * Shows a help screen that, when the network flag is set, offers three text buttons that each open
 * a web page in an embedded WebView, and otherwise shows a static about text. onCreate picks the
 * three page addresses from string resources by app version code and locale language, then wires
 * the buttons. onClick and onBackPressed share the pageId state to switch between the button menu
 * and the open page, and the activity finishes only from the menu. onDestroy clears the shared
 * MainActivity.isOpenMoreChild flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

public class HelpActivity extends Activity implements View.OnClickListener{
	private TextView explainTextView, faqTextView, privacyTextView, contextTextView;
	private ImageButton backButton;
	private WebView webView;
	private String urlExplain1, urlExplain2, urlExplain3;
	private LinearLayout buttonLayout;
	/**
	 * Tells which view is in front: 0 means the button menu, where back closes the screen; 1 to 3
	 * mean the WebView holds the matching urlExplain page, where back returns to the menu.
	 */
	private int pageId = 0;//1:Explain 2:FAQ 3:Privacy
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏		
		setContentView(R.layout.activity_more_help);
		TextView topTextView = (TextView)findViewById(R.id.textView_page_main_top_spacefor4);
		// On API levels above 18 the status bar is made translucent and the top spacer view is
		// shown; on older levels the spacer is removed from the layout.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,     
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			topTextView.setVisibility(View.VISIBLE);
		} else {
			topTextView.setVisibility(View.GONE);
		}
		buttonLayout = (LinearLayout) findViewById(R.id.activity_more_help_button_relativeLayout);
		backButton=(ImageButton)findViewById(R.id.activity_more_help_back_button);
		contextTextView = (TextView) findViewById(R.id.page_more_help_context_textView);
		webView = (WebView) findViewById(R.id.page_more_help_context_webView);
		
		// about
		contextTextView.setText(getResources().getString(R.string.Help_About) + getResources().getString(R.string.Help_About_Addr));
		String language = getResources().getConfiguration().locale.getLanguage();
		// Version code 0, and any value other than 2, each choose a Chinese or an English set by
		// whether the locale language contains "zh". For example "zh" gives the _cn strings, while
		// "en" or "fr" gives the _en ones. Version code 2 always uses one English set whatever the
		// language.
		if (MyAplication.APPVersionCode == 0) {
			if (language.contains("zh")) {
				urlExplain1 = getResources().getString(R.string.Url_Explain1_cn);
				urlExplain2 = getResources().getString(R.string.Url_Explain2_cn);
				urlExplain3 = getResources().getString(R.string.Url_Explain3_cn);
			} else {
				urlExplain1 = getResources().getString(R.string.Url_Explain1_en);
				urlExplain2 = getResources().getString(R.string.Url_Explain2_en);
				urlExplain3 = getResources().getString(R.string.Url_Explain3_en);
			}
		} else if (MyAplication.APPVersionCode == 2) {
			urlExplain1 = getResources().getString(R.string.Url_Explain12_en);
			urlExplain2 = getResources().getString(R.string.Url_Explain22_en);
			urlExplain3 = getResources().getString(R.string.Url_Explain32_en);
		} else {
			if (language.contains("zh")) {
				urlExplain1 = getResources().getString(R.string.Url_Explain11_cn);
				urlExplain2 = getResources().getString(R.string.Url_Explain21_cn);
				urlExplain3 = getResources().getString(R.string.Url_Explain31_cn);
			} else {
				urlExplain1 = getResources().getString(R.string.Url_Explain11_en);
				urlExplain2 = getResources().getString(R.string.Url_Explain21_en);
				urlExplain3 = getResources().getString(R.string.Url_Explain31_en);
			}
		}
		
		// Offline, the buttons are hidden, so no page can be opened and only the about text is
		// visible; online, the about text gives way to the button menu.
		if (MyAplication.netEnable) {
			contextTextView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			contextTextView.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
		}		
		
		explainTextView=(TextView)findViewById(R.id.activity_more_help_Explain_textView);
		faqTextView=(TextView)findViewById(R.id.activity_more_help_FAQ_textView);
		privacyTextView=(TextView)findViewById(R.id.activity_more_help_Privacy_textView);

		backButton.setOnClickListener(this);
		explainTextView.setOnClickListener(this);
		faqTextView.setOnClickListener(this);
		privacyTextView.setOnClickListener(this);
		
		// LOAD_NO_CACHE makes every loadUrl fetch from the network instead of reusing stored
		// copies.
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
	public void onClick(View v){
		// Each page button loads its address, hides the menu and records the page in pageId, so
		// the back handling knows to return to the menu rather than finish.
		switch (v.getId()) {
		case R.id.activity_more_help_Explain_textView:
			webView.loadUrl(urlExplain1);
			buttonLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			pageId = 1;
			break;
		case R.id.activity_more_help_FAQ_textView:
			webView.loadUrl(urlExplain2);
			buttonLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			pageId = 2;
			break;
		case R.id.activity_more_help_Privacy_textView:
			webView.loadUrl(urlExplain3);
			buttonLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			pageId = 3;
			break;
		// Same logic as onBackPressed, so the on-screen back button and the system back key behave
		// alike.
		case R.id.activity_more_help_back_button:
			if (pageId == 0) {
				this.finish();
				// Called right after finish so this exit animation replaces the default
				// transition.
				overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
			} else {
				pageId = 0;
				webView.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.VISIBLE);				
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (pageId == 0) {
			this.finish();
			overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);			
		} else {
			pageId = 0;
			webView.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);		
		}
	}
	
}
