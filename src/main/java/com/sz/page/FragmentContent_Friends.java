/*
 * Runs the friends section of the main activity: one container swaps between a ranking page, a PK
 * (challenge) list, a messages page, a company web page, a top-50 ranking, a user search result
 * list and a custom PK form. Requests go out through main.netManager, and the public data fields
 * are copied into the list adapters by initData and by the tab switch. friendsCurrentPageID
 * records which page fills the container and steers both the back button and pull-to-refresh.
 * setHandler and setMain must be called before the view is created, because view setup hands
 * mHandler to the message adapters and calls main.netManager.
 */
package com.sz.page;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.CaptureActivity;
import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.data.FriendsData;
import com.sz.vidonn2.data.GoodOrBadData;
import com.sz.vidonn2.data.MsgData;
import com.sz.vidonn2.data.PKData;
import com.sz.vidonn2.data.RankingTop3;
import com.sz.vidonn2.data.RankingTop50;
import com.sz.vidonn2.listadpater.FriendsListAdpater;
import com.sz.vidonn2.listadpater.FriendsTop50ListAdpater;
import com.sz.vidonn2.listadpater.MsgListAdpater;
import com.sz.vidonn2.listadpater.PkListAdpater;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FragmentContent_Friends extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Set through setHandler; used to post delayed resets and to send the open-main-page message,
	 * and passed into each message adapter when the views are built.
	 */
	private Handler mHandler;
	/**
	 * Owning activity, set through setMain; every network request goes through main.netManager, so
	 * it must be set before onCreateView runs.
	 */
	private MainActivity main;

	/**
	 * Request code for the QR scan activity. The scan is started from the activity, so the result
	 * comes back to MainActivity and not to this fragment.
	 */
	public final int SCAN_CODE = 1;
	/**
	 * Remembers whether the company button should show, so a call to setCompanyView made before
	 * the button exists still takes effect when initSetView applies it.
	 */
	private boolean isShowCompany = false;
	
	
	/**
	 * The isFirstIn flags make the PK and message tabs send their first load only on the first
	 * visit; later loads come from pull-to-refresh. isFirstInFriends is not read in this class.
	 */
	public boolean isFirstInFriends = true;
	public boolean isFirstInPK = true;
	public boolean isFirstInMsg = true;
	/**
	 * True while a refresh of that tab is in flight; onRefresh ignores pulls while it is set. The
	 * ranking flag is cleared by a delayed runnable, while the PK and message flags are not reset
	 * in this class.
	 */
	public boolean isOnFreshFriends = false;
	public boolean isOnFreshPK = false;
	public boolean isOnFreshMsg = false;
	/**
	 * Guards the friend-row click handler against a second tap within 800 ms.
	 */
	public boolean isOnFriendsDialog = false;

	/**
	 * PK start and stop parts, filled by the pickers, by getDaysLate and by the quick-PK menu.
	 * Months are 1-based here (January is 1), unlike Calendar and DatePicker. The second fields
	 * are not read in this class.
	 */
	public int pK_Start_Year = 2014;
	public int pK_Start_Month = 1;
	public int pK_Start_Day = 1;
	public int pK_Stop_Year = 2014;
	public int pK_Stop_Month = 1;
	public int pK_Stop_Day = 1;
	public int pK_Start_Hour = 1;
	public int pK_Start_Minute = 1;
	public int pK_Start_Second = 1;
	public int pK_Stop_Hour = 1;
	public int pK_Stop_Minute = 1;
	public int pK_Stop_Second = 1;
	
	
	/**
	 * User ID that the add-friend dialog sends on confirm; set just before showDialogAddFriends by
	 * the top-3, top-50 and search handlers.
	 */
	public String addFriendID = "";
	
	public int msgCount = 0;
	public int msgCount_Friend = 0;
	public int msgCount_PK = 0;
	
	public boolean isInitView = false;

	/**
	 * Page in the container: 1 ranking, 2 PK or the custom PK form, 3 messages, 4 company, 11
	 * top-50 ranking, 12 search results. Back returns 4, 11 and 12 to the ranking page, and leaves
	 * the section for 1, 2 and 3.
	 */
	public int friendsCurrentPageID = 1;

	
	/**
	 * The public data fields are read when adapters are refilled; friendSearchResult_FriendData is
	 * cleared to null when a search starts or its page closes.
	 */
	public FriendsData friendsList_FriendsData;
	public FriendsData friendSearchResult_FriendData;
	public PKData pkData;
	public MsgData applyApplyAddMeList_MsgData;
	public MsgData pkMessage_MsgData;
	public RankingTop3 rankingTop3;
	public RankingTop50 rankingTop50;
	public GoodOrBadData goodOrBadData;
	
	public FriendsListAdpater page2_Friends_ListAdpater;
	public FriendsListAdpater page2_FriendsSearchResult_ListAdpater;
	public PkListAdpater page2_Pk_ListAdpater;
	public MsgListAdpater page2_Msg_PK_ListAdpater;
	public MsgListAdpater page2_Msg_FriendsApply_ListAdpater;
	public MsgListAdpater page2_Msg_Evaluation_ListAdpater;
	public FriendsTop50ListAdpater page2_Friends_Top50_ListAdpater;
	
	public ListView page2_Friends_ListView;
	private ListView page2_Friends_Top50_ListView;
	public ListView page2_SearchResult_ListView;
	public ListView page2_Pk_ListView;
	public ListView page2_Msg_PK_ListView;
	public ListView page2_Msg_FriendsApply_ListView;
	public ListView page2_Msg_Evaluation_ListView;

	public RelativeLayout page2_Friends_RelativeLayout;
	public RelativeLayout page2_Friends_CompanyRelativeLayout;
	public WebView page2_Friends_CompanyWebView;
	
	private ImageButton button_Back;
	public Button page2_Friends_Ranking_Button;
	public Button page2_Friends_PK_Button;
	public Button page2_Friends_Msg_Button;
	public Button page2_Friends_Msg_NewInfo_Button;
	public Button page2_Friends_Company_Button;
	public Button page2_Ranking_SearchFriends_Button;
	public Button page2_Ranking_SearchFriends_QR_Button;
	public Button page2_Friends_SearchResult_Close_Button;
	public Button page2_Friends_Company_BackButton;
	
	public View page2_Friends_Ranking_View;
	public View page2_Friends_PK_View;
	public View page2_Friends_Msg_View;
	public View page2_Friends_Top50_View;
	public View page2_Friends_SearchResult_View;
	public View page2_Friends_PK_Set_View;
	public View page2_Friends_Company_View;
	
	public LinearLayout page2_Ranking_NoFriends_Hint;
	public LinearLayout page2_Friends_PK_NoPK_Hint;
	public LinearLayout page2_Friends_Msg_NoMsg_Hint;
	
	public ProgressBar page2_Ranking_IsLoading_ProgressBar;
	public TextView page2_Ranking_IsLoading_TextView;
	public ProgressBar page2_PK_IsLoading_ProgressBar;
	public TextView page2_PK_IsLoading_TextView;
	public ProgressBar page2_Msg_IsLoading_ProgressBar;
	public TextView page2_Msg_IsLoading_TextView;
	public ProgressBar page2_Friends_Top50_ProgressBar;
	
	public SwipeRefreshLayout page2_Ranking_SwipeLayout;
	public SwipeRefreshLayout page2_PK_SwipeLayout;
	public SwipeRefreshLayout page2_Msg_SwipeLayout;

	public HorizontalScrollView page2_Ranking_Top3_HorizontalScrollView;
	public ImageView page2_Ranking_Top3_first_Icon_TextView;
	public TextView page2_Ranking_Top3_first_Name_TextView;
	public TextView page2_Ranking_Top3_first_IsFriend_TextView;
	public ImageView page2_Ranking_Top3_second_Icon_TextView;
	public TextView page2_Ranking_Top3_second_Name_TextView;
	public TextView page2_Ranking_Top3_second_IsFriend_TextView;
	public ImageView page2_Ranking_Top3_third_Icon_TextView;
	public TextView page2_Ranking_Top3_third_Name_TextView;
	public TextView page2_Ranking_Top3_third_IsFriend_TextView;
	
	public EditText page2_Ranking_SearchFriends_EditText;
	
	public TextView page2_Friends_SearchResult_NoUser_TextView;
	
	public EditText page2_PK_Set_Name_EditText;
	public TextView page2_PK_Set_Competitor_Name_EditText;
	public TextView page2_PK_Set_Competitor_ID_EditText;
	public TextView page2_PK_Set_StartDate_EditText;
	public TextView page2_PK_Set_StopDate_EditText;
	public TextView page2_PK_Set_StartTime_EditText;
	public TextView page2_PK_Set_StopTime_EditText;
	public EditText page2_PK_Set_Score_EditText;
	public Button page2_PK_Set_Back_Button;
	public Button page2_PK_Set_Sure_Button;
	
	/**
	 * Each of these dialog fields is replaced by a new dialog every time its show method runs.
	 */
	public SweetAlertDialog addFriendDialog;
	public SweetAlertDialog deleFriendDialog;
	
	public SweetAlertDialog delePKDialog;

	/**
	 * Full width and screen height minus 180 pixels; applied to the company page body when tab 4
	 * opens.
	 */
	private RelativeLayout.LayoutParams companyLayoutParams;

	private View layout;
	/**
	 * Scratch params shared by the tab switch and the custom PK branch; each use reads the params
	 * of the view it has just added.
	 */
	private android.view.ViewGroup.LayoutParams layoutParams;

	/**
	 * Time in ms of the last accepted refresh per tab, checked against refreshTime_Space to
	 * throttle repeated pulls.
	 */
	private long refreshTime_Ranking = 0;
	
	private long refreshTime_PK = 0;
	private long refreshTime_Msg = 0;

	/**
	 * Throttle window in seconds: a pull within 5 s (5000 ms) of the last accepted refresh on the
	 * same tab is refused.
	 */
	private int refreshTime_Space = 5;

	private FriendsListItemClicListener page2_Friends_ListItemClickListener;
	private PKListItemClicListener pkListItemClicListener;
	private RankingTop50ListItemClicListener rankingTop50ListItemClicListener;
	private FriendsList_Search_ItemClicListener page2_List_Search_ItemClicListener;
	
	/**
	 * Must be called before the view is created, since the message adapters take this handler at
	 * construction.
	 */
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	/**
	 * Builds every page once, then wires styles, listeners and data. The order matters:
	 * initSetView and initAction use the fields that initGetView fills, and initData only runs
	 * after initGetView has set isInitView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.page2_friends, container, false);

		initGetView(layout);
		initSetView();
		initAction();
		initData();

		return layout;
	}

	/**
	 * Looks up the shared header views, inflates each child page without a parent, and creates
	 * every list adapter and item listener. The child pages are only attached to
	 * page2_Friends_RelativeLayout when a page is shown.
	 */
	private void initGetView(View v) {
		button_Back = (ImageButton) v.findViewById(R.id.Button_page_data_back);
		TextView spaceFor4 = (TextView) v.findViewById(R.id.textView_page_main_top_spacefor4);
		// The spacer shows only on API levels above JELLY_BEAN_MR2, so from KitKat (19) up.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2){
			spaceFor4.setVisibility(View.VISIBLE);
		}else{
			spaceFor4.setVisibility(View.GONE);
		}
		page2_Friends_RelativeLayout = (RelativeLayout) v.findViewById(R.id.page_friends_child);

		page2_Friends_Ranking_Button = (Button) v.findViewById(R.id.page_Friends_Ranking_Button);
		page2_Friends_PK_Button = (Button) v.findViewById(R.id.page_Friends_PK_Button);
		page2_Friends_Msg_Button = (Button) v.findViewById(R.id.page_Friends_Msg_Button);
		page2_Friends_Msg_NewInfo_Button = (Button) v.findViewById(R.id.page_Friends_Msg_NewInfo_Button);

		
		// 主布局
		page2_Friends_Ranking_View = getActivity().getLayoutInflater().inflate(
				R.layout.page2_friends_ranking, null);
		// Pages are inflated with a null root, so they have no layout params until addView gives
		// them defaults; this is why the tab switch reads getLayoutParams only after adding a
		// page.
		page2_Friends_PK_View = getActivity().getLayoutInflater().inflate(R.layout.page2_friends_pk,
				null);
		page2_Friends_Msg_View = getActivity().getLayoutInflater().inflate(R.layout.page2_friends_msg,
				null);
		page2_Friends_Company_View = getActivity().getLayoutInflater().inflate(R.layout.page2_friends_company,
				null);

		// 搜索结果
		page2_Friends_SearchResult_View = getActivity().getLayoutInflater().inflate(
				R.layout.page2_friends_searchresult, null);

		// PK创建
		page2_Friends_PK_Set_View = getActivity().getLayoutInflater().inflate(
				R.layout.page2_friends_pk_set_pkinfo, null);

		
		// 好友排名总布局
		page2_Friends_RelativeLayout.removeAllViews();
		// The ranking page is attached first, so the lookups below run on a page that is already
		// in the container.
		page2_Friends_RelativeLayout.addView(page2_Friends_Ranking_View);

		page2_Friends_Company_Button = (Button) page2_Friends_Ranking_View
				.findViewById(R.id.page_Friends_Company_Button);
		page2_Ranking_SwipeLayout = (SwipeRefreshLayout) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_swipeLayout);
		page2_Ranking_NoFriends_Hint = (LinearLayout) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_nofriends_hint);
		page2_Ranking_IsLoading_ProgressBar = (ProgressBar) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_loading_progressBar);
		page2_Ranking_IsLoading_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_loading_rtextView);

		// 世界排名
		page2_Friends_Top50_View = getActivity().getLayoutInflater().inflate(
				R.layout.page2_friends_ranking_top50, null);
		page2_Friends_Top50_ListView = (ListView) page2_Friends_Top50_View
				.findViewById(R.id.page_friends_ranking_top50_listview);
		page2_Friends_Top50_ProgressBar = (ProgressBar) page2_Friends_Top50_View
				.findViewById(R.id.page_friends_ranking_top50_progressBar);
		// The top-50 list lives on its own page, reached by tapping any top-3 icon.
		page2_Friends_Top50_ListAdpater = new FriendsTop50ListAdpater(getActivity());
		page2_Friends_Top50_ListView.setAdapter(page2_Friends_Top50_ListAdpater);
		rankingTop50ListItemClicListener = new RankingTop50ListItemClicListener();
		page2_Friends_Top50_ListView.setOnItemClickListener(rankingTop50ListItemClicListener);

		page2_Ranking_Top3_HorizontalScrollView = (HorizontalScrollView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_icon_horizontalScrollView);
		page2_Ranking_Top3_first_Icon_TextView = (ImageView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_first_icon_textView);
		page2_Ranking_Top3_first_Name_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_first_name_textView);
		page2_Ranking_Top3_first_IsFriend_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_first_isfriend_textView);
		page2_Ranking_Top3_second_Icon_TextView = (ImageView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_second_icon_textView);
		page2_Ranking_Top3_second_Name_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_second_name_textView);
		page2_Ranking_Top3_second_IsFriend_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_second_isfriend_textView);
		page2_Ranking_Top3_third_Icon_TextView = (ImageView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_third_icon_textView);
		page2_Ranking_Top3_third_Name_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_third_name_textView);
		page2_Ranking_Top3_third_IsFriend_TextView = (TextView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_awrd_third_isfriend_textView);
		page2_Friends_ListView = (ListView) page2_Friends_Ranking_View
				.findViewById(R.id.page_friends_ranking_listview);
		page2_Ranking_SearchFriends_EditText = (EditText) page2_Friends_Ranking_View
				.findViewById(R.id.page_Friends_Ranking_SearchFriends_EditText);
		page2_Ranking_SearchFriends_Button = (Button) page2_Friends_Ranking_View
				.findViewById(R.id.page_Friends_Ranking_SearchFriends_Button);
		page2_Ranking_SearchFriends_QR_Button = (Button) page2_Friends_Ranking_View
				.findViewById(R.id.page_Friends_Ranking_SearchFriends_QR_Button);

		page2_Friends_ListAdpater = new FriendsListAdpater(getActivity());
		page2_Friends_ListItemClickListener = new FriendsListItemClicListener();
		page2_Friends_ListView.setAdapter(page2_Friends_ListAdpater);
		page2_Friends_ListView.setOnItemClickListener(page2_Friends_ListItemClickListener);
		
		
		// 约战
		page2_PK_SwipeLayout = (SwipeRefreshLayout) page2_Friends_PK_View
				.findViewById(R.id.page_friends_pk_SwipeRefreshLayout);
		page2_Friends_PK_NoPK_Hint = (LinearLayout) page2_Friends_PK_View
				.findViewById(R.id.page_friends_pk_nopk_hint);
		page2_PK_IsLoading_ProgressBar = (ProgressBar) page2_Friends_PK_View
				.findViewById(R.id.page_friends_pk_isloading_progressBar);
		page2_PK_IsLoading_TextView = (TextView) page2_Friends_PK_View
				.findViewById(R.id.page_friends_pk_isloading_textView);
		page2_Pk_ListView = (ListView) page2_Friends_PK_View
				.findViewById(R.id.page_friends_pk_ListView);
		// The PK adapter is created with the current user ID and a fixed "Me" label, so
		// MyAplication.userID must already be set when the view is built.
		page2_Pk_ListAdpater = new PkListAdpater(getActivity(), MyAplication.userID, "Me");
		page2_Pk_ListView.setAdapter(page2_Pk_ListAdpater);
		pkListItemClicListener = new PKListItemClicListener();
		page2_Pk_ListView.setOnItemClickListener(pkListItemClicListener);
		
		
		// PK 设置信息
		page2_PK_Set_Name_EditText = (EditText) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_PKName_editText);
		page2_PK_Set_Competitor_Name_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_competitorName_editText);
		page2_PK_Set_Competitor_ID_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_competitorID_editText);
		page2_PK_Set_StartDate_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_startDate_editText);
		page2_PK_Set_StopDate_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_stopDate_editText);
		page2_PK_Set_StartTime_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_startTime_editText);
		page2_PK_Set_StopTime_EditText = (TextView) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_stopTime_editText);
		page2_PK_Set_Score_EditText = (EditText) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_score_editText);
		page2_PK_Set_Back_Button = (Button) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_back_button);
		page2_PK_Set_Sure_Button= (Button) page2_Friends_PK_Set_View
				.findViewById(R.id.page_friends_pk_set_sure_button);

		
		// 消息
		page2_Msg_SwipeLayout = (SwipeRefreshLayout) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_friends_SwipeRefreshLayout);
		page2_Friends_Msg_NoMsg_Hint = (LinearLayout) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_nomsg_hint);
		page2_Msg_IsLoading_ProgressBar = (ProgressBar) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_isloading_progressBar);
		page2_Msg_IsLoading_TextView = (TextView) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_isloading_textView);
		page2_Msg_FriendsApply_ListView = (ListView) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_friends_ListView);
		page2_Msg_PK_ListView = (ListView) page2_Friends_Msg_View
				.findViewById(R.id.page_friends_msg_pk_ListView);
		page2_Msg_Evaluation_ListView=(ListView) page2_Friends_Msg_View.findViewById(R.id.page_friends_msg_Evaluation_ListView);
		
	
		// Three instances of the same adapter class, told apart by the type argument 1, 2 and 3,
		// feed the friend-request, PK-message and evaluation lists. Each one also receives
		// mHandler.
		page2_Msg_FriendsApply_ListAdpater = new MsgListAdpater(getActivity(), mHandler, 1);
		page2_Msg_PK_ListAdpater = new MsgListAdpater(getActivity(), mHandler, 2);
		page2_Msg_Evaluation_ListAdpater = new MsgListAdpater(getActivity(), mHandler, 3);
		page2_Msg_FriendsApply_ListView.setAdapter(page2_Msg_FriendsApply_ListAdpater);
		page2_Msg_PK_ListView.setAdapter(page2_Msg_PK_ListAdpater);
		page2_Msg_Evaluation_ListView.setAdapter(page2_Msg_Evaluation_ListAdpater);

		
		// 公司标题替换布局
		companyLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MyAplication.screenHight - 180);
		page2_Friends_CompanyRelativeLayout=(RelativeLayout) page2_Friends_Company_View.findViewById(R.id.page2_friends_company_LinearLayout);
		page2_Friends_Company_BackButton=(Button)page2_Friends_Company_View.findViewById(R.id.page2_friends_company_back_button);
		page2_Friends_CompanyWebView=(WebView) page2_Friends_Company_View.findViewById(R.id.page2_friends_company_context_webView);
		// The company page always loads fresh, runs JavaScript, and is laid out in a single column
		// on a wide viewport.
		page2_Friends_CompanyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		page2_Friends_CompanyWebView.getSettings().setJavaScriptEnabled(true);
		page2_Friends_CompanyWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		page2_Friends_CompanyWebView.getSettings().setUseWideViewPort(true);
		
		// 搜索结果
		page2_Friends_SearchResult_Close_Button = (Button) page2_Friends_SearchResult_View
				.findViewById(R.id.page_friends_search_result_close_button);
		page2_SearchResult_ListView = (ListView) page2_Friends_SearchResult_View
				.findViewById(R.id.page_friends_search_result_listView);
		page2_Friends_SearchResult_NoUser_TextView = (TextView) page2_Friends_SearchResult_View
				.findViewById(R.id.page_friends_search_result_no_result);
		// Search results reuse the friends adapter class in a separate instance, so results never
		// mix with the friends list.
		page2_FriendsSearchResult_ListAdpater = new FriendsListAdpater(getActivity());
		page2_List_Search_ItemClicListener = new FriendsList_Search_ItemClicListener();
		page2_SearchResult_ListView.setAdapter(page2_FriendsSearchResult_ListAdpater);
		page2_SearchResult_ListView.setOnItemClickListener(page2_List_Search_ItemClicListener);
		
		
		// Set last, so initData does nothing if it is called before every adapter exists.
		isInitView = true;

	}

	/**
	 * Gives the three swipe layouts the same colors, opens the ranking tab, applies the stored
	 * company flag, and requests the friends list.
	 */
	private void initSetView() {
		// 好友排名样式
		page2_Ranking_SwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		page2_PK_SwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		page2_Msg_SwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		
		// Starts on the ranking tab; this also sets friendsCurrentPageID to 1.
		friendsTitleChange(1);
		setCompanyView(isShowCompany);
		main.netManager.getFriendsList(MyAplication.userID);

	}

	/**
	 * This fragment is the single click and refresh listener for every control, and onClick tells
	 * them apart by view ID. Also requests the top-3 ranking, so each view creation sends both the
	 * friends-list and top-3 requests.
	 */
	private void initAction() {
		button_Back.setOnClickListener(this);
		page2_Ranking_SwipeLayout.setOnRefreshListener(this);
		page2_PK_SwipeLayout.setOnRefreshListener(this);
		page2_Msg_SwipeLayout.setOnRefreshListener(this);
		
		page2_Friends_Ranking_Button.setOnClickListener(this);
		page2_Friends_PK_Button.setOnClickListener(this);
		page2_Friends_Msg_Button.setOnClickListener(this);
		page2_Friends_Company_Button.setOnClickListener(this);
		page2_Ranking_SearchFriends_Button.setOnClickListener(this);
		page2_Ranking_SearchFriends_QR_Button.setOnClickListener(this);
		page2_Friends_SearchResult_Close_Button.setOnClickListener(this);

		page2_Ranking_Top3_first_IsFriend_TextView.setOnClickListener(this);
		page2_Ranking_Top3_second_IsFriend_TextView.setOnClickListener(this);
		page2_Ranking_Top3_third_IsFriend_TextView.setOnClickListener(this);

		page2_Ranking_Top3_first_Icon_TextView.setOnClickListener(this);
		page2_Ranking_Top3_second_Icon_TextView.setOnClickListener(this);
		page2_Ranking_Top3_third_Icon_TextView.setOnClickListener(this);
		
		page2_PK_Set_Back_Button.setOnClickListener(this);
		page2_PK_Set_Sure_Button.setOnClickListener(this);
		page2_PK_Set_StartDate_EditText.setOnClickListener(this);
		page2_PK_Set_StopDate_EditText.setOnClickListener(this);
		page2_PK_Set_StartTime_EditText.setOnClickListener(this);
		page2_PK_Set_StopTime_EditText.setOnClickListener(this);
		
		page2_Friends_Company_BackButton.setOnClickListener(this);

		main.netManager.getTop3Ranking(MyAplication.userID);

	}

	/**
	 * Safe to call before the view exists: the flag is stored and applied later by initSetView.
	 * Once the button exists, the visibility changes at once.
	 */
	public void setCompanyView(boolean isShow) {
		isShowCompany = isShow;
		if (page2_Friends_Company_Button != null) {
			if (isShow == true) {
				page2_Friends_Company_Button.setVisibility(View.VISIBLE);
			} else {
				page2_Friends_Company_Button.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the current friends and PK data into their adapters and redraws them. It does nothing
	 * until initGetView has finished.
	 */
	public void initData() {
		if (isInitView) {
			
			page2_Friends_ListAdpater.setFriendsListData(friendsList_FriendsData);
			page2_Friends_ListAdpater.notifyDataSetChanged();
			
			page2_Pk_ListAdpater.setPKData(pkData);
			page2_Pk_ListAdpater.notifyDataSetChanged();
			
		}
	}

	/**
	 * Switches the container to tab 1 to 4, styles the three title buttons so the chosen one is
	 * highlighted, and refills or sizes the page. Any other ID leaves everything as it was,
	 * including friendsCurrentPageID.
	 */
	public void friendsTitleChange(int titleID) {
		switch (titleID) {
		case 1:
			friendsCurrentPageID = titleID;
			page2_Friends_Ranking_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton1_select));
			page2_Friends_Ranking_Button.setTextColor(getResources().getColor(
					R.color.new_color1_title));

			page2_Friends_PK_Button
					.setBackgroundColor(getResources().getColor(R.color.new_color1_title));
			page2_Friends_PK_Button.setTextColor(getResources().getColor(R.color.white));

			page2_Friends_Msg_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton3));
			page2_Friends_Msg_Button.setTextColor(getResources().getColor(R.color.white));

			// Clearing first keeps only one page in the container; adding a view that already has
			// a parent would throw.
			page2_Friends_RelativeLayout.removeAllViews();
			
			page2_Friends_RelativeLayout.addView(page2_Friends_Ranking_View);
			// Ranking page width is forced to the stored screen width after it is added, when it
			// has params.
			layoutParams = page2_Friends_Ranking_View.getLayoutParams();
			layoutParams.width = MyAplication.screenWidth;
			page2_Friends_Ranking_View.setLayoutParams(layoutParams);

			
			// The adapter is refilled from friendsList_FriendsData only when it is empty;
			// otherwise its current rows are kept and only redrawn.
			if (page2_Friends_ListAdpater.getCount() == 0) {
				page2_Friends_ListAdpater
				.setFriendsListData(friendsList_FriendsData);
			}
			page2_Friends_ListAdpater.notifyDataSetChanged();
			
			break;

		case 2:
			friendsCurrentPageID = titleID;
			
			page2_Friends_Ranking_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton1));
			page2_Friends_Ranking_Button.setTextColor(getResources().getColor(R.color.white));

			page2_Friends_PK_Button.setBackgroundColor(getResources().getColor(
					R.color.friends_title_tab_selected_light_blue));
			page2_Friends_PK_Button.setTextColor(getResources().getColor(R.color.new_color1_title));

			page2_Friends_Msg_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton3));
			page2_Friends_Msg_Button.setTextColor(getResources().getColor(R.color.white));

			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_PK_View);
			
			// Same rule as the ranking tab: pkData is loaded only into an empty adapter.
			if (page2_Pk_ListAdpater.getCount() == 0) {
				page2_Pk_ListAdpater.setPKData(pkData);
			}
			page2_Pk_ListAdpater.notifyDataSetChanged();
			
			
			break;

		case 3:
			friendsCurrentPageID = titleID;

			page2_Friends_Ranking_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton1));
			page2_Friends_Ranking_Button.setTextColor(getResources().getColor(R.color.white));

			page2_Friends_PK_Button.setBackgroundColor(getResources().getColor(
					R.color.new_color1_title));
			page2_Friends_PK_Button.setTextColor(getResources().getColor(R.color.white));

			page2_Friends_Msg_Button.setBackground(getResources().getDrawable(
					R.drawable.bg_shape_friendtitlebutton3_select));
			page2_Friends_Msg_Button.setTextColor(getResources().getColor(
					R.color.new_color1_title));

			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_Msg_View);
			layoutParams = page2_Friends_Msg_View.getLayoutParams();
			// Message page height is screen height minus 180 pixels; for example, a 1920 pixel
			// screen gives 1740.
			layoutParams.height = MyAplication.screenHight - 180;
			page2_Friends_Msg_View.setLayoutParams(layoutParams);
			
			break;

		// The company tab changes no title-button styling, so the previous tab's highlight stays
		// while the web page shows.
		case 4:
			friendsCurrentPageID = titleID;
			
			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_Company_View);
			
			// The page URL carries the user ID and the group ID from MyAplication.userInfo. Any
			// exception in this block is ignored, so the company view stays attached even if
			// loading or sizing fails.
			try {
				page2_Friends_CompanyRelativeLayout.setLayoutParams(companyLayoutParams);
				page2_Friends_CompanyWebView.loadUrl("http://www.fitband.example/user/CompanyUserInfo.aspx?Loginid=" + MyAplication.userID + "&IsGroup=" + MyAplication.userInfo.getGroupID());
				layoutParams = page2_Friends_CompanyWebView.getLayoutParams();
				layoutParams.height = MyAplication.screenHight - 180;
				page2_Friends_CompanyWebView.setLayoutParams(layoutParams);
			} catch (Exception e) {
				
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches every registered click by view ID: back navigation, tab switching, search, QR
	 * scan, the custom PK form and its pickers, top-3 taps, and opening the top-50 page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_page_data_back:
			// Cases 11 and 12 fall through to 4, so back from the top-50, search or company page
			// returns to the ranking tab. On tabs 1 to 3, and on the custom PK form (ID 2), back
			// asks the main handler to open the main page.
			switch (friendsCurrentPageID) {
			
			case 11:
				//世界排名返回
			case 12:
				// 用户搜索结果返回
			case 4:
				friendsTitleChange(1);
				break;
			default:
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, 0).sendToTarget();
				break;
			}
			
			break;
		case R.id.page_Friends_Ranking_Button:
			// Tapping the tab already shown does nothing, so its data is not reloaded.
			if (friendsCurrentPageID != 1) {
				friendsTitleChange(1);
			}
			break;
		case R.id.page_Friends_PK_Button:
			if (friendsCurrentPageID != 2) {
				friendsTitleChange(2);
				
				// First visit only: shows the spinner and loading hint, marks the tab as
				// refreshing, and requests the PK list. Later visits rely on pull-to-refresh.
				if (isFirstInPK) {
					isFirstInPK = false;
					isOnFreshPK = true;
					page2_PK_SwipeLayout.setRefreshing(true);
					page2_Friends_PK_NoPK_Hint.setVisibility(View.VISIBLE);
					page2_PK_IsLoading_ProgressBar.setVisibility(View.VISIBLE);
					page2_PK_IsLoading_TextView.setText(main.getResources().getString(R.string.Comm_Tip_IsLoading));
					
					main.netManager.getPKItemList(MyAplication.userID);
				}
			}
			break;
		case R.id.page_Friends_Msg_Button:
			if (friendsCurrentPageID != 3) {
				friendsTitleChange(3);
				
				// First visit only: marks the tab as refreshing and sends three requests, for PK
				// messages, friend requests, and evaluations with argument 0.
				if (isFirstInMsg) {
					isFirstInMsg = false;
					isOnFreshMsg = true;
					page2_Msg_SwipeLayout.setRefreshing(true);
					page2_Friends_Msg_NoMsg_Hint.setVisibility(View.VISIBLE);
					page2_Msg_IsLoading_ProgressBar.setVisibility(View.VISIBLE);
					page2_Msg_IsLoading_TextView.setText(main.getResources().getString(R.string.Comm_Tip_IsLoading));
					
					main.netManager.getPKMessage(MyAplication.userID);
					main.netManager.getFriendFriendApplyList(MyAplication.userID);
					
					//获取未查看过的被评论消息
					main.netManager.getGoodOrBadList(MyAplication.userID, 0);
					
				}
			}
			break;
		case R.id.page_Friends_Company_Button:
			if (friendsCurrentPageID != 4) {
				friendsTitleChange(4);
			}
			break;
		case R.id.page_friends_search_result_close_button:
			// Resets the page ID and swaps the ranking page back without calling
			// friendsTitleChange, so the title buttons keep their styling. It also drops the
			// stored search result.
			friendsCurrentPageID = 1;
			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_Ranking_View);
			friendSearchResult_FriendData=null;
			break;
			
		case R.id.page_Friends_Ranking_SearchFriends_Button:
			String searchText = page2_Ranking_SearchFriends_EditText.getText().toString();
			// An empty search box does nothing. Otherwise the page ID becomes 12, the search is
			// requested, and the result list is emptied with a "searching" hint so earlier results
			// do not show while it runs.
			if (!searchText.equals("")) {
				friendsCurrentPageID = 12;
				
				main.netManager.getFriendSearch(searchText);
				
	            page2_Friends_SearchResult_NoUser_TextView.setText(main.getResources().getString(R.string.Scan_Tip_InSearching));
	            page2_Friends_SearchResult_NoUser_TextView.setVisibility(View.VISIBLE);
	            friendSearchResult_FriendData=null;
	            page2_FriendsSearchResult_ListAdpater.setFriendsListData(friendSearchResult_FriendData);
				page2_FriendsSearchResult_ListAdpater.notifyDataSetChanged();
				Toast.makeText(main, main.getResources().getString(R.string.Friends_Ranking_Tip_Click_Can_Add_Friend), Toast.LENGTH_SHORT).show();
				
				page2_Friends_RelativeLayout.removeAllViews();
				page2_Friends_RelativeLayout.addView(page2_Friends_SearchResult_View);
			}

			break;
			
		case R.id.page_Friends_Ranking_SearchFriends_QR_Button:
			// Launched from the activity with SCAN_CODE, so MainActivity receives the scan result.
			Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
            main.startActivityForResult(openCameraIntent, SCAN_CODE);
			break;
		case R.id.page_friends_pk_set_back_button:
			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_PK_View);
			
			break;
		case R.id.page_friends_pk_set_startDate_editText:
			// One shared DateListener serves both date fields; setType picks the target (0 start,
			// 1 stop) just before the picker opens. The picker's month is 0-based, so the stored
			// 1-based month has 1 subtracted.
			dateListener.setType(0);
			new DatePickerDialog(getActivity(), dateListener, MyAplication.currentTime[0],
					MyAplication.currentTime[1] - 1, MyAplication.currentTime[2]).show();
			break;

		case R.id.page_friends_pk_set_startTime_editText:
			// Same shared-listener pattern for the times: type 0 writes the start hour and minute,
			// type 1 the stop ones. The picker opens at the cached current hour and minute in
			// 24-hour mode.
			timeListener.setType(0);
			new TimePickerDialog(getActivity(), timeListener, MyAplication.currentTime[3],
					MyAplication.currentTime[4], true).show();
			break;

		case R.id.page_friends_pk_set_stopDate_editText:
			dateListener.setType(1);
			new DatePickerDialog(getActivity(), dateListener, MyAplication.currentTime[0],
					MyAplication.currentTime[1] - 1, MyAplication.currentTime[2]).show();

			break;
		case R.id.page_friends_pk_set_stopTime_editText:
			timeListener.setType(1);
			new TimePickerDialog(getActivity(), timeListener, MyAplication.currentTime[3],
					MyAplication.currentTime[4], true).show();
			break;
		// Validates and sends the custom PK form. The stored parts become "y-M-d H:m" strings, for
		// example "2015-3-9 9:5", and any parse failure ends the handler without sending. Parsing
		// and re-formatting with the same pattern pads the fields, so the request carries
		// "2015-03-09 09:05".
		case R.id.page_friends_pk_set_sure_button:
			String currentTimeStr = "" + MyAplication.currentTime[0] + "-"
					+ MyAplication.currentTime[1] + "-" + MyAplication.currentTime[2] + " "
					+ MyAplication.currentTime[3] + ":" + MyAplication.currentTime[4];
			String startTimeStr = "" + pK_Start_Year + "-" + pK_Start_Month + "-" + pK_Start_Day
					+ " " + pK_Start_Hour + ":" + pK_Start_Minute;
			String stopTimeStr = "" + pK_Stop_Year + "-" + pK_Stop_Month + "-" + pK_Stop_Day + " "
					+ pK_Stop_Hour + ":" + pK_Stop_Minute;

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			java.util.Date startTimeData_PKSetDialog = null;
			java.util.Date stopTimeData_PKSetDialog = null;
			try {
				sdf.parse(currentTimeStr);
				startTimeData_PKSetDialog = sdf.parse(startTimeStr);
				stopTimeData_PKSetDialog = sdf.parse(stopTimeStr);
			} catch (java.text.ParseException e) {
				return;
			}
			
			// If parsing here fails, the calendar keeps the real current time and no day is added.
			Calendar calendarTmpDate = Calendar.getInstance();
			try {
				calendarTmpDate.setTime(sdf.parse(currentTimeStr));
				calendarTmpDate.add(Calendar.DATE, 1);// 把日期往后增加一天
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			
			// Packs a date and time into one number, YYYYMMDDhhmm, so ordinary comparison follows
			// calendar order. Now 2015-3-10 14:30 gives 201503111430, since the date is
			// tomorrow's. A start of 2015-3-11 14:00 differs by -30 and passes; a start at 13:30
			// differs by -100 and is refused by the -60 limit.
			double currentTimeComper = calendarTmpDate.get(Calendar.YEAR) * 100000000L + (calendarTmpDate.get(Calendar.MONTH) + 1) * 1000000
					+ calendarTmpDate.get(Calendar.DAY_OF_MONTH) * 10000 + MyAplication.currentTime[3] * 100 + MyAplication.currentTime[4];
			
			double startTimeComper = pK_Start_Year * 100000000L + pK_Start_Month * 1000000 + pK_Start_Day * 10000
					+ pK_Start_Hour * 100 + pK_Start_Minute;
			double stopTimeComper = pK_Stop_Year * 100000000L + pK_Stop_Month * 1000000 + pK_Stop_Day * 10000
					+ pK_Stop_Hour * 100 + pK_Stop_Minute;

			if (startTimeComper - currentTimeComper <= -60) {
				Toast.makeText(main
						, main.getResources().getString(R.string.Friends_PK_Tip_Set_PKStartTime_Before_Now)
						, Toast.LENGTH_SHORT).show();
				return;
			}
			// The stop time must be strictly after the start; equal times are refused.
			if (stopTimeComper - startTimeComper <= 0) {
				Toast.makeText(main
						, main.getResources().getString(R.string.Friends_PK_Tip_Set_PKStopTime_Before_StartTime)
						, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Request order: score text, start, stop, competitor ID, an empty field, "1", and the
			// PK name. The quick-PK menu builds the same layout.
			String[] pkData_PKSetDialog = {page2_PK_Set_Score_EditText.getText().toString(),
					sdf.format(startTimeData_PKSetDialog),
					sdf.format(stopTimeData_PKSetDialog),
					page2_PK_Set_Competitor_ID_EditText.getText().toString(),
					"", "1",
					page2_PK_Set_Name_EditText.getText().toString()};
			
			main.netManager.setPKAdd(MyAplication.userID, pkData_PKSetDialog);
			break;
			
		// Any of the three top-3 icons opens the top-50 page as page 11, requests the ranking, and
		// shows its spinner until data arrives.
		case R.id.page_friends_ranking_awrd_first_icon_textView:
		case R.id.page_friends_ranking_awrd_second_icon_textView:
		case R.id.page_friends_ranking_awrd_third_icon_textView:
			//进入世界排名
			friendsCurrentPageID = 11;
			page2_Friends_RelativeLayout.removeAllViews();
			page2_Friends_RelativeLayout.addView(page2_Friends_Top50_View);

			main.netManager.getTop50Ranking(MyAplication.userID);
			
			page2_Friends_Top50_ProgressBar.setVisibility(View.VISIBLE);
			break;
		case R.id.page_friends_ranking_awrd_first_isfriend_textView:
			// The top-3 data keeps friendship as the strings "True"/"False"; only a "False" entry
			// opens the add dialog, with the user ID at the same index.
			if (rankingTop3.getIsFriend()[0].equals("False")) {
				addFriendID = rankingTop3.getUserid()[0];
				showDialogAddFriends();	
			}
			break;
		case R.id.page_friends_ranking_awrd_second_isfriend_textView:
			if (rankingTop3.getIsFriend()[1].equals("False")) {
				addFriendID = rankingTop3.getUserid()[1];
				showDialogAddFriends();	
			}
			break;
		case R.id.page_friends_ranking_awrd_third_isfriend_textView:
			if (rankingTop3.getIsFriend()[2].equals("False")) {
				addFriendID = rankingTop3.getUserid()[2];
				showDialogAddFriends();	
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation, then sends a friend request for addFriendID. On confirm, the same
	 * dialog becomes a success notice with its cancel button hidden and its confirm handler
	 * removed.
	 */
	private void showDialogAddFriends() { // 添加好友请求弹出框
		if (addFriendDialog != null) {
			addFriendDialog = null;
		}
		addFriendDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		addFriendDialog.setTitleText(getResources().getString(R.string.Friends_Ranking_Tip_Add_Friend_Request));
		addFriendDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
		addFriendDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
		addFriendDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
		
				main.netManager.setFriendAdd(MyAplication.userID, addFriendID);
				
				sweetAlertDialog.setTitleText(getResources().getString(R.string.page_friends_send_ok));
				sweetAlertDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
				sweetAlertDialog.showCancelButton(false);
				sweetAlertDialog.setConfirmClickListener(null);
				sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		});
		addFriendDialog.show();
	}
	
	/**
	 * Same confirm-then-success flow as the add dialog. The friend ID is captured as a final
	 * parameter rather than taken from a field.
	 */
	private void showDialogDeleFriends(final String friendID) { // 删除好友请求弹出框
		if (deleFriendDialog != null) {
			deleFriendDialog = null;
		}
		
		deleFriendDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		deleFriendDialog.setTitleText(getResources().getString(R.string.Friends_Ranking_Tip_Del_Friend_Request));
		deleFriendDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
		deleFriendDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
		deleFriendDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				
				main.netManager.setFriendDelete(MyAplication.userID, friendID);
				
				sweetAlertDialog.setTitleText(getResources().getString(R.string.page_friends_send_ok));
				sweetAlertDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
				sweetAlertDialog.showCancelButton(false);
				sweetAlertDialog.setConfirmClickListener(null);
				sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		});
		deleFriendDialog.show();
	}
	
	/**
	 * Confirms, then sends a request to delete the PK with the given ID for the current user, and
	 * turns the dialog into a success notice.
	 */
	private void showDialogDelePK(final String pkid) { // 删除PK请求弹出框
		if (delePKDialog != null) {
			delePKDialog = null;
		}
		
		delePKDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		delePKDialog.setTitleText(getResources().getString(R.string.Friends_PK_Tip_Set_Delet_PK));
		delePKDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
		delePKDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
		delePKDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				
				main.netManager.setPKUserDelete(MyAplication.userID, pkid);
				
				sweetAlertDialog.setTitleText(getResources().getString(R.string.page_friends_send_ok));
				sweetAlertDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
				sweetAlertDialog.showCancelButton(false);
				sweetAlertDialog.setConfirmClickListener(null);
				sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		});
		delePKDialog.show();
	}


	/**
	 * Writes a picked date into either the start or the stop fields, chosen by type. It turns the
	 * picker's 0-based month into the 1-based month used by the pK fields and the labels. Any type
	 * other than 0 or 1 changes nothing.
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		private int type = 0;

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (type == 0) {
				pK_Start_Year = year;
				pK_Start_Month = monthOfYear + 1;
				pK_Start_Day = dayOfMonth;

				page2_PK_Set_StartDate_EditText.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);
			}
			if (type == 1) {
				pK_Stop_Year = year;
				pK_Stop_Month = monthOfYear + 1;
				pK_Stop_Day = dayOfMonth;

				page2_PK_Set_StopDate_EditText.setText(year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth);
			}
		}
	}

	/**
	 * Writes a picked time into the start or the stop fields, chosen by type, and updates the
	 * label. The start label joins the raw hour with the zero-padded minute (9 and 5 give 9:05);
	 * the stop label pads both (09:05).
	 */
	private class TimeListener implements android.app.TimePickerDialog.OnTimeSetListener {
		private int type = 0;
		private String showHour = "";
		private String showMinute = "";

		public void setType(int type) {
			this.type = type;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			if (type == 0) {
				pK_Start_Hour = hour;
				pK_Start_Minute = minute;

				if (hour < 10) {
					showHour = "0" + hour;
				} else {
					showHour = "" + hour;
				}
				if (minute < 10) {
					showMinute = "0" + minute;
				} else {
					showMinute = "" + minute;
				}

				page2_PK_Set_StartTime_EditText.setText(pK_Start_Hour + ":" + showMinute);
			}
			if (type == 1) {
				pK_Stop_Hour = hour;
				pK_Stop_Minute = minute;

				if (hour < 10) {
					showHour = "0" + hour;
				} else {
					showHour = "" + hour;
				}
				if (minute < 10) {
					showMinute = "0" + minute;
				} else {
					showMinute = "" + minute;
				}

				page2_PK_Set_StopTime_EditText.setText(showHour + ":" + showMinute);
			}
		}
	}

	/**
	 * Single instances shared by all four picker fields; each click sets their type before showing
	 * a dialog.
	 */
	private DateListener dateListener = new DateListener();
	private TimeListener timeListener = new TimeListener();

	/**
	 * Returns the date days ahead of now as "Y-M-D", or as "Y-M-D H:m" when returnTimeType is 1,
	 * with no zero padding. typeID 1 also stores the date in the start fields, 2 in the stop
	 * fields, and any other value stores nothing. It refreshes MyAplication.currentTime on every
	 * call and handles at most one month rollover.
	 */
	private String getDaysLate(int days, int returnTimeType, int typeID) {// 计算XX天以后的日期
		// Above 28 days the single-rollover arithmetic below could skip a month, so the method
		// returns null instead.
		if (days > 28) {
			return null;
		}

		MyAplication.currentTime = getCurrentTime();
		if (days == 0) {
			if (typeID == 1) {
				pK_Start_Year = MyAplication.currentTime[0];
				pK_Start_Month = MyAplication.currentTime[1];
				pK_Start_Day = MyAplication.currentTime[2];
			} else if (typeID == 2) {
				pK_Stop_Year = MyAplication.currentTime[0];
				pK_Stop_Month = MyAplication.currentTime[1];
				pK_Stop_Day = MyAplication.currentTime[2];
			}

			String showHour = "" + MyAplication.currentTime[3];
			String showMinute = "" + MyAplication.currentTime[4];

			String returnStr = "";
			if (returnTimeType == 1) {
				returnStr = MyAplication.currentTime[0] + "-" + MyAplication.currentTime[1] + "-"
						+ MyAplication.currentTime[2] + " " + showHour + ":" + showMinute;
			} else {
				returnStr = MyAplication.currentTime[0] + "-" + MyAplication.currentTime[1] + "-"
						+ MyAplication.currentTime[2];
			}

			return returnStr;
		}

		int endTime[] = new int[3];
		endTime[0] = MyAplication.currentTime[0];
		endTime[1] = MyAplication.currentTime[1];
		endTime[2] = MyAplication.currentTime[2];

		// February uses 29 days when the year is divisible by 4 but not by 100, and 28 otherwise.
		// For example, 2016-2-28 plus 3 days: 28 is not below 27, so the day becomes 3 - (29 - 28)
		// = 2 and the result is 2016-3-2.
		if (endTime[1] == 2) {
			if (endTime[0] % 4 == 0 && endTime[0] % 100 != 0) {
				if (endTime[2] < 30 - days) {
					endTime[2] = endTime[2] + days;
				} else {
					endTime[2] = days - (29 - endTime[2]);
					endTime[1] = endTime[1] + 1;
				}
			} else {
				if (endTime[2] < 29 - days) {
					endTime[2] = endTime[2] + days;
				} else {
					endTime[2] = days - (28 - endTime[2]);
					endTime[1] = endTime[1] + 1;
				}
			}
		} else if (endTime[1] == 1 || endTime[1] == 3 || endTime[1] == 5 || endTime[1] == 7
				|| endTime[1] == 8 || endTime[1] == 10 || endTime[1] == 12) {
			if (endTime[2] < 32 - days) {
				endTime[2] = endTime[2] + days;
			} else {
				endTime[2] = days - (31 - endTime[2]);
				if (endTime[1] != 12) {
					endTime[1] = endTime[1] + 1;
				} else {
					// 跨年
					endTime[1] = 1;
					endTime[0] = endTime[0] + 1;
				}
			}
		} else {
			// The remaining months have 30 days; none of them is December, so a rollover only ever
			// adds one to the month.
			if (endTime[2] < 31 - days) {
				endTime[2] = endTime[2] + days;
			} else {
				endTime[2] = days - (30 - endTime[2]);
				if (endTime[1] != 12) {
					endTime[1] = endTime[1] + 1;
				} else {
					endTime[1] = 1;
				}
			}
		}

		String returnStr = "";
		if (returnTimeType == 1) {
			// The hour and minute come from the cached current time, so a date-and-time result
			// keeps the current clock time on the new day.
			String showHour = "" + MyAplication.currentTime[3];
			String showMinute = "" + MyAplication.currentTime[4];

			returnStr = endTime[0] + "-" + endTime[1] + "-" + endTime[2] + " " + showHour + ":"
					+ showMinute;
		} else {
			returnStr = endTime[0] + "-" + endTime[1] + "-" + endTime[2];
		}

		if (typeID == 1) {
			pK_Start_Year = endTime[0];
			pK_Start_Month = endTime[1];
			pK_Start_Day = endTime[2];
		} else if (typeID == 2) {
			pK_Stop_Year = endTime[0];
			pK_Stop_Month = endTime[1];
			pK_Stop_Day = endTime[2];
		}

		return returnStr;
	}

	/**
	 * Returns [year, month (1-12), day, hour (0-23), minute, second]. The hour is built from the
	 * 12-hour field plus 12 in the afternoon; for example 3 PM reads HOUR 3 and AM_PM 1, which
	 * gives 15.
	 */
	public int[] getCurrentTime() {
		int[] returnInt = new int[6];
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		returnInt[0] = calendar.get(Calendar.YEAR);
		returnInt[1] = calendar.get(Calendar.MONTH) + 1;
		returnInt[2] = calendar.get(Calendar.DAY_OF_MONTH);
		returnInt[3] = calendar.get(Calendar.HOUR);
		returnInt[4] = calendar.get(Calendar.MINUTE);
		returnInt[5] = calendar.get(Calendar.SECOND);

		if (calendar.get(Calendar.AM_PM) == 1) {
			if (returnInt[3] < 12) {
				returnInt[3] = returnInt[3] + 12;
			}
		}
		return returnInt;
	}

	/**
	 * Pull-to-refresh for the page in the container. Each tab is skipped while its refresh is
	 * already running and throttled to one accepted pull per refreshTime_Space seconds. Pages 4,
	 * 11 and 12 refresh nothing.
	 */
	@Override
	public void onRefresh() {
		// Updates the cached time that the PK form and pickers use.
		MyAplication.currentTime = getCurrentTime();
		switch (friendsCurrentPageID) {
		case 1:
			if (isOnFreshFriends == false) {
				// Refuses a pull within 5000 ms of the last accepted one; for example, t+3000 is
				// refused and t+6000 passes. The second check lifts the throttle if the clock is
				// now earlier than the stored time.
				if ((System.currentTimeMillis() - refreshTime_Ranking) <= refreshTime_Space * 1000
						&& System.currentTimeMillis() >= refreshTime_Ranking) {
					page2_Ranking_SwipeLayout.setRefreshing(false);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.Main_Tip_PleaseNotRefresh_Too_Often), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				refreshTime_Ranking = System.currentTimeMillis();
				isOnFreshFriends = true;
				page2_Ranking_NoFriends_Hint.setVisibility(View.VISIBLE);
				page2_Ranking_IsLoading_ProgressBar.setVisibility(View.VISIBLE);
				page2_Ranking_IsLoading_TextView.setVisibility(View.VISIBLE);
				page2_Ranking_IsLoading_TextView.setText(getResources().getString(R.string.Comm_Tip_IsLoading));

				main.netManager.getFriendsList(MyAplication.userID);
				main.netManager.getTop3Ranking(MyAplication.userID);

				// The ranking tab ends its spinner and clears its flag after a fixed 3 s, whether
				// or not the responses have arrived.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page2_Ranking_SwipeLayout.setRefreshing(false);
						page2_Ranking_IsLoading_ProgressBar.setVisibility(View.GONE);
						page2_Ranking_IsLoading_TextView.setVisibility(View.GONE);

						isOnFreshFriends = false;
					}
				}, 3000);
			}
			break;
			
		case 2:
			// Unlike the ranking tab, no delayed reset is scheduled, so further pulls do nothing
			// while isOnFreshPK stays true.
			if (isOnFreshPK == false) {
				if ((System.currentTimeMillis() - refreshTime_PK) <= refreshTime_Space * 1000
						&& System.currentTimeMillis() >= refreshTime_PK) {
					page2_PK_SwipeLayout.setRefreshing(false);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.Main_Tip_PleaseNotRefresh_Too_Often), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				refreshTime_PK = System.currentTimeMillis();
				isOnFreshPK = true;
				page2_Friends_PK_NoPK_Hint.setVisibility(View.VISIBLE);
				page2_PK_IsLoading_ProgressBar.setVisibility(View.VISIBLE);
				page2_PK_IsLoading_TextView.setText(getResources().getString(R.string.Comm_Tip_IsLoading));
				
				main.netManager.getPKItemList(MyAplication.userID);
			}
			
			break;

		case 3:
			// Sends the same three requests as the first visit to the messages tab; like the PK
			// tab, it schedules no reset of its flag.
			if (isOnFreshMsg == false) {
				if ((System.currentTimeMillis() - refreshTime_Msg) <= refreshTime_Space * 1000
						&& System.currentTimeMillis() >= refreshTime_Msg) {
					page2_Msg_SwipeLayout.setRefreshing(false);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.Main_Tip_PleaseNotRefresh_Too_Often), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
				refreshTime_Msg = System.currentTimeMillis();
				isOnFreshMsg = true;
				page2_Friends_Msg_NoMsg_Hint.setVisibility(View.VISIBLE);
				page2_Msg_IsLoading_ProgressBar.setVisibility(View.VISIBLE);
				page2_Msg_IsLoading_TextView.setText(getResources().getString(R.string.Comm_Tip_IsLoading));
				
				main.netManager.getPKMessage(MyAplication.userID);
				main.netManager.getFriendFriendApplyList(MyAplication.userID);
				//获取未查看过的被评论消息
				main.netManager.getGoodOrBadList(MyAplication.userID, 0);
			}
			
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Opens an action menu for a friend row: challenge, delete, encourage or provoke. The row's
	 * score, ID and name are read from the adapter at the tapped position. Tapping your own row
	 * opens nothing.
	 */
	private class FriendsListItemClicListener implements AdapterView.OnItemClickListener {
		private String friendScore;
		private String friendID;
		private String friendName;
		private int clickedPosition;

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			if (isOnFriendsDialog == true) {
				return;
			}
			isOnFriendsDialog = true;
			
			// The guard is cleared after 800 ms, and also directly once the menu is shown.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isOnFriendsDialog = false;
				}
			}, 800);

			clickedPosition = position;

			friendScore = page2_Friends_ListAdpater.getFriendInfo(clickedPosition).getUserScore();
			friendID = page2_Friends_ListAdpater.getFriendInfo(clickedPosition).getLoginID();
			friendName = page2_Friends_ListAdpater.getFriendInfo(clickedPosition).getNicname();
			
			String[] menu ={
					getResources()
					.getString(R.string.Friends_Ranking_Tip_Item_PK_Friend)
					,
					getResources()
					.getString(R.string.Friends_Ranking_Tip_Item_Del_Friend)
					, 
					getResources()
					.getString(R.string.Friends_Ranking_Tip_Item_Encourage)
					,
					getResources()
					.getString(R.string.Friends_Ranking_Tip_Item_Provocation)
			};
				
			if (friendID.equals(MyAplication.userID)) {
				return;
			}
			// 6: 列表选择样式
			final SweetAlertDialog dialog=new SweetAlertDialog(getActivity(), 6);
			dialog.setTitleText(getResources().getString(R.string.page_friends_more_opration));
			dialog.setTitleTextColor(getResources().getColor(R.color.new_color1_title));
			dialog.setItemText(menu);
			dialog.setItemClickListener(new SweetAlertDialog.OnSweetItemClickListener() { 
				@Override 
				public void onClick(View v) { 
				switch (v.getId()) { 
				// Fills the custom PK form with defaults before the quick-PK menu opens: the name
				// is "PK" plus today's date, the start is tomorrow and the stop is three days
				// ahead. Both times are the current hour with minute 0.
				case 1000:// 约Ta! 
					MyAplication.currentTime = getCurrentTime();
					pK_Start_Year = MyAplication.currentTime[0];
					pK_Start_Month = MyAplication.currentTime[1];
					pK_Start_Day = MyAplication.currentTime[2];
					
					pK_Stop_Year = MyAplication.currentTime[0];
					pK_Stop_Month = MyAplication.currentTime[1];
					pK_Stop_Day = MyAplication.currentTime[2];
					
					// The form shows the times as whole hours ("H:00"), and sends them so.
					pK_Start_Hour = MyAplication.currentTime[3];
					pK_Start_Minute = 0;
					pK_Stop_Hour = MyAplication.currentTime[3];
					pK_Stop_Minute = 0;

					page2_PK_Set_Name_EditText.setText("PK"
							+ getDaysLate(0, 2, 0));
					page2_PK_Set_Competitor_Name_EditText.setText(friendName);
					page2_PK_Set_Competitor_ID_EditText.setText(friendID);
					
					// Called for their side effect: typeID 1 and 2 store tomorrow and three days
					// ahead into the start and stop fields. The next two calls with typeID 0 only
					// produce the label text.
					getDaysLate(1, 2, 1);
					getDaysLate(3, 2, 2);
					page2_PK_Set_StartDate_EditText.setText(getDaysLate(1, 2, 0));
					page2_PK_Set_StopDate_EditText.setText(getDaysLate(3, 2, 0));
					
					page2_PK_Set_StartTime_EditText.setText(pK_Start_Hour + ":" + "00");
					page2_PK_Set_StopTime_EditText.setText(pK_Stop_Hour + ":" + "00");
					AlertDialog.Builder builderPK = new AlertDialog.Builder(getActivity());
					builderPK.setTitle("PK:" + friendName);
					String[] PK_setPop = new String[] {
							getResources().getString(R.string.Friends_PK_Tip_One_Key_1Day),
							getResources().getString(R.string.Friends_PK_Tip_One_Key_2Day),
							getResources().getString(R.string.Friends_PK_Tip_One_Key_5Day),
							getResources().getString(R.string.Friends_PK_Tip_Custom) };
					// Items 0 to 2 send a PK at once, starting tomorrow at the current time and
					// lasting 1, 2 or 5 days, with scores 10, 20 or 50. The name is today's date
					// and time plus a label. Item 3 opens the custom form instead.
					builderPK.setItems(PK_setPop, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							String score_PK = "10";
							String enemyIDNewStr = friendID;
							String pkNameNewStr = "";
							
							String pkStrName = getResources().getString(R.string.Friends_PK_Tip_One_Key);
							
							java.util.Date startTimeNewData_PK1 = null;
							java.util.Date endTimeNewData_PK1 = null;
							
							switch (item) {
							case 0: 
								// 一日定的PK
								score_PK = "10";
								try {
									startTimeNewData_PK1 = sdf
											.parse(getDaysLate(1, 1, 0));
									// End is two days ahead, so the PK runs from tomorrow to the
									// day after, one day at the same clock time.
									endTimeNewData_PK1 = sdf.parse(getDaysLate(2, 1, 0));
								} catch (java.text.ParseException e) {
									return;
								}
								pkNameNewStr = getDaysLate(0, 1, 0) + pkStrName + "(10)";
								
								break;
							case 1: 
								// 二日定的PK
								score_PK = "20";
								try {
									startTimeNewData_PK1 = sdf
											.parse(getDaysLate(1, 1, 0));
									endTimeNewData_PK1 = sdf.parse(getDaysLate(3, 1, 0));
								} catch (java.text.ParseException e) {
									return;
								}
								pkNameNewStr = getDaysLate(0, 1, 0) + pkStrName + "(20)";
								break;
							case 2: 
								// 五日定的PK
								score_PK = "50";
								try {
									startTimeNewData_PK1 = sdf
											.parse(getDaysLate(1, 1, 0));
									endTimeNewData_PK1 = sdf.parse(getDaysLate(6, 1, 0));
								} catch (java.text.ParseException e) {
									return;
								}
								pkNameNewStr = getDaysLate(0, 1, 0) + pkStrName + "PK(50)";
								break;
							// Styles the PK title button as chosen, the same as tab 2 does, but
							// shows the form page instead of the PK list. The page ID becomes 2,
							// so back from the form leaves the section.
							case 3: 
								// 自定义PK

								page2_Friends_Ranking_Button.setBackground(getResources().getDrawable(
										R.drawable.bg_shape_friendtitlebutton1));
								page2_Friends_Ranking_Button.setTextColor(getResources().getColor(R.color.white));

								page2_Friends_PK_Button
										.setBackgroundColor(getResources().getColor(R.color.friends_title_tab_selected_light_blue));
								page2_Friends_PK_Button.setTextColor(getResources().getColor(R.color.new_color1_title));

								page2_Friends_Msg_Button.setBackground(getResources().getDrawable(
										R.drawable.bg_shape_friendtitlebutton3));
								page2_Friends_Msg_Button.setTextColor(getResources().getColor(R.color.white));
								
								friendsCurrentPageID = 2;
								page2_Friends_RelativeLayout.removeAllViews();
								page2_Friends_RelativeLayout.addView(page2_Friends_PK_Set_View);
								layoutParams = page2_Friends_PK_Set_View.getLayoutParams();
								layoutParams.width = MyAplication.screenWidth;
								page2_Friends_PK_Set_View.setLayoutParams(layoutParams);
								
								break;
							default:
								break;
							}

							// The custom item leaves the dates null and only shows the form; the
							// form's confirm button sends its request later.
							if (item != 3) {
								String[] pkData_PKSetDialog = {score_PK,
										sdf.format(startTimeNewData_PK1),
										sdf.format(endTimeNewData_PK1),
										enemyIDNewStr,
										"", "1",
										pkNameNewStr};
								
								main.netManager.setPKAdd(MyAplication.userID, pkData_PKSetDialog);
							}
							
						}
					});
					builderPK.setNegativeButton(getResources().getString(R.string.Comm_Btn_Cancel), null);
					builderPK.show();
					break; 
				case 1001:// 删除好友
					// Opens the delete confirmation for the friend on the tapped row.
					showDialogDeleFriends(friendID);
					break; 
				case 1002:// 已Ta所能 
					// The last argument is 1 for encourage and 0 for provoke.
					main.netManager.setGoodToFriend(MyAplication.userID, friendID, 1);
					
					break; 
				case 1003:// 扯后腿 
					main.netManager.setGoodToFriend(MyAplication.userID, friendID, 0);
					
					break;  
				default: 
					break; 
				} 
				dialog.dismiss(); 
				}
			});
			dialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
			dialog.show();
			isOnFriendsDialog = false;
		}
	}
	
	/**
	 * Tapping a non-friend in the top-50 list opens the add-friend dialog for that user; tapping a
	 * friend only shows a toast. Rows are read from rankingTop50.rankingList by position, so that
	 * data must be loaded.
	 */
	private class RankingTop50ListItemClicListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (rankingTop50.rankingList.get(position).getFriends() == false) {
				addFriendID = rankingTop50.rankingList.get(position).getLoginID();
				showDialogAddFriends();	
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.Friends_Ranking_Search_Tip_isFriend), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Any tap on a PK row offers to delete that PK by its ID.
	 */
	private class PKListItemClicListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showDialogDelePK(page2_Pk_ListAdpater.getItem(position).getPKID());
		}
	}
	
	/**
	 * Any tap on a search result opens the add-friend dialog for that user. The row's name is
	 * stored but not used.
	 */
	private class FriendsList_Search_ItemClicListener implements AdapterView.OnItemClickListener {
		private int clickedPosition;
		private String friendID;
		private String friendName;
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickedPosition = position;

			friendID = page2_FriendsSearchResult_ListAdpater.getFriendInfo(clickedPosition).getLoginID();
			friendName = page2_FriendsSearchResult_ListAdpater.getFriendInfo(clickedPosition).getNicname();
			
			addFriendID = friendID;
			showDialogAddFriends();
		}
	}
	

}
