/*
 * Stores the app configuration object in shared preferences and derives answers from it and from
 * the current user: whether posting is allowed, whether the user is verified, and how a word-limit
 * string becomes an int. getInitiativeRight reads the config through getAppConfig, so it only
 * gives a configured answer after saveAppConfig has stored an AppConfigModel.
 */
package com.quareto.sociax.unit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quareto.sociax.modle.AppConfigModel;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.data.Config;
import com.quareto.sociax.thinksnsbase.utils.PrefUtils;

/**
 * 描    述: app配置 管理器
 */

public class AppConfigManager {
    private static final String SP_APP_CONFIG = "app_config";
    private static final String KEY_APP_CONFIG = "app_config";

    /**
     * 判断是否有发布资格，未获取到配置时默认有
     * @param context 上下文
     * @return true有发布资格
     */
    public static boolean getInitiativeRight(Context context) {
        AppConfigModel appConfig = getAppConfig(context);
        // A null authen section also falls back to allowing posting, not just a missing config.
        if (appConfig == null || appConfig.getPostContentAuthen() == null) {
            return true;
        }
        // Only an Android flag of exactly 0 grants the right; any other value, such as 1, denies
        // it.
        return appConfig.getPostContentAuthen().getPostContentAuthenByAndroid() == 0;

    }

    /**
     * 判断当前用户是否已认证
     * @return true已认证
     */
    public static boolean isVerify() {
        if (Quareto.getCurrentUser() == null || Quareto.getCurrentUser().getVerified() == null) {
            return false;
        }
        // Any verified value other than 1, including 0, counts as unverified.
        return Quareto.getCurrentUser().getVerified().getVerified() == 1;
    }
     /**
      * 保存app配置
      * @param context 上下文
      * @param appConfig bean对象
      */
    public static void saveAppConfig(Context context, @NonNull Object appConfig) {
        // getAppConfig casts the stored object back to AppConfigModel, so storing any other type
        // makes later reads throw ClassCastException.
        PrefUtils.saveObject(context, SP_APP_CONFIG, KEY_APP_CONFIG, appConfig);
    }
   public static AppConfigModel getAppConfig(Context context) {
       return (AppConfigModel) PrefUtils.getObject(context, SP_APP_CONFIG, KEY_APP_CONFIG);
   }

    /**
     * 获取限制字数 0为不限制
     *
     * @param key 对应 key 的值
     * @return 限制字数
     */
    public static int getWordLimitCount(String key) {

        int wordLimitValue = 0;
        try {
            // Empty or non-digit keys such as "-5" return 0. A digit string beyond int range, e.g.
            // "3000000000", makes Integer.valueOf throw, which moves control to the catch block.
            if (TextUtils.isEmpty(key) || !TextUtils.isDigitsOnly(key) || Integer.valueOf(key) == 0) {
                    return wordLimitValue;
            }
            long value = Long.valueOf(key);
                // Values at or above the threshold also give 0, so 0 means no limit either way;
                // "500" gives 500.
                if(value >= Config.AppConfig.DEFAULT_UNLIMITED) {
                    wordLimitValue = 0;//最大值无限制
                }else {
                    wordLimitValue = (int) value;
                }
        } catch (NumberFormatException e) {
            // 超出int范围时按long解析
            long value = Long.valueOf(key);
            if(value >= Config.AppConfig.DEFAULT_UNLIMITED) {
                wordLimitValue = 0;//最大值无限制
            }else {
                wordLimitValue = (int) value;
            }
        }
        return wordLimitValue;
}
}
