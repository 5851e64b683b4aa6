/*
 * Holds one display template: its id, name, creation time, layout code and three content slots,
 * each kept as raw JSON strings and, unless sendDevice is set, also parsed into Content,
 * OfferContent and TextBox objects. The main constructor builds the three Content slots in
 * CONTENT_0..CONTENT_2 order and then calls setInitialSize, which overwrites the slot sizes for
 * layout codes 1 to 10. PlayList entries carry the media items inside each Content. The static
 * helpers and isFullScreenLayout classify layout codes, and formattedCreatedDate turns the stored
 * creation string into a locale-dependent date.
 */
package com.obbelix.safepass.template;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayTemplate implements Serializable {
    /**
     * These values double as list positions in contentLists, because the constructor adds the
     * slots in this exact order.
     */
    public static final int CONTENT_0 = 0;
    public static final int CONTENT_1 = 1;
    public static final int CONTENT_2 = 2;

    /**
     * Codes 1 to 10 are the only ones setInitialSize sizes; widget codes are 11 and 12, and the
     * offer codes run from 13 upward.
     */
    public static final int LAYOUT_1 = 1;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_3 = 3;
    public static final int LAYOUT_4 = 4;
    public static final int LAYOUT_5 = 5;
    public static final int LAYOUT_6 = 6;
    public static final int LAYOUT_7 = 7;
    public static final int LAYOUT_8 = 8;
    public static final int LAYOUT_9 = 9;
    public static final int LAYOUT_10 = 10;
    public static final int LAYOUT_MAX = LAYOUT_10;

    public static final int LAYOUT_WIDGET_1 = 11;
    public static final int LAYOUT_WIDGET_2 = 12;
    public static final int LAYOUT_WIDGET_MAX = LAYOUT_WIDGET_2;

    // 한장촬영공용사진
    public static final int LAYOUT_OFFER_1 = 13;
    public static final int LAYOUT_OFFER_2 = 14;
    public static final int LAYOUT_OFFER_3 = 15;
    public static final int LAYOUT_OFFER_4 = 16;
    public static final int LAYOUT_OFFER_5 = 17;
    public static final int LAYOUT_OFFER_6 = 18;
    public static final int LAYOUT_OFFER_7 = 19;
    public static final int LAYOUT_OFFER_8 = 20;
    public static final int LAYOUT_OFFER_9 = 21;
    public static final int LAYOUT_OFFER_10 = 22;
    public static final int LAYOUT_OFFER_11 = 23;
    public static final int LAYOUT_OFFER_12 = 24;
    public static final int LAYOUT_OFFER_13 = 25;
    public static final int LAYOUT_OFFER_14 = 26;
    public static final int LAYOUT_OFFER_15 = 27;

    public static final int MAXIMUM_IMAGE_FILE = 10;
    public static final int MAXIMUM_VIDEO_FILE = 2;

    ////// PDF Notification 표시
    public static final int PDF_NOTI = 32000;

    @SerializedName("template_id") public int template_id;
    @SerializedName("template_name") public String template_name;
    @SerializedName("created_at") public String created_at;
    @SerializedName("layout_type") public int layout_type;
    @SerializedName("face_recognition") public int face_recognition;

    @SerializedName("content0") public String content0;
    @SerializedName("content1") public String content1;
    @SerializedName("content2") public String content2;
    @SerializedName("text_box") public String text_box;
    @SerializedName("offer") public String offer;

    // 한 lock에 대한 현재 Source
    public ArrayList<Content> contentLists;
    /**
     * mTextBox stays null unless text_box is non-empty; mOfferContent and contentLists stay null
     * when the template is built with sendDevice set.
     */
    public TextBox mTextBox;
    public OfferContent mOfferContent;

    //// batch load에서 결과 data
    @SerializedName("result") public String result;
    @SerializedName("message") public Object message;
    // layout에서 접근할 content를 관리
    public int mSelectedContentNumber;

    // batch template을 선택하기 위해 필요한 변수
    private boolean selected;

    public DisplayTemplate(int template_id, String template_name, String created_at, int layout_type, String content0, String content1, String content2, String text_box, String offer, boolean sendDevice, int face_recognition) {
        // -1 marks that no content slot is selected yet.
        mSelectedContentNumber = -1;
        this.template_id = template_id;
        this.template_name = template_name;
        this.created_at = created_at;
        this.layout_type = layout_type;
        this.face_recognition = face_recognition;
        this.content0 = content0;
        this.content1 = content1;
        this.content2 = content2;
        this.text_box = text_box;
        this.offer = offer;

        // With sendDevice true, the JSON is kept only as strings, so contentLists is never built
        // and later calls that index it (setLayoutType, getContentByIndex) cannot be used.
        if (!sendDevice) {
            contentLists = new ArrayList<>();
            contentLists.add(new Content(CONTENT_0, content0));
            contentLists.add(new Content(CONTENT_1, content1));
            contentLists.add(new Content(CONTENT_2, content2));

            mOfferContent = new OfferContent(offer);

            // Must run after contentLists is filled; for layouts 1 to 10 it replaces any width and
            // height that were parsed from the content JSON.
            setInitialSize();
        }

        // text_box must be non-null here; an empty string is the marker for no text box.
        if (!text_box.equals("")) {
            mTextBox = new TextBox(text_box);
        }
        selected = false;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String formattedCreatedDate() {
        // Takes the first ten characters, expecting a year-month-day form split by dashes; this
        // sits outside the try, so a string shorter than ten characters throws to the caller.
        String result = created_at.substring(0, 10);
        String[] dates = result.split("-");

        try {
            String locale = Locale.getDefault().getLanguage();

            // Korean and Japanese output is assembled from the split parts as text, so leading
            // zeros in month and day are kept.
            if (locale.equals("ko")) {
                result = dates[0] + "년 " + dates[1] + "월 " + dates[2] + "일";
            } else if(locale.equals("ja")) {
                result = dates[0] + "年 " + dates[1] + "月 " + dates[2] + "日";
            } else {
                int year = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                int day = Integer.parseInt(dates[2]);

                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, so a month part of 03 is stored as 2.
                c.set(year, month - 1, day);

                Date d = new Date(c.getTimeInMillis());
                result = DateFormat.getDateInstance().format(d);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the raw JSON string for slots 0 to 2, not the parsed Content; any other index gives
     * null.
     */
    public String getContent(int idx) {
        if (idx == 0)
            return content0;
        else if (idx == 1)
            return content1;
        else if (idx == 2)
            return content2;
        else
            return null;
    }

    /**
     * Throws if i is outside 0..2 or if contentLists was never built.
     */
    public Content getContentByIndex(int i) {
        return contentLists.get(i);
    }

    public String getTemplate_name() {
        return template_name;
    }

    public int getLayout_type() {
        return layout_type;
    }


    public DisplayTemplate(int template_id,
                           String template_name,
                           String created_at,
                           int layout_type,
                           String content0,
                           String content1,
                           String content2,
                           String text_box,
                           boolean sendDevice,
                           int face_recognition) {
        // Passes an empty offer string, so OfferContent ends up with null uris and format_price
        // false.
        this(template_id, template_name, created_at, layout_type, content0, content1, content2, text_box, "", sendDevice, face_recognition);
    }

    public DisplayTemplate(int template_id) {
        // sendDevice is false, so three empty Content slots are built; layout 0 matches no case in
        // setInitialSize, so every size stays 0.
        this(template_id, "", "", 0, "", "", "", "", false, 0);
    }


    public DisplayTemplate() {
        this(0, "", "", 0, "", "", "", "", false, 0);
    }

    public void setLayoutType(int type) {
        // Needs contentLists to exist; re-applies the fixed slot sizes for the new layout.
        this.layout_type = type;
        setInitialSize();
    }

    private void setInitialSize() {
        // The heights add to two totals: layouts 1 and 7 to 10 fill 1920 (for example 334 + 405 +
        // 1181 for layout 10), while layouts 2 to 6 fill 1586 (for example 304 + 1282 for layout
        // 3). Any other code leaves sizes untouched.
        switch (layout_type) {
            case LAYOUT_1:
                contentLists.get(CONTENT_0).setSize(540, 1920);
                break;
            case LAYOUT_2:
                contentLists.get(CONTENT_0).setSize(540, 1586);
                break;
            case LAYOUT_3:
                contentLists.get(CONTENT_0).setSize(540, 304);
                contentLists.get(CONTENT_1).setSize(540, 1282);
                break;
            case LAYOUT_4:
                contentLists.get(CONTENT_0).setSize(540, 405);
                contentLists.get(CONTENT_1).setSize(540, 1181);
                break;
            case LAYOUT_5:
                contentLists.get(CONTENT_0).setSize(540, 960);
                contentLists.get(CONTENT_1).setSize(540, 626);
                break;
            case LAYOUT_6:
                contentLists.get(CONTENT_0).setSize(540, 720);
                contentLists.get(CONTENT_1).setSize(540, 866);
                break;
            case LAYOUT_7:
                contentLists.get(CONTENT_0).setSize(540, 405);
                contentLists.get(CONTENT_1).setSize(540, 1515);
                break;
            case LAYOUT_8:
                contentLists.get(CONTENT_0).setSize(540, 720);
                contentLists.get(CONTENT_1).setSize(540, 1200);
                break;
            case LAYOUT_9:
                contentLists.get(CONTENT_0).setSize(540, 960);
                contentLists.get(CONTENT_1).setSize(540, 960);
                break;
            case LAYOUT_10:
                contentLists.get(CONTENT_0).setSize(540, 334);
                contentLists.get(CONTENT_1).setSize(540, 405);
                contentLists.get(CONTENT_2).setSize(540, 1181);
                break;
        }
    }

    public String getResult() {
        return result;
    }

    public Object getMessage() {
        return message;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True for layouts 1, 7, 8, 9 and 10, which are exactly the layouts whose slot heights in
     * setInitialSize add up to 1920.
     */
    public boolean isFullScreenLayout() {
        if ((getLayout_type() == LAYOUT_1) ||
            (getLayout_type() == LAYOUT_7 || getLayout_type() == LAYOUT_8 || getLayout_type() == LAYOUT_9 || getLayout_type() == LAYOUT_10)) {
            return true;
        }

        return false;
    }

    /**
     * One content slot of a template: media type, rotation time, size, optional url, and an
     * ordered list of PlayList media items. It can be built empty by type or parsed from the
     * slot's JSON string.
     */
    public static class Content implements Serializable {
        // Content Number 관리
        public int mContentNumber;
        // Content에 Rotation Time 관리
        public int mRotationTime = 5;
        // Content에 MediaType 관리
        public int mMediaType;
        // Content에 사용되는 Size 관리
        public int mWidth, mHeight;

        //	Content의 media index를 관리
        public ArrayList<PlayList> selectedPlayList;
        public boolean isSelectedImage = false;

        /**
         * Used as the fallback scale type for each parsed play-list entry that has no
         * media_scale_type of its own.
         */
        public int scaleType = 0;
        public String mURL = "";

        //////////////////////
        public static final int CONTENT_TYPE_IMAGE = 2;
        public static final int CONTENT_TYPE_VIDEO = 3;
        public static final int CONTENT_TYPE_URL = 4;

        /**
         * Builds an empty slot with the given type; the size stays 0 and the rotation time stays 5
         * until set.
         */
        public Content(int contentIndex, int type) {
            mContentNumber = contentIndex;
            selectedPlayList = new ArrayList<>();
            mMediaType = type;
        }

        public Content(int contentIndex, String contentJsonString){
            mContentNumber = contentIndex;
            selectedPlayList = new ArrayList<>();

            try {
                // An empty string leaves every default in place, with an empty play list.
                if (contentJsonString.equals("")) {
                    return;
                }

                // rotation_time, media_type, width, height and selected_list are required; a
                // missing one raises JSONException, which stops parsing partway and keeps only the
                // fields and entries read before it.
                JSONObject jsonObj = new JSONObject(contentJsonString);

                mRotationTime = jsonObj.getInt("rotation_time");
                if (jsonObj.has("url"))
                    mURL = jsonObj.getString("url");
                mMediaType = jsonObj.getInt("media_type");
                mWidth = jsonObj.getInt("width");
                mHeight = jsonObj.getInt("height");
                if (jsonObj.has("url"))
                   mURL = jsonObj.getString("url");

                if (jsonObj.has("scale_type")) {
                    scaleType = jsonObj.getInt("scale_type");
                }

                // selected_list holds a JSON array encoded as a string, so it is read as a string
                // and parsed a second time.
                String listString = jsonObj.getString("selected_list");
                JSONArray listArray = new JSONArray(listString);
                for (int i = 0; i < listArray.length(); ++i) {
                    JSONObject playListObj = listArray.getJSONObject(i);
                    String name = playListObj.getString("media_name");
                    int size = playListObj.getInt("size");
                    String listUri = playListObj.getString("uri");

                    // Per-entry fallbacks: the scale type comes from the slot, original_uri from
                    // uri, and both translations are 0.
                    int listScaleType = scaleType;
                    if (playListObj.has("media_scale_type")) {
                        listScaleType = playListObj.getInt("media_scale_type");
                    }

                    String listOriginalUri = listUri;
                    if (playListObj.has("original_uri")) {
                        listOriginalUri = playListObj.getString("original_uri");
                    }

                    float translateX = 0.0f;
                    float translateY = 0.0f;
                    if (playListObj.has("translateX")){
                        translateX = Float.parseFloat(playListObj.getString("translateX"));
                    }
                    if (playListObj.has("translateY")){
                        translateY = Float.parseFloat(playListObj.getString("translateY"));
                    }

                    // play_id and model_id are not in the JSON, so parsed entries keep them at 0.
                    PlayList playList = new PlayList(Uri.parse(listUri), name, size, listScaleType, Uri.parse(listOriginalUri), translateX, translateY);
                    selectedPlayList.add(playList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public int getContentNumber() {
            return mContentNumber;
        }

        public void setMediaType(int type) {
            mMediaType = type;
        }

        public int getMediaType() {
            return mMediaType;
        }

        public void setRotationTime(int time) {
            mRotationTime = time;
        }

        public int getRotationTime() {
            return mRotationTime;
        }

        public void addContent(Uri uri, String name, int size, int scale_type) {
            selectedPlayList.add(new PlayList(uri, name, size, scale_type));
        }

        public void addContent(PlayList playList) {
            selectedPlayList.add(playList);
        }

        public void addContent(Uri uri, String name, int size) {
            // Defaults to the FIT_CENTER ordinal, uses the same uri as the original, and applies
            // no translation.
            selectedPlayList.add(new PlayList(uri, name, size, ImageView.ScaleType.FIT_CENTER.ordinal(), uri, 0.0f, 0.0f));
        }

        public void addContent(Uri uri, String name, int size, Uri original_uri, float translateX, float translateY) {
            selectedPlayList.add(new PlayList(uri, name, size, ImageView.ScaleType.FIT_CENTER.ordinal(), original_uri, translateX, translateY));
        }

        public void setUrl(String url) {
            mURL = url;
        }

        public String getUrl() {
            return mURL;
        }

        /**
         * Also clears the selected-image flag, so an emptied slot never reports a selected image.
         */
        public void clearContent() {
            selectedPlayList.clear();
            isSelectedImage = false;
        }

        /**
         * Removes only the first entry with that id; the break is needed because continuing the
         * for-each after remove would throw ConcurrentModificationException.
         */
        public void removeContentFromId(int id) {
            for (PlayList list : selectedPlayList) {
                if (list.play_id == id) {
                    selectedPlayList.remove(list);
                    break;
                }
            }
        }

        /**
         * Replaces the list with fresh PlayList objects so later edits do not touch mediaList's
         * entries; play_id, model_id, real_name and real_path are not carried over.
         */
        public void updateFromMedia(ArrayList<PlayList> mediaList) {
            selectedPlayList.clear();
            for (PlayList list : mediaList) {
                selectedPlayList.add(new PlayList(list.uri, list.play_name, list.size, list.scale_type, list.original_uri, list.translateX, list.translateY));
            }
        }

        /**
         * Returns the live list, so changes by the caller alter this slot.
         */
        public ArrayList<PlayList> getPlayList() {
            return selectedPlayList;
        }

        public void setSelectedImage(boolean status) {
            isSelectedImage = status;
        }

        public boolean getSelectedImage() {
            return isSelectedImage;
        }

        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getScaleType() {
            return scaleType;
        }

        public void setScaleType(int type) {
            scaleType = type;
        }


        /**
         * One header line with number, rotation, type and size, then one line per entry with id,
         * name and real_name.
         */
        @Override
        public String toString() {
            String logString = "";
            logString += "ContentNumber[" + mContentNumber + "] ";
            logString += "RotationTime[" + mRotationTime + "] ";
            logString += "MediaType[" + mMediaType + "] ";
            logString += "Size[" + mWidth + " X " + mHeight + "] ";
            logString += "selectedPageList : \n";
            for (PlayList list : selectedPlayList) {
                logString += " { " + list.play_id + ", " + list.play_name + ", " + list.real_name + " } \n";
            }

            return logString;
        }
    }

    ////////////// 한장촬영공용사진 JSON 처리를 위한 Class
    public static class OfferContent implements Serializable {
        /**
         * Parsed form of the offer JSON: two optional uris and a price-format flag. The bitmap is
         * not set by this constructor.
         */
        public Bitmap mOfferTemplateImage;

        public Uri uri;
        public Uri user_first_uri;
        public boolean format_price;

        public OfferContent(String offer) {
            try {
                // Every key is optional; an empty string or a missing key leaves the uris null and
                // format_price false.
                if (offer.equals("")) {
                    return;
                }

                JSONObject jsonObj = new JSONObject(offer);

                if (jsonObj.has("uri"))
                    uri = Uri.parse(jsonObj.getString("uri"));
                if (jsonObj.has("user_first_uri"))
                    user_first_uri = Uri.parse(jsonObj.getString("user_first_uri"));
                if (jsonObj.has("format_price"))
                    format_price = jsonObj.getBoolean("format_price");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /////////////// TextBox JSON 처리를 위한 Class
    public static class TextBox implements Serializable {
        /**
         * Text overlay parsed from the text_box JSON, with separate preview and device values for
         * size and position.
         */
        public String mStr;
        public int mColor;
        public float mSize;
        public float mDeviceSize;
        public float mX;
        public float mY;
        public float mDeviceX;
        public float mDeviceY;
        public String mFamily;

        /**
         * Starts with preview size 0.1 at origin; device size, device coordinates and family stay
         * at their defaults.
         */
        public TextBox(String text, int color) {
            mStr = text;
            mColor = color;

            mSize = 0.1f;
            mX = 0.0f;
            mY = 0.0f;
        }
        public TextBox(String jsonString) {
            try {
                if (jsonString.equals("")) {
                    return;
                }

                JSONObject jsonObj = new JSONObject(jsonString);
                // text, color, size, X_coordinate, Y_coordinate and family are required; only the
                // three preview keys may be absent, and then they keep their defaults.
                mStr = jsonObj.getString("text");
                mColor = jsonObj.getInt("color");
                if (jsonObj.has("size_preview"))
                    mSize = Float.valueOf(jsonObj.getString("size_preview"));
                // getDouble keeps any fraction, so a size of 12.7 stays 12.7.
                mDeviceSize = (float) jsonObj.getDouble("size");
                if (jsonObj.has("X_coordinate_preview"))
                    mX = Float.valueOf(jsonObj.getString("X_coordinate_preview"));
                if (jsonObj.has("Y_coordinate_preview"))
                    mY = Float.valueOf(jsonObj.getString("Y_coordinate_preview"));

                mDeviceX = Float.valueOf(jsonObj.getString("X_coordinate"));
                mDeviceY = Float.valueOf(jsonObj.getString("Y_coordinate"));
                mFamily = jsonObj.getString("family");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes every key the JSON constructor reads, so the output can be parsed back into a
         * TextBox; returns an empty string if building the JSON fails.
         */
        public String getJsonString() {
            String jsonString = "";
            JSONObject json = new JSONObject();
            try {
                json.put("text",mStr);
                json.put("X_coordinate_preview",mX);
                json.put("Y_coordinate_preview",mY);
                json.put("X_coordinate",mDeviceX);
                json.put("Y_coordinate",mDeviceY);
                json.put("size_preview",mSize);
                json.put("size",mDeviceSize);
                json.put("color",mColor);
                json.put("family",mFamily);
                jsonString = json.toString();
                Log.d("Read_DB","text box = "+jsonString);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonString;
        }
    }

    /**
     * One media item in a content slot, addressed by uri, file path or id depending on which
     * constructor made it, with its scale type and translation.
     */
    public static class PlayList implements Serializable {
        public int play_id;
        public int model_id;
        public String play_name;
        public String real_name;
        public Uri uri;
        public Uri original_uri;
        public int size;
        public String real_path;
        /**
         * -1 stays for constructors that take no scale type, marking it as not set.
         */
        public int scale_type = -1;
        public float translateX;
        public float translateY;

        public PlayList(Uri uri, String name, int size) {
            this.play_name = name;
            this.size = size;
            this.uri = uri;
        }

        /**
         * Reads the fields in a fixed order; anything that writes this parcel must write them in
         * the same order and types.
         */
        protected PlayList(Parcel in) {
            play_id = in.readInt();
            model_id = in.readInt();
            play_name = in.readString();
            real_name = in.readString();
            uri = in.readParcelable(Uri.class.getClassLoader());
            original_uri = in.readParcelable(Uri.class.getClassLoader());
            size = in.readInt();
            real_path = in.readString();
            scale_type = in.readInt();
            translateX = in.readFloat();
            translateY = in.readFloat();
        }

        public PlayList(String real_path, String name, int size) {
            this.play_name = name;
            this.size = size;
            this.real_path = real_path;
        }

        public PlayList(int id, int model_id, String name) {
            this.play_id = id;
            this.play_name = name;
            this.model_id = model_id;
        }

        public PlayList(int id, int model_id, String name, int scale_type) {
            this.play_id = id;
            this.play_name = name;
            this.model_id = model_id;
            this.scale_type = scale_type;
        }

        public PlayList(Uri uri, String name, int size, int scale_type) {
            this.play_name = name;
            this.size = size;
            this.uri = uri;
            this.scale_type = scale_type;
        }

        public PlayList(Uri uri, String name, int size, int scale_type, Uri original_uri, float translateX, float translateY) {
            this.play_name = name;
            this.size = size;
            this.uri = uri;
            this.scale_type = scale_type;
            this.original_uri = original_uri;
            this.translateX = translateX;
            this.translateY = translateY;
        }
    }

    /**
     * True for codes 2 to 6 and for any code from LAYOUT_OFFER_1 (13) upward, so for example 5 and
     * 13 give true while 1, 7 and 11 give false.
     */
    public static boolean isCameraLayout(int layoutType) {
        if (1 < layoutType && layoutType < 7)
            return true;
        else if (layoutType >= LAYOUT_OFFER_1)
            return true;

        return false;
    }

}
