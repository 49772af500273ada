/*
 * Full-screen video player activity. Each resume reads the shared play data from
 * GlobalVariables.stPlayerDatas and either starts a local file directly or walks an episode list
 * through playVideo, playSubVideo and the main-thread handler. When an episode has no address yet,
 * a task on GlobalVariables.threadPool fetches one, fills the episode's VideoUrlItem, sets
 * play_mode and calls playVideo again. playSubVideo then picks a sub URL from sUrls and posts
 * MSG_PLAY_VIDEO, whose handler calls setPlayer. Player callbacks advance, retry or stop through
 * the shared fields main_index, sub_index, sUrls, play_mode and play_time_offset, and
 * stopAndReturn ends the session.
 */
package com.android.vgo4android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.HttpConnect.HttpConnectClient;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.vgo4android.cache.ContentDetailData;
import com.android.vgo4android.cache.ContentFileData;
import com.android.vgo4android.cache.VideoUrlItem;
import com.android.vgo4android.cache.base.BaseCacheObject;
import com.android.vgo4android.data.DataClientStatus;
import com.android.vgo4android.data.VgoDataClient;
import com.android.vgo4android.data.listener.BaseGotDataListener;
import com.android.vgo4android.etrans.EtransHelper;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.HttpDataService;
import com.android.vgo4android.traffic.TrafficService;
import com.mobclick.android.MobclickAgent;

import etrans.sdk.ETransAgent;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityPlayer extends Activity
{
    
    /**
     * Message codes dispatched by the switch in the handler built in onCreate. The MSG_PLAY,
     * MSG_PLAY_VIDEO and three error codes carry a HashMap in msg.obj, and their send and handle
     * methods must agree on its keys.
     */
    public static final int MSG_START_PLAYER = 1000;
    public static final int MSG_STOP_PLAYER = 1001;
    public static final int MSG_PLAY = 1002;
    public static final int MSG_PLAY_VIDEO = 1003;
    public static final int MSG_PLAY_ERROR = 1004;
    public static final int MSG_QUIT = 1005;
    public static final int MSG_UPDATE_LOADER = 1006;
    public static final int MSG_ERROR_AND_STOP = 1007;
    public static final int MSG_ERROR_AND_PLAY_NEXT_SUB_EPISODE = 1008;
    public static final int MSG_ERROR_AND_PLAY_NEXT_EPISODE = 1009;
    public static final int MSG_SHOW_PLAYER_CONTROLLER = 1010;
    public static final int MSG_HIDE_PLAYER_CONTROLLER = 1011;
    
    /**
     * Gates both the buffer polling loop started by setPlayer and the handling of
     * MSG_UPDATE_LOADER. setPlayer sets it to true; setLoaderVisibility clears it when the loader
     * is hidden, and stopAndReturn clears it as well.
     */
    private boolean shouldUpdateLoader = false;// 是否更新Loader
    /**
     * Holds the return button, title and VideoView looked up once in onCreate; every later player
     * call goes through it.
     */
    private stPlayerHolder holder;
    /**
     * Built in onCreate with the no-argument Handler constructor, so it binds to the looper of the
     * thread running onCreate and every handle method below runs there.
     */
    private Handler handler = null;
    /**
     * Sub-video URLs of the current episode, built lazily by getPlayUrlArray and set back to null
     * on every resume and whenever playVideo moves to another main index. Its length also decides
     * whether toasts show a sub number and whether savePlayHistory stores a sub index.
     */
    private String[] sUrls = null;
    
    /**
     * srGetPlayTime is cancelled whenever the episode or sub video changes and on stop; the other
     * two fields keep the latest fetch tasks so stopAndReturn can cancel them.
     */
    private SimpleRunnable srGetPlayListVideo, sr_getPlayUrl, srGetPlayTime;
    
    public static final String MODE_LOCATION = "location";
    public static final String MODE_HISTORY = "history";
    public static final String MODE_NETWORK = "network";
    
    /**
     * Values compared against stData.iType in onResume to choose between playing a local path,
     * walking a network list, or handling a history entry.
     */
    public static final int VIDEO_TYPE_LOCAL = 0;
    public static final int VIDEO_TYPE_NETWORK_ISSUE = 1;
    public static final int VIDEO_TYPE_NETWORK_GATHER = 2;
    public static final int VIDEO_TYPE_HISTORY = 3;
    
    public static final String TAG_CONTENT_ID = "movid";
    public static final String TAG_CP = "cpid";
    public static final String TAG_MODE = "mode";
    public static final String TAG_BIT_RATE = "bitrate";
    private static final int DEFAULT_BIT_RATE = 124;
    
    /**
     * Stays -1 until a play-URL fetch sets it through judgePlayMode. getPlayUrlArray splits the
     * download URL, and setPlayer seeks, only when it equals
     * ActivitySetting.PLAY_MODE_PLAY_SOURCE.
     */
    private int play_mode = -1;// 播放方式
    private static final String CLIENT_TYPE = "1";
    private static final String FLOW_TYPE_DEMAND = "1";// "1":点播,"2":直播
    private static final String FLOW_TYPE_LIVE = "2";// "1":点播,"2":直播
    
    /**
     * Set by playSubVideo just before a sub URL is posted; the completion listener increments it
     * to move on, and the return paths store it in history.
     */
    private int sub_index = -1; // 当前播放的子视频索引值
    private int main_index = -1; // 当前播放的主视频索引值
    /**
     * Remembers the episode whose source address banner was last shown, so handlePlayVideoMessage
     * shows the banner once per episode change rather than once per sub video.
     */
    private int old_main_index = -1;// 旧的主视频索引值
    
    /**
     * Seeded from stData.iPlayTimeOffset on resume and overwritten by onError with the position
     * where playback failed. It is only applied to the starting episode and sub pair, and when
     * retrying after an error.
     */
    private int play_time_offset = 0;// 播放时间偏移
    private long play_time;
    private VideoPlayeInfo stData;
    
    private final int MAX_RETRY_TIME = 3;
    /**
     * Countdown of reloads allowed at one failing position. onError decrements it on a repeat
     * failure at the same position and resets it when the position changes; playSubVideo resets it
     * for each new sub video.
     */
    private int retry_times = MAX_RETRY_TIME;
    /**
     * Each toast is kept so a newer message can cancel the one still showing instead of queueing
     * behind it.
     */
    private Toast tips_play_toast = null;// 播放提示
    private Toast err_stop_toast = null;// 出错停止提示
    private Toast err_play_next_toast = null;// 播放下一集提示
    /**
     * Rebuilt on every resume, which also resets its stored Y coordinate, and fed from
     * onTouchEvent.
     */
    GestureDetector mGestureDetector;
    private LinearLayout sysBrightness;
    private TextView tvBrightness;
    /**
     * How long, in milliseconds, the source address banner stays up before
     * MSG_HIDE_PLAYER_CONTROLLER hides it.
     */
    private static final int SHOW_CONTROLLER_DELAYED = 5 * 1000;
    private View player_controller = null;
    private SimpleRunnable sr_loader = null;
    
    private static final String VIDEO_SOURCE = "源地址: ";
    /**
     * Sleep between two reads of the buffer percentage in the loader loop, so progress is sampled
     * about three times a second.
     */
    private static final int refresh_time = 300;// Loader刷新间隔(毫秒)
    
    @Override
    public void finish()
    {
        super.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // requestFeature has to come before setContentView, since Android rejects window features
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_player);
        sysBrightness = (LinearLayout) findViewById(R.id.sys_brightness);
        tvBrightness = (TextView) findViewById(R.id.tv_rightness);
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                case MSG_START_PLAYER:
                    // Sent from onPrepared. Hiding the loader also clears shouldUpdateLoader and
                    // pending progress messages inside setLoaderVisibility, which ends the polling
                    // loop.
                    setLoaderVisibility(View.GONE, false);
                    break;
                case MSG_STOP_PLAYER:
                    // Stops playback and the play-time task but, unlike MSG_QUIT, neither finishes
                    // the activity nor saves history.
                    if(srGetPlayTime != null)
                    {
                        srGetPlayTime.cancelTask();
                    }
                    holder.vPlayer.stopPlayback();
                    break;
                case MSG_QUIT:
                    stopAndReturn(true, main_index, sub_index);
                    break;
                case MSG_PLAY_ERROR:
                    // Used when the play list of a history entry can't be fetched. History is not
                    // saved, so the -2 indexes passed to stopAndReturn are never read.
                    Toast.makeText(ActivityPlayer.this, R.string.error_play_content,
                                   Toast.LENGTH_LONG)
                         .show();
                    stopAndReturn(false, -2, -2);
                    break;
                case MSG_PLAY:
                    handlePlayMessage(msg);
                    break;
                case MSG_PLAY_VIDEO:
                    handlePlayVideoMessage(msg);
                    break;
                case MSG_UPDATE_LOADER:// 更新Loader
                    // Progress messages can still arrive after the loader is hidden, so the flag
                    // is checked again here. With percent 45 the loader reads the prefix string,
                    // then 45%, then the suffix string.
                    if(shouldUpdateLoader)
                    {
                        // The loader thread puts a boxed Integer in msg.obj, so this unboxing cast
                        // matches only that sender.
                        int percent = (Integer) msg.obj;
                        String text = new StringBuilder(getString(R.string.tips_loading_video_prefix))
                                          .append(percent)
                                          .append("%")
                                          .append(getString(R.string.tips_loading_video_suffix))
                                          .toString();
                        setLoaderTextOnly(text);
                        Log.d("loader", text);
                    }
                    break;
                case MSG_ERROR_AND_STOP:// 播放某集出错且不可用,需要通过Toast给出提示并返回上一页面
                    handleErrorAndStopMessage(msg);
                    break;
                case MSG_ERROR_AND_PLAY_NEXT_SUB_EPISODE:// 播放某集出错且不可用,需要通过Toast给出提示
                    handleErrorAndPlayNextSubEpisodeMessage(msg);
                    break;
                case MSG_ERROR_AND_PLAY_NEXT_EPISODE:// 播放某集出错且不可用,需要通过Toast给出提示
                    handleErrorAndPlayNextEpisodeMessage(msg);
                    break;
                case MSG_SHOW_PLAYER_CONTROLLER:
                    // An earlier hide request is removed first, so a second show restarts the full
                    // 5 second timer instead of being cut short by the previous one.
                    removeMessages(MSG_HIDE_PLAYER_CONTROLLER);
                    String text = (String) msg.obj;
                    showPlayerController(player_controller, text);
                    sendEmptyMessageDelayed(MSG_HIDE_PLAYER_CONTROLLER,
                                            SHOW_CONTROLLER_DELAYED);
                    break;
                case MSG_HIDE_PLAYER_CONTROLLER:
                    hidePlayerController(player_controller);
                    break;
                default:
                    break;
                }
            }
        };
        holder = new stPlayerHolder();
        holder.ibReturn = (ImageButton) findViewById(R.id.top_bar_icon);
        holder.tvContentName = (TextView) findViewById(R.id.tvMainTitle);
        holder.vPlayer = (VideoView) findViewById(R.id.vPlayer);
        // The return button takes the same path as the back key, saving history at the current
        // episode and sub indexes.
        holder.ibReturn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                stopAndReturn(true, main_index, sub_index);
            }
        });
        // setPlayer installs a fresh MediaController each time a path is loaded, so this one only
        // covers the time before the first load.
        holder.vPlayer.setMediaController(new MediaController(this));
        holder.vPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Hiding the loader goes through the handler, while start and the flow start time
                // used by the traffic report happen at once on the prepared player.
                handler.sendEmptyMessage(MSG_START_PLAYER);
                mp.start();
                Constant.videoFlow.setStartTime(new Date());
                Log.d("play", "onPrepared");
            }
        });
        
        holder.vPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                Log.d("play", "onCompletion");
                // Playback is stopped before the next sub video is chosen. The loader is shown
                // again at 0% with the logo while the next path is prepared.
                holder.vPlayer.stopPlayback();
                
                String excessMsg = new StringBuilder(getString(R.string.tips_loading_video_prefix))
                                       .append("0%")
                                       .append(getString(R.string.tips_loading_video_suffix))
                                       .toString();
                setLoaderText(excessMsg, true);
                // Completion advances to the next sub video. When none is left, playSubVideo moves
                // on to the next episode. A local file has no list, so playVideo ends the player.
                playVideo(stData.list_videos, main_index, ++sub_index);
            }
        });
        
        holder.vPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Log.d("play", "onError");
                Log.d("player error", "what=" + what + ", extra=" + extra);
                // The failing position is compared with the last one: a repeat at the same
                // position uses up one retry, while a new position restores three. Example: an
                // error at 12000 ms after one at 5000 ms sets retry_times to 3 and
                // play_time_offset to 12000, and the next failures at 12000 ms leave 2, 1 and then
                // 0.
                int time_offset = mp.getCurrentPosition();
                
                if(play_time_offset == time_offset)
                {
                    retry_times--;
                }
                else
                {
                    retry_times = MAX_RETRY_TIME;
                    play_time_offset = time_offset;
                }
                
                // Only unknown errors whose extra is an I/O error or 0 are retried, and only while
                // retries remain. Any other error, or a fourth failure at the same position, falls
                // through to the error-and-stop path.
                if(MediaPlayer.MEDIA_ERROR_UNKNOWN == what
                   && (MediaPlayer.MEDIA_ERROR_IO == extra || 0 == extra)
                   && retry_times > 0)// 同一位置出错最多重试3次
                {
                    // The player is reset and then reloaded with the same sub URL, or the same
                    // local file, at the failed position. setPlayer seeks only in mode 3 and only
                    // for an offset above 0, so other modes restart the sub video from its
                    // beginning.
                    mp.reset();
                    String excessMsg = new StringBuilder(getString(R.string.tips_loading_video_prefix))
                                           .append("0%")
                                           .append(getString(R.string.tips_loading_video_suffix))
                                           .toString();
                    // The loading logo is shown only when the failure happened at position 0, so a
                    // mid-play retry shows just the progress text.
                    setLoaderText(excessMsg, (play_time_offset == 0));
                    setPlayer(holder, stData.sContentName,
                              VIDEO_TYPE_LOCAL == stData.iType ? stData.sPath : sUrls[sub_index],
                              play_time_offset);
                }
                else
                {
                    // Leads to handleErrorAndStopMessage, which shows a toast naming the episode
                    // and then leaves the player with history saved.
                    sendErrorAndStopMessage(main_index, sub_index,
                                            stData.sContentName);
                }
                
                // Returning true marks the error as handled, so VideoView does not go on to call
                // the completion listener, which would otherwise advance to the next sub video.
                return true;
            }
        });
        // Published so code outside this activity can post the player message codes to this
        // handler.
        GlobalVariables.player_handler = handler;// 方便全局调用播放器
        player_controller = findViewById(R.id.player_controller);
    }
    
    @Override
    public void onResume()
    {
        // Constant.currentActivity is read later by the play-URL fetch, when it asks for the video
        // encoder parameter.
        Constant.currentActivity = this;
        // Video mode is switched on here and off again in onStop, bracketing the time the player
        // is in front.
        TrafficService.getInstance().setInVideoMode(true);
        // stData is dereferenced right below without a null check, so the shared play data must be
        // set before this activity resumes.
        stData = GlobalVariables.stPlayerDatas;
        // The flow record is cleared here, given its start time in onPrepared and its end time in
        // onStop, where it is reported.
        Constant.videoFlow.clear();// 重置视频流量信息数据
        
        // Cached URLs are cleared on every resume, the URL array of the episode last played too.
        // isGotPlayerURL is then false for every item, so each episode fetches a fresh play
        // address the first time it is played. A local file has no list.
        sUrls = null;
        for(int i = 0; stData.list_videos != null && i < stData.list_videos.size(); i++)
        {
            stData.list_videos.get(i).setVideoURL(null);
        }
        
        // The resume position comes from the shared data each time, replacing any offset left by
        // an earlier error.
        play_time_offset = stData.iPlayTimeOffset;
        String excessMsg = new StringBuilder(getString(R.string.tips_loading_video_prefix))
                               .append("0%")
                               .append(getString(R.string.tips_loading_video_suffix))
                               .toString();
        setLoaderText(excessMsg, true);
        
        // Both network types seed the indexes before calling playVideo. Because main_index then
        // equals the requested index, playVideo does not cancel tasks or clear sUrls, which is
        // already null here.
        if(VIDEO_TYPE_NETWORK_ISSUE == stData.iType
           || VIDEO_TYPE_NETWORK_GATHER == stData.iType)
        {
            main_index = stData.iPlayFromMainIndex;
            sub_index = stData.iPlayFromSubIndex;
            playVideo(stData.list_videos, stData.iPlayFromMainIndex,
                      stData.iPlayFromSubIndex);
        }
        else if(VIDEO_TYPE_LOCAL == stData.iType)
        { // 本地视频无需下载
            // A local file bypasses the episode list and the address fetch, and goes straight to
            // setPlayer with its stored path.
            setPlayer(holder, stData.sContentName, stData.sPath,
                      play_time_offset);
        }
        else if(VIDEO_TYPE_HISTORY == stData.iType)
        {
            // A history entry with a null or empty list starts nothing here, so the loader set
            // above stays on screen.
            if(stData.list_videos != null && stData.list_videos.size() > 0)
            {
                if(stData.list_videos.size() > 1)
                {
                    main_index = stData.iPlayFromMainIndex;
                    sub_index = stData.iPlayFromSubIndex;
                    playVideo(stData.list_videos, stData.iPlayFromMainIndex,
                              stData.iPlayFromSubIndex);
                }
                else
                {// 历史播放中只含一集的视频需要重新点播该视频
                    // The full episode list is fetched first, and playback starts from the stored
                    // indexes once it arrives.
                    startGetPlayListVideosTask(this, stData);
                }
            }
        }
        
        mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener()
        {
            
            // 上一次手势事件的Y坐标,-1表示尚未记录
            private float previousY = -1;
            
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                Log.d("detector", "tapUp");
                return false;
            }
            
            @Override
            public boolean onDown(MotionEvent e)
            {
                Log.d("detector", "down");
                return false;
            }
            
            @Override
            public void onLongPress(MotionEvent e)
            {
                Log.d("detector", "long");
                
            }
            
            /**
             * Fling事件是当手指离开屏幕的时候产生的事件,此时隐藏亮度提示
             *
             * @param e1 : The first down motion event that started the fling. 手指触碰屏幕的开始事件
             * @param e2 : The move motion event that triggered the current onFling. 手指离开屏幕时的手势事件
             * @param velocityX : The velocity of this fling measured in pixels per second along the x axis.
             * @param velocityY : The velocity of this fling measured in pixels per second along the y axis.
             * @return true if the event is consumed, else false
             */
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY)
            {
                Log.d("detector", "fling");
                // A fling marks the end of a swipe, so the brightness indicator shown during
                // scrolling is hidden.
                sysBrightness.setVisibility(View.GONE);
                return true;
            }
            
            /**
             * 上下滑动调节屏幕亮度
             *
             * @param e1 The first down motion event that started the scrolling.
             * @param e2 The move motion event that triggered the current onScroll.
             * @param distanceX The distance along the X axis that has been scrolled since the last call to onScroll. This is NOT the distance between e1 and e2.
             * @param distanceY The distance along the Y axis that has been scrolled since the last call to onScroll. This is NOT the distance between e1 and e2.
             */
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY)
            {
                Log.d("detector", "onscroll");
                Log.d("detector",
                      "MotionEventInfo(Y):" + e1.getY() + "_" + e2.getY() + "_"
                              + previousY);
                // The first scroll event only records its Y value, since there is nothing yet to
                // compare with.
                if(previousY == -1)
                {// 第一次记录Y的坐标
                    previousY = e2.getY();
                }
                else
                {
                    // Screen Y grows downward, so a lower Y than before means the finger moved up
                    // and brightness rises by 5 out of 255. Steps of 0.5 pixels or less are
                    // ignored. Example: previousY 400, a new Y of 380 and distanceY 20 raise
                    // brightness by about 0.0196.
                    if(previousY > e2.getY() && Math.abs(distanceY) > 0.5)
                    {
                        Log.d("bright", "up");
                        setBrightness(5);
                    }
                    if(previousY < e2.getY() && Math.abs(distanceY) > 0.5)
                    {
                        Log.d("bright", "down");
                        setBrightness(-5);
                    }
                    previousY = e2.getY();
                }
                return true;
            }
            
            @Override
            public void onShowPress(MotionEvent e)
            {
                Log.d("detector", "showPress");
            }
        });
        // The window starts at full brightness on every resume, which is the base that later
        // swipes adjust. The system brightness setting is left unchanged.
        setBrightnessFull();
        
        super.onResume();
        MobclickAgent.onResume(this);
        ETransAgent.onResume(this);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        ETransAgent.onPause(this);
    }
    
    /**
     * 根据全局播放方式和下载地址判断播放方式(2, 3, 4, 5)
     * 
     */
    private int judgePlayMode(String downloadUrl)
    {
        // Maps the global play mode onto the mode used for this episode, and falls back to low
        // transcoding for any other value. In play-source mode an FLV download URL is switched to
        // high transcoding. Example: with play-source selected and isFlvPlayUrl true, the result
        // is PLAY_MODE_TRANSCODING_HIGH, so the SDK play URL is used instead of the raw address.
        if(ActivitySetting.PLAY_MODE_TRANSCODING_LOW == GlobalVariables.play_mode)
        {
            return ActivitySetting.PLAY_MODE_TRANSCODING_LOW;
        }
        else if(ActivitySetting.PLAY_MODE_TRANSCODING_STANDARD == GlobalVariables.play_mode)
        {
            return ActivitySetting.PLAY_MODE_TRANSCODING_STANDARD;
        }
        else if(ActivitySetting.PLAY_MODE_TRANSCODING_HIGH == GlobalVariables.play_mode)
        {
            return ActivitySetting.PLAY_MODE_TRANSCODING_HIGH;
        }
        else if(ActivitySetting.PLAY_MODE_PLAY_SOURCE == GlobalVariables.play_mode)
        {
            if(!TextUtils.isEmpty(downloadUrl)
               && GlobalFunction.getInstance().isFlvPlayUrl(downloadUrl))
            {
                return ActivitySetting.PLAY_MODE_TRANSCODING_HIGH;
            }
            return ActivitySetting.PLAY_MODE_PLAY_SOURCE;
        }
        return ActivitySetting.PLAY_MODE_TRANSCODING_LOW;
    }
    
    /**
     * 获取播放URL数组
     * 
     * @param vURL
     * @return
     */
    private String[] getPlayUrlArray(VideoUrlItem vURL)
    {
        // The array is built once per episode and reused for its sub videos until playVideo or
        // onResume sets sUrls back to null.
        if(sUrls == null)
        {
            // In play-source mode the download URL may hold several parts joined by a pipe.
            // Example: a value of a|b|c gives three sub URLs, and completion walks sub index 0, 1
            // and 2 before moving to the next episode.
            if(ActivitySetting.PLAY_MODE_PLAY_SOURCE == play_mode)
            {
                if(!TextUtils.isEmpty(vURL.getVideoDownloadUrl()))
                {
                    sUrls = vURL.getVideoDownloadUrl().split("\\|");
                }
            }
            else
            {
                // Transcoded modes always yield a single-element array holding the play URL. If
                // the chosen URL is empty, sUrls stays null and the caller gets null, leading to
                // error and stop.
                if(!TextUtils.isEmpty(vURL.getVideoPlayURL()))
                {
                    sUrls = new String[] { vURL.getVideoPlayURL() };
                }
            }
        }
        return sUrls;
    }
    
    /**
     * Message信息封装(播放) <br>
     * map.put("video_message_list", lstFile); <br>
     * map.put("main_index", iMainIndex); map.put("sub_index", sub_index1);
     * 
     * @param lstFile : 视频数据
     * @param iMainIndex : 当前播放的视频索引
     * @param sub_index1 : 当前播放的子视频索引
     */
    private void sendPlayMessage(List<ContentFileData> lstFile, int iMainIndex,
                                 int sub_index1)
    {
        // 将需要传递的多个参数封装到Hashmap中
        HashMap<String, Object> map = new HashMap<String, Object>(2);
        // These keys must match the ones read back in handlePlayMessage.
        map.put("video_message_list", lstFile);
        map.put("main_index", iMainIndex);
        map.put("sub_index", sub_index1);
        
        // 将Hashmap传递出去
        Message msg = new Message();
        msg.what = MSG_PLAY;
        msg.obj = map;
        handler.sendMessage(msg);
    }
    
    /**
     * 解析Message(播放)
     *
     */
    private void handlePlayMessage(Message msg)
    {
        // The casts assume the map built by sendPlayMessage. A missing index key would throw on
        // unboxing, while a null list leads to the error-and-stop path.
        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
        List<ContentFileData> lstFile = (List<ContentFileData>) map.get("video_message_list");
        int mainIndex = (Integer) map.get("main_index");
        int sub_index1 = (Integer) map.get("sub_index");
        
        if(lstFile != null)
        {
            playVideo(lstFile, mainIndex, sub_index1);
        }
        else
        {
            sendErrorAndStopMessage(mainIndex, sub_index1, stData.sContentName);
        }
    }
    
    /**
     * Message信息封装(播放视频) <br>
     * map.put("main_index", iMainIndex); map.put("sub_index", iSubIndex);
     * 
     */
    private void sendPlayVideoMessage(String contentName, int iMainIndex,
                                      String[] sUrlArray, int iSubIndex)
    {
        // Invalid input is dropped without any message, leaving the loader on screen. Example: sub
        // index 2 with a two-element array, or an empty URL at the index, posts nothing.
        if(handler == null || sUrlArray == null || iSubIndex >= sUrlArray.length
           || iSubIndex < 0 || TextUtils.isEmpty(sUrlArray[iSubIndex]))
        {
            return;
        }
        
        // 将需要传递的多个参数封装到Hashmap中
        HashMap<String, Object> map = new HashMap<String, Object>(4);
        map.put("main_index", iMainIndex);
        map.put("url_array", sUrlArray);
        map.put("sub_index", iSubIndex);
        map.put("content_name", contentName);
        
        // 将Hashmap传递出去
        Message msg = new Message();
        msg.what = MSG_PLAY_VIDEO;
        msg.obj = map;
        handler.sendMessage(msg);
    }
    
    /**
     * 解析Message(播放视频)
     *
     */
    private void handlePlayVideoMessage(Message msg)
    {
        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
        int mainIndex = (Integer) map.get("main_index");
        String[] urls = (String[]) map.get("url_array");
        int iSubIndex = (Integer) map.get("sub_index");
        String contentName = (String) map.get("content_name");
        
        // The URL array carried in the message is used for playing, while the sub number in the
        // toast depends on the sUrls field.
        if(urls.length > iSubIndex)
        {
            String sUrl = urls[iSubIndex];
            main_index = mainIndex;
            
            if(!TextUtils.isEmpty(sUrl))
            {
                Resources res = getResources();
                // The episode number appears only when the list has more than one item, and the
                // sub number only when sUrls has more than one entry. Example: mainIndex 2 and
                // iSubIndex 0 with ten episodes and three sub URLs give episode 3 and sub part 1.
                String tips = new StringBuilder("准备播放：《").append(contentName)
                                  .append("》 ")
                                  .append(stData.list_videos.size() <= 1 ? ""
                                                  : new StringBuilder(res.getString(R.string.episode_no_prefix))
                                                    .append(mainIndex + 1)
                                                    .append(res.getString(R.string.episode_no_suffix))
                                                    .toString())
                                  .append(sUrls == null || sUrls.length <= 1 ? ""
                                                  : (" " + res.getString(R.string.episode_no_prefix)
                                                     + (iSubIndex + 1) + res.getString(R.string.sub_episode_no_suffix)))
                                  .toString();
                if(tips_play_toast != null)
                {
                    tips_play_toast.cancel();
                }
                tips_play_toast = Toast.makeText(this, tips,
                                                 Toast.LENGTH_LONG);
                tips_play_toast.show();
                
                // The episode is read from stData.list_videos, so this path relies on that list
                // being the one playSubVideo is walking.
                ContentFileData vFile = stData.list_videos.get(mainIndex);
                Constant.videoFlow.setCpId(vFile.getCpID());
                Constant.videoFlow.setVideoId(vFile.getVideoID());
                
                // old_main_index starts at -1, so the first episode played always shows its source
                // banner, provided it already has a VideoUrlItem.
                if(old_main_index != main_index && vFile != null)
                {
                    old_main_index = main_index;
                    VideoUrlItem vURL = vFile.getVideoURL();
                    
                    if(vURL != null)
                    {
                        Message show_msg = new Message();
                        show_msg.what = MSG_SHOW_PLAYER_CONTROLLER;
                        show_msg.obj = new StringBuilder(VIDEO_SOURCE)
                                           .append(TextUtils.isEmpty(vURL.getVideoSourceURL()) ? ""
                                                           : vURL.getVideoSourceURL())
                                           .toString();
                        handler.sendMessage(show_msg);
                    }
                }
                
                // The stored offset applies only to the pair the session started from; every other
                // sub video starts from 0. setPlayer still seeks only in play-source mode.
                setPlayer(holder, stData.sContentName, sUrl,
                          (mainIndex == stData.iPlayFromMainIndex
                           && iSubIndex == stData.iPlayFromSubIndex) ? play_time_offset
                                           : 0);
            }
        }
    }
    
    /**
     * Message信息封装(出错且需要提示并返回页面)<br>
     * map.put("main_index", iMainIndex);<br>
     * map.put("sub_index", iSubIndex);<br>
     * map.put("content_name", contentName);<br>
     * 
     */
    private void sendErrorAndStopMessage(int mainIndex, int iSubIndex,
                                         String contentName)
    {
        // Packs the indexes and content name for handleErrorAndStopMessage. Nothing is posted
        // while the handler is null.
        Message msg = new Message();
        msg.what = MSG_ERROR_AND_STOP;
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("main_index", mainIndex);
        map.put("sub_index", iSubIndex);
        map.put("content_name", contentName);
        msg.obj = map;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 解析Message(出错且需要提示并返回页面)
     * 
     * @param msg
     */
    private void handleErrorAndStopMessage(Message msg)
    {
        // The toast always names the episode, unlike the play toast. History is saved from the
        // main_index and sub_index fields rather than from the message's indexes.
        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
        int mainIndex = (Integer) map.get("main_index");
        int iSubIndex = (Integer) map.get("sub_index");
        String contentName = (String) map.get("content_name");
        
        Resources res = getResources();
        String tips = new StringBuilder("《").append(contentName)
                          .append("》 ")
                          .append(res.getString(R.string.episode_no_prefix))
                          .append(mainIndex + 1)
                          .append(res.getString(R.string.episode_no_suffix))
                          .append(sUrls == null || sUrls.length <= 1 ? ""
                                          : (" " + res.getString(R.string.episode_no_prefix)
                                             + (iSubIndex + 1) + res.getString(R.string.sub_episode_no_suffix)))
                          .append(" ")
                          .append(res.getString(R.string.error_play_content))
                          .toString();
        if(err_stop_toast != null)
        {
            err_stop_toast.cancel();
        }
        // stopAndReturn cancels the play and play-next toasts but not this one, so the error stays
        // readable after the activity finishes.
        err_stop_toast = Toast.makeText(this, tips, Toast.LENGTH_LONG);
        err_stop_toast.show();
        
        stopAndReturn(true, main_index, sub_index);
    }
    
    /**
     * Message信息封装(出错且需要提示并播放下一子集)<br>
     * map.put("main_index", iMainIndex);<br>
     * map.put("sub_index", iSubIndex); <br>
     * map.put("content_name", contentName); <br>
     * 
     */
    private void sendErrorAndPlayNextSubEpisodeMessage(int mainIndex,
                                                       int iSubIndex,
                                                       String contentName)
    {
        // Same payload as the stop message; its handler goes on to the next sub video instead of
        // leaving the player.
        Message msg = new Message();
        msg.what = MSG_ERROR_AND_PLAY_NEXT_SUB_EPISODE;
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("main_index", mainIndex);
        map.put("sub_index", iSubIndex);
        map.put("content_name", contentName);
        msg.obj = map;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 解析Message(出错且需要提示并播放下一子集)
     * 
     * @param msg
     */
    private void handleErrorAndPlayNextSubEpisodeMessage(Message msg)
    {
        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
        int mainIndex = (Integer) map.get("main_index");
        int iSubIndex = (Integer) map.get("sub_index");
        String contentName = (String) map.get("content_name");
        
        Resources res = getResources();
        // The closing text reads play next episode when there is at most one sub URL, otherwise
        // play next sub episode.
        String tips = new StringBuilder("《").append(contentName)
                          .append("》 ")
                          .append(res.getString(R.string.episode_no_prefix))
                          .append(mainIndex + 1)
                          .append(res.getString(R.string.episode_no_suffix))
                          .append(sUrls == null || sUrls.length <= 1 ? ""
                                          : (" " + res.getString(R.string.episode_no_prefix)
                                             + (iSubIndex + 1) + res.getString(R.string.sub_episode_no_suffix)))
                          .append(" ")
                          .append(res.getString(R.string.error_play_content))
                          .append(res.getString((sUrls == null || sUrls.length <= 1) ? R.string.tips_play_next_episode
                                                        : R.string.tips_play_next_sub_episode))
                          .toString();
        if(err_play_next_toast != null)
        {
            err_play_next_toast.cancel();
        }
        err_play_next_toast = Toast.makeText(this, tips,
                                             Toast.LENGTH_LONG);
        err_play_next_toast.show();
        
        // Passing the next sub index lets playSubVideo fall through to the next episode when no
        // sub video is left.
        playVideo(stData.list_videos, mainIndex, ++iSubIndex);
    }
    
    /**
     * Message信息封装(出错且需要提示并播放下一集)<br>
     * map.put("main_index", iMainIndex);<br>
     * map.put("sub_index", iSubIndex); <br>
     * map.put("content_name", contentName); <br>
     * 
     */
    private void sendErrorAndPlayNextEpisodeMessage(int mainIndex,
                                                    int iSubIndex,
                                                    String contentName)
    {
        // Same payload as the other error messages; its handler skips the rest of the episode.
        Message msg = new Message();
        msg.what = MSG_ERROR_AND_PLAY_NEXT_EPISODE;
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("main_index", mainIndex);
        map.put("sub_index", iSubIndex);
        map.put("content_name", contentName);
        msg.obj = map;
        if(handler != null)
        {
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 解析Message(出错且需要提示并播放下一集)
     * 
     * @param msg
     */
    private void handleErrorAndPlayNextEpisodeMessage(Message msg)
    {
        HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
        int mainIndex = (Integer) map.get("main_index");
        int iSubIndex = (Integer) map.get("sub_index");
        String contentName = (String) map.get("content_name");
        
        Resources res = getResources();
        String tips = new StringBuilder("《").append(contentName)
                          .append("》 ")
                          .append(res.getString(R.string.episode_no_prefix))
                          .append(mainIndex + 1)
                          .append(res.getString(R.string.episode_no_suffix))
                          .append(sUrls == null || sUrls.length <= 1 ? ""
                                          : (" " + res.getString(R.string.episode_no_prefix)
                                             + (iSubIndex + 1) + res.getString(R.string.sub_episode_no_suffix)))
                          .append(" ")
                          .append(res.getString(R.string.error_play_content))
                          .append(res.getString((sUrls == null || sUrls.length <= 1) ? R.string.tips_play_next_episode
                                                        : R.string.tips_play_next_sub_episode))
                          .toString();
        if(err_play_next_toast != null)
        {
            err_play_next_toast.cancel();
        }
        err_play_next_toast = Toast.makeText(this, tips,
                                             Toast.LENGTH_LONG);
        err_play_next_toast.show();
        
        // The next episode starts from sub 0. Past the end of the list, playVideo calls
        // stopAndReturn with -1 indexes, which records the content as played to the end.
        playVideo(stData.list_videos, ++mainIndex, 0);
    }
    
    /**
     * 是否已获得播放URL
     *
     */
    private boolean isGotPlayerURL(ContentFileData vFile)
    {
        // A download URL is always required, while a play URL is needed only when the global mode
        // is not play-source. Example: in transcoding mode an item with a download URL but an
        // empty play URL counts as not fetched and triggers another fetch.
        if(vFile != null)
        {
            final VideoUrlItem vURL = vFile.getVideoURL();
            return (vURL != null
                    && !TextUtils.isEmpty(vURL.getVideoDownloadUrl())
                    && (GlobalVariables.play_mode == ActivitySetting.PLAY_MODE_PLAY_SOURCE || !TextUtils.isEmpty(vURL.getVideoPlayURL())));
        }
        
        return false;
    }
    
    /**
     * 播放视频
     * 
     * @param lstFile
     * @param iMainIndex
     * @param sub_index1
     */
    private void playVideo(List<ContentFileData> lstFile, int iMainIndex,
                           int sub_index1)
    {
        // A change of episode invalidates the cached sub URLs and the play-time task; staying on
        // the same episode keeps sUrls for the next sub video.
        if(main_index != iMainIndex)
        {
            sUrls = null;
            if(srGetPlayTime != null)
            {
                srGetPlayTime.cancelTask();
            }
        }
        
        main_index = iMainIndex;
        // Any index at or past the list end, or a null list, leaves the player through
        // stopAndReturn with -1 indexes. Example: index 5 in a five-item list ends playback and
        // saves a played-to-end history entry.
        if(lstFile != null && lstFile.size() > iMainIndex)
        {
            ContentFileData vFile = lstFile.get(iMainIndex);
            if(vFile == null)
            {
                sendErrorAndStopMessage(iMainIndex, sub_index1,
                                        stData.sContentName);
            }
            else if(isGotPlayerURL(vFile))
            {
                playSubVideo(lstFile, iMainIndex, sub_index1);
            }
            else
            {
                // The fetch task calls playVideo again once the address is stored, and that call
                // then reaches playSubVideo.
                startGetPlayUrlThread(lstFile, iMainIndex, sub_index1);
            }
        }
        else
        {
            stopAndReturn(true, -1, -1);
        }
    }
    
    /**
     * 播放影片子集
     * 
     * @param lstFile
     * @param iMainIndex
     * @param sub_index1
     */
    private void playSubVideo(List<ContentFileData> lstFile, int iMainIndex,
                              int sub_index1)
    {
        // Each new sub video starts with the full three retries, whatever was used on the previous
        // one.
        retry_times = MAX_RETRY_TIME;// 重置重播次数
        
        if(sub_index != sub_index1)
        {
            if(srGetPlayTime != null)
            {
                srGetPlayTime.cancelTask();
            }
        }
        
        if(lstFile.size() > iMainIndex)
        {
            ContentFileData vFile = lstFile.get(iMainIndex);
            if(vFile == null)
            {
                sendErrorAndStopMessage(iMainIndex, sub_index1,
                                        stData.sContentName);
            }
            else if(!isGotPlayerURL(vFile))// 此处应该不会处于false状态,但还是需要再判断一次
            {
                startGetPlayUrlThread(lstFile, iMainIndex, sub_index1);
            }
            else
            {
                VideoUrlItem vURL = vFile.getVideoURL();
                String[] sPlayUrls = getPlayUrlArray(vURL);
                
                // Outside play-source mode the URL array has one element, so a stored sub index
                // from history would overflow it and skip the episode. Resetting it to 0 for the
                // starting pair avoids that. Example: history sub 2 in transcoding mode plays sub
                // 0.
                if(ActivitySetting.PLAY_MODE_PLAY_SOURCE != play_mode && stData.iPlayFromMainIndex == iMainIndex
                   && stData.iPlayFromSubIndex == sub_index1)
                {// 非3播放方式下从起始位置播放时子视频索引重置为0
                    sub_index1 = 0;
                }
                
                // sub_index is updated before posting, so completion and error handlers that run
                // later see the sub video being loaded.
                sub_index = sub_index1;
                
                if(sPlayUrls != null)
                {
                    if(sPlayUrls.length > sub_index1)
                    {
                        sendPlayVideoMessage(stData.sContentName, iMainIndex,
                                             sPlayUrls, sub_index1);
                    }
                    else
                    {// 子视频已播完,开始播放下一主视频
                        // Moving to the next main index makes playVideo clear sUrls, so the next
                        // episode builds its own URL array.
                        playVideo(lstFile, ++iMainIndex, 0);
                    }
                }
                else
                {
                    // A null array means the URL chosen for the current mode was empty.
                    sendErrorAndStopMessage(iMainIndex, sub_index1,
                                            stData.sContentName);
                }
            }
        }
        else
        {
            stopAndReturn(true, -1, -1);
        }
    }
    
    /**
     * 启动获取播放地址线程
     *
     */
    private void startGetPlayUrlThread(List<ContentFileData> lstFile,
                                       int iMainIndex, int sub_index1)
    {
        // An out-of-range index or a null episode starts no fetch and sends no message.
        if(lstFile.size() > iMainIndex)
        {
            ContentFileData vFile = lstFile.get(iMainIndex);
            if(vFile != null)
            {
                // The episode and both indexes are passed as constructor arguments and read back
                // by position in runBody, so their order must match.
                sr_getPlayUrl = new SimpleRunnable(vFile, iMainIndex, sub_index1)
                {
                    @Override
                    protected void runBody(Object... params)
                    {
                        final ContentFileData vFile = (ContentFileData) params[0];
                        final int mainIndex = (Integer) params[1];
                        final int subIndex = (Integer) params[2];
                        // The single-argument URLEncoder.encode uses the platform default charset
                        // for the content name.
                        VgoDataClient.getInstance()
                                     .getVideoUrlItem(ActivityPlayer.this,
                                                      URLEncoder.encode(stData.sContentName),
                                                      vFile.getVideoID(),
                                                      vFile.getCpID(),
                                                      new BaseGotDataListener()
                                                      {
                                                          @Override
                                                          public void onGotData(int status,
                                                                                BaseCacheObject cache)
                                                          {
                                                              
                                                              if(DataClientStatus.STATUS_SUCCESS == status)
                                                              {
                                                                  VideoUrlItem t_vURL = (VideoUrlItem) cache;
                                                                  Log.d("client",
                                                                        "-downloadUrl:"
                                                                                + t_vURL.getVideoDownloadUrl());
                                                                  VideoUrlItem vURL = vFile.getVideoURL();
                                                                  
                                                                  // An existing VideoUrlItem keeps its source URL and
                                                                  // only takes the new play and download URLs;
                                                                  // otherwise the fetched item is attached as is.
                                                                  if(vURL == null)
                                                                  {
                                                                      vFile.setVideoURL(t_vURL);
                                                                  }
                                                                  else
                                                                  {
                                                                      vURL.setVideoPlayURL(t_vURL.getVideoPlayURL());
                                                                      vURL.setVideoDownloadUrl(t_vURL.getVideoDownloadUrl());
                                                                  }
                                                                  vURL = vFile.getVideoURL();
                                                                  // The source address is built only when none is
                                                                  // stored. A multi-ID value uses its first ID.
                                                                  // Example: 501|503|505 becomes 501.
                                                                  if(TextUtils.isEmpty(vURL.getVideoSourceURL()))
                                                                  {// 从存根获取视频源地址
                                                                      String videoIdFormat = null;
                                                                      // 当VideoIDs格式为501|503|505时，要得到单个的VideoID
                                                                      if(vFile.getVideoID()
                                                                              .indexOf("|") != -1)
                                                                      {
                                                                          videoIdFormat = vFile.getVideoID()
                                                                                             .trim()
                                                                                             .split("\\|")[0];
                                                                      }
                                                                      if(videoIdFormat == null)
                                                                      {
                                                                          videoIdFormat = vFile.getVideoID();
                                                                      }
                                                                      String sVideoSourceUrl = VideoPlayUrlTool.getVideoPlayUrl(videoIdFormat,
                                                                                                                                vFile.getCpID());
                                                                      vURL.setVideoSourceURL(sVideoSourceUrl);
                                                                  }
                                                                  
                                                                  // 判断播放方式(依据下载地址的格式)
                                                                  play_mode = judgePlayMode(vURL.getVideoDownloadUrl());
                                                                  // Transcoded modes turn the download URL into a play
                                                                  // URL through the Etrans SDK, and a null result
                                                                  // stops the player. Play-source mode plays the
                                                                  // download URL directly and needs no extra step.
                                                                  if(play_mode != ActivitySetting.PLAY_MODE_PLAY_SOURCE)
                                                                  {
                                                                      // 通过Etrans SDK获取播放地址
                                                                      vURL.setVideoPlayURL(EtransHelper.getPlayUrlByEtransSDK(vURL.getVideoDownloadUrl(),
                                                                                                                              vFile.getVideoID(),
                                                                                                                              stData.sContentName,
                                                                                                                              GlobalFunction.getInstance()
                                                                                                                                            .getVideoEncoderParam(Constant.currentActivity)));
                                                                      
                                                                      if(vURL.getVideoPlayURL() == null)
                                                                      {
                                                                          sendErrorAndStopMessage(mainIndex,
                                                                                                  subIndex,
                                                                                                  stData.sContentName);
                                                                      }
                                                                      else
                                                                      {
                                                                          // With the URL now stored, this second playVideo
                                                                          // call passes isGotPlayerURL and continues into
                                                                          // playSubVideo.
                                                                          playVideo(stData.list_videos,
                                                                                    mainIndex,
                                                                                    subIndex);
                                                                      }
                                                                  }
                                                                  else
                                                                  {
                                                                      playVideo(stData.list_videos,
                                                                                mainIndex,
                                                                                subIndex);
                                                                  }
                                                              }
                                                              else
                                                              {
                                                                  // Any status other than success ends the session
                                                                  // with an error toast.
                                                                  sendErrorAndStopMessage(mainIndex,
                                                                                          subIndex,
                                                                                          stData.sContentName);
                                                              }
                                                          }
                                                      });
                    }
                };
                GlobalVariables.threadPool.execute(sr_getPlayUrl);
            }
        }
    }
    
    /**
     * 设置播放器
     * 
     * @param astHolder
     * @param asVideoName
     * @param asPath
     * @param ms_time_offset
     */
    private void setPlayer(stPlayerHolder astHolder, String asVideoName,
                           String asPath, int ms_time_offset)
    {
        // A null or empty path leaves the player untouched and starts no loader task.
        if(asPath != null && !"".equals(asPath))
        {
            astHolder.tvContentName.setText(asVideoName);
            astHolder.vPlayer.setMediaController(new MediaController(this));
            // Setting the path starts asynchronous preparation, and the prepared listener starts
            // playback later.
            astHolder.vPlayer.setVideoPath(asPath);
            // The seek is requested right after setting the path, and VideoView applies it once
            // the media is prepared.
            if(ms_time_offset > 0 && ActivitySetting.PLAY_MODE_PLAY_SOURCE == play_mode)
            { // 只有播放方式为3时才支持拖动
                astHolder.vPlayer.seekTo(ms_time_offset);
            }
            Log.d("play", "setPlayer");
            
            // The flag is raised before the polling task starts so the loop runs at once. It stops
            // when the loader is hidden on prepare, when stopAndReturn clears the flag, or when
            // the task is cancelled.
            shouldUpdateLoader = true;
            // 启动更新Loader线程
            sr_loader = new SimpleRunnable(astHolder.vPlayer, handler,
                                           MSG_UPDATE_LOADER)
            {
                @Override
                protected void runBody(Object... params)
                {
                    VideoView player = (VideoView) params[0];
                    Handler h = (Handler) params[1];
                    int iMsg = (Integer) params[2];
                    // old_percent starts at 0 and only increases are posted, so repeated readings
                    // send nothing. Example: readings 0, 10, 10, 35 post 10 and 35.
                    int percent, old_percent = 0;
                    
                    while(shouldUpdateLoader && !isCanceled())
                    {
                        percent = player.getBufferPercentage();
                        Log.d("loader", "percent=" + percent + " , old_percent=" + old_percent);
                        if(percent > old_percent)
                        {
                            old_percent = percent;
                            
                            Message msg = new Message();
                            msg.what = iMsg;
                            msg.obj = percent;
                            h.sendMessage(msg);
                        }
                        if(!isCanceled())
                        {
                            try
                            {
                                Thread.sleep(refresh_time);
                            }
                            catch(InterruptedException ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            };
            
            GlobalVariables.threadPool.execute(sr_loader);
        }
    }
    
    private int postData(String asUrl, String asPost)
    {
        HttpConnectClient client = new HttpConnectClient();
        return client.startSimpleHttpTask(asUrl, asPost);
    }
    
    /**
     * History is saved first because it reads the current playback position, which stopPlayback
     * would discard.
     */
    private void stopAndReturn(boolean saveHistory, int mainIndex, int iSubIndex)
    {
        if(saveHistory)
        {
            savePlayHistory(stData, mainIndex, iSubIndex,
                            holder.vPlayer.getCurrentPosition());
        }
        
        // Clearing the flag and pending messages keeps queued progress, play or start messages
        // from acting on a finishing activity.
        shouldUpdateLoader = false;
        handler.removeMessages(MSG_UPDATE_LOADER);
        handler.removeMessages(MSG_PLAY_VIDEO);
        handler.removeMessages(MSG_START_PLAYER);
        finish();
        holder.vPlayer.stopPlayback();
        // Every background task this activity may have started is cancelled so none of them
        // resumes playback afterwards.
        if(srGetPlayTime != null)
        {
            srGetPlayTime.cancelTask();
        }
        if(sr_loader != null)
        {
            sr_loader.cancelTask();
        }
        if(sr_getPlayUrl != null)
        {
            sr_getPlayUrl.cancelTask();
        }
        if(srGetPlayListVideo != null)
        {
            srGetPlayListVideo.cancelTask();
        }
        
        if(tips_play_toast != null)
        {
            tips_play_toast.cancel();
        }
        if(err_play_next_toast != null)
        {
            err_play_next_toast.cancel();
        }
        
        // The master handler receives the tab index the player was opened from, in a message
        // tagged ActivityMaster.ACT_CHANGED.
        Message msg = new Message();
        msg.what = ActivityMaster.ACT_CHANGED;
        msg.obj = stData.iFromTabIndex;
        GlobalVariables.master_handler.sendMessage(msg);
        Log.d("finish", "5");
    }
    
    /**
     * The loader bar and its logo are set separately. Any state other than visible also stops
     * progress updates and drops queued ones.
     */
    private void setLoaderVisibility(int visible, boolean showLogo)
    {
        findViewById(R.id.bar_loader).setVisibility(visible);
        if(showLogo)
        {
            findViewById(R.id.logo_video_loading).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.logo_video_loading).setVisibility(View.GONE);
        }
        if(visible != View.VISIBLE)
        {
            shouldUpdateLoader = false;
            handler.removeMessages(MSG_UPDATE_LOADER);
        }
    }
    
    /**
     * Always shows the loader bar with the given logo state before setting the text; it does not
     * restart progress polling, which only setPlayer does.
     */
    private void setLoaderText(String text, boolean showLogo)
    {
        setLoaderVisibility(View.VISIBLE, showLogo);
        ((TextView) findViewById(R.id.tvProgressTips)).setText(text);
    }
    
    /**
     * Used for progress updates so the loader's visibility and logo stay as they are.
     */
    private void setLoaderTextOnly(String text)
    {
        ((TextView) findViewById(R.id.tvProgressTips)).setText(text);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here and leaves the player with history saved at the current episode
        // and sub indexes; every other key gets default handling.
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            result = true;
            stopAndReturn(true, main_index, sub_index);
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    /**
     * Plain holder for the three views found in onCreate.
     */
    class stPlayerHolder
    {
        ImageButton ibReturn;
        TextView tvContentName;
        VideoView vPlayer;
    }
    
    /**
     * 保存播放记录
     * 
     * @param tstData : 播放内容相关信息
     * @param iMainIndex : 播放到第几集,-1表示播放完成
     * @param iSubIndex : 播放集下的第几小集
     * @param videoTime : 停留位置
     */
    private void savePlayHistory(VideoPlayeInfo tstData, int iMainIndex,
                                 int iSubIndex, int videoTime)
    {
        // A position of -1 is stored as 0. The range check lets -1 through, and that case saves an
        // entry with no video or episode details.
        if(-1 == videoTime)
            videoTime = 0;
        if(tstData != null && tstData.list_videos != null
           && tstData.list_videos.size() > iMainIndex)
        {
            boolean play2end;
            // Both indexes at -1 is the played-to-end signal sent when playback runs past the
            // list, and it clears the episode label.
            if(iMainIndex == -1 && iSubIndex == -1)
                play2end = true;
            else
                play2end = false;
            
            // 一集内只含一个子视频的视频不视为子集
            int i = ((sUrls != null && sUrls.length == 1) ? -1
                            : iSubIndex);
            
            stVgoHistoryItem item = new stVgoHistoryItem();
            item.sContentID = tstData.sMainId;
            item.sContentName = tstData.sContentName;
            item.iType = tstData.content_type;// 专集或视频
            item.sIconUrl = tstData.sIconUrl;
            item.iVideoTime = videoTime;
            item.lPlayTime = System.currentTimeMillis();
            item.iMainIndex = iMainIndex;
            item.iSubIndex = i;
            ContentFileData vFile = null;
            if(iMainIndex > -1)
                vFile = tstData.list_videos.get(iMainIndex);
            if(vFile != null)
            {
                item.sVideoID = vFile.getVideoID();
                item.sEpisode = play2end ? "" : vFile.getEpisodeNo();
                item.sCpID = vFile.getCpID();
            }
            
            // The item is added and the history's output step is then called.
            PlayHistory.getInstance().addHistory(item);
            
            PlayHistory.getInstance().outputHistory();
        }
    }
    
    /**
     * 开启获取播放列表内容任务(对于播放列表中只含一集的内容需要先去服务端获取其播放列表，即所有的集)
     *
     */
    private void startGetPlayListVideosTask(Context context,
                                            VideoPlayeInfo stData)
    {
        // Only one list fetch runs at a time; any previous one is cancelled before a new one is
        // created.
        if(srGetPlayListVideo != null)
        {
            srGetPlayListVideo.cancelTask();
        }
        srGetPlayListVideo = new SimpleRunnable(context, stData)
        {
            @Override
            protected void runBody(Object... params)
            {
                final Context context = (Context) params[0];
                final VideoPlayeInfo stData = (VideoPlayeInfo) params[1];
                
                if(stData != null)
                {
                    // SYNC mode is requested, so the fetch is done inside this task and the
                    // callback result is checked against the task's cancel flag.
                    VgoDataClient.getInstance()
                                 .getContentDetailData(context, stData.sMainId,
                                                       VgoDataClient.VgoClientMode.SYNC,
                                                       new BaseGotDataListener()
                                                       {
                                                           @Override
                                                           public void onGotData(int status,
                                                                                 BaseCacheObject cache)
                                                           {
                                                               if(!isCanceled)
                                                               {
                                                                   if(DataClientStatus.STATUS_SUCCESS == status)
                                                                   {
                                                                       ContentDetailData cddData = (ContentDetailData) cache;
                                                                       if(cddData != null)
                                                                       {
                                                                           // The single stored episode is replaced by the full
                                                                           // list from the detail data, and playback restarts
                                                                           // from the stored indexes within it.
                                                                           stData.list_videos = cddData.getFiles();
                                                                       }
                                                                       
                                                                       if(stData.list_videos != null)
                                                                       {// 防止该内容被下架而无法获取视频信息
                                                                           playVideo(stData.list_videos,
                                                                                     stData.iPlayFromMainIndex,
                                                                                     stData.iPlayFromSubIndex);
                                                                       }
                                                                       else
                                                                       {
                                                                           // A null list after a successful call is treated
                                                                           // like a failed call: an error toast is shown and
                                                                           // the player leaves without saving history.
                                                                           handler.sendEmptyMessage(MSG_PLAY_ERROR);
                                                                       }
                                                                   }
                                                                   else
                                                                   {
                                                                       handler.sendEmptyMessage(MSG_PLAY_ERROR);
                                                                   }
                                                               }
                                                           }
                                                       });
                }
            }
        };
        GlobalVariables.threadPool.execute(srGetPlayListVideo);
    }
    
    /**
     * Static caches: each animation is loaded on first use and shared by every later instance of
     * this activity.
     */
    static Animation m_Anim_push_up_in = null;
    static Animation m_Anim_push_up_out = null;
    
    public Animation getPushUpInAnimation()
    {
        if(m_Anim_push_up_in == null)
        {
            m_Anim_push_up_in = AnimationUtils.loadAnimation(this,
                                                             R.anim.fly_in_from_top);
        }
        return m_Anim_push_up_in;
    }
    
    public Animation getPushUpOutAnimation()
    {
        if(m_Anim_push_up_out == null)
        {
            m_Anim_push_up_out = AnimationUtils.loadAnimation(this,
                                                              R.anim.fly_out_from_top);
        }
        return m_Anim_push_up_out;
    }
    
    /**
     * Makes the banner container visible and slides its title in; MSG_SHOW_PLAYER_CONTROLLER calls
     * it and schedules the hide.
     */
    public void showPlayerController(View cv, String titleText)
    {
        cv.setVisibility(View.VISIBLE);
        TextView title = (TextView) cv.findViewById(R.id.tvPlayerControllerTitle);
        title.setText(titleText);
        title.startAnimation(getPushUpInAnimation());
        title.setVisibility(View.VISIBLE);
    }
    
    /**
     * Starts the slide-out on the title, then hides the title and the whole container.
     */
    public void hidePlayerController(View cv)
    {
        TextView title = (TextView) cv.findViewById(R.id.tvPlayerControllerTitle);
        title.startAnimation(getPushUpOutAnimation());
        title.setVisibility(View.INVISIBLE);
        cv.setVisibility(View.GONE);
    }
    
    /**
     * 将当前窗口亮度设为最大(0 ~ 1)
     */
    public void setBrightnessFull()
    {
        // A window brightness of 1 is full brightness for this window only; the system setting is
        // untouched.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1;
        Log.d("bright", "lp.screenBrightness= " + lp.screenBrightness);
        getWindow().setAttributes(lp);
    }
    
    /**
     * 获取系统亮度(0 ~ 255)
     * 
     * @return
     */
    public int getSysBrightness()
    {
        // Returns -1 when the system brightness setting can't be found.
        int value = -1;
        try
        {
            value = Settings.System.getInt(getContentResolver(),
                                           Settings.System.SCREEN_BRIGHTNESS);
        }
        catch(Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 按增量调整当前窗口亮度,增量以0-255为单位
     * 
     * @param brightness
     */
    public void setBrightness(float brightness)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The delta is in 0 to 255 units and converted to the window's 0 to 1 scale, then clamped
        // to 0.05 to 1. Example: from 1.0 a step of -5 gives about 0.980, shown as 98%.
        lp.screenBrightness = lp.screenBrightness + brightness / 255.0f;
        Log.d("bright", "sys_bright: " + lp.screenBrightness);
        if(lp.screenBrightness > 1)
        {
            lp.screenBrightness = 1;
        }
        else if(lp.screenBrightness < 0.05)
        {
            lp.screenBrightness = 0.05f;
        }
        Log.d("bright", "lp.screenBrightness= " + lp.screenBrightness);
        getWindow().setAttributes(lp);
        
        // The percentage is truncated, not rounded, so 0.05 shows 5% and 0.9804 shows 98%.
        String newBrightness = "亮度：" + (int) (lp.screenBrightness * 100) + "%";
        Log.d("bright", "now bright:" + newBrightness);
        tvBrightness.setText(newBrightness);
        sysBrightness.setVisibility(View.VISIBLE);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches go to the gesture detector first, and the default handling runs only when the
        // detector does not consume the event.
        boolean result = mGestureDetector.onTouchEvent(event);
        if(!result)
        {
            result = super.onTouchEvent(event);
        }
        return result;
    }
    
    @Override
    protected void onStop()
    {
        // Ends video mode and stamps the flow end time on the calling thread, then reports the
        // flow on the pool.
        TrafficService.getInstance().setInVideoMode(false);
        Constant.videoFlow.setEndTime(new Date());
        SimpleRunnable videoFlow = new SimpleRunnable()
        {
            
            @Override
            protected void runBody(Object... params)
            {
                // Up to three report attempts are made one after another with no delay, stopping
                // at the first that returns true.
                for(int i = 0; i < 3; i++)
                {
                    if(HttpDataService.doVideoFlowReport())
                    {
                        break;
                    }
                }
            }
        };
        
        GlobalVariables.threadPool.execute(videoFlow);
        super.onStop();
    }
}
