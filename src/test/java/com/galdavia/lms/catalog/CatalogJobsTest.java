/*
 * Robolectric tests of the catalog tab, each starting from a fresh program in which the learner
 * signs in and taps Catalog. The tests walk categories to sub-categories and courses and filter a
 * sub-category by search text. They enrol in three ways: a one-click course, a free web option
 * whose page posts to the server and calls the JavaScript bridge, and a priced option that must
 * enrol no one. Enrolment is checked on screen in My Courses and by reading the learner's
 * consolidated data back from the server. serverPost and session use the stored session id, so
 * their requests act as the signed-in WebView would.
 */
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

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The catalog tab: categories, their courses, a course's details, preview and enrolment. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CatalogJobsTest {

    /**
     * The same account is passed to serverAnswer, so the server's view of this learner can be read
     * back after each action.
     */
    private static final String LEARNER = "asha.learner@galdavia-demo.example";
    private StartProgram program;

    @Before
    public void learnerOpensTheCatalogTab() throws Exception {
        program = StartProgram.start(null);
        // run(3000) lets the launcher's queued work on the paused looper finish before signIn
        // looks for its fields.
        program.run(3000);
        program.signIn(LEARNER, "open sesame");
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
        // Hindi's list must hold Hindi Stories but not English Basics, so the courses shown are
        // limited to the tapped sub-category.
        assertFalse(texts.toString(), texts.contains("English Basics"));
    }

    @Test
    public void subCategorySearchKeepsOnlyMatchingCourses() throws Exception {
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "Hindi", 1500);
        TextView search = program.current().findViewById(R.id.etSearch);
        search.setText("maths");
        // The 300 ms run lets each text change reach the list before it is read. With "maths" the
        // Hindi course drops out, and "stories" brings it back.
        program.run(300);
        assertFalse(program.visibleTexts().toString(), program.visibleTexts().contains("Hindi Stories"));
        search.setText("stories");
        program.run(300);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Hindi Stories"));
    }

    @Test
    public void oneClickCourseEnrolsAndShowsInMyCourses() throws Exception {
        // The home activity is kept because the course detail opens over it. My Courses is later
        // tapped within home's decor view, not the current screen.
        Activity home = program.current();
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "Hindi", 1500);
        Activity shown = program.tapText(null, "Hindi Stories", 2500);
        assertEquals(CourseDetailTocActivity.class, shown.getClass());
        // Enrolment is confirmed on the server: the learner's consolidated data must now list the
        // course by its title.
        assertTrue(StartProgram.serverAnswer(LEARNER, "open sesame", "/apis/mobile-consolidated-data/", null).toString().contains("\"title\":\"Hindi Stories\""));
        program.tapText(home.getWindow().getDecorView(), "My Courses", 1500);
        // The static visibleTexts reads only the texts under the given view, here the home screen
        // behind the course detail.
        List<String> myCourses = StartProgram.visibleTexts(home.getWindow().getDecorView());
        assertTrue(myCourses.toString(), myCourses.contains("Hindi Stories"));
    }

    @Test
    public void freeOptionEnrolsThroughTheWebFlowAndShowsInMyCourses() throws Exception {
        program.tapText(null, "Languages", 1500);
        program.tapText(null, "English", 1500);
        program.tapText(null, "Language Pack", 2000);
        WebView page = enrolPage("Web classes");
        String url = shadowOf(page).getLastLoadedUrl();
        // The option's page must have loaded the enrol path for this course, compared by its
        // ending.
        assertTrue(url, url.endsWith("/catalog/enroll/9155/8857/"));
        // The page's form posts with the session cookie the WebView holds, then calls the bridge.
        assertTrue(serverPost(url, "").contains("appJavaScriptEnroll.gotoCourse('student')"));
        ((AppJavaScriptEnroll) shadowOf(page).getJavascriptInterface("appJavaScriptEnroll")).gotoCourse("student");
        // The shadow WebView does not run the page's script, so the test makes the bridge call the
        // page would make. After it, run(2500) must bring HomeActivity forward, and the server
        // must list Language Pack.
        assertEquals(HomeActivity.class, program.run(2500).getClass());
        assertTrue(StartProgram.serverAnswer(LEARNER, "open sesame", "/apis/mobile-consolidated-data/", null).toString().contains("\"title\":\"Language Pack\""));
        program.tapText(null, "My Courses", 1500);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("Language Pack"));
    }

    @Test
    public void pricedOptionIsNotPaidAndEnrolsNoOne() throws Exception {
        program.tapText(null, "Science", 1500);
        program.tapText(null, "Space and Planets", 2000);
        // The price shown on the details marks Space and Planets as a priced course.
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("INR 499"));
        String url = shadowOf(enrolPage("Web classes")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/catalog/enroll/9154/8855/"));
        // Posting the enrol form with an empty body and no payment must return the not-completed
        // message and no bridge call, so the app is never told to open the course.
        String answer = serverPost(url, "");
        assertTrue(answer, answer.contains("The payment was not completed. You are not enrolled."));
        assertFalse(answer, answer.contains("appJavaScriptEnroll"));
        // The server's data must still lack Space and Planets, so the refused payment left no
        // enrolment behind.
        assertFalse(StartProgram.serverAnswer(LEARNER, "open sesame", "/apis/mobile-consolidated-data/", null).toString().contains("\"title\":\"Space and Planets\""));
    }

    /** On a catalog course's details: Enroll, then the option of that name; the enrolment page's WebView. */
    private WebView enrolPage(String option) throws Exception {
        // Enroll opens a dialog of options. The option is tapped under that dialog's own decor
        // view, because the dialog is a separate window from the activity.
        program.tapText(null, "Enroll", 1000);
        Dialog options = ShadowDialog.getLatestDialog();
        program.tapText(options.getWindow().getDecorView(), option, 1500);
        // The option opens a screen whose WebView is returned, so the caller can read the URL it
        // loaded.
        return program.current().findViewById(R.id.webview);
    }

    @Test
    public void previewShowsChaptersPagesAndAnOpenPage() throws Exception {
        program.tapText(null, "Science", 1500);
        program.tapText(null, "Space and Planets", 2000);
        program.tapText(null, "Preview", 1500);
        // Preview lists the course's chapters. A chapter lists numbered pages, and a page's HTML
        // reaches the WebView through loadDataWithBaseURL.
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
        // A pack's preview lists its member courses, and tapping one of them lists that course's
        // chapters.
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
        // The blog banner opens the blog in SettingsActivity, which hosts the WebView checked
        // below.
        assertEquals(com.galdavia.lms.settings.activity.SettingsActivity.class, web.getClass());
        WebView page = web.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The embed URL ends in a bare "?" and must match exactly.
        assertEquals(APIUtil.PRODUCTION_URL + "/blog/embed/?", url);
        String sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        // The WebView's cookie store must carry the app's stored session id for that URL. The
        // server's answer to that same session must hold a known post title.
        assertTrue(cookies, cookies.contains("sessionid=" + sessionId));
        assertTrue(StartProgram.serverRequest(sessionId, "/blog/embed/", null).asText().contains("A night sky diary"));
        // A link to another site opens in the browser, away from the bridge; one on the academy's stays.
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the client handled the link itself by starting an activity whose data is the
        // same URL. False for an academy URL leaves the link to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.example.org/stars"));
        assertEquals("https://news.example.org/stars", shadowOf(web).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(page, APIUtil.PRODUCTION_URL + "/blog/embed/2/"));
        // Back steps through the page's own history before it closes the screen.
        shadowOf(page).setCanGoBack(true);
        // With canGoBack set, back must call goBack exactly once and leave the activity running.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        // A file pick the learner cancels answers the page's file input, with nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Object> picked = new java.util.ArrayList<>();
        // The chooser's callback collects into picked. Cancelling the started pick activity must
        // deliver a single null, so the page's file input still gets an answer.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, picked::add, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(java.util.Collections.singletonList(null), picked);
        // The page's "Browse courses" link calls the bridge, which opens the catalog tab.
        ((AppJavaScriptEnroll) shadowOf(page).getJavascriptInterface("appJavaScriptEnroll")).gotoCatalog();
        // gotoCatalog is called directly. After 2000 ms the category names must be on screen
        // again.
        program.run(2000);
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().containsAll(List.of("Languages", "Science")));
    }

    /** A page's request with the session cookie the WebView holds (StartProgram.serverRequest): the answer's text. */
    public static String serverGet(String path) throws Exception {
        // Passes a null form to serverPost, so the request carries no form body.
        return serverPost(path, null);
    }

    public static String serverPost(String url, String form) throws Exception {
        // An answer may be a JSON text node, such as the enrol page, or structured JSON. Text is
        // returned bare, and anything else as its JSON serialisation.
        JsonNode answer = StartProgram.serverRequest(session(), url, form);
        return answer.isTextual() ? answer.asText() : answer.toString();
    }

    /** The app's session, as the WebView's cookie holds it. */
    private static String session() {
        // Returns an empty string when no session is stored. This is the id the blog test expects
        // in the WebView's cookie.
        return SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
    }
}
