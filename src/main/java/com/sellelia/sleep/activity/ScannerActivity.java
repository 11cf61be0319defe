/*
 * The camera is opened in onResume and released in onPause, while the SurfaceHolder callbacks
 * track the preview surface. Preview starts only when both a camera and a surface exist, so
 * whichever of onResume or surfaceCreated comes second starts it. Each preview frame is decoded on
 * the preview callback until one succeeds.
 */
package com.sellelia.sleep.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellelia.sleep.R;

import java.io.IOException;

/**
 * QR scanner: decodes the camera's preview frames (NV21, whose first plane is the luminance) with
 * zxing until one holds a QR code, then returns RESULT_OK with its text in "scanResult". The
 * extra "title" is shown above the preview. The caller asks for the camera permission first.
 */
public class ScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ScannerActivity";
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * One reader is reused for every frame, and onPreviewFrame resets it after each attempt so no
     * state carries over between frames.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_activity);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The no-argument open() takes the first back-facing camera and returns null if there
            // is none; it throws if the camera is busy or permission is missing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.i(TAG, "onResume: 相机打开失败 " + e);
        }
        // Both the null return and a caught failure end here, leaving the preview blank.
        if (camera == null) {
            return;
        }
        // This rotates only the displayed preview for a portrait screen; the bytes given to
        // onPreviewFrame keep the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // When resuming with the surface still alive, preview starts here; otherwise
        // surfaceCreated starts it.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the callback before release stops frames from reaching a released camera, and
        // nulling the field tells surfaceCreated there is no camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.i(TAG, "startPreview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a holder, onResume will not start a preview on a destroyed surface.
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After a successful decode calls finish(), frames can still arrive until onPause stops
        // the preview, so they are ignored.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, not mirrored: a 1280x720 preview gives zxing the first
        // 921600 bytes as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Log.i(TAG, "onPreviewFrame: " + result.getText());
            Intent intent = new Intent();
            intent.putExtra("scanResult", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame; the next one is tried
        } finally {
            // Reset runs after both a decode and a miss.
            reader.reset();
        }
    }
}
