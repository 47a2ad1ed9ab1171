// Stands in for the CWAC camera library's PictureTransaction: the settings of one capture.
package camerahost;

public class PictureTransaction {
    public final CameraHost host;
    public boolean notifyAutoFocus = false;
    public boolean notifyShutter = true;
    public boolean useCallbackBuffer = false;
    public String flashMode = null;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public boolean getNotifyAutoFocus() { return notifyAutoFocus; }
    public void setNotifyAutoFocus(boolean value) { notifyAutoFocus = value; }
    public boolean getNotifyShutter() { return notifyShutter; }
    public void setNotifyShutter(boolean value) { notifyShutter = value; }
    public boolean getUseCallbackBuffer() { return useCallbackBuffer; }
    public void setUseCallbackBuffer(boolean value) { useCallbackBuffer = value; }
    public String getFlashMode() { return flashMode; }
    public void setFlashMode(String value) { flashMode = value; }
}
