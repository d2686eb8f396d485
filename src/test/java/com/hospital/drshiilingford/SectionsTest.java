/*
 * Robolectric tests of the MainHome sections and the pages their rows open, run with the network
 * off against rows seeded in openHome. A test opens a section from a home tile and finds the
 * fragment in R.id.container. It clicks a row and checks the opened DocDesc, Description or
 * DescNutrition page by the HTML last loaded into its WebView. Some seeded rows have a parent id
 * other than 1 or lack an image, which tests the filters and the no-image case. Patient_Info links
 * tie the Description page to DescNutrition and the contact section.
 */
package com.hospital.drshiilingford;

import static com.hospital.drshiilingford.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The sections of MainHome and the pages they open. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * Row 2 of Patient_Info has this as its plink, and row 1 links to it in its pdesc, so
     * following the link must open that row as the nutrition page.
     */
    static final String NUTRITION = "http://www.clinic.example/patient-information/weight-loss-surgery-nutrition/gastric-band-diet/";
    /**
     * These bytes fill the image columns; rows inserted without them check the no-image case.
     */
    static final byte[] IMAGE = {1, 2, 3};

    HomeActivity home;

    @Before
    public void openHome() {
        offline();
        FlashActivity splash = launch();
        insert("ContactUs", "title", "Clinic of Surgery", "address", "12 Harbour Road", "Landline_no", "5550100", "email", "desk@clinic.example", "Hours", "Mon-Fri", "image", IMAGE);
        insert("About_Us", "id", 1, "abt_name", "Dr. Ann Harper", "abt_Spec", "Bariatric Surgeon", "desc", "Leads the team", "abt_image", IMAGE);
        insert("Surgical_Procedure", "id", 1, "sur_name", "Gastric Sleeve", "sur_inner", "Sleeve Gastrectomy", "sur_desc", "Most of the stomach is removed", "sur_image", IMAGE);
        insert("Resources", "id", 1, "resource_name", "Patient Guide", "resource_name_inner", "The Patient Guide", "resource_desc", "Before your visit", "parent_id", 1, "resource_image", IMAGE);
        // Parent 9 keeps this row out of the Resources list, which shows only parent 1.
        insert("Resources", "id", 2, "resource_name", "Archived", "resource_name_inner", "Archived", "resource_desc", "old", "parent_id", 9, "resource_image", IMAGE);
        // Row 1 has parent 1 and is listed. Row 2 has parent 2 and is reached only through the
        // link in row 1.
        insert("Patient_Info", "id", 1, "pname", "Weight Loss Surgery", "pInnerName", "About Weight Loss Surgery", "plink", "x", "parentid", 1,
                "pdesc", "See <a href=\"" + NUTRITION + "\">the band diet</a>");
        insert("Patient_Info", "id", 2, "pname", "Gastric Band Diet", "pInnerName", "The Band Diet", "plink", NUTRITION, "parentid", 2, "pdesc", "Small meals");
        insert("Ypo_Videos_List", "name", "Bariatric Surgery", "topic_name", "Sleeve", "topic_id", "101", "thumbnail", IMAGE);
        insert("Ypo_Videos_List", "name", "Bariatric Surgery", "topic_name", "Bypass", "topic_id", "102", "thumbnail", IMAGE);
        home = tapSplash(splash);
    }

    /**
     * Clicks a home tile and returns the controller of the MainHome it started, for tests that
     * drive its lifecycle.
     */
    ActivityController<MainHome> openSection(int tile) {
        home.findViewById(tile).performClick();
        return controller(home);
    }

    static Fragment content(MainHome sections) {
        return sections.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The cast holds only for sections whose fragment view is itself a ListView.
     */
    static ListView list(MainHome sections) {
        return (ListView) content(sections).getView();
    }

    /**
     * The WebView text is read from the last loadDataWithBaseURL call.
     */
    static String pageData(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theDrawerSwitchesSectionsAndHomeReturns() {
        MainHome sections = openSection(R.id.llt_surgical).get();
        assertTrue(content(sections) instanceof fragments.Surgical_Procedure);
        // Parallel arrays: drawer position i must show fragment class shown[i] and set the static
        // selected position to it.
        int[] positions = {1, 4, 5, 7, 6};
        Class<?>[] shown = {MainHome.Section.class, MainHome.Section.class, fragments.Resources.class, MainHome.Section.class, MainHome.Section.class};
        for (int i = 0; i < positions.length; i++) {
            // The menu view opens the drawer before its list is clicked.
            sections.findViewById(R.id.menu).performClick();
            ListView drawer = (ListView) sections.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            drawer.performItemClick(null, positions[i], positions[i]);
            idle();
            assertEquals(shown[i], content(sections).getClass());
            assertEquals(positions[i], NavigationDrawerFragment.mCurrentSelectedPosition);
        }
        // The last pass is position 6. Both seeded topics share one name, so the videos list has
        // one row.
        assertEquals("Videos list", 1, list(sections).getCount());
        // Position 3 starts ByEmail and leaves MainHome running, while position 0 finishes it.
        NavigationDrawerFragment.selectItem(3);
        assertEquals(ByEmail.class.getName(), shadowOf(sections).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sections.isFinishing());
        NavigationDrawerFragment.selectItem(0);
        assertTrue(sections.isFinishing());
    }

    @Test
    public void aboutUsOpensTheDoctorPage() {
        MainHome sections = openSection(R.id.llt_abtus).get();
        list(sections).performItemClick(null, 0, 0);
        DocDesc doctor = next(sections);
        assertEquals("Dr. Ann Harper", ((TextView) doctor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Bariatric Surgeon", ((TextView) doctor.findViewById(R.id.tv_title1)).getText().toString());
        assertTrue(pageData(doctor.webview).contains("Leads the team"));
    }

    @Test
    public void surgicalProceduresAndResourcesOpenTheirDescription() {
        // A row whose image did not download is listed without one.
        insert("Surgical_Procedure", "id", 2, "sur_name", "Gastric Bypass", "sur_inner", "Bypass", "sur_desc", "x");
        // An imageless Resources row with parent 1, so it must be listed.
        insert("Resources", "id", 3, "resource_name", "Forms", "resource_name_inner", "Forms", "resource_desc", "x", "parent_id", 1);
        MainHome sections = openSection(R.id.llt_surgical).get();
        // The seeded procedure plus the imageless one make 2 rows.
        assertEquals(2, ((ListView) sections.findViewById(R.id.lv_surgical_procedure)).getCount());
        ((ListView) sections.findViewById(R.id.lv_surgical_procedure)).performItemClick(null, 0, 0);
        Description surgical = next(sections);
        assertEquals("Sleeve Gastrectomy", surgical.title.getText().toString());
        assertTrue(pageData(surgical.webview).contains("Most of the stomach is removed"));

        NavigationDrawerFragment.selectItem(5);
        idle();
        ListView resources = (ListView) sections.findViewById(R.id.lv_resource);
        // Ids 1 and 3 are listed; id 2 has parent 9 and is excluded.
        assertEquals("only parent 1 is listed", 2, resources.getCount());
        resources.performItemClick(null, 0, 0);
        Description resource = next(sections);
        assertEquals("The Patient Guide", resource.title.getText().toString());
        assertTrue(pageData(resource.webview).contains("Before your visit"));
    }

    @Test
    public void patientInformationLinksOpenNutritionContactAndBrowser() {
        ActivityController<MainHome> controller = openSection(R.id.llt_patientinfo);
        MainHome sections = controller.get();
        assertEquals("only parent 1 is listed", 1, list(sections).getCount());
        list(sections).performItemClick(null, 0, 0);
        Description page = next(sections);
        assertEquals("About Weight Loss Surgery", page.title.getText().toString());
        assertTrue(pageData(page.webview).contains(NUTRITION));

        shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, NUTRITION);
        DescNutrition nutrition = next(page);
        assertEquals("Gastric Band Diet", nutrition.title.getText().toString());
        assertTrue(pageData(nutrition.webview).contains("Small meals"));

        // A link to any other site goes to the browser as ACTION_VIEW.
        shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "https://www.insurer.example/");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.insurer.example/", browser.getDataString());

        // An empty "data" extra shows the last text and switches the stopped MainHome to 4.
        NavigationDrawerFragment.selectItem(7);
        idle();
        // MainHome is stopped first because the check below is made on the stopped instance.
        controller.pause().stop();
        Intent empty = new Intent(sections, Description.class).putExtra("title", "Again").putExtra("data", "");
        Description again = org.robolectric.Robolectric.buildActivity(Description.class, empty).setup().get();
        idle();
        assertTrue(pageData(again.webview).contains(NUTRITION));
        // Position 4 is read from the Section fragment's "position" argument.
        assertEquals(4, ((MainHome.Section) content(sections)).getArguments().getInt("position"));
    }

    @Test
    public void theContactLinkShowsContactUsAndBackReturnsToPatientInformation() {
        MainHome first = openSection(R.id.llt_patientinfo).get();
        list(first).performItemClick(null, 0, 0);
        Description page = next(first);
        // The contact link sets the static backvalue to 2 before the contact MainHome is opened.
        shadowOf(page.webview).getWebViewClient().shouldOverrideUrlLoading(page.webview, "http://www.clinic.example/about-us/contact-us/");
        assertEquals(2, MainHome.backvalue);
        MainHome contact = next(page);
        String text = ((TextView) contact.findViewById(R.id.contact_text)).getText().toString();
        assertTrue(text, text.contains("Clinic of Surgery") && text.contains("12 Harbour Road") && text.contains("5550100") && text.contains("desk@clinic.example"));

        // The first back returns to position 4, resets backvalue to 0 and keeps the screen. The
        // second back finishes it.
        contact.onBackPressed();
        idle();
        assertFalse(contact.isFinishing());
        assertEquals(4, NavigationDrawerFragment.mCurrentSelectedPosition);
        assertEquals(0, MainHome.backvalue);
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
    }
}
