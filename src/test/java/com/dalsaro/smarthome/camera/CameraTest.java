/*
 * Drives the camera screens against the simulated camera behind EasyCamApi and the pairing library
 * HisiLibApi. UID is used for a camera that pairs, and ECAM999999 for one that is refused. Helpers
 * insert the camera row directly with saveCamera and open screens through the phone helper.
 * sdkField reads SDK callbacks by reflection so frames can be pushed straight into the screens.
 * Checks read bitmaps, the audio shadows, files in the DCIM folder and thread names. closeScreens
 * backs out of the screens after each test, and the settings test picks a volume different from
 * whatever the camera kept from earlier runs.
 */
package com.dalsaro.smarthome.camera;

import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.CloudTestBase;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.activity.AddWifiCameraActivity;
import com.dalsaro.smarthome.activity.CameraVideoActivity;
import com.dalsaro.smarthome.activity.ControlCameraActivity;
import com.dalsaro.smarthome.activity.PlayRemoteActivity;
import com.dalsaro.smarthome.activity.RingActivity;
import com.dalsaro.smarthome.activity.WifiDeviceDetailsActivity;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.phone.Phone;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallaria.easycamsdk.EasyCamApi;
import com.selnelor.hisilinkapi.HisiLibApi;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DeviceModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera jobs (DESIGN 36-40) against the simulated camera of the camera SDK stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest extends CloudTestBase {
    /**
     * This camera id is used as netid, key and QR text; pairing with it succeeds, unlike with
     * ECAM999999.
     */
    private static final String UID = "ECAM100001";

    /** Closes the screens left open, which log out of the camera. */
    @After
    public void closeScreens() {
        // Backs out at most ten times, stopping as soon as no activity remains.
        for (int i = 0; i < 10 && phone.top() != null; i++) {
            phone.back();
        }
    }

    @Test
    public void addACameraFromItsQrCodeBySmartConfig() {
        signIn();
        pairWith(UID);
        see(UID + " đã được ghép nối");
        // The message handed to the pairing library must start with Phone.WIFI, then a NUL
        // separator, then JSON carrying the typed Wi-Fi password.
        assertTrue(new String(HisiLibApi.getMessageToSend(), StandardCharsets.UTF_8).startsWith(Phone.WIFI + "\0{\"wifi_pwd\":\"wifi-pass\""));
        phone.menu("btnSave");
        // Saving must close the add screen, as seen in the phone's log.
        assertTrue(phone.drainLog().contains("closed AddWifiCameraActivity"));
        // The row saved by pairing is found by netid and must carry UID as its key, plus the
        // camera type and model.
        Device camera = devices().findByNetid(UID);
        assertEquals(UID, camera.getKeyDevice());
        assertEquals("Wi-Fi Camera", camera.getType());
        assertEquals("JWDBL", camera.getModel());
    }

    @Test
    public void aCameraThatRefusesTheLoginIsNotSaved() {
        // There is no sign-in here: pairing is tried straight from the add screen, and the refused
        // login ends in the failure dialog.
        pairWith("ECAM999999");
        assertEquals("Ghép nối thiết bị không thành công", waitForDialog(10000));
        phone.click("OK");
        // After OK, the action button shows the add-device text again, and no row was saved.
        assertEquals(text(R.string.bt_add_device), ((TextView) phone.find("btnAction")).getText().toString());
        assertNull(devices().findByNetid("ECAM999999"));
    }

    @Test
    public void liveViewWithSoundTalkAndSnapshot() throws Exception {
        // Launched directly, with the row id returned by saveCamera as the deviceId extra.
        ControlCameraActivity live = (ControlCameraActivity) phone.launch(ControlCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlCameraActivity.class).putExtra("deviceId", saveCamera()));
        // Waits until the stream viewer has drawn a first frame.
        assertTrue(waitFor(() -> ControlCameraActivity.getStreamViewer(live).getBitmap() != null));
        Bitmap frame = ControlCameraActivity.getStreamViewer(live).getBitmap();
        // Either of the two sample points may carry the expected colour.
        assertTrue(frame.getPixel(10, 45) == 0xFF37474F || frame.getPixel(120, 45) == 0xFF37474F);

        AtomicInteger played = new AtomicInteger();
        // Counts the bytes written to any AudioTrack, so turning the speaker on must produce
        // played audio.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        phone.click("imvSpeaker");
        assertTrue(waitFor(() -> played.get() > 0));

        AtomicInteger heard = new AtomicInteger();
        // Each microphone read is counted, sleeps 20 ms to pace the recorder, and reports the full
        // size as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                heard.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        phone.click("imvMic");
        assertTrue(waitFor(() -> heard.get() > 0));
        // The second click ends talking. Reads must then stop, which is checked by the count
        // holding steady over 300 ms.
        phone.click("imvMic");
        int afterTalk = heard.get();
        phone.settle(300);
        assertEquals(afterTalk, heard.get());

        phone.click("imvShot");
        assertEquals("Ảnh đã được lưu vào bộ nhớ", waitForDialog(5000));
        // Snapshots are looked for in the external DCIM folder, and exactly one file must be
        // there.
        File[] shots = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, shots.length);
        byte[] png = Files.readAllBytes(shots[0].toPath());
        // decodeByteArray returns null if the file isn't an image, so getWidth would then throw.
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(160, shot.getWidth());
    }

    @Test
    public void settingsShowTheCameraAndChangeVolumeAndMotionDetection() throws Exception {
        openDeviceSettings();
        phone.click("btnAdvanced");
        see("Smart Doorbell");
        // The screen dump quotes each view's text, so the quotes pin the exact model, firmware and
        // battery values.
        assertTrue(phone.screen().contains("\"M20\"") && phone.screen().contains("\"2.1.7\"") && phone.screen().contains("\"87%\""));
        // The QR image shown must decode back to the camera's UID.
        assertEquals(UID, decodeQr(((BitmapDrawable) ((ImageView) phone.find("imvQRCode")).getDrawable()).getBitmap()));
        // the simulated camera keeps its settings for the whole run
        int volume = ((SeekBar) phone.find("sbVolume")).getProgress() == 80 ? 70 : 80;
        // Settling first lets the camera's settings reach the switch before its state is read.
        phone.settle(300);
        boolean motion = ((Switch) phone.find("swMotion")).isChecked();
        // Moves the bar to volume: 70 when it read 80, and 80 otherwise, so the value always
        // differs from what the camera kept.
        phone.slide("sbVolume", volume);
        phone.click("swMotion");
        phone.click("swPush");
        // Turning push on must log a toast built from camera_push_on with the device name and 1.
        assertTrue(phone.drainLog().contains("toast: " + phone.top().getString(R.string.camera_push_on, "Porch camera", 1)));
        // Going up and reopening Advanced reloads the settings, so the checks below read what the
        // camera kept.
        phone.menu("up");

        phone.click("btnAdvanced");
        see("Smart Doorbell");
        assertEquals(volume, ((SeekBar) phone.find("sbVolume")).getProgress());
        // Motion is polled because its state may arrive after the screen opens; it must be the
        // opposite of what was read before.
        assertTrue(waitFor(() -> ((Switch) phone.find("swMotion")).isChecked() != motion));
        assertTrue(((Switch) phone.find("swPush")).isChecked());
    }

    @Test
    public void aDaysRecordingsShowAndOnePlaysToItsEnd() {
        openDeviceSettings();
        phone.click("btnVideo");
        assertTrue(phone.top() instanceof CameraVideoActivity);
        // Today's date in yyyyMMdd form, in the US locale, so the digits don't depend on the
        // default locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(waitFor(() -> ((RecyclerView) phone.find("rvListVideo")).getAdapter().getItemCount() > 0));
        phone.settle(200);
        // The text of the first tvFileName view found, which must start with today's date and an
        // underscore; clicking that text opens the player.
        String first = ((TextView) phone.find("tvFileName")).getText().toString();
        assertTrue(first, first.startsWith(today + "_"));

        phone.click(first);
        PlayRemoteActivity player = (PlayRemoteActivity) phone.top();
        see("00:03");
        // Playing to the end is seen as the seek bar at 100 with isPlaying false, and a frame must
        // still be shown afterwards.
        assertTrue(waitFor(() -> ((SeekBar) phone.find("seekBar")).getProgress() == 100 && !player.isPlaying));
        assertNotNull(player.streamViewer.getBitmap());
    }

    @Test
    public void theRingOpensTheLiveViewOnAcceptAndClosesOnRefuse() {
        saveCamera();
        ring();
        // Refusing must close the ring screen with nothing under it.
        phone.click("btnRefuse");
        assertNull(phone.top());

        ring();
        assertTrue(phone.screen().contains("Porch camera"));
        // Accepting opens the live view, and the log shows the ring screen was closed.
        phone.click("btnAccept");
        assertTrue(phone.top() instanceof ControlCameraActivity);
        assertTrue(phone.drainLog().contains("closed RingActivity"));
    }

    @Test
    public void aRingFromAnUnknownCameraCloses() {
        // A ring from an id with no saved row closes at once.
        phone.ring("ECAM999999");
        assertNull(phone.top());
    }

    @Test
    public void theLiveViewPlaysAgainWhenTheUserComesBack() {
        // The keyguard reports the device as locked for this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Built with a controller, not the phone helper, so the test can step the lifecycle
        // itself.
        ActivityController<ControlCameraActivity> live = Robolectric.buildActivity(ControlCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlCameraActivity.class).putExtra("deviceId", saveCamera())).setup();
        assertTrue(waitFor(() -> ControlCameraActivity.getStreamViewer(live.get()).getBitmap() != null));
        // After stopping and 600 ms of settling, left holds the last frame drawn.
        live.pause().stop();
        phone.settle(600);
        Bitmap left = ControlCameraActivity.getStreamViewer(live.get()).getBitmap();
        live.restart().resume();
        // After restart and resume, the picture must change from left, meaning frames are arriving
        // again.
        assertTrue(waitFor(() -> !ControlCameraActivity.getStreamViewer(live.get()).getBitmap().sameAs(left)));
        live.pause().stop().destroy();
    }

    @Test
    public void aKeyFrameOverHalfAMegabyteShowsInTheLiveView() throws Exception {
        ControlCameraActivity live = (ControlCameraActivity) phone.launch(ControlCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlCameraActivity.class).putExtra("deviceId", saveCamera()));
        // 420 x 420 in the decoder stand-in's format (start code, key frame, width, height, RGB)
        byte[] frame = new byte[9 + 420 * 420 * 3];
        // Bytes 0 to 3 form the start code 0, 0, 0, 1, with the first three left at zero. The
        // array is 9 + 420*420*3 = 529,209 bytes, more than half a megabyte (524,288).
        frame[3] = 1;
        // 0x65 at byte 4 marks the key frame.
        frame[4] = 0x65;
        // Bytes 5-6 and 7-8 each hold 0x01, 0xA4, which read together as 0x01A4 = 420 for the
        // width and the height.
        frame[5] = frame[7] = 1;
        frame[6] = frame[8] = (byte) 0xA4;
        // Takes the SDK's live callback by reflection, so a frame can be pushed as if the camera
        // had sent it.
        EasyCamApi.EasyCamAVStreamCallback camera = (EasyCamApi.EasyCamAVStreamCallback) sdkField("liveCallback");
        // Sends the frame again on each poll and settles 100 ms, until the viewer shows a bitmap
        // 420 wide.
        assertTrue(waitFor(() -> {
            camera.receiveVideoStream(0, frame, frame.length, 0, 0, 1, 420, 420, 5);
            phone.settle(100);
            Bitmap shown = ControlCameraActivity.getStreamViewer(live).getBitmap();
            return shown != null && shown.getWidth() == 420;
        }));
    }

    @Test
    public void aRecordingFrameBeforeItsLengthIsKnownKeepsPlaying() throws Exception {
        PlayRemoteActivity player = (PlayRemoteActivity) phone.launch(PlayRemoteActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayRemoteActivity.class).putExtra("netid", UID).putExtra("key", "wrong").putExtra("pbFileName", "none.mp4"));
        // A bare 9-byte frame goes to the playback callback before any recording length has
        // arrived. The player must keep playing with the seek bar at 0.
        byte[] frame = new byte[9];
        ((EasyCamApi.EasyCamPlaybackStreamCallback) sdkField("playbackCallback")).receiveVideoStream(0, frame, 9, 0, 1000, 0, 160, 90, 5);
        phone.settle(500);
        assertEquals(0, ((SeekBar) phone.find("seekBar")).getProgress());
        assertTrue(player.isPlaying);
    }

    @Test
    public void closedCameraScreensLeaveNoFrameThreads() {
        // Counts the frame threads before either screen is opened.
        long before = frameThreads();
        phone.launch(ControlCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), ControlCameraActivity.class)
                .putExtra("deviceId", saveCamera()));
        phone.back();
        phone.launch(PlayRemoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlayRemoteActivity.class)
                .putExtra("netid", UID).putExtra("key", UID).putExtra("pbFileName", "none.mp4"));
        phone.back();
        // Both closed screens must end their frame threads; the count is waited for rather than
        // checked at once.
        assertTrue(waitFor(() -> frameThreads() == before));
    }

    /**
     * Reads a private field of the EasyCamApi singleton; it throws NoSuchFieldException if no
     * field has that name.
     */
    private static Object sdkField(String name) throws Exception {
        Field field = EasyCamApi.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(EasyCamApi.getInstance());
    }

    private static long frameThreads() {
        // Counts live threads whose names start with LIVE_, using Thread.getAllStackTraces.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("LIVE_")).count();
    }

    /**
     * Launches the add screen with no intent and scans qr. It then checks that the status shows
     * the scanned text, types the Wi-Fi password and starts pairing, leaving the outcome for the
     * caller to check.
     */
    private void pairWith(String qr) {
        phone.launch(AddWifiCameraActivity.class, null);
        phone.click("btnScan");
        phone.scan(qr);
        assertEquals(qr, ((TextView) phone.find("tvStatus")).getText().toString());
        phone.type("edtWifiPassword", "wifi-pass");
        phone.click("btnAction");
    }

    /** From the camera's tile on the home, its live view's settings button. */
    private void openDeviceSettings() {
        signIn();
        saveCamera();
        // The camera row is inserted after sign-in, so the home must show its tile before the
        // long-click.
        see("Porch camera");
        phone.longClick("Porch camera");
        assertTrue(phone.top() instanceof ControlCameraActivity);
        phone.click("btnSetting");
        assertTrue(phone.top() instanceof WifiDeviceDetailsActivity);
    }

    private void ring() {
        phone.ring(UID);
        assertTrue(phone.top() instanceof RingActivity);
    }

    private static DeviceModel devices() {
        // Builds a new DeviceModel on the test application on each call.
        return new DeviceModel(RuntimeEnvironment.getApplication());
    }

    private static int saveCamera() {
        // Inserts a Porch camera row carrying UID twice and returns its row id, narrowed to int,
        // for the deviceId extra.
        return (int) devices().insertDevice(new Device("Porch camera", UID, UID, null, null, "Wi-Fi Camera", "ready",
                "JWDBL", "", "2.1.7", true, null, null));
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row into one array, the form RGBLuminanceSource takes.
        // decode throws if no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private void see(String text) {
        // Fails with the screen dump if the text isn't shown within ten seconds.
        assertTrue(text + " not on " + phone.screen(), phone.waitForText(text, 10000));
    }
}
