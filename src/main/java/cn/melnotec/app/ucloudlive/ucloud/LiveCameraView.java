/*
 * Tracks live-view state in fields only, and nothing here draws or sends anything itself.
 * recording can become true only while previewed is true and an option is set. Pausing and
 * stopping clear recording, and release resets every field. Each constructor overwrites the static
 * instance, and release clears that instance only if it is still this view.
 */
package cn.melnotec.app.ucloudlive.ucloud;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ucloud.ulive.UNetworkListener;
import com.ucloud.ulive.UStreamStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播的摄像头预览与推流的控件（布局里的 container）。
 * 状态：init(option) 打开预览；startRecording() 在预览中开始推流到 option.streamUrl；
 * stopRecordingAndDismissPreview() 停止推流并关掉预览；onPause() 停止推流；release() 全部释放。
 * 本构建没有 UCloud 的推流引擎（com.ucloud.ulive 只有接口的代用品），所以不采集、不推流，只维持上面的状态和监听器。
 * getInstance() 返回最近一个创建的控件。
 */
public class LiveCameraView extends FrameLayout {

    /**
     * Holds the newest view, and through it that view's context, until release clears it.
     */
    private static LiveCameraView instance;

    private AVOption option;
    private boolean previewed;
    private boolean recording;
    /**
     * Starts on the front camera. switchCamera toggles it only while the preview is open.
     */
    private boolean frontCamera = true;
    /**
     * The add methods refuse null and any listener that is already equal to one in the list, so
     * each listener is stored once.
     */
    private final List<UStreamStateListener> streamStateListeners = new ArrayList<UStreamStateListener>();
    private final List<UNetworkListener> networkListeners = new ArrayList<UNetworkListener>();

    public LiveCameraView(Context context) {
        super(context);
        instance = this;
    }

    public LiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
    }

    public LiveCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        instance = this;
    }

    public static LiveCameraView getInstance() {
        return instance;
    }

    /**
     * 按参数打开预览
     */
    public void init(AVOption option) {
        // The option is stored as given. Calling init(null) sets previewed to true but still
        // blocks startRecording.
        this.option = option;
        previewed = true;
    }

    public boolean isPreviewed() {
        return previewed;
    }

    /**
     * 预览中才开始推流
     */
    public void startRecording() {
        // Example: after init(null), startRecording leaves recording false. After
        // stopRecordingAndDismissPreview, it stays false until init is called again.
        if (previewed && option != null) {
            recording = true;
        }
    }


    /**
     * 断线后重新推流：先停再开
     */
    public void restart() {
        // Acts only while recording. The flag drops to false, and startRecording sets it back
        // because previewed and option are unchanged.
        if (recording) {
            recording = false;
            startRecording();
        }
    }

    public void onPause() {
        // Keeps previewed and option, so startRecording can resume without calling init again.
        recording = false;
    }

    public void stopRecordingAndDismissPreview() {
        recording = false;
        previewed = false;
    }

    /**
     * 前后摄像头切换（预览中才切）
     */
    public void switchCamera() {
        if (previewed) {
            frontCamera = !frontCamera;
        }
    }

    public void addStreamStateListener(UStreamStateListener listener) {
        if (listener != null && !streamStateListeners.contains(listener)) {
            streamStateListeners.add(listener);
        }
    }

    public void addNetworkListener(UNetworkListener listener) {
        if (listener != null && !networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    public void release() {
        recording = false;
        previewed = false;
        option = null;
        streamStateListeners.clear();
        networkListeners.clear();
        // If a newer view has since replaced instance, that newer reference is left untouched.
        if (instance == this) {
            instance = null;
        }
    }
}
