/*
 * Drives the main keyboard screen: it binds the layout, plays a fixed demo tune on a background
 * thread, sends keys to a SoundPool and records them, and runs update and tip checks at start-up.
 * initData sets up preferences, the connectivity receiver, the start-up dialogs and the
 * symbol-to-key table that autoPlay reads. The UI thread and the play thread share stopPlay,
 * isPlaying and playingPosition: the buttons and onPause set the flags, and the thread checks them
 * before each note. While recording, playPosition files each press into a 25 ms time slot.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.fm.openinstall.OpenInstall;
import com.evnotro.kalimba.bean.TipDialogBean;
import com.evnotro.kalimba.databinding.ActivityMainBinding;
import com.evnotro.kalimba.http.MainHttp;
import com.evnotro.kalimba.http.RetrofitFactory;
import com.evnotro.kalimba.ui.SettingActivity;
import com.evnotro.kalimba.ui.base.BaseActivity;
import com.evnotro.kalimba.utils.Constants;
import com.evnotro.kalimba.utils.MusicScore;
import com.evnotro.kalimba.utils.PermissionUtil;
import com.evnotro.kalimba.utils.PreferencesUtils;
import com.evnotro.kalimba.utils.RecordInfo;
import com.evnotro.kalimba.utils.SoundsPlayUtil;
import com.evnotro.kalimba.utils.UpdateUtil;
import com.vector.update_app.UpdateAppBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class MainActivity2 extends BaseActivity<ActivityMainBinding> {

    /**
     * Base unit for the second MusicScore argument in autoPlay; the score uses multiples of it,
     * e.g. TUNE_VAL_STARTED * 2 = 800 and TUNE_VAL_STARTED * 2 + 200 = 1000.
     */
    private static final int TUNE_VAL_STARTED = 400;
    private static final String TAG = "主页";

    /**
     * Width in milliseconds of each recording slot; a press 130 ms after recordStartTime lands in
     * slot 130 / 25 = 5.
     */
    public static final int RECORD_INTERVAL = 25;
    private SoundPool soundPool;
    /**
     * Maps a key index, counted from 0 in the order R.raw fields are read, to the sound id
     * SoundPool.load returned; initPlay fills it.
     */
    private Map<Integer, Integer> tunesSoundMap = new HashMap<>();
    private Map<Integer, Integer> tunesDiffMap = new HashMap<>();
    private String[] listFiles;
    private Timer timer;
    private TimerTask timerTask;
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    private boolean isRecording = false;
    private long recordStartTime = 0L;
    private Timer playTimer = null;
    /**
     * Maps a recording slot number to every press that fell in that slot, so presses within the
     * same 25 ms share one list.
     */
    private Map<Long, List<RecordInfo>> timeTunesMap = new HashMap<>();
    private MediaPlayer mediaPlayer;
    private String path;
    private PreferencesUtils preferencesUtils;
    /**
     * Volatile because the play thread reads these flags in its loop while the UI thread and
     * onPause write them; stopPlay ends a run outright, while isPlaying false makes the run save
     * its position first.
     */
    private volatile boolean stopPlay;
    private volatile boolean isPlaying;
    private Thread playThread;
    /**
     * Index of the next score entry to play; a paused run stores it here and the next autoPlay
     * skips every entry before it. Stop and the end of a run reset it to 0.
     */
    private int playingPosition;
    /**
     * Keyboard symbol style, cycled 0 to 1 to 2 and back to 0 by changeSymbolStyle; because it
     * starts at 2, the first press switches to 0.
     */
    private int symbolStyle = 2;
    /**
     * Height step passed to changeHeight, held between 9 and 12 by jHeight and zHeight.
     */
    private int multiple = 10;
    private HashMap<String, Integer> musicHashMap;
    private Field[] declaredFields;


    @Override
    protected ActivityMainBinding initBindingView(Bundle savedInstanceState) {
        // Inflates activity_main and sets this activity as the presenter, so the layout's click
        // bindings reach onClick.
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
        // Reports one opening to OpenInstall each time initData runs.
        OpenInstall.reportEffectPoint("opening_times", 1);
        preferencesUtils = PreferencesUtils.getInstance(this);
        register();
        timer();
        // The welcome dialog, the update check and the tips all read getOpenTimes before
        // saveOpenTimes is called below, so they see the count as it stood before this start.
        getWelcomeDialog();
        getUpdateStatus();
        getTips();
        SoundsPlayUtil.init(this);
        preferencesUtils.saveOpenTimes();

        //记录每个音标对应的数字
        musicHashMap = new HashMap<>();
        // Numbers run 1 to 17 with "1" at 9 in the middle; unstarred 6, 4, 2 take the numbers just
        // below it and 3, 5, 7 the numbers just above, with starred symbols further out on each
        // side.
        musicHashMap.put("**2", 1);
        musicHashMap.put("*7", 2);
        musicHashMap.put("*5", 3);
        musicHashMap.put("*3", 4);
        musicHashMap.put("*1", 5);
        musicHashMap.put("6", 6);
        musicHashMap.put("4", 7);
        musicHashMap.put("2", 8);
        musicHashMap.put("1", 9);
        musicHashMap.put("3", 10);
        musicHashMap.put("5", 11);
        musicHashMap.put("7", 12);
        musicHashMap.put("*2", 13);
        musicHashMap.put("*4", 14);
        musicHashMap.put("*6", 15);
        musicHashMap.put("**1", 16);
        musicHashMap.put("**3", 17);

    }

    private void initPlay() {
        // Allows up to 5 streams at once on the music stream; the last argument is the sample-rate
        // conversion quality, 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // The Handler posts to the current thread's looper, so the raw sounds are loaded 100 ms
        // later, after the current message has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取res/raw下的所有文件
                Class<R.raw> rawFile = R.raw.class;
                // Each field of R.raw holds one raw resource id; the loop index i becomes the
                // tunesSoundMap key, so key 0 is the first field returned.
                Field[] declaredFields = rawFile.getDeclaredFields();
                try {
                    //遍历res/raw下的所有文件
                    for (int i = 0; i < declaredFields.length; i++) {
                        int rawId = declaredFields[i].getInt(R.raw.class);    //实现反射拿到资源文件
                        //将这些raw文件放入soundpool中
                        int soundId = soundPool.load(MainActivity2.this, rawId, 1);
                        tunesSoundMap.put(i, soundId);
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
            case R.id.btn_display:
                changeSymbolStyle();
                break;
            case R.id.btn_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.btn_stop_play:
                // Stop: the play thread returns at its next stopPlay check without saving a
                // position, and playingPosition 0 makes the next Play begin at the first note.
                stopPlay = true;
                isPlaying = false;
                playingPosition = 0;
                mBinding.btnPlay.setText(getString(R.string.play));
                break;
            case R.id.btn_play:
                // A run that a pause or stop left sleeping ends before stopPlay is cleared.
                if (!isPlaying) endPlayThread(playThread);
                // Cleared before the pause test so that a fresh or resumed run is not ended at its
                // first check.
                stopPlay = false;
                // A Play press during playback pauses: the thread sees isPlaying false at its next
                // entry, stores that entry's index in playingPosition and returns.
                if(isPlaying){
                    isPlaying = false;
                    mBinding.btnPlay.setText(getString(R.string.tv_continue));
                    break;
                }
                mBinding.btnPlay.setText(getString(R.string.pause));
                // Starts a new thread that skips entries before playingPosition, so after a pause
                // playback resumes at the saved note.
                autoPlay();
                break;
            case R.id.btn_j_height:
                jHeight();
                break;
            case R.id.btn_z_height:
                zHeight();
                break;

            default:
                break;
        }
    }

    private void changeSymbolStyle() {
        if (symbolStyle == 0) {
            mBinding.kalimbKeyBoard.setSymbolStyle(1);
            symbolStyle = 1;
        } else if (symbolStyle == 1) {
            mBinding.kalimbKeyBoard.setSymbolStyle(2);
            symbolStyle = 2;
        } else {
            mBinding.kalimbKeyBoard.setSymbolStyle(0);
            symbolStyle = 0;
        }
    }

    private void zHeight() {
        // Increments only while below 12; at 12 a press changes nothing.
        if (multiple < 12) {
            multiple++;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }

    private void jHeight() {
        // Decrements only while above 9; at 9 a press changes nothing.
        if (multiple > 9) {
            multiple--;
            mBinding.kalimbKeyBoard.changeHeight(multiple);
        }
    }


    private void autoPlay() {
        // The score is rebuilt on every call and the thread finds entries by their index in this
        // list, so its order must stay fixed for a resume to land on the same note.
        ArrayList<MusicScore> musicScores = new ArrayList<>();
        // Each entry takes a key number from musicHashMap and a multiple of TUNE_VAL_STARTED;
        // after showing an entry the thread sleeps getSleep() ms, so an entry whose sleep is 0
        // sounds together with the one after it.
        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("4"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*6"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*7"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("*1"), 0, null));
        musicScores.add(new MusicScore(musicHashMap.get("6"), 0, null));

        musicScores.add(new MusicScore(musicHashMap.get("3"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("**1"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*7"), TUNE_VAL_STARTED * 2));
        musicScores.add(new MusicScore(musicHashMap.get("*5"), TUNE_VAL_STARTED * 2));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("4"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*6"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*7"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*5"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("1"), TUNE_VAL_STARTED * 2, null));
        musicScores.add(new MusicScore(musicHashMap.get("3"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("7"), TUNE_VAL_STARTED * 1, null));

        // TUNE_VAL_STARTED * 2 + 200 gives 1000, the longest gap in the score.
        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 2 + 200, null));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("4"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*6"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*7"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*3"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("*1"), 0, null));
        musicScores.add(new MusicScore(musicHashMap.get("6"), 0, null));

        musicScores.add(new MusicScore(musicHashMap.get("3"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*2"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("**1"), TUNE_VAL_STARTED * 1));

        musicScores.add(new MusicScore(musicHashMap.get("*7"), TUNE_VAL_STARTED * 2));
        musicScores.add(new MusicScore(musicHashMap.get("*5"), TUNE_VAL_STARTED * 2));

        musicScores.add(new MusicScore(musicHashMap.get("*2"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("4"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("6"), TUNE_VAL_STARTED * 2));

        musicScores.add(new MusicScore(musicHashMap.get("*2"), 0));

        musicScores.add(new MusicScore(musicHashMap.get("2"), 0, null));
        musicScores.add(new MusicScore(musicHashMap.get("5"), 0, null));
        musicScores.add(new MusicScore(musicHashMap.get("7"), TUNE_VAL_STARTED * 1, null));
        musicScores.add(new MusicScore(musicHashMap.get("*3"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("6"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("5"), TUNE_VAL_STARTED * 1));
        musicScores.add(new MusicScore(musicHashMap.get("6"), 0));
        musicScores.add(new MusicScore(musicHashMap.get("3"), TUNE_VAL_STARTED * 2, null));


        // Set before the thread starts, so a second Play press that comes first is already treated
        // as a pause.
        isPlaying = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each entry is checked in order: stop first, then pause, then skipping entries
                // before the resume point.
                for (MusicScore musicScore : musicScores) {
                    if (stopPlay) {
                        return;
                    }
                    if (!isPlaying) {
                        // Saves the index of the entry not yet played, so a resume plays it first.
                        playingPosition = musicScores.indexOf(musicScore);
                        return;
                    }
                    if (playingPosition > musicScores.indexOf(musicScore)) {
                        continue;
                    }
                    long sleep = musicScore.getSleep();
                    final int position = musicScore.getPosition();
                    try {
                        // The views are changed only through runOnUiThread because this loop runs
                        // off the main thread; the finger-up for the same key is posted 200 ms
                        // after its finger-down.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.kalimbKeyBoard.setFingerDown(position);
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.kalimbKeyBoard.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBinding.kalimbKeyBoard.setFingerUp(position);
                                    }
                                }, 200);
                            }
                        });

                        // Blocks only this thread; a pause or stop during the sleep is seen once
                        // the sleep ends and the loop checks the next entry.
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after every entry was processed; the label returns to Play 200 ms
                // later, after the last finger-up.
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
                // Reset so that the next autoPlay starts from the first entry.
                playingPosition = 0;
                isPlaying = false;
            }
        });
        playThread.start();
    }


    private void requestPermission() {
        PermissionUtil.requestAllPermission(this);
    }

    /**
     * 演奏第几个音，录制时记录下来
     */
    private void playPosition(int position, View tuneView, MotionEvent motionEvent) {
        // Rate 1 plays the sample at its own pitch and speed.
        float rate = 1;
        // A null motionEvent always plays; otherwise only ACTION_DOWN sounds, so a move or a
        // release does not retrigger the key.
        if (motionEvent != null) {
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }
        }
        //通过map取出每个音调对应的Id
        soundPool.play(tunesSoundMap.get(position - 1), 1, 1, 0, 0, rate);


        if (isRecording) {    //正在录制
            // The slot is the elapsed milliseconds divided by RECORD_INTERVAL: 130 ms and 149 ms
            // both give slot 5, 150 ms gives slot 6.
            long offset = System.currentTimeMillis() - recordStartTime;
            long slot = offset / RECORD_INTERVAL;

            // Stored counting from 0, to match the tunesSoundMap key.
            RecordInfo recordInfo = new RecordInfo(position - 1, tuneView);
            // The first press in a slot creates its list; later presses in the same slot are
            // appended.
            if (timeTunesMap.containsKey(slot)) {
                timeTunesMap.get(slot).add(recordInfo);
            } else {
                List<RecordInfo> recordInfos = new ArrayList<>();
                recordInfos.add(recordInfo);
                timeTunesMap.put(slot, recordInfos);
            }
        }
    }


    private void updata() {
        UpdateUtil.diyUpdate(this, true);
    }

    private void register() {
        // Listens for the system connectivity broadcast; onDestroy unregisters this same receiver,
        // so register has to run before the activity is destroyed.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void timer() {

    }

    @Override
    protected void onPause() {
        // Leaving the screen ends any run: stopPlay makes the thread return at its next check, and
        // isPlaying false lets the next Play start a new run.
        isPlaying = false;
        stopPlay = true;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in register.
        unregisterReceiver(networkChangeReceiver);
        // timerTask and timer are cancelled only when timer was set.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    /**
     * Registered in register and unregistered in onDestroy; its onReceive takes no action.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    private void getUpdateStatus() {
        // Three cases: when connected and the open count is a multiple of UPDATE_REMINDER_FRE, the
        // update runs; otherwise a saved forced update whose version differs from the installed
        // one runs the update when network info exists, or, with none, shows a notice and closes
        // the screen.
        int times = preferencesUtils.getOpenTimes();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        UpdateAppBean updateBean = preferencesUtils.getUpdateBean();
        String versionName = UpdateUtil.getVersion(this);
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && times % Constants.UPDATE_REMINDER_FRE == 0) {
            updata();
        } else if (activeNetworkInfo != null && updateBean != null && updateBean.isConstraint() && !versionName.equals(updateBean.getNewVersion())) {
            updata();
        } else if (activeNetworkInfo == null && updateBean != null && updateBean.isConstraint() && !versionName.equals(updateBean.getNewVersion())) {
            Toast.makeText(this, getString(R.string.update_notice), Toast.LENGTH_LONG).show();
            // btnDisplay serves only to post the delay; the activity finishes 2 s after the toast
            // is shown.
            mBinding.btnDisplay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    private void getTips() {
        int times = preferencesUtils.getOpenTimes();
        int dialogFrequency = preferencesUtils.getDialogFrequency();
        // A stored frequency of zero or less falls back to 4, which also keeps the modulo below
        // from dividing by zero.
        if (dialogFrequency <= 0) {
            dialogFrequency = 4;
        }
        // With frequency 4, open counts 0, 4 and 8 fetch tips, while 6 returns early.
        if (times % dialogFrequency != 0) {
            return;
        }
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the dialog can be shown.
        RetrofitFactory.getInstance().create(MainHttp.class).getMainTips().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<TipDialogBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<TipDialogBean> value) {
                if (value == null) {
                    return;
                }
                TipDialogBean body = value.body();
                if (body != null) {
                    if (body.isShowing()) {
                        new AlertDialog.Builder(MainActivity2.this).setTitle(body.getTitle()).setMessage(body.getContent()).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                    // The server's frequency is saved whether or not the dialog was shown, and
                    // sets the spacing that the next getTips uses.
                    int frequency = body.getFrequency();
                    preferencesUtils.saveDialogFrequency(frequency);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the stored frequency stays as it was.
                Log.e(TAG, "onError: " + e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getWelcomeDialog() {
        int times = preferencesUtils.getOpenTimes();
        // Shows only while the saved open count is 0.
        if (times == 0) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.hope_you)).setMessage(getString(R.string.welcome_content)).setPositiveButton(getString(R.string.i_konw), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

}
