/*
 * Lets the user choose which installed apps are selected for notifications, and stores the chosen
 * package names in the shared MyAplication.appNotificationPackageName. Shortly after onCreate,
 * GetAppsThread scans the installed packages and builds two lists. One holds every app, and items
 * whose package is already stored are marked enabled. The other holds only the enabled items and
 * backs the main list. The Add dialog toggles flags on the full list, and its Sure button rebuilds
 * the selected list from those flags. The main Sure button copies the selected package names back
 * and returns RESULT_OK, or returns RESULT_CANCELED if the scan has not finished.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.data.AppPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择APP消息推送Activity
 * */
public class SelectNotificationApp_Activity extends Activity implements
		OnClickListener {
	/**
	 * selectedTextView shows count, the number of enabled apps; isLoadingTextView stays visible
	 * only until the package scan starts.
	 */
	private TextView selectedTextView, isLoadingTextView;
	private PackageManager pm;
	/**
	 * Becomes true only at the end of GetAppsThread.run, and the Sure button checks it before
	 * writing anything back.
	 */
	private boolean isLoadAppInfoOK = false;
	/**
	 * Every installed package, in the order PackageManager returns them; backs the dialog list.
	 */
	private ArrayList<AppPackageInfo> appInfoItems = new ArrayList<AppPackageInfo>();
	/**
	 * Subset of appInfoItems holding the same objects, so setEnabled on an item here is seen in
	 * the full list too.
	 */
	private ArrayList<AppPackageInfo> appInfoItems_Selected = new ArrayList<AppPackageInfo>();
	/**
	 * Starts as the same list object as MyAplication.appNotificationPackageName; the Sure button
	 * swaps in a new list rather than changing this one.
	 */
	private ArrayList<String> enablePackageList;
	private AlertDialog.Builder dialog;
	private ImageButton backButton;
	private Button sureButton, addButton;
	private ListView lv;
	private AppListAdpater appListAdpater, appListAdpater_Selected;
	private ListViewOnItemClickListener listViewOnItemClickListener,
			listViewOnItemClickListener_Selected;
	/**
	 * Kept in step by hand on every toggle and removal, and reset to the selected list's size only
	 * when the dialog is cancelled.
	 */
	private int count = 0;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectnotificationapp);

		TextView spaceTextView = (TextView) this
				.findViewById(R.id.textView_page_main_top_spacefor4);
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			spaceTextView.setVisibility(View.VISIBLE);
		} else {
			spaceTextView.setVisibility(View.GONE);
		}

		lv = (ListView) this
				.findViewById(R.id.activity_selectnotificationapp_listView);
		selectedTextView = (TextView) this
				.findViewById(R.id.activity_selectnotificationapp_selected_count_textView);
		isLoadingTextView = (TextView) this
				.findViewById(R.id.activity_selectnotificationapp_loading_TextView);
		backButton = (ImageButton) this
				.findViewById(R.id.activity_selectnotificationapp_back_button);
		sureButton = (Button) this
				.findViewById(R.id.activity_selectnotificationapp_sure_button);
		addButton = (Button) this
				.findViewById(R.id.activity_selectnotificationapp_add_button);

		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		appListAdpater = new AppListAdpater(this);
		appListAdpater_Selected = new AppListAdpater(this);
		// The main list starts with an empty adapter; it is filled by setList once the scan ends.
		lv.setAdapter(appListAdpater_Selected);

		// Type 1 toggles items of the full list in the dialog; type 2 removes items from the main
		// selected list.
		listViewOnItemClickListener = new ListViewOnItemClickListener(1);
		listViewOnItemClickListener_Selected = new ListViewOnItemClickListener(
				2);
		lv.setOnItemClickListener(listViewOnItemClickListener_Selected);

		pm = getPackageManager();

		enablePackageList = MyAplication.appNotificationPackageName;

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// run() is called directly, so the scan runs inside this posted Runnable on the
				// Handler's thread, not on a separate thread; that is why it can change views
				// directly.
				new GetAppsThread().run();
			}
		}, 200);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_selectnotificationapp_sure_button:
			Intent intent = new Intent();
			intent.putExtra("RESULT", true);
			// Before the scan ends the selected list is still empty, so copying it would store an
			// empty list; instead the stored list is left as it was.
			if (isLoadAppInfoOK) {
				// Package names follow the selected list's order, which is the installed-package
				// order.
				enablePackageList = new ArrayList<String>();
				for (int i = 0; i < appInfoItems_Selected.size(); i++) {
					enablePackageList.add(appInfoItems_Selected.get(i)
							.getAppPackage());
				}
				MyAplication.appNotificationPackageName = enablePackageList;
				setResult(Activity.RESULT_OK, intent);
			} else {
				setResult(Activity.RESULT_CANCELED, intent);
			}
			finish();
			break;
		case R.id.activity_selectnotificationapp_add_button:
			// The dialog reuses the shared adapter and the type 1 listener, so each tap changes
			// the item flags at once, before either button is pressed.
			LinearLayout dialogLayout = new LinearLayout(this);
			dialogLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			ListView allAppsListView = new ListView(SelectNotificationApp_Activity.this);
			allAppsListView.setFadingEdgeLength(0);
			allAppsListView.setAdapter(appListAdpater);
			allAppsListView.setOnItemClickListener(listViewOnItemClickListener);
			dialogLayout.addView(allAppsListView);

			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(
					this.getResources().getString(
							R.string.MyBracelet_OtherSettings_Notify_Settings))
					.setView(dialogLayout);
			dialog.setPositiveButton(
					this.getResources().getString(R.string.Comm_Btn_Sure),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// removeAll on the list itself empties it; it is then rebuilt from the
							// enabled flags. count is left alone because each toggle already
							// adjusted it.
							appInfoItems_Selected.removeAll(appInfoItems_Selected);
							for(int i=0;i<appInfoItems.size();i++){
								if(appInfoItems.get(i).isEnabled()){
									appInfoItems_Selected.add(appInfoItems.get(i));
								}
							}
							appListAdpater_Selected.notifyDataSetChanged();
							dialog.cancel();
						}
					});
			dialog.setNegativeButton(
					this.getResources().getString(R.string.Comm_Btn_Cancel),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Toggles made in the dialog are undone, so the flags and the count
							// match the selected list again.
							for(int i=0;i<appInfoItems.size();i++){
								appInfoItems.get(i).setEnabled(appInfoItems_Selected.contains(appInfoItems.get(i)));
							}
							count=appInfoItems_Selected.size();
							selectedTextView.setText(count + "");
							dialog.cancel();
						}
					});
			dialog.show();
			break;
		case R.id.activity_selectnotificationapp_back_button:
			finish();
			break;
		}
	}

	class ListViewOnItemClickListener implements OnItemClickListener {
		int type = 1;

		public ListViewOnItemClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (type == 1) {
				// Example: with count 2, tapping a disabled item enables it and makes count 3;
				// tapping it again brings count back to 2.
				if (appInfoItems.get(position).isEnabled()) {
					appInfoItems.get(position).setEnabled(false);
					count--;
				} else {
					appInfoItems.get(position).setEnabled(true);
					count++;
				}
				appListAdpater.notifyDataSetChanged();
				selectedTextView.setText(count + "");
			} else if (type == 2) {
				// position indexes the selected list. The flag is cleared first so the item shows
				// as unselected if the dialog is opened again.
				appInfoItems_Selected.get(position).setEnabled(false);
				appInfoItems_Selected.remove(position);
				appListAdpater_Selected.notifyDataSetChanged();
				count--;
				selectedTextView.setText(count + "");
			}
		}
	}

	class GetAppsThread implements Runnable {

		@Override
		public void run() {
			// 获取系统中安装的所有软件信息
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			// Hidden before the loop, so the loading text goes away even though the list is filled
			// only after the loop ends.
			isLoadingTextView.setVisibility(View.GONE);

			for (PackageInfo packageInfo : packages) {
				AppPackageInfo appPackageInfo = new AppPackageInfo();
				String pkgname = packageInfo.applicationInfo.packageName;
				appPackageInfo.setAppIcon(packageInfo.applicationInfo
						.loadIcon(pm));
				appPackageInfo.setAppName((String) packageInfo.applicationInfo
						.loadLabel(pm));
				appPackageInfo.setAppPackage(pkgname);
				appPackageInfo.setEnabled(false);
				// A stored name matches at most one installed package, but a name stored twice
				// would add the item twice and count it twice.
				if (enablePackageList != null) {
					for (String packageName : enablePackageList) {
						if (pkgname.equals(packageName)) {
							appPackageInfo.setEnabled(true);
							count++;
							appInfoItems_Selected.add(appPackageInfo);
						}
					}
				}
				appInfoItems.add(appPackageInfo);
			}
			isLoadAppInfoOK = true;
			// The adapters receive their lists only after the whole loop, so the lists show
			// nothing until the scan is done.
			appListAdpater_Selected.setList(appInfoItems_Selected);
			appListAdpater_Selected.notifyDataSetChanged();
			appListAdpater.setList(appInfoItems);
			appListAdpater.notifyDataSetChanged();
			selectedTextView.setText(count + "");

		}
	}

}
