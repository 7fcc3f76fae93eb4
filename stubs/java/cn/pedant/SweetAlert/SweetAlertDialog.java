// Stand-in for the SweetAlertDialog library (modified fork with list type 6): a plain Dialog built in code.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
	public static final int NORMAL_TYPE = 0;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	/** List style: rows from setItemText, ids 1000 + index. */
	private static final int LIST_TYPE = 6;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public interface OnSweetItemClickListener {
		void onClick(View v);
	}

	private final TextView titleView;
	private final TextView contentView;
	private final LinearLayout itemsLayout;
	private final LinearLayout buttonsLayout;
	private final Button confirmButton;
	private final Button cancelButton;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;
	private OnSweetItemClickListener itemClickListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextSize(20);
		titleView.setVisibility(View.GONE);
		root.addView(titleView);
		contentView = new TextView(context);
		contentView.setVisibility(View.GONE);
		root.addView(contentView);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(itemsLayout);
		buttonsLayout = new LinearLayout(context);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		cancelButton.setText(context.getString(android.R.string.cancel));
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, this and the confirm button call plain dismiss(), where
				// the library plays a closing animation through dismissWithAnimation.
				if (cancelListener != null) {
					cancelListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		buttonsLayout.addView(cancelButton);
		confirmButton = new Button(context);
		confirmButton.setText(context.getString(android.R.string.ok));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		buttonsLayout.addView(confirmButton);
		root.addView(buttonsLayout);
		setContentView(root);
		changeAlertType(alertType);
	}

	/**
	 * This only hides the button row for the list type; unlike the library, no icon or animation
	 * is shown for the success, warning or other types.
	 */
	public void changeAlertType(int alertType) {
		buttonsLayout.setVisibility(alertType == LIST_TYPE ? View.GONE : View.VISIBLE);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleView.setText(text);
		titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setTitleTextColor(int color) {
		titleView.setTextColor(color);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentView.setText(text);
		contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentGravity(int gravity) {
		contentView.setGravity(gravity);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	/** A cancel text also shows the cancel button. */
	public SweetAlertDialog setCancelText(String text) {
		cancelButton.setText(text);
		// A null text hides the cancel button here, whereas the library ignores a null cancel text
		// and leaves the button as it was.
		showCancelButton(text != null);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}

	/** Rows of the list type; each row's id is 1000 + its index. */
	public SweetAlertDialog setItemText(String[] items) {
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.length; i++) {
			TextView row = new TextView(getContext());
			int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setId(1000 + i);
			row.setText(items[i]);
			row.setClickable(true);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}
				}
			});
			itemsLayout.addView(row);
		}
		return this;
	}

	public SweetAlertDialog setItemClickListener(OnSweetItemClickListener listener) {
		itemClickListener = listener;
		return this;
	}
}
