/*
 * Formats a phone number with the shared libphonenumber instance, in international style, or in
 * national style on the national path when the number is valid. On the national path, a number
 * that fails validation yields only a bare three-digit code, found by keeping its digits and
 * removing a leading "55". Every other failure, including a parse error, gives null.
 */
package com.meltabex.android.local.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneFormatter {
    private static final PhoneNumberUtil PHONE_NUMBER_UTIL = PhoneNumberUtil.getInstance();


    /**
     * regionCode is the default region used when phoneNumber has no leading plus sign; the
     * international branch formats whatever parses, without checking validity.
     */
    public static String format(String phoneNumber, String regionCode, boolean national) {
        try {

            if (!national) {
                Phonenumber.PhoneNumber phone = PHONE_NUMBER_UTIL.parse(phoneNumber, regionCode);
                return PHONE_NUMBER_UTIL.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
            PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat = PhoneNumberUtil.PhoneNumberFormat.valueOf("NATIONAL");

            Phonenumber.PhoneNumber phone = PHONE_NUMBER_UTIL.parse(phoneNumber, regionCode);

            if(PHONE_NUMBER_UTIL.isValidNumber(phone)){
                if(String.valueOf(phone.getNationalNumber()).startsWith("800")){
                    return PHONE_NUMBER_UTIL.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                }else {
                    return PHONE_NUMBER_UTIL.format(phone, phoneNumberFormat);
                }
            } else {
                // Invalid numbers: keep only short (3-digit) service numbers, without the country code
                String cleanedNumber = phoneNumber.replaceAll("\\D","");
                // For example "55 190" becomes "55190", then "190", which has three digits and is
                // returned.
                cleanedNumber = cleanedNumber.replaceAll("^55", "");

                if(cleanedNumber.length() == 3)
                    return cleanedNumber;
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
