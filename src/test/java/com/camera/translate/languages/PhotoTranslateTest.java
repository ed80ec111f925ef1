/*
 * Checks the photo path from the main screen with French chosen as the target. PhotoImage takes a
 * picture from the gallery or from the camera app and starts Translate_Camera_Activity on its file
 * path. That screen then shows the recognised text and its translation, speaks the translation, or
 * shows the image error. Pictures are drawn with TestSupport.printed and written by ImageIO into a
 * temporary folder. MediaStoreProvider resolves gallery content URIs to that file, and
 * translateScreen finds the started screen and waits for its result.
 */
package com.camera.translate.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTranslateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store as the gallery's answer meets it: one row whose DATA column is the file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The path returned in the DATA column; it is static because Robolectric creates the
         * provider, so the test sets it before setupContentProvider.
         */
        static String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI or projection, gets this single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writePicture(File file, String format, String... lines) throws Exception {
        // ImageIO.write returns false when it has no writer for the format, so the assertion
        // confirms the file was written; with no lines the picture is blank.
        assertTrue(ImageIO.write(TestSupport.printed(800, 300, lines), format, file));
    }

    /** The main screen with French chosen as the target, then its imgShare button. */
    private static PhotoImage openPhotoImage() {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        ((Spinner) main.findViewById(R.id.transLang)).setSelection(2);
        TestSupport.idle();
        main.findViewById(R.id.imgShare).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoImage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoImage.class, intent).setup().get();
    }

    /** Opens the screen PhotoImage started on the given path and waits for its result. */
    private static Translate_Camera_Activity translateScreen(Activity from, String path) throws Exception {
        Intent intent;
        // Skips other started intents until it reaches the translation screen, whose "picture"
        // extra must be the file's path.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!Translate_Camera_Activity.class.getName().equals(intent.getComponent().getClassName()));
        assertEquals(path, intent.getStringExtra("picture"));
        Translate_Camera_Activity screen = Robolectric.buildActivity(Translate_Camera_Activity.class, intent).setup().get();
        TextView source = screen.findViewById(R.id.txtSourceCam);
        TextView dist = screen.findViewById(R.id.txtDistCam);
        String error = screen.getString(R.string.string_txt_img_err);
        // Finished when the source shows the image error or the translation view has text.
        TestSupport.waitFor("the picture's result", () -> source.getText().toString().equals(error) || dist.length() > 0);
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryPictureIsReadTranslatedAndSpoken() throws Exception {
        File picture = tmp.newFile("menu.png");
        writePicture(picture, "png", "Hello world");
        MediaStoreProvider.data = picture.getAbsolutePath();
        // Registered under the media store authority so that the content URI below resolves
        // through it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        PhotoImage photo = openPhotoImage();
        photo.findViewById(R.id.img_select_photo).performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Translate_Camera_Activity screen = translateScreen(photo, picture.getAbsolutePath());
        assertEquals("Hello world", text(screen, R.id.txtSourceCam));
        assertEquals("Bonjour monde", text(screen, R.id.txtDistCam));

        Uri speech = Uri.parse("https://translate.google.com/translate_tts?ie=UTF-8&tl=fr&client=tw-ob&q="
                + URLEncoder.encode("Bonjour monde", "UTF-8"));
        // The speech URL gets 1000 ms of media, and the listener records the shadow of the player
        // the screen creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, speech), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player.set(shadow));
        screen.findViewById(R.id.speakeCam).performClick();
        TestSupport.waitFor("speech", () -> player.get() != null
                && player.get().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(screen, speech), player.get().getDataSource());
        // The player is let go once the speech ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Idling for a second lets the 1000 ms playback finish, after which the player must be in
        // END, released.
        assertEquals(ShadowMediaPlayer.State.END, player.get().getState());
    }

    @Test
    public void cameraPhotoOpensTheSameScreen() throws Exception {
        PhotoImage photo = openPhotoImage();
        photo.findViewById(R.id.img_camera_capture).performClick();
        Intent capture = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names an output file URI, and its path is where the picture has to
        // be.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its photo where it was told
        writePicture(new File(out.getPath()), "jpg", "Good morning");
        // The result intent is empty, so the path can only come from the output URI the screen
        // chose.
        shadowOf(photo).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Translate_Camera_Activity screen = translateScreen(photo, new File(out.getPath()).getAbsolutePath());
        assertEquals("Good morning", text(screen, R.id.txtSourceCam));
        assertEquals("Bon matin", text(screen, R.id.txtDistCam));
    }

    @Test
    public void unreadableOrTextlessPictureShowsTheError() throws Exception {
        File notes = tmp.newFile("notes.png");
        // A file holding text bytes that no decoder reads, and a blank image with no text: both
        // must end in the error.
        Files.write(notes.toPath(), "not a picture".getBytes("UTF-8"));
        File blank = tmp.newFile("blank.png");
        writePicture(blank, "png");
        PhotoImage photo = openPhotoImage();
        for (File picture : new File[]{notes, blank}) {
            // select_photo, rather than img_select_photo, also starts a pick; its result here is a
            // file URI, so no provider is involved.
            photo.findViewById(R.id.select_photo).performClick();
            Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
            shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Translate_Camera_Activity screen = translateScreen(photo, picture.getAbsolutePath());
            assertEquals(screen.getString(R.string.string_txt_img_err), text(screen, R.id.txtSourceCam));
            // On error the translation view stays empty.
            assertEquals("", text(screen, R.id.txtDistCam));
        }
    }
}
