/*
 * Shows a vertical scroll list of layout thumbnails for a new basic template. Tapping one creates
 * a DisplayTemplate with that layout type, appends it to the shared
 * GlobalDeviceDataSet.mDisplayTemplates list, and opens the step-2 editor without finishing this
 * screen. onCreate finds the container, showLayoutList replaces its contents with a fresh
 * CustomVerticalScrollView, and showToggleLayoutList fills that view with one entry per layout.
 * The back button returns to the template type selection screen.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomVerticalScrollView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.RouteActivity;

import java.io.File;

public class Page5_3_2_TemplateCreateStep1Activity extends BaseActivity
{
	// ----------------------------------------------------
	//           클래스 MEMBER와 Integer
	// ----------------------------------------------------

	private static final int CAMERA_REQUEST_DIRECT_UPLOAD = 3388;

	// ----------------------------------------------------
	//           클래스 MEMBER와 Integer [ END ]
	// ----------------------------------------------------





	// ----------------------------------------------------
	//           클래스 MEMBER와 Objects
	// ----------------------------------------------------

	private CustomVerticalScrollView mCustomVerticalScrollView; //레이아웃 리스트를 수직적으로 list하는 CustomVerticalScrollView 오브젝트
	/**
	 * Container that showLayoutList empties and refills, so it must be looked up in onCreate
	 * before showLayoutList runs.
	 */
	private LinearLayout mSelectLayout; //Layout이 차지하는 영역
	private Button mDirectCameraUpload; //카메라에서 직접 찍기 버튼
	private File mResizedTempFile = null; //내부 임시 파일
	private String pictureFileName; //저장된 파일 이름

	private Uri mUri;
	// ----------------------------------------------------
	//           클래스 MEMBER와 Objects [ END ]
	// ----------------------------------------------------






	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Returns before any layout is set when the base class reports an unsafe start, so
		// mSelectLayout stays null and showLayoutList is never reached.
		if( !mStartedSafely ) return;

		setContentView( R.layout.page5_3_2_activity_template_create_step1 );

			// Null when the launching intent has no "saved_file" extra.
			pictureFileName = getIntent().getStringExtra("saved_file"); //저장된 파일 이름 받기


			//액션바 설정
		CustomActionbar.applyActionBarWithOnlyBack( this, getString(R.string.create_template), new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				RouteActivity.startActivity( mActivityApp, new Intent( Page5_3_2_TemplateCreateStep1Activity.this, Page5_3_1_2_TemplateSelectActivity.class ), true );
			}
		} );

			//화면 배경 변경
		mSelectLayout = findViewById( R.id.LinearLayout_select_layout );
		mSelectLayout.setBackgroundColor( getColor( R.color.design_white_bg ) );

			//기본 Layout list 레이아웃 보여주기
		showLayoutList();

	}






	// ----------------------------------------------------
	//           SUBFUNCTIONS
	// ----------------------------------------------------

	//기본 Layout list 보여주기
	private void showLayoutList()
	{
		// Removing the old children first keeps repeated calls from stacking several scroll views
		// in the container.
		mSelectLayout.removeAllViews();

			//CustomVerticalScrollView 만들기
		mCustomVerticalScrollView = new CustomVerticalScrollView( mContext );
		// mCustomVerticalScrollView is replaced on every call and attached before being filled, so
		// showToggleLayoutList must run after this assignment to fill the view that is actually
		// shown.
		mSelectLayout.addView( mCustomVerticalScrollView );

			//CustomVerticalScrollView에 Layout Template 추가
		showToggleLayoutList();

	};

	//CustomVerticalScrollView에 추가하는 TemplateLayout 추가
	private void showToggleLayoutList()
	{
		//이전 list들 삭제
		mCustomVerticalScrollView.clear();

		// Entries appear in the order they are added here. The number passed to goToTheNextPage,
		// not the drawable's name, sets the layout type: the v_01 entry, added sixth, yields type
		// 1, and v_08 yields type 7.
		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_02_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 2 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_03_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 3 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_04_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 4 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_05_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 5 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_06_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 6 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_01_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 1 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_08_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 7 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_09_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 8 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_10_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 9 );
			}
		} );

		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_11_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 10 );
			}
		} );

	};

	//TemplateLayout을 선택해서 페이지를 동적으로 변경하기
	private void goToTheNextPage( int layout_type )
	{
			//DisplayTemplate 만들기
		DisplayTemplate displayTemplate = new DisplayTemplate();
			//LayoutType 설정
		displayTemplate.setLayoutType( layout_type );
			//이 DisplayTemplate를 ListArray에 최신 객체로서 추가
		GlobalDeviceDataSet.getInstance();
		// Each tap appends a new template instead of replacing one. Because startActivityNoFinish
		// keeps this screen alive, coming back here and tapping again leaves the earlier entry in
		// the list and adds another at the end.
		GlobalDeviceDataSet.mDisplayTemplates.add( displayTemplate );
			//DisplayTemplate 수정 페이지로 이동
		RouteActivity.startActivityNoFinish( mActivityApp, new Intent( this, page5_3_3_TemplateCreateStep2Activity.class ), false );
	};

	/**
	 * Passes every result on to the base class unchanged.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
	}

	// ----------------------------------------------------
	//           SUBFUNCTIONS [ END ]
	// ----------------------------------------------------
}
