/*
 * Checks that LanguageHelper.languageNames and languageCodes line up index by index, each name
 * naming its code's language in English or in that language itself.
 */
package com.braromex.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertTrue;

public class LanguageHelperTest {

    @Test
    public void eachLanguageNameNamesTheLanguageOfItsCode() {
        for (int i = 0; i < LanguageHelper.languageNames.length; i++) {
            String name = LanguageHelper.languageNames[i];
            Locale locale = new Locale(LanguageHelper.languageCodes[i]);
            // The text inside brackets is compared when there are brackets, so "Español (Spanish)"
            // is checked as "Spanish"; a name with no brackets is compared whole.
            String english = name.contains("(") ? name.substring(name.indexOf('(') + 1, name.indexOf(')')) : name;
            assertTrue(name, english.equals(locale.getDisplayLanguage(Locale.ENGLISH))
                    || english.equals(locale.getDisplayLanguage(locale)));
        }
    }
}
