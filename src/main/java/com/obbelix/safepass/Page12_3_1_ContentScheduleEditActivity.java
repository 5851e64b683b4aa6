/*
 * Edits one schedule block passed in through the SCHEDULE_BLOCK extra. It shows the block's
 * content preview, its time range and its repeat weekdays, and hands the block back with RESULT_OK
 * when the right action bar button is pressed. Setup first finds the display template whose id
 * matches the block and closes the page if neither that template nor power-save mode applies.
 * Choosing new content updates the block's template id and name, then redraws the content section.
 * The time and repeat buttons both open the detail screen with the block, and its returned block
 * replaces this one and redraws those two sections.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbelix.safepass.component.dialog.CustomContentsSelectDialog;
import com.obbelix.safepass.component.listener.OnContentSelected;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.DialogType;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Page12_3_1_ContentScheduleEditActivity extends BaseActivity {
    /**
     * Template matched by id from the global set; it can stay null for a power-save block, which
     * never reads it.
     */
    DisplayTemplate currentTemplate;
    ScheduleBlock scheduleBlock;

    CustomContentsSelectDialog contentsSelectDialog;
    /**
     * One request code is shared by the time and repeat buttons, since both open the same detail
     * screen.
     */
    public static final int SCHEDULE_EDIT_TIME_REPEAT_REQUEST_CODE = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page12_3_schedule_edit);

        // Closes the page if the block or its template is missing, before any view reads
        // scheduleBlock.
        if(!initScheduleData()){
            finish();
            return;
        }

        initActionBar();
        initContentView();
        initTimeSetView();
        initRepeatSetView();
    }

    /**
     * Repeats the template lookup after the block's templateId changes; its return value is not
     * used by the content callback.
     */
    private boolean updateTemplateData(){
        if (!mStartedSafely) {
            return false;
        }
        GlobalDeviceDataSet.getInstance();

        // 리스트중 templateId가 일치하는 template 선택
        for(DisplayTemplate item : GlobalDeviceDataSet.getAllDisplayTemplate()){
            if(item.template_id == scheduleBlock.templateId){
                currentTemplate = item;
                break;
            }
        }
        // Template 은 없지만 절전 모드일때
        // Template 정보 받아옴
        if(currentTemplate != null || scheduleBlock.isPowerSaveMode){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the block from the intent and resolves its template. It returns false when there is no
     * block, or when no template matches and the block is not in power-save mode.
     */
    private boolean initScheduleData(){
        if (!mStartedSafely) {
            return false;
        }
        Intent intent = getIntent();

        // The same key is used for the result intent and for the detail screen, so the block makes
        // the whole round trip under SCHEDULE_BLOCK.
        scheduleBlock = (ScheduleBlock) intent.getSerializableExtra("SCHEDULE_BLOCK");
        if(scheduleBlock == null){
            // 스케쥴 블럭 없음
            return false;
        }

        GlobalDeviceDataSet.getInstance();

        // 리스트중 templateId가 일치하는 template 선택
        for(DisplayTemplate item : GlobalDeviceDataSet.getAllDisplayTemplate()){
            if(item.template_id == scheduleBlock.templateId){
                currentTemplate = item;
                break;
            }
        }

        // Template 은 없지만 절전 모드일때
        // Template 정보 받아옴
        if(currentTemplate != null || scheduleBlock.isPowerSaveMode){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 액션바 설정
     */
    private void initActionBar(){
        // The left button leaves with no result set, so the caller gets a cancelled result; only
        // the right button returns the edited block.
        CustomActionbar.applyActionBarScheduleAddActivity(this, scheduleBlock.name, new View.OnClickListener() { //왼쪽 버튼 누른 후
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("SCHEDULE_BLOCK", scheduleBlock);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 컨텐츠 정보 초기화
     */
    private void initContentView(){
        TextView tvContentsName = findViewById(R.id.tvContentsName);
        tvContentsName.setText(scheduleBlock.name);

        ImageView imageView = findViewById(R.id.ivTemplateEditPreview);
        imageView.setClipToOutline(true);

        // Power-save blocks get a fixed icon and no content-change listener, so their content
        // cannot be replaced here.
        if(scheduleBlock.isPowerSaveMode){
            imageView.setImageResource(R.drawable.ic_power_schedule);
        } else {
            // The preview image is display_<template name>.bmp in the app's internal files
            // directory; if it is missing, the view gets a grey background.
            if(FileIO.existFile(this, "display_"+ currentTemplate.template_name +".bmp")){
                File imageFile = new File(this.getFilesDir(), "display_"+ currentTemplate.template_name +".bmp");
                Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getPath());

                // 프리뷰 창 비율 기준으로 미리보기 이미지 생성
                float viewWidth = getResources().getDimension(R.dimen.schedule_edit_preview_width);
                float viewHeight = getResources().getDimension(R.dimen.schedule_edit_preview_height);

                // Crops the top of the bitmap to the preview view's aspect. A 300x200 preview and
                // an 800 px wide bitmap give a 0.667 ratio and a 533 px crop height. A shorter
                // bitmap is cropped to its own height.
                float ratio = viewHeight / viewWidth;
                // A null decode gives height 0, so no crop is tried and a null bitmap is set on
                // the view.
                int height = originalBitmap == null ? 0
                        : Math.min((int)(originalBitmap.getWidth() * ratio), originalBitmap.getHeight());
                Bitmap cropedBitmap = null;
                if(height > 0){
                    cropedBitmap = Bitmap.createBitmap(originalBitmap,0, 0
                            ,originalBitmap.getWidth(), height);
                }

                // createBitmap can return the source itself when the crop covers the whole image,
                // so the original is recycled only when a separate cropped bitmap was made.
                if(cropedBitmap != null && cropedBitmap != originalBitmap){
                    originalBitmap.recycle();
                    imageView.setImageBitmap(cropedBitmap);                } else {
                    imageView.setImageBitmap(originalBitmap);
                }
            } else {
                imageView.setImageDrawable(null);
                imageView.setBackgroundColor(Color.parseColor("#acacac"));
            }

            LinearLayout btnSubmit = findViewById(R.id.btnScheduleContentsEdit);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses any earlier dialog, so repeated taps do not stack dialogs.
                    if (contentsSelectDialog != null) contentsSelectDialog.dismiss();

                    contentsSelectDialog = new CustomContentsSelectDialog(mContext, DialogType.MODIFY, new OnContentSelected() {
                        @Override
                        public void callback(DisplayTemplate data) {
                            // Copies the chosen template's id and name into the block that goes
                            // back to the caller.
                            scheduleBlock.templateId = data.template_id;
                            scheduleBlock.name = data.template_name;

                            // templateId 변경 되었으므로 currentTemplate 데이터 업데이트
                            updateTemplateData();
                            // Redraws the name and preview, and sets a fresh click listener on the
                            // same button.
                            initContentView();
                        }
                    });

                    contentsSelectDialog.setCancelable(true);
                    contentsSelectDialog.show();
                }
            });
        }
    }


    /**
     * 스케쥴 시간 설정뷰 업데이트
     */
    private void initTimeSetView(){
        // Hours and minutes are zero-padded, so 9:05 to 18:30 shows as "09:05 ~ 18:30".
        String timeSt = String.format("%02d:%02d", scheduleBlock.startHour, scheduleBlock.startMinutes);
        String timeEnd = String.format("%02d:%02d", scheduleBlock.endHour, scheduleBlock.endMinutes);
        String mainTxResult = timeSt + " ~ " + timeEnd;

        // Marks ranges that end on the following day with a localized suffix after the end time.
        if(scheduleBlock.hasNextDay){
            mainTxResult += "(" + getString(R.string.txt_schedule_next_day) + ")";
        }

        TextView tv = findViewById(R.id.tvContentsTime);
        tv.setText(mainTxResult);

        LinearLayout btnOk = findViewById(R.id.btnScheduleContentsTimeEdit);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the current block, and its result comes back through
                // onActivityResult under SCHEDULE_EDIT_TIME_REPEAT_REQUEST_CODE.
                Intent intent = new Intent(Page12_3_1_ContentScheduleEditActivity.this, Page12_4_ScheduleDetailActivity.class);
                intent.putExtra("SCHEDULE_BLOCK", scheduleBlock);
                startActivityForResult(intent, SCHEDULE_EDIT_TIME_REPEAT_REQUEST_CODE);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });

    }

    /**
     * 반복 설정뷰 업데이트
     */
    private void initRepeatSetView(){
        Calendar cal = Calendar.getInstance();

        // "E" gives the short weekday name in the device locale, so the labels follow the user's
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.getDefault());
        StringBuilder resultTx = new StringBuilder();

        // Each stored day is an offset from Monday: the calendar is moved to a Monday and the
        // offset is added, so day 2 prints Wednesday. Names are joined with trailing spaces.
        for (int day : scheduleBlock.getRepeatDays()) {
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.add(Calendar.DAY_OF_MONTH, day);
            resultTx.append(dateFormat.format(cal.getTime()));
            resultTx.append(" ");  // 구분자 추가
        }

        TextView tv = findViewById(R.id.tvContentRepeat);
        tv.setText(resultTx);

        LinearLayout btnOk = findViewById(R.id.btnScheduleContentsRepeatEdit);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Page12_3_1_ContentScheduleEditActivity.this, Page12_4_ScheduleDetailActivity.class);
                intent.putExtra("SCHEDULE_BLOCK", scheduleBlock);
                startActivityForResult(intent, SCHEDULE_EDIT_TIME_REPEAT_REQUEST_CODE);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });
    }


    /**
     * Page12_4_ScheduleDetailActivity에서
     * Page12_3_1_ContentScheduleEditActivity로 돌아왔을때
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case SCHEDULE_EDIT_TIME_REPEAT_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    // Only a block that is not null replaces the current one; a missing extra
                    // keeps the old block.
                    ScheduleBlock schedule
                            = (ScheduleBlock) data.getSerializableExtra("SCHEDULE_BLOCK");
                    if(schedule != null){
                        scheduleBlock = schedule;
                        // Only the time and repeat sections are redrawn, because the detail screen
                        // is opened only for those.
                        initTimeSetView();
                        initRepeatSetView();
                    }
                }
                break;
        }
    }

}
