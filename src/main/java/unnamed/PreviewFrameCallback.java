/*
 * Forwards a single camera preview frame to a Handler. setHandler arms the callback with a handler
 * and a message code. The next frame that arrives while the camera resolution is known is sent
 * with the width, height and raw bytes. The handler is then cleared, so setHandler must be called
 * again for each frame wanted.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    public static final String TAG = PreviewFrameCallback.class.getSimpleName();

    public final CameraManager cameraManager;
    public Handler previewHandler;
    public int previewMessage;

    public PreviewFrameCallback(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = cameraManager.getCameraResolution();
        // Read once into a local so that the check and the send use the same handler.
        Handler thePreviewHandler = previewHandler;
        // A frame that arrives with no handler set, or before the resolution is known, is dropped.
        if (cameraResolution != null && thePreviewHandler != null) {
            Message message = thePreviewHandler.obtainMessage(previewMessage, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            previewHandler = null;
        }
    }

}
