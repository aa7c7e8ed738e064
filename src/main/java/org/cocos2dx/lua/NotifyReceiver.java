/*
 * Turns a received broadcast into a status-bar notification. The broadcast's "info" extra becomes
 * the ticker and body text, its "id" extra keys the notification, and the app name is the title.
 * Tapping the notification brings AppActivity forward. isTopActivity separately reports whether
 * this app's package owns the foreground task.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rensara.zjdg.uc.R;

import java.util.List;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // The intent must carry extras. "id" falls back to 0 when absent.
        String info = bundle.getString("info");
        int id = bundle.getInt("id",0);

        // 获得notification管理器
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 定义一个notification
        Notification nof = new Notification();
        // The auto-cancel flag removes the notification from the panel once it is tapped. Sound
        // and vibration use the system defaults.
        nof.flags |= Notification.FLAG_AUTO_CANCEL;
        nof.icon = R.drawable.icon;
        nof.tickerText = info;
        nof.defaults |= Notification.DEFAULT_SOUND; // 设置声音
        nof.defaults |= Notification.DEFAULT_VIBRATE; // 设置震动
        // 当点击消息时就会向启动一个activity
        Intent intentTarget = new Intent(context, AppActivity.class);
        // 单例形式，避免程序重复运行
        intentTarget.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // 一个PendingIntent对象将Intent对象和动作封装起来
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intentTarget, 0);

        // 设置通知到通知面板的显示
        nof = Notification.Builder.recoverBuilder(context, nof).setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(info).setContentIntent(contentIntent).build();
        // The id serves as both the PendingIntent request code and the notification id, so a
        // second broadcast with the same id replaces the earlier notification instead of adding
        // one.
        notiManager.notify(id, nof);
         
    }
     
    protected static boolean isTopActivity(Context activity) {
        String packageName = activity.getPackageName();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

        // getRunningTasks(1) returns at most the front task; an empty list yields false rather
        // than an exception.
        return tasksInfo.size() > 0 && packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
    }

}
