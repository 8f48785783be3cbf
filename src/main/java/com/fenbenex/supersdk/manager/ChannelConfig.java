/*
 * Holds the game Activity and the merged SDK configuration as a single shared instance. init
 * attaches the Activity to ConfigReader, starts the facade services, reads the config file, lays
 * the caller's map entries over it, and then copies the package name, Pid and decrypted PKey into
 * UnifySuperConstants. The value getters read the config again through ConfigReader with a null
 * Activity when init has not produced one, and fall back to defaults for missing keys. Channel
 * info (introduction, sourceid, other) comes from an APK entry name or from manifest meta-data, is
 * cached in fields on first use, and reads "0" when absent.
 */
package com.fenbenex.supersdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fenbenex.supersdk.facade.ActivityLifecycleManager;
import com.fenbenex.supersdk.facade.AuthFacade;
import com.fenbenex.supersdk.facade.GameRoleFacade;
import com.fenbenex.supersdk.facade.LoginFacade;
import com.fenbenex.supersdk.facade.OtherFacade;
import com.fenbenex.supersdk.facade.PayFacade;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.model.SDKConfigData;
import com.fenbenex.supersdk.model.params.ScreenType;
import com.fenbenex.supersdk.startup.ConfigHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 联运需要配置
 * 
 * 
 */
public class ChannelConfig {
    private Activity activity;
    //application context
    private Context appContext;
    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * this is the only instance.
     */
    private static ChannelConfig instance;
    /**
     * Bound to the main Looper, so posted work runs on the UI thread; the field is public and not
     * final, so runOnMainThread also handles it being set to null.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    //游戏配置参数
    private SDKConfigData configData;
    private String introduction;
    private String sourceId;
    private String other;
    private ChannelConfig() {

    }

    public static ChannelConfig getInstance() {
        if (instance == null) {
            instance = new ChannelConfig();
        }
        return instance;
    }

    /**
     * The order matters: ConfigReader must have the Activity before readConfig, mergeParams writes
     * into the configData that readConfig returns, and setConstants runs last so Pid and PKey
     * overrides from configMap reach the constants. If any step throws, the rest are skipped and
     * only a log line remains, so configData can stay null.
     */
    public void init(Activity _activity, HashMap<String, String> configMap) {
        this.activity = _activity;
        this.appContext = this.activity.getApplicationContext();
        try {
            ConfigReader.getInstance().attachActivity(this.activity);
            //授权管理器
            AuthFacade.getInstance().initService();
            //登录管理器
            LoginFacade.getInstance().initService();
            //支付管理器
            PayFacade.getInstance().initService();
            //游戏信息管理器
            GameRoleFacade.getInstance().initService();
            //activty生命周期管理器
            ActivityLifecycleManager.getInstance().initService();
            //其他模块管理器
            OtherFacade.getInstance().initService();

            //读取config文件
            configData = ConfigReader.getInstance().readConfig(_activity);
            //合并HashMap配置
            mergeParams(configMap);
            //替换常量数据
            setConstants(_activity, configData);
        } catch (Exception e) {
            Log.e("Unify_LOG", "UnifySuperSDKManager.init: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置常量数据
     */
    private void setConstants(Context context, SDKConfigData configData) {
        // Set even when configData is null; with a null context the constant becomes the literal
        // string "null".
        UnifySuperConstants.PACKAGE_NAME = (context != null ? context.getPackageName() : "null");
        if (configData == null) {
            return;
        }
        UnifySuperConstants.PID = configData.getString("Pid");
        try {
            // PKEY holds the ConfigHelper.decrypt result, while getPKey returns the stored
            // undecrypted value; if decryption throws, PKEY becomes empty but PID keeps its value.
            UnifySuperConstants.PKEY = ConfigHelper.decrypt(configData.getString("PKey"));
        } catch (Exception e) {
            Log.e("Unify_LOG", "initConStantsData err: " + e.getMessage());
            UnifySuperConstants.PKEY = "";
        }
    }

    /**
     * 合并HashMap配置
     */
    private void mergeParams(HashMap<String, String> configMap) {
        // A null or empty map leaves the values from the config file untouched.
        if (configMap == null || configMap.size() == 0) {
            return;
        }
        // GameName
        if (configMap.containsKey("GameName")) {
            // Each of the eleven known keys is handled the same way: if the map has the key, its
            // value replaces the file value, and a null value in the map is stored as is. For
            // example, file GameId "100" and map GameId "200" give "200". Keys outside this list
            // are ignored.
            configData.remove("GameName");
            configData.put("GameName", configMap.get("GameName"));
        }
        // GameId
        if (configMap.containsKey("GameId")) {
            configData.remove("GameId");
            configData.put("GameId", configMap.get("GameId"));
        }
        // Param
        if (configMap.containsKey("Param")) {
            configData.remove("Param");
            configData.put("Param", configMap.get("Param"));
        }
        // FullScreen
        if (configMap.containsKey("FullScreen")) {
            configData.remove("FullScreen");
            configData.put("FullScreen", configMap.get("FullScreen"));
        }
        // Switch
        if (configMap.containsKey("Switch")) {
            configData.remove("Switch");
            configData.put("Switch", configMap.get("Switch"));
        }
        // ScreenType
        if (configMap.containsKey("ScreenType")) {
            configData.remove("ScreenType");
            configData.put("ScreenType", configMap.get("ScreenType"));
        }
        //  AppVersion
        if (configMap.containsKey("AppVersion")) {
            configData.remove("AppVersion");
            configData.put("AppVersion", configMap.get("AppVersion"));
        }
        // Pid
        if(configMap.containsKey("Pid")) {
            configData.remove("Pid");
            configData.put("Pid", configMap.get("Pid"));
        }
        // PKey
        if(configMap.containsKey("PKey")) {
            configData.remove("PKey");
            configData.put("PKey", configMap.get("PKey"));
        }
        //  DeepChannel
        if (configMap.containsKey("DeepChannel")) {
            configData.remove("DeepChannel");
            configData.put("DeepChannel", configMap.get("DeepChannel"));
        }
        //  ChannelKey
        if (configMap.containsKey("ChannelKey")) {
            configData.remove("ChannelKey");
            configData.put("ChannelKey", configMap.get("ChannelKey"));
        }
    }

    /**
     * 获取游戏Activity
     * 
     * @return Activity
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * 获取游戏Activity
     * 
     * @return Activity
     */
    public Activity getValidActivity() {
        // Returns null once the Activity is finishing, so callers can tell that it should no
        // longer be used for UI work.
        if (this.activity == null || this.activity.isFinishing()) {
            return null;
        }
        return this.activity;
    }

    /**
     * 设置游戏Activity
     * 
     * @param activity Activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posting queues the Runnable even when called on the main thread, so it runs after the
     * current message rather than immediately.
     */
    public void runOnMainThread(Runnable runObj) {
        if (null != mainHandler) {
            mainHandler.post(runObj);
        } else if (this.activity != null) {
            this.activity.runOnUiThread(runObj);
        }
    }

    /**
     * 获取游戏配置数据
     * 
     * @return SDKConfigData
     */
    public SDKConfigData getConfigData() {
        return this.configData;
    }

    /**
     * 获取渠道号
     * 
     * @return String
     */
    public String getDeepChannel() {
        // Lazy reload pattern shared by the value getters: if init never set configData, it is
        // read with a null Activity and cached; if it is still null or the key is absent, the
        // result is "".
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        String deepChannel = "";
        if (null != configData && configData.contains("DeepChannel")) {
            deepChannel = configData.getString("DeepChannel");
        }
        return deepChannel;
    }

    /**
     * 获取渠道号Key
     * 
     * @return String
     */
    public String getNextChannel() {
        // Returns the "ChannelKey" entry, which mergeParams can override.
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        String channelKey = "";
        if (null != configData && configData.contains("ChannelKey")) {
            channelKey = configData.getString("ChannelKey");
        }
        return channelKey;
    }

    /**
     * 获取游戏名字
     * 
     * @return String
     */
    public String getGameName() {
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        String gameName = "";
        if (null != configData && configData.contains("GameName")) {
            gameName = configData.getString("GameName");
        }
        return gameName;
    }

    /**
     * 获取游戏Id
     * 
     * @return String
     */
    public String getGameId() {
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        String gameId = "";
        if (null != configData && configData.contains("GameId")) {
            gameId = configData.getString("GameId");
        }
        return gameId;
    }

    /**
     * 获取联运Pid
     * 
     * @return String
     */
    public String getPId() {
        String pid = "";
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        if (null != configData && configData.contains("Pid")) {
            pid = configData.getString("Pid");
        }
        return pid;
    }

    /**
     * 获取联运Pkey
     * 
     * @return String
     */
    public String getPKey() {
        String pKey = "";
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        if (null != configData && configData.contains("PKey")) {
            pKey = configData.getString("PKey");
        }
        return pKey;
    }

    /**
     * 获取游戏版本
     * @return String
     */
    public String getAppVersion() {
        String appVersion = "";
        if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
        if (null != configData && configData.contains("AppVersion")) {
            appVersion = configData.getString("AppVersion");
        }
        return appVersion;
    }

    /**
     * "ScreenType"
     * @return 默认 1
     */
    public int getScreenType() {
        // Defaults to ScreenType.SCREEN_LAND. A non-numeric value such as "abc" throws
        // NumberFormatException, which is caught, so the default is returned.
        int screenType = ScreenType.SCREEN_LAND;
        try {
            if (null == configData) {
            	configData = ConfigReader.getInstance().readConfig(null);
            }
            if (null != configData && configData.contains("ScreenType")) {
                screenType = Integer.parseInt(configData.getString("ScreenType"));
                return screenType;
            }
        } catch (Exception e) {
        }
        return screenType;
    }

    /**
     * "FullScreen" : true 全屏 false 非全屏
     * @return 默认全屏
     */
    public boolean getFullScreen() {

        boolean bFullScreen = true;
        try {
            if (null == configData) {
            	configData = ConfigReader.getInstance().readConfig(null);
            }
            if (null != configData && configData.contains("FullScreen")) { 
                // Boolean.parseBoolean is true only for "true" in any case, so "TRUE" gives true
                // and "yes" or "1" give false; a missing key keeps the true default.
                bFullScreen = Boolean.parseBoolean(configData.getString("FullScreen"));
                return bFullScreen;
            }
        } catch (Exception e) {
        }
        return bFullScreen;
    }
    
    /**
     * Returns "0" before init has set appContext. readChannelInfo always fills all three keys,
     * with "0" as the fallback, so after the first read the fields are non-empty and the APK is
     * not scanned again. One read refreshes all three fields together.
     */
    public String getIntroduction() {
    	if (appContext == null) {
    		return "0";
    	}
    	
    	if (TextUtils.isEmpty(introduction)) {
    		Map<String, String> channelInfoMap = readChannelInfo(appContext);
    		introduction = channelInfoMap.get("introduction");
    		sourceId = channelInfoMap.get("sourceid");
    		other = channelInfoMap.get("other");
    	}
    	if (!TextUtils.isEmpty(introduction)) {
    		return introduction;
    	}
    	return "0";
    }
    
    /**
     * Same caching as getIntroduction; a read triggered here also fills introduction and other.
     */
    public String getSourceId() {
    	if (appContext == null) {
    		return "0";
    	}
    	
    	if (TextUtils.isEmpty(sourceId)) {
    		Map<String, String> channelInfoMap = readChannelInfo(appContext);
    		introduction = channelInfoMap.get("introduction");
    		sourceId = channelInfoMap.get("sourceid");
    		other = channelInfoMap.get("other");
    	}
    	if (!TextUtils.isEmpty(sourceId)) {
    		return sourceId;
    	}
    	return "0";
    }
    
    /**
     * Same caching as getIntroduction; a read triggered here also fills introduction and sourceId.
     */
    public String getOther() {
    	if (appContext == null) {
    		return "0";
    	}
    	if (TextUtils.isEmpty(other)) {
    		Map<String, String> channelInfoMap = readChannelInfo(appContext);
    		introduction = channelInfoMap.get("introduction");
    		sourceId = channelInfoMap.get("sourceid");
    		other = channelInfoMap.get("other");
    	}
    	if (!TextUtils.isEmpty(other)) {
    		return other;
    	}
    	return "0";
    }

    /**
     * "Switch" 开关
     * @return 默认 true
     */
    public boolean getAccountSwitch() {
        // Same rules as getFullScreen: absent means on, any value other than "true" means off.
        boolean bSwitch = true;
        try {
            if (null == configData) {
            	configData = ConfigReader.getInstance().readConfig(null);
            }
            if (null != configData && configData.contains("Switch")) {
                bSwitch = Boolean.parseBoolean(configData.getString("Switch"));
                return bSwitch;
            }
        } catch (Exception e) {
        }

        return bSwitch;
    }
    
    /**
     * "Param" 参数
     * @return 参数字符串
     */
    public String getParam() {
    	// Returns the raw "Param" string, which mergeParams may have replaced, or "" when it is
    	// absent.
    	String param = "";
    	if (null == configData) {
        	configData = ConfigReader.getInstance().readConfig(null);
        }
    	if (null != configData && configData.contains("Param")) {
    		param = configData.getString("Param");
    	}
    	return param;
    }
    
    /**
     * 从Apk中读取渠道配置信息
     */
    public static Map<String, String> readChannelInfo(Context context){
        // Scans the installed APK's zip entries and keeps the first name starting with
        // "META-INF/yl_". An IOException leaves channelName empty, which sends control to the
        // meta-data fallback below.
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String channelName = "";
        try {

            zipFile = new ZipFile(apkPath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
            	ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            	String fileName = zipEntry.getName();
            	if (fileName.startsWith("META-INF/yl_")) {
            		channelName = fileName;
            		break;
            	}
            }
         
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        
        
        //文件名称的规则 yl_introduction_xxx_sourceid_xxx_other_xxx
        if (TextUtils.isEmpty(channelName)) {
        	try {
        		PackageManager pm = context.getPackageManager();
            	ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
            			                                     PackageManager.GET_META_DATA);
            	// A missing meta-data bundle is treated as empty, and values go through toString,
            	// so numeric meta-data becomes a string.
            	Bundle metaData = info.metaData != null ? info.metaData : Bundle.EMPTY;
            	Object introduction = metaData.get("introduction");
            	Object sourceId = metaData.get("sourceid");
            	Object other = metaData.get("other");
            	if (introduction != null) map.put("introduction", introduction.toString());
            	if (sourceId != null) map.put("sourceid", sourceId.toString());
            	if (other != null) map.put("other", other.toString());
        	} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        } else {
        	// The entry name must contain "introduction_", "_sourceid_" and "_other" in that
        	// order, otherwise substring throws. Example:
        	// "META-INF/yl_introduction_abc_sourceid_12_other_x_y" gives introduction "abc" and
        	// sourceid "12", and for other "_x_y" has its underscores removed to give "xy".
        	int introductionStart = channelName.indexOf("introduction_") + "introduction_".length();
        	int sourceIdIndex = channelName.indexOf("_sourceid_");
    	    String introduction = channelName.substring(introductionStart, sourceIdIndex);
        	int otherIndex = channelName.indexOf("_other");
        	String sourceid = channelName.substring(sourceIdIndex + "_sourceid_".length(), otherIndex);
        	int nameEnd = channelName.length();
        	String other = channelName.substring(otherIndex + "_other".length(), nameEnd).replaceAll("_", "");
        	map.put("introduction", introduction);
        	map.put("sourceid", sourceid);
        	map.put("other", other);
        	
        }
        // These defaults guarantee that all three keys exist, so callers can read them without a
        // null check.
        if (!map.containsKey("introduction")) {
        	map.put("introduction", "0");
        }
        
        if (!map.containsKey("sourceid")) {
        	map.put("sourceid", "0");
        }
        
        if (!map.containsKey("other")) {
        	map.put("other", "0");
        }
        
    	return map;
    }
    
}
