/*
 * Puts an unread count on the launcher icon by choosing a vendor mechanism from
 * Build.MANUFACTURER: a Huawei launcher content provider call, a Xiaomi notification carrying a
 * MIUI message count set through reflection with a broadcast fallback, or Samsung and Sony badge
 * broadcasts. Each path identifies the app by its package name plus the class name of
 * QuaretoActivity. Other manufacturers get no badge, and Huawei and Xiaomi failures are caught and
 * printed rather than passed to the caller.
 */
package com.quareto.sociax.unit;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import chailease.news.R;

import com.quareto.sociax.t4.android.QuaretoActivity;

import java.lang.reflect.Field;

/**
 * 应用角标管理
 */
public class AppIconBadgeManager {

    /**
     * Fully qualified launcher activity name, sent to every launcher as the component class the
     * badge belongs to.
     */
    private static final String lancherActivityClassName = QuaretoActivity.class.getName();


    /**
     * 在Android设备上点亮桌面应用图标角标
     *
     * @param context     context
     * @param notifyCount 通知数量
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setBadge(Context context, int notifyCount) {
        // Xiaomi, Sony and Huawei need an exact case-insensitive match, while Samsung matches any
        // manufacturer string containing "samsung"; with no match nothing is called.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            setXiaoMiBadge(context, notifyCount);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            setSonyBadge(context, notifyCount);
        } else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            setSamsungBadge(context, notifyCount);
        } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            setHuaWeiBadge(context, notifyCount);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private static void setHuaWeiBadge(Context context, int notifyCount) {
        try {
            Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", lancherActivityClassName);
            extra.putInt("badgenumber", notifyCount);

            // The launcher provider receives package, class and badgenumber through the extras
            // Bundle; any exception thrown here is only printed.
            context.getContentResolver().call(uri, "change badge", null, extra);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 通过反射设置MIUI通知的消息数，失败时改用广播
     *
     * @param context     context
     * @param notifyCount 通知数量
     */
    private static void setXiaoMiBadge(Context context, int notifyCount) {
        // isOk stays true only if every reflection step succeeds; the finally block reads it to
        // decide whether to post the notification.
        boolean isOk = true;
        Notification notification = null;
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("您有" + notifyCount + "未读消息");
            builder.setTicker("您有" + notifyCount + "未读消息");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.icon);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            // Built before the reflection, so a later reflection failure leaves notification
            // non-null but isOk false, and only the broadcast goes out.
            notification = builder.build();
            // If the MiuiNotification class cannot be loaded, Class.forName throws and control
            // jumps to the broadcast fallback.
            Class miuiNotificationClass = Class
                    .forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField(
                    "messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, notifyCount);
            // getField finds only public fields, unlike the getDeclaredField call above, which
            // also reaches private ones.
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, miuiNotification);
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
            // Fallback path: the count goes out as a broadcast naming the launcher activity
            // instead of through the notification.
            Intent localIntent = new Intent(
                    "android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra(
                    "android.intent.extra.update_application_component_name",
                    lancherActivityClassName);
            localIntent.putExtra(
                    "android.intent.extra.update_application_message_text",
                    notifyCount);
            context.sendBroadcast(localIntent);
        } finally {
            // A count of 0 cancels the fixed id 101010; otherwise the notification is posted or
            // replaced under that same id, so repeated calls keep a single notification.
            if (notification != null && isOk) {
                if (notifyCount == 0) {
                    nm.cancel(101010);
                } else {
                    nm.notify(101010, notification);
                }
            }
        }
    }

    /**
     * Public and not gated by manufacturer, so calling it directly sends the Samsung broadcast on
     * any device.
     */
    public static void setSamsungBadge(Context context, int notifyCount) {
        Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        localIntent.putExtra("badge_count", notifyCount);
        localIntent.putExtra("badge_count_package_name", context.getPackageName());
        localIntent.putExtra("badge_count_class_name", lancherActivityClassName);
        context.sendBroadcast(localIntent);
    }

    /**
     * 设置索尼的系统角标
     *
     * @param context     context
     * @param notifyCount 通知数量
     */
    private static void setSonyBadge(Context context, int notifyCount) {
        // A count of 0 sends SHOW_MESSAGE false; a count of 3 sends true with MESSAGE 3.
        boolean isShowMessage = (notifyCount != 0);
        Intent localIntent = new Intent();
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShowMessage);
        localIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                lancherActivityClassName);
        localIntent.putExtra(
                "com.sonyericsson.home.intent.extra.badge.MESSAGE", notifyCount);
        localIntent
                .putExtra(
                        "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME",
                        context.getPackageName());
        context.sendBroadcast(localIntent);
    }
}
