package com.obbelix.safepass.detector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.obbelix.safepass.util.Logger;

////////////////////////////////////////////////
// Template__AIModel
////////////////////////////////////////////////

public abstract class AIModel<T> {

    ////////////////////////////////////////////////
    // variables
    ////////////////////////////////////////////////

    protected static final Logger LOGGER = new Logger();
    protected Result<T> result;

    ////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////

    abstract void           processImage(final Bitmap bitmap);
    public abstract void    recognizeImage(final Bitmap bitmap);

    /**
     * Stays null until a subclass's recognizeImage or processImage stores a result.
     */
    public Result<T>        getResult() { return result; }

    // 기존 비율을 무시하고 Bitmap 이미지를 리턴받은 newWidth - newHeight 크기로 확대/축소 합니다.
    // 기존 비율에 대해 확대/축소를 할 경우 resize 후 이미지 왜곡(찌그러짐) 현상이 발생하게 되므로
    // 솔루션에서 정한 resize 값으로 대응 시킵니다.
    // 즉, Bitmap resize 시 원본 비율에 대해 X, Y 축 크기로 resize 시킵니다.
    protected static Bitmap resize(Bitmap bmp, int newWidth, int newHeight)
    {
        // Each axis gets its own scale factor, so the aspect ratio is not kept. For example,
        // 640x480 to 224x224 scales by 0.35 horizontally and about 0.467 vertically.
        float scaleWidth = ((float)newWidth)/bmp.getWidth();
        float scaleHeight = ((float)newHeight)/bmp.getHeight();;

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        matrix.postScale(scaleWidth, scaleHeight);

        // The output is always a new ARGB_8888 bitmap, whatever the source config, and the matrix
        // stretches the source exactly onto it.
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.drawBitmap(bmp, matrix, null);

        return resizedBitmap;
    }
}
