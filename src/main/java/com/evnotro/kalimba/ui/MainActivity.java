/*
 * Runs the main kalimba screen: a key board, a drawer listing online scores and saved recordings,
 * recording of played notes, automatic playback and a teaching mode where falling blocks show
 * which key to press next. initData wires everything up once, and list taps load a score from the
 * preference cache or the network into formMusic through getMusic and getSpeedAndMusic. The play
 * button drives a worker thread in autoPlay that shares the isPlaying, stopPlay and
 * playingPosition fields with the UI thread. Recording turns key presses into recordList, which
 * becomes formMusic and can be saved through a dialog into preferences. A change_screen preference
 * flag carries an orientation switch across the activity's recreation.
 */
package com.evnotro.kalimba.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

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
import com.evnotro.kalimba.utils.DialogUtil;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Retrofit;

//拇指琴：kalimba，thump piano
public class MainActivity extends BaseActivity<ActivityMainBinding> {
    /**
     * 日志标识
     */
    private static final String TAG = "主页";
    /**
     * 记录调音结束
     */
    private static final int TUNE_VAL_STARTED = 400;
    /**
     * 调试 调音使用
     */
    private Field[] declaredFields;
    /**
     * 调音期间生成的音频id
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    private Map<Integer, Integer> tunesDiffMap = new HashMap<>();
    /**
     * Created only in initPlay; playPosition plays the sound ids held in tunesSoundMap through it.
     */
    private SoundPool soundPool;
    /**
     * 录音状态
     */
    private boolean isRecording = false;
    /**
     * 弹奏间隔时间
     */
    public static final int RECORD_INTERVAL = 25;
    /**
     * 录音开始时间
     */
    private long recordStartTime = 0;
    private Timer playTimer = null;
    /**
     * 记录弹奏时间，弹奏音符集合的键值对
     */
    private Map<Long, List<RecordInfo>> timeTunesMap = new HashMap<>();
    /**
     * Score built while recording. Each entry is [key position + 1, milliseconds until the next
     * press], the same shape autoPlay reads from formMusic. A new list is made each time recording
     * starts.
     */
    private List<List<Integer>> recordList;
    /**
     * 默认显示C2
     */
    private int symbolStyle = 0;
    /**
     * 默认尺寸是10
     */
    private int multiple = 10;
    /**
     * 播放速度
     */
    double mSpeed = 1;
    /**
     * 播放、点击上拉播放控制进度
     */
    private volatile boolean isPlaying;
    /**
     * Worker started by autoPlay; autoPlayMusic hands the previous one to endPlayThread before a
     * new run starts.
     */
    private Thread playThread;
    /**
     * The index where playback was paused. Entries before it are skipped on resume, and it is
     * reset to 0 by stopMusic and when a run finishes.
     */
    private int playingPosition;
    /**
     * 停止播放
     */
    private volatile boolean stopPlay;
    /**
     * Read once by getConfiguration and reused by changeScreen, isLand and initScreen to choose
     * between landscape and portrait.
     */
    private Configuration mConfiguration;
    private MusicListAdapter musicListAdapter;
    double controlSpeed = 1;
    /**
     * Score being played. Each inner list holds one or more key positions followed by one delay in
     * milliseconds as its last element, for example [4, 6, 300]. Null until a score is loaded or a
     * recording is finished, and autoPlay does nothing while it is null.
     */
    private List<List<Integer>> formMusic;
    /**
     * Set by teachingMode and cleared by normalMode. It decides whether key presses are checked
     * against falling blocks and whether autoPlay feeds the falling view or starts the worker.
     */
    private boolean isTeaching;
    /**
     * 网络监听广播
     */
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private Retrofit retrofit;
    /**
     * Last online list fetched by getMusicList; null until the first successful response, and then
     * getOnlineMusicList reuses it without a request.
     */
    private MusicListBean mMusicListBean;
    private MusicBean musicBean;
    private PreferencesUtils preferencesUtils;
    /**
     * True while the drawer shows saved recordings. getMusic then reads a recording by adapter
     * position instead of by title, and getSpeedAndMusic uses the stored score unconverted.
     */
    private boolean isRecordingList;
    private String path;
    private HashMap<String, Integer> musicHashMap;
    private Vibrator vibrator;
    private Timer timer;
    private TimerTask timerTask;
    private MediaPlayer mediaPlayer;
    private String[] listFiles;
    private Key curKey;
    private boolean isCorrect;
    /**
     * 判断正确次数
     */
    private int correctTimes;
    /**
     * Time in ms of the last key press while recording; 0 means no press yet, so the first press
     * only starts the clock.
     */
    private long previousTime;
    /**
     * Key pressed at previousTime. Its entry is written when the next key is pressed or when
     * recording stops, because only then is its delay known.
     */
    private Key preKey;

    @Override
    protected ActivityMainBinding initBindingView(Bundle savedInstanceState) {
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
        // Set before getTips and getMusicList below send requests through it.
        retrofit = RetrofitFactory.getInstance();
        // 唤醒数加1
        OpenInstall.reportEffectPoint("opening_times", 1);
        OpenInstall.reportEffectPoint("version05", 1);
        preferencesUtils = PreferencesUtils.getInstance(this);
        register();
        getConfiguration();
        // Runs before saveOpenTimes further down, so it reads the open count stored before this
        // launch is saved.
        getWelcomeDialog();
        // True only after changeScreen asked for a rotation. The recreated activity then skips the
        // update check and the tips request and clears the flag, so they run again on the next
        // normal launch.
        boolean change_screen = preferencesUtils.getBooleanValue("change_screen", false);
        if (!change_screen) {
            getUpdateStatus();
            getTips();
        } else {
            preferencesUtils.saveValue("change_screen", false);
        }
        SoundsPlayUtil.init(this);
        preferencesUtils.saveOpenTimes();
        getMusicList();
        setListener();
        initScreen();
        // Keeps the display on while this window is shown, so it does not dim during play or
        // training.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        RecyclerView recyclerView = RecyclerBuilder.newRecyclerBuilder().inflate(R.id.recyclerview, this)
                .divider(1, 30)
                .scrollingEnabled(true)
                .buildRecyclerView();
        musicListAdapter = new MusicListAdapter(this, null, preferencesUtils);
        recyclerView.setAdapter(musicListAdapter);
        musicListAdapter.setListener(new BaseRecyclerAdpter.AdapterListener<MusicListBean.BodyBean>() {
            @Override
            public void onItemClick(BaseRecyclerAdpter.ViewHolder holder, View view, MusicListBean.BodyBean bodyBean) {
                // Stays 0 when no holder is passed, so a delete or recording lookup then uses the
                // first row.
                int adapterPosition = 0;
                if (holder != null) {
                    adapterPosition = holder.getAdapterPosition();
                }
                int id = view.getId();
                // Removes the saved recording at that row and rebuilds the recording list so the
                // adapter positions match the stored list again.
                if (id == R.id.btn_delete) {
                    preferencesUtils.deleteRecording(adapterPosition);
                    getRecordingMusicList();
                } else if (id == R.id.btn_download || id == R.id.btn_update) {
                    getMusic(bodyBean, view, adapterPosition);
                } else {
                    // A tap on the train button switches to teaching mode and any other view to
                    // normal mode. Current playback is stopped and the drawer is closed before the
                    // score is loaded.
                    if (id == R.id.btn_train) {
                        teachingMode();
                    } else {
                        normalMode();
                    }
                    clearMusciAndView();
                    mBinding.drawerLayout.closeDrawers();
                    int finalAdapterPosition = adapterPosition;
                    // The score is loaded 1000 ms later, after the stop flags from
                    // clearMusciAndView are set and the drawer has started closing.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMusic(bodyBean,view,finalAdapterPosition);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onItemLongClick(BaseRecyclerAdpter.ViewHolder holder, MusicListBean.BodyBean bean) {

            }
        });

        mBinding.kalimbKeyBoard.setKeyListener(new KalimbaKeyBoard.KeyListener() {
            @Override
            public void onKeyPressed(Key key) {
                // Each press stores the previous key with the time since that press. Example: key
                // 3 pressed at 1000 ms and key 5 at 1400 ms adds [4, 400]; the entry for key 5
                // waits for the next press or for setRecording.
                if (isRecording) {
                    long currentTime = System.currentTimeMillis();
                    if (previousTime != 0) {
                        int delay = (int) (currentTime - previousTime);
                        List<Integer> list = new ArrayList<>();
                        list.add(preKey.getPosition() + 1);
                        list.add(delay);
                        recordList.add(list);
                    }
                    previousTime = currentTime;
                    preKey = key;
                } else if (isTeaching) {
                    FallingKeyView fallingKeyView = mBinding.fallingKeyView;
                    List<FallingKey> keyList = fallingKeyView.getKeyList();
                    int position = key.getPosition();
                    if (keyList.size() <= 0) return;
                    FallingKey nextFallingKey = keyList.get(0);
                    int[] positions = nextFallingKey.getPositions();
                    // Block positions are 1-based and key positions 0-based, hence the +1. A
                    // matching single note clears the block and resets the chord count; a wrong
                    // key only vibrates, when the vibrator setting is on.
                    if (positions.length == 1) {
                        if (positions[0] == position + 1) {
                            fallingBlock(nextFallingKey.isExist());
                            correctTimes = 0;
                        } else {
                            if (preferencesUtils.getBooleanValue("vibrator", false)) {
                                //开启震动
                                vibrator.vibrate(80);
                            }
                        }
                    } else {
                        // A chord needs one matching press per position. Example: block [3, 5],
                        // pressing keys 2 and 4 raises correctTimes to 1 and then 2, which equals
                        // the length and clears the block; any wrong key resets the count to 0.
                        isCorrect = false;
                        for (int i : positions) {
                            if (i == position + 1) {
                                isCorrect = true;
                                correctTimes++;
                                if (correctTimes == positions.length) {
                                    fallingBlock(nextFallingKey.isExist());
                                    correctTimes = 0;
                                }
                                break;
                            }
                        }
                        if (!isCorrect) {
                            correctTimes = 0;
                            if (preferencesUtils.getBooleanValue("vibrator", false)) {
                                vibrator.vibrate(80);
                            }
                        }
                    }

                }


            }

            @Override
            public void onKeyUp(Key key) {
                if (isRecording) {

                }
            }

            @Override
            public void currentFirstKeyPosition(int i) {

            }
        });

        // When the view reports a next block whose isExist is false, the activity's pause runs and
        // the play button shows continue.
        mBinding.fallingKeyView.setFallingBlockListener(new FallingKeyView.FallingBlockListener() {
            @Override
            public void status(FallingKey nextFallingKey) {
                if (!nextFallingKey.isExist()) {
                    //如果弹琴错误，暂停弹琴
                    pause();
                }
            }
        });

        setRefresh();
    }

    /**
     * Removes the block the player just matched. When isExist is false falling() is also called on
     * the view; otherwise only the block is removed.
     */
    private void fallingBlock(boolean isExist) {
        if (!isExist) {
            mBinding.fallingKeyView.removeFirstBlock();
            mBinding.fallingKeyView.falling();
        } else {
            mBinding.fallingKeyView.removeFirstBlock();
        }
    }

    /**
     * Pull to refresh refetches only the online list; on the recording list it just ends the
     * spinner. It also restores the bottom toolbar visibility saved by changeBottomBar.
     */
    private void setRefresh() {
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
        boolean bottom_hide = preferencesUtils.getBooleanValue("bottom_hide", false);
        if (bottom_hide) {
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        } else {
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the online list on an io thread and handles the reply on the main thread, where the
     * adapter and spinner are updated. A failure only logs and stops the spinner.
     */
    private void getMusicList() {
        retrofit.create(MainHttp.class)
                .getMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MusicListBean>() {
                    @Override
                    public void onHandleSuccess(MusicListBean musicListBean) {
                        //查询音乐返回的结构
                        mMusicListBean = musicListBean;
                        List<MusicListBean.BodyBean> body = musicListBean.getBody();
                        musicListAdapter.setRecordingList(false);
                        // Reverses the received list in place before it is shown, so the adapter
                        // shows the server order backwards.
                        Collections.reverse(body);
                        musicListAdapter.updataAll2(body);
                        mBinding.srMusiclist.setRefreshing(false);
                    }

                    @Override
                    public void onHandleFailure(String errorMsg) {
                        Log.e(TAG, "错误 " + errorMsg);
                        mBinding.srMusiclist.setRefreshing(false);
                    }
                });
    }

    /**
     * Loads one score for row i. A cached copy is used unless the update button was tapped;
     * otherwise the score is downloaded, cached under its title and loaded. Only taps other than
     * download or update start playback.
     */
    private void getMusic(MusicListBean.BodyBean bodyBean, View view, int i) {
        String title = bodyBean.getTitle();
        MusicBean sharedMusic;
        // Recordings are looked up by adapter position and online scores by title, matching how
        // each kind was stored.
        if (isRecordingList) {
            sharedMusic = preferencesUtils.getRecordingList().get(i);
        } else {
            sharedMusic = preferencesUtils.getObject(title);
        }
        // Cache hit: the score is loaded and played at once without a request.
        if (sharedMusic != null && view.getId() != R.id.btn_update) {
            getSpeedAndMusic(sharedMusic);
            mBinding.drawerLayout.closeDrawers();
            autoPlayMusic();
            return;
        }
        retrofit.create(MainHttp.class)
                .getMusic(title)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MusicBean>() {
                    @Override
                    public void onHandleSuccess(MusicBean musicBean) {
                        Log.e(TAG, title + " =========下载的版本 " + musicBean.getVersion());
                        // Stored under the title, so the next tap on this row is served from the
                        // cache branch above.
                        preferencesUtils.saveObject(title, musicBean);
                        getSpeedAndMusic(musicBean);
                        // Hides the tapped download or update button; a tap on the whole row hides
                        // only its download button.
                        if (view.getId() == R.id.btn_download || view.getId() == R.id.btn_update) {
                            view.setVisibility(View.GONE);
                            musicListAdapter.notifyDataSetChanged();
                        } else if (view.getId() == R.id.rela_item_music) {
                            view.findViewById(R.id.btn_download).setVisibility(View.GONE);
                        }
                        // A tapped row or train button plays the fetched score as a cached one.
                        if (view.getId() != R.id.btn_download && view.getId() != R.id.btn_update) {
                            autoPlayMusic();
                        }
                        showToast(bodyBean.getName() + getString(R.string.download_successful));
                    }

                    @Override
                    public void onHandleFailure(String errorMsg) {
                        showToast(bodyBean.getName() + getString(R.string.download_failed));
                        Log.e(TAG, "错误: " + errorMsg);
                    }
                });
    }

    /**
     * Loads a score into mSpeed and formMusic. Recordings are kept already in playable form;
     * online scores are converted by MusicUtil.getFormMusic first.
     */
    private void getSpeedAndMusic(MusicBean musicBean) {
        double musicSpeed = musicBean.getSpeed();
        // A speed of 0 means none was given, so the previous mSpeed is kept.
        if (musicSpeed != 0.0) {
            mSpeed = musicSpeed;
        }
        List<List<Integer>> music = musicBean.getMusic();
        if (isRecordingList) {
            formMusic = music;
        } else {
            formMusic = MusicUtil.getFormMusic(music);
        }
    }

    /**
     * Creates a pool with at most 5 simultaneous streams, then after 100 ms loads every resource
     * in R.raw. Each sound id is stored under the field's index in the reflected array, which is
     * the key playPosition looks up.
     */
    private void initPlay() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Field[] declaredFields = R.raw.class.getDeclaredFields();
                try {
                    for (int i = 0; i < declaredFields.length; i++) {
                        int load = soundPool.load(MainActivity.this, declaredFields[i].getInt(R.raw.class), 1);
                        tunesSoundMap.put(i, load);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Dispatches the screen's buttons; views not listed here only reach the base class handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_menu:
                // The menu fetches the online list only when none is cached and the online tab is
                // active; on the recording tab it rebuilds the recording list instead.
                if (mMusicListBean == null && !isRecordingList) {
                    getMusicList();
                }
                if (isRecordingList) {
                    getRecordingMusicList();
                }
                mBinding.drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.tv_online_music:
                getOnlineMusicList();
                break;
            case R.id.tv_local_music:
                getRecordingMusicList();
                break;
            case R.id.btn_record:
                // Playback and falling blocks are stopped before recording is toggled.
                clearMusciAndView();
                setRecording();
                break;
            case R.id.btn_play:
                autoPlayMusic();
                break;
            case R.id.btn_z_height:
                zHeight();
                break;
            case R.id.btn_j_height:
                jHeight();
                break;
            case R.id.btn_display:
                changeSymbolStyle();
                break;
            case R.id.btn_screen:
                changeScreen();
                break;
            case R.id.btn_teaching:
                changeMode();
                break;
            case R.id.btn_stop_play:
                clearMusciAndView();
                break;
            case R.id.btn_showing:
                changeBottomBar();
                break;
            case R.id.btn_setting:
                Intent intent = new Intent(this, SettingActivity.class);
                // Passes 1 for landscape and 2 for portrait; isLand counts any non-portrait
                // orientation as landscape.
                if (isLand()) {
                    intent.putExtra("is_land", 1);
                    startActivity(intent);
                } else {
                    intent.putExtra("is_land", 2);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Saves change_screen first so the recreated activity skips the update check and tips. The
     * requested orientation is the opposite of the cached one; other orientation values request
     * nothing.
     */
    private void changeScreen() {
        preferencesUtils.saveValue("change_screen", true);
        showToast(getString(R.string.changing));
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Teaching mode can only be left here; entering it happens only through a train button in the
     * list, so in normal mode this only shows a toast.
     */
    private void changeMode() {
        if (isTeaching) {
            normalMode();
        } else {
            showToast(getString(R.string.is_playing_mode));
        }
    }

    /**
     * Caches the configuration on the first call and returns the same object afterwards.
     */
    private Configuration getConfiguration() {
        if (mConfiguration == null) {
            mConfiguration = getResources().getConfiguration();
        }
        return mConfiguration;
    }

    /**
     * 非竖屏都按横屏处理
     */
    private boolean isLand() {
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Hides the falling blocks and shows the record and play buttons again, which teachingMode
     * hides.
     */
    private void normalMode() {
        isTeaching = false;
        mBinding.btnTeaching.setText(getString(R.string.playing_mode));
        mBinding.kalimbKeyBoard.setNormalMode();
        showToast(getString(R.string.currently_playing_mode));
        mBinding.fallingKeyView.setVisibility(View.GONE);
        mBinding.btnRecord.setVisibility(View.VISIBLE);
        mBinding.btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the landscape or portrait layout of the key board and falling view from the cached
     * orientation. Record and play are hidden because the score is driven by the player's presses.
     */
    private void teachingMode() {
        isTeaching = true;
        mBinding.btnTeaching.setText(getString(R.string.playing_mode));
        if (isLand()) {
            mBinding.kalimbKeyBoard.setTeachingMode();
            mBinding.fallingKeyView.setTeachingMode();
        } else {
            mBinding.kalimbKeyBoard.setTeachingModePort();
            mBinding.fallingKeyView.setTeachingModePort();
        }
        showToast(getString(R.string.currently_training_mode));
        mBinding.fallingKeyView.setVisibility(View.VISIBLE);

        mBinding.btnRecord.setVisibility(View.GONE);
        mBinding.btnPlay.setVisibility(View.GONE);
        // The notice dialog shows only on the first entry into training; the flag is then stored
        // as false.
        boolean firstTime = preferencesUtils.getBooleanValue("first_time_training", true);
        if (firstTime) {
            //第一次进行时进行指引
            DialogUtil.showNoticeDialog(this);
            preferencesUtils.saveValue("first_time_training", false);
        }
    }

    /**
     * 清空音乐和视图
     */
    private void clearMusciAndView() {
        // The stop flags end any worker run; falling blocks are cleared only in teaching mode,
        // where they are shown.
        stopMusic();
        if (isTeaching) {
            mBinding.fallingKeyView.clearBlocks();
        }
    }

    /**
     * Sets both flags the worker checks and resets playingPosition, so the next run starts from
     * the first entry.
     */
    private void stopMusic() {
        stopPlay = true;
        isPlaying = false;
        playingPosition = 0;
        mBinding.btnPlay.setText(getString(R.string.play));
    }

    /**
     * 显示隐藏底部条
     */
    private void changeBottomBar() {
        if (mBinding.relaBottomToolbar.getVisibility() == View.GONE) {
            preferencesUtils.saveValue("bottom_hide", false);
            mBinding.relaBottomToolbar.setVisibility(View.VISIBLE);
        } else {
            preferencesUtils.saveValue("bottom_hide", true);
            mBinding.relaBottomToolbar.setVisibility(View.GONE);
        }
        mBinding.tvHidden.setVisibility(View.GONE);
    }


    /**
     * 改变文字style
     */
    private void changeSymbolStyle() {
        // Each tap moves to the next style in the cycle 0, 1, 2, 3 and back to 0.
        if (symbolStyle == 0) {
            mBinding.kalimbKeyBoard.setSymbolStyle(1);
            symbolStyle = 1;
        } else if (symbolStyle == 1) {
            mBinding.kalimbKeyBoard.setSymbolStyle(2);
            symbolStyle = 2;
        } else if (symbolStyle == 2) {
            mBinding.kalimbKeyBoard.setSymbolStyle(3);
            symbolStyle = 3;
        } else {
            mBinding.kalimbKeyBoard.setSymbolStyle(0);
            symbolStyle = 0;
        }
    }

    /**
     * 增加键盘高度
     */
    private void zHeight() {
        // The height factor stays within 9 to 12; from the default 10 it can rise twice and drop
        // once.
        if (multiple < 12) {
            multiple++;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }

    /**
     * 减少键盘高度
     */
    private void jHeight() {
        if (multiple > 9) {
            multiple--;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }


    /**
     * Play button handler: it pauses a running worker, or starts or resumes one.
     */
    private void autoPlayMusic() {
        // A run that a pause or stop left sleeping ends first. stopPlay is then cleared, so Play
        // after Stop starts a new run instead of exiting at once.
        if (!isPlaying) endPlayThread(playThread);
        stopPlay = false;
        if (isPlaying) {
            pause();
        } else {
            continuePlay();
        }
    }

    /**
     * The worker sees isPlaying false only at its next entry, stores that index in playingPosition
     * and exits.
     */
    private void pause() {
        isPlaying = false;
        mBinding.btnPlay.setText(getString(R.string.tv_continue));
    }

    /**
     * 继续播放
     */
    private void continuePlay() {
        // Sets the button to pause and starts a run; it does nothing while a run is already marked
        // as playing.
        if (!isPlaying) {
            mBinding.btnPlay.setText(getString(R.string.pause));
            autoPlay();
        }
    }

    /**
     * 自动弹奏
     */
    private void autoPlay() {
        // Without a loaded score the button text changes but nothing plays.
        if (formMusic == null) return;
        // In teaching mode the score goes to the falling view and no worker is started.
        if (isTeaching) {
            mBinding.fallingKeyView.setMusicList(formMusic);
        } else {
            // isPlaying is set before the worker starts, so a quick second tap pauses it.
            isPlaying = true;
            playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread. Each entry's keys are pressed on the UI thread
                    // and the worker then sleeps for that entry's delay.
                    for (int i = 0; i < formMusic.size(); i++) {
                        final List<Integer> music = formMusic.get(i);
                        // stopPlay is checked before isPlaying, so a stop exits without
                        // overwriting playingPosition.
                        if (stopPlay) return;
                        if (!isPlaying) {
                            playingPosition = i;
                            Log.e(TAG, "暂停状态" + playingPosition);
                            return;
                        }
                        // Entries before playingPosition were played before a pause and are
                        // skipped, so playback resumes where it stopped.
                        if (playingPosition <= i) {
                            // The delay is scaled by 2 - mSpeed. Example: entry [4, 6, 300] at
                            // speed 1.2 sleeps 0.8 × 300 = 240 ms, and at speed 1 sleeps 300 ms.
                            int sleepTime = (int) ((2 - mSpeed) * music.get(music.size() - 1));
                            try {
                                // View calls must run on the UI thread. All elements but the last
                                // are key positions, each pressed together and released 200 ms
                                // later.
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int p = 0; p < music.size() - 1; p++) {
                                            final int position = music.get(p);
                                            mBinding.kalimbKeyBoard.setFingerDown(position);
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
                    // Reached only after the last entry, not after a pause or stop; the button
                    // returns to play after the last key's 200 ms release.
                    MainActivity.this.runOnUiThread(new Runnable() {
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
                    // A finished run starts from the first entry next time.
                    playingPosition = 0;
                    isPlaying = false;
                }
            });
            playThread.start();
        }

    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        PermissionUtil.requestAllPermission(this);
    }

    /**
     * Plays sound position - 1 on a press, or when no event is given. While recording, the press
     * is grouped by its time offset in RECORD_INTERVAL units. Example: 130 ms after
     * recordStartTime gives bucket 130 / 25 = 5, and presses in the same bucket share one list.
     */
    private void playPosition(int position, View v, MotionEvent event) {
        if (event == null || event.getAction() == MotionEvent.ACTION_DOWN) {
            soundPool.play(tunesSoundMap.get(position - 1), 1, 1, 0, 0, 1);
            if (isRecording) {
                long currentTime = System.currentTimeMillis();
                long currentRecordTime = (currentTime - recordStartTime) / RECORD_INTERVAL;
                RecordInfo recordInfo = new RecordInfo(position - 1, v);
                if (timeTunesMap.containsKey(currentRecordTime)) {
                    List<RecordInfo> times = timeTunesMap.get(currentRecordTime);
                    times.add(recordInfo);
                } else {
                    List<RecordInfo> recordInfos = new ArrayList<>();
                    recordInfos.add(recordInfo);
                    timeTunesMap.put(currentRecordTime, recordInfos);
                }
            }
        }

    }

    /**
     * 检查软件更新的活动
     */
    private void updata() {
        UpdateUtil.diyUpdate(this, true);
    }

    /**
     * Registered once from initData and unregistered in onDestroy; both calls must stay paired for
     * this receiver.
     */
    private void register() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Leaving the screen sets both stop flags, so the worker exits at its next entry.
     */
    @Override
    protected void onPause() {
        isPlaying = false;
        stopPlay = true;
        super.onPause();
    }

    /**
     * Cancels the task and timer only when a timer was created, then drops both references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * 无网络且有未安装的强制更新时提示并退出，否则检查更新
     */
    private void getUpdateStatus() {
        preferencesUtils.getOpenTimes();
        ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        UpdateAppBean updateBean = preferencesUtils.getUpdateBean();
        String version = UpdateUtil.getVersion(this);
        // The app quits only when all of these hold: no active network, a stored update marked as
        // constrained, and an installed version different from the stored new version.
        if (activeNetInfo == null && updateBean != null
                && updateBean.isConstraint()
                && !version.equals(updateBean.getNewVersion())) {
            //判断是无网情况和强制更新
            showToast(getString(R.string.update_notice));
            // The toast shows for 2 s before the activity finishes.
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
     * Registered for connectivity changes in register; onReceive takes no action.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * 设置录音
     */
    private void setRecording() {
        // Stopping writes the last pressed key with its delay until now, makes the recording the
        // current score and offers to save it. Example: last key 5 pressed at 1400 ms and stop at
        // 1900 ms adds [6, 500].
        if (isRecording) {
            isRecording = false;
            mBinding.btnRecord.setText(getString(R.string.recording));
            showToast(getString(R.string.recording_completed));
            long currentTime = System.currentTimeMillis();
            // With no key pressed since recording started nothing is added and no save dialog
            // appears.
            if (previousTime != 0) {
                if (preKey != null) {
                    int delay = (int) (currentTime - previousTime);
                    List<Integer> list = new ArrayList<>();
                    list.add(preKey.getPosition() + 1);
                    list.add(delay);
                    recordList.add(list);
                    formMusic = recordList;
                    preKey = null;
                    showRecodingDialog();
                }
            }
        } else {
            // Starting resets the score list and the clock, so each recording is independent of
            // the previous one.
            isRecording = true;
            mBinding.btnRecord.setText(getString(R.string.completed));
            showToast(getString(R.string.start_recording));
            recordList = new ArrayList<>();
            previousTime = 0;
        }
    }

    /**
     * Marks the online tab as active and shows the cached list, or fetches it when none has been
     * received yet.
     */
    private void getOnlineMusicList() {
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black2));
        isRecordingList = false;
        if (mMusicListBean != null) {
            musicListAdapter.setRecordingList(false);
            musicListAdapter.updataAll2(mMusicListBean.getBody());
        } else {
            getMusicList();
        }
    }

    /**
     * Marks the recording tab as active and lists saved recordings, using each name as both name
     * and title. When none are stored the adapter keeps its current rows.
     */
    private void getRecordingMusicList() {
        mBinding.tvOnlineMusic.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black2));
        mBinding.tvLocalMusic.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.black));
        isRecordingList = true;
        List<MusicBean> recordingList = preferencesUtils.getRecordingList();
        if (recordingList != null) {
            ArrayList<MusicListBean.BodyBean> content = new ArrayList<>();
            for (MusicBean musicBean : recordingList) {
                MusicListBean.BodyBean bodyBean = new MusicListBean.BodyBean();
                bodyBean.setName(musicBean.getName());
                bodyBean.setTitle(musicBean.getName());
                content.add(bodyBean);
            }
            musicListAdapter.setRecordingList(true);
            musicListAdapter.updataAll2(content);
        }
    }

    /**
     * Saves the current recordList under the entered name; an empty name keeps the dialog open
     * with a prompt, and cancel discards the recording.
     */
    private void showRecodingDialog() {
        SaveRecordingDialog saveRecordingDialog = new SaveRecordingDialog(this);
        saveRecordingDialog.show();
        saveRecordingDialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onClickListener(View v) {
                if (v.getId() == R.id.btn_sure) {
                    String musicName = saveRecordingDialog.getMusicName();
                    if (TextUtils.isEmpty(musicName)) {
                        showToast(getString(R.string.input_file_name));
                        return;
                    }
                    preferencesUtils.saveRecording(musicName, recordList);
                    showToast(getString(R.string.recording_saved));
                    saveRecordingDialog.dismiss();
                } else if (v.getId() == R.id.btn_cacel) {
                    saveRecordingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * After recreation the screen button shows the orientation the next tap switches to: landscape
     * now shows portrait, and portrait shows landscape.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            showToast(getString(R.string.portrait));
            mBinding.btnScreen.setText(getString(R.string.portrait));
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            showToast(getString(R.string.landscape));
            mBinding.btnScreen.setText(getString(R.string.landscape));
        }
    }

    /**
     * Applies the key board layout for the cached orientation 500 ms later; an undefined
     * orientation applies neither.
     */
    private void initScreen() {
        mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBinding.kalimbKeyBoard.changeLand();
                } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBinding.kalimbKeyBoard.changePort();
                }
            }
        }, 500);
    }

    /**
     * 获取主页提示语和弹窗频率，以及是否需要弹窗提示
     */
    private void getTips() {
        preferencesUtils.getOpenTimes();
        preferencesUtils.getDialogFrequency();
        // Fetches the home tips. The dialog shows only when the reply asks for it, and the
        // frequency from the reply is stored either way.
        retrofit.create(MainHttp.class)
                .getMainTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TipDialogBean>() {
                    @Override
                    public void onHandleSuccess(TipDialogBean tipDialogBean) {
                        Log.e(TAG, "onHandleSuccess: " + tipDialogBean.toString());
                        if (tipDialogBean != null) {
                            if (tipDialogBean.isShowing()) {
                                //调用弹窗提示
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle(tipDialogBean.getTitle())
                                        .setMessage(tipDialogBean.getContent())
                                        .setPositiveButton(MainActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create().show();
                            }
                            //保存弹窗频率
                            int frequency = tipDialogBean.getFrequency();
                            // Stored so preferences hold the latest frequency for later launches.
                            preferencesUtils.saveDialogFrequency(frequency);
                        }
                    }

                    @Override
                    public void onHandleFailure(String errorMsg) {
                        Log.e(TAG, "错误：" + errorMsg);
                    }
                })
        ;
    }

    /**
     * Shows the welcome dialog only when the stored open count is 0.
     */
    private void getWelcomeDialog() {
        int openTimes = preferencesUtils.getOpenTimes();
        if (openTimes == 0) {
            //第一次打开的欢迎界面
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.hope_you))
                    .setMessage(getString(R.string.welcome_content))
                    .setPositiveButton(getString(R.string.i_konw), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    private void timer() {
    }

    /**
     * Asks the permission library to install the apk file under Constants.BASE_PATH, with
     * InstallRationale shown when needed; the granted and denied actions do nothing.
     */
    private void installPackage() {
        Log.e(TAG, "文件是否存在" + new File(Constants.BASE_PATH + "0.9.9/" + "SimpleKalimba-2019-10-12.apk").exists());
        AndPermission.with(this)
                .install()
                .file(new File(Constants.BASE_PATH + "0.9.9/" + "SimpleKalimba-2019-10-12.apk"))
                .rationale(new InstallRationale())
                .onGranted(new Action<File>() {
                    @Override
                    public void onAction(File data) {

                    }
                })
                .onDenied(new Action<File>() {
                    @Override
                    public void onAction(File data) {

                    }
                })
                .start();
    }

    /**
     * Needs storage permission first; once granted, WriteApkTask writes the apk into a folder
     * under Constants.BASE_PATH and its callback runs installPackage. A denial does nothing.
     */
    private void requestPermissionForInstallPackage() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.e(TAG, "onAction:安装01 ");
                        new WriteApkTask(MainActivity.this, Constants.BASE_PATH + "0.9.9", "SimpleKalimba-2019-10-12.apk", new Runnable() {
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

                    }
                })
                .start();
    }
}
