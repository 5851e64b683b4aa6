/*
 * Edits an existing offer template. onCreate loads it by the "templateId" extra, renders it in a
 * CustomOfferTemplateView, reads its offer JSON into the flat user_strings list and pushes that
 * list into the view. The price-format switch, the text-edit button and, for image layouts, the
 * image-edit button and the media picker all feed changes into the view. The save listener
 * rebuilds an offer JSON from user_strings in the same per-layout order, stores it on
 * mDisplayTemplate and opens a save dialog. Each field's index in user_strings is shared by
 * makeUserString, the save listener and the view's update methods, so they must be reordered
 * together.
 */
package com.obbelix.safepass;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;
import com.obbelix.safepass.component.dialog.CustomTemplateSaveDialog;
import com.obbelix.safepass.component.primitive.CustomActionbar;
import com.obbelix.safepass.component.primitive.CustomOfferTemplateView;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.RouteActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mHandle, mActivityApp and mStartedSafely come from BaseActivity. The mHandle handler
 * is given to both the template view and the save dialog, and handleMessage below extends
 * BaseActivity's own handleMessage.
 */
public class page5_4_3_TemplateModifyOfferActivity extends BaseActivity {

    /**
     * Container taken from the content layout. onCreate empties it and adds the template view as
     * its only child.
     */
    private LinearLayout                        mSelectLayout;
    /**
     * Template that receives the saved result. The save listener writes its first-image URI,
     * bitmap and offer JSON, then hands it to CustomTemplateSaveDialog. Its selected content also
     * supplies the target width and height for pictures picked from the gallery.
     */
    private DisplayTemplate                     mDisplayTemplate;
    /**
     * Template the view is built from. layout_type and offer are read from this object throughout,
     * and at save time its first-image URI is copied into mDisplayTemplate. Both fields are filled
     * by the same getLocalTemplateByID call with the same ID.
     */
    private DisplayTemplate                     mDisplayTemplateClone;
    /**
     * Renders the template. Its public mFormatPrice flag is the live price-format state that the
     * save listener writes into the JSON.
     */
    private CustomOfferTemplateView             mTemplateView;
    /**
     * Price-format toggle. Its listener only sets mTemplateView.mFormatPrice and re-renders the
     * text.
     */
    private Switch                              mFormatPrice;
    /**
     * Start value of the toggle, decided once in onCreate. An explicit "format_price" extra
     * overrides the value stored in the template's offer content.
     */
    private boolean                             mFormatPriceValue;
    /**
     * ID of the template being edited, 0 when the caller sends none. It is also forwarded to the
     * text-edit screen, so that screen receives the same ID.
     */
    private int                                 mModifyTemplateID = 0;
    /**
     * Request code for the image modification screen. onActivityResult tells its result apart from
     * GALLERY_REQUEST (30) only by this value, so the two must stay different.
     */
    private static final int                    IMAGE_MODIFY_REQUEST = 200;
    /**
     * Image-edit button. It is looked up only when the layout is LAYOUT_OFFER_2, 5, 8, 11 or 14,
     * so for every other layout it stays null.
     */
    private ImageView                           mFirstImageEdit;
    /**
     * First play-list entry of the selected content, captured when the image-edit button is
     * clicked. Its URIs, scale type and translation are sent to the image modification screen as
     * the starting state.
     */
    private DisplayTemplate.PlayList            edit_play_list;
    /**
     * One string per editable field in a fixed per-layout order. For LAYOUT_OFFER_1/4/7/10, index
     * 0 is the store name and rows 1 to 12 follow as menu, sub-menu and price, 37 entries in all.
     * LAYOUT_OFFER_2/5/8/11 hold 25, 3/6/9/12 hold 33, 13 holds 19, 14 holds 18 and 15 holds 25.
     */
    ArrayList<String> user_strings = new ArrayList<String>();
    /**
     * Filled by makeHintString for a layout_type. Its case lists have the same lengths (18, 19,
     * 25, 33 or 37) as the user_strings layouts.
     */
    ArrayList<String> hint_strings = new ArrayList<String>();



    /**
     * Request code for the media picker opened on message 5305. Its result is a raw content URI
     * that onActivityResult sorts by MIME type.
     */
    private static final int GALLERY_REQUEST = 30;

    /**
     * Acts on two message codes and then always defers to the superclass, returning whatever it
     * returns. The base class therefore also sees 5303 and 5305.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 5303) {

            // Runs before the drawing cache is built, so whatever clearLayout changes in the view
            // is already in the captured bitmap.
            mTemplateView.clearLayout();

            // Only this sub-view, as chosen by getScreenshotLayout, is captured, not the whole
            // activity window.
            View screen_shot_view = mTemplateView.getScreenshotLayout();
            // The cache is enabled and built first so that getDrawingCache hands back the rendered
            // bitmap. Without these two calls it may have no cache to return, and compressBitmap
            // would get nothing.
            screen_shot_view.setDrawingCacheEnabled(true);
            screen_shot_view.buildDrawingCache();
            Bitmap screen_shot = screen_shot_view.getDrawingCache();
            // compressBitmap works on the cached bitmap. Its result, not the raw cache, is what is
            // written to disk.
            Bitmap compress_screen_shot = ImageEditor.compressBitmap(screen_shot);
            try
            {
                // The path is the files directory plus "/display_", the template name and ".bmp".
                // A template named "lunch" gives <filesDir>/display_lunch.bmp, so templates with
                // the same name write the same file. An IOException is only printed, and the
                // navigation below still happens.
                FileIO.save(compress_screen_shot, mContext.getFilesDir().getPath() + "/display_" + mDisplayTemplateClone.getTemplate_name() +".bmp");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // Leaves for the template list screen whether or not the file above was written.
            RouteActivity.startActivity(mActivityApp,new Intent(this,Page5_3_1_1_TemplateActivity.class),true);
        } else if (msg.what == 5305) {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                // Below KitKat => image / video pick
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/* video/*");
                // The chosen file comes back in onActivityResult under GALLERY_REQUEST.
                startActivityForResult(getContentIntent, GALLERY_REQUEST);
            } else {
                // KitKat and above => image / video pick through EXTRA_MIME_TYPES
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");
                getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                // Uses the same request code as the older branch, so onActivityResult handles both
                // paths the same way.
                startActivityForResult(getContentIntent, GALLERY_REQUEST);
            }

        }
        // Reached for every message, handled here or not.
        return super.handleMessage(msg);
    }

	/**
	 * Sets up the screen in a fixed order: template lookup, action bar, content view, template
	 * view, buttons, switch and finally the strings. The template view must exist before the
	 * switch and string steps, because both write into it. user_strings must be filled before
	 * updateAllString renders it.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
	    
		super.onCreate(savedInstanceState);
		// When the base class reports an unsafe start, onCreate stops here and every field of this
		// class keeps its default value.
		if ( super.mStartedSafely == false ) {
		      return ;
		}
		// 0 is the fallback ID when the caller sends no "templateId".
		mModifyTemplateID = getIntent().getIntExtra("templateId", 0);
        // The clone drives the view and the text-edit screen. mDisplayTemplate, fetched by the
        // identical call on the next line, is the object that gets saved.
        mDisplayTemplateClone = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
        mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLocalTemplateByID(mModifyTemplateID);
        // hasExtra is tested first because getBooleanExtra cannot tell a missing extra from one
        // equal to its default. Without the extra, the template's stored format_price is used.
        if (getIntent().hasExtra("format_price"))
            mFormatPriceValue = getIntent().getBooleanExtra("format_price", true);
        else
            mFormatPriceValue = mDisplayTemplate.mOfferContent.format_price;


        // The action bar gets a title and two listeners. The first leaves without saving and the
        // second saves.
        CustomActionbar.applyActionBarTemplateCreateOfferActivity(
                this,
                getString(R.string.create_template),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Returns to the template list without writing anything into
                        // mDisplayTemplate, so edits made on this screen are not stored.
                        RouteActivity.startActivity(
                                page5_4_3_TemplateModifyOfferActivity.this.mActivityApp,
                                new Intent(page5_4_3_TemplateModifyOfferActivity.this, Page5_3_1_1_TemplateActivity.class), true);
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Pushes the current user_strings into the view before anything is read
                        // back, so the view's text matches the strings the JSON below is built
                        // from.
                        updateResultString();

                        // The first-image URI is taken from the clone, the object the view was
                        // created with, so the saved template carries whatever URI the clone holds
                        // at save time.
                        mDisplayTemplate.mOfferContent.user_first_uri = mDisplayTemplateClone.mOfferContent.user_first_uri;
                        // The view's rendered bitmap is stored on mDisplayTemplate, which is then
                        // handed to the save dialog.
                        mDisplayTemplate.mOfferContent.mOfferTemplateImage = mTemplateView.getBitmap();
                        JSONObject json_object = new JSONObject();
                        try {
                            // Image layouts 2/5/8/11: index 0 is the store name and rows 1 to 8
                            // follow as menu, sub-menu and price triples, so row N starts at index
                            // 3N-2. Row 8 therefore ends at index 24, matching the 25 entries
                            // makeUserString builds for this group.
                            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {

                                // Without a first image nothing is saved. A toast is shown and the
                                // listener returns before the JSON, the offer string or the dialog
                                // are touched.
                                if (mDisplayTemplate.mOfferContent.user_first_uri == null) {
                                    Toast.makeText(mContext, mContext.getString(R.string.txt_template_offer_create_fail), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // format_price comes from the view's flag, which the switch
                                // listener keeps current. mFormatPriceValue only holds the start
                                // state.
                                json_object.put("format_price", mTemplateView.mFormatPrice);

                                // Only this group and LAYOUT_OFFER_14 put the first-image URI into
                                // the offer JSON.
                                json_object.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);

                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("menu1", user_strings.get(1));
                                json_object.put("sub_menu1", user_strings.get(2));
                                json_object.put("price1", user_strings.get(3));
                                json_object.put("menu2", user_strings.get(4));
                                json_object.put("sub_menu2", user_strings.get(5));
                                json_object.put("price2", user_strings.get(6));
                                json_object.put("menu3", user_strings.get(7));
                                json_object.put("sub_menu3", user_strings.get(8));
                                json_object.put("price3", user_strings.get(9));
                                json_object.put("menu4", user_strings.get(10));
                                json_object.put("sub_menu4", user_strings.get(11));
                                json_object.put("price4", user_strings.get(12));
                                json_object.put("menu5", user_strings.get(13));
                                json_object.put("sub_menu5", user_strings.get(14));
                                json_object.put("price5", user_strings.get(15));
                                json_object.put("menu6", user_strings.get(16));
                                json_object.put("sub_menu6", user_strings.get(17));
                                json_object.put("price6", user_strings.get(18));
                                json_object.put("menu7", user_strings.get(19));
                                json_object.put("sub_menu7", user_strings.get(20));
                                json_object.put("price7", user_strings.get(21));
                                json_object.put("menu8", user_strings.get(22));
                                json_object.put("sub_menu8", user_strings.get(23));
                                json_object.put("price8", user_strings.get(24));
                            }
                            else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
                                // Text-only layouts 1/4/7/10 have twelve rows of menu, sub-menu
                                // and price after the store name. Row N starts at 3N-2, so row 12
                                // spans indices 34 to 36, the last of the 37 entries.
                                json_object.put("format_price", mTemplateView.mFormatPrice);

                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("menu1", user_strings.get(1));
                                json_object.put("sub_menu1", user_strings.get(2));
                                json_object.put("price1", user_strings.get(3));
                                json_object.put("menu2", user_strings.get(4));
                                json_object.put("sub_menu2", user_strings.get(5));
                                json_object.put("price2", user_strings.get(6));
                                json_object.put("menu3", user_strings.get(7));
                                json_object.put("sub_menu3", user_strings.get(8));
                                json_object.put("price3", user_strings.get(9));
                                json_object.put("menu4", user_strings.get(10));
                                json_object.put("sub_menu4", user_strings.get(11));
                                json_object.put("price4", user_strings.get(12));
                                json_object.put("menu5", user_strings.get(13));
                                json_object.put("sub_menu5", user_strings.get(14));
                                json_object.put("price5", user_strings.get(15));
                                json_object.put("menu6", user_strings.get(16));
                                json_object.put("sub_menu6", user_strings.get(17));
                                json_object.put("price6", user_strings.get(18));
                                json_object.put("menu7", user_strings.get(19));
                                json_object.put("sub_menu7", user_strings.get(20));
                                json_object.put("price7", user_strings.get(21));
                                json_object.put("menu8", user_strings.get(22));
                                json_object.put("sub_menu8", user_strings.get(23));
                                json_object.put("price8", user_strings.get(24));
                                // Rows 9 to 12 exist only in this group. The image group above
                                // stops at row 8.
                                json_object.put("menu9", user_strings.get(25));
                                json_object.put("sub_menu9", user_strings.get(26));
                                json_object.put("price9", user_strings.get(27));

                                json_object.put("menu10", user_strings.get(28));
                                json_object.put("sub_menu10", user_strings.get(29));
                                json_object.put("price10", user_strings.get(30));

                                json_object.put("menu11", user_strings.get(31));
                                json_object.put("sub_menu11", user_strings.get(32));
                                json_object.put("price11", user_strings.get(33));

                                json_object.put("menu12", user_strings.get(34));
                                json_object.put("sub_menu12", user_strings.get(35));
                                json_object.put("price12", user_strings.get(36));
                            }
                            else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9
                                    || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12)
                            {
                                // Layouts 3/6/9/12 split the fields into two sections of five
                                // rows. sub_title1 is at index 1, rows 1 to 5 at 2 to 16,
                                // sub_title2 at 17 and rows 6 to 10 at 18 to 32, 33 entries in
                                // all.
                                json_object.put("format_price", mTemplateView.mFormatPrice);

                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("sub_title1", user_strings.get(1));
                                json_object.put("menu1", user_strings.get(2));
                                json_object.put("sub_menu1", user_strings.get(3));
                                json_object.put("price1", user_strings.get(4));
                                json_object.put("menu2", user_strings.get(5));
                                json_object.put("sub_menu2", user_strings.get(6));
                                json_object.put("price2", user_strings.get(7));
                                json_object.put("menu3", user_strings.get(8));
                                json_object.put("sub_menu3", user_strings.get(9));
                                json_object.put("price3", user_strings.get(10));
                                json_object.put("menu4", user_strings.get(11));
                                json_object.put("sub_menu4", user_strings.get(12));
                                json_object.put("price4", user_strings.get(13));
                                json_object.put("menu5", user_strings.get(14));
                                json_object.put("sub_menu5", user_strings.get(15));
                                json_object.put("price5", user_strings.get(16));
                                // The second section title sits between row 5 and row 6, so every
                                // later row is shifted by one. For example, menu6 is at 18, not
                                // 17.
                                json_object.put("sub_title2", user_strings.get(17));
                                json_object.put("menu6", user_strings.get(18));
                                json_object.put("sub_menu6", user_strings.get(19));
                                json_object.put("price6", user_strings.get(20));
                                json_object.put("menu7", user_strings.get(21));
                                json_object.put("sub_menu7", user_strings.get(22));
                                json_object.put("price7", user_strings.get(23));
                                json_object.put("menu8", user_strings.get(24));
                                json_object.put("sub_menu8", user_strings.get(25));
                                json_object.put("price8", user_strings.get(26));
                                json_object.put("menu9", user_strings.get(27));
                                json_object.put("sub_menu9", user_strings.get(28));
                                json_object.put("price9", user_strings.get(29));
                                json_object.put("menu10", user_strings.get(30));
                                json_object.put("sub_menu10", user_strings.get(31));
                                json_object.put("price10", user_strings.get(32));
                            } else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
                            {
                                // LAYOUT_OFFER_13 has no sub-menus. store_name, store_sub_name and
                                // top_info take indices 0 to 2, and rows 1 to 6 are menu/price
                                // pairs at 2N+1 and 2N+2 (row 6 at 13 and 14). middle_info follows
                                // at 15 and three bottom lines at 16 to 18.
                                json_object.put("format_price", mTemplateView.mFormatPrice);
                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("store_sub_name", user_strings.get(1));
                                json_object.put("top_info", user_strings.get(2));
                                json_object.put("menu1", user_strings.get(3));
                                json_object.put("price1", user_strings.get(4));
                                json_object.put("menu2", user_strings.get(5));
                                json_object.put("price2", user_strings.get(6));
                                json_object.put("menu3", user_strings.get(7));
                                json_object.put("price3", user_strings.get(8));
                                json_object.put("menu4", user_strings.get(9));
                                json_object.put("price4", user_strings.get(10));
                                json_object.put("menu5", user_strings.get(11));
                                json_object.put("price5", user_strings.get(12));
                                json_object.put("menu6", user_strings.get(13));
                                json_object.put("price6", user_strings.get(14));
                                json_object.put("middle_info", user_strings.get(15));
                                json_object.put("bottom_info1", user_strings.get(16));
                                json_object.put("bottom_info2", user_strings.get(17));
                                json_object.put("bottom_info3", user_strings.get(18));
                            } else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14) {
                                // LAYOUT_OFFER_14 uses the LAYOUT_OFFER_13 order but has only two
                                // bottom lines, 18 entries. As an image layout it also writes
                                // user_first_uri.
                                json_object.put("format_price", mTemplateView.mFormatPrice);
                                json_object.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);
                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("store_sub_name", user_strings.get(1));
                                json_object.put("top_info", user_strings.get(2));
                                json_object.put("menu1", user_strings.get(3));
                                json_object.put("price1", user_strings.get(4));
                                json_object.put("menu2", user_strings.get(5));
                                json_object.put("price2", user_strings.get(6));
                                json_object.put("menu3", user_strings.get(7));
                                json_object.put("price3", user_strings.get(8));
                                json_object.put("menu4", user_strings.get(9));
                                json_object.put("price4", user_strings.get(10));
                                json_object.put("menu5", user_strings.get(11));
                                json_object.put("price5", user_strings.get(12));
                                json_object.put("menu6", user_strings.get(13));
                                json_object.put("price6", user_strings.get(14));
                                json_object.put("middle_info", user_strings.get(15));
                                json_object.put("bottom_info1", user_strings.get(16));
                                json_object.put("bottom_info2", user_strings.get(17));
                            } else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15) {
                                // LAYOUT_OFFER_15 holds two sections of four menu/price pairs.
                                // store_name, store_sub_name and sub_title1 take 0 to 2 and rows 1
                                // to 4 take 3 to 10. middle_info1 and sub_title2 take 11 and 12,
                                // and rows 5 to 8 take 13 to 20. middle_info2 and three bottom
                                // lines fill 21 to 24.
                                json_object.put("format_price", mTemplateView.mFormatPrice);
                                json_object.put("store_name", user_strings.get(0));
                                json_object.put("store_sub_name", user_strings.get(1));
                                json_object.put("sub_title1", user_strings.get(2));
                                json_object.put("menu1", user_strings.get(3));
                                json_object.put("price1", user_strings.get(4));
                                json_object.put("menu2", user_strings.get(5));
                                json_object.put("price2", user_strings.get(6));
                                json_object.put("menu3", user_strings.get(7));
                                json_object.put("price3", user_strings.get(8));
                                json_object.put("menu4", user_strings.get(9));
                                json_object.put("price4", user_strings.get(10));

                                // These two entries separate the sections, so rows 5 to 8 start at
                                // index 13 rather than 11.
                                json_object.put("middle_info1", user_strings.get(11));
                                json_object.put("sub_title2", user_strings.get(12));

                                json_object.put("menu5", user_strings.get(13));
                                json_object.put("price5", user_strings.get(14));
                                json_object.put("menu6", user_strings.get(15));
                                json_object.put("price6", user_strings.get(16));
                                json_object.put("menu7", user_strings.get(17));
                                json_object.put("price7", user_strings.get(18));
                                json_object.put("menu8", user_strings.get(19));
                                json_object.put("price8", user_strings.get(20));

                                // The trailing four entries close the list at index 24, the 25th
                                // entry makeUserString builds for this layout.
                                json_object.put("middle_info2", user_strings.get(21));
                                json_object.put("bottom_info1", user_strings.get(22));
                                json_object.put("bottom_info2", user_strings.get(23));
                                json_object.put("bottom_info3", user_strings.get(24));
                            }
                        } catch (JSONException e) {
                            // A JSONException is only printed. Execution continues, and the keys
                            // put before it are what gets saved.
                            e.printStackTrace();
                        }

                        // For a layout_type outside every branch above the object stays empty, so
                        // the saved offer is "{}".
                        mDisplayTemplate.offer = json_object.toString();

                        // The dialog receives mDisplayTemplate and the activity's handler, and
                        // saving continues inside the dialog.
                        CustomTemplateSaveDialog save_dialog = new CustomTemplateSaveDialog(mContext, mDisplayTemplate, mHandle,true);
                        // Set as not cancelable, so the back key cannot dismiss it. Only the
                        // dialog's own controls end it.
                        save_dialog.setCancelable(false);
                        save_dialog.show();
                    }
                }
        );




        // Every findViewById below depends on this layout, so the content view must be set before
        // them.
        setContentView(R.layout.page5_4_2_1_activity_template_offer_main);

        mSelectLayout = findViewById(R.id.LinearLayout_create_offer_layout);
        // Any views the layout declares inside the container are removed, leaving the template
        // view as its only child.
        mSelectLayout.removeAllViews();

        // MATCH_PARENT in both directions with centred gravity lets the template view fill the
        // container.
        LinearLayout.LayoutParams lp2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        // The view is built from the clone, not from mDisplayTemplate, and gets the same handler
        // that the save dialog later receives.
        mTemplateView = new CustomOfferTemplateView(mContext, mDisplayTemplateClone, mHandle);
        mSelectLayout.addView(mTemplateView, lp2);



        // Opens the text-edit screen with the clone's offer JSON and the template ID. For image
        // layouts it also requires a first image and sends its URI.
        findViewById(R.id.linerlayout_offer_text_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent offer_string_modify_activity = new Intent(page5_4_3_TemplateModifyOfferActivity.this, page5_4_2_2_TemplateCreateOfferStringEditActivity.class);
                offer_string_modify_activity.putExtra("offer",mDisplayTemplateClone.offer);
                // The image group here includes LAYOUT_OFFER_14, matching the group that gets the
                // image-edit button below.
                if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                        || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                        || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                        || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                        || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
                {
                    // The null check reads mDisplayTemplate's URI, while the extra below is taken
                    // from the clone. When the check fails, a toast is shown and the screen is not
                    // opened.
                    if (mDisplayTemplate.mOfferContent.user_first_uri == null) {
                        Toast.makeText(mContext, mContext.getString(R.string.txt_template_offer_create_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The URI is sent as a string extra rather than as a Uri parcelable.
                    offer_string_modify_activity.putExtra("user_first_uri",mDisplayTemplateClone.mOfferContent.user_first_uri.toString());
                }
                offer_string_modify_activity.putExtra("templateId",mModifyTemplateID);
                // Passes false, where the back listener and the screenshot path pass true, to
                // RouteActivity.startActivity.
                RouteActivity.startActivity(mActivityApp, offer_string_modify_activity, false);
            }
        });

        // Only image layouts get an image-edit button. For every other layout mFirstImageEdit
        // stays null.
        if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
        {
            mFirstImageEdit = findViewById(R.id.image_offer_center_fit);

            // Reads the first-image URI through the view's own template.
            Uri firstImageUri = mTemplateView.mDisplayTemplate.mOfferContent.user_first_uri;
            ContentResolver contentResolver = mContext.getContentResolver();
            // getType is called only for a non-null URI. A null URI yields a null MIME, which
            // leaves the button's visibility as the layout declares it.
            String firstMIME = (firstImageUri != null) ? contentResolver.getType(firstImageUri) : null;

            // The button is shown only for image content. A URI resolving to "image/png" shows it,
            // while "video/mp4" or an unresolved type leaves it as declared in the layout.
            if (firstMIME != null && firstMIME.contains("image"))
                mFirstImageEdit.setVisibility(View.VISIBLE);

            mFirstImageEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // -1 marks no selection. The first content slot, 0, is then used and stored
                    // back on the clone.
                    if (mDisplayTemplateClone.mSelectedContentNumber == -1) {
                        mDisplayTemplateClone.mSelectedContentNumber = 0;
                    }
                    // Takes the first entry of that content's play list and casts it to PlayList.
                    // This assumes the play list has at least one entry.
                    page5_4_3_TemplateModifyOfferActivity.this.edit_play_list = (DisplayTemplate.PlayList) mDisplayTemplateClone.getContentByIndex(mDisplayTemplateClone.mSelectedContentNumber).getPlayList().get(0);
                    // The extras give the modification screen the current and original image, its
                    // scale type and offset, and the width and height of the target content.
                    Intent imageModifyIntent = new Intent(page5_4_3_TemplateModifyOfferActivity.this, Page5_6_ImageModificationActivity.class);
                    imageModifyIntent.putExtra("original_uri", page5_4_3_TemplateModifyOfferActivity.this.edit_play_list.original_uri);
                    imageModifyIntent.putExtra("uri", page5_4_3_TemplateModifyOfferActivity.this.edit_play_list.uri);
                    imageModifyIntent.putExtra("scale_type", page5_4_3_TemplateModifyOfferActivity.this.edit_play_list.scale_type);
                    imageModifyIntent.putExtra("height", mDisplayTemplateClone.getContentByIndex(mDisplayTemplateClone.mSelectedContentNumber).getHeight());
                    imageModifyIntent.putExtra("width", mDisplayTemplateClone.getContentByIndex(mDisplayTemplateClone.mSelectedContentNumber).getWidth());
                    imageModifyIntent.putExtra("translate_x", page5_4_3_TemplateModifyOfferActivity.this.edit_play_list.translateX);
                    imageModifyIntent.putExtra("translate_y", page5_4_3_TemplateModifyOfferActivity.this.edit_play_list.translateY);
                    // The edited image comes back in onActivityResult under IMAGE_MODIFY_REQUEST.
                    startActivityForResult(imageModifyIntent, IMAGE_MODIFY_REQUEST);
                    // Add animation
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);

                }
            });
        }


        // The switch is set before its listener is attached, so this initial setChecked does not
        // fire onCheckedChanged.
        mFormatPrice = findViewById(R.id.main_offer1_format_price);
        mFormatPrice.setChecked(mFormatPriceValue);
        // The view flag is set directly because no listener call happens at start-up. The
        // updateAllString call at the end of onCreate renders with this value.
        mTemplateView.mFormatPrice = mFormatPriceValue;
        // Each toggle re-renders every field, because price formatting applies to the whole menu
        // at once.
        mFormatPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Both branches store the new state in the view before re-rendering, so
                // updateAllString sees the new value.
                if (isChecked) {
                    mTemplateView.mFormatPrice = true;
                    updateAllString();
                } else {
                    mTemplateView.mFormatPrice = false;
                    updateAllString();
                }
            }
        });

        // makeUserString must run before updateAllString, which iterates over user_strings.
        // makeHintString only fills hint_strings and does not affect the other two.
        makeUserString();
        makeHintString(mDisplayTemplateClone.layout_type);
        updateAllString();

	}

    /**
     * Clears hint_strings and appends sample texts chosen by the case label that matches
     * layout_type. A value that matches no label leaves the list empty. Inside a case, a check
     * against a named LAYOUT_OFFER constant appends extra entries, so two labels that share a case
     * can produce different lengths. For example, the 13/14 case gives 25 entries, or 37 when
     * layout_type equals LAYOUT_OFFER_1.
     */
    private void makeHintString(int layout_type)
    {
        // The list is recreated if null and always cleared, so a repeated call replaces the hints
        // rather than appending a second set.
        if(hint_strings == null)
            hint_strings = new ArrayList<String>();
        hint_strings.clear();
        switch (layout_type) {
            // Four leading entries are followed by seven triples, 25 entries in all.
            case 13:
            case 14:
            {
                hint_strings.add("\ucc38 \uc88b\uc740 \uae40\ubc25");
                hint_strings.add("\uc88b\uc740 \uae40\ubc25");
                hint_strings.add("\ub450 \ubc88 \uad6c\uc6b4 \uae40\uc5d0 \uc2e0\uc120\ud55c \uc7ac\ub8cc\ub97c \ub2f4\uc740 \uae40\ubc25");
                hint_strings.add("3000");
                
                hint_strings.add("\ucc38\uce58 \uae40\ubc25");
                hint_strings.add("\ucc38\uce58 \uc0d0\ub7ec\ub4dc\uc640 \uae7b\uc78e\uc774 \uc870\ud654\ub85c\uc6b4 \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\ubd88\uace0\uae30 \uae40\ubc25");
                hint_strings.add("\uc22f\ubd88\ud5a5 \uac00\ub4dd\ud55c \ubd88\uace0\uae30\ub97c \ub2f4\uc740 \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\uc9c4\ubbf8\ucc44 \uae40\ubc25");
                hint_strings.add("\ub9e4\ucf64\ub2ec\ub2ec\ud55c \uc9c4\ubbf8\ucc44\ub97c \ub2f4\uc740 \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
                hint_strings.add("\uace0\uc18c\ud55c \uc0c8\uc6b0\ud280\uae40\uacfc \uc640\uc0ac\ube44\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\uc7a5\uc544\ucc0c \uae40\ubc25");
                hint_strings.add("\uac10\uce60\ub9db \ub098\ub294 \ubb34\uc7a5\uc544\ucc0c\ub85c \uc785\ub9db\uc744 \ub3cb\uc6b0\ub294 \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\ub9e4\uc6b4 \uba78\uce58 \uae40\ubc25");
                hint_strings.add("\ud2b9\uc81c \uc18c\uc2a4\uc758 \uba78\uce58 \ubcf6\uc74c\uc73c\ub85c \ub9e4\uc6b4 \ub9db \uae40\ubc25");
                hint_strings.add("4500");
                
                hint_strings.add("\uc81c\uc721 \uc308 \uae40\ubc25");
                hint_strings.add("\uc740\uc740\ud55c \uc22f\ubd88 \ud5a5\uc774 \uc5b4\uc6b0\ub7ec\uc9c4 \uc81c\uc721 \uae40\ubc25");
                hint_strings.add("5000");

                // Twelve more entries, four triples, are added only for LAYOUT_OFFER_1, bringing
                // the list to 37.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_1) {
                    hint_strings.add("\ub3c8\uac00\uc2a4 \uae40\ubc25");
                    hint_strings.add("\uc785\uc548 \ud48d\uc131\ud558\uac8c \ucc44\uc6cc\uc9c0\ub294 \ub4f1\uc2ec \ub3c8\uac00\uc2a4 \uae40\ubc25");
                    hint_strings.add("5000");
                    
                    hint_strings.add("\ud0a4\ud1a0 \uae40\ubc25");
                    hint_strings.add("\ubc25 \ub300\uc2e0 \uacc4\ub780\uc9c0\ub2e8\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
                    hint_strings.add("5000");
                    
                    hint_strings.add("\ud0a4\ud1a0 \uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
                    hint_strings.add("\ubc14\uc0ad\ud55c \uc0c8\uc6b0\ud280\uae40\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
                    hint_strings.add("6000");
                    
                    hint_strings.add("\ud0a4\ud1a0 \ud06c\ub9bc\uce58\uc988 \ud638\ub450 \uae40\ubc25");
                    hint_strings.add("\ud06c\ub9bc\uce58\uc988\uc640 \ud638\ub450\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uc800\ud0c4\uc218 \uae40\ubc25");
                    hint_strings.add("6000");
                }
            }
            // Without this break, control would fall into the next case and append its list as
            // well.
            break;
            // Two leading entries, five triples, one separator entry and five more triples make
            // 33.
            case 15:
            {
                hint_strings.add("\ucc38 \uc88b\uc740 \uae40\ubc25");
                hint_strings.add("\uae40\ubc25 \uba54\ub274");

                hint_strings.add("\ucc38\uce58 \uae40\ubc25");
                hint_strings.add("\ucc38\uce58 \uc0d0\ub7ec\ub4dc\uc640 \uae7b\uc78e\uc774 \uc870\ud654\ub85c\uc6b4 \uae40\ubc25");
                hint_strings.add("4500");

                hint_strings.add("\ubd88\uace0\uae30 \uae40\ubc25");
                hint_strings.add("\uc22f\ubd88\ud5a5 \uac00\ub4dd\ud55c \ubd88\uace0\uae30\ub97c \ub2f4\uc740 \uae40\ubc25");
                hint_strings.add("4500");

                hint_strings.add("\uc9c4\ubbf8\ucc44 \uae40\ubc25");
                hint_strings.add("\ub9e4\ucf64\ub2ec\ub2ec\ud55c \uc9c4\ubbf8\ucc44\ub97c \ub2f4\uc740 \uae40\ubc25");
                hint_strings.add("4500");

                hint_strings.add("\uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
                hint_strings.add("\uace0\uc18c\ud55c \uc0c8\uc6b0\ud280\uae40\uacfc \uc640\uc0ac\ube44\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uae40\ubc25");
                hint_strings.add("4500");

                hint_strings.add("\uc7a5\uc544\ucc0c \uae40\ubc25");
                hint_strings.add("\uac10\uce60\ub9db \ub098\ub294 \ubb34\uc7a5\uc544\ucc0c\ub85c \uc785\ub9db\uc744 \ub3cb\uc6b0\ub294 \uae40\ubc25");
                hint_strings.add("4500");

                // This single entry sits between the two groups of triples, at index 17.
                hint_strings.add("\ubd84\uc2dd \uba54\ub274");

                hint_strings.add("\uc81c\uc721 \uc308 \uae40\ubc25");
                hint_strings.add("\uc740\uc740\ud55c \uc22f\ubd88 \ud5a5\uc774 \uc5b4\uc6b0\ub7ec\uc9c4 \uc81c\uc721 \uae40\ubc25");
                hint_strings.add("5000");

                hint_strings.add("\ub3c8\uac00\uc2a4 \uae40\ubc25");
                hint_strings.add("\uc785\uc548 \ud48d\uc131\ud558\uac8c \ucc44\uc6cc\uc9c0\ub294 \ub4f1\uc2ec \ub3c8\uac00\uc2a4 \uae40\ubc25");
                hint_strings.add("5000");

                hint_strings.add("\ud0a4\ud1a0 \uae40\ubc25");
                hint_strings.add("\ubc25 \ub300\uc2e0 \uacc4\ub780\uc9c0\ub2e8\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
                hint_strings.add("5000");

                hint_strings.add("\ud0a4\ud1a0 \uc0c8\uc6b0\ud280\uae40 \uae40\ubc25");
                hint_strings.add("\ubc14\uc0ad\ud55c \uc0c8\uc6b0\ud280\uae40\uc744 \ub123\uc740 \uc800\ud0c4\uc218 \uae40\ubc25");
                hint_strings.add("6000");

                hint_strings.add("\ud0a4\ud1a0 \ud06c\ub9bc\uce58\uc988 \ud638\ub450 \uae40\ubc25");
                hint_strings.add("\ud06c\ub9bc\uce58\uc988\uc640 \ud638\ub450\uac00 \uc5b4\uc6b0\ub7ec\uc9c4 \uc800\ud0c4\uc218 \uae40\ubc25");
                hint_strings.add("6000");
            }
            break;
            // Four leading entries plus seven triples give 25.
            case 16:
            case 17:
            {
                hint_strings.add("\uc11c\uc6b8\ud55c\uc815\uc2dd");
                hint_strings.add("\ubc31\ubc18 \uc815\uc2dd");
                hint_strings.add("\uc2e0\uc120\ud55c \uc7ac\ub8cc\ub85c \ud478\uc9d0\ud558\uac8c \uc900\ube44\ud55c \ubc31\ubc18 \uc815\uc2dd");
                hint_strings.add("8000");

                hint_strings.add("\uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
                hint_strings.add("\ub9e4\ucf64\ud55c \uad6d\ubbfc \ubc18\ucc2c \uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
                hint_strings.add("9000");

                hint_strings.add("\ubd88\uace0\uae30 \uc815\uc2dd");
                hint_strings.add("\uc804\uc138\uacc4 \uc0ac\ub78c\ub4e4\uc5d0\uac8c \uc0ac\ub791\ubc1b\ub294 \ubd88\uace0\uae30 \uc815\uc2dd");
                hint_strings.add("9000");

                hint_strings.add("\ub5a1\uac08\ube44 \uc815\uc2dd");
                hint_strings.add("\ubd80\ub4dc\ub7fd\uace0 \ub2f4\ubc31\ud55c \ub5a1\uac08\ube44\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("10000");

                hint_strings.add("\ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("\ucd09\ucd09\ud55c \uc2dd\uac10\uc5d0 \ub9e4\ucf64\ud568\uc774 \uc5b4\ub8e8\ub7ec\uc9c4 \ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("10000");

                hint_strings.add("LA\uac08\ube44 \uc815\uc2dd");
                hint_strings.add("\ud2b9\uc81c \uac04\uc7a5 \uc591\ub150\uc73c\ub85c \uc870\ub9ac\ud55c LA\uac08\ube44 \uc815\uc2dd");
                hint_strings.add("12000");

                hint_strings.add("\ube44\ube54\ubc25 \uc815\uc2dd");
                hint_strings.add("\uace0\ucd94\uc7a5\uc5d0 \ube44\ubcbc\uba39\ub294 \ud55c\uad6d \uc804\ud1b5 \ube44\ube54\ubc25 \uc815\uc2dd");
                hint_strings.add("9000");

                hint_strings.add("\ud574\ubb3c \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\uac01\uc885 \ud574\ubb3c\uc774 \ud478\uc9d0\ud558\uac8c \ub4e4\uc5b4\uac04 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("9000");

                // Only LAYOUT_OFFER_4 gets these four extra triples, for 37 entries.
                if (layout_type == DisplayTemplate.LAYOUT_OFFER_4) {
                    hint_strings.add("\uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("\uace0\uc18c\ud55c \uad6d\ubb3c \ub9db\uc774 \uc77c\ud488\uc778 \uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("10000");
                    
                    hint_strings.add("\ub9cc\ub450 \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("\ucac4\uae43\ud55c \ub9cc\ub450\uc640 \uc2dc\uc6d0\ud55c \uad6d\ubb3c\uc774 \uc77c\ud488\uc778 \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("9000");
                    
                    hint_strings.add("\ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("\uae4a\uc740 \uad6d\ubb3c \ub9db\uc744 \ub290\ub084 \uc218 \uc788\ub294 \ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("11000");
                    
                    hint_strings.add("\ud669\ud0dc \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("\ud669\ud0dc\uc640 \ubb34\ub97c \ub123\uc5b4 \uc2dc\uc6d0\ud558\uace0 \uae54\ub054\ud55c \ub9db\uc758 \uc21c\ub450\ubd80\ucc0c\uac1c");
                    hint_strings.add("10000");
                }
            }
            break;
            // Uses the same shape as the single-label case above: 2 + 15 + 1 + 15 = 33 entries.
            case 18:
            {
                hint_strings.add("\uc11c\uc6b8\ud55c\uc815\uc2dd");
                hint_strings.add("\uc815\uc2dd \uba54\ub274");

                hint_strings.add("\ubc31\ubc18 \uc815\uc2dd");
                hint_strings.add("\uc2e0\uc120\ud55c \uc7ac\ub8cc\ub85c \ud478\uc9d0\ud558\uac8c \uc900\ube44\ud55c \ubc31\ubc18 \uc815\uc2dd");
                hint_strings.add("8000");

                hint_strings.add("\uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
                hint_strings.add("\ub9e4\ucf64\ud55c \uad6d\ubbfc \ubc18\ucc2c \uc81c\uc721\ubcf6\uc74c \uc815\uc2dd");
                hint_strings.add("9000");

                hint_strings.add("\ubd88\uace0\uae30 \uc815\uc2dd");
                hint_strings.add("\uc804\uc138\uacc4 \uc0ac\ub78c\ub4e4\uc5d0\uac8c \uc0ac\ub791\ubc1b\ub294 \ubd88\uace0\uae30 \uc815\uc2dd");
                hint_strings.add("9000");

                hint_strings.add("\ub5a1\uac08\ube44 \uc815\uc2dd");
                hint_strings.add("\ubd80\ub4dc\ub7fd\uace0 \ub2f4\ubc31\ud55c \ub5a1\uac08\ube44\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("10000");

                hint_strings.add("\ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("\ucd09\ucd09\ud55c \uc2dd\uac10\uc5d0 \ub9e4\ucf64\ud568\uc774 \uc5b4\ub8e8\ub7ec\uc9c4 \ud669\ud0dc\uad6c\uc774 \uc815\uc2dd");
                hint_strings.add("10000");

                // A single entry at index 17 separates the two groups of triples.
                hint_strings.add("\uc21c\ub450\ubd80\ucc0c\uac1c \uba54\ub274");

                hint_strings.add("\ud574\ubb3c \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\uac01\uc885 \ud574\ubb3c\uc774 \ud478\uc9d0\ud558\uac8c \ub4e4\uc5b4\uac04 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("9000");

                hint_strings.add("\uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\uace0\uc18c\ud55c \uad6d\ubb3c \ub9db\uc774 \uc77c\ud488\uc778 \uacf1\ucc3d \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("10000");

                hint_strings.add("\ub9cc\ub450 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\ucac4\uae43\ud55c \ub9cc\ub450\uc640 \uc2dc\uc6d0\ud55c \uad6d\ubb3c\uc774 \uc77c\ud488\uc778 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("9000");

                hint_strings.add("\ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\uae4a\uc740 \uad6d\ubb3c \ub9db\uc744 \ub290\ub084 \uc218 \uc788\ub294 \ucc28\ub3cc\uc591\uc9c0 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("11000");

                hint_strings.add("\ud669\ud0dc \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("\ud669\ud0dc\uc640 \ubb34\ub97c \ub123\uc5b4 \uc2dc\uc6d0\ud558\uace0 \uae54\ub054\ud55c \ub9db\uc758 \uc21c\ub450\ubd80\ucc0c\uac1c");
                hint_strings.add("10000");
            }
            break;
            // Four leading entries plus seven triples give 25.
            case 19:
            case 20:
            {
                hint_strings.add("\ub3c4\ucfc4 \uc77c\uc2dd");
                hint_strings.add("\ubaa8\ub4ec\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uacc4\ub780, \uc720\ubd80, \ud6c4\ud1a0\ub9c8\ub07c");
                hint_strings.add("11000");

                hint_strings.add("\ud2b9\uc120\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
                hint_strings.add("15000");

                hint_strings.add("\ud2b9\ubaa8\ub4ec\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uba54\uce74\ud1a0\ub974, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
                hint_strings.add("25000");

                hint_strings.add("\uc810\uc2ec \ud2b9\uc120 A");
                hint_strings.add("\ucd08\ubc25 8P + \uba54\ubc00 + \ud280\uae40");
                hint_strings.add("10000");

                hint_strings.add("\uc810\uc2ec \ud2b9\uc120 B");
                hint_strings.add("\ucd08\ubc25 10P + \uba54\ubc00 + \ud280\uae40 + \ucc28\uc644\ubb34\uce58");
                hint_strings.add("13000");

                hint_strings.add("\ud65c\uc5b4\ucd08\ubc25");
                hint_strings.add("10P");
                hint_strings.add("17000");

                hint_strings.add("\ucc38\uce58\ucd08\ubc25");
                hint_strings.add("10P");
                hint_strings.add("17000");

                hint_strings.add("\uc5f0\uc5b4\ucd08\ubc25");
                hint_strings.add("8P");
                hint_strings.add("13000");

                // For LAYOUT_OFFER_7 alone, three triples and three empty strings add twelve
                // entries, giving 37.
                if (layout_type == DisplayTemplate.LAYOUT_OFFER_7) {
                    hint_strings.add("\uc18c\uace0\uae30\ubd88\ucd08\ubc25");
                    hint_strings.add("8P");
                    hint_strings.add("15000");

                    hint_strings.add("\uc7a5\uc5b4\ucd08\ubc25");
                    hint_strings.add("8P");
                    hint_strings.add("17000");

                    hint_strings.add("\uacc4\ub780\ucd08\ubc25");
                    hint_strings.add("8P");
                    hint_strings.add("13000");

                    // The three empty strings form a blank final triple, keeping the count at 37.
                    hint_strings.add("");
                    hint_strings.add("");
                    hint_strings.add("");
                }
            }
            break;
            // 33 entries in the 2 + 15 + 1 + 15 shape.
            case 21:
            {
                hint_strings.add("\ub3c4\ucfc4 \uc77c\uc2dd");
                hint_strings.add("\uc138\ud2b8\uba54\ub274");

                hint_strings.add("\ubaa8\ub4ec\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uacc4\ub780, \uc720\ubd80, \ud6c4\ud1a0\ub9c8\ub07c");
                hint_strings.add("11000");

                hint_strings.add("\ud2b9\uc120\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uc0c8\uc6b0, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
                hint_strings.add("15000");

                hint_strings.add("\ud2b9\ubaa8\ub4ec\ucd08\ubc25 Set");
                hint_strings.add("10P / \ud65c\uc5b4, \uc5f0\uc5b4, \ucc38\uce58, \uba54\uce74\ud1a0\ub974, \uac04\uc7a5\uc0c8\uc6b0, \uc7a5\uc5b4");
                hint_strings.add("25000");

                hint_strings.add("\uc810\uc2ec \ud2b9\uc120 A");
                hint_strings.add("\ucd08\ubc25 8P + \uba54\ubc00 + \ud280\uae40");
                hint_strings.add("10000");

                hint_strings.add("\uc810\uc2ec \ud2b9\uc120 B");
                hint_strings.add("\ucd08\ubc25 10P + \uba54\ubc00 + \ud280\uae40 + \ucc28\uc644\ubb34\uce58");
                hint_strings.add("13000");

                // A single entry at index 17 separates the two groups of triples.
                hint_strings.add("\ub2e8\ud488\uba54\ub274");

                hint_strings.add("\ud65c\uc5b4\ucd08\ubc25");
                hint_strings.add("10P");
                hint_strings.add("17000");

                hint_strings.add("\ucc38\uce58\ucd08\ubc25");
                hint_strings.add("10P");
                hint_strings.add("17000");

                hint_strings.add("\uc5f0\uc5b4\ucd08\ubc25");
                hint_strings.add("8P");
                hint_strings.add("13000");

                hint_strings.add("\uc18c\uace0\uae30\ubd88\ucd08\ubc25");
                hint_strings.add("8P");
                hint_strings.add("15000");

                hint_strings.add("\uc7a5\uc5b4\ucd08\ubc25");
                hint_strings.add("8P");
                hint_strings.add("17000");
            }
            break;
            // One leading entry plus eight triples give 25.
            case 22:
            case 23:
            {
                hint_strings.add("Mama's Dessert");
                hint_strings.add("\ucee4\uc2a4\ud0c0\ub4dc \uc288\ud06c\ub9bc (\ub354\ube14\ud06c\ub808\uc774\ud504)");
                hint_strings.add("Custard Cream (Double Crepe)");
                hint_strings.add("6200");

                hint_strings.add("\uc644\uc804 \uc9c4\ud55c \uce74\ub77c\uba5c (\ud06c\ub808\uc774\ud504)");
                hint_strings.add("Totally Dark Caramel (Crepe)");
                hint_strings.add("6200");

                hint_strings.add("\ub2f9\uadfc \ucf00\uc775 (\uc870\uac01)");
                hint_strings.add("Carrot Cake (Piece)");
                hint_strings.add("6300");

                hint_strings.add("\ud504\ub80c\uce58 \ube14\ub8e8\ubca0\ub9ac \uce58\uc988\ucf00\uc775 (\uc870\uac01)");
                hint_strings.add("Real Soft Blueberry Cheesecake (Piece)");
                hint_strings.add("6900");

                hint_strings.add("\uc0dd\ub538\uae30 \uc0ac\ubcf4\uc774 \ud2f0\ub77c\ubbf8\uc218");
                hint_strings.add("Real Strawberry Savoy Tiramisu");
                hint_strings.add("6900");

                hint_strings.add("\ud2f0\ub77c\ubbf8\uc218 \ud06c\ub808\uc774\ud504");
                hint_strings.add("Tiramisu Crepe");
                hint_strings.add("7200");

                hint_strings.add("\ub9ac\uc5bc \uc0dd \ucd08\ucf54 \ub179\ucc28 (\ub354\ube14\ud06c\ub808\uc774\ud504)");
                hint_strings.add("Real Choco Green Tea (Double Crepe");
                hint_strings.add("7200");

                hint_strings.add("\uc774\ud0c8\ub9ac\uc548 \uc624\ub9ac\uc9c0\ub110 \ud2f0\ub77c\ubbf8\uc218");
                hint_strings.add("Italian Original Tiramisu");
                hint_strings.add("8900");

                // LAYOUT_OFFER_10 alone adds four triples, for 37.
                if (layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
                    hint_strings.add("\ub808\ub4dc\ubca8\ubcb3 \ud2f0\ub77c\ubbf8\uc218 2\ud638");
                    hint_strings.add("Redvelvet Tiramisu");
                    hint_strings.add("36500");

                    hint_strings.add("\ubbfc\ud2b8\ucd08\ucf54 \ud640\ucf00\uc775");
                    hint_strings.add("Mint Chocolate Hole Cake");
                    hint_strings.add("35000");

                    hint_strings.add("\uc5bc\uadf8\ub808\uc774 \ubb34\ud654\uacfc \ucf00\uc775");
                    hint_strings.add("Earl Gray Figs Cake");
                    hint_strings.add("35000");

                    hint_strings.add("\ud2f0\ub77c\ubbf8\uc218 \ud06c\ub808\uc774\ud504 \ucf00\uc775");
                    hint_strings.add("Tiramisu Crepe Cake");
                    hint_strings.add("48000");
                }


            }
            break;
            // 2 + 15 + 1 + 15 = 33 entries, with the single entry at index 17.
            case 24:
            {
                hint_strings.add("Mama's Dessert");
                hint_strings.add("Beverage MENU");

                hint_strings.add("\uc544\uba54\ub9ac\uce74\ub178");
                hint_strings.add("Americano");
                hint_strings.add("1450");

                hint_strings.add("\ub3cc\uccb4\ub77c\ub5bc");
                hint_strings.add("Dolce Latte");
                hint_strings.add("2900");

                hint_strings.add("\uce74\ub77c\uba5c \ub9c8\ub07c\uc57c\ub610");
                hint_strings.add("Caramel Machiato");
                hint_strings.add("2900");

                hint_strings.add("\ud751\ub2f9 \ud401 \ub77c\ub5bc");
                hint_strings.add("Black Sugar Pong Latte");
                hint_strings.add("3400");

                hint_strings.add("\uc544\uc778\uc288\ud398\ub108");
                hint_strings.add("Einspanner");
                hint_strings.add("4800");

                // The separator entry at index 17, between the two groups of triples.
                hint_strings.add("MACARON & OMELET");
                hint_strings.add("\uc218\uc81c\ub538\uae30 \ud06c\ub85c\uce78\uc288 \uc624\ubbc8\ub81b");
                hint_strings.add("Strawberry Croquant Chou Omelet");
                hint_strings.add("1200");

                hint_strings.add("\uc218\uc81c\ub538\uae30 \ucd08\ucf54 \uc624\ubbc8\ub81b");
                hint_strings.add("Strawberry Choco Omelet");
                hint_strings.add("1200");

                hint_strings.add("\uc3e0\ud2f0\ub4dc\uce74\ub77c\uba5c \ub9c8\uce74\ub871");
                hint_strings.add("Salty Caramel Macaron");
                hint_strings.add("2500");

                hint_strings.add("\ud669\uce58\uc988 \ub9c8\uce74\ub871");
                hint_strings.add("Cheddarcheese Macaron");
                hint_strings.add("2500");

                hint_strings.add("\uc624\ub808\uc624\ud06c\ub9bc\uce58\uc988 \ub9c8\uce74\ub871");
                hint_strings.add("Oreo Cream Cheese Macaron");
                hint_strings.add("2500");


            }
            break;
            // Three leading entries, six pairs and three trailing entries make 18.
            case 25:
            case 26:
            {
                hint_strings.add("BEAUTY");
                hint_strings.add("YOUR SLOGAN HERE");
                hint_strings.add("Price List");
                hint_strings.add("Director \ud37c\uc2a4\ub110\ucef7");
                hint_strings.add("30000");

                hint_strings.add("\uc55e\uba38\ub9ac \ud38c");
                hint_strings.add("22000");

                hint_strings.add("\uc77c\ubc18 \ud38c");
                hint_strings.add("99000");

                hint_strings.add("\uc14b\ud305(\uc5f4) \ud38c");
                hint_strings.add("132000");

                hint_strings.add("\ubfcc\ub9ac \ub9e4\uc9c1");
                hint_strings.add("140000");

                hint_strings.add("\ubcfc\ub968 \ub9e4\uc9c1");
                hint_strings.add("200000");

                hint_strings.add("[\uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000]");
                hint_strings.add("070-1234-5678");
                hint_strings.add("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
                // LAYOUT_OFFER_13 alone adds one more trailing entry, for 19.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_13)
                    hint_strings.add("Open 10:00~20:00");
            }
            break;
            // Three leading entries, four pairs, two single entries, four more pairs and four
            // trailing entries make 25.
            case 27:
            {
                hint_strings.add("BEAUTY");
                hint_strings.add("YOUR SLOGAN HERE");
                hint_strings.add("Women");
                hint_strings.add("Director \ud37c\uc2a4\ub110\ucef7");
                hint_strings.add("30000");

                hint_strings.add("\uc55e\uba38\ub9ac \ud38c");
                hint_strings.add("22000");

                hint_strings.add("\uc77c\ubc18 \ud38c");
                hint_strings.add("99000");

                hint_strings.add("\uc14b\ud305(\uc5f4) \ud38c");
                hint_strings.add("132000");

                // These two single entries sit at indices 11 and 12, between the two groups of
                // pairs.
                hint_strings.add("[ \uae30\uc7a5 \ucd94\uac00 M : 11,000 / L : 22,000 ]");
                hint_strings.add("Men");

                hint_strings.add("Director \ud37c\uc2a4\ub110\ucef7");
                hint_strings.add("24000");

                hint_strings.add("\ub2e4\uc6b4 \ud38c");
                hint_strings.add("22000");

                hint_strings.add("\ubd80\ubd84 \ub514\uc790\uc778 \ud38c");
                hint_strings.add("33000");

                hint_strings.add("\uc77c\ubc18 \ud38c");
                hint_strings.add("99000");

                hint_strings.add("[ \ub9ac\ubcf8 \uc570\ud50c : 20,000 ~ ]");
                hint_strings.add("070-1234-5678");
                hint_strings.add("\uc608\uc57d \uc6b0\uc120\uc81c / 1:1 \uc2dc\uc220");
                hint_strings.add("Open 10:00~20:00");
            }
            break;
        }
    }

    /**
     * Rebuilds user_strings from the clone's offer JSON in the order the save listener writes it.
     * Each key is checked with has() first, so a missing key becomes "" and every later field
     * keeps its index. An empty offer string gives a run of blanks of the group's full length. A
     * layout outside every branch leaves the list empty.
     */
    private void makeUserString()
    {
        // Recreated if null and always cleared, so a second call replaces the contents instead of
        // appending after the old ones.
        if (user_strings == null)
            user_strings = new ArrayList<String>();
        user_strings.clear();
        if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10) {
            try {
                // Only a non-empty offer string is parsed. An empty one takes the blank-filling
                // branch below.
                if (mDisplayTemplateClone.offer.length() > 0) {
                    // A string that is not valid JSON throws here before any entry is added, so
                    // the list stays empty for this layout.
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // Index 0, the store name, is shared by every layout group.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");

                    // Indices 1 to 3 hold row 1's menu, sub-menu and price, and each later row
                    // adds three.
                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu1"))
                        user_strings.add(json_object.getString("sub_menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu2"))
                        user_strings.add(json_object.getString("sub_menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu3"))
                        user_strings.add(json_object.getString("sub_menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu4"))
                        user_strings.add(json_object.getString("sub_menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu5"))
                        user_strings.add(json_object.getString("sub_menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu6"))
                        user_strings.add(json_object.getString("sub_menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu7"))
                        user_strings.add(json_object.getString("menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu7"))
                        user_strings.add(json_object.getString("sub_menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("price7"))
                        user_strings.add(json_object.getString("price7"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu8"))
                        user_strings.add(json_object.getString("menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu8"))
                        user_strings.add(json_object.getString("sub_menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("price8"))
                        user_strings.add(json_object.getString("price8"));
                    else
                        user_strings.add("");

                    // Rows 9 to 12 are read only for this group and fill indices 25 to 36.
                    if (json_object.has("menu9"))
                        user_strings.add(json_object.getString("menu9"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu9"))
                        user_strings.add(json_object.getString("sub_menu9"));
                    else
                        user_strings.add("");
                    if (json_object.has("price9"))
                        user_strings.add(json_object.getString("price9"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu10"))
                        user_strings.add(json_object.getString("menu10"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu10"))
                        user_strings.add(json_object.getString("sub_menu10"));
                    else
                        user_strings.add("");
                    if (json_object.has("price10"))
                        user_strings.add(json_object.getString("price10"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu11"))
                        user_strings.add(json_object.getString("menu11"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu11"))
                        user_strings.add(json_object.getString("sub_menu11"));
                    else
                        user_strings.add("");
                    if (json_object.has("price11"))
                        user_strings.add(json_object.getString("price11"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu12"))
                        user_strings.add(json_object.getString("menu12"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu12"))
                        user_strings.add(json_object.getString("sub_menu12"));
                    else
                        user_strings.add("");
                    if (json_object.has("price12"))
                        user_strings.add(json_object.getString("price12"));
                    else
                        user_strings.add("");
                }
                else {
                    // 37 blanks = 1 + 12 × 3, the same length as a parsed offer for this group.
                    for(int i = 0 ; i < 37 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                // A parse or getString failure is only printed. Entries added before it stay, and
                // the remaining positions are absent.
                e.printStackTrace();
            }
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
        {
            try {
                // Same empty-string rule as the first group, with a 19-entry layout.
                if (mDisplayTemplateClone.offer.length() > 0) {
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // Read order matches the LAYOUT_OFFER_13 branch of the save listener: three
                    // header fields, six menu/price pairs and four trailing lines.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("store_sub_name"))
                        user_strings.add(json_object.getString("store_sub_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("top_info"))
                        user_strings.add(json_object.getString("top_info"));
                    else
                        user_strings.add("");
                    // Pairs start at index 3. Row N's menu is at 2N+1 and its price at 2N+2.
                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");
                    // middle_info lands at index 15, right after row 6's price at 14.
                    if (json_object.has("middle_info"))
                        user_strings.add(json_object.getString("middle_info"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info1"))
                        user_strings.add(json_object.getString("bottom_info1"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info2"))
                        user_strings.add(json_object.getString("bottom_info2"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info3"))
                        user_strings.add(json_object.getString("bottom_info3"));
                    else
                        user_strings.add("");
                }
                else {
                    // 19 blanks = 3 header fields + 6 × 2 pair fields + 4 trailing lines.
                    for(int i = 0 ; i < 19 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
        {
            try {
                if (mDisplayTemplateClone.offer.length() > 0) {
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // LAYOUT_OFFER_14 reads the LAYOUT_OFFER_13 keys in the same order, minus
                    // bottom_info3.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("store_sub_name"))
                        user_strings.add(json_object.getString("store_sub_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("top_info"))
                        user_strings.add(json_object.getString("top_info"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");
                    if (json_object.has("middle_info"))
                        user_strings.add(json_object.getString("middle_info"));
                    else
                        user_strings.add("");
                    // Only two bottom lines are read here, so the list ends at index 17.
                    if (json_object.has("bottom_info1"))
                        user_strings.add(json_object.getString("bottom_info1"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info2"))
                        user_strings.add(json_object.getString("bottom_info2"));
                    else
                        user_strings.add("");
                }
                else {
                    // 18 blanks, one fewer than LAYOUT_OFFER_13 because bottom_info3 is absent.
                    for(int i = 0 ; i < 18 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15)
        {
            try {
                if (mDisplayTemplateClone.offer.length() > 0) {
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // LAYOUT_OFFER_15 order: three header fields, four pairs, two separators, four
                    // pairs and four trailing lines.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("store_sub_name"))
                        user_strings.add(json_object.getString("store_sub_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_title1"))
                        user_strings.add(json_object.getString("sub_title1"));
                    else
                        user_strings.add("");

                    // The first section's pairs occupy indices 3 to 10.
                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");

                    // middle_info1 and sub_title2 take indices 11 and 12 and divide the two
                    // sections of pairs.
                    if (json_object.has("middle_info1"))
                        user_strings.add(json_object.getString("middle_info1"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_title2"))
                        user_strings.add(json_object.getString("sub_title2"));
                    else
                        user_strings.add("");

                    // The second section's pairs occupy indices 13 to 20.
                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu7"))
                        user_strings.add(json_object.getString("menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("price7"))
                        user_strings.add(json_object.getString("price7"));
                    else
                        user_strings.add("");
                    if (json_object.has("menu8"))
                        user_strings.add(json_object.getString("menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("price8"))
                        user_strings.add(json_object.getString("price8"));
                    else
                        user_strings.add("");

                    // The trailing lines take indices 21 to 24.
                    if (json_object.has("middle_info2"))
                        user_strings.add(json_object.getString("middle_info2"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info1"))
                        user_strings.add(json_object.getString("bottom_info1"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info2"))
                        user_strings.add(json_object.getString("bottom_info2"));
                    else
                        user_strings.add("");
                    if (json_object.has("bottom_info3"))
                        user_strings.add(json_object.getString("bottom_info3"));
                    else
                        user_strings.add("");
                }
                else {
                    // 25 blanks = 3 + 4 × 2 + 2 + 4 × 2 + 4.
                    for(int i = 0 ; i < 25 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
            try {
                if (mDisplayTemplateClone.offer.length() > 0) {
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // Image layouts 2/5/8/11: the store name followed by eight menu/sub-menu/price
                    // triples.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu1"))
                        user_strings.add(json_object.getString("sub_menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu2"))
                        user_strings.add(json_object.getString("sub_menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu3"))
                        user_strings.add(json_object.getString("sub_menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu4"))
                        user_strings.add(json_object.getString("sub_menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu5"))
                        user_strings.add(json_object.getString("sub_menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu6"))
                        user_strings.add(json_object.getString("sub_menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu7"))
                        user_strings.add(json_object.getString("menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu7"))
                        user_strings.add(json_object.getString("sub_menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("price7"))
                        user_strings.add(json_object.getString("price7"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu8"))
                        user_strings.add(json_object.getString("menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu8"))
                        user_strings.add(json_object.getString("sub_menu8"));
                    else
                        user_strings.add("");
                    // The last key read here is index 24, so the list ends after row 8.
                    if (json_object.has("price8"))
                        user_strings.add(json_object.getString("price8"));
                    else
                        user_strings.add("");
                }
                else {
                    // 25 blanks = 1 + 8 × 3.
                    for(int i = 0 ; i < 25 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12)
        {
            try {
                if (mDisplayTemplateClone.offer.length() > 0) {
                    JSONObject json_object = new JSONObject(mDisplayTemplateClone.offer);
                    // Layouts 3/6/9/12: store name, sub_title1, five triples, sub_title2 and five
                    // more triples.
                    if (json_object.has("store_name"))
                        user_strings.add(json_object.getString("store_name"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_title1"))
                        user_strings.add(json_object.getString("sub_title1"));
                    else
                        user_strings.add("");

                    // Row 1 starts at index 2 because sub_title1 takes index 1.
                    if (json_object.has("menu1"))
                        user_strings.add(json_object.getString("menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu1"))
                        user_strings.add(json_object.getString("sub_menu1"));
                    else
                        user_strings.add("");
                    if (json_object.has("price1"))
                        user_strings.add(json_object.getString("price1"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu2"))
                        user_strings.add(json_object.getString("menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu2"))
                        user_strings.add(json_object.getString("sub_menu2"));
                    else
                        user_strings.add("");
                    if (json_object.has("price2"))
                        user_strings.add(json_object.getString("price2"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu3"))
                        user_strings.add(json_object.getString("menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu3"))
                        user_strings.add(json_object.getString("sub_menu3"));
                    else
                        user_strings.add("");
                    if (json_object.has("price3"))
                        user_strings.add(json_object.getString("price3"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu4"))
                        user_strings.add(json_object.getString("menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu4"))
                        user_strings.add(json_object.getString("sub_menu4"));
                    else
                        user_strings.add("");
                    if (json_object.has("price4"))
                        user_strings.add(json_object.getString("price4"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu5"))
                        user_strings.add(json_object.getString("menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu5"))
                        user_strings.add(json_object.getString("sub_menu5"));
                    else
                        user_strings.add("");
                    if (json_object.has("price5"))
                        user_strings.add(json_object.getString("price5"));
                    else
                        user_strings.add("");
                    // sub_title2 takes index 17, between row 5's price at 16 and row 6's menu at
                    // 18.
                    if (json_object.has("sub_title2"))
                        user_strings.add(json_object.getString("sub_title2"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu6"))
                        user_strings.add(json_object.getString("menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu6"))
                        user_strings.add(json_object.getString("sub_menu6"));
                    else
                        user_strings.add("");
                    if (json_object.has("price6"))
                        user_strings.add(json_object.getString("price6"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu7"))
                        user_strings.add(json_object.getString("menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu7"))
                        user_strings.add(json_object.getString("sub_menu7"));
                    else
                        user_strings.add("");
                    if (json_object.has("price7"))
                        user_strings.add(json_object.getString("price7"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu8"))
                        user_strings.add(json_object.getString("menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu8"))
                        user_strings.add(json_object.getString("sub_menu8"));
                    else
                        user_strings.add("");
                    if (json_object.has("price8"))
                        user_strings.add(json_object.getString("price8"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu9"))
                        user_strings.add(json_object.getString("menu9"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu9"))
                        user_strings.add(json_object.getString("sub_menu9"));
                    else
                        user_strings.add("");
                    if (json_object.has("price9"))
                        user_strings.add(json_object.getString("price9"));
                    else
                        user_strings.add("");

                    if (json_object.has("menu10"))
                        user_strings.add(json_object.getString("menu10"));
                    else
                        user_strings.add("");
                    if (json_object.has("sub_menu10"))
                        user_strings.add(json_object.getString("sub_menu10"));
                    else
                        user_strings.add("");
                    if (json_object.has("price10"))
                        user_strings.add(json_object.getString("price10"));
                    else
                        user_strings.add("");
                }
                else {
                    // 33 blanks = 2 + 5 × 3 + 1 + 5 × 3.
                    for(int i = 0 ; i < 33 ; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders user_strings into the view through a method chosen by layout, passing a separate
     * list rather than user_strings itself. It runs at the end of onCreate and on every switch
     * toggle. LAYOUT_OFFER_13 and 14 have their own methods within their groups, and 9, 12 and 15
     * have their own within the third group. Other members use their group's common method, and
     * any other layout renders nothing.
     */
    private void updateAllString()
    {
        // copy of the user strings handed to the template view

        ArrayList<String> temp_strings = new ArrayList<String>();
        // Each entry is copied one for one, so the copy has the same length and content. For
        // example, ["Cafe", ""] gives ["Cafe", ""].
        for(int i = 0 ; i < user_strings.size() ; i++)
        {
            // Empty strings are added as a fresh "" and others as the same string, which gives the
            // same text either way.
            if(user_strings.get(i).length() == 0)
                temp_strings.add("");
            else
                temp_strings.add(user_strings.get(i));
        }


        // LAYOUT_OFFER_13 belongs to the first group here, but its field order differs, so it gets
        // its own update method.
        if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
        {
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
                mTemplateView.updateAllTextOffer1_type13(temp_strings);
            else
                mTemplateView.updateAllTextOffer1(temp_strings);
        }

        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
        {
            // LAYOUT_OFFER_14 has the pair-based order, unlike the triples of 2/5/8/11, so it uses
            // its own method.
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
                mTemplateView.updateAllTextOffer2_type14(temp_strings);
            else
                mTemplateView.updateAllTextOffer2(temp_strings);
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15)
        {
            // Within the third group only LAYOUT_OFFER_3 and 6 fall through to the common
            // updateAllTextOffer3.
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9)
                mTemplateView.updateAllTextOffer3_type9(temp_strings);
            else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12)
                mTemplateView.updateAllTextOffer3_type12(temp_strings);
            else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15)
                mTemplateView.updateAllTextOffer3_type15(temp_strings);
            else
                mTemplateView.updateAllTextOffer3(temp_strings);
        }
    }

    /**
     * Uses the same dispatch as updateAllString but passes user_strings itself. The save listener
     * calls it right before reading user_strings, so anything the chosen view method writes into
     * its argument is what gets saved.
     */
    private void updateResultString()
    {

        if (mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_1
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_4
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_7
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_10
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
        {
            // LAYOUT_OFFER_13 has its own update method, as in updateAllString.
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_13)
                mTemplateView.updateAllTextOffer1_type13(user_strings);
            else
                mTemplateView.updateAllTextOffer1(user_strings);
        }

        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_2
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_5
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_8
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_11
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
        {
            // LAYOUT_OFFER_14 has its own update method, as in updateAllString.
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_14)
                mTemplateView.updateAllTextOffer2_type14(user_strings);
            else
                mTemplateView.updateAllTextOffer2(user_strings);
        }
        else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_3
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_6
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12
                || mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15)
        {
            // 9, 12 and 15 each have a dedicated method. 3 and 6 share the common one.
            if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_9)
                mTemplateView.updateAllTextOffer3_type9(user_strings);
            else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_12)
                mTemplateView.updateAllTextOffer3_type12(user_strings);
            else if(mDisplayTemplateClone.layout_type == DisplayTemplate.LAYOUT_OFFER_15)
                mTemplateView.updateAllTextOffer3_type15(user_strings);
            else
                mTemplateView.updateAllTextOffer3(user_strings);
        }
    }




    /**
     * Handles two request codes. IMAGE_MODIFY_REQUEST returns an edited image as a URI plus its
     * scale and offset. GALLERY_REQUEST returns a picked file. Gallery pictures go first to the
     * image modification screen, so they reach the view through the IMAGE_MODIFY_REQUEST branch,
     * while other media go to the view directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result before this method acts on it.
        super.onActivityResult(requestCode, resultCode, data);

        // For this request success is decided only by the "result" extra being "ok". resultCode is
        // not consulted in this branch.
        if (requestCode == IMAGE_MODIFY_REQUEST) {
            if (data != null) {
                // Both "result" and "uri" must be present, otherwise the result is only logged.
                if (data.hasExtra("result") && data.hasExtra("uri")) {
                    if ("ok".equals(data.getStringExtra("result"))) {
                        // FIT_CENTER's ordinal is the fallback scale type when the screen sends
                        // none.
                        int temp_type = ImageView.ScaleType.FIT_CENTER.ordinal();

                        // "uri" is already known to be present here, so this yields the returned
                        // Uri. original_uri may still be null.
                        Uri uri = (data.hasExtra("uri") == true)? (Uri)data.getParcelableExtra("uri") : null;
                        Uri original_uri = (data.hasExtra("original_uri") == true)? (Uri)data.getParcelableExtra("original_uri") : null;
                        int scale_type = (data.hasExtra("scale_type") == true)? data.getIntExtra("scale_type", ImageView.ScaleType.FIT_CENTER.ordinal()) : temp_type;
                        float translate_x=0f,translate_y = 0f;
                        // Offsets default to 0, meaning no shift, when the extras are absent.
                        if(data.hasExtra("translate_x"))
                            translate_x =  data.getFloatExtra("translate_x",0f);
                        if(data.hasExtra("translate_y"))
                            translate_y = data.getFloatExtra("translate_y",0f);

                        // getSize returns the size as text. Null becomes 0, and otherwise the text
                        // is parsed as an int, so "204800" gives 204800.
                        String temp_size_info = FileIO.getSize(mContext, uri);
                        int int_size_info = 0;
                        if (temp_size_info != null)
                            int_size_info = Integer.parseInt(temp_size_info);
                        // Bundles the edited image's URI, file name, size, scale type, source URI
                        // and offsets into one PlayList.
                        DisplayTemplate.PlayList play_list = new DisplayTemplate.PlayList(uri, FileIO.getFileName(mContext, uri), int_size_info, scale_type, original_uri, translate_x, translate_y);

                        // The view replaces its first image with the edited one.
                        mTemplateView.updateFirstImage(play_list);
                    }
                    else {
                        // The screen returned a "result" other than "ok", so nothing is applied.
                        Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST1");
                    }
                }
                else {
                    // One of the two required extras is missing, so nothing is applied.
                    Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST2");
                }
            }
        }
        else if (requestCode == GALLERY_REQUEST) {
            // A picker that was cancelled or returned any code other than RESULT_OK, or one that
            // returned no data, is ignored.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    final Uri currentFileUri = data.getData();

                    ContentResolver contentResolver = mContext.getContentResolver();
                    // The MIME type comes from the content resolver. An unknown type ends handling
                    // silently.
                    String MIME = (currentFileUri != null) ? contentResolver.getType(currentFileUri) : null;
                    if (MIME == null)
                        return;

                    // Matching is by substring, so "image/jpeg" takes the image branch and
                    // "video/mp4" the other.
                    if (MIME.contains("image")) {
                        // check image size

                        String image_file_size = FileIO.getSize(mContext, currentFileUri);
                        // When checkMediaSize returns false, handling stops here. Any message to
                        // the user is left to FileIO.
                        if(FileIO.checkMediaSize(mContext, image_file_size, MIME) == false)
                            return;

                        // Pictures are not applied directly. The modification screen receives the
                        // picked URI as original_uri plus the size of the selected content, and
                        // its result returns through the IMAGE_MODIFY_REQUEST branch.
                        Intent imageModifyIntent = new Intent(this, Page5_6_ImageModificationActivity.class);
                        imageModifyIntent.putExtra("original_uri", data.getData());
                        // The size comes from mDisplayTemplate's selected content, whereas the
                        // image-edit button uses the clone's selection.
                        imageModifyIntent.putExtra("height",mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                        imageModifyIntent.putExtra("width",mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                        startActivityForResult(imageModifyIntent, IMAGE_MODIFY_REQUEST);

                        // Add animation
                        overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);

                        // Shown right away, because the first content will now be a picture that
                        // can be edited.
                        mFirstImageEdit.setVisibility(View.VISIBLE);


                    } else {
                        // check media size

                        String media_file_size = FileIO.getSize(mContext, currentFileUri);
                        // Non-image media get the same size check before anything else.
                        if(FileIO.checkMediaSize(mContext, media_file_size, MIME) == false)
                            return;
                        // video needs a supported decoder

                        if(MIME.contains("video") && FileIO.CheckDecoder(mContext, currentFileUri) == false) {
                            // Shown with an empty title and the codec-limit message, after which
                            // the file is dropped.
                            CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_codec_limit));
                            dialog.show();
                            return;
                        }

                        // Every non-image type that passes the checks, videos included, is handed
                        // to the view as the whole result intent rather than as a PlayList.
                        mTemplateView.updateFirstImage(data);

                        // Hidden because the image-edit path applies only to pictures.
                        mFirstImageEdit.setVisibility(View.GONE);

                    }
                }
            }
        }
    }



}
