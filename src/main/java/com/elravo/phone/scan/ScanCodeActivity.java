/*
 * Runs a camera scanning screen and turns a decoded code into the next step. onResume and the
 * SurfaceHolder callbacks open the camera through CameraManager and create a CaptureHandler, and
 * onPause quits that handler before it closes the camera. handleDecode receives a decoded Result,
 * beeps and vibrates, then passes the text to handleScanResult. That method parses a serial, code
 * and type from the text, then either returns the serial to the caller or looks up the product
 * over HTTP and opens a network-setup or binding screen. decodeQrFromUri decodes an image picked
 * from the gallery, and its text is returned as the activity result.
 */
package com.elravo.phone.scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import app.scan.decode.CaptureHandler;
import app.utils.AddDeviceCache;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.camera.CameraManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.view.ViewfinderView;
import com.elravo.api.entity.ProductBaseInfoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.AddDeviceBean;
import com.elravo.phone.bean.AddDeviceMethodBean;
import com.elravo.phone.ui.activity.AddDevice2Activity;
import com.elravo.phone.ui.activity.BindingDevicesActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;

/**
 * desc   : 扫一扫界面
 */
public class ScanCodeActivity extends AppActivity
        implements SurfaceHolder.Callback {

    /**
     * Used for both the left and right channel in initBeepSound, so the beep plays at a tenth of
     * full player volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_MILLIS = 200L;
    /**
     * Request code that ties the gallery pick to its branch in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int DEFAULT_SCAN_TYPE = 1;

    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    private View backButtonView;
    private ImageButton flashButton;
    private Button albumButton;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * True while the preview surface exists, so onResume can open the camera at once instead of
     * waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;
    private ProgressDialog progressDialog;
    private Bitmap barcodeBitmap;
    /**
     * Tracks the torch state last set successfully, and is kept in step with the flash button's
     * selected state.
     */
    private boolean flashOn = false;


    /**
     * 布局的id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void initView() {
        ImmersionBar.setTitleBar(this, findViewById(R.id.content_view));
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        viewfinderView.setCameraManager(cameraManager);
        backButtonView = findViewById(R.id.btn_back);
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        flashButton = findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(flashClickListener);

        hasSurface = false;
        // Shut down in onDestroy and notified on each decode in handleDecode.
        inactivityTimer = new InactivityTimer(this);


    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public Handler getHandler() {
        // Null before the camera opens and after onPause, so callers must allow for a null
        // handler.
        return captureHandler;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // Only a successful result for the image-pick request code is acted on; a cancelled pick
        // falls through to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    decodeImageFromIntent(intent);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver closes, and is set to null so
        // initCamera builds a fresh one on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
        viewfinderView.setAnimation(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scanner_view);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // When the surface survived the pause, the camera opens now; otherwise this activity waits
        // for surfaceCreated to open it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off, and initBeepSound then builds no
        // player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is re-enabled on every resume regardless of ringer mode.
        vibrate = true;

    }

    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated surfaceCreated from opening the camera twice; surfaceDestroyed
        // clears it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void handleDecode(@NonNull Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String result = rawResult.getText();
        // An empty decode text only shows a toast and keeps this screen open.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(R.string.note_scan_failed);
        } else {
            Intent resultIntent = new Intent();
            // The extras the caller started this screen with are copied into the result, with the
            // scanned text added under "qr_scan_result".
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("qr_scan_result", result);
            resultIntent.putExtras(bundle);
            // handleScanResult may itself set a result and finish, and the lines after it then set
            // the result again.
            handleScanResult(result);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * 最终确定扫描信息
     *
     * @param result 扫描结果
     */
    private void handleScanResult(String result) {
        String deviceSn;
        String type;
        String code;
        /**
         * type 1 配网  2绑定
         */
        if (result.contains("qr.example?")) {
            Map<String, String> spliceMap = new HashMap<String, String>();
            // Only the text between the first and the second "?" is read.
            String qrContent = result.split("[?]")[1];
            String[] qrSplit = qrContent.split("[&]");
            for (String pair : qrSplit) {
                String[] kv = pair.split("[=]");
                // 按 键、值 依次成对读取
                for (int i = 0; i + 1 < kv.length; i++) {
                    String key = kv[i];
                    i++;
                    spliceMap.put(key, kv[i]);
                }
            }
            // The lookups must find deviceSn, code and type in the query. A missing key returns
            // null from the map, and the scan is then not handled here.
            deviceSn = spliceMap.get("deviceSn");
            code = spliceMap.get("code");
            type = spliceMap.get("type");
            if (deviceSn == null || code == null || type == null) {
                ToastUtils.show(R.string.note_scan_failed);
                return;
            }
        } else {
            // Any other text is used whole as both serial and code, and is treated as type 1,
            // which is network setup.
            deviceSn = result;
            code = result;
            type = "1";
        }

        // 查询产品信息
        if (getIntent().getIntExtra("scanType", 0) == 0) {
            String scannedType = type;
            String scannedSn = deviceSn;
            String scannedCode = code;
            LLHttpManager.getProductInfo(this, deviceSn, new HttpCallback<HttpData<ProductBaseInfoBean>>(this) {
                @Override
                public void onEnd(Call call) {
                    super.onEnd(call);
                }

                @Override
                public void onStart(Call call) {
                    super.onStart(call);
                }

                @Override
                public void onSucceed(HttpData<ProductBaseInfoBean> result) {
                    super.onSucceed(result);
                    ProductBaseInfoBean data = result.getData();
                    // Type 1 searches the cached add-device list for network-setup entries whose
                    // product model equals the one the server returned, and starts
                    // AddDevice2Activity for every match, passing the first link's link type.
                    if (scannedType.equals("1")) {
                        List<AddDeviceBean> addDevices = AddDeviceCache.loadAddDevices(ScanCodeActivity.this.getContext());
                        for (int i = 0; i < addDevices.size(); i++) {
                            List<AddDeviceBean.DeviceConfigNetworkBean> distributionNetworkMethods = addDevices.get(i).getDistributionNetworkMethods();
                            for (int j = 0; j < distributionNetworkMethods.size(); j++) {
                                AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean = distributionNetworkMethods.get(j);
                                if (deviceConfigNetworkBean.getProductInfo().getProductModel().equals(data.getProductModel())) {
                                    AddDeviceMethodBean addDeviceMethodBean = deviceConfigNetworkBean.getLinks().get(0);
                                    Intent addDeviceIntent = new Intent(ScanCodeActivity.this.getContext(), AddDevice2Activity.class);
                                    addDeviceIntent.putExtra("addDeviceName", deviceConfigNetworkBean.getProductInfo().getName());
                                    addDeviceIntent.putExtra("productLinkType", addDeviceMethodBean.getProductLinkType());
                                    addDeviceIntent.putExtra("deviceSn", scannedSn);
                                    addDeviceIntent.putExtra("productModel", deviceConfigNetworkBean.getProductInfo().getProductModel());
                                    addDeviceIntent.putParcelableArrayListExtra("links", deviceConfigNetworkBean.getLinks());
                                    startActivity(addDeviceIntent);
                                }
                            }
                        }
                    } else if (scannedType.equals("2")) {
                        Intent startBingDeviceIntent = new Intent(ScanCodeActivity.this, BindingDevicesActivity.class);
                        startBingDeviceIntent.putExtra("devicesName", data.getName());
                        startBingDeviceIntent.putExtra("devicesImageUrl", data.getImageUrl());
                        startBingDeviceIntent.putExtra("codeNo", data.getCodeNo());
                        startBingDeviceIntent.putExtra("code", scannedCode);
                        startActivity(startBingDeviceIntent);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                }
            });
        } else {
            // 将设备序列号返回给调用方
            Intent intent = new Intent();
            intent.putExtra("deviceSn", deviceSn);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 重新扫描
     */
    public void restartPreview() {
        captureHandler.restartPreviewAndDecode();
    }

    private void decodeImageFromIntent(Intent intent) {
        final Uri uri = intent.getData();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在扫描...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // onActivityResult is delivered on the main thread, so this runnable runs there at once
        // and the decode blocks it until it finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Result qrCode = decodeQrFromUri(uri);
                progressDialog.dismiss();

                // 成功
                if (qrCode != null) {
                    String result = qrCode.getText();

                    Intent intent = new Intent();
                    Bundle bundle = getIntent().getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("qr_scan_result", result);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(R.string.note_identify_failed);
                }
            }

        });
    }

    public Result decodeQrFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The decode is limited to QR codes, and this hint makes the reader use UTF-8 for the
        // text.
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

        RGBLuminanceSource rgbLuminanceSource = null;
        // The picked image is loaded through a sampling helper with 500 by 500 as its size
        // arguments, and the resulting bitmap is kept in the barcodeBitmap field.
        barcodeBitmap = com.google.zxing.utils.BitmapUtils.decodeSampledBitmap(this, uri, 500, 500);
        rgbLuminanceSource = new RGBLuminanceSource(barcodeBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        com.google.zxing.qrcode.QRCodeReader multiFormatReader = new com.google.zxing.qrcode.QRCodeReader();
        // Not found, checksum and format errors are printed and all give a null result, which the
        // caller shows as a failed identification.
        try {
            return multiFormatReader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();

        } catch (com.google.zxing.ChecksumException e) {
            e.printStackTrace();

        } catch (FormatException e) {
            e.printStackTrace();

        }
        return null;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera fails to open, no handler is created, so no preview decoding runs until a
        // later resume succeeds.
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            // decodeFormats and characterSet are null at this point, because onResume resets them.
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    private void initBeepSound() {
        // The player is built once and then reused; if loading the raw beep fails, it stays null
        // and playBeepAndVibrate plays nothing.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each playback so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");

            startActivityForResult(innerIntent, REQUEST_PICK_IMAGE);
        }
    };

    /**
     * 开关闪光灯状态
     */
    private View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The torch is asked for the opposite of flashOn; a false return shows a toast and
                // leaves both flashOn and the button unchanged.
                if (!cameraManager.setTorch(!flashOn)) {
                    ToastUtils.show(R.string.note_no_flashlight);
                    return;
                }
                if (flashOn) {
                    flashButton.setSelected(false);
                    flashOn = false;
                } else {
                    flashButton.setSelected(true);
                    flashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
