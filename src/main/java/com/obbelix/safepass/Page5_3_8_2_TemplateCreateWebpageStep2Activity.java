/*
 * Lets the user enter a web address for the template most recently added to GlobalDeviceDataSet,
 * preview it, save a screenshot of it and keep a history of used addresses. The action bar save
 * button validates the text, writes it into content 0 as a URL entry, refreshes
 * CustomOriginalTemplateView and opens CustomTemplateSaveDialog with mHandle. handleMessage then
 * captures the preview to a .bmp file, records the address and returns to the template list. The
 * history is kept in urlHistoryList.txt, one address per line, and initHistory draws it.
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

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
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

public class Page5_3_8_2_TemplateCreateWebpageStep2Activity extends BaseActivity
{
	// ----------------------------------------------------
	//           클래스 상수들
	// ----------------------------------------------------

	public static final int SCREEN_UPDATE_DELAYED = 0;
	// ----------------------------------------------------
	//           클래스 상수들 [ END ]
	// ----------------------------------------------------


	// ----------------------------------------------------
	//           클래스 MEMBER와 Objects
	// ----------------------------------------------------
	private CustomOriginalTemplateView mTemplateView;
	/**
	 * Taken from getLastDisplayTemplate in onCreate, so when this screen is reached from webpage
	 * step 1 it is the template that screen just appended. Every edit here changes that shared
	 * object.
	 */
	private DisplayTemplate mDisplayTemplate;
	private LinearLayout mSelectLayout; //Layout이 차지하는 영역
	private ClearEditText mEditText;
	private String mUrl;

	// ----------------------------------------------------
	//           클래스 MEMBER와 Objects [ END ]
	// ----------------------------------------------------


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if( !mStartedSafely ) return;

			//Template 가져오기
		GlobalDeviceDataSet.getInstance();
		mDisplayTemplate = GlobalDeviceDataSet.getLastDisplayTemplate();
		mUrl = getIntent().getStringExtra("url");


		setContentView( R.layout.page5_3_8_2_activity_template_webpage );

		//액션바 설정
		CustomActionbar.applyActionBarTemplateCreateWebpageStep2Activity( this, getString(R.string.create_web_content), new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					RouteActivity.startActivity(mActivityApp,new Intent(Page5_3_8_2_TemplateCreateWebpageStep2Activity.this,Page5_3_8_1_TemplateCreateWebpageStep1Activity.class),true);
				}
			},
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mUrl = mEditText.getText().toString();
					// Blank or whitespace-only input shows a hint dialog and stops; for example, "
					// " trims to empty.
					if(mUrl.trim().isEmpty())
					{
						new CustomBasicAlertDialog(Page5_3_8_2_TemplateCreateWebpageStep2Activity.this,mContext.getString(R.string.input_web_url_hint),"").show();
						return;
					}

					if(!mUrl.startsWith("http://")&&!mUrl.startsWith("https://"))
					{
						new CustomBasicAlertDialog(Page5_3_8_2_TemplateCreateWebpageStep2Activity.this,mContext.getString(R.string.input_correct_web_url),"").show();
						return;
					}

					mDisplayTemplate.mSelectedContentNumber = 0;
					mDisplayTemplate.getContentByIndex(0).setUrl(mUrl);
					mDisplayTemplate.getContentByIndex(0).setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);

					mTemplateView.updateScreenImage();

					// Made non-cancelable, so back presses and outside touches do not dismiss it.
					// It receives mHandle and the template being edited.
					CustomTemplateSaveDialog mCustomTemplateSaveDialog = new CustomTemplateSaveDialog(mContext,mDisplayTemplate,mHandle,false);
					mCustomTemplateSaveDialog.setCancelable(false);
					mCustomTemplateSaveDialog.show();


				}
			}
			);
		setContentView( R.layout.page5_3_8_2_activity_template_webpage );

		//템플릿 뷰 영역 초기화
		mSelectLayout = findViewById( R.id.LinearLayout_create_webpage_step2_layout);
		mSelectLayout.removeAllViews();
		//화면 중간으로 설정
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
			//CustomOriginalTemplateView 만들기
		mTemplateView = new CustomOriginalTemplateView( this,mContext,4, mHandle, mDisplayTemplate );
		mSelectLayout.addView( mTemplateView,params);
		//이 페이지에서 EditText를 설정해준다.
		mEditText = findViewById(R.id.edit_media_type_url);
		// Prefill happens only for a non-empty "url" extra. The preview refresh is posted through
		// mHandle 500 ms later instead of running here, and handleMessage applies mUrl at that
		// point.
		if(mUrl!=null&&mUrl.length()>0)
		{
			mEditText.setText(mUrl);
			mHandle.sendEmptyMessageDelayed(SCREEN_UPDATE_DELAYED,500);
		}
		// Any editor action with non-empty text opens the webpage check screen with that text as
		// the "url" extra, and no scheme check happens on this path. Returning false leaves the
		// default editor handling in place.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				String url = v.getText().toString();
				if(null!=url&&url.length()>0)
				{
						Intent intent = new Intent(Page5_3_8_2_TemplateCreateWebpageStep2Activity.this,Page5_3_8_3_TemplateCheckWebpageActivity.class);
						intent.putExtra("url",url);

						RouteActivity.startActivity(mActivityApp,intent,false);
				}
				return false;
			}
		});
		mAutoRemoveFocus = false;

		// Runs last because initHistory looks up layout_history_url, and its row listeners use
		// mEditText, which is assigned above.
		initHistory();

	}

	/**
	 * Handles the codes this screen posts to mHandle plus Event.PAGE5_3_CREATE_TEMPLATE_DELAYED,
	 * which no line in this class sends. Every path returns false.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// Repeats the save-button steps on mUrl without validation, so a prefilled address is
			// applied even if it lacks an http or https scheme.
			case SCREEN_UPDATE_DELAYED:
				//첫 번째 콘텐츠의 URL과 미디어 타입을 설정하고 화면을 갱신한다
				mDisplayTemplate.mSelectedContentNumber = 0;
				mDisplayTemplate.getContentByIndex(0).setUrl(mUrl);
				mDisplayTemplate.getContentByIndex(0).setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);

				mTemplateView.updateScreenImage();
				break;
			case Event.PAGE5_3_CREATE_TEMPLATE_DELAYED:
				//화면을 캡처해서 저장하고 템플릿 목록으로 이동
				mTemplateView.clearLayout();
				// The screenshot view gets a white background and a built drawing cache before
				// capture. The file is named display_<template name>.bmp in the app files
				// directory, for example display_Menu.bmp for a template named Menu.
				View view = mTemplateView.getScreenshotLayout();
				view.setBackgroundColor(mContext.getColor(R.color.white));
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = ImageEditor.compressBitmap(view.getDrawingCache());
				try
				{
					FileIO.save(bitmap,mContext.getFilesDir().getPath()+"/"+"display_"+mDisplayTemplate.getTemplate_name()+".bmp");
				} catch (IOException e)
				{
					// A failed save is only printed; the URL is still recorded and navigation
					// still happens.
					e.printStackTrace();
				}
				// Records the URL read back from the template view's own DisplayTemplate content
				// 0, not mUrl.
				writeHistoryUrl(mTemplateView.mDisplayTemplate.getContentByIndex(0).getUrl());
				RouteActivity.startActivity(mActivityApp,new Intent(Page5_3_8_2_TemplateCreateWebpageStep2Activity.this,Page5_3_1_1_TemplateActivity.class),true);
				break;
			case Event.PAGE5_3_REMOVE_AND_UPDATE_TEXT_HISTORY:
				//히스토리에서 URL 삭제
				String deleteTitle = (String)msg.obj;
				// Removal rebuilds the file: every line is read, the file is deleted, and each
				// line that differs from the tapped text is written back. So all copies of that
				// address disappear and the remaining lines keep their order.
				ArrayList<String> history = FileIO.readLineOnInternalStorage(mContext,"urlHistoryList.txt");
				FileIO.removeFile(mContext,"urlHistoryList.txt");
				for(String url:history)
				{
					if(url.equals(deleteTitle))
						continue;
					FileIO.writeLineOnInternalStorage(mContext,"urlHistoryList.txt",url);
				}
				initHistory();
				break;
		}
		return false;
	}




	public void initHistory()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The list is rebuilt from scratch on every call, so the first draw and each
				// removal take the same path.
				LinearLayout historyLayout = findViewById(R.id.layout_history_url);
				historyLayout.removeAllViews();

				// Each row is 50 px tall with weight sum 10: 0.5 blank, 8 for the text, 1 for the
				// X button and 0.5 blank. The divider row uses 0.5, 9 and 0.5, so its line spans
				// the text and button columns.
				LinearLayout.LayoutParams historyLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,50);
				LinearLayout.LayoutParams weightBlank = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
				weightBlank.weight = 0.5f;
				LinearLayout.LayoutParams historyUrlTextViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				historyUrlTextViewParams.weight = 8.0f;
				//줄 파라미터
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(0,2);
				lineParams.weight = 9.0f;
				LinearLayout.LayoutParams hr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);

				ArrayList<String> history = FileIO.readLineOnInternalStorage(mContext,"urlHistoryList.txt");



				for(String url:history)
				{
					LinearLayout historyLineLayout = new LinearLayout(mContext);
					historyLineLayout.setOrientation(LinearLayout.HORIZONTAL);
					historyLineLayout.setLayoutParams(historyLineParams);
					historyLineLayout.setGravity(Gravity.CENTER);
					historyLineLayout.setWeightSum(10);
					//여백 만들기
					TextView blankText1 = new TextView(mContext);
					blankText1.setLayoutParams(weightBlank);
					historyLineLayout.addView(blankText1);
					//텍스트
					TextView historyUrlTextView = new TextView(mContext);
					historyUrlTextView.setLayoutParams(historyUrlTextViewParams);
					historyUrlTextView.setText(url);
					historyUrlTextView.setGravity(Gravity.CENTER_VERTICAL);
					historyUrlTextView.setTextColor(getColor(R.color.black));
					historyUrlTextView.setMaxLines(1);
					historyUrlTextView.setEllipsize(TextUtils.TruncateAt.END);
					historyUrlTextView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
								// Tapping an address only copies it into the edit box; nothing is
								// validated or saved until the save button is pressed.
								mEditText.setText(historyUrlTextView.getText());
						}
					});
					//History Text view
					historyLineLayout.addView(historyUrlTextView);
					//X버튼
					ImageView xButton = new ImageView(mContext);
					LinearLayout.LayoutParams xButtonParams = new LinearLayout.LayoutParams(0,30);
					xButtonParams.weight = 1.0f;
					xButton.setLayoutParams(xButtonParams);
					xButton.setImageDrawable(getDrawable(R.drawable.remove));
					xButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
								//기록 삭제
								Message msg = mHandle.obtainMessage(Event.PAGE5_3_REMOVE_AND_UPDATE_TEXT_HISTORY);
								// The row's own address travels as msg.obj, so handleMessage
								// removes entries by exact text match.
								msg.obj = url;
								mHandle.sendMessage(msg);
						}
					});
					historyLineLayout.addView(xButton);
					//여백 만들기
					TextView blankText2 = new TextView(mContext);
					blankText2.setLayoutParams(weightBlank);
					historyLineLayout.addView(blankText2);

					//레이아웃 추가
					historyLayout.addView(historyLineLayout);


					//줄 추가
					LinearLayout historyLineLayouts = new LinearLayout(mContext);
					historyLineLayouts.setLayoutParams(hr);
					historyLineLayouts.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout bluredBlank = new LinearLayout(mContext);
					bluredBlank.setLayoutParams(weightBlank);
					historyLineLayouts.addView(bluredBlank);

					LinearLayout hrLine = new LinearLayout(mContext);
					hrLine.setBackgroundColor(getColor(R.color.design_divide_gray));
					hrLine.setLayoutParams(lineParams);
					historyLineLayouts.addView(hrLine);

					LinearLayout bluredBlank2 = new LinearLayout(mContext);
					bluredBlank2.setLayoutParams(weightBlank);
					historyLineLayouts.addView(bluredBlank2);

					historyLayout.addView(historyLineLayouts);
				}
			}
		});
	}

	public void writeHistoryUrl(String url)
	{
		ArrayList<String> history = FileIO.readLineOnInternalStorage(mContext,"urlHistoryList.txt");
		boolean duplication = false;
		for(String getHistory:history)
		{
			if(getHistory.equals(url))
			{
				duplication = true;
				break;
			}
		}
		if(!duplication)
		{
			FileIO.writeLineOnInternalStorage(mContext,"urlHistoryList.txt",url);
		}
	}
}
