/*
 * Keeps a foreground notification in step with the shared LocalMediaController. onCreate gets the
 * controller and registers as its Observer. The first onStartCommand fetches the
 * NotificationManager and posts the notification under id 110. Later start commands carry a
 * "key_action" extra from the notification's buttons, mapped to play/pause, previous, next or
 * stopping the service. Whenever the controller notifies its observers, update rebuilds the
 * notification from the current track and reposts it under the same id, replacing the old one.
 */
package org.yy.cast.localmedia.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.util.Observable;
import java.util.Observer;

import org.yy.cast.R;
import org.yy.cast.localmedia.AudioPlayActivity;
import org.yy.cast.localmedia.LocalMediaController;
import org.yy.cast.localmedia.model.TCastLocalMedia;
import org.yy.cast.localmedia.model.TCastLocalMusic;
import org.yy.cast.main.MainActivity;

import unnamed.MediaThumbnails;
import unnamed.PlayerBinder;

/**
 * 全局服务，设置通知栏状态
 */
public class AudioPlayerService extends Service implements Observer {
    /**
     * Shared instance from LocalMediaController.getInstance. It is set in onCreate, handed to
     * clients through PlayerBinder in onBind, and released in onDestroy.
     */
    public LocalMediaController player;
    public NotificationManager notificationManager;
    /**
     * Replaced on every createNotification call; update fills in the instance the latest call
     * created.
     */
    public RemoteViews remoteViews;
    /**
     * Tells onStartCommand whether this start should go foreground instead of handling a button
     * action.
     */
    public boolean firstStart = true;

    /**
     * On Android O and later this creates the minimal-importance "audio" channel, so
     * notificationManager must already be assigned. Each button gets its own service PendingIntent
     * with a "key_action" value. The request codes differ (10, 1, 2, 3) because PendingIntent
     * matching ignores extras: with equal codes, FLAG_UPDATE_CURRENT would give every button the
     * last extras.
     */
    public final Notification createNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "audio";
            String channelName = "音乐播放状态";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_music);
        //通知栏关闭事件
        Intent closeIntent = new Intent(this, AudioPlayerService.class);
        closeIntent.putExtra("key_action", "close");
        PendingIntent closePendingIntent = PendingIntent.getService(this, 10, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_close, closePendingIntent);
        //播放下一曲事件
        Intent nextIntent = new Intent(this, AudioPlayerService.class);
        nextIntent.putExtra("key_action", "next");
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_next, nextPendingIntent);
        //播放上一曲事件
        Intent preIntent = new Intent(this, AudioPlayerService.class);
        preIntent.putExtra("key_action", "pre");
        PendingIntent prePendingIntent = PendingIntent.getService(this, 2, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_pre, prePendingIntent);
        //播放暂停事件
        Intent playPauseIntent = new Intent(this, AudioPlayerService.class);
        playPauseIntent.putExtra("key_action", "play_or_pause");
        PendingIntent playPausePendingIntent = PendingIntent.getService(this, 3, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, playPausePendingIntent);
        builder.setContent(remoteViews);

        builder.setSmallIcon(R.drawable.save);

        //点击后操作
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // Tapping opens MainActivity with AudioPlayActivity stacked on top, which receives the
        // controller's playlist under "KEY_PLAY_LIST".
        Intent notifyAudioIntent = new Intent(this, AudioPlayActivity.class);
        notifyAudioIntent.putExtra("KEY_PLAY_LIST", player.getPlaylist());
        PendingIntent notifyPendingIntent = PendingIntent.getActivities(this, 4, new Intent[]{notifyIntent, notifyAudioIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(notifyPendingIntent);

        //设置专辑图标
        Bitmap albumBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_album);
        builder.setLargeIcon(albumBitmap);

        return builder.build();
    }

    /**
     * Only controller states 3 and 6 count as playing; any other state lets the play/pause button
     * resume playback.
     */
    public final boolean isPlaying() {
        return player.getPlaybackState() == 3 || player.getPlaybackState() == 6;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayerBinder(player);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        firstStart = true;

        player = LocalMediaController.getInstance(this);
        player.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        player.deleteObserver(this);
        player.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //服务启动，设置前台
        if (firstStart) {
            firstStart = false;
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Notification notification = createNotification();
            startForeground(110, notification);
        } else {
            //通知栏事件
            String action = intent.getStringExtra("key_action");
            // Starts without an action, such as a plain startService call, do nothing.
            if (TextUtils.isEmpty(action)) {
                return super.onStartCommand(intent, flags, startId);
            }

            // Unknown action strings match no case and are ignored.
            switch (action) {
                case "play_or_pause":
                    if (isPlaying())
                        player.pause();
                    else
                        player.play();
                    break;
                case "pre":
                    player.skipPrevious();
                    break;
                case "next":
                    player.skipNext();
                    break;
                case "close":
                    // Stopping leads to onDestroy, which removes the notification and releases the
                    // controller.
                    stopSelf();
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    //更新通知栏状态
    @Override
    public void update(Observable o, Object arg) {
        // With no current media, or media that is not music, the notification stays as it was.
        TCastLocalMedia media = player.getCurrentMedia();
        if (media != null && media instanceof TCastLocalMusic) {
            // Must run before the setters below, because it replaces the remoteViews instance they
            // fill.
            Notification notification = createNotification();

            remoteViews.setTextViewText(R.id.tv_title, media.getTitle());
            remoteViews.setTextViewText(R.id.tv_album, ((TCastLocalMusic) media).getAlbum());

            Bitmap bitmap = MediaThumbnails.loadAlbumArt(((TCastLocalMusic) media).getAlbumId(), false, this);
            // Falls back to the bundled cover when no album art loads; the null check still guards
            // that fallback decode.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cover);
            }
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_cover, bitmap);
            }

            if (isPlaying()) {
                remoteViews.setImageViewResource(R.id.btn_play_pause, R.drawable.pause2);
            } else {
                remoteViews.setImageViewResource(R.id.btn_play_pause, R.drawable.play2);
            }
            // Reposting with id 110 replaces the notification posted in onStartCommand.
            startForeground(110, notification);
        }
    }
}
