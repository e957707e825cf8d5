/*
 * Persists small pieces of app state in a private SharedPreferences file named app_cache: the user
 * profile, phone, real name, community, sync and message timestamps, an unread count, a sensor
 * toggle and three banner objects. Each setter opens an editor, writes one key and calls commit,
 * so the write has finished when the method returns. UserInfo and Banner values are turned into
 * strings with SerializeUtil on write and rebuilt by SerializeUtil.deserialize on read. Every
 * getter passes a fallback that is returned when its key was never stored.
 */
package com.oblerix.mashaluoke.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.UserInfo;
import com.dalretec.common.util.SerializeUtil;

public class PreferenceCache {

    /**
     * Backing store for every accessor, opened once in the constructor and kept for the object's
     * life.
     */
    private SharedPreferences prefs;

    public PreferenceCache(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opened with the same name
        // reads and writes the same app_cache file.
        prefs = context.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public void setUserInfo(UserInfo info){
        SharedPreferences.Editor editor = prefs.edit();
        // In SharedPreferences, putting null for a key removes it, so a null info clears the
        // stored user instead of serializing anything.
        if(info==null){
            editor.putString("user_info",null);
        }else{
            editor.putString("user_info",SerializeUtil.serialize(info));
        }
        // commit writes synchronously on the calling thread; its boolean result is ignored here,
        // as in every setter of this class.
        editor.commit();
    }

    public UserInfo getUserInfo(){
        // The stored string is passed to SerializeUtil and the result is cast to UserInfo, so this
        // key must only ever be written by setUserInfo.
        return (UserInfo)SerializeUtil.deserialize(prefs.getString("user_info", ""));
    }

    public void setSyncTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("key_sync_time", time);
        editor.commit();
    }

    public long getSyncTime() {
        // Returns 0 until setSyncTime has been called once.
        return prefs.getLong("key_sync_time", 0);
    }

    public void setUserPhone(String phone){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_phone",phone);
        editor.commit();
    }

    public String getUserPhone(){
        return prefs.getString("user_phone","");
    }


    public void setFirstStartApp(boolean first){
        SharedPreferences.Editor editor = prefs.edit();
        // The key ends with the current version name, so each app version keeps its own
        // first-start flag.
        editor.putBoolean("first_start_app_"+ MyApplication.getVersionName() ,first);
        editor.commit();
    }

    public boolean isFirstStartApp(){
        // Defaults to true, so after an upgrade the key for the new version name is absent and the
        // app counts as started for the first time again.
        return prefs.getBoolean("first_start_app_"+ MyApplication.getVersionName(), true);
    }

    /**
     * 退出应用：结束本进程（测试里的 Robolectric 不会因此结束 JVM）
     */
    public void exit(Context appState){
        // Ends the process by its own pid, so nothing after this call runs in a real app process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setCommunity(String community){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("community",community);
        editor.commit();
    }

    public String getCommunity(){
        return prefs.getString("community","");
    }

    public void setFirstPushTime(String firstPushTime){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("first_push_time",firstPushTime);
        editor.commit();
    }

    public boolean isUnsupported(){
        return false;
    }

    public void setSensorSwitch(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sensor_switch", enabled);
        editor.commit();
    }

    public boolean isSensorSwitch() {
        // Off unless setSensorSwitch(true) has been stored.
        return prefs.getBoolean("sensor_switch", false);
    }

    public void setRealName(String realName){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("real_name",realName);
        editor.commit();
    }

    public String getRealName(){
       return prefs.getString("real_name","");
    }

    public void setInfoTime(String infoTime){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("info_time",infoTime);
        editor.commit();
    }

    public String getInfoTime(){
        return prefs.getString("info_time","");
    }

    public void setInfoNumTime(String infoNumTime){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("info_num_time",infoNumTime);
        editor.commit();
    }

    public String getInfoNumTime(){
        // The fallback here is "0", not the empty string used by the other string getters.
        return prefs.getString("info_num_time","0");
    }

    public void setInfoNum(int infoNum){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("info_num",infoNum);
        editor.commit();
    }

    public int getInfoNum(){
        // 0 when no count has been stored.
        return prefs.getInt("info_num",0);
    }

    public void setImageType(String imageType){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_type",imageType);
        editor.commit();
    }

    public String getImageType(){
        return prefs.getString("image_type","");
    }

    /**
     * Three banner slots, one key each (image_one, image_two, image_three), each written and read
     * through SerializeUtil in the same way.
     */
    public void setImageOne(Banner banner){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_one",SerializeUtil.serialize(banner));
        editor.commit();
    }

    public Banner getImageOne(){
        // Reads the image_one key written by setImageOne and casts the deserialized object to
        // Banner.
        return (Banner) SerializeUtil.deserialize(prefs.getString("image_one",""));
    }

    public void setImageTwo(Banner banner){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_two",SerializeUtil.serialize(banner));
        editor.commit();
    }

    public Banner getImageTwo(){
        // Must use the same image_two key as setImageTwo.
        return (Banner) SerializeUtil.deserialize(prefs.getString("image_two",""));
    }

    public void setImageThree(Banner banner){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("image_three",SerializeUtil.serialize(banner));
        editor.commit();
    }

    public Banner getImageThree(){
        // Must use the same image_three key as setImageThree.
        return (Banner) SerializeUtil.deserialize(prefs.getString("image_three",""));
    }
}
