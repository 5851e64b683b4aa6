/*
 * Lets the user pick which kind of template to create. Three tappable rows open the offer, basic
 * and webpage creation flows, and the action bar back button returns to the template list. Forward
 * moves pass false to RouteActivity.startActivity, while the back move passes true.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.util.RouteActivity;

public class Page5_3_1_2_TemplateSelectActivity extends BaseActivity
{
	LinearLayout offer;
	LinearLayout basic;
	LinearLayout web;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stops before inflating the layout when the base class has not flagged a safe start, so
		// none of the findViewById lookups below run.
		if(!mStartedSafely) { return; }
		
		setContentView(R.layout.page5_3_1_2_activity_template_select);

			//액션바 설정
		CustomActionbar.applyActionBarWithOnlyBack(this, getString(R.string.template),new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_2_TemplateSelectActivity.this,Page5_3_1_1_TemplateActivity.class), true);
			}
		} );
		// Each row is looked up by id in the layout just set, so each id must exist there or the
		// setOnClickListener call that follows throws a NullPointerException.
		offer = findViewById(R.id.linerlayout_offer_template);
		offer.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_2_TemplateSelectActivity.this, Page5_4_1_TemplateCreateOfferStep1Activity.class),false);
			}
		} );



		basic = findViewById(R.id.linerlayout_basic_template);
		basic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_2_TemplateSelectActivity.this, Page5_3_2_TemplateCreateStep1Activity.class),false);
			}
		});

		web = findViewById(R.id.linerlayout_web_template);
		web.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_2_TemplateSelectActivity.this, Page5_3_8_1_TemplateCreateWebpageStep1Activity.class),false);
			}
		});
	}
}
