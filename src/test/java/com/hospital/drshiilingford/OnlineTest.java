/*
 * Robolectric tests that run the app with the network on against ClinicServers, which are started
 * before every test. They cover the launch-time sync into FlashActivity.MainsDb, and how module
 * dates in Date_Table decide what later launches fetch. They also follow video links and grid taps
 * until WebViewVideo loads a watch URL. A test that must change the served data calls copyOfData,
 * which copies stubs/data to a temporary folder and points the stubs.data property at it.
 * originalData clears that property after every test. Most checks poll with waitFor rather than
 * asserting right after the action.
 */
package com.hospital.drshiilingford;

import static com.hospital.drshiilingford.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import helper.CustomeDialogDis;
import stubs.ClinicServers;

/** Launch sync, video links, the videos grid and the video page against the stand-in servers of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    /**
     * Every expected watch URL is this prefix, then the topic id, then the package and embed
     * query.
     */
    static final String WATCH = "https://www.videoportal.example/watch/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void standIn() throws Exception {
        // The servers are started before online() is called.
        ClinicServers.start();
        online();
    }

    @After
    public void originalData() {
        // A system property is shared by the whole JVM, so it is cleared to keep one test's edited
        // copy from reaching the next test.
        System.clearProperty("stubs.data");
    }

    /** Points the stand-in at a copy of its data, so that a test can change it. */
    File copyOfData() throws Exception {
        // The TemporaryFolder rule deletes this folder when the test ends.
        File copy = folder.newFolder();
        // Files.walk visits the root first and each directory before its contents, so every
        // directory is created before any file is copied into it.
        for (File file : Files.walk(new File("stubs/data").toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
            // Stripping the prefix keeps the leading separator, so "stubs/data/a/b.json" becomes
            // "/a/b.json", which resolves under copy. The root itself becomes "" and maps to copy.
            File target = new File(copy, file.getPath().substring("stubs/data".length()));
            if (file.isDirectory()) {
                target.mkdirs();
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // After this the test edits files under the returned folder, and originalData undoes the
        // switch.
        System.setProperty("stubs.data", copy.getPath());
        return copy;
    }

    /**
     * Returns the first column of the first row, or null when the query matches no row. The cursor
     * is closed before returning.
     */
    static String value(String query) {
        Cursor c = FlashActivity.MainsDb.rawQuery(query, null);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    /**
     * Gives the resource id the background was inflated from, so it can be compared with
     * R.drawable ids.
     */
    static int backgroundOf(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void theLaunchSyncsEveryChangedModuleThenTheTapOpensHome() {
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity splash = controller.get();
        // Before the sync the splash shows the portrait loading image and has no click listener,
        // so a tap cannot open home yet.
        assertEquals(R.drawable.port_l, backgroundOf(splash.splash_screen));
        assertFalse(splash.splash_screen.hasOnClickListeners());
        // setQualifiers alone only changes the configuration; configurationChange delivers it to
        // the activity so its background is chosen again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(R.drawable.land_l, backgroundOf(splash.splash_screen));

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("Please wait...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The sync counts as done once the splash has become clickable and no dialog is showing.
        // The background then switches to its landscape "_d" variant.
        waitFor(() -> splash.splash_screen.hasOnClickListeners() && !dialogShowing());
        assertEquals(R.drawable.land_d, backgroundOf(splash.splash_screen));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(R.drawable.port_d, backgroundOf(splash.splash_screen));

        // After the sync every Date_Table row must hold the date served in the module list.
        assertEquals(0, count("Select * from Date_Table where module_last_modified_date <> '2026-12-01'"));
        // A length above 50 bytes tells a downloaded image apart from an empty or missing one.
        assertEquals(2, count("Select * from About_Us where length(abt_image) > 50"));
        assertEquals(2, count("Select * from Surgical_Procedure where length(sur_image) > 50"));
        assertEquals(2, count("Select * from Resources where length(resource_image) > 50"));
        assertEquals(1, count("Select * from Medical_Facilities where length(medical_image) > 50"));
        assertEquals(5, count("Select * from Patient_Info"));
        assertEquals(1, count("Select * from about_Info"));
        assertEquals(1, count("Select * from ContactUs where length(image) > 50 and length(image1) > 50 and length(estore_image) > 50"));
        assertEquals(3, count("Select * from Ypo_Videos_List where length(thumbnail) > 50"));
        assertEquals("Hernia Repair", value("Select topic_name from Ypo_Videos_List where topic_id = '201'"));

        HomeActivity home = tapSplash(splash);
        // The landline now comes from the synced server data, since no row was seeded by hand
        // here.
        assertEquals("5550142", ((TextView) home.findViewById(R.id.mob_no)).getText().toString());
    }

    @Test
    public void unchangedDatesAreSkippedAndAFailingModuleKeepsItsTable() throws Exception {
        // The first launch fills the tables and records the dates. The rows are then deleted, and
        // the second launch with unchanged dates must leave About_Us and the videos empty.
        launch();
        FlashActivity.MainsDb.execSQL("DELETE FROM About_Us");
        FlashActivity.MainsDb.execSQL("DELETE FROM Patient_Info");
        FlashActivity.MainsDb.execSQL("DELETE FROM Ypo_Videos_List");
        launch();
        assertEquals("unchanged: skipped", 0, count("Select * from About_Us"));
        assertEquals("unchanged: skipped", 0, count("Select * from Ypo_Videos_List"));
        assertEquals("patient info is refreshed on every launch", 5, count("Select * from Patient_Info"));

        File data = copyOfData();
        File modules = new File(data, "apps.example/ClinicApp/modules.json");
        // replace changes every occurrence, so every module's date moves forward and all of them
        // become due.
        Files.writeString(modules.toPath(), Files.readString(modules.toPath()).replace("2026-12-01", "2026-12-15"));
        // An empty JSON array for aboutInfo is the empty fetch checked below.
        Files.writeString(new File(data, "apps.example/ClinicApp/new/aboutInfo.json").toPath(), "[]");
        FlashActivity.MainsDb.execSQL("UPDATE about_Info SET about_desc = 'kept'");
        launch();
        assertEquals("an empty fetch keeps the old table", "kept", value("Select about_desc from about_Info"));
        // About_Us was due too but stays empty, so the failed aboutInfo module stopped the run
        // before About_Us.
        assertEquals("and blocks the later modules of the run", 0, count("Select * from About_Us"));
        String aboutInfoDate = "Select module_last_modified_date from Date_Table where module_name = 'aboutInfo'";
        assertEquals("its date is not taken", "2026-12-01", value(aboutInfoDate));

        File aboutInfo = new File(data, "apps.example/ClinicApp/new/aboutInfo.json");
        // An object with only about_desc is expected to break off the fetch, which must also leave
        // the date unchanged.
        Files.writeString(aboutInfo.toPath(), "[{\"about_desc\":\"partial\"}]");
        launch();
        assertEquals("nor after a fetch that breaks off", "2026-12-01", value(aboutInfoDate));

        // The original aboutInfo is restored, and the thumbnails of topics 101 and 201 are removed
        // to check topics without thumbnails.
        Files.copy(new File("stubs/data/apps.example/ClinicApp/new/aboutInfo.json").toPath(), aboutInfo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        new File(data, "videos.example/thumbs/101.png").delete();
        new File(data, "videos.example/thumbs/201.png").delete();
        launch();
        assertEquals("so the next launch fetches it again", "2026-12-15", value(aboutInfoDate));
        assertEquals(1, count("Select * from about_Info"));
        assertEquals("topics without thumbnails are kept", 3, count("Select * from Ypo_Videos_List"));
        // Two of the three topics lost their files and must store zero-length thumbnails rather
        // than bytes shifted from another topic.
        assertEquals("and take no other topic's", 2, count("Select * from Ypo_Videos_List where length(thumbnail) = 0"));
        String videosDate = "Select module_last_modified_date from Date_Table where module_name = 'client-app-files'";
        assertEquals("2026-12-15", value(videosDate));

        // The date is bumped again so the video module becomes due once more; the catalog entry
        // with only a name must break off that fetch.
        Files.writeString(modules.toPath(), Files.readString(modules.toPath()).replace("2026-12-15", "2026-12-16"));
        Files.writeString(new File(data, "videos.example/catalog.json").toPath(), "[{\"name\":\"Bariatric Surgery\"}]");
        launch();
        assertEquals("a catalog that breaks off keeps its date", "2026-12-15", value(videosDate));

        // Without its file the patient info fetch fails, and the five rows from earlier must stay.
        new File(data, "apps.example/ClinicApp/new/patientinfo.json").delete();
        launch();
        assertEquals("a failing fetch keeps the old table", 5, count("Select * from Patient_Info"));
    }

    @Test
    public void aPatientPageVideoLinkOpensTheVideoPage() throws Exception {
        HomeActivity home = tapSplash(launch());
        home.findViewById(R.id.llt_patientinfo).performClick();
        MainHome sections = next(home);
        SectionsTest.list(sections).performItemClick(null, 0, 0);
        Description page = next(sections);
        // The WebViewClient is called directly with the app's custom link scheme, and the test
        // expects WebViewVideo for topic 101 to follow.
        shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "httpsapp://www.video101");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        WebViewVideo video = next(page);
        waitFor(() -> shadowOf(video.myWebView).getLastLoadedUrl() != null);
        assertEquals(WATCH + "101?package=com.hospital.clinicapp&embed=1", shadowOf(video.myWebView).getLastLoadedUrl());

        // A later link whose code is refused, or whose request fails, opens no page.
        File data = copyOfData();
        // With this file emptied, the next link's code is expected to be refused.
        Files.writeString(new File(data, "registered-apps.txt").toPath(), "");
        assertNotAvailable(page, () -> shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "httpsapp://www.video102"));
        // Clearing the property returns to the original data, and link 101 opens the page again
        // after the refusal.
        System.clearProperty("stubs.data");
        shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "httpsapp://www.video101");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(WebViewVideo.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // An empty folder as data makes the request fail rather than be refused.
        System.setProperty("stubs.data", folder.newFolder().getPath());
        assertNotAvailable(page, () -> shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "httpsapp://www.video102"));
    }

    /** Runs the tap and waits for its answer: the "Data is not available" dialog and no new screen. */
    static void assertNotAvailable(android.app.Activity screen, Runnable tap) {
        // csDialog is reset so the wait below can only be ended by a dialog from this tap.
        CustomeDialogDis.csDialog = null;
        tap.run();
        // The wait ends on either outcome, and the asserts then demand the dialog and no started
        // screen.
        waitFor(() -> CustomeDialogDis.csDialog != null || shadowOf(screen).peekNextStartedActivity() != null);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Data is not available", dialogText());
    }

    @Test
    public void aVideosGridTapOpensTheTopicsPageAndLandscapeHidesTheBars() throws Exception {
        HomeActivity home = tapSplash(launch());
        home.findViewById(R.id.llt_surgical).performClick();
        MainHome sections = next(home);
        // selectItem is static and needs idle() before the list of position 6 is shown.
        NavigationDrawerFragment.selectItem(6);
        idle();
        SectionsTest.list(sections).performItemClick(null, 0, 0);
        VideosGrid grid = next(sections);
        assertEquals("Bariatric Surgery", ((TextView) grid.findViewById(R.id.title)).getText().toString());
        GridView topics = (GridView) grid.findViewById(R.id.gv_vid);
        // Two topics are listed under this title, and the first shows its name and duration.
        assertEquals(2, topics.getCount());
        View first = topics.getAdapter().getView(0, null, topics);
        assertEquals("The Sleeve Gastrectomy", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("3:20", ((TextView) first.findViewById(R.id.duration)).getText().toString());

        // Position 1 is the second topic, so the page must load the watch URL for 102.
        topics.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        // The controller is kept so the landscape change can be delivered to the video page later.
        ActivityController<WebViewVideo> controller = controller(grid);
        WebViewVideo video = controller.get();
        waitFor(() -> shadowOf(video.myWebView).getLastLoadedUrl() != null);
        assertEquals(WATCH + "102?package=com.hospital.clinicapp&embed=1", shadowOf(video.myWebView).getLastLoadedUrl());
        // Once codes are refused, the first topic must give the dialog instead of a page.
        Files.writeString(new File(copyOfData(), "registered-apps.txt").toPath(), "");
        assertNotAvailable(grid, () -> topics.performItemClick(null, 0, 0));

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(View.GONE, video.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.footer).getVisibility());
    }

    /** Opens WebViewVideo as the app does after a code was issued, and waits for its answer. */
    static WebViewVideo openVideoPage(String topicId) {
        // topic_id is static and must be set before the page is built.
        WebViewVideo.topic_id = topicId;
        CustomeDialogDis.csDialog = null;
        WebViewVideo video = Robolectric.buildActivity(WebViewVideo.class).setup().get();
        // Waits for either answer: a loaded URL or the not-available dialog.
        waitFor(() -> shadowOf(video.myWebView).getLastLoadedUrl() != null || CustomeDialogDis.csDialog != null);
        return video;
    }

    @Test
    public void anUnknownTopicARefusedCodeAnUnreachableServerOrOfflineShowNoPage() throws Exception {
        tapSplash(launch());
        // A topic the server does not know, given a one-byte thumbnail, is listed third after 101
        // and 102, at position 2.
        insert("Ypo_Videos_List", "name", "Bariatric Surgery", "topic_name", "Withdrawn", "topic_id", "999", "thumbnail", new byte[]{1});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideosGrid.class).putExtra("title", "Bariatric Surgery");
        VideosGrid grid = Robolectric.buildActivity(VideosGrid.class, intent).setup().get();
        ((GridView) grid.findViewById(R.id.gv_vid)).performItemClick(null, 2, 2);
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals("999", WebViewVideo.topic_id);
        // The code issued by the tap is saved so it can be restored after the refused-code case.
        String issued = WebViewVideo.code_to_app;
        WebViewVideo unknown = openVideoPage("999");
        assertEquals("Data is not available", dialogText());
        assertNull(shadowOf(unknown.myWebView).getLastLoadedUrl());

        // A code that was never issued must be refused even for a known topic.
        WebViewVideo.code_to_app = "not-issued";
        WebViewVideo refused = openVideoPage("101");
        assertEquals("Data is not available", dialogText());
        assertNull(shadowOf(refused.myWebView).getLastLoadedUrl());

        WebViewVideo.code_to_app = issued;
        // The code is valid again, but an empty data folder leaves the server with nothing to
        // answer.
        System.setProperty("stubs.data", folder.newFolder().getPath());
        WebViewVideo unreachable = openVideoPage("101");
        assertEquals("Data is not available", dialogText());
        assertNull(shadowOf(unreachable.myWebView).getLastLoadedUrl());

        // Offline gives its own message instead of "Data is not available".
        offline();
        WebViewVideo offline = openVideoPage("101");
        assertEquals("The App cannot open the page because your phone is not connected to the internet", dialogText());
        assertNull(shadowOf(offline.myWebView).getLastLoadedUrl());
    }
}
