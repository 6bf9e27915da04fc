/*
 * Checks the Util formatting helpers and PhoneFormatter directly, using fixed inputs and expected
 * strings. It checks the CEP and phone input masks by starting the new-place screens under
 * Robolectric and typing into their fields. The typing helpers change the field's Editable in
 * place, so the watchers the screens attach reformat after every key, and the tests compare the
 * whole sequence of shown texts.
 */
package com.meltabex.android.local.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.meltabex.android.local.AppHost;
import com.meltabex.android.local.R;
import com.meltabex.android.local.entities.Place;
import com.meltabex.android.local.poi.CreateNewPoiActivity;
import com.meltabex.android.local.poi.CreateNewPoiAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The formatting helpers' rules, one test per helper; the input masks as the new-place screens' fields use them. */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    /** Types the characters one by one into the field and gives what it shows after each. */
    private static String type(EditText field, String keys) {
        // Each key goes through the Editable, so the field's watchers run once per key; the result
        // joins every shown text with '|', e.g. typing "01" on the CEP field gives "0|01|".
        StringBuilder shown = new StringBuilder();
        for (char c : keys.toCharArray()) {
            field.getText().append(c);
            shown.append(field.getText()).append('|');
        }
        return shown.toString();
    }

    private static void backspace(EditText field) {
        // Removes the last character as a key press would, so the mask runs again; the field must
        // not be empty.
        field.getText().delete(field.length() - 1, field.length());
    }

    @Test
    public void formatDistance() {
        assertEquals("", Util.formatDistance(null));
        assertEquals("1000m", Util.formatDistance(1000f));
        // 1999.9 m is 1.9999 km yet shows as 1km, so the kilometre value is cut to a whole number,
        // not rounded, while exactly 1000 stays in metres.
        assertEquals("1km", Util.formatDistance(1999.9f));
    }

    @Test
    public void formatBigDecimal() {
        // Thousands are grouped with dots.
        assertEquals("1.234.567", Util.formatBigDecimal(1234567));
        assertThrows(NullPointerException.class, () -> Util.formatBigDecimal(null));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxAndPxToDp() {
        // a screen of 267 dpi in the xhdpi bucket, whose dp are two pixels each
        Context context = RuntimeEnvironment.getApplication();
        // With xdpi 267, 16 dp would be about 27 px; expecting 32 shows the helpers use the
        // bucket's density factor of 2 and ignore xdpi.
        context.getResources().getDisplayMetrics().xdpi = 267f;
        assertEquals(32, Util.dpToPx(context, 16));
        assertEquals(16, Util.pxToDp(context, 32));
    }

    @Test
    public void isValidNumber() {
        assertTrue(Util.isValidNumber(Double.class, "3.5"));
        // "3.5" is not an int and a null string counts as invalid, while a non-numeric class such
        // as String accepts any text.
        assertFalse(Util.isValidNumber(int.class, "3.5"));
        assertTrue(Util.isValidNumber(float.class, "1e3"));
        assertFalse(Util.isValidNumber(Long.class, null));
        assertTrue(Util.isValidNumber(String.class, "abc"));
    }

    @Test
    public void encode() {
        // Form encoding in UTF-8: spaces become +, each byte of ã becomes %XX, the comma and
        // ampersand are escaped, and dots stay.
        assertEquals("Av.+S%C3%A3o+Jo%C3%A3o%2C+439+%26+Ipiranga", Util.encode("Av. São João, 439 & Ipiranga"));
    }

    @Test
    public void phoneFormatter() {
        // true asks for the national form; false asks for the international form with +55.
        String shown = PhoneFormatter.format("1132561234", "BR", true);
        assertEquals("(11) 3256-1234", shown);
        assertEquals("0800 777 1234", PhoneFormatter.format("08007771234", "BR", true));
        // The place screen dials the number it shows in the international form.
        assertEquals("+55 11 3256-1234", PhoneFormatter.format(shown, "BR", false));
        // An invalid number is kept only as a three-digit service number, without the country code.
        assertEquals("190", PhoneFormatter.format("+55 190", "BR", true));
        // A number that is too short and text with no digits both give null rather than a string.
        assertNull(PhoneFormatter.format("12345", "BR", true));
        assertNull(PhoneFormatter.format("ligar", "BR", true));
    }

    @Test
    public void maskOnTheCepField() {
        CreateNewPoiAddressActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiAddressActivity.class)
                .putExtra("place", new Place()));
        EditText cep = screen.findViewById(R.id.input_cep);

        // The hyphen goes in after the fifth digit and the ninth key is refused, so the last two
        // entries are the same.
        assertEquals("0|01|013|0131|01310|01310-1|01310-10|01310-100|01310-100|", type(cep, "013101009"));
        backspace(cep);
        backspace(cep);
        backspace(cep);
        // Three deletions leave "01310-", and the mask drops the hanging hyphen.
        assertEquals("01310", cep.getText().toString());
        cep.setText("a0131x0100");
        // setText also runs through the mask: letters are dropped and the eight digits are laid
        // out again.
        assertEquals("01310-100", cep.getText().toString());
    }

    @Test
    public void brPhoneNumberFormatterOnThePhoneField() {
        CreateNewPoiActivity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CreateNewPoiActivity.class));
        EditText phone = screen.findViewById(R.id.input_phone);

        // Ten digits show as (11) 2345-6789; the eleventh moves the hyphen to give a five-digit
        // prefix, and the twelfth key is ignored.
        assertEquals("(1|(11|(11) 2|(11) 23|(11) 234|(11) 2345|(11) 2345-6|(11) 2345-67|(11) 2345-678|(11) 2345-6789|"
                + "(11) 23456-7890|(11) 23456-7890|", type(phone, "112345678901"));
        phone.setText("");
        type(phone, "112");
        backspace(phone);
        // From "(11) 2", one backspace removes the digit and also the ") " that would be left
        // hanging.
        assertEquals("(11", phone.getText().toString());
    }
}
