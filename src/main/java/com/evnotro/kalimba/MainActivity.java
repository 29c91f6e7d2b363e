/*
 * Runs the kalimba screen: it shows the key board, loads a list of scores from a server, caches
 * downloaded scores and saved recordings through PreferencesUtils, and replays the chosen score by
 * pressing keys. The central shared state is formMusic, a list of steps in which every element but
 * the last is a key number and the last is a delay in milliseconds. getSpeedAndMusic and
 * setRecording fill it, and the play thread started by autoPlay reads it. isRecordingList switches
 * the drawer between online titles and saved recordings, and it also changes how getMusic finds a
 * score. The flags isPlaying, stopPlay and playingPosition are written on the UI thread and read
 * by the play thread, which is how pause, resume and stop reach a running playback.
 */
package com.evnotro.kalimba;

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
import com.evnotro.kalimba.bean.MusicBean;
import com.evnotro.kalimba.bean.MusicListBean;
import com.evnotro.kalimba.bean.TipDialogBean;
import com.evnotro.kalimba.databinding.ActivityMainBinding;
import com.evnotro.kalimba.http.BaseObserver;
import com.evnotro.kalimba.http.MainHttp;
import com.evnotro.kalimba.http.RetrofitFactory;
import com.evnotro.kalimba.ui.KalimbaKeyBoard;
import com.evnotro.kalimba.ui.Key;
import com.evnotro.kalimba.ui.SettingActivity;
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

/**
 * Key callbacks, list callbacks and network requests all report back on the main thread, so fields
 * other than the volatile play flags are only touched there or by the play thread reading
 * formMusic and mSpeed.
 */
public class MainActivity extends BaseActivity<ActivityMainBinding> {

    private static final String TAG = "主页";
    private static final int TUNE_VAL_STARTED = 400;
    public static final int RECORD_INTERVAL = 25;//间隔
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    private Map<Integer, Integer> tunesDiffMap = new HashMap<>();
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    private String path;
    private String[] listFiles;
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    private Field[] declaredFields;
    private boolean isRecording = false;
    private Key curKey;
    private Key preKey;
    private long recordStartTime = 0;
    /**
     * Each entry is [key number, delay], where the key number is the pressed key's position plus
     * one and the delay is the time in ms until the next press or until recording stops.
     */
    private List<List<Integer>> recordList;//存储录音结束前点击琴键记录
    //自动演奏
    private List<List<Integer>> formMusic;//每个点击事件
    private PreferencesUtils preferencesUtils;
    private Timer timer;
    private TimerTask timerTask;
    private Timer playTimer = null;
    /**
     * Volatile because the play thread polls it once per step while the UI thread clears it to
     * pause.
     */
    private volatile boolean isPlaying;//是否正在播放
    /**
     * Volatile for the same reason; a true value makes the play thread end without saving its
     * position, unlike a pause.
     */
    private volatile boolean stopPlay;//是否停止播放
    private Thread playThread;
    /**
     * Index of the first step not yet played when a pause took effect; the next run skips all
     * steps below it, and stop or a completed run resets it to 0.
     */
    private int playingPosition;//当前播放到第几个单位
    private MusicBean musicBean;
    private MusicListAdapter musicListAdapter;//乐谱列表
    private MusicListBean mMusicListBean;//音乐列表实体类
    private boolean isRecordingList;//是否录音列表
    private HashMap<String, Integer> musicHashMap;//音乐表
    private Map<Long, List<RecordInfo>> timeTunesMap = new HashMap<>();//时间---音符
    /**
     * Time of the last key press during a recording; 0 means no key has been pressed since
     * recording started, so the first press only sets the clock.
     */
    private long previousTime;

    /**
     * Cycles 2 → 0 → 1 → 2 in changeSymbolStyle, so the first tap on the display button selects
     * style 0.
     */
    private int symbolStyle = 2;//音符显示样式
    /**
     * Kept between 9 and 12 by zHeight and jHeight; each step is passed to the board as the new
     * height factor.
     */
    private int multiple = 10;//按键高度 基于9
    private Retrofit retrofit;//网络请求

    @Override
    protected ActivityMainBinding initBindingView(Bundle savedInstanceState) {
        // setContentView inflates the layout and returns its binding; setPresenter hands this
        // activity to the binding so the layout can route clicks to onClick.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mBinding.setPresenter(this);
        return mBinding;
    }

    @Override
    protected void initView() {
        requestPermission();
    }

    @Override
    protected void initData() {
        retrofit = RetrofitFactory.getInstance();
        //开发统计
        OpenInstall.reportEffectPoint("opening_times", 1);
        OpenInstall.reportEffectPoint("version03", 1);

        // Must be set before register, the dialogs, the update check and the tip request below,
        // since each of them reads preferences.
        preferencesUtils = PreferencesUtils.getInstance(MainActivity.this);
        register();
        timer();
        // Runs before saveOpenTimes, so it sees the open count as it stood before this launch; on
        // a fresh install that is what lets the welcome dialog appear.
        getWelcomeDialog();
        getUpdateStatus();
        getTips();
        SoundsPlayUtil.init(MainActivity.this);
        //更新App打开次数
        preferencesUtils.saveOpenTimes();
        // The request is issued before setListener creates musicListAdapter, but its result is
        // delivered on the main thread only after initData returns, so the adapter exists by the
        // time onHandleSuccess uses it.
        getMusicList();//获取乐谱列表
        setListener();
    }

    private void setListener() {
        RecyclerView recyclerView = RecyclerBuilder.newRecyclerBuilder()
                .inflate(R.id.recyclerview, this)
                .divider(1, 30)
                .scrollingEnabled(true)
                .buildRecyclerView();
        // The adapter starts with no rows; getMusicList or getRecordingMusicList fills it later.
        musicListAdapter = new MusicListAdapter(MainActivity.this, null, preferencesUtils);
        recyclerView.setAdapter(musicListAdapter);
        // Clicks are told apart by the clicked view's id: the delete button removes a saved
        // recording, the download button fetches a score without playing it, and any other part of
        // the row stops playback, closes the drawer and loads the score one second later.
        musicListAdapter.setListener(new BaseRecyclerAdpter.AdapterListener<MusicListBean.BodyBean>() {
            @Override
            public void onItemClick(BaseRecyclerAdpter.ViewHolder holder, View itemView, MusicListBean.BodyBean item) {
                //点击获取乐谱
                int position = 0;
                if (holder != null) {
                    position = holder.getAdapterPosition();
                }
                if (itemView.getId() == R.id.btn_delete) {
                    // Deletes by row index and then rebuilds the recordings list, so the remaining
                    // rows keep matching the indexes in getRecordingList.
                    preferencesUtils.deleteRecording(position);
                    getRecordingMusicList();
                } else if (itemView.getId() == R.id.btn_download) {
                    getMusic(item, itemView, position);
                } else {
                    stopMusic();
                    mBinding.drawerLayout.closeDrawers();
                    // Copied into an effectively final local because the delayed Runnable captures
                    // it.
                    int finalPosition = position;
                    // The score is loaded 1000 ms after closeDrawers is called; if it is already
                    // cached, getMusic starts playback at that point.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMusic(item, itemView, finalPosition);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onItemLongClick(BaseRecyclerAdpter.ViewHolder holder, MusicListBean.BodyBean item) {

            }
        });
        mBinding.kalimbKeyBoard.setKeyListener(new KalimbaKeyBoard.KeyListener() {
            @Override
            public void onKeyPressed(Key key) {
                if (isRecording) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (previousTime != 0) {
                        int delay = (int) (currentTimeMillis - previousTime);
                        List<Integer> recordNumber = new ArrayList<>();
                        // Key numbers are stored as position plus one, so they start at 1.
                        recordNumber.add(preKey.getPosition() + 1);
                        recordNumber.add(delay);
                        recordList.add(recordNumber);
                    }
                    previousTime = currentTimeMillis;
                    preKey = key;
                }
            }

            @Override
            public void onKeyUp(Key key) {
                if (isRecording) {
                }
            }

            @Override
            public void currentFirstKeyPosition(int first) {

            }
        });
        setRefresh();
    }

    private void setRefresh() {
        // Pull-to-refresh only reloads the online list; in recordings mode it just stops the
        // spinner, since recordings come from local storage.
        mBinding.srMusiclist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRecordingList) {
                    getMusicList();
                } else {
                    mBinding.srMusiclist.setRefreshing(false);
                }

            }
        });
        // Restores the toolbar visibility that changeBottomBar saved under "bottom_hide",
        // defaulting to shown.
        boolean bottom_hide = preferencesUtils.getBooleanValue("bottom_hide", false);
        if (bottom_hide) {
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        } else {
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        }
    }

    private void getMusicList() {
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can update views directly.
        retrofit.create(MainHttp.class)
                .getMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MusicListBean>() {
                    @Override
                    public void onHandleSuccess(MusicListBean musicListBean) {

                        Log.e(TAG, "musicListBean: " + musicListBean.toString());
                        // Kept so that switching back to the online tab in getOnlineMusicList
                        // redraws the list without a new request.
                        mMusicListBean = musicListBean;
                        List<MusicListBean.BodyBean> body = musicListBean.getBody();
                        // The adapter is put in online mode before the rows are replaced, so it
                        // renders them as online items.
                        musicListAdapter.setRecordingList(false);
                        musicListAdapter.updataAll2(body);
                        mBinding.srMusiclist.setRefreshing(false);
                    }

                    @Override
                    public void onHandleFailure(String errorMsg) {
                        Log.e(TAG, "错误 " + errorMsg);
                        // The spinner is stopped on failure too, so a failed refresh does not
                        // leave it spinning.
                        mBinding.srMusiclist.setRefreshing(false);
                    }
                });

    }

    /**
     * A score is looked up locally first: recordings by row index, online scores by title. A hit
     * loads it, closes the drawer and starts playback; a miss downloads it, caches it under its
     * title and loads it into formMusic, but does not start playback.
     */
    private void getMusic(MusicListBean.BodyBean bodyBean, View itemView, int position) {
        String title = bodyBean.getTitle();
        MusicBean sharedMusic;
        if (isRecordingList) {
            // Relies on the row order matching getRecordingList, which holds because
            // getRecordingMusicList builds the rows from that list in the same order.
            sharedMusic = preferencesUtils.getRecordingList().get(position);

        } else {
            // A null result means the score has not been cached yet and sends control to the
            // download branch.
            sharedMusic = preferencesUtils.getObject(title);
        }
        if (null != sharedMusic) {
            getSpeedAndMusic(sharedMusic);
            mBinding.drawerLayout.closeDrawers();
            autoPlayMusic();
        } else {
            retrofit.create(MainHttp.class)
                    .getMusic(title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MusicBean>() {
                        @Override
                        public void onHandleSuccess(MusicBean musicBean) {
                            // Caching by title makes the next click on this row take the local
                            // branch and play at once.
                            preferencesUtils.saveObject(title, musicBean);
                            getSpeedAndMusic(musicBean);
                            // itemView is either the download button itself or the whole row,
                            // depending on which was clicked, so the button is hidden directly or
                            // looked up inside the row.
                            if (itemView.getId() == R.id.btn_download) {
                                itemView.setVisibility(View.GONE);
                            } else if (itemView.getId() == R.id.rela_item_music) {
                                itemView.findViewById(R.id.btn_download).setVisibility(View.GONE);
                            }
                            Toast.makeText(MainActivity.this, bodyBean.getName() + "已下载", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onHandleFailure(String errorMsg) {
                            Toast.makeText(MainActivity.this, bodyBean.getName() + "下载失败！", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "错误: " + errorMsg);
                        }
                    });
        }
    }


    /**
     * Used by the play thread as a sleep factor: sleep = delay × (2 − mSpeed). A score with speed
     * 1 keeps the stored delays, and speed 1.5 halves them, so 400 ms becomes 200 ms.
     */
    double mSpeed = 1;//乐谱需要的速度
    double controlSpeed = 1;//自定义调节速度

    //保存的乐谱获得乐谱合速度
    private void getSpeedAndMusic(MusicBean musicBean) {
        double speed = musicBean.getSpeed();
        // A speed of 0 is treated as unset and keeps the previous mSpeed, which may come from an
        // earlier score.
        if (speed != 0) {
            mSpeed = speed;
        }
        List<List<Integer>> music = musicBean.getMusic();
        // Recordings are already stored as [key, delay] steps built by setRecording and are used
        // as they are; server scores go through MusicUtil.getFormMusic first.
        if (isRecordingList) {
            formMusic = music;
        } else {
            formMusic = MusicUtil.getFormMusic(music);
        }

    }

    private void initPlay() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Field[] declaredFields = R.raw.class.getDeclaredFields();
                try {
                    for (int i = 0; i < declaredFields.length; i++) {
                        int raw = declaredFields[i].getInt(R.raw.class);
                        int val = soundPool.load(MainActivity.this, raw, 1);
                        tunesSoundMap.put(i, val);

                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, 100);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_online_music:
                getOnlineMusicList();
                break;
            case R.id.tv_local_music:
                getRecordingMusicList();
                break;
            case R.id.btn_menu:
                // The menu button fetches the online list only when none is cached and the drawer
                // is in online mode; in recordings mode it rebuilds that list so newly saved
                // recordings appear before the drawer opens.
                if (mMusicListBean == null) {
                    if (!isRecordingList) {
                        getMusicList();
                    }
                }
                if (isRecordingList) {
                    getRecordingMusicList();
                }
                mBinding.drawerLayout.openDrawer(Gravity.START);

                break;
            case R.id.btn_play:
                autoPlayMusic();
                break;
            case R.id.btn_record:
                // Playback is stopped first so that the recording does not start while the play
                // thread is still pressing keys.
                stopMusic();
                setRecording();
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_showing:
                changeBottomBar();
                break;
            case R.id.btn_display:
                changeSymbolStyle();
                break;
            case R.id.btn_j_height:
                jHeight();

                break;
            case R.id.btn_z_height:
                zHeight();
                break;
            case R.id.btn_stop_play:
                stopMusic();
                break;


        }
    }

    //停止播放
    private void stopMusic() {
        // stopPlay makes the play thread return at its next step check, which can come up to one
        // step's delay later, because the thread may be sleeping. Resetting playingPosition makes
        // the next play start from step 0.
        stopPlay = true;
        isPlaying = false;
        playingPosition = 0;
        mBinding.btnPlay.setText(getString(R.string.play));
    }

    //显示自定义的toolbar
    private void changeBottomBar() {
        // The new state is saved under "bottom_hide", the key setRefresh reads on the next launch.
        if (mBinding.relaBottomToolbar.getVisibility() == View.GONE) {
            preferencesUtils.saveValue("bottom_hide", false);
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        } else {
            preferencesUtils.saveValue("bottom_hide", true);
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        }
        mBinding.tvHidden.setVisibility(View.GONE);
    }

    //改变音符样式
    private void changeSymbolStyle() {
        // Steps the style 0 → 1 → 2 → 0 and passes the new value to the key board each time.
        if (symbolStyle == 0) {
            mBinding.kalimbKeyBoard.setSymbolStyle(1);
            symbolStyle = 1;
        } else if (symbolStyle == 1) {
            mBinding.kalimbKeyBoard.setSymbolStyle(2);
            symbolStyle = 2;
        } else {
            symbolStyle = 0;
            mBinding.kalimbKeyBoard.setSymbolStyle(0);
        }
    }

    private void zHeight() {
        // Raises the height factor by one, to at most 12; at the limit the tap does nothing.
        if (multiple < 12) {
            multiple++;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }

    private void jHeight() {
        // Lowers the height factor by one, to at least 9; at the limit the tap does nothing.
        if (multiple > 9) {
            multiple--;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }

    //开始、暂停或继续自动演奏
    private void autoPlayMusic() {
        // A run that a pause or stop left sleeping ends first. stopPlay is cleared on every tap so
        // play works again after a stop. Each tap switches between pause and start or resume.
        if (!isPlaying) endPlayThread(playThread);
        stopPlay = false;
        // Clearing isPlaying pauses: the thread finishes the step it is on, then at the next
        // step's check stores that index in playingPosition and ends. Example: pausing during step
        // 7 saves 8, and the next tap resumes there.
        if (isPlaying) {
            isPlaying = false;
            mBinding.btnPlay.setText(getString(R.string.tv_continue));
        } else {
            mBinding.btnPlay.setText(getString(R.string.pause));
            autoPlay();
        }

    }

    /**
     * Starts one playback thread over formMusic; it does nothing when no score has been loaded or
     * recorded yet.
     */
    private void autoPlay() {
        if (formMusic == null) {
            return;
        }
        // The flag is set before start(), so a quick second tap on play pauses this run.
        isPlaying = true;
        // For each step the thread checks stopPlay (end without saving a position), then isPlaying
        // (save the index and end), then skips steps below playingPosition, and otherwise presses
        // that step's keys on the UI thread and sleeps for its delay.
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < formMusic.size(); i++) {
                    List<Integer> music = formMusic.get(i);
                    if (stopPlay) {
                        return;
                    }
                    if (!isPlaying) {
                        playingPosition = i;
                        return;
                    }
                    // Skipped steps only log, with no keys and no sleep, so a resumed run jumps
                    // straight to the saved step.
                    if (playingPosition > i) {
                        Log.e(TAG, "播放: " + formMusic.indexOf(music));
                    } else {
                        // The last element of a step is its delay. Example: step [5, 8, 300] with
                        // mSpeed 1 presses keys 5 and 8, then sleeps 300 ms; with mSpeed 1.5 it
                        // sleeps 150 ms.
                        int sleepTime = (int) (music.get(music.size() - 1) * (2 - mSpeed));
                        try {
                            // Key presses touch views, so they are posted to the UI thread while
                            // the sleep below stays on the play thread and sets the pace.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stops before the last element, because that element is the
                                    // delay and not a key.
                                    for (int k = 0; k < music.size() - 1; k++) {
                                        final int position = music.get(k);
                                        mBinding.kalimbKeyBoard.setFingerDown(position);
                                        // Each key is released 200 ms after it is pressed,
                                        // whatever the step's delay.
                                        mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mBinding.kalimbKeyBoard.setOnlyUp(position);
                                            }
                                        }, 200);
                                    }
                                }
                            });

                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached only when every step has been walked; the button label returns to play
                // 200 ms later, in step with the last key release.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.btnPlay.setText(getString(R.string.play));
                            }
                        }, 200);

                    }
                });

                // Reset so that the next play starts from the first step; a stopped or paused run
                // returns earlier and does not reach these lines.
                playingPosition = 0;
                isPlaying = false;
            }
        });
        playThread.start();
    }


    private void requestPermission() {
        PermissionUtil.requestAllPermission(this);
    }

    private void playPosition(int position, View itemView, MotionEvent event) {
        if (event != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        soundPool.play(tunesSoundMap.get(position - 1), 1, 1, 0, 0, 1);

        if (!isRecording) {
            return;
        }

        long time = System.currentTimeMillis();

        long slot = (time - recordStartTime) / RECORD_INTERVAL;// 25 时间间隔 时间片

        RecordInfo recordInfo = new RecordInfo(position - 1, itemView);

        if (timeTunesMap.containsKey(slot)) {
            timeTunesMap.get(slot).add(recordInfo);
        } else {
            List<RecordInfo> list = new ArrayList<>();
            list.add(recordInfo);
            timeTunesMap.put(slot, list);
        }
    }


    private void updata() {
        UpdateUtil.diyUpdate(this, true);
    }

    private void register() {
        //网络监听广播
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        // Setting stopPlay as well as clearing isPlaying makes the thread take the stop path,
        // which is checked first, so leaving the screen ends playback without saving a resume
        // position.
        isPlaying = false;
        stopPlay = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in register.
        unregisterReceiver(networkChangeReceiver);
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    private void getUpdateStatus() {
        int openTimes = preferencesUtils.getOpenTimes();
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is connected, which is the offline
        // case tested below.
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        UpdateAppBean updateBean = preferencesUtils.getUpdateBean();
        String version = UpdateUtil.getVersion(this);
        //没有网络且需要强制更新到新版本时退出App
        if (mNetworkInfo == null && updateBean != null && updateBean.isConstraint() && !version.equals(updateBean.getNewVersion())) {
            Toast.makeText(this, getString(R.string.update_notice), Toast.LENGTH_LONG).show();
            // finish is delayed 2000 ms on a view's queue so the long toast is seen before the
            // screen closes.
            mBinding.btnDisplay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            updata();
        }
    }


    /**
     * Stopping closes the last press's entry using the stop time, loads the recording into
     * formMusic so it can be replayed, and offers to save it. Example: presses at t=0 and t=300,
     * then stop at t=800, give [[k1, 300], [k2, 500]]. Starting clears the list and the clock.
     */
    private void setRecording() {
        if (isRecording) {
            isRecording = false;
            mBinding.btnRecord.setText("录音");
            Toast.makeText(this, "结束录音", Toast.LENGTH_SHORT).show();

            long currentTimeMillis = System.currentTimeMillis();
            // With no key pressed during the recording, nothing is added and no save dialog is
            // shown.
            if (previousTime != 0 && preKey != null) {
                int delay = (int) (currentTimeMillis - previousTime);
                List<Integer> recordNumber = new ArrayList<>();
                recordNumber.add(preKey.getPosition() + 1);
                recordNumber.add(delay);
                recordList.add(recordNumber);
                formMusic = recordList;
                // Cleared so that a later recording's first press cannot close an entry for a key
                // from this one.
                preKey = null;
                showRecodingDialog();
            }
        } else {
            isRecording = true;
            mBinding.btnRecord.setText("完成");
            Toast.makeText(this, "开始录音", Toast.LENGTH_SHORT).show();
            recordList = new ArrayList<>();
            // A zero clock tells onKeyPressed that the next press is the first and has no earlier
            // entry to close.
            previousTime = 0;
        }

    }

    /**
     * Highlights the online tab, switches the mode that getMusic and the refresh listener check,
     * and shows the cached list or fetches it when none is cached.
     */
    private void getOnlineMusicList() {
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        isRecordingList = false;
        if (mMusicListBean != null) {
            List<MusicListBean.BodyBean> body = mMusicListBean.getBody();
            musicListAdapter.setRecordingList(false);
            musicListAdapter.updataAll2(body);
        } else {
            getMusicList();
        }
    }

    /**
     * Highlights the local tab and builds one row per saved recording, using the recording's name
     * as both name and title; the rows follow getRecordingList's order, which getMusic depends on
     * when it looks recordings up by index.
     */
    private void getRecordingMusicList() {
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(this, R.color.black2));
        isRecordingList = true;
        List<MusicBean> recordingList = preferencesUtils.getRecordingList();
        if (recordingList != null) {
            List<MusicListBean.BodyBean> list = new ArrayList<>();
            for (MusicBean recordingMusic : recordingList) {
                MusicListBean.BodyBean bodyBean = new MusicListBean.BodyBean();
                bodyBean.setName(recordingMusic.getName());
                bodyBean.setTitle(recordingMusic.getName());
                list.add(bodyBean);
            }
            musicListAdapter.setRecordingList(true);
            musicListAdapter.updataAll2(list);

        }
    }


    /**
     * Saves the last finished recording under the name the user enters; the dialog stays open
     * until a valid name is given or cancel is pressed.
     */
    private void showRecodingDialog() {
        SaveRecordingDialog saveRecordingDialog = new SaveRecordingDialog(MainActivity.this);
        saveRecordingDialog.show();
        saveRecordingDialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClickListener(View view) {
                if (view.getId() == R.id.btn_sure) {
                    String musicName = saveRecordingDialog.getMusicName();
                    // An empty or null name shows a hint and returns without dismissing, so the
                    // user can correct it.
                    if (TextUtils.isEmpty(musicName)) {
                        Toast.makeText(MainActivity.this, "请输入有效文件名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // recordList is the same list that setRecording put into formMusic, so what is
                    // saved is exactly what would replay.
                    preferencesUtils.saveRecording(musicName, recordList);
                    Toast.makeText(MainActivity.this, "已保存录音", Toast.LENGTH_SHORT).show();
                    saveRecordingDialog.dismiss();
                } else if (view.getId() == R.id.btn_cacel) {
                    saveRecordingDialog.dismiss();
                }
            }
        });
    }

    private void timer() {
    }


    private void getTips() {
        int times = preferencesUtils.getOpenTimes();
        int dialogFrequency = preferencesUtils.getDialogFrequency();
        retrofit.create(MainHttp.class)
                .getMainTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TipDialogBean>() {
                    @Override
                    public void onHandleSuccess(TipDialogBean tipDialogBean) {
                        Log.e(TAG, "onHandleSuccess: " + tipDialogBean.toString());
                        if (tipDialogBean != null) {
                            // The server's tip dialog is shown only when its showing flag is set.
                            if (tipDialogBean.isShowing()) {

                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle(tipDialogBean.getTitle())
                                        .setMessage(tipDialogBean.getContent())
                                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();

                            }
                            // The frequency is stored whether or not the dialog was shown.
                            int frequency = tipDialogBean.getFrequency();
                            preferencesUtils.saveDialogFrequency(frequency);
                        }

                    }

                    @Override
                    public void onHandleFailure(String errorMsg) {
                        Log.e(TAG, "错误：" + errorMsg);
                    }
                });

    }

    private void getWelcomeDialog() {
        int open = preferencesUtils.getOpenTimes();
        // Shown only when the saved open count is 0, which on a fresh install is the first launch,
        // since initData saves the new count only after this call.
        if (open == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hope_you))
                    .setMessage(getString(R.string.welcome_content))
                    .setPositiveButton(getString(R.string.i_konw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void installPackage() {
        File apkfile = new File(Constants.BASE_PATH + "0.9.9/SimpleKalimba-2019-10-12.apk");
        Log.e(TAG, "文件是否存在" + apkfile.exists());
        AndPermission.with(this)
                .install()
                .file(apkfile)
                .rationale(new InstallRationale())
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File data) {
                        // 用户拒绝了你的安装授权。

                    }
                })
                .start();
    }

    private void requestPermissionForInstallPackage() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户同意了你的权限申请，这里进行下一步操作
                        Log.e(TAG, "onAction:安卓01 ");
                        new WriteApkTask(MainActivity.this,
                                Constants.BASE_PATH + "0.9.9",
                                "SimpleKalimba-2019-10-12.apk",
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e(TAG, "onAction:安卓02 ");
                                        installPackage();
                                    }
                                }).execute();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // 用户拒绝了你的权限申请，这里可以选择性的进行提示。
                    }
                })
                .start();
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


}
