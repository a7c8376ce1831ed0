package com.obnomex.mobile.alchemy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;

/**
 * Notice shown over the board the first time stage 5 is played, when a fifth element joins the
 * pieces box. Its view is built in code: the notice and a close button.
 */
public class FiveElementsPopupActivity extends NonAnimatedActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout popupLayout = new LinearLayout(this);
		popupLayout.setOrientation(LinearLayout.VERTICAL);
		popupLayout.setGravity(Gravity.CENTER);
		popupLayout.setPadding(32, 32, 32, 32);
		// A dark veil keeps the light text readable over the board.
		popupLayout.setBackgroundColor(0xCC000000);

		TextView noticeView = new TextView(this);
		noticeView.setText(R.string.five_elements_popup_text);
		noticeView.setTextColor(Color.WHITE);
		noticeView.setGravity(Gravity.CENTER);
		popupLayout.addView(noticeView);

		Button closeButton = new Button(this);
		closeButton.setText(R.string.five_elements_popup_close);
		closeButton.setOnClickListener(this);
		popupLayout.addView(closeButton);

		setContentView(popupLayout);
	}

	public void onClick(View view) {
		finish();
	}
}
