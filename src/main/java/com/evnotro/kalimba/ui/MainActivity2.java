/*
 * Runs the kalimba main screen: a side drawer lists online or recorded scores, and the activity
 * plays and records them with the keyboard view. Scores are fetched through Retrofit with RxJava,
 * on the io scheduler with results handled on the main thread, and cached in PreferencesUtils. A
 * chosen score becomes formMusic, a list of steps whose last element is a duration in ms and whose
 * other elements are key positions. autoPlay walks these steps on a background thread and posts
 * key presses to the UI thread. The shared flags isPlaying and stopPlay and the index
 * playingPosition let the UI pause, resume or stop it between steps.
 */
package com.evnotro.kalimba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fm.openinstall.OpenInstall;
import com.evnotro.kalimba.R;
import com.evnotro.kalimba.bean.MusicBean;
import com.evnotro.kalimba.bean.MusicListBean;
import com.evnotro.kalimba.bean.TipDialogBean;
import com.evnotro.kalimba.databinding.ActivityMainBinding;
import com.evnotro.kalimba.http.BaseObserver;
import com.evnotro.kalimba.http.MainHttp;
import com.evnotro.kalimba.http.RetrofitFactory;
import com.evnotro.kalimba.ui.adapter.MusicListAdapter;
import com.evnotro.kalimba.ui.base.BaseActivity;
import com.evnotro.kalimba.ui.base.BaseRecyclerAdpter;
import com.evnotro.kalimba.ui.dialog.BaseDialog;
import com.evnotro.kalimba.ui.dialog.SaveRecordingDialog;
import com.evnotro.kalimba.ui.recyclerview.RecyclerBuilder;
import com.evnotro.kalimba.utils.Constants;
import com.evnotro.kalimba.utils.MusicUtil;
import com.evnotro.kalimba.utils.PermissionUtil;
import com.evnotro.kalimba.utils.PreferencesUtils;
import com.evnotro.kalimba.utils.RecordInfo;
import com.evnotro.kalimba.utils.SoundsPlayUtil;
import com.evnotro.kalimba.utils.UpdateUtil;
import com.evnotro.kalimba.utils.update.InstallRationale;
import com.evnotro.kalimba.utils.update.RuntimeRationale;
import com.evnotro.kalimba.utils.update.WriteApkTask;
import com.vector.update_app.UpdateAppBean;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Retrofit;

public class MainActivity2 extends BaseActivity<ActivityMainBinding> {
    private static final String TAG = "主页";
    /**
     * 多少ms读取一次录音list
     */
    public static final int RECORD_INTERVAL=25;
    /**
     * Written by the UI thread and read by the playback thread, hence volatile. It is true from
     * autoPlay's start until a pause, stop, onPause or the end of the score. The playback thread
     * checks it once per step, so clearing it takes effect only after the current sleep.
     */
    private volatile boolean isPlaying;
    /**
     * Holds the most recently started playback thread; autoPlayMusic passes it to endPlayThread
     * before starting another.
     */
    private Thread playThread;
    //记录当前正在播放的音乐位置，用来控制暂停，播放
    private int playingPosition;
    //是否要停止,控制切换音乐时停止播放
    private volatile boolean stopPlay;
    //当前乐谱
    private List<List<Integer>> formMusic;
    /**
     * Created in initPlay with room for five simultaneous streams. playPosition plays through it,
     * so initPlay must have run, and its delayed loading finished, before a tap can sound.
     */
    private SoundPool soundPool;
    /**
     * Set in initData before any request. getMusicList, getMusic and getTips each build a MainHttp
     * from it, so calling them while it is still null throws NullPointerException.
     */
    private Retrofit retrofit;
    private String path;
    private Field[] declaredFields;
    private HashMap<String, Integer> musicHashMap;
    private String[] listFiles;
    //记录当前的侧边栏是否在展现录制的列表
    private boolean isRecordingList;
    /**
     * Persists the open count, cached online scores keyed by title, the recordings list, the
     * bottom_hide flag, the tip frequency and the stored update bean. initData sets it before
     * anything reads it.
     */
    private PreferencesUtils preferencesUtils;
    /**
     * Last online list that loaded. It stays null until a request succeeds, and the menu button
     * and the online tab fetch again while it is null.
     */
    private MusicListBean mMusicListBean;
    private MusicListAdapter musicListAdapter;
    //记录目前是显示音乐名字还是音名，0显示1C，1显示do，2显示1L，3显示do-
    private int symbolStyle=2;

    private static final int TUNE_VAL_STARTED = 400;

    /**
     * Registered in register and unregistered in onDestroy; its filter carries only
     * CONNECTIVITY_ACTION.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;

    /**
     * onDestroy cancels timerTask whenever timer is non-null, so anything that sets timer must set
     * timerTask with it.
     */
    private Timer   timer;
    private TimerTask timerTask;

    /**
     * Maps the index of each R.raw field, in the order getDeclaredFields returns them, to the
     * sound id SoundPool gave for it; playPosition looks up position - 1 here.
     */
    private Map<Integer,Integer> tunesSoundMap=new HashMap<>();
    private Map<Integer,Integer> tunesDiffMap=new HashMap<>();

    /**
     * During recording, preKey is the last key pressed, whose duration stays open until the next
     * press or the end of recording.
     */
    private Key preKey,curKey;
    /**
     * Time in ms of preKey's press. A value of 0 marks a recording with no press yet: the first
     * press then stores nothing, and stopping returns before the save dialog.
     */
    private long previousTime;
    //是否正在录音
    private boolean isRecording=false;
    /**
     * Steps of the current recording, each [key position + 1, ms until the next press]. It becomes
     * formMusic when recording stops, and it is what the save dialog stores.
     */
    private List<List<Integer>> recordList;

    //音乐播放速度
    double mSpeed=1;
    //控制倍率
    double controlSpeed=1;

    private MusicBean musicBean;

    //是否是教学模式，自由和教学都可以点击，同时一直有按下，弹起事件，但是教学模式多一个掉方块动画效果
    private boolean isTeaching=true;
    //控制音符的高度
    private int multiple=10;
    //录音开始时间
    private long recordStartTime = 0;
    //记录播放录音
    private Timer playTimer = null;
    //音符播放点集合
    private Map<Long, List<RecordInfo>> timeTunesMap = new HashMap<>();

    /**
     * Inflates activity_main through data binding and passes this activity as presenter, so the
     * layout can reach it, then returns the binding to BaseActivity.
     */
    @Override
    protected ActivityMainBinding initBindingView(Bundle savedInstanceState) {
        mBinding= DataBindingUtil.setContentView(this,R.layout.activity_main);

        mBinding.setPresenter(this);
        return mBinding;
    }

    /**
     * Only asks PermissionUtil for all permissions; no views are set up here.
     */
    @Override
    protected void initView() {
        requestPermission();
    }

    @Override
    protected void initData() {

        // retrofit and preferencesUtils are set first because the later requests and preference
        // reads in this method depend on them.
        retrofit=RetrofitFactory.getInstance();

        // Reports two effect points, each with value 1, on every start.
        OpenInstall.reportEffectPoint("opening_times",1);
        OpenInstall.reportEffectPoint("version03",1);

        preferencesUtils = PreferencesUtils.getInstance(this);
        //监听网络变化
        register();

        timer();

        //欢迎弹窗
        getWelcomeDialog();

        //获取更新状态
        getUpdateStatus();

        getTips();

        // This runs after getWelcomeDialog, getUpdateStatus and getTips, so those read the open
        // count from before this start is saved. The welcome dialog depends on that count still
        // being 0 on first launch.
        SoundsPlayUtil.init(this);
        //记录启动次数
        preferencesUtils.saveOpenTimes();

        //开启查询乐谱线程
        getMusicList();

        // Comes last because the adapter it builds takes preferencesUtils, and setRefresh reads
        // the saved bottom_hide flag.
        setListener();
    }

    /**
     * Builds the drawer's RecyclerView and adapter, then registers listeners for list rows,
     * keyboard keys and falling blocks, and finishes with setRefresh.
     */
    private void setListener() {
        RecyclerView  recyclerview = RecyclerBuilder.newRecyclerBuilder()
                .inflate(R.id.recyclerview, this)
                .divider(1, 30)
                .scrollingEnabled(true)
                .buildRecyclerView();

        musicListAdapter = new MusicListAdapter(this, null,preferencesUtils);
        recyclerview.setAdapter(musicListAdapter);
       // Row clicks branch on the clicked view. The delete button removes the recording at that
       // position and reloads the local list. The download button calls getMusic straight away.
       // Any other view stops playback, clears blocks, closes the drawer and loads the score after
       // a delay.
       musicListAdapter.setListener(new BaseRecyclerAdpter.AdapterListener<MusicListBean.BodyBean>() {
           @Override
           public void onItemClick(BaseRecyclerAdpter.ViewHolder holder, View view, MusicListBean.BodyBean bodyBean) {
               // With no holder, the position stays 0, so the first row is used.
               int i=0;
               if (holder!=null){
                   i=holder.getAdapterPosition();
               }

                if (view.getId()==R.id.btn_delete){
                    //删除本地存储的乐谱
                    preferencesUtils.deleteRecording(i);
                    getRecordingMusicList();
                    return;
                }

                if (view.getId()==R.id.btn_download){
                    getMusic(bodyBean,view,i);
                    return;
                }

               clearMusciAndView();
               //隐藏侧边栏
               mBinding.drawerLayout.closeDrawers();

               int finalI = i;
               // Runs one second later on the main thread. For a cached score, getMusic then calls
               // autoPlayMusic; playback was just stopped above, so that toggle starts it.
               recyclerview.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       getMusic(bodyBean,view, finalI);
                   }
               },1000);
           }

           @Override
           public void onItemLongClick(BaseRecyclerAdpter.ViewHolder holder, MusicListBean.BodyBean bean) {

           }
       });

        mBinding.kalimbKeyBoard.setKeyListener(new KalimbaKeyBoard.KeyListener() {
            @Override
            public void onKeyPressed(Key key) {
                // In recording mode, each press closes the previous key's step with the time since
                // that press. For example, key index 3 at 1000 ms and then key index 5 at 1400 ms
                // stores [4, 400]. Key 5's step then waits for the next press or for setRecording
                // to stop.
                if (isRecording){
                    long currentTime = System.currentTimeMillis();

                    if (previousTime!=0){
                        int delay= (int) (currentTime - previousTime);
                        List<Integer> list=new ArrayList<>();
                        list.add(preKey.getPosition()+1);
                        list.add(delay);

                        recordList.add(list);
                    }
                    previousTime=currentTime;

                    preKey=key;
                }
                else if (isTeaching){
                    //教学模式
                    List<FallingKey> keyList = mBinding.fallingKeyView.getKeyList();
                    //获得点击事件的position
                    int thisKeyPosition = key.getPosition();
                    if (keyList.size()>0){
                        FallingKey fallingKey = keyList.get(0);
                    }
                }
            }

            @Override
            public void onKeyUp(Key key) {
                if (isRecording);
            }
            @Override
            public void currentFirstKeyPosition(int y) {

            }
        });


        // A block that reports it no longer exists pauses playback. playingPosition is kept, so
        // the next play resumes at the step the thread reaches after its current sleep.
        mBinding.fallingKeyView.setFallingBlockListener(new FallingKeyView.FallingBlockListener() {
            @Override
            public void status(FallingKey key) {
                if (!key.isExist()){
                    pause();
                }
            }
        });


        setRefresh();
    }

    /**
     * Pull-to-refresh refetches only the online list; while the local list is shown, it just stops
     * the spinner. This method also restores the bottom toolbar from the saved bottom_hide flag,
     * which defaults to visible.
     */
    private void setRefresh() {
        mBinding.srMusiclist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRecordingList){
                    //如果是线上列表
                    getMusicList();

                }else {
                    mBinding.srMusiclist.setRefreshing(false);
                }

            }
        });

        if (preferencesUtils.getBooleanValue("bottom_hide",false)){
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        }else {
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the online list on the io scheduler and handles the reply on the main thread. On
     * success it keeps the list, switches the adapter to online mode and fills it; on failure it
     * only logs. Both paths stop the refresh spinner.
     */
    private void getMusicList() {

        retrofit.create(MainHttp.class)
                .getMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MusicListBean>() {
                    @Override
                    public void onHandleSuccess(MusicListBean musicListBean) {
                        Log.e(TAG, "musicListBean: "+musicListBean.toString() );
                            mMusicListBean = musicListBean;
                            //线上歌谱
                            List<MusicListBean.BodyBean> myList=musicListBean.getBody();
                            musicListAdapter.setRecordingList(false);
                            musicListAdapter.updataAll2(myList);
                        mBinding.srMusiclist.setRefreshing(false);
                    }

                    @Override
                    public void onHandleFailure(String e) {
                        Log.e(TAG, "错误 "+e );
                        mBinding.srMusiclist.setRefreshing(false);
                    }
                });
    }

    /**
     * Finds the score for a row. In local mode it indexes the saved recordings by position, so
     * position must lie inside that list; otherwise it looks in the preference cache by title. A
     * found score is converted, the drawer closes and autoPlayMusic toggles playback. A missing
     * score is downloaded, cached, converted and its download button hidden, but playback is not
     * started.
     */
    private void getMusic(MusicListBean.BodyBean bodyBean, View v, int position) {
        String name=bodyBean.getTitle();
        MusicBean music;
        if (isRecordingList){

            //本地列表
            List<MusicBean> recordingList = preferencesUtils.getRecordingList();
            music = recordingList.get(position);
        }else {
            //线上列表
            music = preferencesUtils.getObject(name);
        }

        // autoPlayMusic toggles, so reaching here from the download button while a score plays
        // pauses it instead of starting the new one.
        if (music!=null){
            //存在音乐
            getSpeedAndMusic(music);

            //关闭侧边栏
            mBinding.drawerLayout.closeDrawers();

            //是否要开启播放
            autoPlayMusic();
        }else {
            //请求音乐
            retrofit.create(MainHttp.class)
                    .getMusic(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MusicBean>() {
                        @Override
                        public void onHandleSuccess(MusicBean musicBean) {
                            //保存本地乐谱
                            preferencesUtils.saveObject(name,musicBean);

                            // The score was cached just above under the title, so the next pick of
                            // this row finds it through getObject and skips the request.
                            getSpeedAndMusic(musicBean);
                            //设置隐藏 item 播放
                            if (v.getId()==R.id.btn_download){
                                // v is either the download button itself or the whole row; both
                                // branches hide that row's download button.
                                v.setVisibility(View.GONE);
                            }else if (v.getId()==R.id.rela_item_music){
                                v.findViewById(R.id.btn_download).setVisibility(View.GONE);
                            }

                            Toast.makeText(MainActivity2.this,bodyBean.getName()+"已下载",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onHandleFailure(String e) {
                            Toast.makeText(MainActivity2.this,bodyBean.getName()+"下载失败！",Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "错误: " + e);
                        }
                    });

        }
    }

    /**
     * A speed of 0 counts as unset and leaves mSpeed as it was; mSpeed is never reset, so a score
     * without a speed plays at the previous score's rate. Recordings are already stored as [key,
     * duration] steps and are used as they are. Online scores go through MusicUtil.getFormMusic to
     * reach that shape.
     */
    private void getSpeedAndMusic(MusicBean musicBean) {
        double speed = musicBean.getSpeed();
        if (speed!=0){
            mSpeed=speed;
        }
        List<List<Integer>> music = musicBean.getMusic();
        if (isRecordingList){
            //本地录制不用格式铺
            formMusic=music;
        }else {
            formMusic=MusicUtil.getFormMusic(music);
        }

    }

    /**
     * Creates the SoundPool for STREAM_MUSIC with at most five streams. Then, 100 ms later and
     * through a Handler on the calling thread's looper, it loads every R.raw resource found by
     * reflection. If any field read throws IllegalAccessException, the loop stops and the later
     * sounds stay unloaded.
     */
    private void initPlay() {
        soundPool=new SoundPool(5,AudioManager.STREAM_MUSIC,0);

        //加载音乐
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //将声音id放到map里
                Field[] fields = R.raw.class.getDeclaredFields();
                try {
                    for (int i=0;i<fields.length;i++){
                        // getInt reads the static resource id. The loop index i, not the id,
                        // becomes the key in tunesSoundMap.
                        int soundId = soundPool.load(MainActivity2.this, fields[i].getInt(R.raw.class), 1);
                        tunesSoundMap.put(i,soundId);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        },100);

    }

    /**
     * Handles the layout's buttons by view id, after BaseActivity's own onClick.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_menu:
                // The online list is fetched only if it never loaded and the drawer is in online
                // mode. In local mode, the recordings are reread so that deletions and new saves
                // show.
                if (mMusicListBean==null&&!isRecordingList){
                    getMusicList();
                }
                if (isRecordingList){
                    getRecordingMusicList();
                }
                //打开侧边栏
                mBinding.drawerLayout.openDrawer(Gravity.START);

                break;
            case R.id.tv_online_music:
                //侧边栏线上列表
                getOnlineMusicList();
                break;
            case R.id.tv_local_music:
                //侧边栏选择本地乐谱
                getRecordingMusicList();
                break;
            case R.id.btn_display://音调显示模式
                changeSymbolStyle();
                break;
            case R.id.btn_showing://	收起/显示底栏
                changeBottomBar();
                break;
            // Recording starts and stops from the same button; either way, playback is stopped and
            // blocks are cleared first.
            case R.id.btn_record:
                //清除音乐，移除现有得掉方块
                clearMusciAndView();
                //录制模式
                setRecording();
                break;
            case R.id.btn_z_height:
                //加高
                zHeight();
                break;
            case R.id.btn_j_height:
                //降低
                jHeight();
                break;
            case R.id.btn_stop_play://	停止/播放
                clearMusciAndView();
                break;
            case R.id.btn_play:
                //自动播放
                autoPlayMusic();
                break;
            // The label is chosen from the mode being left, before the flag flips, so the button
            // names the mode a press would switch to. For example, leaving teaching mode sets the
            // teaching-mode label.
            case R.id.btn_teaching:
                //教学/演奏模式
                if (isTeaching){
                    mBinding.btnTeaching.setText("教学模式");
                }else {
                    mBinding.btnTeaching.setText("演奏模式");
                }
                isTeaching= !isTeaching;
                break;
        }
    }

    /**
     * 清理音乐，和画面
     */
    private void clearMusciAndView() {
        //停止播放
        stopMusic();
        // Falling blocks are cleared only in teaching mode; free mode leaves the view as it is.
        if (isTeaching){
            //移除新增方块
            mBinding.fallingKeyView.clearBlocks();
        }
    }

    /**
     * 停止播放
     */
    private void stopMusic() {
        //停止增加方块
        stopPlay=true;
        // With stopPlay set, the playback thread returns at its next step without saving its
        // position. playingPosition 0 makes the next play start from the first step.
        isPlaying=false;
        playingPosition=0;
        Log.e(TAG, "停止增加方块=====");
        mBinding.btnPlay.setText(getString(R.string.play));
    }

    /**
     * 隐藏和显示 底部栏
     */
    private void changeBottomBar() {
        // Toggles the toolbar and saves bottom_hide as the new hidden state, which setRefresh
        // reads on the next start. tvHidden is hidden on every toggle.
        int visibility = mBinding.relaBottomToolbar.getVisibility();
        if (visibility==View.GONE){
            preferencesUtils.saveValue("bottom_hide",false);
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        }else {
            preferencesUtils.saveValue("bottom_hide",true);
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        }
        mBinding.tvHidden.setVisibility(View.GONE);
    }

    /**
     * Cycles 0, 1, 2, 3 and back to 0, passing each new value to the keyboard. symbolStyle starts
     * at 2, so the first press selects 3, and any value outside 0 to 2 wraps to 0.
     */
    private void changeSymbolStyle() {
        if (symbolStyle==0){
            mBinding.kalimbKeyBoard.setSymbolStyle(1);
            symbolStyle=1;
        }else if (symbolStyle==1){
            mBinding.kalimbKeyBoard.setSymbolStyle(2);
            symbolStyle=2;
        }else if (symbolStyle==2){
            mBinding.kalimbKeyBoard.setSymbolStyle(3);
            symbolStyle=3;
        }else {
            mBinding.kalimbKeyBoard.setSymbolStyle(0);
            symbolStyle=0;
        }
    }

    /**
     * 加高
     */
    private void zHeight() {
        //控制高度最高12
        if (multiple<12){
            // multiple starts at 10 and stays between 9 and 12. From 10, two presses reach 12, and
            // further presses change nothing.
            multiple=multiple+1;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }

    /**
     * 降低
     */
    private void jHeight() {
        //控制高度最低9
        if (multiple>9){
            // From the starting value 10, one press reaches 9, the lowest allowed.
            multiple=multiple-1;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }
    /**
     * 开启关闭自动播放
     */
    private void autoPlayMusic() {
        // A run that a pause or stop left sleeping ends first. stopPlay is then cleared; otherwise a
        // stop left over from clearMusciAndView or onPause would end the new playback loop at once.
        if (!isPlaying) endPlayThread(playThread);
        stopPlay=false;
        //开始播放音乐
        if (isPlaying){
            // While playing, the same button pauses. Otherwise, continuePlay starts a thread that
            // resumes at playingPosition.
            pause();
        }else {
            continuePlay();
        }

    }

    /**
     * Only clears the flag and relabels the button. The thread notices at its next step, after the
     * current sleep, and stores that step's index. For example, if paused during step 7's sleep,
     * it stops at i = 8 with playingPosition 8, and the next play starts from step 8.
     */
    private void pause() {
        //已经在播放了，点击暂停
        Log.e(TAG, "pause: 暂停");
        isPlaying=false;
        mBinding.btnPlay.setText(getString(R.string.tv_continue));
    }

    /**
     * The isPlaying guard keeps a second playback thread from starting while one is running.
     */
    private void continuePlay() {
        Log.e(TAG, "继续播放： "+playingPosition);
        if (!isPlaying){
            //没有在播放
            mBinding.btnPlay.setText(getString(R.string.pause));
            autoPlay();

        }
    }
    private void autoPlay() {
        // Without a loaded score, nothing starts and isPlaying stays false.
        if (formMusic==null) return;
            //开始播放音乐
            isPlaying=true;
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <formMusic.size() ; i++) {
                        //显示音符
                        List<Integer> music = formMusic.get(i);
                        // Stop is checked before pause, so a stop never saves a position while a
                        // pause does.
                        if (stopPlay) {
                            return;
                        }
                        if (!isPlaying){
                            playingPosition=i;
                            Log.e(TAG, "暂停状态"+playingPosition);
                            return;
                        }
                        //开始播放
                        if (playingPosition!=0&&playingPosition>i) continue;
                        //获取组合音的持续时长 末位时长*(2-speed)
                        // Each step lasts its last element times (2 - mSpeed) ms. For example, 400
                        // at speed 1 is 400 ms, at 1.5 it is 200 ms and at 0.5 it is 600 ms.
                        // mSpeed must stay below 2: at 2 the step takes 0 ms, and above 2 the
                        // negative value makes Thread.sleep throw IllegalArgumentException.
                        int duration = (int) (music.get(music.size() - 1)*(2 - mSpeed));

                        try {
                            // Steps before playingPosition were skipped just above, so a resume at
                            // 8 goes straight to step 8. Updating the position on every step lets
                            // a stop from onPause keep the last played step.
                            playingPosition=i;
                            int finalI = i;
                            // Views are touched only on the UI thread. Every element but the last
                            // is a key position; the last one is the duration.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < music.size()-1 ; j++) {
                                        Integer position = music.get(j);
                                        // Teaching mode presses no keys here. On the last step it
                                        // calls stopMusic, so the label resets and the next play
                                        // starts from step 0.
                                        if (isTeaching){
                                            Log.e(TAG, "当前位置： "+finalI+",总长度："+formMusic.size());
                                            if (finalI==formMusic.size()-1){
                                                stopMusic();
                                            }
                                        }else {
                                            //演奏模式，按下并弹起琴键
                                            mBinding.kalimbKeyBoard.setFingerDown(position);
                                            mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mBinding.kalimbKeyBoard.setOnlyUp(position);
                                                }
                                            },200);
                                        }

                                    }

                                }
                            });

                            // Sleeping here keeps the UI thread free. An interrupt is logged, and
                            // the loop moves on to the next step early.
                            Thread.sleep(duration);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    //播放完成
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBinding.btnPlay.setText(getString(R.string.play));
                                }
                            },200);
                        }
                    });
                    playingPosition=0;
                    isPlaying=false;
                }
            });
            playThread.start();
    }

    private void requestPermission() {
        PermissionUtil.requestAllPermission(this);
    }

    /**
     * 播放某个位置的音乐
     * @param position
     * @param view
     * @param event
     */
    private void playPosition(int position, View view, MotionEvent event) {
        // Sounds only on a press or when no event is given, so a move or release does not replay
        // the note. Position is 1-based: key 1 plays tunesSoundMap entry 0 at full volume on both
        // channels, once, at normal rate. A position with no loaded sound gives null, and unboxing
        // it throws NullPointerException.
        if (event==null||event.getAction()==MotionEvent.ACTION_DOWN) {
            soundPool.play(tunesSoundMap.get(position - 1), // 声音ID
                    1,  // 左声道音量
                    1, // 右声道音量
                    0,   // 优先级，0最低
                    0,  // 重放次数，-1无限重放
                    1);  //回放速度 ，该值在0.5-2.0之间 1位正常
            //记录点击的元素
            if (isRecording){
                //录音模式，记录点击元素
                long currentTime = System.currentTimeMillis();
                //计算时间槽
                long slot = (currentTime - recordStartTime) / RECORD_INTERVAL;
                // A tap 130 ms after recordStartTime gets slot 130 / 25 = 5, the same slot as any
                // tap from 125 to 149 ms, so those taps share one list. The info keeps the 0-based
                // sound index and the tapped view.
                RecordInfo recordInfo = new RecordInfo(position - 1, view);
                if (timeTunesMap.containsKey(slot)){
                    //包含该时间槽，直接存储
                    timeTunesMap.get(slot).add(recordInfo);
                }else {
                    //不包含，新建list
                    List<RecordInfo> recordInfoList = new ArrayList<>();
                    recordInfoList.add(recordInfo);
                    timeTunesMap.put(slot, recordInfoList);
                }
            }
        }

    }

    private void updata() {
        UpdateUtil.diyUpdate(this,true);
    }

    /**
     * 监听网络
     */
    private void register(){
        //检测网络变化——动态注册广播接收器
        //创建IntentFilter对象
        intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//创建广播接收器并在能接收到网络变化消息时进行拦截
        // Must stay paired with the unregisterReceiver call in onDestroy, which assumes this
        // registration happened.
        networkChangeReceiver = new NetworkChangeReceiver();
        //利用注册方法把filter和广播接收器绑定
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Sets both flags so a running playback thread returns at its next step without saving its
        // position. playingPosition keeps the last played step, so a later play resumes there,
        // because autoPlayMusic clears stopPlay before starting.
        isPlaying=false;
        stopPlay=true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in register. The timer pair is cancelled only if timer
        // was set.
        unregisterReceiver(networkChangeReceiver);

        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 获取更新状态
     */
    private void getUpdateStatus() {
        // Closes this activity when all of these hold: there is no active network, a stored update
        // is marked as forced, and the installed version differs from its new version. In that
        // case a toast shows and finish runs 2 s later. In every other case, the update check
        // runs.
        int startCount = preferencesUtils.getOpenTimes();

        ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo= connectivityManager.getActiveNetworkInfo();
        UpdateAppBean updateBean= preferencesUtils.getUpdateBean();
        String version = UpdateUtil.getVersion(MainActivity2.this);
        if ((activeNetworkInfo == null)&&(updateBean!=null)&& updateBean.isConstraint()&&!version.equals(updateBean.getNewVersion())){
            Toast.makeText(this, getString(R.string.update_notice), Toast.LENGTH_LONG).show();
            mBinding.btnDisplay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },2000);
        }else {
            updata();
        }
    }


    /*录音*/
    private void setRecording() {
        // Toggles recording. Stopping closes the last key's step with the time since its press;
        // for example, a last press at 5000 ms and a stop at 5600 ms adds [key + 1, 600]. It then
        // makes the recording the current formMusic and opens the save dialog. With no press, the
        // method returns before the dialog. Starting clears the list and previousTime.
        if (isRecording){
            isRecording=false;
            mBinding.btnRecord.setText("录音");
            Toast.makeText(this, "结束录音", Toast.LENGTH_SHORT).show();

            //录音结束必须记录最后一个音
            long currentTime = System.currentTimeMillis();
            if (previousTime==0) return;
            if (preKey==null) return;
            //结束录音调 dialog，保存录音
            List<Integer> finzhi= new ArrayList<>();
            finzhi.add(preKey.getPosition()+1);
            finzhi.add((int) (currentTime - previousTime));
            recordList.add(finzhi);

            // The recording keeps the [key, duration] step shape, so autoPlay can play it at once
            // at the current mSpeed.
            formMusic=recordList;
            preKey=null;
            //save recording music
            showRecodingDialog();
        }else {
            isRecording=true;
            mBinding.btnRecord.setText("完成");
            Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
            recordList=new ArrayList<>();
            previousTime=0;
        }
    }


    /*展示线上列表*/
    private void getOnlineMusicList() {
        // Marks the online tab with black2 and the local tab with black, then shows the cached
        // list, fetching it only when nothing has loaded yet.
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        isRecordingList=false;
        if (mMusicListBean!=null){
            musicListAdapter.setRecordingList(false);
            musicListAdapter.updataAll2(mMusicListBean.getBody());
        }else {
            getMusicList();
        }
    }


    /*展示录制列表*/
    private void getRecordingMusicList() {
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        isRecordingList=true;
        List<MusicBean> recordingList = preferencesUtils.getRecordingList();
        // Rows are built in the saved order, so an adapter position indexes the same recording in
        // getMusic and deleteRecording; name doubles as title. When getRecordingList returns null,
        // the adapter keeps its previous rows.
        if (recordingList!=null){

            List<MusicListBean.BodyBean> list=new ArrayList<>();
            for (MusicBean bean:recordingList){
                MusicListBean.BodyBean bodyBean=new MusicListBean.BodyBean();
                bodyBean.setName(bean.getName());
                bodyBean.setTitle(bean.getName());
                list.add(bodyBean);
            }
            musicListAdapter.setRecordingList(true);
            musicListAdapter.updataAll2(list);
        }
    }

    /**
     * Shows the naming dialog. An empty name only shows a toast and leaves the dialog open. A
     * valid name stores recordList under that name and closes the dialog, and cancel closes it
     * without saving.
     */
    private void showRecodingDialog() {
        final SaveRecordingDialog saveRecordingDialog=new SaveRecordingDialog(this);
        saveRecordingDialog.show();
        saveRecordingDialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId()==R.id.btn_sure){
                    final String musicName = saveRecordingDialog.getMusicName();
                    if (TextUtils.isEmpty(musicName)){
                        Toast.makeText(MainActivity2.this,"请输入有效文件名",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //保存录音
                    preferencesUtils.saveRecording(musicName,recordList);
                    Toast.makeText(MainActivity2.this,"已保存录音",Toast.LENGTH_SHORT).show();
                    saveRecordingDialog.dismiss();
                }else if (view.getId()==R.id.btn_cacel){
                    saveRecordingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取小提示
     */
    private void getTips() {
        int openTimes = preferencesUtils.getOpenTimes();
        int frequency = preferencesUtils.getDialogFrequency();
            //开始请求
            retrofit.create(MainHttp.class)
                    .getMainTips()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<TipDialogBean>() {
                        @Override
                        public void onHandleSuccess(TipDialogBean tipDialogBean) {
                            Log.e(TAG, "onHandleSuccess: "+tipDialogBean.toString() );

                            // A non-null tip shows a dialog only when isShowing is true, but its
                            // frequency is saved either way. A failed request is only logged.
                            if (tipDialogBean!=null){
                                //是否弹出
                                if (tipDialogBean.isShowing()){
                                    //弹窗
                                    new AlertDialog.Builder(MainActivity2.this)
                                            .setTitle(tipDialogBean.getTitle())
                                            .setMessage(tipDialogBean.getContent())
                                            .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                                }

                                int newFrequency = tipDialogBean.getFrequency();
                                preferencesUtils.saveDialogFrequency(newFrequency);
                            }
                        }

                        @Override
                        public void onHandleFailure(String e) {
                            Log.e(TAG, "错误："+e );
                        }
                    });
    }

    /**
     * 获取欢迎弹窗
     */
    private void getWelcomeDialog() {
        int times = preferencesUtils.getOpenTimes();
        // Shows the welcome dialog only when the stored open count is 0; the count is read before
        // initData saves this start.
        if (times==0){
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hope_you))
                    .setMessage(getString(R.string.welcome_content))
                    .setPositiveButton(getString(R.string.i_konw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }


    /**
     * 网络变化监听
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }




    /**
     * 安装apk
     */
    private void installPackage() {

        Log.e(TAG, "文件是否存在"+new File(Constants.BASE_PATH + "0.9.9/SimpleKalimba-2019-10-12.apk").exists());

        // Runs the permission library's install request for the apk under Constants.BASE_PATH,
        // with InstallRationale supplying the explanation step.
        AndPermission.with(this)
                .install()
                .file(new File(Constants.BASE_PATH + "0.9.9/SimpleKalimba-2019-10-12.apk"))
                .rationale(new InstallRationale())
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        // 安装。
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        // 安装失败。
                    }
                })
                .start();
    }


    private void requestPermissionForInstallPackage() {
        // Asks for the storage group first. Only when it is granted does WriteApkTask write the
        // apk into the folder under Constants.BASE_PATH. Its callback then calls installPackage,
        // so the file is written before the install request looks for it.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 存储权限授予成功。
                        Log.e(TAG, "onAction:安装01 " );
                        new WriteApkTask(MainActivity2.this,Constants.BASE_PATH + "0.9.9",
                                "SimpleKalimba-2019-10-12.apk" , new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onAction:安装02 ");
                                installPackage();
                            }
                        }).execute();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户拒绝了存储权限。
                    }
                })
                .start();
    }

    private void timer() {
    }
}
