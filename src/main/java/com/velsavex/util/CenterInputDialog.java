/*
 * A centred dialog built from the dialog_edit layout, with a title, an editable user name, a user
 * id text and cancel and commit buttons. The constructor inflates the views and makes both buttons
 * just dismiss. setCancelButton and setCommitButton relabel a button, can replace its listener,
 * and return the dialog so calls can be chained. getUserName and getUserId read the current text
 * back.
 */
package com.velsavex.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsavex.R;

public class CenterInputDialog extends Dialog {
	public RelativeLayout rootLayout;
	public TextView titleView;
	public TextView cancelView;
	public TextView commitView;

	private EditText userNameEdit;
	private TextView userIdView;

	private WindowManager.LayoutParams windowParams;


	public CenterInputDialog(Context context) {
		super(context, R.style.Dialog);
		initView(context);
	}

	/**
	 * Returns whatever text the user id view currently shows; this class never writes it.
	 */
	public String getUserId() {
		return userIdView.getText().toString();
	}

	public String getUserName() {
		return userNameEdit.getText().toString();
	}


	protected void initView(Context context) {
		LayoutInflater lif = LayoutInflater.from(context);
		View layout = lif.inflate(R.layout.dialog_edit, null);
		windowParams = getWindow().getAttributes();
		// CENTER gravity places the window in the middle of the screen, which is the only setting
		// that sets this dialog apart from TopInputDialog.
		windowParams.gravity = Gravity.CENTER;

		rootLayout = (RelativeLayout) layout.findViewById(R.id.dialog_root); // 主界面区域
		titleView = (TextView) layout.findViewById(R.id.dialog_tv_title);
		userNameEdit = (EditText) layout.findViewById(R.id.dialog_user_name);
		userIdView = (TextView) layout.findViewById(R.id.dialog_user_id);
		cancelView = (TextView) layout.findViewById(R.id.dialog_tv_cancel);
		commitView = (TextView) layout.findViewById(R.id.dialog_tv_commit);
		setContentView(layout);
		setCanceledOnTouchOutside(false);  // 点击Dialog之外的地方dialog不消失

		// 绑定 取消按钮事件
		cancelView.setOnClickListener(new View.OnClickListener() {
			// The default listeners close the dialog without reading the fields; the setters below
			// can replace them.
			@Override
			public void onClick(View v) {
				CenterInputDialog.this.dismiss();
			}
		});

		// 绑定 提交按钮事件
		commitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterInputDialog.this.dismiss();
			}
		});
	}

	public CenterInputDialog setCancelButton(String name, View.OnClickListener l) {
		// An empty or null name falls back to the default label, so setCancelButton(null, null)
		// shows "取消" and keeps plain dismissal.
		cancelView.setText(TextUtils.isEmpty(name) ? "取消" : name);
		// A caller-supplied listener replaces dismissal entirely, so it must call dismiss itself
		// if the dialog is to close.
		cancelView.setOnClickListener(l == null ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterInputDialog.this.dismiss();
			}
		} : l);
		return this;
	}

	public CenterInputDialog setCommitButton(String name, View.OnClickListener l) {
		// Same rules as setCancelButton, with "确认" as the fallback label.
		commitView.setText(TextUtils.isEmpty(name) ? "确认" : name);
		commitView.setOnClickListener(l == null ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterInputDialog.this.dismiss();
			}
		} : l);
		return this;
	}

}
