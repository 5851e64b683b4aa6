package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomVerticalScrollView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.RouteActivity;

/**
 * First step of a web template. Only one layout is offered, and choosing it records type 1 before
 * opening web step 2.
 */
public class Page5_3_8_1_TemplateCreateWebpageStep1Activity extends BaseActivity
{
	// ----------------------------------------------------
	//           클래스 MEMBER와 Objects
	// ----------------------------------------------------

	private CustomVerticalScrollView mCustomVerticalScrollView; //레이아웃 리스트를 수직적으로 list하는 CustomVerticalScrollView 오브젝트
	private LinearLayout mSelectLayout; //Layout이 차지하는 영역

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if( !mStartedSafely ) return;

		setContentView( R.layout.page5_3_8_1_activity_template_create_web_step1 );

		//액션바 설정
		CustomActionbar.applyActionBarWithOnlyBack( this, getString( R.string.create_web_content ), new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				RouteActivity.startActivity( mActivityApp, new Intent( Page5_3_8_1_TemplateCreateWebpageStep1Activity.this, Page5_3_1_2_TemplateSelectActivity.class ), true );
			}
		} );

		//화면 배경 변경
		mSelectLayout = findViewById( R.id.LinearLayout_web_select_layout );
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
		// Clearing the container drops whatever the layout file put there, so the new scroll view
		// is its only child.
		mSelectLayout.removeAllViews();

		//CustomVerticalScrollView 만들기
		mCustomVerticalScrollView = new CustomVerticalScrollView( mContext );
		mSelectLayout.addView( mCustomVerticalScrollView );

		//CustomVerticalScrollView에 Layout Template 추가
		showToggleLayoutList();

	};

	//CustomVerticalScrollView에 추가하는 TemplateLayout 추가
	private void showToggleLayoutList()
	{
		//이전 list들 삭제
		mCustomVerticalScrollView.clear();

		// The single choice pairs v_01 with type 1, the same pairing the basic flow uses.
		mCustomVerticalScrollView.addCustomViewWithMargin( R.drawable.v_01_layout, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				goToTheNextPage( 1 );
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
		// Web step 2 reads this object back with getLastDisplayTemplate(). Nothing may be appended
		// to the shared list between this line and that screen's onCreate, or it would edit the
		// wrong template.
		GlobalDeviceDataSet.mDisplayTemplates.add( displayTemplate );
		//DisplayTemplate 수정 페이지로 이동
		RouteActivity.startActivity( mActivityApp, new Intent( Page5_3_8_1_TemplateCreateWebpageStep1Activity.this, Page5_3_8_2_TemplateCreateWebpageStep2Activity.class ),false );
	};

	// ----------------------------------------------------
	//           SUBFUNCTIONS [ END ]
	// ----------------------------------------------------

}
