/*
 * Shows the saved display templates as a scrollable list of thumbnails and lets the user search,
 * apply, modify, add and delete them. onCreate wires the action bar buttons and the search box,
 * then GetAllTemplatesAndUpdateDataSet loads templates from GlobalDeviceDataSet into
 * mDisplayTemplates and ShowDeviceList rebuilds the list view from that list. Dialogs and worker
 * threads are given mHandle, and handleMessage dispatches the events they post. Deletion runs from
 * the delete button to CheckDeleteFunction's dialog, then PAGE5_3_1_DELETE_CONFIRM, the
 * DeleteTemplates thread, and finally a delayed PAGE5_3_1_UPDATE_TEMPLATE_DELAYED reload. Both
 * deletion and modification first scan every schedule in the database and refuse a template that a
 * schedule block references.
 */
package com.obbelix.safepass;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomBasicDialog;
import com.obbelix.safepass.component.dialog.CustomBasicStatusDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateApplyDialog;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomVerticalScrollView;
import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.schedule.ContentSchedule;
import com.obbelix.safepass.schedule.ContentScheduleEntity;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.Logger;
import com.obbelix.safepass.util.RouteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Template management page; it gets mContext, mHandle, mActivityApp and mStartedSafely from
 * BaseActivity and receives handler events through handleMessage.
 */
public class Page5_3_1_1_TemplateActivity extends BaseActivity {

    /**
     * Container that ShowDeviceList empties and refills with mCustomVerticalScrollView.
     */
    private LinearLayout mTemplateListLayout;
    /**
     * Created lazily by ShowDeviceList or GetAllTemplatesAndUpdateDataSet and reused after that;
     * the delete button toggles its remove-icon status, and that status is how delete mode is
     * detected.
     */
    private CustomVerticalScrollView mCustomVerticalScrollView;
    private SearchView mSearchView;
    private int mModifyTemplateID;
    /**
     * The templates currently listed, replaced on each reload and emptied and refilled by
     * SearchTemplate; their isSelected flags decide what CheckDeleteFunction counts and
     * DeleteTemplates removes.
     */
    ArrayList<DisplayTemplate> mDisplayTemplates;
    /**
     * Whether the check-all button is in its active state; flipped on each press and reset to
     * false whenever delete mode is entered.
     */
    private boolean mCheck_all = false;
    /**
     * Boxed and assigned false only at the end of onCreate, so the back listener, which unboxes
     * it, depends on onCreate having completed.
     */
    private Boolean deleteModeEnabled; // enabled when click the delete button
    /**
     * Values reported by PAGE5_3_1_DELETE_SELECTED messages: added when arg1 is 1, removed
     * otherwise, and emptied each time delete mode is entered.
     */
    private ArrayList<Integer> mDeleteIndex;

    @Override
    protected void onCreate(Bundle  savedInstanceState){
        super.onCreate(savedInstanceState);
        // When BaseActivity reports an unsafe start, the method returns right after
        // super.onCreate, so no layout, listener or view field below is set up.
        if(mStartedSafely==false){
            return;
        }
        // The six listeners below are passed to applyActionBarTemplateActivity in this order:
        // back, search, check all, delete, add, schedule.
        setContentView(R.layout.page5_3_1_1_activity_template);
        // custom actionbar
        CustomActionbar.applyActionBarTemplateActivity(this, getString(R.string.template_management),
                // Back button
                new View.OnClickListener() {
                    // Back leaves delete mode first when it is active, hiding check-all and
                    // showing action_template_activity4 again; only a press outside delete mode
                    // routes to the main page.
                    @Override
                    public void onClick(View v) {
                        Log.d("Read_DB","Back Pressed");
                        if(deleteModeEnabled){
                            mCustomVerticalScrollView.showRemoveIcon(false);
                            deleteModeEnabled = false;
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity2).setVisibility(View.GONE); // hide check all list
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity4).setVisibility(View.VISIBLE);
                        }else{
                            // This is the only navigation here that passes true to RouteActivity;
                            // every forward navigation passes false.
                            RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_1_TemplateActivity.this, Page3_MainActivity.class),true);
                        }
                    }
                },
                // Search button
                new View.OnClickListener() {
                    // Toggles the search box and swaps the search icon between its active and
                    // normal drawables; the typed query is kept while hidden, so reloads in
                    // GetAllTemplatesAndUpdateDataSet still filter by it.
                    @Override
                    public void onClick(View v) {
                        if (findViewById(R.id.template_list_search).getVisibility() == View.GONE) { // not searching
                            findViewById(R.id.template_list_search).setVisibility(View.VISIBLE);
                            ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity1)).setImageDrawable(mContext.getDrawable(R.drawable.search_48px_active));
                        } else {
                            findViewById(R.id.template_list_search).setVisibility(View.GONE);
                            ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity1)).setImageDrawable(mContext.getDrawable(R.drawable.search_48px));
                        }
                    }
                },
                // Check All button
                new View.OnClickListener() {
                    // Flips mCheck_all and the check-all icon, then checks or unchecks every entry
                    // of the scroll view; the ImageView fetched here is action_template_activity2,
                    // the check-all icon.
                    @Override
                    public void onClick(View v) {
                        Log.d("Read_DB","Check all");
                        ImageView back_button = ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity2));
                        if(mCheck_all){
                            mCheck_all= false;
                            back_button.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px));
                            UncheckAll();
                        }else{
                            mCheck_all= true;
                            back_button.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px_active));
                            CheckAll();
                        }
                    }
                },
                // Delete button
                new View.OnClickListener() {
                    // Works as a two-press toggle keyed on the scroll view's remove-icon status:
                    // the first press enters delete mode, the second leaves it and asks for
                    // confirmation.
                    @Override
                    public void onClick(View v) {
                        Log.d("Read_DB","Delete clicked");
                        // Leaving delete mode restores the bar before CheckDeleteFunction runs;
                        // the selection flags on the templates are kept, so the count still sees
                        // what the user checked.
                        if(mCustomVerticalScrollView.getRemoveIconStatus()){
                            mCustomVerticalScrollView.showRemoveIcon(false);
                            deleteModeEnabled = false;
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity2).setVisibility(View.GONE); // hide check all list
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity4).setVisibility(View.VISIBLE);

                            CheckDeleteFunction();
                        }else{
                            // Entering delete mode starts from a clean state: check-all off, every
                            // entry unchecked, the check-all icon reset and mDeleteIndex emptied.
                            mCustomVerticalScrollView.showRemoveIcon(true);
                            deleteModeEnabled = true;
                            mCheck_all=false;
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity2).setVisibility(View.VISIBLE); // show check all list
                            getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity4).setVisibility(View.GONE);
                            UncheckAll();
                            ImageView back_button = ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.action_template_activity2));
                            back_button.setImageDrawable(mContext.getDrawable(R.drawable.checklist_48px));

                            // Removes from the front until the list is empty, so it ends with the
                            // same contents as clear().
                            while(!mDeleteIndex.isEmpty()){
                                mDeleteIndex.remove(0);
                            }
                        }
                    }
                },
                // Add button
                new View.OnClickListener() {
                    // Leaves delete mode without unchecking entries, then opens template selection
                    // to add a new template.
                    @Override
                    public void onClick(View v) {
                        if(mCustomVerticalScrollView.getRemoveIconStatus()) {
                            mCustomVerticalScrollView.showRemoveIcon(false);
                        }
                        deleteModeEnabled = false;
                        RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_1_TemplateActivity.this,Page5_3_1_2_TemplateSelectActivity.class),false);
                    }
                },
                // Schedule button
                new View.OnClickListener() {
                    // Opens the schedule list; delete mode is left as it is.
                    @Override
                    public void onClick(View view) {
                        RouteActivity.startActivity(mActivityApp, new Intent(Page5_3_1_1_TemplateActivity.this, Page12_1_ScheduleListActivity.class), false);
                    }
                }
        );
        mTemplateListLayout = findViewById(R.id.LinearLayout_template_list_layout);

        // The search box starts hidden; only the search button changes its visibility.
        findViewById(R.id.template_list_search).setVisibility(View.GONE);
        mSearchView = findViewById(R.id.seach_template_list);
        // Submitting and every keystroke both re-filter the list; returning false leaves
        // SearchView's own handling of the event in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                SearchTemplate(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                SearchTemplate(s);
                return false;
            }
        });

        // The first load runs before mDeleteIndex and deleteModeEnabled are assigned; neither is
        // read on that path.
        GetAllTemplatesAndUpdateDataSet();

        mDeleteIndex = new ArrayList<Integer>();
        deleteModeEnabled = false;
    }

    /**
     * Copies the list reference by reference, so the worker thread iterates a stable list even if
     * mDisplayTemplates is refilled meanwhile.
     */
    private void DeleteTemplates(){//If the template is used by schedule, do not delete, and send a notice to the user
        final ArrayList<DisplayTemplate> templatesToCheck = new ArrayList<DisplayTemplate>(mDisplayTemplates);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = false;
                ArrayList<Integer> deleteID = new ArrayList<Integer>();
                for(DisplayTemplate temp : templatesToCheck){
                    if(temp.isSelected()){
                        Log.d("Read_DB","Now delete : "+temp.getTemplate_id());
                        // check if it's been used
                        boolean used = false;
                        // All schedules are re-read from the database for each selected template,
                        // so with three templates selected getAll runs three times.
                        List<ContentScheduleEntity> schedules = AppDatabase.getInstance(mContext).scheduleDAO().getAll();
                        for(ContentScheduleEntity e : schedules){
                            ContentSchedule schedule = e.makeContentSchedule();
                            Log.d("Read_DB","schedule name : "+schedule.name);
                            // Each schedule is rebuilt with makeContentSchedule and its blocks are
                            // compared by template ID; the first match stops the inner loop.
                            for(ScheduleBlock s : schedule.scheduleBlocks){
                                Log.d("Read_DB","template id : "+s.templateId + ", "+temp.getTemplate_id());

                                if(s.templateId == temp.getTemplate_id()){
                                    used=true;
                                    break;
                                }

                            }
                            // One reference is enough to mark the template as used, so the
                            // remaining schedules are skipped.
                            if(used==true){
                                break;
                            }
                        }
                        // if its not used
                        if(!used) {
                            deleteID.add(temp.getTemplate_id());
                        }else{
                            flag = true;
                        }

                    }
                }
                // The result is all or nothing: with template A unused and template B in a
                // schedule both selected, flag becomes true, A is kept as well, and only the
                // delete warning is shown.
                if(flag){//exclude used template
                    Page5_3_1_1_TemplateActivity.this.mHandle.sendEmptyMessage(Event.PAGE5_3_1_SHOW_TEMPLATE_DELETE_WARNING_DIALOG);
                }else{
                    for(Integer delete_id : deleteID){
                        DeleteTemplate(delete_id);
                    }
                }
                // show templates
                Page5_3_1_1_TemplateActivity.this.mHandle.sendEmptyMessageDelayed(Event.PAGE5_3_1_UPDATE_TEMPLATE_DELAYED, 100);
            }
        }).start();
    }


    /**
     * Counts the selected templates and shows a dialog; with zero selected it shows a status
     * dialog carrying the no-item text, otherwise a confirm dialog, and both are handed a
     * PAGE5_3_1_DELETE_CONFIRM message.
     */
    private void CheckDeleteFunction(){
        int cnt=0;
        for(DisplayTemplate temp : mDisplayTemplates){
            if(temp.isSelected()){
                cnt++;
            }
        }
        Log.d("Read_DB","Delete Template : "+cnt);
        if(cnt==0){
            Message message = mHandle.obtainMessage();
            message.what = Event.PAGE5_3_1_DELETE_CONFIRM;
            CustomBasicStatusDialog dialog = new CustomBasicStatusDialog(mContext, mHandle, message, "" , getString(R.string.txt_template_delete_no_item_warning));
            dialog.show();
        }else{
            Message message = mHandle.obtainMessage();
            message.what = Event.PAGE5_3_1_DELETE_CONFIRM;
            CustomBasicDialog dialog = new CustomBasicDialog(mContext, mHandle, message, "" , getString(R.string.txt_template_delete_warning));
            dialog.show();
        }
    }

    /**
     * Reloads mDisplayTemplates, prunes orphaned thumbnails, then either shows the empty marker or
     * rebuilds the list, going through SearchTemplate when a query is present.
     */
    private void GetAllTemplatesAndUpdateDataSet() {
        // The returned instance is discarded; template data is read through static members of
        // GlobalDeviceDataSet.
        GlobalDeviceDataSet.getInstance();
        //DataBase
        mDisplayTemplates = GlobalDeviceDataSet.getAllDisplayTemplate();

        removeUnusedThumbnailImage();
        // With no templates, the empty marker is shown and the scroll view is cleared, so rows
        // left from an earlier listing disappear.
        if(mDisplayTemplates.size() == 0)
        {
            findViewById(R.id.template_list_empty).setVisibility(View.VISIBLE);

            if(mCustomVerticalScrollView == null) {
                mCustomVerticalScrollView = new CustomVerticalScrollView(mContext);
            }
            // init scrollview
            mCustomVerticalScrollView.clear();
        }
        else
        {
            findViewById(R.id.template_list_empty).setVisibility(View.GONE);

            // A reload after a deletion keeps the current filter instead of showing every template
            // again.
            if(mSearchView != null && mSearchView.getQuery().length() > 0)
            {
                SearchTemplate(mSearchView.getQuery().toString());
            }
            else {
                ShowDeviceList();
            }
        }
    }

    /**
     * Deletes each "thumbnail_" file whose source image no longer exists; for
     * "thumbnail_beach.jpg", substring(10) gives "beach.jpg", and the thumbnail is removed if
     * "beach.jpg" is missing, because 10 is the length of that prefix.
     */
    private void removeUnusedThumbnailImage() {
        ArrayList<String> files = FileIO.getAllFile(mContext, "thumbnail_");

        for(String file : files)
        {
            // strip the "thumbnail_" prefix to get the source image name
            String bgImage = file.substring(10);
            if(FileIO.existFile(mContext, bgImage) == false)
            {
                FileIO.removeFile(mContext, file);
            }
        }
    }

    /**
     * Removes the template's unused media, then its screenshot, then its database record; both
     * file steps look the template up by ID, so they must run before the record is deleted. The
     * PAGE5_3_1_DELETE_TEMPLATE event calls this directly, without the schedule check.
     */
    private void DeleteTemplate(int template_id){
        // delete local file

        removeMediaFile(getUnusedFiles(template_id));

        // delete template display file
        removeTemplateScreenshot(template_id);

        GlobalDeviceDataSet.getInstance();

        // delete from DB
        GlobalDeviceDataSet.getInstance();
        GlobalDeviceDataSet.deleteDisplayTemplate(GlobalDeviceDataSet.getTemplateDbByID(template_id));
    }

    /**
     * Collects the distinct play_name values from contents 0, 1 and 2 of the template, then keeps
     * only those that no other template's content0, content1 or content2 contains; if template 5
     * plays "a.mp4" and "b.jpg" and template 7's content1 contains "b.jpg", the result is
     * ["a.mp4"].
     */
    private ArrayList<String> getUnusedFiles(int template_id)
    {
        ArrayList<String> unusedfiles = new ArrayList<>();

        ArrayList<String> mediafiles = new ArrayList<>();

        GlobalDeviceDataSet.getInstance();
        DisplayTemplate template = GlobalDeviceDataSet.getTemplateByID(template_id);
        // Find all media files
        for(DisplayTemplate.PlayList playList : template.getContentByIndex(0).getPlayList())
        {
            // The contains check keeps each name once even when several play lists use it, so no
            // file is listed twice.
            if(mediafiles.contains(playList.play_name) == false)
            {
                mediafiles.add(playList.play_name);
            }
        }

        for(DisplayTemplate.PlayList playList : template.getContentByIndex(1).getPlayList())
        {
            if(mediafiles.contains(playList.play_name) == false)
            {
                mediafiles.add(playList.play_name);
            }
        }

        for(DisplayTemplate.PlayList playList : template.getContentByIndex(2).getPlayList())
        {
            if(mediafiles.contains(playList.play_name) == false)
            {
                mediafiles.add(playList.play_name);
            }
        }

        for(String mediafile : mediafiles)
        {
            boolean found = false;

            GlobalDeviceDataSet.getInstance();
            for (DisplayTemplate t : GlobalDeviceDataSet.mDisplayTemplates) {
                // Skips the template being deleted, so its own references cannot keep its files
                // alive.
                if(t.template_id == template_id) {
                    continue;
                }
                if (t.content0.contains(mediafile) || t.content1.contains(mediafile) || t.content2.contains(mediafile))
                {
                    found = true;
                    break;
                }
            }

            if(!found)
            {
                unusedfiles.add(mediafile);
            }
        }

        return unusedfiles;
    }

    /**
     * For each name, removes the file and a companion file with ".png" appended, each only if it
     * exists.
     */
    private void removeMediaFile(ArrayList<String> files) {
        for(String file : files)
        {
            if(FileIO.existFile(mContext, file)){
                FileIO.removeFile(mContext, file);
            }
            if(FileIO.existFile(mContext, file+".png")){
                FileIO.removeFile(mContext, file+".png");
            }
        }
    }

    /**
     * The name is built exactly as ShowDeviceList builds it to find the thumbnail: "display_" +
     * template_name + ".bmp".
     */
    private void removeTemplateScreenshot(int template_id){//delete the template screenshots
        GlobalDeviceDataSet.getInstance();
        DisplayTemplate temp = GlobalDeviceDataSet.getTemplateByID(template_id);
        FileIO.removeFile(mContext, "display_"+temp.template_name+".bmp");
    }

    /**
     * Looks the template up by ID and opens a non-cancelable apply dialog that is given mHandle
     * for its results.
     */
    private void SetApplyTemplate(int template_id){//Apply the selected template
        GlobalDeviceDataSet.getInstance();
        DisplayTemplate template = GlobalDeviceDataSet.getTemplateByID(template_id);

        CustomTemplateApplyDialog dlg = new CustomTemplateApplyDialog(mContext, mHandle, template);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * On a worker thread, refuses if any schedule block uses the template and posts the modify
     * warning; otherwise chooses an editor and starts it with the ID in the "templateId" extra.
     */
    private void ModifyTemplate(int template_id){
        // The worker thread reads the ID from a local copy of the parameter.
        mModifyTemplateID = template_id;
        final int modifyTemplateID = template_id;
        // go to the modify template screen with id
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean used = false;
                List<ContentScheduleEntity> schedules = AppDatabase.getInstance(mContext).scheduleDAO().getAll();
                for(ContentScheduleEntity e : schedules){
                    // Tested at the top of the outer loop, so the schedules after the one holding
                    // the match are skipped.
                    if(used==true){
                        break;
                    }
                    ContentSchedule schedule = e.makeContentSchedule();
                    Log.d("Read_DB","schedule name : "+schedule.name);
                    for(ScheduleBlock s : schedule.scheduleBlocks){
                        Log.d("Read_DB","template id : "+s.templateId);

                        if(s.templateId == modifyTemplateID){
                            used=true;
                            break;
                        }
                    }
                }
                if(used){
                    Page5_3_1_1_TemplateActivity.this.mHandle.sendEmptyMessage(Event.PAGE5_3_1_SHOW_TEMPLATE_MODIFY_WARNING_DIALOG);
                }
                else{
                    Intent modifyTemplateIntent = new Intent(Page5_3_1_1_TemplateActivity.this, page5_3_5_TemplateModifyActivity.class);

                    // Treat the Offer Template (Series) as a different temaple syntax.
                    GlobalDeviceDataSet.getInstance();
                    int layoutType = GlobalDeviceDataSet.getLocalTemplateByID(modifyTemplateID).layout_type;


                    // Layout types from LAYOUT_OFFER_1 upward go to the offer editor instead of
                    // the default modify page.
                    if(layoutType >= DisplayTemplate.LAYOUT_OFFER_1)
                    {
                        String appLanguage = getResources().getConfiguration().locale.getLanguage();
                        // In Japanese, only layouts 22 to 24 can be modified.
                        if (appLanguage.equals("ja") && !(DisplayTemplate.LAYOUT_OFFER_10 <= layoutType && layoutType <= DisplayTemplate.LAYOUT_OFFER_12))
                        {
                            // The dialog is built on the UI thread because this code runs on the
                            // worker thread; the return that follows stops any editor from
                            // opening.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CustomBasicAlertDialog(Page5_3_1_1_TemplateActivity.this, getString(R.string.cannot_edit_template), "").show();
                                }
                            });
                            return;
                        }
                        modifyTemplateIntent = new Intent(Page5_3_1_1_TemplateActivity.this, page5_4_3_TemplateModifyOfferActivity.class);
                    }

                    // determine whether the content type is web
                    GlobalDeviceDataSet.getInstance();
                    // Checked after the layout branch, so a URL first content overrides the offer
                    // editor: the last intent assigned is the one started.
                    if(GlobalDeviceDataSet.getLocalTemplateByID(modifyTemplateID).getContentByIndex(0).mMediaType == DisplayTemplate.Content.CONTENT_TYPE_URL){
                        modifyTemplateIntent = new Intent(Page5_3_1_1_TemplateActivity.this, Page5_3_8_4_TemplateModifyWebpageStep2Activity.class);
                    }


                    modifyTemplateIntent.putExtra("templateId", modifyTemplateID);

                    RouteActivity.startActivity(mActivityApp, modifyTemplateIntent,false);
                }
            }
        }).start();
    }

    /**
     * Dispatches handler events from dialogs, list rows and worker threads; every path returns
     * false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            case Event.PAGE5_3_1_DELETE_SELECTED:
                // arg1 equal to 1 adds and any other value removes; idx is boxed, so
                // remove(Object) removes that value rather than a position, and arg2 of 3 removes
                // the element 3, not index 3.
                int selected = msg.arg1;
                Integer idx = msg.arg2;
                if(selected == 1)
                    mDeleteIndex.add(idx);
                else
                    mDeleteIndex.remove(idx);

                Log.d("Read_DB","Items to be deleted = "+mDeleteIndex.size());
                for(Integer temp_id : mDeleteIndex){
                    Log.d("Read_DB","    - template_id = "+temp_id);
                }

                break;

            case Event.PAGE5_3_1_DELETE_CONFIRM:
                DeleteTemplates();
                break;

            // Deletes one template without checking schedules and without posting a reload.
            case Event.PAGE5_3_1_DELETE_TEMPLATE:
                DisplayTemplate disp = (DisplayTemplate) msg.obj;
                DeleteTemplate(disp.getTemplate_id());
                break;

            case Event.PAGE5_3_1_MODIFY_TEMPLATE:
                ModifyTemplate(((DisplayTemplate) msg.obj).getTemplate_id());
                break;

            case Event.PAGE5_3_1_APPLY_TEMPLATE:
                SetApplyTemplate(((DisplayTemplate) msg.obj).getTemplate_id());
                break;

            case Event.PAGE5_3_1_UPDATE_TEMPLATE_DELAYED:
                GetAllTemplatesAndUpdateDataSet();

                break;

            // Series template creation page jump
            case Event.PAGE5_3_1_CREATE_OFFER_TEMPLATE:
                String title = (String)msg.obj;
                DisplayTemplate template = new DisplayTemplate();

                // Only these three titles are accepted, setting layout types 13, 14 and 15; any
                // other title logs an error and returns before anything is added.
                if("Offer Template 01".equals(title))
                    template.setLayoutType(13);
                else if("Offer Template 02".equals(title))
                    template.setLayoutType(14);
                else if("Offer Template 03".equals(title))
                    template.setLayoutType(15);
                else{
                    Logger.e(mContext, "invalid offer template !");
                    return false;
                }
                GlobalDeviceDataSet.getInstance();
                // The new template goes into the shared GlobalDeviceDataSet.mDisplayTemplates
                // list, the same one getUnusedFiles iterates.
                GlobalDeviceDataSet.mDisplayTemplates.add(template);
                RouteActivity.startActivity(mActivityApp, new Intent(this, page5_4_2_1_TemplateCreateOfferActivity.class),false);

                break;

            case Event.PAGE5_3_1_SHOW_TEMPLATE_MODIFY_WARNING_DIALOG:
            case Event.PAGE5_3_1_SHOW_TEMPLATE_DELETE_WARNING_DIALOG:
                String title_alert =  getString(R.string.template_used_in_schedule_title);
                // Both warnings share one title; the body switches to the delete text only for the
                // delete event.
                String body = Event.PAGE5_3_1_SHOW_TEMPLATE_DELETE_WARNING_DIALOG==msg.what? getString(R.string.template_used_in_schedule_body_for_delete): getString(R.string.template_used_in_schedule_body);
                CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(this, title_alert, body);
                dialog.show();
                break;
        }
        return false;
    }

    /**
     * Re-reads every template and keeps those whose name contains the keyword, case-sensitively,
     * then redraws the list.
     */
    private void SearchTemplate(String keyword){
        GlobalDeviceDataSet.getInstance();
        ArrayList<DisplayTemplate> temp_list = GlobalDeviceDataSet.getAllDisplayTemplate();

        mDisplayTemplates.clear();
        for(DisplayTemplate t : temp_list){
            if(t.getTemplate_name().contains(keyword)){
                mDisplayTemplates.add(t);
            }
        }
        ShowDeviceList();
    }

    /**
     * CheckAll and UncheckAll only forward to the scroll view, which must already exist;
     * onCreate's first load creates it.
     */
    private void CheckAll(){
        Log.d("Read_DB","CheckAll");
        mCustomVerticalScrollView.CheckAll();
    }

    private void UncheckAll(){
        Log.d("Read_DB","unCheckAll");
        mCustomVerticalScrollView.UncheckAll();
    }

    /**
     * Rebuilds the visible list from mDisplayTemplates, reusing one scroll view that is cleared
     * and re-attached on each call.
     */
    private void ShowDeviceList() {

        // clear layout
        mTemplateListLayout.removeAllViews();
        if(mCustomVerticalScrollView == null) {
            mCustomVerticalScrollView = new CustomVerticalScrollView(mContext);
        }
        // init scrollview
        mCustomVerticalScrollView.clear();

        mTemplateListLayout.addView(mCustomVerticalScrollView);
            for(final DisplayTemplate dp : mDisplayTemplates) {
                Drawable dr = null;
                // display background image of the template
                if(FileIO.existFile(mContext, "display_" + dp.template_name + ".bmp") == true) {
                    File curMediaFile = new File(mContext.getFilesDir(), "display_" + dp.template_name + ".bmp");
                    dr = Drawable.createFromPath(curMediaFile.getPath());
                } else{
                    dr = mContext.getDrawable(R.raw.vertical);
                }
                // The first listener opens modification and the second applies the template, each
                // for the template in this row, which the final loop variable dp captures.
                mCustomVerticalScrollView.addCustomView(dr,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //modify the template : go to modify template page
                                ModifyTemplate(dp.getTemplate_id());
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //apply the selected template
                                SetApplyTemplate(dp.getTemplate_id());
                            }
                        }, dp, false);
            }
    }

}
