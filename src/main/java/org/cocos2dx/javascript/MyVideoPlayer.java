/*
 * Full-screen activity that plays a single video from the app's assets and closes itself when the
 * video ends, when the skip view is clicked, or when loading fails. The asset path sits in the
 * static field path, set through playVideo on any instance, because the system, not the caller,
 * creates the running instance. onCreate wires the layout, the surface callback, the click
 * listener and the MediaPlayer. surfaceCreated then loads and prepares the asset, onPrepared
 * starts playback, onCompletion stops and finishes, and onDestroy releases the player.
 */
package org.cocos2dx.javascript;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

public class MyVideoPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, View.OnClickListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener {
	
	public static final int UPDATE_TIME = 1;       // 更新播放时间
    /**
     * mHandler has no case for this value, so such messages are ignored.
     */
    public static final int HIDE_CONTROL = 2;      // 隐藏控制面板
    private MediaPlayer mPlayer;
    private SurfaceView videoSuf;
    private ImageView skipIv;
    private static String path;  // 播放路径，在主界面传递而来
   
 
    /**
     * Each UPDATE_TIME message schedules the next one 500 ms later, so one message starts a loop
     * that repeats until its messages are removed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    // 更新播放的时间
          
                    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    break;
            }
        }
    };
 
    
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        // initViews must come before initEvent so skipIv exists when its listener is set. The
        // surface callback fires only after onCreate, so mPlayer is ready by the time
        // surfaceCreated uses it.
        initViews();
        initSurfaceView();
        initEvent();
        initPlayer();
        setFullScreen();
    }
    
    // 实现全屏播放
    protected void setFullScreen() {
    	ActionBar actionBar = getActionBar();
    	if (actionBar != null)
    	{
    		actionBar.hide();
    	}
        // FLAG_FULLSCREEN hides the status bar, and hiding the action bar above frees the rest of
        // the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    public void playVideo(String url) {
    	System.out.println("playeVideo1:"  + url);
        path = url;
    }
    
    /**
     * 初始化点击事件
     */
    private void initEvent() {
    	
        skipIv.setOnClickListener(this);
     
    }
    
    
    /**
     * 初始化surfaceView
     */
    private void initSurfaceView() {
    	
        videoSuf = findViewById(R.id.surfaceView);
        videoSuf.setZOrderOnTop(false);
        videoSuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this activity is what makes surfaceCreated, and with it loading, run.
        videoSuf.getHolder().addCallback(this);
    }
    
  
    
    /**
     * 初始化MediaPlayer
     */
    private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {
       
        skipIv = findViewById(R.id.skip);
      
    }
    
    /**
     * surfaceView被创建
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    	
        // The display must be attached before prepare so decoded frames have a surface to draw to.
        mPlayer.setDisplay(surfaceHolder);
        try {
        	
            // 实例化，在assets文件夹底下的路径。
            AssetFileDescriptor afd = getResources().getAssets().openFd(path);  
            // The asset lives inside the APK, so the descriptor's offset and length are needed to
            // read only its bytes. openFd works only for assets stored uncompressed.
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
                mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open, set or prepare the source closes the activity instead of
            // leaving a blank screen.
            finish();
        }
    }
    
    
    /**
     * surfaceView改变
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * surfaceView被销毁
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    
    }

    /**
     *
     * @param mediaPlayer 流媒体播放器
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    	
        	// Starts playback from the surface-backed player set up in surfaceCreated.
        	mPlayer.start();  // 进入播放状态
        	
    }
    
    /**
     * 当前视频播放完毕之后的回调
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    	
    	// Skip also ends up here, so a natural end and a skip both stop the player and close the
    	// activity.
    	mPlayer.stop();
    	finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPlayer is always created in onCreate, so it is non-null here.
        mPlayer.release();
    }
    
    /**
     * 跳过的功能
     */
    private void skip() {
    	if (mPlayer == null)
    	{
    		return ;
    	}
    	// Reuses the end-of-playback path instead of keeping a separate stop-and-close routine.
    	onCompletion(mPlayer);
    
    }
    
    

    /**
     * 当前seekBar 并改变时的回调
     * @param progress  当前seekBar 的进度值
     * @param fromUser 判断事件是否是用户触发，如果是ture 则是用户触发，反之False
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
       
        	// Only user drags trigger a seek. Programmatic progress changes pass through without
        	// moving playback.
        	if (mPlayer != null && fromUser) {
            mPlayer.seekTo(progress);
        }
    }

    /**
     * 当用户开始触碰SeekBar 时会被调用
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 当用户放开 SeekBar 时会被调用
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 跳转定位完成时的回调
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * 视频尺寸改变时的回调
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
    }

    /**
     * 产生播放错误时调用的回调
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion, which stops and finishes.
        return false;
    }

    /**
     * 客户点击事件响应函数
     */
    @Override
    public void onClick(View view) {
    	// The skip view is the only one this activity registers as a click target.
    	if (view.getId() == R.id.skip) {
    		skip();
    	}
  
    }

    /**
     * 表示MediaPlayer播放过程中遇到了一些较为一般性的信息
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * 对触摸屏的事件做了监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }

    /**
     * 指针捕获状态改变时的回调
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
