/*
 * Robolectric tests for creating a place: the name and phone form, the category and subcategory
 * pickers, the address step with its geocoder lookup and confirmation dialog, and the result that
 * opens the created place. NamedGeocoder replaces Geocoder's name lookup for the whole class; its
 * static answers, asked and unreachable fields are reset before each test, and a test fills them
 * before it triggers the lookup. Screens started for a result are chained by hand: follow takes
 * the next started activity, and giveResult hands a finished screen's result code and intent back
 * to its starter, innermost screen first. The server's store is then read to check what was saved.
 */
package com.meltabex.android.local.poi;

import static com.meltabex.android.local.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Categorie;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.home.HomeActivity;
import com.meltabex.android.local.home.SplashScreenActivity;
import com.meltabex.android.local.login.LoginActivity;
import com.meltabex.android.local.services.CallServiceSearch;
import com.snappydb.DBFactory;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CreateNewPoiTest.NamedGeocoder.class)
public class CreateNewPoiTest {

    /**
     * Answers Geocoder.getFromLocationName(name, max) as a device's geocoding service would, with
     * the addresses a test gives. Robolectric's ShadowGeocoder answers names only in the listener
     * form; on SDK 35 the app's blocking form waits 15 s for a service and fails.
     */
    @Implements(Geocoder.class)
    public static class NamedGeocoder {
        /**
         * Addresses the next lookups return; an empty list means nothing was found.
         */
        static List<Address> answers = new ArrayList<>();
        /**
         * The last name asked for, so a test can check how the app builds its query.
         */
        static String asked;
        /**
         * When set, every lookup throws IOException, as an unreachable service would.
         */
        static boolean unreachable;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // The name is recorded before the unreachable check, so failed lookups are recorded
            // too.
            asked = name;
            if (unreachable) throw new IOException("geocoder unreachable");
            // The list is returned as it is, whatever max is; the tests add at most one address.
            return answers;
        }
    }

    @Before
    public void setUp() {
        AppHost.reset();
        // The shadow's fields are static and shared with every test in this class, so they are
        // reset here.
        NamedGeocoder.answers = new ArrayList<>();
        NamedGeocoder.asked = null;
        NamedGeocoder.unreachable = false;
    }

    @Test
    public void suggestedPlaceIsCreatedAndOpensInPoiActivity() throws Exception {
        AppHost.signInNewUser();
        CreateNewPoiActivity form = openFromDrawer();
        // The nanoTime suffix makes the name unique, so the later search by name finds only this
        // place.
        String name = "Cantina Teste " + System.nanoTime();
        type(form, R.id.input_local_name, name);
        type(form, R.id.input_phone, "11987654321");
        // The field masks as it is typed: the 11 digits 11987654321 become (11) 98765-4321, area
        // code in parentheses and a dash before the last four digits.
        assertEquals("(11) 98765-4321", text(form, R.id.input_phone));

        form.findViewById(R.id.input_categorie).performClick();
        Activity list = AppHost.follow(form);
        AppHost.waitFor(() -> AppHost.texts(list).contains("Restaurantes"));
        // Tapping a category opens its subcategory list, which follow picks up as the next started
        // activity.
        tap(list, "Restaurantes");
        Activity sub = AppHost.follow(list);
        AppHost.waitFor(() -> AppHost.texts(sub).contains("Pizzaria"));
        tap(sub, "Pizzaria");
        // Saving on the subcategory screen finishes it with the choice as its result.
        shadowOf(sub).clickMenuItem(R.id.action_salvar);
        // Results go back in stack order, the subcategory screen to the category list, then the
        // list to the form; the reverse order would give the form nothing.
        giveResult(list, sub);
        giveResult(form, list);
        // The form shows the category and the subcategory joined by " - ".
        assertEquals("Restaurantes - Pizzaria", text(form, R.id.input_categorie));

        shadowOf(form).clickMenuItem(R.id.action_next);
        Activity address = AppHost.follow(form);
        type(address, R.id.input_cep, "01310100");
        // The postal-code field masks 8 digits as five digits, a dash and three digits.
        assertEquals("01310-100", text(address, R.id.input_cep));
        type(address, R.id.input_street, "Avenida Paulista");
        type(address, R.id.input_number, "1000");
        type(address, R.id.input_city, "São Paulo");
        selectState(address, "SP");
        // The answer is queued before finish, because finish runs the geocoder lookup that fills
        // the confirmation dialog.
        NamedGeocoder.answers.add(found(-23.5651, -46.6522, "01310-100", "Bela Vista"));
        shadowOf(address).clickMenuItem(R.id.action_finish);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the street and the number joined by a comma.
        assertEquals("Avenida Paulista, 1000", ((TextView) dialog.findViewById(R.id.label_place_street)).getText().toString());
        // Confirming sends the place to the server; the screen finishes only after the creation
        // succeeds, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(address::isFinishing);

        giveResult(form, address);
        // With the address result, the form starts PoiActivity for the new place and finishes
        // itself.
        Activity poi = AppHost.follow(form);
        assertTrue(poi instanceof PoiActivity);
        assertTrue(form.isFinishing());
        // The place screen is ready once its text starts with the place's name and includes the
        // street line.
        AppHost.waitFor(() -> AppHost.texts(poi).startsWith(name + "\n")
                && AppHost.texts(poi).contains("Avenida Paulista, 1000\n"));
        // The created place, with its server id, travels to PoiActivity in the "place" extra.
        Place created = (Place) poi.getIntent().getSerializableExtra("place");
        JsonObject held = AppHost.server().store().place(created.getId());
        assertEquals(name, held.get("name").getAsString());
        // The postal code is saved as digits only; the dash added by the mask is removed.
        assertEquals("01310100", held.getAsJsonObject("address").get("zipcode").getAsString());
        String token = AppHost.pref("token");
        // A search by the unique name with the session token returns the created place first, so
        // the new place is indexed for search.
        List<Place> found = CallServiceSearch.searchPOI(token, 0, 10, null, name, null).execute().body().getResults().getPlaces();
        assertEquals(created.getId(), found.get(0).getId());
    }

    @Test
    public void withoutSessionLoginOpensFirstAndCancellingItClosesTheScreen() {
        // Both screens need a session: each opens the login first, and backing out of it closes
        // the screen that asked.
        for (Class<?> screen : new Class<?>[]{CreateNewPoiActivity.class, CategoriesListActivity.class}) {
            Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            Activity login = AppHost.follow(activity);
            assertTrue(login instanceof LoginActivity);
            login.onBackPressed();
            giveResult(activity, login);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void formRefusesAnEmptyNameAndHandsOnTrimmedNameDigitsOnlyPhoneAndBlankEmailAsNull() throws Exception {
        AppHost.signInNewUser();
        CreateNewPoiActivity form = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiActivity.class));
        // The category text is typed straight into its field, so this test skips the pickers and
        // checks only the form's own rules.
        type(form, R.id.input_categorie, "Bares - Bar");
        shadowOf(form).clickMenuItem(R.id.action_next);
        assertEquals("campo obrigatório", layoutOf(form, R.id.input_local_name).getError().toString());
        // With the name empty, the form shows the required-field error and starts no next step.
        assertNull(shadowOf(form).getNextStartedActivity());

        // Surrounding spaces are typed here and must be gone from the place's name.
        type(form, R.id.input_local_name, "  Bar do Zé  ");
        type(form, R.id.input_phone, "1123456789");
        assertEquals("(11) 2345-6789", text(form, R.id.input_phone));
        type(form, R.id.input_phone, "119");
        // The mask works on partial input: the three digits 119 show as (11) 9.
        assertEquals("(11) 9", text(form, R.id.input_phone));
        type(form, R.id.input_phone, "1123456789012");
        // Extra digits are dropped: 13 digits keep their first 11, masked as (11) 23456-7890.
        assertEquals("(11) 23456-7890", text(form, R.id.input_phone));
        type(form, R.id.input_email, "  ");
        shadowOf(form).clickMenuItem(R.id.action_next);
        // The next step receives the place in the "place" extra of the intent the form started.
        Place place = (Place) shadowOf(form).getNextStartedActivity().getSerializableExtra("place");
        assertEquals("Bar do Zé", place.getName());
        // Only the phone typed last is kept, as digits without the mask: (11) 23456-7890 becomes
        // 11234567890.
        assertEquals(Collections.singletonList("11234567890"), place.getPhones());
        // An e-mail made only of spaces is handed on as null, not as an empty string.
        assertNull(place.getEmail());
    }

    @Test
    public void subcategoriesComeFromTheApiAndSavingAsksForAChoice() throws Exception {
        AppHost.signInNewUser();
        Categorie bares = new Categorie();
        bares.setId("20");
        bares.setName("Bares");
        Activity sub = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SubcategoryActivity.class)
                .putExtra("categorie", bares));
        AppHost.waitFor(() -> AppHost.texts(sub).contains("Choperia"));
        // The list holds a header and the subcategories of category 20 from the API; the menu's
        // Salvar label is removed before comparing.
        assertEquals("Subcategoria\nBar\nChoperia\n", AppHost.texts(sub).replace("Salvar\n", ""));
        // Saving with nothing selected shows a toast and keeps the screen open.
        shadowOf(sub).clickMenuItem(R.id.action_salvar);
        assertEquals("Selecione uma subcategoria", ShadowToast.getTextOfLatestToast());
        assertFalse(sub.isFinishing());
    }

    @Test
    public void addressRefusesEmptyRequiredFieldsAndAnUnselectedStateAndMasksTheCep() {
        Activity address = AppHost.start(addressStep("101"));
        // Nothing is filled, so finish must flag the street, the city and the state and open no
        // dialog.
        shadowOf(address).clickMenuItem(R.id.action_finish);
        assertEquals("campo obrigatório", layoutOf(address, R.id.input_street).getError().toString());
        assertEquals("campo obrigatório", layoutOf(address, R.id.input_city).getError().toString());
        // The state spinner's error sits on its direct parent layout, one level up, not two as
        // layoutOf assumes for text fields.
        TextInputLayout state = (TextInputLayout) address.findViewById(R.id.spinner_states).getParent();
        assertEquals("campo obrigatório", state.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        type(address, R.id.input_cep, "01310");
        // Five digits stay unmasked, since the dash comes only after the fifth digit.
        assertEquals("01310", text(address, R.id.input_cep));
        type(address, R.id.input_cep, "013101009");
        // Nine digits are cut to eight and masked as five digits, a dash and three digits.
        assertEquals("01310-100", text(address, R.id.input_cep));
    }

    @Test
    public void withoutCepTheGeocodersPostalCodeAndDistrictAreStored() throws Exception {
        AppHost.signInNewUser();
        // The address is filled without a postal code, so the values saved must come from the
        // geocoder.
        Activity address = fillAddress("101");
        NamedGeocoder.answers.add(found(-23.5614, -46.6559, "01310", "Bela Vista"));
        confirm(address);
        AppHost.waitFor(address::isFinishing);
        // The lookup query joins street, number, state and city in that order, separated by
        // commas.
        assertEquals("Rua Augusta, 200, SP, São Paulo", NamedGeocoder.asked);

        JsonObject held = heldAddress(address);
        // The geocoder's 5-digit postal code 01310 is saved padded to 8 digits as 01310000.
        assertEquals("01310000", held.get("zipcode").getAsString());
        // The district is taken from the geocoder address's sub-locality.
        assertEquals("Bela Vista", held.get("district").getAsString());
    }

    @Test
    public void theTypedAddressIsShownWhenTheGeocoderFindsNothingOrFailsAndAMissingPostalCodeIsNoCep() throws Exception {
        AppHost.signInNewUser();
        Activity address = fillAddress("101");
        shadowOf(address).clickMenuItem(R.id.action_finish);
        // An empty answer list still opens the dialog, showing the street and number as typed.
        assertEquals("Rua Augusta, 200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_place_street)).getText().toString());
        NamedGeocoder.unreachable = true;
        // A lookup that throws IOException is handled the same way: the dialog appears with the
        // typed address.
        shadowOf(address).clickMenuItem(R.id.action_finish);
        assertEquals("Rua Augusta, 200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_place_street)).getText().toString());

        NamedGeocoder.unreachable = false;
        // A found address with no postal code, while the form has none either.
        NamedGeocoder.answers.add(found(-23.5614, -46.6559, null, "Consolação"));
        confirm(address);
        AppHost.waitFor(address::isFinishing);
        JsonObject held = heldAddress(address);
        assertEquals("Rua Augusta", held.get("street").getAsString());
        // With no postal code from the form or the geocoder, the saved address has no zipcode key
        // at all, not an empty one.
        assertFalse(held.has("zipcode"));
    }

    @Test
    public void subcategoriesLoadOnceTheUserLogsInAndCancellingLoginClosesTheScreen() throws Exception {
        Categorie bares = new Categorie();
        // Only the category id is set; the subcategory screen loads its list by that id.
        bares.setId("20");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubcategoryActivity.class).putExtra("categorie", bares);
        Activity cancelled = AppHost.start(intent);
        Activity login = AppHost.follow(cancelled);
        login.onBackPressed();
        // Backing out of the login hands RESULT_CANCELED to the subcategory screen, which then
        // closes.
        giveResult(cancelled, login);
        assertTrue(cancelled.isFinishing());

        Activity sub = AppHost.start(intent);
        login = AppHost.follow(sub);
        // The user is signed in while the login screen is still open, and the subcategory screen
        // then receives RESULT_OK as if that login had succeeded.
        AppHost.signInNewUser();
        shadowOf(sub).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        // The subcategories load only after that successful result, not while the login was
        // pending.
        AppHost.waitFor(() -> AppHost.texts(sub).contains("Choperia"));
    }

    @Test
    public void aFailedCreationShowsTheErrorAndKeepsTheScreen() throws Exception {
        AppHost.signInNewUser();
        // The API refuses a subcategory it does not know; later the server cannot be reached.
        Activity unknown = fillAddress("999");
        NamedGeocoder.answers.add(found(-23.5614, -46.6559, "01310-100", "Bela Vista"));
        confirm(unknown);
        // The count waits for the first toast specifically, so the second case can wait for the
        // count to reach two.
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Ocorreu um erro inesperado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        // After a refused creation the address screen stays open for another try.
        assertFalse(unknown.isFinishing());

        Activity address = fillAddress("101");
        // The server comes back up in finally, so an assertion failure here does not leave it down
        // for the rest of the test.
        AppHost.server().setDown(true);
        try {
            confirm(address);
            AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            AppHost.server().setDown(false);
        }
        // Both failures show the same unexpected-error text.
        assertEquals("Ocorreu um erro inesperado. Tente novamente.", ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
    }

    /** The address step as CreateNewPoiActivity starts it, for a place in the given subcategory. */
    private static Intent addressStep(String subcategoryId) {
        // The place carries one category, 10, whose subcategory is the given id; the tests use 101
        // to get a successful creation and 999 to get one the API refuses.
        Categorie subcategory = new Categorie();
        subcategory.setId(subcategoryId);
        subcategory.setName("Pizzaria");
        Categorie categorie = new Categorie();
        categorie.setId("10");
        categorie.setName("Restaurantes");
        categorie.setSubcategory(subcategory);
        Place place = new Place();
        place.setName("Pizzaria da Esquina");
        place.setCategories(new ArrayList<>(Collections.singletonList(categorie)));
        // The place travels in the "place" extra, the same key the form uses when it starts this
        // step.
        return new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiAddressActivity.class).putExtra("place", place);
    }

    /**
     * Fills street, number, city and state and leaves the postal code empty, so the saved postal
     * code and district come from the geocoder.
     */
    private static Activity fillAddress(String subcategoryId) {
        Activity address = AppHost.start(addressStep(subcategoryId));
        type(address, R.id.input_street, "Rua Augusta");
        type(address, R.id.input_number, "200");
        type(address, R.id.input_city, "São Paulo");
        selectState(address, "SP");
        return address;
    }

    /**
     * Finish opens the confirmation dialog, and its positive button sends the place; a test must
     * queue any geocoder answer before calling this.
     */
    private static void confirm(Activity address) {
        shadowOf(address).clickMenuItem(R.id.action_finish);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static TextInputLayout layoutOf(Activity activity, int id) {
        // A TextInputLayout wraps its EditText in an inner frame, so the layout is the field's
        // grandparent.
        return (TextInputLayout) activity.findViewById(id).getParent().getParent();
    }

    private CreateNewPoiActivity openFromDrawer() {
        // The form is reached as a user reaches it: splash, then Home, then the drawer.
        Activity splash = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        HomeActivity home = (HomeActivity) AppHost.follow(splash);
        // The drawer is used only once the app's SnappyDB database holds a "categories" key, so
        // the categories are stored before the form needs them.
        AppHost.waitFor(() -> {
            try {
                return DBFactory.open(home, "APONTADOR").findKeys("categories").length > 0;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a database failure is rethrown
                // unchecked and ends the wait with an error.
                throw new IllegalStateException(e);
            }
        });
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.drawer_new_poi, 0);
        return (CreateNewPoiActivity) AppHost.follow(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void selectState(Activity activity, String state) {
        Spinner spinner = activity.findViewById(R.id.spinner_states);
        // If several items match, the last match stays selected; with no match the selection is
        // left unchanged.
        for (int i = 0; i < spinner.getCount(); i++) if (state.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
    }

    private static Address found(double lat, double lng, String postalCode, String subLocality) {
        // A pt-BR address with only coordinates, postal code and sub-locality set; a null postal
        // code stands for an address the service returned without one.
        Address a = new Address(new Locale("pt", "BR"));
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setPostalCode(postalCode);
        a.setSubLocality(subLocality);
        return a;
    }

    /** Taps the shown text as a user does: the nearest view that reacts to a tap gets it. */
    private static void tap(Activity activity, String text) {
        // Takes the view AppHost.find returns for the test's predicate: a shown TextView whose
        // text equals the argument exactly.
        View v = AppHost.find(activity, view -> view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Idling afterwards runs the work the click posted, such as starting the next screen.
        v.performClick();
        AppHost.idle();
    }

    /** The address the server holds for the place that the finished address screen created. */
    private static JsonObject heldAddress(Activity address) {
        // The address screen returns the created place, with its server id, in its result intent.
        Place created = (Place) shadowOf(address).getResultIntent().getSerializableExtra("place");
        return AppHost.server().store().place(created.getId()).getAsJsonObject("address");
    }

    /** Hands the finished screen's result to the one that started it, as Android does. */
    private static void giveResult(Activity caller, Activity finished) {
        // The finished screen must already be finishing; otherwise its result would not be final.
        assertTrue(finished.isFinishing());
        // The finished screen's own starting intent stands in as the request, with the result code
        // and data it set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.idle();
    }
}
