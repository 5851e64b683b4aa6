/*
 * Lets the user fill in the text of a menu-and-price display template, preview it live and save
 * it. On creation it takes the template last stored in GlobalDeviceDataSet and places a
 * CustomOfferTemplateView on the page. It parses the template's offer JSON into user_strings,
 * builds a parallel list of sample hint texts, and renders the view with a hint wherever the
 * user's text is empty. The format-price switch re-renders the preview, and the text-edit and save
 * actions turn user_strings back into offer JSON using layout-specific keys. Gallery and
 * image-editor results come back through onActivityResult into the view's first image, and two
 * handler message codes either write a preview file or open the gallery. For each layout, the
 * position of an entry in user_strings and hint_strings must match the key order used when parsing
 * and serialising.
 */
package com.obbelix.safepass;

import android.app.Activity;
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
import com.obbelix.safepass.component.primitive.CustomToast;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;
import com.obbelix.safepass.util.ImageEditor;
import com.obbelix.safepass.util.RouteActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the offer step of template creation. Its state lives partly in fields here and
 * partly in the shared DisplayTemplate, which it changes in place: the offer JSON, the offer
 * bitmap and the first image shown in the view.
 */
public class page5_4_2_1_TemplateCreateOfferActivity extends BaseActivity{
	/**
	 * Request code for the image-modification screen. It is used both when editing the current
	 * first image and after a new image is picked from the gallery, so onActivityResult handles
	 * both with one branch.
	 */
	private static final int IMAGE_MODIFY_REQUEST = 200;
	/**
	 * Request code for the system content picker started from handleMessage. Its result is only
	 * acted on when the picker returns RESULT_OK.
	 */
	private static final int GALLERY_REQUEST = 30;
    
    /**
     * Shared template from GlobalDeviceDataSet, not a copy made here. The offer string,
     * mOfferContent and the selected content index are read from it and written back to it.
     */
    private DisplayTemplate mDisplayTemplate;
    
    /**
     * Container from the layout. It is emptied in onCreate and then holds only the template
     * preview view.
     */
    private LinearLayout mSelectLayout;
    /**
     * Button that opens the image editor for the selected content. It is only looked up and wired
     * for the layouts that carry a first image; other layouts leave it null.
     */
    private ImageView mFirstImageEdit;
    /**
     * Live preview of the offer. It receives the text lists, the format-price flag and the first
     * image, and it supplies both the bitmap stored in the template and the layout captured for
     * the preview file.
     */
    private CustomOfferTemplateView mTemplateView;

    /**
     * Playlist entry of the selected content at the moment the image editor is opened. Its uri,
     * scale type and translation are passed to the editor as the starting state.
     */
    private DisplayTemplate.PlayList edit_play_list;
    
    /**
     * Locale read once in onCreate. makeHintString checks its language to choose between two sets
     * of sample hints for some layouts.
     */
    private Locale current;

    /**
     * Switch that controls whether the preview formats prices. Toggling it sets the flag on
     * mTemplateView and redraws all text.
     */
    private Switch mFormatPrice;
    
    /**
     * Initial switch state, taken from the launching intent's format_price extra and defaulting to
     * true when the extra is absent.
     */
    private boolean mFormatPriceValue;
    /**
     * Text the user has actually entered, one entry per slot, in the per-layout order used by
     * makeUserString and by both JSON builders. An empty string means the slot has no text, so the
     * preview shows its hint instead.
     */
    ArrayList<String> user_strings = new ArrayList<String>();
    /**
     * Sample text for each slot, in the same positions as user_strings. updateAllString reads
     * hint_strings at every index that user_strings has, so for each layout this list must be at
     * least as long.
     */
    ArrayList<String> hint_strings = new ArrayList<String>();

    /**
     * Handles the two message codes this screen reacts to. Every message, handled or not, is then
     * passed on to the base class, so base handling also runs for 5303 and 5305.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // template saved: store a preview image and go back to the template list
        if(msg.what == 5303)
        {
            // The layout is cleared before capture, presumably so editing aids do not appear in
            // the saved preview; what clearLayout removes is decided inside
            // CustomOfferTemplateView.
            mTemplateView.clearLayout();
            // The view captured here is the one supplied by getScreenshotLayout, which need not be
            // the template view itself.
            View view = mTemplateView.getScreenshotLayout();

            // The drawing cache has to be enabled and built before getDrawingCache can return a
            // bitmap of the view's current content.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            // The cached bitmap is passed through ImageEditor.compressBitmap before it is written,
            // so the file holds the result of that call rather than the raw cache.
            Bitmap bitmap = ImageEditor.compressBitmap(view.getDrawingCache());
            try {
                // The preview path is built from the app's private files directory and the
                // template name. For example, a template named menu is written to the files
                // directory as display_menu.bmp, and saving the same name again overwrites it.
                FileIO.save(bitmap, mContext.getFilesDir().getPath() + "/display_" + mDisplayTemplate.getTemplate_name() + ".bmp");
            } catch (IOException e) {
                // A write failure is only printed. The code still navigates to the template list,
                // which then has no new preview file.
                e.printStackTrace();
            }

            // Goes to the template list screen. Because this happens inside the 5303 branch,
            // capturing the preview always comes before leaving this screen.
            RouteActivity.startActivity(mActivityApp, new Intent(this, Page5_3_1_1_TemplateActivity.class), true);
        } else if(msg.what == 5305) {
            // pick a new image or video from the gallery
            int version = Build.VERSION.SDK_INT;
            // Below API level 19, EXTRA_MIME_TYPES does not exist, so both media families are
            // packed into a single type string. From 19 upward the picker receives an explicit
            // list of MIME types.
            if(version < 19) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // A space-separated type string is not a standard MIME pattern. How this older
                // path filters results is left entirely to the picker that handles it.
                intent.setType("image/* video/*");
                startActivityForResult(intent, GALLERY_REQUEST);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The base type is image only. The picker is widened to include video through the
                // MIME-type list on the next lines, which pickers on API 19 and later honour.
                intent.setType("image/*");
                String[] mimeTypes = {"image/*","video/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                // The result comes back to onActivityResult under GALLERY_REQUEST. There the
                // returned content type decides whether the image editor runs or the media is used
                // directly.
                startActivityForResult(intent, GALLERY_REQUEST);
            }
        }

        // Returns whatever the base handler returns, so this activity never marks a message as
        // consumed on its own.
        return super.handleMessage(msg);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets mStartedSafely during its own onCreate. When it is false, nothing
        // here runs: no layout, fields or listeners are set up.
        super.onCreate(savedInstanceState);

        if(!mStartedSafely)
            return;

        // The configuration locale is captured before the hints are built, because makeHintString
        // checks its language for some layouts.
        current = getResources().getConfiguration().locale;
        // Every later step depends on this template, including layout_type, offer and
        // mOfferContent. The code assumes it is non-null when the screen starts.
        mDisplayTemplate = GlobalDeviceDataSet.getInstance().getLastDisplayTemplate();

        // Only this intent extra seeds the switch. The format_price key written into the offer
        // JSON is not read back anywhere in this activity.
        mFormatPriceValue = getIntent().getBooleanExtra("format_price", true);
        
        // The action bar gets two click handlers: the first returns to the previous creation step,
        // and the second serialises the entered text and opens the save dialog.
        CustomActionbar.applyActionBarTemplateCreateOfferActivity(this, getString(R.string.create_template),
        		new View.OnClickListener() {
					public void onClick(View v) {
						// Back navigation starts step 1 explicitly through RouteActivity instead
						// of relying on the system back stack.
						Intent intent = new Intent(page5_4_2_1_TemplateCreateOfferActivity.this, Page5_4_1_TemplateCreateOfferStep1Activity.class);
						RouteActivity.startActivity(mActivityApp, intent, true);
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
		                // Before the bitmap is taken, the preview is redrawn with the raw user
		                // strings, without hints. Slots the user left empty are therefore blank in
		                // the saved image rather than showing sample text.
		                updateResultString();
		                
		                // The bitmap is read only after updateResultString, so it reflects the
		                // user-only text, not the hint-filled preview.
		                mDisplayTemplate.mOfferContent.mOfferTemplateImage = mTemplateView.getBitmap();
		                
                        JSONObject templateOffer = new JSONObject();

                        try {
                            // Layouts 1, 4, 7 and 10 use store_name followed by twelve menu,
                            // sub_menu and price triples, 37 entries in all. The code requires
                            // user_strings to hold at least 37 entries here or get throws.
                            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10){
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                // The index rule for this group is store_name at 0, then for slot
                                // n the menu is at 3n-2, sub_menu at 3n-1 and price at 3n. For
                                // example, slot 5 uses 13, 14 and 15, and slot 12 ends at 36.
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("menu1", user_strings.get(1));
                                templateOffer.put("sub_menu1", user_strings.get(2));
                                templateOffer.put("price1", user_strings.get(3));
                                templateOffer.put("menu2", user_strings.get(4));
                                templateOffer.put("sub_menu2", user_strings.get(5));
                                templateOffer.put("price2", user_strings.get(6));
                                templateOffer.put("menu3", user_strings.get(7));
                                templateOffer.put("sub_menu3", user_strings.get(8));
                                templateOffer.put("price3", user_strings.get(9));
                                templateOffer.put("menu4", user_strings.get(10));
                                templateOffer.put("sub_menu4", user_strings.get(11));
                                templateOffer.put("price4", user_strings.get(12));
                                templateOffer.put("menu5", user_strings.get(13));
                                templateOffer.put("sub_menu5", user_strings.get(14));
                                templateOffer.put("price5", user_strings.get(15));
                                templateOffer.put("menu6", user_strings.get(16));
                                templateOffer.put("sub_menu6", user_strings.get(17));
                                templateOffer.put("price6", user_strings.get(18));
                                templateOffer.put("menu7", user_strings.get(19));
                                templateOffer.put("sub_menu7", user_strings.get(20));
                                templateOffer.put("price7", user_strings.get(21));
                                templateOffer.put("menu8", user_strings.get(22));
                                templateOffer.put("sub_menu8", user_strings.get(23));
                                templateOffer.put("price8", user_strings.get(24));
                                templateOffer.put("menu9", user_strings.get(25));
                                templateOffer.put("sub_menu9", user_strings.get(26));
                                templateOffer.put("price9", user_strings.get(27));
                                templateOffer.put("menu10", user_strings.get(28));
                                templateOffer.put("sub_menu10", user_strings.get(29));
                                templateOffer.put("price10", user_strings.get(30));
                                templateOffer.put("menu11", user_strings.get(31));
                                templateOffer.put("sub_menu11", user_strings.get(32));
                                templateOffer.put("price11", user_strings.get(33));
                                templateOffer.put("menu12", user_strings.get(34));
                                templateOffer.put("sub_menu12", user_strings.get(35));
                                templateOffer.put("price12", user_strings.get(36));
                            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11){
                                // Layouts 2, 5, 8 and 11 need a first image. Without one, a toast
                                // is shown and the click returns before offer is updated or the
                                // save dialog opens.
                                if(mDisplayTemplate.mOfferContent.user_first_uri == null)
                                {
                                    Toast.makeText(mContext, mContext.getString(R.string.txt_template_offer_create_fail), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // This group uses the same triple layout as the first, but with
                                // eight items, so indices run from 0 to 24 and user_strings needs
                                // at least 25 entries.
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                // The image reference is stored in the offer JSON next to the
                                // text, so reopening the template can bring back its first image
                                // along with the strings.
                                templateOffer.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("menu1", user_strings.get(1));
                                templateOffer.put("sub_menu1", user_strings.get(2));
                                templateOffer.put("price1", user_strings.get(3));
                                templateOffer.put("menu2", user_strings.get(4));
                                templateOffer.put("sub_menu2", user_strings.get(5));
                                templateOffer.put("price2", user_strings.get(6));
                                templateOffer.put("menu3", user_strings.get(7));
                                templateOffer.put("sub_menu3", user_strings.get(8));
                                templateOffer.put("price3", user_strings.get(9));
                                templateOffer.put("menu4", user_strings.get(10));
                                templateOffer.put("sub_menu4", user_strings.get(11));
                                templateOffer.put("price4", user_strings.get(12));
                                templateOffer.put("menu5", user_strings.get(13));
                                templateOffer.put("sub_menu5", user_strings.get(14));
                                templateOffer.put("price5", user_strings.get(15));
                                templateOffer.put("menu6", user_strings.get(16));
                                templateOffer.put("sub_menu6", user_strings.get(17));
                                templateOffer.put("price6", user_strings.get(18));
                                templateOffer.put("menu7", user_strings.get(19));
                                templateOffer.put("sub_menu7", user_strings.get(20));
                                templateOffer.put("price7", user_strings.get(21));
                                templateOffer.put("menu8", user_strings.get(22));
                                templateOffer.put("sub_menu8", user_strings.get(23));
                                templateOffer.put("price8", user_strings.get(24));
                            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12){
                                // Layouts 3, 6, 9 and 12 place a sub_title before each block of
                                // five items. store_name is 0 and sub_title1 is 1, then item n
                                // from 1 to 5 starts at 3n-1; for example, menu5 is at 14 and
                                // price5 at 16.
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("sub_title1", user_strings.get(1));
                                templateOffer.put("menu1", user_strings.get(2));
                                templateOffer.put("sub_menu1", user_strings.get(3));
                                templateOffer.put("price1", user_strings.get(4));
                                templateOffer.put("menu2", user_strings.get(5));
                                templateOffer.put("sub_menu2", user_strings.get(6));
                                templateOffer.put("price2", user_strings.get(7));
                                templateOffer.put("menu3", user_strings.get(8));
                                templateOffer.put("sub_menu3", user_strings.get(9));
                                templateOffer.put("price3", user_strings.get(10));
                                templateOffer.put("menu4", user_strings.get(11));
                                templateOffer.put("sub_menu4", user_strings.get(12));
                                templateOffer.put("price4", user_strings.get(13));
                                templateOffer.put("menu5", user_strings.get(14));
                                templateOffer.put("sub_menu5", user_strings.get(15));
                                templateOffer.put("price5", user_strings.get(16));
                                // The second block starts after sub_title2 at 17. Item n from 6 to
                                // 10 starts at 3n, so menu6 is at 18 and price10 at 32, and
                                // user_strings needs 33 entries.
                                templateOffer.put("sub_title2", user_strings.get(17));
                                templateOffer.put("menu6", user_strings.get(18));
                                templateOffer.put("sub_menu6", user_strings.get(19));
                                templateOffer.put("price6", user_strings.get(20));
                                templateOffer.put("menu7", user_strings.get(21));
                                templateOffer.put("sub_menu7", user_strings.get(22));
                                templateOffer.put("price7", user_strings.get(23));
                                templateOffer.put("menu8", user_strings.get(24));
                                templateOffer.put("sub_menu8", user_strings.get(25));
                                templateOffer.put("price8", user_strings.get(26));
                                templateOffer.put("menu9", user_strings.get(27));
                                templateOffer.put("sub_menu9", user_strings.get(28));
                                templateOffer.put("price9", user_strings.get(29));
                                templateOffer.put("menu10", user_strings.get(30));
                                templateOffer.put("sub_menu10", user_strings.get(31));
                                templateOffer.put("price10", user_strings.get(32));
                            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13){
                                // Layout 13 has no sub_menu entries: menu n is at 2n+1 and price n
                                // at 2n+2. For example, menu6 is at 13 and price6 at 14.
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("store_sub_name", user_strings.get(1));
                                templateOffer.put("top_info", user_strings.get(2));
                                templateOffer.put("menu1", user_strings.get(3));
                                templateOffer.put("price1", user_strings.get(4));
                                templateOffer.put("menu2", user_strings.get(5));
                                templateOffer.put("price2", user_strings.get(6));
                                templateOffer.put("menu3", user_strings.get(7));
                                templateOffer.put("price3", user_strings.get(8));
                                templateOffer.put("menu4", user_strings.get(9));
                                templateOffer.put("price4", user_strings.get(10));
                                templateOffer.put("menu5", user_strings.get(11));
                                templateOffer.put("price5", user_strings.get(12));
                                templateOffer.put("menu6", user_strings.get(13));
                                templateOffer.put("price6", user_strings.get(14));
                                // After the six pairs, the info lines take indices 15 to 18, so
                                // layout 13 reads 19 entries.
                                templateOffer.put("middle_info", user_strings.get(15));
                                templateOffer.put("bottom_info1", user_strings.get(16));
                                templateOffer.put("bottom_info2", user_strings.get(17));
                                templateOffer.put("bottom_info3", user_strings.get(18));
                            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                // With Android's org.json, putting a null value removes the key.
                                // Because this branch does no null check, a missing first image
                                // simply leaves user_first_uri out of the JSON.
                                templateOffer.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);
                                // Layout 14 keeps layout 13's first 18 positions but has only two
                                // bottom lines, so it reads indices 0 to 17.
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("store_sub_name", user_strings.get(1));
                                templateOffer.put("top_info", user_strings.get(2));
                                templateOffer.put("menu1", user_strings.get(3));
                                templateOffer.put("price1", user_strings.get(4));
                                templateOffer.put("menu2", user_strings.get(5));
                                templateOffer.put("price2", user_strings.get(6));
                                templateOffer.put("menu3", user_strings.get(7));
                                templateOffer.put("price3", user_strings.get(8));
                                templateOffer.put("menu4", user_strings.get(9));
                                templateOffer.put("price4", user_strings.get(10));
                                templateOffer.put("menu5", user_strings.get(11));
                                templateOffer.put("price5", user_strings.get(12));
                                templateOffer.put("menu6", user_strings.get(13));
                                templateOffer.put("price6", user_strings.get(14));
                                templateOffer.put("middle_info", user_strings.get(15));
                                templateOffer.put("bottom_info1", user_strings.get(16));
                                templateOffer.put("bottom_info2", user_strings.get(17));
                            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
                                // Layout 15 has two titled blocks of four pairs. menu1 to menu4
                                // sit at 3, 5, 7 and 9 with prices right after, middle_info1 is at
                                // 11, and sub_title2 is at 12.
                                templateOffer.put("format_price", mTemplateView.mFormatPrice);
                                templateOffer.put("store_name", user_strings.get(0));
                                templateOffer.put("store_sub_name", user_strings.get(1));
                                templateOffer.put("sub_title1", user_strings.get(2));
                                templateOffer.put("menu1", user_strings.get(3));
                                templateOffer.put("price1", user_strings.get(4));
                                templateOffer.put("menu2", user_strings.get(5));
                                templateOffer.put("price2", user_strings.get(6));
                                templateOffer.put("menu3", user_strings.get(7));
                                templateOffer.put("price3", user_strings.get(8));
                                templateOffer.put("menu4", user_strings.get(9));
                                templateOffer.put("price4", user_strings.get(10));
                                templateOffer.put("middle_info1", user_strings.get(11));
                                templateOffer.put("sub_title2", user_strings.get(12));
                                // In the second block, menu n from 5 to 8 is at 2n+3 and its price
                                // at 2n+4. For example, menu8 is at 19 and price8 at 20.
                                templateOffer.put("menu5", user_strings.get(13));
                                templateOffer.put("price5", user_strings.get(14));
                                templateOffer.put("menu6", user_strings.get(15));
                                templateOffer.put("price6", user_strings.get(16));
                                templateOffer.put("menu7", user_strings.get(17));
                                templateOffer.put("price7", user_strings.get(18));
                                templateOffer.put("menu8", user_strings.get(19));
                                templateOffer.put("price8", user_strings.get(20));
                                // The closing lines take indices 21 to 24, so layout 15 needs 25
                                // entries in user_strings.
                                templateOffer.put("middle_info2", user_strings.get(21));
                                templateOffer.put("bottom_info1", user_strings.get(22));
                                templateOffer.put("bottom_info2", user_strings.get(23));
                                templateOffer.put("bottom_info3", user_strings.get(24));
                            }
                        }catch (JSONException e){
                            // A failed put is only printed. The partly filled JSON is still stored
                            // below, and the save dialog still opens.
                            e.printStackTrace();
                        }

                        // The serialised JSON replaces the template's offer string. A layout type
                        // that matches none of the branches stores an empty object.
                        mDisplayTemplate.offer = templateOffer.toString();

						// The dialog receives the shared template, with its offer text and bitmap
						// already set, together with this activity's handler mHandle.
						CustomTemplateSaveDialog dialog = new CustomTemplateSaveDialog(mContext, mDisplayTemplate, mHandle, false);
						// With cancelling turned off, back presses and outside touches cannot
						// dismiss the dialog, so it closes only through its own controls.
						dialog.setCancelable(false);
						dialog.show();
					}
				});
        
		// The content view must be set before any findViewById call below. The action bar is
		// configured first, and its handlers only read views when they are clicked.
		setContentView(R.layout.page5_4_2_1_activity_template_offer_main);

		mSelectLayout = findViewById(R.id.LinearLayout_create_offer_layout);
        // Any child views defined in the layout XML are removed, leaving only the programmatic
        // template view in this container.
        mSelectLayout.removeAllViews();
        
        // The preview fills its container in both directions and is centred inside it.
        LinearLayout.LayoutParams paramlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramlp.gravity = Gravity.CENTER;
        
        // The view is built from the shared template and the handler, so it renders the chosen
        // layout type and can post messages through mHandle.
        mTemplateView = new CustomOfferTemplateView(mContext, mDisplayTemplate, mHandle);
        mSelectLayout.addView(mTemplateView, paramlp);
        
        // The text-edit button stores the current strings as offer JSON and then opens the string
        // edit screen. That screen is started without a result code, so nothing comes back through
        // onActivityResult.
        findViewById(R.id.linerlayout_offer_text_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject templateOffer = new JSONObject();

                try {
                    // The key order and indices match the save handler for each layout group. The
                    // next screen therefore sees offer JSON in the same shape that makeUserString
                    // parses.
                    if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10){
                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("menu1", user_strings.get(1));
                        templateOffer.put("sub_menu1", user_strings.get(2));
                        templateOffer.put("price1", user_strings.get(3));
                        templateOffer.put("menu2", user_strings.get(4));
                        templateOffer.put("sub_menu2", user_strings.get(5));
                        templateOffer.put("price2", user_strings.get(6));
                        templateOffer.put("menu3", user_strings.get(7));
                        templateOffer.put("sub_menu3", user_strings.get(8));
                        templateOffer.put("price3", user_strings.get(9));
                        templateOffer.put("menu4", user_strings.get(10));
                        templateOffer.put("sub_menu4", user_strings.get(11));
                        templateOffer.put("price4", user_strings.get(12));
                        templateOffer.put("menu5", user_strings.get(13));
                        templateOffer.put("sub_menu5", user_strings.get(14));
                        templateOffer.put("price5", user_strings.get(15));
                        templateOffer.put("menu6", user_strings.get(16));
                        templateOffer.put("sub_menu6", user_strings.get(17));
                        templateOffer.put("price6", user_strings.get(18));
                        templateOffer.put("menu7", user_strings.get(19));
                        templateOffer.put("sub_menu7", user_strings.get(20));
                        templateOffer.put("price7", user_strings.get(21));
                        templateOffer.put("menu8", user_strings.get(22));
                        templateOffer.put("sub_menu8", user_strings.get(23));
                        templateOffer.put("price8", user_strings.get(24));
                        templateOffer.put("menu9", user_strings.get(25));
                        templateOffer.put("sub_menu9", user_strings.get(26));
                        templateOffer.put("price9", user_strings.get(27));
                        templateOffer.put("menu10", user_strings.get(28));
                        templateOffer.put("sub_menu10", user_strings.get(29));
                        templateOffer.put("price10", user_strings.get(30));
                        templateOffer.put("menu11", user_strings.get(31));
                        templateOffer.put("sub_menu11", user_strings.get(32));
                        templateOffer.put("price11", user_strings.get(33));
                        templateOffer.put("menu12", user_strings.get(34));
                        templateOffer.put("sub_menu12", user_strings.get(35));
                        templateOffer.put("price12", user_strings.get(36));
                    }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11){
                        // For layouts 2, 5, 8 and 11, a missing first image stops the editor from
                        // opening and leaves offer unchanged.
                        if(mDisplayTemplate.mOfferContent.user_first_uri == null)
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.txt_template_offer_create_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("user_first_uri", mDisplayTemplate.mOfferContent.user_first_uri);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("menu1", user_strings.get(1));
                        templateOffer.put("sub_menu1", user_strings.get(2));
                        templateOffer.put("price1", user_strings.get(3));
                        templateOffer.put("menu2", user_strings.get(4));
                        templateOffer.put("sub_menu2", user_strings.get(5));
                        templateOffer.put("price2", user_strings.get(6));
                        templateOffer.put("menu3", user_strings.get(7));
                        templateOffer.put("sub_menu3", user_strings.get(8));
                        templateOffer.put("price3", user_strings.get(9));
                        templateOffer.put("menu4", user_strings.get(10));
                        templateOffer.put("sub_menu4", user_strings.get(11));
                        templateOffer.put("price4", user_strings.get(12));
                        templateOffer.put("menu5", user_strings.get(13));
                        templateOffer.put("sub_menu5", user_strings.get(14));
                        templateOffer.put("price5", user_strings.get(15));
                        templateOffer.put("menu6", user_strings.get(16));
                        templateOffer.put("sub_menu6", user_strings.get(17));
                        templateOffer.put("price6", user_strings.get(18));
                        templateOffer.put("menu7", user_strings.get(19));
                        templateOffer.put("sub_menu7", user_strings.get(20));
                        templateOffer.put("price7", user_strings.get(21));
                        templateOffer.put("menu8", user_strings.get(22));
                        templateOffer.put("sub_menu8", user_strings.get(23));
                        templateOffer.put("price8", user_strings.get(24));
                    }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12){
                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("sub_title1", user_strings.get(1));
                        templateOffer.put("menu1", user_strings.get(2));
                        templateOffer.put("sub_menu1", user_strings.get(3));
                        templateOffer.put("price1", user_strings.get(4));
                        templateOffer.put("menu2", user_strings.get(5));
                        templateOffer.put("sub_menu2", user_strings.get(6));
                        templateOffer.put("price2", user_strings.get(7));
                        templateOffer.put("menu3", user_strings.get(8));
                        templateOffer.put("sub_menu3", user_strings.get(9));
                        templateOffer.put("price3", user_strings.get(10));
                        templateOffer.put("menu4", user_strings.get(11));
                        templateOffer.put("sub_menu4", user_strings.get(12));
                        templateOffer.put("price4", user_strings.get(13));
                        templateOffer.put("menu5", user_strings.get(14));
                        templateOffer.put("sub_menu5", user_strings.get(15));
                        templateOffer.put("price5", user_strings.get(16));
                        templateOffer.put("sub_title2", user_strings.get(17));
                        templateOffer.put("menu6", user_strings.get(18));
                        templateOffer.put("sub_menu6", user_strings.get(19));
                        templateOffer.put("price6", user_strings.get(20));
                        templateOffer.put("menu7", user_strings.get(21));
                        templateOffer.put("sub_menu7", user_strings.get(22));
                        templateOffer.put("price7", user_strings.get(23));
                        templateOffer.put("menu8", user_strings.get(24));
                        templateOffer.put("sub_menu8", user_strings.get(25));
                        templateOffer.put("price8", user_strings.get(26));
                        templateOffer.put("menu9", user_strings.get(27));
                        templateOffer.put("sub_menu9", user_strings.get(28));
                        templateOffer.put("price9", user_strings.get(29));
                        templateOffer.put("menu10", user_strings.get(30));
                        templateOffer.put("sub_menu10", user_strings.get(31));
                        templateOffer.put("price10", user_strings.get(32));
                    }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13){
                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("store_sub_name", user_strings.get(1));
                        templateOffer.put("top_info", user_strings.get(2));
                        templateOffer.put("menu1", user_strings.get(3));
                        templateOffer.put("price1", user_strings.get(4));
                        templateOffer.put("menu2", user_strings.get(5));
                        templateOffer.put("price2", user_strings.get(6));
                        templateOffer.put("menu3", user_strings.get(7));
                        templateOffer.put("price3", user_strings.get(8));
                        templateOffer.put("menu4", user_strings.get(9));
                        templateOffer.put("price4", user_strings.get(10));
                        templateOffer.put("menu5", user_strings.get(11));
                        templateOffer.put("price5", user_strings.get(12));
                        templateOffer.put("menu6", user_strings.get(13));
                        templateOffer.put("price6", user_strings.get(14));
                        templateOffer.put("middle_info", user_strings.get(15));
                        templateOffer.put("bottom_info1", user_strings.get(16));
                        templateOffer.put("bottom_info2", user_strings.get(17));
                        templateOffer.put("bottom_info3", user_strings.get(18));
                    }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
                        // In this handler layout 14 also requires a first image, so without one
                        // the toast is shown and the string editor is not opened.
                        if(mDisplayTemplate.mOfferContent.user_first_uri == null)
                        {
                            Toast.makeText(mContext, mContext.getString(R.string.txt_template_offer_create_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Unlike the save handler, this branch does not write user_first_uri. The
                        // JSON passed to the editor for layout 14 therefore holds text keys and
                        // format_price only.
                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("store_sub_name", user_strings.get(1));
                        templateOffer.put("top_info", user_strings.get(2));
                        templateOffer.put("menu1", user_strings.get(3));
                        templateOffer.put("price1", user_strings.get(4));
                        templateOffer.put("menu2", user_strings.get(5));
                        templateOffer.put("price2", user_strings.get(6));
                        templateOffer.put("menu3", user_strings.get(7));
                        templateOffer.put("price3", user_strings.get(8));
                        templateOffer.put("menu4", user_strings.get(9));
                        templateOffer.put("price4", user_strings.get(10));
                        templateOffer.put("menu5", user_strings.get(11));
                        templateOffer.put("price5", user_strings.get(12));
                        templateOffer.put("menu6", user_strings.get(13));
                        templateOffer.put("price6", user_strings.get(14));
                        templateOffer.put("middle_info", user_strings.get(15));
                        templateOffer.put("bottom_info1", user_strings.get(16));
                        templateOffer.put("bottom_info2", user_strings.get(17));
                    }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
                        templateOffer.put("format_price", mTemplateView.mFormatPrice);
                        templateOffer.put("store_name", user_strings.get(0));
                        templateOffer.put("store_sub_name", user_strings.get(1));
                        templateOffer.put("sub_title1", user_strings.get(2));
                        templateOffer.put("menu1", user_strings.get(3));
                        templateOffer.put("price1", user_strings.get(4));
                        templateOffer.put("menu2", user_strings.get(5));
                        templateOffer.put("price2", user_strings.get(6));
                        templateOffer.put("menu3", user_strings.get(7));
                        templateOffer.put("price3", user_strings.get(8));
                        templateOffer.put("menu4", user_strings.get(9));
                        templateOffer.put("price4", user_strings.get(10));
                        templateOffer.put("middle_info1", user_strings.get(11));
                        templateOffer.put("sub_title2", user_strings.get(12));
                        templateOffer.put("menu5", user_strings.get(13));
                        templateOffer.put("price5", user_strings.get(14));
                        templateOffer.put("menu6", user_strings.get(15));
                        templateOffer.put("price6", user_strings.get(16));
                        templateOffer.put("menu7", user_strings.get(17));
                        templateOffer.put("price7", user_strings.get(18));
                        templateOffer.put("menu8", user_strings.get(19));
                        templateOffer.put("price8", user_strings.get(20));
                        templateOffer.put("middle_info2", user_strings.get(21));
                        templateOffer.put("bottom_info1", user_strings.get(22));
                        templateOffer.put("bottom_info2", user_strings.get(23));
                        templateOffer.put("bottom_info3", user_strings.get(24));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // The offer is written back before the next activity starts, so the string edit
                // screen can read the current text from the shared template.
                mDisplayTemplate.offer = templateOffer.toString();

                Intent intent = new Intent(page5_4_2_1_TemplateCreateOfferActivity.this, page5_4_2_2_TemplateCreateOfferStringEditActivity.class);
                startActivity(intent);
                // Slides the new screen in from the side. The image editor uses the opposite pair
                // of animations.
                overridePendingTransition(R.anim.translate_x_left_in, R.anim.translate_x_left_out);
            }
        });

        // Only the image layouts, which are 2, 5, 8, 11 and 14, get the image-edit button wired
        // up. For all other layouts mFirstImageEdit stays unassigned.
        if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
            mFirstImageEdit = findViewById(R.id.image_offer_center_fit);
            mFirstImageEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means no content area is selected
                    if(mDisplayTemplate.mSelectedContentNumber == -1)
                    {
                        // Uses CustomToast instead of Toast, unlike the first-image checks in the
                        // two JSON builders, and returns without opening the editor.
                        CustomToast.makeAndShowText(mContext, getString(R.string.txt_create_template_select_noti), Toast.LENGTH_SHORT);
                        return;
                    }

                    // Only the first playlist entry of the selected content is edited. The cast
                    // assumes the content's playlist holds DisplayTemplate.PlayList objects and
                    // has at least one entry.
                    edit_play_list = (DisplayTemplate.PlayList) mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getPlayList().get(0);

                    Intent intent = new Intent(page5_4_2_1_TemplateCreateOfferActivity.this, Page5_6_ImageModificationActivity.class);
                    // The editor receives both the original and the current uri, along with scale
                    // type, target size and translation, so it can reopen the previous crop and
                    // offset instead of starting over.
                    intent.putExtra("original_uri", edit_play_list.original_uri);
                    intent.putExtra("uri", edit_play_list.uri);
                    intent.putExtra("scale_type", edit_play_list.scale_type);
                    // The width and height passed along are those of the selected content area,
                    // which the editor uses as its target frame.
                    intent.putExtra("height", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                    intent.putExtra("width", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                    intent.putExtra("translate_x", edit_play_list.translateX);
                    intent.putExtra("translate_y", edit_play_list.translateY);
                    // The result arrives under IMAGE_MODIFY_REQUEST, where a new PlayList is built
                    // and handed to updateFirstImage.
                    startActivityForResult(intent, IMAGE_MODIFY_REQUEST);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);
                }
            });
        }

        // The switch is set from mFormatPriceValue before its listener is attached, so this
        // initial setChecked does not run the listener or redraw.
        mFormatPrice = findViewById(R.id.main_offer1_format_price);
        mFormatPrice.setChecked(mFormatPriceValue);
        // The view's flag is set directly because the listener is not attached yet.
        // updateAllString at the end of onCreate draws with this value.
        mTemplateView.mFormatPrice = mFormatPriceValue;

        // The listener copies the new state into the view and redraws all text with hints, so
        // prices reformat right away.
        mFormatPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if(check){
                    mTemplateView.mFormatPrice = true;
                    updateAllString();
                }else{
                    mTemplateView.mFormatPrice = false;
                    updateAllString();
                }
            }
        });

        // The order matters: user_strings is built first, then hint_strings, then updateAllString,
        // which reads both lists at the same indices.
        makeUserString();
        makeHintString(mDisplayTemplate.layout_type);
        
        updateAllString();
    }
    
    /**
     * Handles results from the image editor and the content picker. Any other request code falls
     * through with only the base class handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked for the image editor. A result only counts as successful when
        // the returned intent has both result and uri extras and result equals ok.
        if(requestCode == IMAGE_MODIFY_REQUEST){
            if(data != null)
            {
                if(data.hasExtra("result") && data.hasExtra("uri")){
                    if("ok".equals(data.getStringExtra("result"))){
                        int scale_type = 0;
                        Uri uri = null;
                        Uri original_uri = null;
                        float translateX = 0;
                        float translateY = 0;
                        // The fields start from defaults and are overwritten only when matching
                        // extras are present. For example, a result without translate_x keeps
                        // translateX at 0.
                        int fileSize = 0;

                        // Without a scale_type extra, the play list gets FIT_CENTER's ordinal,
                        // which matches the default passed to getIntExtra below.
                        scale_type = ImageView.ScaleType.FIT_CENTER.ordinal();

                        if(data.hasExtra("uri"))
                            uri = data.getParcelableExtra("uri");

                        if(data.hasExtra("original_uri"))
                            original_uri = data.getParcelableExtra("original_uri");

                        if(data.hasExtra("scale_type"))
                            scale_type = data.getIntExtra("scale_type", ImageView.ScaleType.FIT_CENTER.ordinal());

                        if(data.hasExtra("translate_x"))
                            translateX = data.getFloatExtra("translate_x", 0.0f);

                        if(data.hasExtra("translate_y"))
                            translateY = data.getFloatExtra("translate_y", 0.0f);

                        // The display name and size are read through FileIO from the returned uri,
                        // not from extras.
                        String name = FileIO.getFileName(mContext, uri);
                        String size = FileIO.getSize(mContext, uri);

                        // A null size leaves fileSize at 0. Otherwise the size string is parsed as
                        // a base-10 int.
                        if(size != null)
                            fileSize = Integer.parseInt(size);

                        // The new PlayList combines the edited uri with the original uri and
                        // transform, so opening the editor again can restore this state.
                        DisplayTemplate.PlayList play_list = new DisplayTemplate.PlayList(uri, name, fileSize, scale_type, original_uri, translateX, translateY);
                        // Only the view is updated directly here. Whether the template's content
                        // is also updated depends on updateFirstImage.
                        mTemplateView.updateFirstImage(play_list);
                    }else{
                        // A result other than ok, such as a cancel from the editor, only logs and
                        // leaves the current image in place.
                        Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST1");
                    }
                } else {
                    // Reached when the returned intent lacks result or uri. A null intent skips
                    // the branch entirely with no log.
                    Log.d("Read_DB", "failed IMAGE_MODIFY_REQUEST2");
                }
            }
        } else if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                Uri uri = data.getData();
                ContentResolver cR = mContext.getContentResolver();
                // The MIME type comes from the ContentResolver for the picked uri. With no known
                // type, the result is dropped with no message.
                String type = cR.getType(uri);

                if(type == null)
                    return;

                /* Selected image target */
                if(type.contains("image")) {
                    String size = FileIO.getSize(mContext, uri);

                    // checkMediaSize gets the size string and the type, and a false result ends
                    // handling with nothing changed. Any message to the user comes from
                    // checkMediaSize itself.
                    if(!FileIO.checkMediaSize(mContext, size, type))
                        return;

                    // A freshly picked image opens the editor with only original_uri and the
                    // target size, so the editor starts without a previous crop or offset.
                    Intent intent = new Intent(this, Page5_6_ImageModificationActivity.class);
                    intent.putExtra("original_uri", data.getData());
                    // The target size comes from the content selected by mSelectedContentNumber.
                    // Unlike the edit button, this path does not check that value for -1 first.
                    intent.putExtra("height", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getHeight());
                    intent.putExtra("width", mDisplayTemplate.getContentByIndex(mDisplayTemplate.mSelectedContentNumber).getWidth());
                    startActivityForResult(intent, IMAGE_MODIFY_REQUEST);
                    overridePendingTransition(R.anim.translate_x_right_in, R.anim.translate_x_right_out);

                    // The edit button is shown again for image layouts once an image is picked,
                    // because a video pick hides it in the other branch.
                    if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
                        mFirstImageEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    String size = FileIO.getSize(mContext, uri);

                    if(!FileIO.checkMediaSize(mContext, size, type))
                        return;

                    // Non-image media other than video skips the decoder check. Video that
                    // FileIO.CheckDecoder rejects brings up an alert with the codec-limit message
                    // and is not applied.
                    if(type.contains("video") && !FileIO.CheckDecoder(mContext, uri)) {
                        CustomBasicAlertDialog dialog = new CustomBasicAlertDialog(mContext, "", mContext.getString(R.string.txt_codec_limit));
                        dialog.show();
                        return;
                    }

                    // Picked video or other non-image media cannot go through the image editor, so
                    // the edit button is hidden.
                    mFirstImageEdit.setVisibility(View.GONE);
                }

                // Both branches that get past their checks end here. For an image this runs right
                // after the editor is launched, so the raw pick is shown until the edited result
                // replaces it.
                mTemplateView.updateFirstImage(data);
            }
        }
    }

    /**
     * Fills hint_strings with sample text in the same slot order as user_strings. The switch uses
     * the raw integer layout_type values 13 to 27, and paired cases share one body.
     */
    private void makeHintString(int layout_type){

        if(hint_strings == null){
            hint_strings = new ArrayList<String>();
        }

        // The list is cleared first so that a second call replaces the hints instead of appending
        // to them, which would break index alignment.
        hint_strings.clear();

        // Each case builds exactly the number of entries one of makeUserString's layouts needs: 25
        // or 37 for the triple layouts, 33 for the titled layout, and 18, 19 or 25 for the pair
        // layouts. For example, case 25 gives 18 entries and 19 when the extra line is added.
        switch (layout_type) {
            case 13:
            case 14:
                hint_strings.add("참 좋은 김밥"); hint_strings.add("좋은 김밥"); hint_strings.add("두 번 구운 김에 신선한 재료를 담은 김밥"); hint_strings.add("3000");
                hint_strings.add("참치 김밥"); hint_strings.add("참치 샐러드와 깻잎이 조화로운 김밥"); hint_strings.add("4500");
                hint_strings.add("불고기 김밥"); hint_strings.add("숯불향 가득한 불고기를 담은 김밥"); hint_strings.add("4500");
                hint_strings.add("진미채 김밥"); hint_strings.add("매콤달달한 진미채를 담은 김밥"); hint_strings.add("4500");
                hint_strings.add("새우튀김 김밥"); hint_strings.add("고소한 새우튀김과 와사비가 어우러진 김밥"); hint_strings.add("4500");
                hint_strings.add("장아찌 김밥"); hint_strings.add("감칠맛 나는 무장아찌로 입맛을 돋우는 김밥"); hint_strings.add("4500");
                hint_strings.add("매운 멸치 김밥"); hint_strings.add("특제 소스의 멸치 볶음으로 매운 맛 김밥"); hint_strings.add("4500");
                hint_strings.add("제육 쌈 김밥"); hint_strings.add("은은한 숯불 향이 어우러진 제육 김밥"); hint_strings.add("5000");
                // The comparison is against the constant LAYOUT_OFFER_1, not the case value. When
                // it matches, four more triples are added, taking the list from 25 to 37 entries
                // to fill all twelve items.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_1){
                    hint_strings.add("돈가스 김밥"); hint_strings.add("입안 풍성하게 채워지는 등심 돈가스 김밥"); hint_strings.add("5000");
                    hint_strings.add("키토 김밥"); hint_strings.add("밥 대신 계란지단을 넣은 저탄수 김밥"); hint_strings.add("5000");
                    hint_strings.add("키토 새우튀김 김밥"); hint_strings.add("바삭한 새우튀김을 넣은 저탄수 김밥"); hint_strings.add("6000");
                    hint_strings.add("키토 크림치즈 호두 김밥"); hint_strings.add("크림치즈와 호두가 어우러진 저탄수 김밥"); hint_strings.add("6000");
                }
                break;
            case 15:
                hint_strings.add("참 좋은 김밥"); hint_strings.add("김밥 메뉴"); hint_strings.add("참치 김밥"); hint_strings.add("참치 샐러드와 깻잎이 조화로운 김밥"); hint_strings.add("4500");
                hint_strings.add("불고기 김밥"); hint_strings.add("숯불향 가득한 불고기를 담은 김밥"); hint_strings.add("4500");
                hint_strings.add("진미채 김밥"); hint_strings.add("매콤달달한 진미채를 담은 김밥"); hint_strings.add("4500");
                hint_strings.add("새우튀김 김밥"); hint_strings.add("고소한 새우튀김과 와사비가 어우러진 김밥"); hint_strings.add("4500");
                hint_strings.add("장아찌 김밥"); hint_strings.add("감칠맛 나는 무장아찌로 입맛을 돋우는 김밥"); hint_strings.add("4500");
                hint_strings.add("분식 메뉴"); hint_strings.add("제육 쌈 김밥"); hint_strings.add("은은한 숯불 향이 어우러진 제육 김밥"); hint_strings.add("5000");
                hint_strings.add("돈가스 김밥"); hint_strings.add("입안 풍성하게 채워지는 등심 돈가스 김밥"); hint_strings.add("5000");
                hint_strings.add("키토 김밥"); hint_strings.add("밥 대신 계란지단을 넣은 저탄수 김밥"); hint_strings.add("5000");
                hint_strings.add("키토 새우튀김 김밥"); hint_strings.add("바삭한 새우튀김을 넣은 저탄수 김밥"); hint_strings.add("6000");
                hint_strings.add("키토 크림치즈 호두 김밥"); hint_strings.add("크림치즈와 호두가 어우러진 저탄수 김밥"); hint_strings.add("6000");
                break;
            case 16:
            case 17:
                hint_strings.add("서울한정식"); hint_strings.add("백반 정식"); hint_strings.add("신선한 재료로 푸짐하게 준비한 백반 정식"); hint_strings.add("8000");
                hint_strings.add("제육볶음 정식"); hint_strings.add("매콤한 국민 반찬 제육볶음 정식"); hint_strings.add("9000");
                hint_strings.add("불고기 정식"); hint_strings.add("전세계 사람들에게 사랑받는 불고기 정식"); hint_strings.add("9000");
                hint_strings.add("떡갈비 정식"); hint_strings.add("부드럽고 담백한 떡갈비구이 정식"); hint_strings.add("10000");
                hint_strings.add("황태구이 정식"); hint_strings.add("촉촉한 식감에 매콤함이 어루러진 황태구이 정식"); hint_strings.add("10000");
                hint_strings.add("LA갈비 정식"); hint_strings.add("특제 간장 양념으로 조리한 LA갈비 정식"); hint_strings.add("12000");
                hint_strings.add("비빔밥 정식"); hint_strings.add("고추장에 비벼먹는 한국 전통 비빔밥 정식"); hint_strings.add("9000");
                hint_strings.add("해물 순두부찌개"); hint_strings.add("각종 해물이 푸짐하게 들어간 순두부찌개"); hint_strings.add("9000");
                // When layout_type equals LAYOUT_OFFER_4, four more triples are added, giving 37
                // entries instead of 25.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_4){
                    hint_strings.add("곱창 순두부찌개"); hint_strings.add("고소한 국물 맛이 일품인 곱창 순두부찌개"); hint_strings.add("10000");
                    hint_strings.add("만두 순두부찌개"); hint_strings.add("쫄깃한 만두와 시원한 국물이 일품인 순두부찌개"); hint_strings.add("9000");
                    hint_strings.add("차돌양지 순두부찌개"); hint_strings.add("깊은 국물 맛을 느낄 수 있는 차돌양지 순두부찌개"); hint_strings.add("11000");
                    hint_strings.add("황태 순두부찌개"); hint_strings.add("황태와 무를 넣어 시원하고 깔끔한 맛의 순두부찌개"); hint_strings.add("10000");
                }
                break;
            case 18:
                // Follows the 33-entry titled shape: store and title first, five triples, a second
                // title at index 17, then five more triples.
                hint_strings.add("서울한정식"); hint_strings.add("정식 메뉴"); hint_strings.add("백반 정식"); hint_strings.add("신선한 재료로 푸짐하게 준비한 백반 정식"); hint_strings.add("8000");
                hint_strings.add("제육볶음 정식"); hint_strings.add("매콤한 국민 반찬 제육볶음 정식"); hint_strings.add("9000");
                hint_strings.add("불고기 정식"); hint_strings.add("전세계 사람들에게 사랑받는 불고기 정식"); hint_strings.add("9000");
                hint_strings.add("떡갈비 정식"); hint_strings.add("부드럽고 담백한 떡갈비구이 정식"); hint_strings.add("10000");
                hint_strings.add("황태구이 정식"); hint_strings.add("촉촉한 식감에 매콤함이 어루러진 황태구이 정식"); hint_strings.add("10000");
                hint_strings.add("순두부찌개 메뉴"); hint_strings.add("해물 순두부찌개"); hint_strings.add("각종 해물이 푸짐하게 들어간 순두부찌개"); hint_strings.add("9000");
                hint_strings.add("곱창 순두부찌개"); hint_strings.add("고소한 국물 맛이 일품인 곱창 순두부찌개"); hint_strings.add("10000");
                hint_strings.add("만두 순두부찌개"); hint_strings.add("쫄깃한 만두와 시원한 국물이 일품인 순두부찌개"); hint_strings.add("9000");
                hint_strings.add("차돌양지 순두부찌개"); hint_strings.add("깊은 국물 맛을 느낄 수 있는 차돌양지 순두부찌개"); hint_strings.add("11000");
                hint_strings.add("황태 순두부찌개"); hint_strings.add("황태와 무를 넣어 시원하고 깔끔한 맛의 순두부찌개"); hint_strings.add("10000");
                break;
            case 19:
            case 20:
                hint_strings.add("도쿄 일식"); hint_strings.add("모듬초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 새우, 계란, 유부, 후토마끼"); hint_strings.add("11000");
                hint_strings.add("특선초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 새우, 간장새우, 장어"); hint_strings.add("15000");
                hint_strings.add("특모듬초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 메카토르, 간장새우, 장어"); hint_strings.add("25000");
                hint_strings.add("점심 특선 A"); hint_strings.add("초밥 8P + 메밀 + 튀김"); hint_strings.add("10000");
                hint_strings.add("점심 특선 B"); hint_strings.add("초밥 10P + 메밀 + 튀김 + 차완무치"); hint_strings.add("13000");
                hint_strings.add("활어초밥"); hint_strings.add("10P"); hint_strings.add("17000");
                hint_strings.add("참치초밥"); hint_strings.add("10P"); hint_strings.add("17000");
                hint_strings.add("연어초밥"); hint_strings.add("8P"); hint_strings.add("13000");
                // When layout_type equals LAYOUT_OFFER_7, three sample items and one all-empty
                // triple are added, still four triples in all so the count reaches 37. Slots that
                // fall back on that empty triple show nothing.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_7){
                    hint_strings.add("소고기불초밥"); hint_strings.add("8P"); hint_strings.add("15000");
                    hint_strings.add("장어초밥"); hint_strings.add("8P"); hint_strings.add("17000");
                    hint_strings.add("계란초밥"); hint_strings.add("8P"); hint_strings.add("13000");
                    hint_strings.add(""); hint_strings.add(""); hint_strings.add("");
                }
                break;
            case 21:
                // Titled shape again: the title entries are at indices 1 and 17, and the case
                // totals 33 entries.
                hint_strings.add("도쿄 일식"); hint_strings.add("세트메뉴"); hint_strings.add("모듬초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 새우, 계란, 유부, 후토마끼"); hint_strings.add("11000");
                hint_strings.add("특선초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 새우, 간장새우, 장어"); hint_strings.add("15000");
                hint_strings.add("특모듬초밥 Set"); hint_strings.add("10P / 활어, 연어, 참치, 메카토르, 간장새우, 장어"); hint_strings.add("25000");
                hint_strings.add("점심 특선 A"); hint_strings.add("초밥 8P + 메밀 + 튀김"); hint_strings.add("10000");
                hint_strings.add("점심 특선 B"); hint_strings.add("초밥 10P + 메밀 + 튀김 + 차완무치"); hint_strings.add("13000");
                hint_strings.add("단품메뉴"); hint_strings.add("활어초밥"); hint_strings.add("10P"); hint_strings.add("17000");
                hint_strings.add("참치초밥"); hint_strings.add("10P"); hint_strings.add("17000");
                hint_strings.add("연어초밥"); hint_strings.add("8P"); hint_strings.add("13000");
                hint_strings.add("소고기불초밥"); hint_strings.add("8P"); hint_strings.add("15000");
                hint_strings.add("장어초밥"); hint_strings.add("8P"); hint_strings.add("17000");
                break;
            case 22:
            case 23:
                // With a Japanese-language locale this case uses a separate sample set. Both
                // branches have the same shape, 25 entries plus 12 when layout_type equals
                // LAYOUT_OFFER_10.
                if(current.getLanguage().equals("ja")) {
                    hint_strings.add("Mama's Dessert"); hint_strings.add("カスタードシュークリーム(ダブルクレープ)"); hint_strings.add("Custard Cream (Double Crepe)"); hint_strings.add("650");
                    hint_strings.add("濃厚キャラメル(クレープ)"); hint_strings.add("Totally Dark Caramel (Crepe)"); hint_strings.add("650");
                    hint_strings.add("キャロットケーキ(1カット)"); hint_strings.add("Carrot Cake (Piece)"); hint_strings.add("630");
                    hint_strings.add("フレンチ ブルーベリーチーズケーキ(1カット)"); hint_strings.add("Real Soft Blueberry Cheesecake (Piece)"); hint_strings.add("680");
                    hint_strings.add("生イチゴ サヴォイティラミス"); hint_strings.add("Real Strawberry Savoy Tiramisu"); hint_strings.add("700");
                    hint_strings.add("ティラミスクレープ"); hint_strings.add("Tiramisu Crepe"); hint_strings.add("720");
                    hint_strings.add("生チョコ抹茶(ダブルクレープ)"); hint_strings.add("Real Choco Green Tea (Double Crepe"); hint_strings.add("720");
                    hint_strings.add("イタリアン オリジナル ティラミス"); hint_strings.add("Italian Original Tiramisu"); hint_strings.add("890");
                    // As in the earlier cases, the extra four triples depend on a LAYOUT_OFFER
                    // constant rather than the case value.
                    if (layout_type == DisplayTemplate.LAYOUT_OFFER_10){
                        hint_strings.add("レットベルベットティラミス"); hint_strings.add("Redvelvet Tiramisu"); hint_strings.add("3600");
                        hint_strings.add("ミントチョコホールケーキ"); hint_strings.add("Mint Chocolate Hole Cake"); hint_strings.add("3500");
                        hint_strings.add("アールグレイイチジクケーキ"); hint_strings.add("Earl Gray Figs Cake"); hint_strings.add("3500");
                        hint_strings.add("ティラミスクレープケーキ"); hint_strings.add("Tiramisu Crepe Cake"); hint_strings.add("4800");
                    }
                }else{
                    hint_strings.add("Mama's Dessert"); hint_strings.add("커스타드 슈크림 (더블크레이프)"); hint_strings.add("Custard Cream (Double Crepe)"); hint_strings.add("6200");
                    hint_strings.add("완전 진한 카라멜 (크레이프)"); hint_strings.add("Totally Dark Caramel (Crepe)"); hint_strings.add("6200");
                    hint_strings.add("당근 케익 (조각)"); hint_strings.add("Carrot Cake (Piece)"); hint_strings.add("6300");
                    hint_strings.add("프렌치 블루베리 치즈케익 (조각)"); hint_strings.add("Real Soft Blueberry Cheesecake (Piece)"); hint_strings.add("6900");
                    hint_strings.add("생딸기 사보이 티라미수"); hint_strings.add("Real Strawberry Savoy Tiramisu"); hint_strings.add("6900");
                    hint_strings.add("티라미수 크레이프"); hint_strings.add("Tiramisu Crepe"); hint_strings.add("7200");
                    hint_strings.add("리얼 생 초코 녹차 (더블크레이프)"); hint_strings.add("Real Choco Green Tea (Double Crepe"); hint_strings.add("7200");
                    hint_strings.add("이탈리안 오리지널 티라미수"); hint_strings.add("Italian Original Tiramisu"); hint_strings.add("8900");
                    if (layout_type == DisplayTemplate.LAYOUT_OFFER_10){
                        hint_strings.add("레드벨벳 티라미수 2호"); hint_strings.add("Redvelvet Tiramisu"); hint_strings.add("36500");
                        hint_strings.add("민트초코 홀케익"); hint_strings.add("Mint Chocolate Hole Cake"); hint_strings.add("35000");
                        hint_strings.add("얼그레이 무화과 케익"); hint_strings.add("Earl Gray Figs Cake"); hint_strings.add("35000");
                        hint_strings.add("티라미수 크레이프 케익"); hint_strings.add("Tiramisu Crepe Cake"); hint_strings.add("48000");
                    }
                }

                break;
            case 24:
                if(current.getLanguage().equals("ja")) {
                    // Both language branches build the 33-entry titled shape: store, title, five
                    // items, second title at index 17, and five more items.
                    hint_strings.add("Mama's Dessert"); hint_strings.add("Beverage MENU"); hint_strings.add("アメリカンコーヒー"); hint_strings.add("Americano"); hint_strings.add("150");
                    hint_strings.add("ドルチェラテ"); hint_strings.add("Dolce Latte"); hint_strings.add("290");
                    hint_strings.add("キャラメルマキアート"); hint_strings.add("Caramel Machiato"); hint_strings.add("290");
                    hint_strings.add("黒糖ポンラテ"); hint_strings.add("Black Sugar Pong Latte"); hint_strings.add("340");
                    hint_strings.add("アインシュベナー"); hint_strings.add("Einspanner"); hint_strings.add("480");
                    hint_strings.add("MACARON & OMELET"); hint_strings.add("手作りイチゴクロッカンシューオムレツ"); hint_strings.add("Strawberry Croquant Chou Omelet"); hint_strings.add("120");
                    hint_strings.add("手作りイチゴチョコオムレツ"); hint_strings.add("Strawberry Choco Omelet"); hint_strings.add("120");
                    hint_strings.add("ソルティキャラメルマカロン"); hint_strings.add("Salty Caramel Macaron"); hint_strings.add("250");
                    hint_strings.add("チェダーチーズマカロン"); hint_strings.add("Cheddarcheese Macaron"); hint_strings.add("250");
                    hint_strings.add("オレオクリームチーズマカロン"); hint_strings.add("Oreo Cream Cheese Macaron"); hint_strings.add("250");
                }else{
                    hint_strings.add("Mama's Dessert"); hint_strings.add("Beverage MENU"); hint_strings.add("아메리카노"); hint_strings.add("Americano"); hint_strings.add("1450");
                    hint_strings.add("돌체라떼"); hint_strings.add("Dolce Latte"); hint_strings.add("2900");
                    hint_strings.add("카라멜 마끼야또"); hint_strings.add("Caramel Machiato"); hint_strings.add("2900");
                    hint_strings.add("흑당 퐁 라떼"); hint_strings.add("Black Sugar Pong Latte"); hint_strings.add("3400");
                    hint_strings.add("아인슈페너"); hint_strings.add("Einspanner"); hint_strings.add("4800");
                    hint_strings.add("MACARON & OMELET"); hint_strings.add("수제딸기 크로칸슈 오믈렛"); hint_strings.add("Strawberry Croquant Chou Omelet"); hint_strings.add("1200");
                    hint_strings.add("수제딸기 초코 오믈렛"); hint_strings.add("Strawberry Choco Omelet"); hint_strings.add("1200");
                    hint_strings.add("쏠티드카라멜 마카롱"); hint_strings.add("Salty Caramel Macaron"); hint_strings.add("2500");
                    hint_strings.add("황치즈 마카롱"); hint_strings.add("Cheddarcheese Macaron"); hint_strings.add("2500");
                    hint_strings.add("오레오크림치즈 마카롱"); hint_strings.add("Oreo Cream Cheese Macaron"); hint_strings.add("2500");
                }
                break;
            case 25:
            case 26:
                // The pair layouts begin with three single entries (store name, sub name and top
                // line), then six menu and price pairs, then the closing lines.
                hint_strings.add("BEAUTY"); hint_strings.add("YOUR SLOGAN HERE"); hint_strings.add("Price List");
                hint_strings.add("Director 퍼스널컷"); hint_strings.add("30000");
                hint_strings.add("앞머리 펌"); hint_strings.add("22000");
                hint_strings.add("일반 펌"); hint_strings.add("99000");
                hint_strings.add("셋팅(열) 펌"); hint_strings.add("132000");
                hint_strings.add("뿌리 매직"); hint_strings.add("140000");
                hint_strings.add("볼륨 매직"); hint_strings.add("200000");
                // These three closing entries take the list to 18 entries, which is the count
                // layout 14 reads.
                hint_strings.add("[기장 추가 M : 11,000 / L : 22,000]"); hint_strings.add("070-1234-5678"); hint_strings.add("예약 우선제 / 1:1 시술");
                // The one extra closing line takes the list to 19 entries, the count layout 13
                // reads. It depends on layout_type equalling LAYOUT_OFFER_13.
                if(layout_type == DisplayTemplate.LAYOUT_OFFER_13)
                    hint_strings.add("Open 10:00~20:00");
                break;
            case 27:
                // Follows layout 15's 25-entry order: three header entries, four pairs, a middle
                // line and second title at 11 and 12, four more pairs, then four closing lines.
                hint_strings.add("BEAUTY"); hint_strings.add("YOUR SLOGAN HERE"); hint_strings.add("Women");
                hint_strings.add("Director 퍼스널컷"); hint_strings.add("30000");
                hint_strings.add("앞머리 펌"); hint_strings.add("22000");
                hint_strings.add("일반 펌"); hint_strings.add("99000");
                hint_strings.add("셋팅(열) 펌"); hint_strings.add("132000");
                hint_strings.add("[ 기장 추가 M : 11,000 / L : 22,000 ]"); hint_strings.add("Men"); hint_strings.add("Director 퍼스널컷"); hint_strings.add("24000");
                hint_strings.add("다운 펌"); hint_strings.add("22000");
                hint_strings.add("부분 디자인 펌"); hint_strings.add("33000");
                hint_strings.add("일반 펌"); hint_strings.add("88000");
                hint_strings.add("[ 리본 앰플 : 20,000 ~ ]"); hint_strings.add("070-1234-5678"); hint_strings.add("예약 우선제 / 1:1 시술"); hint_strings.add("Open 10:00~20:00");
                break;
        }
    }
    /**
     * Rebuilds user_strings from the template's offer JSON using the key order of its layout
     * group. When a layout has no saved offer, it is filled with empty strings, so every slot
     * first shows its hint.
     */
    private void makeUserString(){
        if(user_strings == null){
            user_strings = new ArrayList<String>();
        }

        // Cleared first so that repeated calls replace the list instead of appending to it.
        user_strings.clear();

        // Layout 13 is handled separately here, although updateAllString groups it with layouts 1,
        // 4, 7 and 10 when choosing a view method.
        if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10){
            try{
                // offer must be non-null here because length is called on it without a check. An
                // empty string takes the blank-fill path below.
                if(mDisplayTemplate.offer.length() > 0){

                    // If the offer text is not valid JSON, the constructor throws, and the catch
                    // leaves user_strings empty.
                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    // A missing key adds an empty string instead of being skipped, so every later
                    // value stays at its fixed index. For example, an offer without menu1 still
                    // puts sub_menu1 at index 2.
                    if(jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if(jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu1"))
                        user_strings.add(jsonObject.getString("sub_menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu2"))
                        user_strings.add(jsonObject.getString("sub_menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu3"))
                        user_strings.add(jsonObject.getString("sub_menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if(jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu4"))
                        user_strings.add(jsonObject.getString("sub_menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if(jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu5"))
                        user_strings.add(jsonObject.getString("sub_menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if(jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu6"))
                        user_strings.add(jsonObject.getString("sub_menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if(jsonObject.has("menu7"))
                        user_strings.add(jsonObject.getString("menu7"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu7"))
                        user_strings.add(jsonObject.getString("sub_menu7"));
                    else user_strings.add("");

                    if(jsonObject.has("price7"))
                        user_strings.add(jsonObject.getString("price7"));
                    else user_strings.add("");

                    if(jsonObject.has("menu8"))
                        user_strings.add(jsonObject.getString("menu8"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu8"))
                        user_strings.add(jsonObject.getString("sub_menu8"));
                    else user_strings.add("");

                    if(jsonObject.has("price8"))
                        user_strings.add(jsonObject.getString("price8"));
                    else user_strings.add("");

                    if(jsonObject.has("menu9"))
                        user_strings.add(jsonObject.getString("menu9"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu9"))
                        user_strings.add(jsonObject.getString("sub_menu9"));
                    else user_strings.add("");

                    if(jsonObject.has("price9"))
                        user_strings.add(jsonObject.getString("price9"));
                    else user_strings.add("");

                    if(jsonObject.has("menu10"))
                        user_strings.add(jsonObject.getString("menu10"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu10"))
                        user_strings.add(jsonObject.getString("sub_menu10"));
                    else user_strings.add("");

                    if(jsonObject.has("price10"))
                        user_strings.add(jsonObject.getString("price10"));
                    else user_strings.add("");

                    if(jsonObject.has("menu11"))
                        user_strings.add(jsonObject.getString("menu11"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu11"))
                        user_strings.add(jsonObject.getString("sub_menu11"));
                    else user_strings.add("");

                    if(jsonObject.has("price11"))
                        user_strings.add(jsonObject.getString("price11"));
                    else user_strings.add("");

                    if(jsonObject.has("menu12"))
                        user_strings.add(jsonObject.getString("menu12"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu12"))
                        user_strings.add(jsonObject.getString("sub_menu12"));
                    else user_strings.add("");

                    if(jsonObject.has("price12"))
                        user_strings.add(jsonObject.getString("price12"));
                    else user_strings.add("");
                }else{
                    // 37 blanks match the twelve-triple layout: 1 store entry plus 12 items times
                    // 3.
                    for(int i = 0; i < 37; i++)
                        user_strings.add("");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11) {
            // format_price and user_first_uri may be present in the offer, but only the text keys
            // are read into user_strings.
            try {
                if(mDisplayTemplate.offer.length() > 0) {
                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    if (jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if (jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu1"))
                        user_strings.add(jsonObject.getString("sub_menu1"));
                    else user_strings.add("");

                    if (jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if (jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu2"))
                        user_strings.add(jsonObject.getString("sub_menu2"));
                    else user_strings.add("");

                    if (jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if (jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu3"))
                        user_strings.add(jsonObject.getString("sub_menu3"));
                    else user_strings.add("");

                    if (jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if (jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu4"))
                        user_strings.add(jsonObject.getString("sub_menu4"));
                    else user_strings.add("");

                    if (jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if (jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu5"))
                        user_strings.add(jsonObject.getString("sub_menu5"));
                    else user_strings.add("");

                    if (jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if (jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu6"))
                        user_strings.add(jsonObject.getString("sub_menu6"));
                    else user_strings.add("");

                    if (jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if (jsonObject.has("menu7"))
                        user_strings.add(jsonObject.getString("menu7"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu7"))
                        user_strings.add(jsonObject.getString("sub_menu7"));
                    else user_strings.add("");

                    if (jsonObject.has("price7"))
                        user_strings.add(jsonObject.getString("price7"));
                    else user_strings.add("");

                    if (jsonObject.has("menu8"))
                        user_strings.add(jsonObject.getString("menu8"));
                    else user_strings.add("");

                    if (jsonObject.has("sub_menu8"))
                        user_strings.add(jsonObject.getString("sub_menu8"));
                    else user_strings.add("");

                    if (jsonObject.has("price8"))
                        user_strings.add(jsonObject.getString("price8"));
                    else user_strings.add("");
                }else {
                    // 25 blanks: 1 store entry plus 8 items times 3.
                    for(int i = 0; i < 25; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12){
            try{
                // Same missing-key rule as the first group, but with sub_title1 and sub_title2
                // placed between the two five-item blocks.
                if(mDisplayTemplate.offer.length() > 0) {

                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    if(jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_title1"))
                        user_strings.add(jsonObject.getString("sub_title1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu1"))
                        user_strings.add(jsonObject.getString("sub_menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu2"))
                        user_strings.add(jsonObject.getString("sub_menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu3"))
                        user_strings.add(jsonObject.getString("sub_menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if(jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu4"))
                        user_strings.add(jsonObject.getString("sub_menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if(jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu5"))
                        user_strings.add(jsonObject.getString("sub_menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_title2"))
                        user_strings.add(jsonObject.getString("sub_title2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu6"))
                        user_strings.add(jsonObject.getString("sub_menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if(jsonObject.has("menu7"))
                        user_strings.add(jsonObject.getString("menu7"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu7"))
                        user_strings.add(jsonObject.getString("sub_menu7"));
                    else user_strings.add("");

                    if(jsonObject.has("price7"))
                        user_strings.add(jsonObject.getString("price7"));
                    else user_strings.add("");

                    if(jsonObject.has("menu8"))
                        user_strings.add(jsonObject.getString("menu8"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu8"))
                        user_strings.add(jsonObject.getString("sub_menu8"));
                    else user_strings.add("");

                    if(jsonObject.has("price8"))
                        user_strings.add(jsonObject.getString("price8"));
                    else user_strings.add("");

                    if(jsonObject.has("menu9"))
                        user_strings.add(jsonObject.getString("menu9"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu9"))
                        user_strings.add(jsonObject.getString("sub_menu9"));
                    else user_strings.add("");

                    if(jsonObject.has("price9"))
                        user_strings.add(jsonObject.getString("price9"));
                    else user_strings.add("");

                    if(jsonObject.has("menu10"))
                        user_strings.add(jsonObject.getString("menu10"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_menu10"))
                        user_strings.add(jsonObject.getString("sub_menu10"));
                    else user_strings.add("");

                    if(jsonObject.has("price10"))
                        user_strings.add(jsonObject.getString("price10"));
                    else user_strings.add("");
                }else{
                    // 33 blanks: store, two titles and ten items times 3.
                    for(int i = 0; i < 33; i++)
                        user_strings.add("");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13){

            try{
                // Pair layout with no sub-menu entries. Positions match the JSON builders: menu n
                // at 2n+1 and price n at 2n+2.
                if(mDisplayTemplate.offer.length() > 0){

                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    if(jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if(jsonObject.has("store_sub_name"))
                        user_strings.add(jsonObject.getString("store_sub_name"));
                    else user_strings.add("");

                    if(jsonObject.has("top_info"))
                        user_strings.add(jsonObject.getString("top_info"));
                    else user_strings.add("");

                    if(jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if(jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if(jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if(jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if(jsonObject.has("middle_info"))
                        user_strings.add(jsonObject.getString("middle_info"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info1"))
                        user_strings.add(jsonObject.getString("bottom_info1"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info2"))
                        user_strings.add(jsonObject.getString("bottom_info2"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info3"))
                        user_strings.add(jsonObject.getString("bottom_info3"));
                    else user_strings.add("");
                }else{
                    // 19 blanks: 3 header entries, 6 pairs times 2, and 4 closing lines.
                    for(int i = 0; i < 19; i++)
                        user_strings.add("");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){

            try{
                // Uses the same keys as layout 13 except for the missing bottom_info3, so the list
                // holds one entry fewer.
                if(mDisplayTemplate.offer.length() > 0){

                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    if(jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if(jsonObject.has("store_sub_name"))
                        user_strings.add(jsonObject.getString("store_sub_name"));
                    else user_strings.add("");

                    if(jsonObject.has("top_info"))
                        user_strings.add(jsonObject.getString("top_info"));
                    else user_strings.add("");

                    if(jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if(jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if(jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if(jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if(jsonObject.has("middle_info"))
                        user_strings.add(jsonObject.getString("middle_info"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info1"))
                        user_strings.add(jsonObject.getString("bottom_info1"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info2"))
                        user_strings.add(jsonObject.getString("bottom_info2"));
                    else user_strings.add("");
                }else{
                    // 18 blanks, one fewer than layout 13 because of the missing third bottom
                    // line.
                    for(int i = 0; i < 18; i++)
                        user_strings.add("");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
            try{
                // Keys are read in layout 15's order: two header entries, sub_title1, four pairs,
                // middle_info1, sub_title2, four pairs, middle_info2 and three bottom lines.
                if(mDisplayTemplate.offer.length() > 0) {

                    JSONObject jsonObject = new JSONObject(mDisplayTemplate.offer);

                    if(jsonObject.has("store_name"))
                        user_strings.add(jsonObject.getString("store_name"));
                    else user_strings.add("");

                    if(jsonObject.has("store_sub_name"))
                        user_strings.add(jsonObject.getString("store_sub_name"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_title1"))
                        user_strings.add(jsonObject.getString("sub_title1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu1"))
                        user_strings.add(jsonObject.getString("menu1"));
                    else user_strings.add("");

                    if(jsonObject.has("price1"))
                        user_strings.add(jsonObject.getString("price1"));
                    else user_strings.add("");

                    if(jsonObject.has("menu2"))
                        user_strings.add(jsonObject.getString("menu2"));
                    else user_strings.add("");

                    if(jsonObject.has("price2"))
                        user_strings.add(jsonObject.getString("price2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu3"))
                        user_strings.add(jsonObject.getString("menu3"));
                    else user_strings.add("");

                    if(jsonObject.has("price3"))
                        user_strings.add(jsonObject.getString("price3"));
                    else user_strings.add("");

                    if(jsonObject.has("menu4"))
                        user_strings.add(jsonObject.getString("menu4"));
                    else user_strings.add("");

                    if(jsonObject.has("price4"))
                        user_strings.add(jsonObject.getString("price4"));
                    else user_strings.add("");

                    if(jsonObject.has("middle_info1"))
                        user_strings.add(jsonObject.getString("middle_info1"));
                    else user_strings.add("");

                    if(jsonObject.has("sub_title2"))
                        user_strings.add(jsonObject.getString("sub_title2"));
                    else user_strings.add("");

                    if(jsonObject.has("menu5"))
                        user_strings.add(jsonObject.getString("menu5"));
                    else user_strings.add("");

                    if(jsonObject.has("price5"))
                        user_strings.add(jsonObject.getString("price5"));
                    else user_strings.add("");

                    if(jsonObject.has("menu6"))
                        user_strings.add(jsonObject.getString("menu6"));
                    else user_strings.add("");

                    if(jsonObject.has("price6"))
                        user_strings.add(jsonObject.getString("price6"));
                    else user_strings.add("");

                    if(jsonObject.has("menu7"))
                        user_strings.add(jsonObject.getString("menu7"));
                    else user_strings.add("");

                    if(jsonObject.has("price7"))
                        user_strings.add(jsonObject.getString("price7"));
                    else user_strings.add("");

                    if(jsonObject.has("menu8"))
                        user_strings.add(jsonObject.getString("menu8"));
                    else user_strings.add("");

                    if(jsonObject.has("price8"))
                        user_strings.add(jsonObject.getString("price8"));
                    else user_strings.add("");

                    if(jsonObject.has("middle_info2"))
                        user_strings.add(jsonObject.getString("middle_info2"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info1"))
                        user_strings.add(jsonObject.getString("bottom_info1"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info2"))
                        user_strings.add(jsonObject.getString("bottom_info2"));
                    else user_strings.add("");

                    if(jsonObject.has("bottom_info3"))
                        user_strings.add(jsonObject.getString("bottom_info3"));
                    else user_strings.add("");
                }else {
                    // 25 blanks: 3 header entries, 8 pairs times 2, and 2 middle plus 3 bottom
                    // lines.
                    for(int i = 0; i < 25; i++)
                        user_strings.add("");
                }
            } catch (JSONException e) {
                // A parse failure is only printed. The list keeps whatever entries were added
                // before the exception, possibly none.
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a display copy in which each empty user entry is replaced by its hint, then passes
     * that copy to the view method for the current layout. user_strings itself is not changed, so
     * the hints never end up in the saved JSON.
     */
    private void updateAllString(){
        ArrayList<String> temp_strings = new ArrayList<String>();

        // empty user entries are shown with their hint text
        for(int i = 0; i < user_strings.size(); i++){
            // For each index, an empty entry takes the hint at the same index. For example, if
            // user_strings[0] is empty and user_strings[1] holds text, the copy gets hint 0
            // followed by the user's text.
            if(user_strings.get(i).length() == 0){
                temp_strings.add(hint_strings.get(i));
            }else temp_strings.add(user_strings.get(i));
        }

        // Dispatch follows the view's method families. Layouts 1, 4, 7, 10 and 13 use the first
        // family, and 13 has its own variant.
        if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13){
            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13){
                mTemplateView.updateAllTextOffer1_type13(temp_strings);
            }else mTemplateView.updateAllTextOffer1(temp_strings);
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
            // Image layouts 2, 5, 8 and 11 share one method, and layout 14 has its own.
            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
                mTemplateView.updateAllTextOffer2_type14(temp_strings);
            }else mTemplateView.updateAllTextOffer2(temp_strings);
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
            // In the titled family, layouts 9, 12 and 15 each have their own method, and layouts 3
            // and 6 use the shared one.
            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9){
                mTemplateView.updateAllTextOffer3_type9(temp_strings);
            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12){
                mTemplateView.updateAllTextOffer3_type12(temp_strings);
            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
                mTemplateView.updateAllTextOffer3_type15(temp_strings);
            }else mTemplateView.updateAllTextOffer3(temp_strings);
        }
    }

    /**
     * Uses the same dispatch as updateAllString but passes the raw user_strings, so empty slots
     * are drawn blank. The save handler calls it right before reading the view's bitmap.
     */
    private void updateResultString(){
        if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_1 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_4 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_7 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_10 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13 ){
            if((mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_13)){
                mTemplateView.updateAllTextOffer1_type13(user_strings);
            }else mTemplateView.updateAllTextOffer1(user_strings);
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_2 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_5 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_8 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_11 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_14){
                mTemplateView.updateAllTextOffer2_type14(user_strings);
            }else mTemplateView.updateAllTextOffer2(user_strings);
        }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_3 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_6 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12 || mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
            if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_9){
                mTemplateView.updateAllTextOffer3_type9(user_strings);
            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_12){
                mTemplateView.updateAllTextOffer3_type12(user_strings);
            }else if(mDisplayTemplate.layout_type == DisplayTemplate.LAYOUT_OFFER_15){
                mTemplateView.updateAllTextOffer3_type15(user_strings);
            }else mTemplateView.updateAllTextOffer3(user_strings);
        }
    }
}
