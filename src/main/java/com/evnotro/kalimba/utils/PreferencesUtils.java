/*
 * Wraps one private SharedPreferences file with typed getters and setters, plus object storage
 * that serializes a value with Java serialization and keeps it as a Base64 string. saveValue
 * handles scalar writes and picks the editor method from the value's runtime type. saveObject and
 * getObject handle objects, and both the update bean and the recording list go through them. The
 * recording list is read, changed in memory and written back whole under one key, and every write
 * uses commit, so it has finished when the method returns.
 */
package com.evnotro.kalimba.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evnotro.kalimba.bean.MusicBean;
import com.vector.update_app.UpdateAppBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PreferencesUtils {
    private final SharedPreferences preferences;
    private static final String PROPERTIES_FILE_NAME = "wallet_properties";
    /**
     * Private, so instances come from getInstance, which builds a new wrapper on every call over
     * the same named preferences file.
     */
    private PreferencesUtils(Context context){
        preferences = context.getSharedPreferences(PROPERTIES_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token){
        saveValue("myToken", token);
    }

    public String getToken(){
        return getStringValue("myToken","");
    }

    public void remove(String key){
        preferences.edit().remove(key).commit();
    }

    /**
     * Absent keys read as -1 here; getFloatValue gives 0 and the one-argument getStringValue gives
     * null.
     */
    public int getIntValue(String key){
        return preferences.getInt(key, -1);
    }

    public float getFloatValue(String key){
        return preferences.getFloat(key, 0);
    }

    public String getStringValue(String key){
        return preferences.getString(key, null);
    }

    public String getStringValue(String key, String defValue){
        return preferences.getString(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue){
        return preferences.getBoolean(key, defValue);
    }

    private static final String UPDATE_BEAN = "UpdateBean";

    public void saveUpdateBean(UpdateAppBean updateAppBean){
        saveObject(UPDATE_BEAN, updateAppBean);
    }

    /**
     * Reads the stored count and writes it back plus one, so the first call stores 1 because a
     * missing count reads as 0.
     */
    public void saveOpenTimes(){
        saveValue("openTimes", getOpenTimes()+1);
    }

    public int getOpenTimes(){
        return preferences.getInt("openTimes", 0);
    }

    public void saveDialogFrequency(int dialogFrequency){
        saveValue("dialogFrequency", dialogFrequency);
    }

    public int getDialogFrequency(){
        return preferences.getInt("dialogFrequency", 1);
    }

    public UpdateAppBean getUpdateBean(){
        return getObject(UPDATE_BEAN);
    }

    /**
     * Reads true until saveConnect has stored a value under Constants.IS_CONNECT.
     */
    public boolean isConnect(){
        return getBooleanValue(Constants.IS_CONNECT, true);
    }

    public void saveConnect(boolean isConnect){
        saveValue(Constants.IS_CONNECT, isConnect);
    }

    /**
     * Never returns null: a missing or unreadable list comes back as a new empty list, so callers
     * can add to it directly.
     */
    public List<MusicBean> getRecordingList(){
        List<MusicBean> recordingList = getObject("recording_list");
        if(recordingList == null){
            recordingList = new ArrayList<>();
        }
        return recordingList;
    }

    public void saveRecording(String musicName,List<List<Integer>> list){
        MusicBean musicBean = new MusicBean(musicName,list);
        // Appends after whatever is stored, so saving under a name already present keeps both
        // entries.
        List<MusicBean> recordingList = getRecordingList();
        recordingList.add(musicBean);
        saveObject("recording_list",recordingList);
    }

    /**
     * position must be a valid index into the stored list or remove throws; when nothing is stored
     * the call does nothing.
     */
    public void deleteRecording(int position){
        List<MusicBean> recordingList = getObject("recording_list");
        if(recordingList != null){
            recordingList.remove(position);
            saveObject("recording_list", recordingList);
        }
    }

    /**
     * Null values are dropped without writing, and a type other than these six is not put, though
     * commit still runs. Long values go through putInt and must fit the int range; Double values
     * are narrowed to float, so 0.1d reads back as 0.1f.
     */
    public void saveValue(String key, Object value){
        if(value == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        if(value instanceof  String){
            editor.putString(key, value.toString());
        }else if(value instanceof Boolean){
            editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
        }else if(value instanceof Integer || value instanceof Long){
            editor.putInt(key, Integer.parseInt(value.toString()));
        }else if(value instanceof Float || value instanceof Double){
            editor.putFloat(key, Float.parseFloat(value.toString()));
        }
        editor.commit();
    }

    /**
     * 保存序列化的对象对象
     */
    public void saveObject(String key, Object object){
        // The object and everything it references must be Serializable; otherwise writeObject
        // throws, the exception is only logged and the key keeps its previous value.
        ByteArrayOutputStream bo= null;
        ObjectOutputStream oos = null;
        try {
            bo = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bo);
            oos.writeObject(object);
            //将字节流编码成base64的字符窜
            String objectVal = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));
            preferences.edit().putString(key, objectVal).commit();
        } catch (IOException e) {
            Timber.d(e.toString());
        }finally {
            try {
                if(oos != null)
                    oos.close();
                if(bo != null)
                    bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取序列化的对象
     * @param <T> 需要匹配接收的对象
     */
    public <T> T getObject(String key){
        // Returns null for a missing key and for any decode, deserialize or class error, since
        // every exception below is caught.
        String productBase64 = preferences.getString(key, null);
        if(productBase64 == null)
            return null;

        //读取字节
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            //封装到字节流
            bais = new ByteArrayInputStream(base64);
            //再次封装
            ois = new ObjectInputStream(bais);
            //读取对象
            Object product = ois.readObject();
            // The cast is unchecked, so a stored value of another type fails with
            // ClassCastException at the caller's assignment, not here.
            return (T)product;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                if(ois != null)
                    ois.close();
                if(bais != null)
                    bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }
}
