/*
 * Tests the pages OtherActivity shows for a title extra: feedback validation and delivery to the
 * stub server, the customer service QR image shown and saved to the media store, the agreement and
 * privacy web pages, plus the me page's list adapter bound without icons. page() builds each
 * screen from the title alone, and results are read back from the server's stored forms, the
 * content resolver or the WebView shadow.
 */
package com.lanrilia.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.activity.OtherActivity;
import com.lanrilia.constellation.adapter.F4ListAdapter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class SettingsTest extends AppTestBase {

    @Test
    public void feedbackReachesTheServerAndBothFieldsEmptyIsRefused() throws Exception {
        // The title extra alone picks which page OtherActivity shows.
        OtherActivity a = page("帮助反馈");
        a.findViewById(R.id.bz_but).performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());

        // The nanosecond suffix makes the text unique, so the last stored form can be matched to
        // this submission.
        String text = "运势页打不开 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.bz_edit)).setText(text);
        ((EditText) a.findViewById(R.id.bz_email)).setText("star@example.com");
        a.findViewById(R.id.bz_but).performClick();
        idleUntil(a::isFinishing);
        // A successful send toasts the thanks and closes the page, which idleUntil waits for.
        assertEquals("感谢您的反馈,我们会在第一时间回复您。", ShadowToast.getTextOfLatestToast());
        // server.feedback keeps each received form as a map; the last one is this test's.
        Map<String, String> kept = server.feedback.get(server.feedback.size() - 1);
        assertEquals(text, kept.get("problemDescription"));
        assertEquals("star@example.com", kept.get("contactEmail"));
        assertEquals(MyApplication.getAppCode(), kept.get("appCode"));
    }

    @Test
    public void customerServiceShowsTheQrImageAndSavesIt() throws Exception {
        // Android creates the image loader's provider at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        OtherActivity a = page("联系客服");
        ImageView qr = a.findViewById(R.id.kf_img);
        // the loader hands its results over in timed batches, so the clock has to move
        for (int i = 0; i < 300 && qr.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();

        a.findViewById(R.id.kf_but).performClick();
        // The save finishes asynchronously, so any toast marks its end.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The saved image is expected as the first row the media store returns, stored as JPEG.
        try (Cursor row = resolver.query(images, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            Uri image = ContentUris.withAppendedId(images, row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            try (InputStream in = resolver.openInputStream(image)) {
                Bitmap saved = BitmapFactory.decodeStream(in);
                // Only the dimensions are compared, since JPEG encoding changes pixel values.
                assertEquals(shown.getWidth(), saved.getWidth());
                assertEquals(shown.getHeight(), saved.getHeight());
            }
        }
    }

    @Test
    public void agreementAndPrivacyPagesLoadTheirAddresses() {
        // Both pages expect this same query string after their path.
        String query = "?appCode=XZ20240001&channelAbbreviation=huawei";
        // Each pair is a page title and the path segment of the address it must load.
        String[][] pages = {{"用户协议", "user"}, {"隐私条款", "privacy"}};
        for (String[] p : pages) {
            OtherActivity a = page(p[0]);
            assertEquals(p[0], ((TextView) a.findViewById(R.id.include).findViewById(R.id.title)).getText().toString());
            WebView web = a.findViewById(R.id.web);
            assertEquals("http://api.vendor.example/app/protocol/" + p[1] + query, shadowOf(web).getLastLoadedUrl());
        }
    }

    /** The me page's list built without icons binds its rows too; the cache row shows its size. */
    @Test
    public void theSettingsListBindsWithoutIcons() {
        // The third argument is the text shown on the cache row; no icon list is passed, which is
        // the case this test checks.
        RecyclerView.Adapter adapter = new F4ListAdapter(MyApplication.getContext(), new ArrayList<>(Arrays.asList("清除缓存", "关于我们")), "1 MB");
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(MyApplication.getContext()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("1 MB", ((TextView) row.itemView.findViewById(R.id.text)).getText().toString());
    }

    /**
     * Builds OtherActivity with the given title extra and runs it to the resumed state.
     */
    private static OtherActivity page(String title) {
        Intent intent = new Intent(MyApplication.getContext(), OtherActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }
}
