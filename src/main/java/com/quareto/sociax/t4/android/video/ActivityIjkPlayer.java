/*
 * Plays one video passed in the launching intent in an IjkPlayerView, with a preview image loaded
 * by Glide. A path that exists as a local file is played directly; any other URL is routed through
 * the proxy cache server from Quareto.getProxy(), whose listener feeds download progress into the
 * seek bar's secondary bar. Lifecycle, configuration, volume-key and back-press events are
 * forwarded to the player view. When the caller asks for an OK button, pressing it pauses
 * playback, compresses large files on a background thread and hands the resulting path back
 * through setResult.
 */
package com.quareto.sociax.t4.android.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dl7.player.media.IjkPlayerView;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.component.SmallDialog;
import com.yixia.camera.VideoCompressor;

import java.io.File;

public class ActivityIjkPlayer extends AppCompatActivity {

    private IjkPlayerView playerView;
    private String videoUrl;
    public static String videoPath;
    private String previewUrl;
    private String localPath;
    private HttpProxyCacheServer proxyCacheServer;
    public static boolean isActive;
    private boolean showOkBtn;

    /**
     * Registered only for remote URLs in onCreate and unregistered in onDestroy; it passes the
     * cached percentage straight to the seek bar's secondary progress.
     */
    CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            playerView.setSeekBarSecondary(percentsAvailable);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_player);

        videoUrl = getIntent().getStringExtra("url");

        // A missing "url" only shows a toast: the activity stays open, localPath stays null and
        // the player is never started.
        if ( videoUrl == null)
        {
            Toast.makeText(getApplicationContext(), "视频读取错误", Toast.LENGTH_SHORT).show();
        }

        previewUrl = getIntent().getStringExtra("preview_url");
        // 本地文件直接播放，否则通过缓存代理播放
        if (videoUrl != null) {
            if (new File(videoUrl).exists()) {
                localPath = videoUrl;
            } else {
                proxyCacheServer = Quareto.getProxy();
                proxyCacheServer.registerCacheListener(cacheListener, videoUrl);
                // The player gets the proxy's URL instead of the remote one, so the bytes it
                // downloads while playing are cached.
                localPath = proxyCacheServer.getProxyUrl(videoUrl);
            }
        }

        playerView = (IjkPlayerView) findViewById(R.id.player_view);

        // Runs even without a video URL, so the thumbnail still shows; previewUrl may be null.
        Glide.with(this).load(previewUrl).fitCenter().into(playerView.mPlayerThumb);
        if (videoUrl != null) {
            playerView.init()
                    .setTitle("")
                    .enableOrientation()
                    .setVideoPath(localPath)
                    .setMediaQuality(2)
                    .start();
        }
        showOkBtn = getIntent().getBooleanExtra("show_ok_btn", false);
        if (showOkBtn && videoUrl != null) {
            playerView.setOkBtnClickListener((v) ->{
                //播放暂停
                if (playerView.isPlaying()) {
                    playerView.pause();
                }
                SmallDialog smallDialog = new SmallDialog(ActivityIjkPlayer.this,getString(R.string.compressing));
                // The dialog cannot be cancelled, so the screen stays blocked until the UI-thread
                // callback below dismisses it and finishes the activity.
                smallDialog.setCancelable(false);
                smallDialog.show();
                new Thread(()->{
                    Intent intent = new Intent();
                    // 2 * 1024 * 1024 = 2,097,152 bytes: a 3 MB file is compressed and returned
                    // with isCompress true, while a 1.5 MB file is returned unchanged with
                    // isCompress false. File.length() gives 0 for a path that does not exist, so a
                    // URL that is not a local file takes the else branch.
                    if (new File(videoUrl).length() > 2 * 1024 * 1024) {
                        intent.putExtra("url", VideoCompressor.compress(videoUrl));  // 压缩视频
                        intent.putExtra("isCompress", true);
                    } else {
                        intent.putExtra("url", videoUrl);
                        intent.putExtra("isCompress", false);
                    }
                    runOnUiThread(() -> {
                        smallDialog.dismiss();
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                }).start();
            });
        }
        // "isPost" defaults to true, so hideOkBtn() runs only when the caller passes false explicitly.
        if (!getIntent().getBooleanExtra("isPost", true)) {
            playerView.hideOkBtn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.onDestroy();
        // proxyCacheServer is assigned only on the remote-URL path, so local playback skips this
        // cleanup.
        if (proxyCacheServer != null) {
            proxyCacheServer.unregisterCacheListener(cacheListener);
            proxyCacheServer.shutdown();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerView.configurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result means the player consumed the volume key and the default handling is
        // skipped.
        if (playerView.handleVolumeKey(keyCode)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // When onBackPressed() returns true the back press is consumed and the activity stays open.
        if (playerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
