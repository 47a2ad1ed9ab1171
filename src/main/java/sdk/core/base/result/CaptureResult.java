package sdk.core.base.result;

import com.galtelio.librecosys.RSIMAGEYUV;

/** A frame (image) or a picture (jpegData) from a camera, with its type. */
public class CaptureResult {
    public RSIMAGEYUV image;
    public byte[] jpegData;
    public String type;
}
