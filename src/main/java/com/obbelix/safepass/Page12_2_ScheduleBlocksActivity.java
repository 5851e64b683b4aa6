/*
 * Lets the user build or edit one weekly content schedule and then send it to devices. A schedule
 * is a list of time blocks on chosen weekdays; each block shows a display template or is in
 * power-save mode. The blocks are drawn as coloured rectangles on a 24-hour grid. New or edited
 * blocks come back from child activities and are merged in onActivityResult after an overlap check
 * and a media-size check. Saving goes through dialogs that post to the shared Handler, and
 * handleMessage then runs a message chain. That chain stores the schedule, uploads each block's
 * media to each target device, sends the schedule itself and reports any devices that failed. The
 * grid lines report their screen positions from layout listeners, and only then are the blocks
 * placed.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicDialog;
import com.obbelix.safepass.component.dialog.CustomContentsSelectDialog;
import com.obbelix.safepass.component.dialog.CustomMediaUploadDialog;
import com.obbelix.safepass.component.dialog.CustomScheduleApplyDialog;
import com.obbelix.safepass.component.dialog.CustomScheduleSaveDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyResultDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.listener.OnContentSelected;
import com.obbelix.safepass.component.listener.OnNameInputListener;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.component.primitive.DialogType;
import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.schedule.ContentSchedule;
import com.obbelix.safepass.schedule.ContentScheduleDAO;
import com.obbelix.safepass.schedule.ContentScheduleEntity;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.schedule.ScheduleRequest;
import com.obbelix.safepass.schedule.SendContentScheduleMediaThread;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Preference;
import com.obbelix.safepass.util.RouteActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Edits the single schedule held in contentSchedule. schedulesList holds the stored schedules,
 * loaded in the background in onCreate, and is read only for name-clash checks and for saving
 * thumbnails.
 */
public class Page12_2_ScheduleBlocksActivity extends BaseActivity {
    /**
     * Schedule names longer than this many characters are rejected with an alert, both when
     * renaming and when creating, so a name of exactly 16 characters is accepted.
     */
    static final int MAX_COUNTS_SCHEDULE_NAME = 16;
    /**
     * Request codes are matched in onActivityResult. Codes 0 and 2 both append the returned block,
     * and code 1 replaces the block that has the same id.
     */
    public static final int REQUEST_CODE_ADD_CONTENTS_SCHEDULE = 0;
    public static final int REQUEST_CODE_MODIFY_CONTENTS_SCHEDULE = 1;
    public static final int REQUEST_CODE_ADD_POWER_SCHEDULE = 2;

    /**
     * The Message carrying this what value is handed to the modify-confirmation dialog. When it
     * reaches handleMessage, the schedule is stored and the apply dialog opens.
     */
    private static final int MESSAGE_SCHEDULE_MODIFY = 1001;
    /**
     * These static indices are shared by all instances. mBlockIndex is the block being uploaded
     * and mTssDoneIndex is the device being processed; the progress dialog reads both of them.
     */
    private static int mBlockIndex;
    private static int mTssDoneIndex;

    TextView tvMediaSizeInSchedule;
    LinearLayout layoutScheduleEditActions;
    ScrollView scrollScheduleLayout;
    FrameLayout layoutScheduleDraw;
    FloatingActionButton btnAddSchedule;
    FloatingActionButton btnAddPowerSaveSchedule;
    CustomContentsSelectDialog contentsSelectDialog;
    private CustomMediaUploadDialog mediaUploadDialog;
    FloatingActionsMenu btnScheduleAddOpen;
    Spinner spinnerScheduleUnit;
    ArrayList<ContentSchedule> schedulesList = new ArrayList<>();
    /**
     * A value of 0 selects the fixed-height 30-minute grid, and any other value selects the 1-hour
     * grid that is fitted to the scroll view height.
     */
    int spinnerUnit = 1;
    /**
     * These hold the screen y of the 00 and 24 grid lines, written by the layout listeners. Their
     * difference is the pixel height of one whole day.
     */
    int heightStart;
    int heightEnd;
    ContentSchedule contentSchedule;
    View bgScheduleCreateDimmed;
    /**
     * The value is CREATE when the intent carried no schedule and MODIFY otherwise. It decides
     * whether renaming works and which save flow the save button runs.
     */
    DialogType dialogType = DialogType.MODIFY;

    private Page12_2_ScheduleBlocksActivity myself;
    /**
     * The activity itself is the callback, so messages sent here by the dialogs and the upload
     * code are handled in handleMessage on this thread's looper.
     */
    protected Handler mHandle = new Handler(this);

    /**
     * This state lasts for one apply run. The target list comes from the START message; the failed
     * set is cleared at each start, and adding the same device object twice keeps only one entry.
     * hasStorageError is set when a block upload returns -2.
     */
    ArrayList<ThermalSensingSolution> uploadTargetTSSList = new ArrayList<>();
    HashSet<ThermalSensingSolution> failedUploadTSSList = new HashSet<>();
    boolean hasStorageError = false;
    SendContentScheduleMediaThread uploadThread;

    Random rnd = new Random();
    /**
     * These two palettes are paired: the same index gives a block's fill colour and its
     * selected-border colour. drawScheduleBlocks passes each block's list position, which is
     * wrapped modulo 6.
     */
    String[] backgroundColors = {"#fdd164", "#fda86b", "#7cc791", "#e5776e", "#664cd5", "#66bdf2"};
    String[] borderColors = {"#dba726", "#f07f2e", "#369551", "#a73b32", "#35208e", "#2978a8"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup did not complete, the method returns before any view is bound, and all
        // view fields stay null.
        if (mStartedSafely == false) {
            return;
        }
        myself = this;

        Intent contentIntent = getIntent();
        contentSchedule = (ContentSchedule) contentIntent.getSerializableExtra("CONTENT_SCHEDULE");

        // When no schedule came in the intent, the screen is in create mode and a fresh schedule
        // is built with a random UUID as its id.
        if (contentSchedule == null) {
            dialogType = DialogType.CREATE;
            String tmpId = UUID.randomUUID().toString();
            contentSchedule = new ContentSchedule(tmpId);
        }
        else {
            dialogType = DialogType.MODIFY;
            // Selection flags are cleared so that no block is highlighted and the edit action bar
            // starts hidden.
            for (ScheduleBlock block : contentSchedule.scheduleBlocks) {
                block.isSelected = false;
            }
        }

        setContentView(R.layout.page12_2_schedule_add);

        // initActionBar reads contentSchedule.name, so contentSchedule must already be set by this
        // point.
        initActionBar();
        initFloatingActionButtons();

        bgScheduleCreateDimmed = findViewById(R.id.bgScheduleCreateDimmed);
        // Tapping the dimmed overlay collapses the menu, and the collapse listener then hides the
        // overlay again.
        bgScheduleCreateDimmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScheduleAddOpen.collapse();
            }
        });
        tvMediaSizeInSchedule = findViewById(R.id.tvMediaSizeInSchedule);

        // The upload dialog shares mHandle, so its events also come back to handleMessage.
        mediaUploadDialog = new CustomMediaUploadDialog(mContext, mHandle);

        layoutScheduleEditActions = findViewById(R.id.layoutScheduleEditActions);
        scrollScheduleLayout = findViewById(R.id.scrollScheduleLayout);
        layoutScheduleDraw = findViewById(R.id.layoutScheduleDraw);
        spinnerScheduleUnit = findViewById(R.id.spinnerScheduleUnit);
        // Each delivered selection stores the position as the grid unit and redraws the weekday
        // header and the grid.
        spinnerScheduleUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                spinnerUnit = pos;
                drawWeekDays();
                drawSchedule();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerScheduleUnit.setSelection(spinnerUnit);

        View btnDeleteSchedule = findViewById(R.id.btnDeleteSchedule);
        // Removal goes through the iterator so the list can shrink while it is walked. The click
        // handler in drawScheduleBlock leaves at most one block selected, but this loop drops
        // every block that is flagged.
        btnDeleteSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Iterator<ScheduleBlock> iter = contentSchedule.scheduleBlocks.iterator();
                while (iter.hasNext()) {
                    ScheduleBlock block = iter.next();
                    if (block.isSelected) {
                        iter.remove();
                    }
                }
                layoutScheduleEditActions.setVisibility(View.GONE);
                btnScheduleAddOpen.setVisibility(View.VISIBLE);
                drawSchedule();
            }
        });

        View btnModifySchedule = findViewById(R.id.btnModifySchedule);
        // Opens the edit screen for the first selected block only. When no block is selected the
        // tap does nothing.
        btnModifySchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myself, Page12_3_1_ContentScheduleEditActivity.class);
                for (ScheduleBlock block : contentSchedule.scheduleBlocks) {
                    if (block.isSelected) {
                        intent.putExtra("SCHEDULE_BLOCK", block);
                        startActivityForResult(intent, REQUEST_CODE_MODIFY_CONTENTS_SCHEDULE);
                        overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
                        break;
                    }
                }
            }
        });

        // Stored schedules are read off the UI thread and appended on the UI thread, so
        // schedulesList is changed only on the main thread. Until this finishes, the name-clash
        // checks see an empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentScheduleDAO dao = AppDatabase.getInstance(mContext).scheduleDAO();
                final ArrayList<ContentSchedule> loadedSchedules = new ArrayList<>();
                for (ContentScheduleEntity schedule : dao.getAll()) {
                    ContentSchedule contentSchedule = schedule.makeContentSchedule();
                    loadedSchedules.add(contentSchedule);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        schedulesList.addAll(loadedSchedules);
                    }
                });
            }
        }).start();
    }

    /**
     * Wires the add menu. Expanding it shows the dim overlay and a darker action bar, and the
     * first expansion while the hint is visible hides the hint and records that in the
     * preferences.
     */
    void initFloatingActionButtons() {
        btnScheduleAddOpen = findViewById(R.id.btnScheduleAddOpen);
        btnScheduleAddOpen.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                bgScheduleCreateDimmed.setVisibility(View.VISIBLE);
                getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.custom_appbar_background_black_semi_transparent));

                // The visibility check makes sure the preference is written only the first time
                // the hint is hidden, not on every expansion.
                if (findViewById(R.id.tvScheduleAddButtonDesc).getVisibility() != View.GONE) {
                    findViewById(R.id.tvScheduleAddButtonDesc).setVisibility(View.GONE);
                    Preference.setBoolean(myself, "IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC", true);
                }
            }

            @Override
            public void onMenuCollapsed() {
                bgScheduleCreateDimmed.setVisibility(View.GONE);
                getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.custom_appbar_background));
            }
        });

        btnAddSchedule = findViewById(R.id.btnAddSchedule);
        // The previous selection dialog is dismissed before a new one is made, so only one stays
        // open. The chosen template seeds a block with a new id, the template id and the template
        // name; the detail screen then returns that block under the ADD request code.
        btnAddSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScheduleAddOpen.collapse();
                if (contentsSelectDialog != null) contentsSelectDialog.dismiss();

                contentsSelectDialog = new CustomContentsSelectDialog(mContext, dialogType, new OnContentSelected() {
                    @Override
                    public void callback(DisplayTemplate template) {
                        ScheduleBlock addBlock = new ScheduleBlock();
                        addBlock.id = UUID.randomUUID().toString();
                        addBlock.templateId = template.template_id;
                        addBlock.name = template.template_name;
                        Intent intent = new Intent(myself, Page12_4_ScheduleDetailActivity.class);
                        intent.putExtra("SCHEDULE_BLOCK", addBlock);
                        startActivityForResult(intent, REQUEST_CODE_ADD_CONTENTS_SCHEDULE);
                        overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
                    }
                });

                contentsSelectDialog.setCancelable(true);
                contentsSelectDialog.show();
            }
        });

        btnAddPowerSaveSchedule = findViewById(R.id.btnAddPowerSaveSchedule);
        // Power-save blocks take the same path but carry no template id. They are flagged
        // isPowerSaveMode and named from a string resource, and they still use the ADD_CONTENTS
        // request code.
        btnAddPowerSaveSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScheduleAddOpen.collapse();
                ScheduleBlock addBlock = new ScheduleBlock();
                addBlock.isPowerSaveMode = true;
                addBlock.name = getString(R.string.power_save_mode_schecule);
                addBlock.id = UUID.randomUUID().toString();
                Intent intent = new Intent(myself, Page12_4_ScheduleDetailActivity.class);
                intent.putExtra("SCHEDULE_BLOCK", addBlock);
                startActivityForResult(intent, REQUEST_CODE_ADD_CONTENTS_SCHEDULE);
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });
    }

    /**
     * Runs from onStart. The hint stays visible until the preference is true, and tapping it hides
     * it and saves the preference; onStop also sets the flag, so the hint shows only until the
     * screen is first left.
     */
    void initAddButtonDesc() {
        boolean isShown = Preference.getBoolean(this, "IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC");
        TextView view = findViewById(R.id.tvScheduleAddButtonDesc);
        view.setVisibility(isShown ? View.GONE : View.VISIBLE);
        if (isShown == false) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    Preference.setBoolean(myself, "IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC", true);
                }
            });
        }
    }

    /**
     * Builds the action bar and is called again after a rename to refresh the title. The title is
     * the schedule name, or the default text when the name is empty.
     */
    void initActionBar() {
        String title = contentSchedule.name.isEmpty() ?
                getString(R.string.txt_schedule_add) : contentSchedule.name;

        View.OnClickListener setContentNameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming works only in MODIFY mode. Checks run in order: an empty name shows a
                // toast, then a name used by another stored schedule shows an alert, then a name
                // that is too long shows an alert, and otherwise the name is applied.
                if (dialogType == DialogType.MODIFY) {
                    Log.d("Read_DB", "Modify contents name");
                    CustomScheduleSaveDialog dialog = new CustomScheduleSaveDialog(myself, new OnNameInputListener() {
                        @Override
                        public void onNameInput(String name) {
                            if (name.isEmpty()) {
                                CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_schedule_name_input_hint));
                                return;
                            }

                            boolean isMatched = false;
                            for (ContentSchedule contentSchedule : schedulesList) {
                                // The schedule being edited is skipped by id, so keeping its
                                // current name is not reported as a clash.
                                if (!contentSchedule.id.equals(myself.contentSchedule.id)) {
                                    if (contentSchedule.name.equals(name)) {
                                        isMatched = true;
                                        break;
                                    }
                                }
                            }
                            if (isMatched) {
                                String alertTitle = getString(R.string.schedule_name_exist_title);
                                String alertDesc = getString(R.string.schedule_name_exist_desc);
                                CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(myself,
                                        alertTitle, alertDesc);
                                customBasicAlertDialog.show();
                            } else if (name.length() > MAX_COUNTS_SCHEDULE_NAME) {
                                String errMsg = mContext.getString(R.string.txt_error_name_max, MAX_COUNTS_SCHEDULE_NAME);
                                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(myself, errMsg, "");
                                dialog.show();
                            } else {
                                myself.contentSchedule.name = name;
                                myself.initActionBar();
                            }
                        }
                    });
                    dialog.show();
                    dialog.setScheduleName(myself.contentSchedule.name);
                }
            }
        };

        // The rename listener is attached only when the schedule already has a name. The second
        // listener opens the schedule list screen, and the third is the save action.
        CustomActionbar.applyActionBarScheduleAddActivity(this, title,
                contentSchedule.name.isEmpty() ? null : setContentNameClickListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouteActivity.startActivity(mActivityApp, new Intent(myself, Page12_1_ScheduleListActivity.class), true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 스케쥴 블럭 리스트 저장
                        if (myself.contentSchedule.scheduleBlocks.size() <= 0) {
                            return;
                        }

                        // Resets the device progress index before a new apply run starts.
                        mTssDoneIndex = 0;

                        // Saving is refused up front if the blocks' total media size is already
                        // over ScheduleRequest.MAX_SCHEDULE_MEDIA_SIZE.
                        if (isOverMaxMediaSize()) {
                            String alertTitle = getString(R.string.over_capacity_title);
                            String alertDesc = getString(R.string.over_capacity_detail);
                            CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(myself,
                                    alertTitle, alertDesc);
                            customBasicAlertDialog.show();
                            return;
                        }

                        // The create time is stamped as yyyy-MM-dd HH:mm:ss in the default time
                        // zone. This happens before the mode split, so both flows carry it.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long mNow = System.currentTimeMillis();
                        Date mReDate = new Date(mNow);
                        myself.contentSchedule.create_time = simpleDateFormat.format(mReDate);

                        if (dialogType == DialogType.CREATE) {
                            OnNameInputListener listener = new OnNameInputListener() {
                                @Override
                                public void onNameInput(String name) {
                                    if (name.isEmpty()) {
                                        CustomToast.makeAndShowText(mContext, mContext.getString(R.string.txt_schedule_name_input_hint));
                                        return;
                                    }

                                    // A new schedule is not stored yet, so here the name is
                                    // compared against every loaded schedule, with no id excluded.
                                    boolean isMatched = false;
                                    for (ContentSchedule contentSchedule : schedulesList) {
                                        if (contentSchedule.name.equals(name)) {
                                            isMatched = true;
                                        }
                                    }
                                    if (isMatched) {
                                        String alertTitle = getString(R.string.schedule_name_exist_title);
                                        String alertDesc = getString(R.string.schedule_name_exist_desc);
                                        CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(myself,
                                                alertTitle, alertDesc);
                                        customBasicAlertDialog.show();
                                        // Clears the schedule's name after a clash.
                                        myself.contentSchedule.name = "";
                                    } else if (name.length() > MAX_COUNTS_SCHEDULE_NAME) {
                                        String errMsg = mContext.getString(R.string.txt_error_name_max, MAX_COUNTS_SCHEDULE_NAME);
                                        CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(myself, errMsg, "");
                                        dialog.show();

                                    } else {
                                        myself.contentSchedule.name = name;

                                        // Before the apply dialog opens, each block of every
                                        // loaded schedule gets the existing files starting with
                                        // schedule_thumbnail_ and all display templates, so it can
                                        // save its thumbnail image.
                                        GlobalDeviceDataSet globalDeviceDataSet = GlobalDeviceDataSet.getInstance();
                                        ArrayList<DisplayTemplate> allDisplayTemplate = globalDeviceDataSet.getAllDisplayTemplate();
                                        ArrayList<String> files = FileIO.getAllFile(mContext, "schedule_thumbnail_");
                                        for (ContentSchedule schedule : myself.schedulesList) {
                                            for (ScheduleBlock block : schedule.scheduleBlocks) {
                                                block.saveScheduleThumbnailImage(myself, files, allDisplayTemplate);
                                            }
                                        }

                                        // handleMessage expects PAGE_12_EVENT_SCHEDULE_START to
                                        // carry the list of target devices in obj.
                                        // PAGE_12_EVENT_SCHEDULE_DONE_WITH_EMPTY_DEVICE stores the
                                        // schedule without uploading anything.
                                        CustomScheduleApplyDialog customDialog = new CustomScheduleApplyDialog(myself, mHandle, mDevice);
                                        customDialog.show();
                                    }
                                }
                            };

                            CustomScheduleSaveDialog customDialog = new CustomScheduleSaveDialog(myself, listener);
                            customDialog.show();

                        } else if (dialogType == DialogType.MODIFY) {
                            // Builds the message that the confirmation dialog is given, with what
                            // set to MESSAGE_SCHEDULE_MODIFY.
                            Message message = mHandle.obtainMessage();
                            message.what = MESSAGE_SCHEDULE_MODIFY;

                            String message2 = getString(R.string.txt_ask_modify_confirm);
                            CustomBasicDialog customDialog = new CustomBasicDialog(myself, mHandle, message, "", message2);
                            customDialog.show();

                        }
                    }
                }
        );
    }

    /**
     * Adds seven equal-weight short weekday labels in the default locale, starting from Monday of
     * the current week. Column 0 is Monday, which matches the repeat-day index used in
     * drawScheduleBlock.
     */
    void drawWeekDays() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layoutWeekDays = findViewById(R.id.layoutWeekDays);
        layoutWeekDays.removeAllViews();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("E", Locale.getDefault());

        for (int i = 0; i < 7; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, (int) (24 * density), 1);

            TextView tv = new TextView(this);
            tv.setText(weekDayFormat.format(calendar.getTime()));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(layoutParams);
            layoutWeekDays.addView(tv);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Refreshes the media size label, clears the drawing frame and rebuilds the grid. The
     * 30-minute grid has fixed-height rows and is built at once. The hourly grid needs the scroll
     * view's measured height, so it waits for the next layout pass. Blocks are drawn only when the
     * 24 line's layout listener fires.
     */
    void drawSchedule() {
        drawTemplateMediaSize();
        // Resets both heights so that values from an earlier layout cannot be used.
        heightEnd = heightStart = 0;
        layoutScheduleDraw.removeAllViews();
        if (spinnerUnit == 0) {
            drawScheduleBG30M();
        } else {
            ViewTreeObserver vto = scrollScheduleLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver thisObserver = scrollScheduleLayout.getViewTreeObserver();
                    thisObserver.removeOnGlobalLayoutListener(this);
                    drawScheduleBG1H();
                }
            });
        }
    }

    /**
     * Shows the total media size, truncated to whole units: under 1 MiB it is shown in KB,
     * otherwise in MB. For example, 500,000 bytes shows as 488 KB and 1,572,864 bytes shows as 1
     * MB.
     */
    void drawTemplateMediaSize() {
        long totalSize = contentSchedule.currentTemplateMediaSize(this);
        if (totalSize < 1024l * 1024l) {
            // KB 단위
            tvMediaSizeInSchedule.setText((int)(totalSize / 1024l) + " KB");
        } else {
            // MB 단위
            tvMediaSizeInSchedule.setText((int)(totalSize / (1024l * 1024l)) + " MB");
        }
    }

    /**
     * Builds 49 rows of 16dp each: hour rows 00 to 24 with a solid line, and "30" rows with a
     * dashed line between them. The 00 and 24 lines report their screen positions so the blocks
     * can be scaled to the grid.
     */
    void drawScheduleBG30M() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layoutScheduleDrawItem = new LinearLayout(this);
        layoutScheduleDrawItem.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (16 * density), (int) (9 * density), (int) (16 * density), 0);
        layoutScheduleDrawItem.setLayoutParams(lp);

        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 2; j++) {
                // 24시 30분 줄은 그리지 않음
                if (i == 24 && j == 1)
                    continue;
                LinearLayout li = new LinearLayout(this);
                LinearLayout.LayoutParams li_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (16 * density));
                li.setGravity(Gravity.CENTER);
                li.setLayoutParams(li_lp);
                if (j == 0) {
                    TextView textView = new TextView(this);
                    textView.setText(String.format("%02d", i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setTextColor(Color.parseColor("#8b8b8b"));
                    li.addView(textView);
                } else {
                    TextView textView = new TextView(this);
                    textView.setText(String.format("30"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setTextColor(Color.parseColor("#b9b9b9"));
                    li.addView(textView);
                }

                final int finalI = i;
                View line = new View(this);
                // Each grid line is 1.5dp high with a 12dp left margin, so it starts just after
                // the label text.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5 * density));
                params.setMargins((int) (12 * density), 0, (int) (16 * density), 0);
                line.setLayoutParams(params);
                line.setBackgroundColor(Color.parseColor("#d1d1d1"));
                if (j == 1) {
                    line.setBackgroundResource(R.drawable.dash_line);
                }
                li.addView(line);
                layoutScheduleDrawItem.addView(li);
                // The condition i == 24 matches only the 24 hour line, because the 24:30 row is
                // skipped. The 00 listener is registered before the 24 one, and it supplies the
                // heightStart value that drawScheduleBlocks reads.
                if (i == 24 || (i == 0 && j == 0)) {
                    line.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself so the position is read once per build.
                            // Otherwise every later layout would run drawScheduleBlocks again and
                            // add another copy of the blocks.
                            ViewTreeObserver thisObserver = line.getViewTreeObserver();
                            thisObserver.removeOnGlobalLayoutListener(this);

                            int[] loc = new int[2];
                            line.getLocationOnScreen(loc);

                            if (finalI == 0) {
                                heightStart = loc[1];
                            } else {
                                heightEnd = loc[1];

                                int width = line.getWidth();

                                drawScheduleBlocks(width, loc[0]);
                            }
                        }
                    });
                }
            }
        }
        layoutScheduleDraw.addView(layoutScheduleDrawItem);
    }

    /**
     * Fits 25 equal-weight rows into 98% of the scroll view height. For example, a scroll view
     * 1000 px high gives 980 px, or 39.2 px per row. Rows 00, 04, up to 24 get a label and a solid
     * line; the others get a 13dp spacer and a dashed line, so all lines start at the same x.
     */
    void drawScheduleBG1H() {
        float density = getResources().getDisplayMetrics().density;
        // This reads a measured height, so it is valid only after layout, which is why
        // drawSchedule calls it from a layout listener.
        int lineHeight = (int) (scrollScheduleLayout.getHeight() * 0.98);
        LinearLayout layoutScheduleDrawItem = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        layoutScheduleDrawItem.setOrientation(LinearLayout.VERTICAL);
        llp.setMargins((int) (16 * density), (int) (9 * density), (int) (16 * density), 0);
        layoutScheduleDrawItem.setLayoutParams(llp);

        for (int i = 0; i < 25; i++) {
            LinearLayout li = new LinearLayout(this);
            LinearLayout.LayoutParams li_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            li.setGravity(Gravity.CENTER);
            li.setLayoutParams(li_lp);
            if (i % 4 == 0) {
                TextView textView = new TextView(this);
                textView.setText(String.format("%02d", i));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setTextColor(Color.parseColor("#8b8b8b"));
                li.addView(textView);
            } else {
                View view = new View(this);
                view.setLayoutParams(new LinearLayout.LayoutParams((int) (13 * density), (int) (1 * density)));
                li.addView(view);
            }

            final int finalI = i;

            View line = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5 * density));
            params.setMargins((int) (12 * density), 0, (int) (16 * density), 0);
            line.setLayoutParams(params);
            line.setBackgroundColor(Color.parseColor("#d1d1d1"));
            if ((i % 4) != 0) {
                line.setBackgroundResource(R.drawable.dash_line);
            }

            li.addView(line);
            layoutScheduleDrawItem.addView(li);
            // The 00 line sets heightStart. The 24 line sets heightEnd and then places the blocks
            // using its own width and its screen x.
            if (i == 24 || i == 0) {
                line.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver thisObserver = line.getViewTreeObserver();
                        thisObserver.removeOnGlobalLayoutListener(this);

                        int[] loc = new int[2];
                        line.getLocationOnScreen(loc);

                        if (finalI == 0) {
                            heightStart = loc[1];
                        } else {
                            heightEnd = loc[1];

                            int width = line.getWidth();
                            drawScheduleBlocks(width, loc[0]);
                        }
                    }
                });
            }
        }
        layoutScheduleDraw.addView(layoutScheduleDrawItem);
    }

    /**
     * Turns the grid's screen positions into block geometry. y is the 00 line relative to the
     * drawing frame, a column is one seventh of the line width, and a minute is one 1440th of the
     * day height. For example, a width of 700 and a height of 1440 give 100 px per column and 1 px
     * per minute. A block's list position becomes its colour index.
     */
    void drawScheduleBlocks(int width, int left) {
        int loc[] = new int[2];
        layoutScheduleDraw.getLocationOnScreen(loc);
        int y = heightStart - loc[1];
        int height = heightEnd - heightStart;

        final double totalWidth = (double) width / 7;
        final double totalHeight = (double) height / (24 * 60);

        for (int i = 0; i < contentSchedule.scheduleBlocks.size(); i++) {
            ScheduleBlock scheduleBlock = contentSchedule.scheduleBlocks.get(i);
            drawScheduleBlock(scheduleBlock, left, y, totalWidth, totalHeight, i);
        }
    }

    /**
     * Adds one rectangle per repeat day, and two when the block runs past midnight. The rectangles
     * share one click listener: it toggles this block, clears every other block, shows the edit
     * actions only when this block ends up selected, and then redraws everything.
     */
    void drawScheduleBlock(final ScheduleBlock block, int left, int top, double width, double height, int colorIndex) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                block.isSelected = !block.isSelected;
                boolean isSelectedBlock = false;
                for (ScheduleBlock otherBlock : contentSchedule.scheduleBlocks) {
                    // The clicked block keeps its flag only when it has just been selected. Every
                    // other block is cleared, and so is the clicked one when it was just
                    // deselected.
                    if (block.isSelected && block.id.equals(otherBlock.id)) {
                        isSelectedBlock = true;
                    } else {
                        otherBlock.isSelected = false;
                    }
                }
                layoutScheduleEditActions.setVisibility(isSelectedBlock ? View.VISIBLE : View.GONE);
                btnScheduleAddOpen.setVisibility(isSelectedBlock ? View.GONE : View.VISIBLE);
                drawSchedule();
            }
        };
        for (int dayOfWeek : block.getRepeatDays()) {
            int startMinute = block.startHour * 60 + block.startMinutes;
            int endMinute = block.endHour * 60 + block.endMinutes;
            // The 4 px taken off the width and height leaves a visible gap between neighbouring
            // blocks.
            double blockItemWidth = width - 4;
            double blockItemLeft = left + width * dayOfWeek;
            double blockItemTop = top + height * startMinute;
            // A block that runs past midnight is split in two. The first piece runs from its start
            // to 1440 in its own column, and the second runs from 0 to its end in the next column,
            // wrapping from column 6 to column 0. For example, 22:00 to 02:00 at 1 px per minute
            // gives a 116 px piece at top 1320 and a 116 px piece at the grid top.
            if (block.hasNextDay) {
                layoutScheduleDraw.addView(makeTimeItemView(blockItemWidth,
                        height * (1440 - startMinute) - 4, blockItemLeft, blockItemTop,
                        colorIndex, block.isSelected, block.isPowerSaveMode, listener));

                double nextDayBlockItemLeft = blockItemLeft + width;
                if (dayOfWeek == 6) {
                    nextDayBlockItemLeft = left;
                }
                double nextDayBlockItemHeight = height * endMinute - 4;
                layoutScheduleDraw.addView(makeTimeItemView(blockItemWidth,
                        nextDayBlockItemHeight, nextDayBlockItemLeft, top,
                        colorIndex, block.isSelected, block.isPowerSaveMode, listener));
            } else {
                double blockItemHeight = height * (endMinute - startMinute) - 4;
                layoutScheduleDraw.addView(makeTimeItemView(blockItemWidth,
                        blockItemHeight, blockItemLeft, blockItemTop,
                        colorIndex, block.isSelected, block.isPowerSaveMode, listener));
            }
        }
    }

    /**
     * Makes one rounded rectangle with a 12dp corner radius, positioned by margins inside the
     * FrameLayout. Power-save blocks are grey and get a darker grey border when selected. Other
     * blocks take a palette colour by colorIndex modulo 6 and get the matching border when
     * selected.
     */
    View makeTimeItemView(double width, double height, double left, double top,
                          int colorIndex, boolean isSelected, boolean isPowerSaveMode, View.OnClickListener listener) {
        float density = getResources().getDisplayMetrics().density;
        View blockItemView = new View(this);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(12 * density);

        if (isPowerSaveMode) {
            shapeDrawable.setColor(Color.parseColor("#a2a2a2"));
            if (isSelected) {
                shapeDrawable.setStroke((int) (2 * density), Color.parseColor("#747474"));
            }
        } else {
            int idx = colorIndex % backgroundColors.length;
            shapeDrawable.setColor(Color.parseColor(backgroundColors[idx]));
            if (isSelected) {
                shapeDrawable.setStroke((int) (2 * density), Color.parseColor(borderColors[idx]));
            }

        }
        blockItemView.setBackground(shapeDrawable);
        // The height is clamped to at least 5 px so that very short blocks stay visible and
        // tappable. For example, a 3-minute block at 0.5 px per minute computes 1.5 - 4 = -2.5 px
        // and is raised to 5.
        height = height < 5 ? 5 : height;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                (int) width, (int) height);
        // The double coordinates are truncated to whole pixels when placed.
        flp.setMargins((int) left, (int) top, 0, 0);
        blockItemView.setLayoutParams(flp);
        blockItemView.setOnClickListener(listener);
        return blockItemView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying a block is handled. Selection is cleared first so that a
        // merged block is not drawn highlighted.
        if (resultCode == RESULT_OK) {
            ScheduleBlock block = (ScheduleBlock) data.getSerializableExtra("SCHEDULE_BLOCK");
            if (block != null) {
                block.isSelected = false;
                ScheduleBlock replacedBlock = null;
                // When the returned block overlaps another one, both time ranges and their repeat
                // days are shown in an alert and the list is left unchanged.
                ScheduleBlock overlapBlock = findOverlappedBlock(block);
                if (overlapBlock != null) {
                    String overlapTitle = getString(R.string.schedule_time_overlap_title);
                    String overlapDesc = getString(R.string.schedule_time_overlapped) + " : " + ScheduleBlock.getTimeRangeString(this, overlapBlock) + " / " + ScheduleBlock.getDateRepeatString(overlapBlock) + "\n";
                    overlapDesc += getString(R.string.schedule_time_added) + " : " + ScheduleBlock.getTimeRangeString(this, block) + " / " + ScheduleBlock.getDateRepeatString(block) + "\n";
                    CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(this, overlapTitle, overlapDesc);
                    customBasicAlertDialog.show();
                } else {
                    switch (requestCode) {
                        case REQUEST_CODE_ADD_CONTENTS_SCHEDULE:
                            contentSchedule.scheduleBlocks.add(block);
                            break;
                        case REQUEST_CODE_MODIFY_CONTENTS_SCHEDULE:
                            // Every entry with a matching id is replaced by the returned block,
                            // and replacedBlock keeps the last old version, which the capacity
                            // check may need to put back.
                            for (int i = 0; i < contentSchedule.scheduleBlocks.size(); i++) {
                                if (block.id.equals(contentSchedule.scheduleBlocks.get(i).id)) {
                                    replacedBlock = contentSchedule.scheduleBlocks.set(i, block);
                                }
                            }
                            break;
                        case REQUEST_CODE_ADD_POWER_SCHEDULE:
                            contentSchedule.scheduleBlocks.add(block);
                            break;
                    }
                    drawSchedule();
                }
                // The capacity check runs after the change, and the returned block is taken back
                // out, or the original block put back for an edit, if the media total now exceeds
                // the limit.
                if (isOverMaxMediaSize()) {
                    if (replacedBlock != null) {
                        contentSchedule.scheduleBlocks.set(contentSchedule.scheduleBlocks.indexOf(block), replacedBlock);
                    } else {
                        contentSchedule.scheduleBlocks.remove(block);
                    }
                    String alertTitle = getString(R.string.over_capacity_title);
                    String alertDesc = getString(R.string.over_capacity_detail);
                    CustomBasicAlertDialog customBasicAlertDialog = new CustomBasicAlertDialog(this,
                            alertTitle, alertDesc);
                    customBasicAlertDialog.show();
                }
            }
        }
    }

    /**
     * The check is strictly greater than, so a total exactly equal to MAX_SCHEDULE_MEDIA_SIZE is
     * allowed.
     */
    private boolean isOverMaxMediaSize() {
        long totalMediaSize = contentSchedule.currentTemplateMediaSize(this);
        return totalMediaSize > ScheduleRequest.MAX_SCHEDULE_MEDIA_SIZE;
    }

    /**
     * Returns the first other block whose time ranges overlap any of the new block's ranges, or
     * null if there is none. The block with the same id is skipped, so an edited block is not
     * compared with its old version. Ranges that only touch do not count: (100,200) against
     * (200,300) passes every test. Identical ranges such as (100,200) and (100,200) fail only the
     * containment test, which still returns the block.
     */
    ScheduleBlock findOverlappedBlock(ScheduleBlock addBlock) {
        for (Pair<Integer, Integer> addPair : ScheduleBlock.findBlockTimePairs(addBlock)) {
            int addStart = addPair.first;
            int addEnd = addPair.second;
            for (ScheduleBlock block : contentSchedule.scheduleBlocks) {
                if (block.id.equals(addBlock.id)) continue;
                for (Pair<Integer, Integer> existPair : ScheduleBlock.findBlockTimePairs(block)) {
                    int existStart = existPair.first;
                    int existEnd = existPair.second;

                    // Catches a new start or end that lies strictly inside an existing range.
                    if ((existStart < addStart && addStart < existEnd)
                            || (existStart < addEnd && addEnd < existEnd)) {
                        return block;
                    }

                    // Catches a new range that covers an existing one, including equal bounds.
                    if (addStart <= existStart && existEnd <= addEnd) {
                        return block;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs each time the screen becomes visible, including after a child screen returns. It
     * refreshes the hint, drops any selection and redraws, so the edit actions are always hidden
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        initAddButtonDesc();
        for (ScheduleBlock block : contentSchedule.scheduleBlocks) {
            block.isSelected = false;
        }
        drawSchedule();

        layoutScheduleEditActions.setVisibility(View.GONE);
        btnScheduleAddOpen.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the add-button hint as shown once the user leaves this screen.
        Preference.setBoolean(this, "IS_SHOWN_SCHEDULE_ADD_BUTTON_DESC", true);
    }

    /**
     * Runs the save and apply state machine. START saves the schedule and begins at device 0,
     * block 0. TEMPLATE_UPLOAD walks the blocks, and once the blocks are exhausted SCHEDULE_UPLOAD
     * sends the schedule. SCHEDULE_UPLOAD_DONE moves to the next device or finishes. Failures are
     * gathered in failedUploadTSSList, and the progress events update the upload dialog.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("schedule", "message what : " + msg.what);
        switch (msg.what) {
            case MESSAGE_SCHEDULE_MODIFY:
                // Reorders the blocks and stores the schedule on a worker thread, then opens the
                // apply dialog back on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentScheduleDAO dao = AppDatabase.getInstance(mContext).scheduleDAO();
                        contentSchedule.reorderingScheduleBlocks();
                        dao.insert(contentSchedule.makeEntity());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomScheduleApplyDialog customDialog = new CustomScheduleApplyDialog(myself, mHandle, mDevice);
                                customDialog.show();
                            }
                        });
                    }
                }).start();
                break;

            case Event.PAGE_12_EVENT_SCHEDULE_START: {
                saveContentSchedule();
                // The message's obj must be an ArrayList of ThermalSensingSolution, because it is
                // cast without a check.
                uploadTargetTSSList = (ArrayList<ThermalSensingSolution>) msg.obj;
                failedUploadTSSList.clear();
                hasStorageError = false;

                // Here arg1 is the device index and arg2 is the block index, so the chain starts
                // at the first device and its first block.
                Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD, 0, 0);
                mHandle.sendMessage(message);
            }
            break;

            case Event.PAGE_12_EVENT_TEMPLATE_UPLOAD: {
                final int mTargetTssIndex = msg.arg1;
                final int mStartBlockIndex = msg.arg2;
                // Mirrors the block index into the static field so that the progress dialog shows
                // the current block.
                mBlockIndex = mStartBlockIndex;
                if (mStartBlockIndex < contentSchedule.scheduleBlocks.size()) {
                    ScheduleBlock scheduleBlock = contentSchedule.scheduleBlocks.get(mStartBlockIndex);

                    // 절전 모드 블럭은 전송할 미디어가 없으므로 건너뜀
                    if (scheduleBlock.isPowerSaveMode == true) {
                        // The device stays the same and the block index moves on by one. For
                        // example, with blocks [content, power, content] at index 1, the next
                        // message targets index 2.
                        Message start = mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD);
                        start.arg1 = mTargetTssIndex;
                        start.arg2 = mStartBlockIndex + 1;
                        mHandle.sendMessage(start);
                    } else {
                        // Starts a worker thread that uploads media for one device and one block,
                        // using the shared target list.
                        uploadThread = new SendContentScheduleMediaThread(this, mHandle, uploadTargetTSSList, contentSchedule, mTargetTssIndex, mStartBlockIndex);
                        uploadThread.start();
                    }
                } else {
                    // Every block for this device has been passed, so the schedule itself is sent
                    // to device arg1 next.
                    Message success = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_UPLOAD);
                    success.arg1 = mTargetTssIndex;
                    mHandle.sendMessage(success);
                }
            }
            break;

            case Event.PAGE_12_EVENT_TEMPLATE_UPLOAD_DONE: {
                int mTargetTssIndex = msg.arg1;

                int resultCode = msg.arg2;
                // A result of zero means success. Any other value adds the device to the failed
                // set, and -2 also sets the storage flag.
                if (resultCode != 0) {
                    failedUploadTSSList.add(uploadTargetTSSList.get(mTargetTssIndex));

                    // 저장 공간이 부족하여 전송 실패시
                    if (resultCode == -2) {
                        hasStorageError = true;
                    }
                }
            }
            break;

            case Event.PAGE_12_EVENT_SCHEDULE_UPLOAD: {
                int mTargetTssIndex = msg.arg1;

                boolean isFailedDevice = false;
                for (ThermalSensingSolution myTss : failedUploadTSSList) {
                    // Failed devices are matched by getAddress, so a device counts as failed even
                    // when the set holds a different object with the same address.
                    if (uploadTargetTSSList.get(mTargetTssIndex).getAddress().equals(myTss.getAddress())) {
                        isFailedDevice = true;
                    }
                }

                if (isFailedDevice) {
                    // A device that already failed a media upload is not sent the schedule. It is
                    // reported with arg2 0, which the DONE branch also treats as a failure.
                    Message start = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE);
                    start.arg1 = mTargetTssIndex;
                    start.arg2 = 0;
                    mHandle.sendMessage(start);
                } else {
                    SendContentScheduleMediaThread.sendContentSchedule(this,
                            mHandle, contentSchedule, uploadTargetTSSList.get(mTargetTssIndex), mTargetTssIndex);
                }
            }
            break;

            case Event.PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE: {
                final int mTargetTssIndex = msg.arg1;
                final int resultCodeStartSchedule = msg.arg2;
                // Only a result of 1 counts as a successful schedule send.
                if (resultCodeStartSchedule != 1) {
                    failedUploadTSSList.add(uploadTargetTSSList.get(mTargetTssIndex));
                }

                // Moves to the next device, reloading its blocks and starting again from block 0.
                // For example, with three devices, finishing index 2 gives 3, which equals the
                // size, so the run ends.
                mTssDoneIndex = mTargetTssIndex + 1;
                if (mTssDoneIndex < uploadTargetTSSList.size()) {
                    mBlockIndex = 0;
                    initScheduleBlockAndStart(mTssDoneIndex, 0);
                } else {
                    // If any device failed, the progress dialog is closed and the failed devices
                    // are listed together with the storage flag. Otherwise a success message is
                    // posted.
                    if (failedUploadTSSList.size() > 0) {
                        mediaUploadDialog.dismiss();

                        String alertTitle = mContext.getString(R.string.txt_schedule_apply_title);
                        new CustomTemplateApplyResultDialog(this, new ArrayList<>(failedUploadTSSList),
                                alertTitle, hasStorageError, null).show();
                    } else {
                        Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_DONE);
                        message.arg1 = R.string.txt_schedule_apply_done;
                        mHandle.sendMessage(message);
                    }
                }
            }
            break;

            case Event.EVENT_SEND_CONTENT_TERMINATE: {
                // uploadThread is set only in the TEMPLATE_UPLOAD branch, so this expects a block
                // upload to have been started.
                uploadThread.stopThread();
                mediaUploadDialog.dismiss();
            }
            break;

            case Event.PAGE_12_EVENT_TERMINATE_SEND_MEDIA: {
                Log.d("schedule", "PAGE_12_EVENT_TERMINATE_SEND_MEDIA");
            }
            break;

            case Event.PAGE_12_EVENT_START_SEND_MEDIA: {
                final int resultCodeSendTSSList = msg.arg1;
                // The total template count includes power-save blocks. The dialog is made
                // non-cancelable while media is being sent.
                mediaUploadDialog.setTotalTemplates(contentSchedule.scheduleBlocks.size());
                mediaUploadDialog.setTotalDevices(uploadTargetTSSList.size());
                mediaUploadDialog.setCancelable(false);
                mediaUploadDialog.show();
                mediaUploadDialog.setScheduleProgress(mTssDoneIndex, mBlockIndex, 0);
            }
            break;

            case Event.PAGE_12_EVENT_PERCENT_SEND_MEDIA: {
                final int mTargetTssIndex = msg.arg1;
                final int currentProgress = msg.arg2;
                // Progress is shown from the static device and block indices; arg1 is only logged.
                mediaUploadDialog.setScheduleProgress(mTssDoneIndex, mBlockIndex, currentProgress);

                Log.d("schedule", "Current Progress = " + mTargetTssIndex + ", " + currentProgress);
            }
            break;

            case Event.PAGE_12_EVENT_END_SEND_MEDIA: {
                Log.d("schedule", "PAGE_12_EVENT_END_SEND_MEDIA");
            }
            mediaUploadDialog.onDismiss();
            break;

            // arg1 is a string resource id, either apply-done or save-done. The alert's button
            // returns to the schedule list screen.
            case Event.PAGE_12_EVENT_SCHEDULE_DONE: {
                mediaUploadDialog.onDismiss();
                final int resultCodeResult = msg.arg1;
                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(this, getString(resultCodeResult), "",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouteActivity.startActivity(mActivityApp, new Intent(myself, Page12_1_ScheduleListActivity.class), true);
                            }
                        });
                dialog.show();
            }
            break;
            case Event.PAGE_12_EVENT_SCHEDULE_DONE_WITH_EMPTY_DEVICE: {
                // With no target devices, the schedule is only stored, and the save-done text is
                // reported through PAGE_12_EVENT_SCHEDULE_DONE.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContentScheduleDAO dao = AppDatabase.getInstance(mContext).scheduleDAO();
                        contentSchedule.reorderingScheduleBlocks();
                        dao.insert(contentSchedule.makeEntity());

                        Message message = mHandle.obtainMessage(Event.PAGE_12_EVENT_SCHEDULE_DONE);
                        message.arg1 = R.string.txt_schedule_save_done;
                        mHandle.sendMessage(message);
                    }
                }).start();
            }
            default:
                break;
        }
        // Every message, whether handled above or not, is also passed on to BaseActivity's
        // handler.
        return super.handleMessage(msg);
    }

    /**
     * On a worker thread, takes the blocks of the stored schedule whose name equals this
     * schedule's name, with the last match winning. It then posts TEMPLATE_UPLOAD with targetIndex
     * as arg1 and startIndex as arg2. If no name matches, the current blocks are kept.
     */
    void initScheduleBlockAndStart(final int targetIndex, final int startIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // reload saved schedule list
                ContentScheduleDAO dao = AppDatabase.getInstance(mContext).scheduleDAO();
                for (ContentScheduleEntity schedule : dao.getAll()) {
                    ContentSchedule contentSchedule = schedule.makeContentSchedule();
                    if (contentSchedule.name.equals(myself.contentSchedule.name)) {
                        myself.contentSchedule.scheduleBlocks = contentSchedule.scheduleBlocks;
                    }
                }

                mHandle.sendMessage(mHandle.obtainMessage(Event.PAGE_12_EVENT_TEMPLATE_UPLOAD, targetIndex, startIndex));
            }
        }).start();
    }

    /**
     * Marks the schedule as applied and stores it on a worker thread. Like every save path in this
     * activity, it calls reorderingScheduleBlocks before building the entity.
     */
    void saveContentSchedule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                contentSchedule.isApplied = true;
                ContentScheduleDAO dao = AppDatabase.getInstance(mContext).scheduleDAO();
                contentSchedule.reorderingScheduleBlocks();
                dao.insert(contentSchedule.makeEntity());
            }
        }).start();
    }
}
