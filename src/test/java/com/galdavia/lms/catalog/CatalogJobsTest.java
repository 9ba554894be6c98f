package com.galdavia.lms.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.catalog.utils.AppJavaScriptEnroll;
import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.network.APIUtil;
import com.galdavia.util.SMAPreference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The catalog tab: categories, their courses, a course's details, preview and enrolment. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogJobsTest {

    private StartProgram program;

    @Before
    public void learnerOpensTheCatalogTab() throws Exception {
        program = StartProgram.start(null);
        program.run(3000);
        program.signIn("asha.learner@galdavia-demo.example", "open sesame");
        program.tapText(null, "Catalog", 1500);
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void categoriesLeadToSubCategoriesAndTheirCourses() throws Exception {
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("Languages", "Science")));
        program.tapText(null, "Languages", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("English", "Hindi")));
        program.tapText(null, "Hindi", 1500);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Hindi Stories"));
        assertFalse(texts.toString(), texts.contains("English Basics"));
    }

    @Test
    public void subCategorySearchKeepsOnlyMatchingCourses() throws Exception {
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "Hindi", 1500);
        TextView search = program.current().findViewById(R.id.etSearch);
        search.setText("maths");
        program.run(300);
        assertFalse(program.visibleTexts().toString(), program.visibleTexts().contains("Hindi Stories"));
        search.setText("stories");
        program.run(300);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Hindi Stories"));
    }

    @Test
    public void oneClickCourseEnrolsAndShowsInMyCourses() throws Exception {
        Activity home = program.current();
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "Hindi", 1500);
        Activity shown = program.tapText(null, "Hindi Stories", 2500);
        assertEquals(CourseDetailTocActivity.class, shown.getClass());
        assertTrue(serverGet("/apis/mobile-consolidated-data/").contains("\"title\":\"Hindi Stories\""));
        program.tapText(home.getWindow().getDecorView(), "My Courses", 1500);
        assertTrue(OtherScreen.of(home).toString(), OtherScreen.of(home).contains("Hindi Stories"));
    }

    @Test
    public void courseDetailEnrolsThroughTheWebFlow() throws Exception {
        program.tapText(null, "Science", 1500);
        Activity detail = program.tapText(null, "Space and Planets", 2000);
        List<String> texts = program.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Space and Planets"));
        assertTrue(texts.toString(), texts.contains("INR 499"));
        program.tapText(null, "Enroll", 1000);
        Dialog options = ShadowDialog.getLatestDialog();
        program.tapText(options.getWindow().getDecorView(), "Web classes", 1500);
        WebView page = program.current().findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/catalog/enroll/9154/8855/"));
        // The page's form posts with the session cookie the WebView holds, then calls the bridge.
        assertTrue(serverPost(url, "").contains("appJavaScriptEnroll.gotoCourse('student')"));
        ((AppJavaScriptEnroll) shadowOf(page).getJavascriptInterface("appJavaScriptEnroll")).gotoCourse("student");
        assertEquals(HomeActivity.class, program.run(2500).getClass());
        assertTrue(serverGet("/apis/mobile-consolidated-data/").contains("\"title\":\"Space and Planets\""));
    }

    @Test
    public void previewShowsChaptersPagesAndAnOpenPage() throws Exception {
        program.tapText(null, "Science", 1500);
        program.tapText(null, "Space and Planets", 2000);
        program.tapText(null, "Preview", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("Our sun", "The planets")));
        program.tapText(null, "Our sun", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("1 A star nearby", "2 Day and night")));
        program.tapText(null, "1 A star nearby", 1500);
        WebView page = program.current().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The sun is a star."));
    }

    @Test
    public void packPreviewListsItsCoursesAndTheirChapters() throws Exception {
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "English", 1500);
        program.tapText(null, "Language Pack", 2000);
        program.tapText(null, "Preview", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("English Basics", "Hindi Stories")));
        program.tapText(null, "Hindi Stories", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("The clever crow", "The lion and the mouse")));
    }

    @Test
    public void blogBannerOpensTheBlogPageWithTheSessionCookies() throws Exception {
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "Hindi", 1500);
        program.current().findViewById(R.id.blogBanner).performClick();
        Activity web = program.run(1500);
        assertEquals(com.galdavia.lms.settings.activity.SettingsActivity.class, web.getClass());
        WebView page = web.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(APIUtil.PRODUCTION_URL + "/blog/embed/?", url);
        String sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        assertTrue(cookies, cookies.contains("sessionid=" + sessionId));
        assertTrue(serverGet("/blog/embed/").contains("A night sky diary"));
        // The page's "Browse courses" link calls the bridge, which opens the catalog tab.
        ((AppJavaScriptEnroll) shadowOf(page).getJavascriptInterface("appJavaScriptEnroll")).gotoCatalog();
        program.run(2000);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("Languages", "Science")));
    }

    /** The texts of another activity's screen (the home screen left behind). */
    static final class OtherScreen {
        static List<String> of(Activity activity) {
            List<String> texts = new java.util.ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            return texts;
        }

        private static void collect(android.view.View view, List<String> texts) {
            if (view.getVisibility() != android.view.View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                texts.add(String.valueOf(((TextView) view).getText()).trim());
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i), texts);
                }
            }
        }
    }

    public static String serverGet(String path) throws Exception {
        return call(APIUtil.PRODUCTION_URL + path, null);
    }

    public static String serverPost(String url, String form) throws Exception {
        return call(url, form);
    }

    /** One request to the LMS server stand-in with the app's session cookie, as a page or the app sends it. */
    private static String call(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", "sessionid=" + SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
