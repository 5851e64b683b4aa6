/*
 * Second step of editing an existing web-content template: it loads the template by the
 * "templateId" extra and keeps a snapshot of its old state. It shows a live preview whose first
 * content is the URL, and lists earlier URLs from the internal file urlHistoryList.txt. Entering a
 * URL opens the check-page screen, whose back button returns here with the URL and ID. Confirming
 * writes the edit-box URL into content 0 and opens the save dialog with this activity's handler.
 * The handler's save case screenshots the preview, deletes media and the screenshot the old state
 * no longer needs, records the URL in history and returns to the template list.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.safepass.component.dialog.CustomTemplateSaveDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.ClearEditText;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomOriginalTemplateView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.RouteActivity;

import java.io.IOException;
import java.util.ArrayList;

public class Page5_3_8_4_TemplateModifyWebpageStep2Activity extends BaseActivity {
	private LinearLayout mSelectLayout;
	private CustomOriginalTemplateView mTemplateView;
	private ClearEditText mEditText;
	private String mUrl;

	private DisplayTemplate mDisplayTemplate;
	/**
	 * Snapshot taken in onCreate before any edit; after saving it supplies the file names the old
	 * contents referenced and the old screenshot name.
	 */
	private DisplayTemplate mDisplayTemplateOld;
	private int mModifyTemplateID;


	//region 핸들러
	public static final int SCREEN_UPDATE_DELAYED = 0;

	/**
	 * Handles the three message kinds posted to mHandle and always returns false.
	 */
	@Override
	public boolean handleMessage(Message message)
	{
		switch (message.what)
		{
			case SCREEN_UPDATE_DELAYED:
			{
				// Posted from onCreate with a 500 ms delay when a URL is already known; puts that
				// URL into content slot 0 as URL-type media and redraws the preview.
				mDisplayTemplate.mSelectedContentNumber = 0;
				mDisplayTemplate.getContentByIndex(0).setUrl(mUrl);
				mDisplayTemplate.getContentByIndex(0).setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);
				mTemplateView.updateScreenImage();
			}
			break;

			case Event.PAGE5_3_CREATE_TEMPLATE_DELAYED:
			{
				//완성된 템플릿을 display_[템플릿이름].bmp 이미지로 내부에 저장하기
				mTemplateView.clearLayout();
				// The screenshot layout gets a white background and a built drawing cache, so the
				// preview can be captured, compressed and stored under the files directory as
				// display_<template name>.bmp, using the new name if it changed.
				View v = mTemplateView.getScreenshotLayout();
				v.setBackgroundColor(mContext.getColor(R.color.white));
				v.setDrawingCacheEnabled(true);
				v.buildDrawingCache();

				Bitmap bp = ImageEditor.compressBitmap(v.getDrawingCache());

				try
				{
					FileIO.save(bp, mContext.getFilesDir().getPath() + "/" +
							"display_" +
							mDisplayTemplate.getTemplate_name() + ".bmp");
				}
				catch (IOException e)
				{
					// A failed save is only logged; cleanup, history and navigation below still
					// run.
					e.printStackTrace();
				}

				//만들어진 템플릿의 컨텐츠 url 을 확인하여 사용하지 않는 url파일 지우기
				ArrayList<String> list = getUnusedFiles();
				// Unused-file detection compares the old snapshot with the other templates, so it
				// depends on mDisplayTemplateOld still holding the pre-edit contents.
				removeMediaFile(list);

				//템플릿 이름이 바뀌었다면 이전 이름의 스크린샷 이미지 삭제
				if (mDisplayTemplate.template_name.equals(mDisplayTemplateOld.template_name) ==
						false)
				{
					// The new screenshot was already written under the new name above, so only the
					// file named after the old template name is removed.
					removeTemplateScreenshot();
				}

				//히스토리에 기록
				writeHistoryUrl(mTemplateView.mDisplayTemplate.getContentByIndex(0).getUrl());


				// The screen moves to the template list only after saving, cleanup and the history
				// write.
				Intent intent = new Intent(this, Page5_3_1_1_TemplateActivity.class);
				RouteActivity.startActivity(mActivityApp, intent, true);
			}
			break;

			case Event.PAGE5_3_REMOVE_AND_UPDATE_TEXT_HISTORY:
			{
				//히스토리에서 url 삭제
				String url = (String) message.obj;

				// The history file is read in full, deleted and rewritten line by line, leaving
				// out every line equal to the removed URL; for example, lines a, b, a with url a
				// leave only b.
				ArrayList<String> list = FileIO.readLineOnInternalStorage(mContext, "urlHistoryList.txt");
				FileIO.removeFile(mContext, "urlHistoryList.txt");

				for(String str : list)
				{
					if (str.equals(url))
					{

					}
					else
					{
						FileIO.writeLineOnInternalStorage(mContext, "urlHistoryList.txt", str);
					}
				}

				//여기서 히스토리 list를 최신의 것으로 업데이트.
				initHistory();


			}
			break;
		}

		return false;
	}
	//endregion

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mStartedSafely == false) return;

		// A missing extra gives ID 0, which is passed to the lookup unchanged.
		mModifyTemplateID = getIntent().getIntExtra("templateId", 0);

		mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(
				mModifyTemplateID);

		//이전 template set 저장
		mDisplayTemplateOld = new DisplayTemplate(mDisplayTemplate.template_id,
				mDisplayTemplate.template_name,
				mDisplayTemplate.created_at,
				mDisplayTemplate.layout_type,
				mDisplayTemplate.content0,
				mDisplayTemplate.content1,
				mDisplayTemplate.content2,
				mDisplayTemplate.text_box,
				false, mDisplayTemplate.face_recognition);


		// A URL coming back from the check-page screen takes precedence over the one stored in the
		// template's content 0.
		if (getIntent().hasExtra("url")) {
			mUrl = getIntent().getStringExtra("url");
		} else {
			mUrl = mDisplayTemplate.getContentByIndex(0).getUrl();
		}


		setContentView(R.layout.page5_3_8_2_activity_template_webpage);
		CustomActionbar.applyActionBarTemplateCreateWebpageStep2Activity(this,
				getString(R.string.create_web_content),
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Page5_3_8_4_TemplateModifyWebpageStep2Activity.this,
								Page5_3_1_1_TemplateActivity.class);
						RouteActivity.startActivity(mActivityApp, intent, true);
					}
				},
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Confirm takes whatever is in the edit box, not the last checked URL. It
						// writes that text into content 0 and refreshes the preview before the
						// save dialog opens with the edited template and this activity's handler.
						mUrl = mEditText.getText().toString();

						mDisplayTemplate.mSelectedContentNumber = 0;
						mDisplayTemplate.getContentByIndex(0).setUrl(mUrl);
						mDisplayTemplate.getContentByIndex(0).setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);
						mTemplateView.updateScreenImage();

						CustomTemplateSaveDialog dialog =
								new CustomTemplateSaveDialog(mContext,
										mDisplayTemplate, mHandle, true);
						// The dialog cannot be dismissed by back or an outside touch, so the user
						// has to choose one of its buttons.
						dialog.setCancelable(false);
						dialog.show();
					}
				});
		setContentView(R.layout.page5_3_8_2_activity_template_webpage);

		// The container is emptied before the template preview is added, filling it and centered.
		mSelectLayout = findViewById(R.id.LinearLayout_create_webpage_step2_layout);
		mSelectLayout.removeAllViews();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		mTemplateView = new CustomOriginalTemplateView(this, mContext, 4, mHandle, mDisplayTemplate);
		mSelectLayout.addView(mTemplateView, params);

		mEditText = findViewById(R.id.edit_media_type_url);
		if (mUrl != null && mUrl.length() > 0) {
			mEditText.setText(mUrl);
			// Delays filling content 0 for the preview; see SCREEN_UPDATE_DELAYED.
			mHandle.sendEmptyMessageDelayed(SCREEN_UPDATE_DELAYED, 500L);
		}
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// An empty entry does nothing. A non-empty one opens the check-page screen with
				// the URL and template ID, and that screen's back button returns here in modify
				// mode.
				String url = v.getText().toString();
				if (url != null && url.length() > 0)
				{
					Intent intent = new Intent(Page5_3_8_4_TemplateModifyWebpageStep2Activity.this,
							Page5_3_8_3_TemplateCheckWebpageActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("templateId", mModifyTemplateID);
					RouteActivity.startActivity(mActivityApp, intent, false);
				}
				// Returning false leaves the editor action's default handling in place.
				return false;
			}
		});

		mAutoRemoveFocus = false;

		initHistory();
	}

	/**
	 * Deletes the screenshot saved under the template's pre-edit name.
	 */
	private void removeTemplateScreenshot()
	{
		FileIO.removeFile(mContext, "display_" +
				mDisplayTemplateOld.template_name + ".bmp");
	}

	/**
	 * Each name is removed together with a companion file of the same name plus ".png", each only
	 * if it exists.
	 */
	private void removeMediaFile(ArrayList<String> deleteTargetFileList)
	{
		for(String str : deleteTargetFileList)
		{
			if (FileIO.existFile(mContext, str) == true)
			{
				FileIO.removeFile(mContext, str);
			}

			if (FileIO.existFile(mContext, str + ".png") == true)
			{
				FileIO.removeFile(mContext, str + ".png");
			}
		}
	}

	/*
	삭제할 파일의 list를 반환해주는 함수
	 */
	private ArrayList<String> getUnusedFiles()
	{
		ArrayList<String> deleteTargetFileList = new ArrayList<String>();		//삭제할 파일의 list
		ArrayList<String> checkTargetFileList = new ArrayList<String>();	//삭제 여부를 확인할 파일의 list

		//삭제할 파일을 정하는 과정
		//1. 삭제될 템플릿의 컨텐츠 url 정보를 수집
		DisplayTemplate oldTemplate = mDisplayTemplateOld;
		// Play names are gathered from all three old content slots without duplicates; slots
		// holding a,b / b / nothing give the list a,b.
		for (DisplayTemplate.PlayList list : oldTemplate.getContentByIndex(0).getPlayList()) {
			if (checkTargetFileList.contains(list.play_name) == false)
			{
				checkTargetFileList.add(list.play_name);
			}
		}

		for (DisplayTemplate.PlayList list : oldTemplate.getContentByIndex(1).getPlayList()) {
			if (checkTargetFileList.contains(list.play_name) == false)
			{
				checkTargetFileList.add(list.play_name);
			}
		}

		for (DisplayTemplate.PlayList list : oldTemplate.getContentByIndex(2).getPlayList()) {
			if (checkTargetFileList.contains(list.play_name) == false)
			{
				checkTargetFileList.add(list.play_name);
			}
		}


		//2. 다른 템플릿들의 컨텐츠와 비교함.
		for (String checkString : checkTargetFileList) {

			//리스트가 가진 파일이 다른 템플릿들의 컨텐츠 어디에도 없다면 삭제 리스트로 넣어줌.
			//수정 중인 템플릿 자신은 비교에서 제외함.

			boolean isCheck = false;
			// A name stays off the delete list if any other template's content0, content1 or
			// content2 contains it; with the list a,b and another template referencing only b, the
			// result is a.
			for (DisplayTemplate template : GlobalDeviceDataSet.getInstance().mDisplayTemplates) {
				//templaet_id 가 같다면 체크할 필요가 없음. 예외 처리.
				if (mDisplayTemplateOld.template_id == template.template_id) continue;

				if (template.content0.contains(checkString) || template.content1.contains(
						checkString) || template.content2.contains(checkString)) {
					isCheck = true;
					break;
				}
			}

			if (isCheck == false) {
				deleteTargetFileList.add(checkString);
			}
		}

		return deleteTargetFileList;
	}

	/**
	 * Rebuilds the history list from urlHistoryList.txt on the UI thread; called from onCreate and
	 * again after each removal.
	 */
	public void initHistory()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LinearLayout history = findViewById(R.id.layout_history_url);
				history.removeAllViews();

				// Sizes given as numbers are pixels: rows are 50 high, remove icons 30 and
				// dividers 2.
				LinearLayout.LayoutParams params_match = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 50);
				LinearLayout.LayoutParams params_margin = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				// Row weights of 0.5 margin, 8 text, 1 remove icon and 0.5 margin add up to the
				// row's weight sum of 10; the divider row uses 0.5, 9 and 0.5.
				params_margin.weight = 0.5f;
				LinearLayout.LayoutParams params_content = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				params_content.weight = 8f;

				LinearLayout.LayoutParams params_line_margin = new LinearLayout.LayoutParams(
						0, 2);
				params_line_margin.weight = 9;
				LinearLayout.LayoutParams params_line_content = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);


				ArrayList<String> historyStringsList = FileIO.readLineOnInternalStorage(mContext, "urlHistoryList.txt");
				for(String str : historyStringsList)
				{
					LinearLayout line = new LinearLayout(mContext);
					line.setOrientation(LinearLayout.HORIZONTAL);
					line.setLayoutParams(params_match);
					line.setGravity(Gravity.CENTER);
					line.setWeightSum(10f);

					TextView margin2 = new TextView(mContext);
					margin2.setLayoutParams(params_margin);
					line.addView(margin2);

					TextView content = new TextView(mContext);
					content.setLayoutParams(params_content);
					content.setText(str);
					content.setGravity(Gravity.CENTER_VERTICAL);
					content.setTextColor(getColor(R.color.black));
					content.setMaxLines(1);
					content.setEllipsize(TextUtils.TruncateAt.END);
					content.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Tapping an entry only fills the edit box; it does not open the check
							// page.
							mEditText.setText(content.getText());
						}
					});
					line.addView(content);

					ImageView remove = new ImageView(mContext);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							0, 30);
					param.weight = 1;
					remove.setLayoutParams(param);
					remove.setImageDrawable(getDrawable(R.drawable.remove));
					remove.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Removal goes through the handler, which rewrites the file and calls
							// initHistory again.
							Message message = mHandle.obtainMessage(Event.PAGE5_3_REMOVE_AND_UPDATE_TEXT_HISTORY);
							message.obj = str;

							mHandle.sendMessage(message);
						}
					});
					line.addView(remove);


					TextView margin3 = new TextView(mContext);
					margin3.setLayoutParams(params_margin);
					line.addView(margin3);


					history.addView(line);


					//선 생성 반복하기.
					//밑에 저 레이아웃을 덧 붙임.
					LinearLayout lineTop = new LinearLayout(mContext);
					lineTop.setLayoutParams(params_line_content);
					lineTop.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout margin1 = new LinearLayout(mContext);
					margin1.setLayoutParams(params_margin);

					lineTop.addView(margin1);



					LinearLayout line1 = new LinearLayout(mContext);
					line1.setBackgroundColor(getColor(R.color.design_divide_gray));
					line1.setLayoutParams(params_line_margin);

					lineTop.addView(line1);


					LinearLayout margin4 = new LinearLayout(mContext);
					margin4.setLayoutParams(params_margin);

					lineTop.addView(margin4);

					history.addView(lineTop);
				}
			}
		});
	}

	/**
	 * Appends the URL as a new line only when no existing line equals it, so the history keeps
	 * each URL once.
	 */
	public void writeHistoryUrl(String url)
	{
		boolean exist = false;

		ArrayList<String> strArrayList = FileIO.readLineOnInternalStorage(mContext, "urlHistoryList.txt");
		for(String str : strArrayList)
		{
			if (str.equals(url))
			{
				exist = true;
				break;
			}
		}

		if (exist == true) return;

		FileIO.writeLineOnInternalStorage(mContext, "urlHistoryList.txt", url);
	}
}
