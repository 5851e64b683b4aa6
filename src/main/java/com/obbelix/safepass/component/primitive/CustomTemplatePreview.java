/*
 * Builds a phone-shaped preview of a DisplayTemplate, centred between two blank side columns at a
 * 540-by-1920 aspect ratio. The first measure pass creates the columns, a text overlay frame and a
 * black content frame, then makeLayout fills the content frame. It adds an optional camera image
 * band, one view for each of three content slots (web page, image pager or video player) and a
 * text line drawn over them. Every height is derived from a design size in 540-wide units scaled
 * by the real content width. Pagers and ExoPlayers are kept in lists so that onPause, onResume and
 * releaseVideoPlayer can stop, restart or free them.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.util.ArrayList;

public class CustomTemplatePreview extends LinearLayout {
    /**
     * Set only by the two-argument constructor; makeLayout reads this field and mDisplayTemplate,
     * so the one-argument constructor leaves the view unable to build its content.
     */
    private Context mContext;
    private DisplayTemplate mDisplayTemplate;
    private FrameLayout mTextFrame;
    private LinearLayout mFrame;
    /**
     * Pixel size of the centred preview column; all child sizes scale from mContentWidth.
     */
    private int mContentWidth, mContentHeight;
    private ArrayList<CustomScrollWrapViewPager> mViewPagers = new ArrayList<>();
    private ArrayList<CustomPlayerView> mPlayerViews = new ArrayList<>();
    private ArrayList<SimpleExoPlayer> mVideoPlayers = new ArrayList<>();

    public CustomTemplatePreview(Context context) {
        super(context);
    }
    public CustomTemplatePreview(Context context, DisplayTemplate displayTemplate) {
        super(context);
        mContext = context;
        mDisplayTemplate = displayTemplate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are built only once; later measure passes see them and return after the normal
        // measurement.
        if(getChildCount()>0){
            return;
        }else{
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Keeps the 540:1920 ratio against the given height; a height of 1920 gives 540, and
            // 1200 gives 337 because the multiply happens before the integer divide.
            mContentWidth = height*540/1920;
            mContentHeight = height;

            LinearLayout linearLayout = new LinearLayout(mContext);
            // Each side column takes half the leftover width; a width of 1080 with content 540
            // gives 270 on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width-mContentWidth)/2, mContentHeight);
            linearLayout.setLayoutParams(params);
            addView(linearLayout);

            mTextFrame = new FrameLayout(mContext);
            // A FrameLayout lets the text view from addText be placed by absolute x and y on top
            // of mFrame.
            mTextFrame.setLayoutParams(new LayoutParams(mContentWidth, mContentHeight));

            mFrame = new LinearLayout(mContext);
            mFrame.setOrientation(LinearLayout.VERTICAL);
            mFrame.setLayoutParams(new LayoutParams(mContentWidth, mContentHeight));
            mFrame.setBackgroundColor(mContext.getColor(R.color.black));

            // Child order left column, text frame, right column places the preview in the middle
            // of this horizontal layout.
            addView(mTextFrame);
            mTextFrame.addView(mFrame);

            linearLayout = new LinearLayout(mContext);
            params = new LinearLayout.LayoutParams((width-mContentWidth)/2, mContentHeight);
            linearLayout.setLayoutParams(params);
            addView(linearLayout);

            makeLayout();
        }
    }

    private void makeLayout(){
        mViewPagers.clear();
        // Players are released before the lists are cleared, so no dropped player keeps decoding.
        releaseVideoPlayer();
        mPlayerViews.clear();
        mVideoPlayers.clear();
        mFrame.removeAllViews();
        mFrame.setVisibility(View.VISIBLE);

        // Outside full-screen layouts a camera band of 334 design units sits above the content.
        if (!mDisplayTemplate.isFullScreenLayout()) mFrame.addView(makeCameraImageLayout());

        // Layout types 13 and up take their media from mOfferContent and overwrite slots 0 and 1
        // instead of using the slots' own playlists.
        if (mDisplayTemplate.getLayout_type() >= 13) {
            // These two-slot types split 1586 design units into 405 for the user's first item and
            // 1181 for the offer image; other types give the offer image all 1586. Either way 334
            // for the camera band plus 1586 fills 1920.
            if (mDisplayTemplate.getLayout_type() == 14 ||
                    mDisplayTemplate.getLayout_type() == 17 ||
                    mDisplayTemplate.getLayout_type() == 20 ||
                    mDisplayTemplate.getLayout_type() == 23 ||
                    mDisplayTemplate.getLayout_type() == 26
            ) {
                DisplayTemplate.Content content0 = mDisplayTemplate.getContentByIndex(0);
                content0.selectedPlayList.clear();
                // getSize's result must parse as an int, or a NumberFormatException escapes
                // makeLayout and therefore onMeasure.
                content0.addContent(
                        mDisplayTemplate.mOfferContent.user_first_uri,
                        FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.user_first_uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.user_first_uri)));
                content0.setMediaType(content0.mMediaType);
                content0.mWidth = 540;
                content0.mHeight = 405;

                DisplayTemplate.Content content1 = mDisplayTemplate.getContentByIndex(1);
                content1.selectedPlayList.clear();
                content1.addContent(
                        mDisplayTemplate.mOfferContent.uri,
                        FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.uri)));
                content1.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                content1.mWidth = 540;
                content1.mHeight = 1181;
            } else {
                DisplayTemplate.Content content0 = mDisplayTemplate.getContentByIndex(0);
                content0.selectedPlayList.clear();
                content0.addContent(
                        mDisplayTemplate.mOfferContent.uri,
                        FileIO.getFileName(mContext, mDisplayTemplate.mOfferContent.uri),
                        Integer.parseInt(FileIO.getSize(mContext, mDisplayTemplate.mOfferContent.uri)));
                content0.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_IMAGE);
                content0.mWidth = 540;
                content0.mHeight = 1586;
            }
        }

        // Exactly three slots are read, so getContentByIndex must return a content for indexes 0
        // to 2.
        for (int i=0;i<3;i++) {
            DisplayTemplate.Content content = mDisplayTemplate.getContentByIndex(i);
            // With an empty playlist only the URL type produces a view; other types add nothing
            // for that slot.
            if (content.selectedPlayList.size()==0) {
                if (content.mMediaType==DisplayTemplate.Content.CONTENT_TYPE_URL) {
                    int contentWidth=mContentWidth;
                    // Scales the design size to the real width, for example 540x405 at width 337
                    // gives 337*405/540 = 252; a zero mWidth would throw ArithmeticException.
                    int contentHeight=(contentWidth*content.mHeight)/(content.mWidth);
                    WebView webView=new WebView(mContext);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(contentWidth, contentHeight);
                    params.gravity=Gravity.CENTER;
                    webView.setLayoutParams(params);
                    webView.setWebViewClient(new WebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setSupportZoom(false);
                    webView.getSettings().setBuiltInZoomControls(false);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.getSettings().setSupportMultipleWindows(true);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.loadUrl(content.mURL);
                    mFrame.addView(webView);
                }
            } else {
                if (content.mMediaType==DisplayTemplate.Content.CONTENT_TYPE_IMAGE) {
                    CustomScrollWrapViewPager view=makeCustomSizeImageView(content.mWidth, content.mHeight, content.selectedPlayList);
                    mViewPagers.add(view);
                    // 65535 seconds holds the first image in practice when there is only one item
                    // or no rotation time was set.
                    if (content.mRotationTime==0 || content.selectedPlayList.size()==1) view.setRotationTime(65535); else view.setRotationTime(content.mRotationTime);
                    mFrame.addView(view);
                } else if (content.mMediaType==DisplayTemplate.Content.CONTENT_TYPE_VIDEO) {
                    // Any player from an earlier video slot is released and forgotten here, so the
                    // lists only ever track the most recent video slot.
                    releaseVideoPlayer();
                    mPlayerViews.clear();
                    mVideoPlayers.clear();
                    CustomPlayerView videoView=makeCustomSizeVideoView(content.mWidth, content.mHeight);
                    mPlayerViews.add(videoView);
                    // initVideoPlayer makes one player for each view in mPlayerViews, which here
                    // is just this one, and playMovie then queues the playlist on it.
                    initVideoPlayer();
                    playMovie(content.selectedPlayList);
                    mFrame.addView(videoView);
                }
            }
        }

        // Adapters and timers start only after every slot is built; initializeTimer cancels any
        // old task before runTimer schedules a new one.
        for (CustomScrollWrapViewPager viewPager : mViewPagers) {
            viewPager.initializeTimer();
            viewPager.setAdapter(new ViewPagerAdapter(mContext, viewPager.getPlayLists()));
            viewPager.setScrollDurationFactor(1000);
            viewPager.runTimer();
        }

        // The text goes into mTextFrame after mFrame, so the FrameLayout draws it on top of the
        // content.
        addText();
    }

    private LinearLayout makeCameraImageLayout(){
        int contentWidth=mContentWidth;
        // The camera band is 334 of 540 design units high; at width 540 it is 334 pixels, at 337
        // it is 208.
        int contentHeight=(contentWidth*334)/(540);
        LinearLayout linearLayout=new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        ImageView cameraImageView = new ImageView(mContext);
        cameraImageView.setImageResource(R.mipmap.camera_view);
        cameraImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cameraImageView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));

        linearLayout.addView(cameraImageView);

        return linearLayout;
    }

    private CustomScrollWrapViewPager makeCustomSizeImageView(int width, int height, ArrayList<DisplayTemplate.PlayList> playLists){
        int contentWidth=mContentWidth;
        int contentHeight=(contentWidth*height)/(width);
        CustomScrollWrapViewPager viewPager=new CustomScrollWrapViewPager(mContext);
        viewPager.setInitialLayout(contentWidth, contentHeight);
        viewPager.setPlayLists(playLists);

        return viewPager;
    }

    private CustomPlayerView makeCustomSizeVideoView(int width, int height) {
        int contentWidth = mContentWidth;
        int contentHeight=(contentWidth*height)/(width);
        CustomPlayerView playerView = new CustomPlayerView(mContext);
        playerView.setInitialLayout(contentWidth, contentHeight);

        return playerView;
    }

    private void playMovie(ArrayList<DisplayTemplate.PlayList> playLists){
        // An empty playlist leaves the player unprepared and showing nothing.
        if (playLists.size() == 0) {
            return;
        }
        for (SimpleExoPlayer player : mVideoPlayers) {
            if (player==null) {
                return;
            }
            player.stop();
            try
            {
                // Clears the old queue; a failure is only printed and the new items are still
                // added.
                player.removeMediaItems(0, player.getMediaItemCount());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            for (DisplayTemplate.PlayList playList : playLists){
                player.addMediaItem(MediaItem.fromUri(playList.uri));
            }
            player.setPlayWhenReady(true);
            // Starts at the first item, position 0, and REPEAT_MODE_ALL loops the whole playlist.
            player.seekTo(0, 0);
            player.prepare();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);

        }
    }

    private void initVideoPlayer(){
        for (CustomPlayerView playerView : mPlayerViews){
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext);
            // The buffer sizes, in milliseconds, are a minimum of 2500, a maximum of 5000, 150
            // before playback starts and 200 after a rebuffer.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(2500, 5000, 150, 200).build();
            SimpleExoPlayer.Builder playBuilder = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setLoadControl(loadControl);
            SimpleExoPlayer player = playBuilder.build();
            playerView.setPlayer(player);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(PlaybackException error) {
                    // Any playback error shows the same unsupported-media message.
                    Toast.makeText(mContext, mContext.getString(R.string.msg_not_support_media), Toast.LENGTH_LONG).show();
                }
            });
            mVideoPlayers.add(player);
        }
    }

    /**
     * The list itself is not cleared here, so callers must clear it afterwards because released
     * players cannot be used again.
     */
    public void releaseVideoPlayer(){
        for (SimpleExoPlayer player : mVideoPlayers) {
            if (player != null) {
                player.stop();
                player.release();
            }
        }
    }

    public void addText() {
        if(mDisplayTemplate.mTextBox!=null) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(mDisplayTemplate.mTextBox.mStr);
            textView.setTextColor(mDisplayTemplate.mTextBox.mColor);
            // mDeviceX is scaled by the content width, so it is a position relative to the preview
            // width.
            textView.setX(mDisplayTemplate.mTextBox.mDeviceX*mContentWidth);
            if (!mDisplayTemplate.isFullScreenLayout()) {
                int cameraViewViewHeight = mContentWidth*334/(540);
                // Below the 334-pixel-per-540 camera band, the y offset maps mDeviceY over the
                // 1586 design units, scaled to the actual width.
                textView.setY(cameraViewViewHeight+((mDisplayTemplate.mTextBox.mDeviceY*1586)*mContentWidth)/(540));
            } else {
                // Full screen has no camera band, so mDeviceY maps over all 1920 design units,
                // scaled by mContentWidth/540.
                textView.setY((mDisplayTemplate.mTextBox.mDeviceY*1920)*mContentWidth/(540));
            }
            // setTextSize takes scaled pixels, which it multiplies by density, so dividing by
            // density here makes the size follow mContentWidth in real pixels.
            textView.setTextSize(mDisplayTemplate.mTextBox.mSize*mContentWidth/getResources().getDisplayMetrics().density);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee forever; the marquee only runs while the view is
            // selected, which the later setSelected(true) ensures.
            textView.setMarqueeRepeatLimit(-1);
            textView.setSingleLine(true);
            textView.setSelected(true);
            // Any family name not matched below falls back to nanum_gothic.
            textView.setTypeface(
                    "nanum_gothic".equals(mDisplayTemplate.mTextBox.mFamily) ?
                    ResourcesCompat.getFont(mContext, R.font.nanum_gothic) :
                    "nanum_gothic_bold".equals(mDisplayTemplate.mTextBox.mFamily) ?
                    ResourcesCompat.getFont(mContext, R.font.nanum_gothic_bold) :
                    "nanum_gothic_eco".equals(mDisplayTemplate.mTextBox.mFamily) ?
                    ResourcesCompat.getFont(mContext, R.font.nanum_gothic_eco) :
                    "nanum_brush".equals(mDisplayTemplate.mTextBox.mFamily) ?
                    ResourcesCompat.getFont(mContext, R.font.nanum_brush) :
                    "nanum_pen".equals(mDisplayTemplate.mTextBox.mFamily) ?
                    ResourcesCompat.getFont(mContext, R.font.nanum_pen) :
                    ResourcesCompat.getFont(mContext, R.font.nanum_gothic)
            );
            mTextFrame.addView(textView);
        }
    }

    public void onResume(){
        // Each pager resumes from its current currentPage, since stopTimer left that counter
        // unchanged.
        for (CustomScrollWrapViewPager viewPager : mViewPagers) viewPager.runTimer();
        for (SimpleExoPlayer player : mVideoPlayers) if (player!=null) player.play();
    }

    public void onPause(){
        // Stopped timers are restarted by onResume, which calls runTimer to schedule them
        // again.
        for (CustomScrollWrapViewPager viewPager : mViewPagers) viewPager.stopTimer();
        // Players are paused rather than released, so play() in onResume continues from the same
        // position.
        for (SimpleExoPlayer player : mVideoPlayers) if (player!=null) player.pause();
    }
}
