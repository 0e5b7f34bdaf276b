/*
 * Checks NumberUtils.isMobileNO and isPassWordFit at their edges, including null input, which both
 * must reject without throwing.
 */
package com.ixnovik.homehelper;

import com.ixnovik.homehelper.common.util.NumberUtils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone and password rules that the register, login and password screens gate their buttons on.
 */
public class AccountRulesTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(NumberUtils.isMobileNO("13800138000"));
        assertTrue(NumberUtils.isMobileNO("19912345678"));
        // The second digit 2 is outside 3 to 9. The next two numbers are one digit short and one
        // digit too long.
        assertFalse(NumberUtils.isMobileNO("12800138000"));
        assertFalse(NumberUtils.isMobileNO("1380013800"));
        assertFalse(NumberUtils.isMobileNO("138001380001"));
        assertFalse(NumberUtils.isMobileNO("1380013800a"));
        assertFalse(NumberUtils.isMobileNO(null));
    }

    @Test
    public void loginPasswordsAreSixToSixteenLettersOrDigits() {
        assertTrue(NumberUtils.isPassWordFit("abc123"));
        // Sixteen characters is the longest accepted; the 17-character string below fails.
        assertTrue(NumberUtils.isPassWordFit("ABCdef1234567890"));
        assertFalse(NumberUtils.isPassWordFit("abc12"));
        assertFalse(NumberUtils.isPassWordFit("ABCdef12345678901"));
        // A space or an underscore fails even at a valid length.
        assertFalse(NumberUtils.isPassWordFit("abc 123"));
        assertFalse(NumberUtils.isPassWordFit("abc_123"));
        assertFalse(NumberUtils.isPassWordFit(null));
    }
}
