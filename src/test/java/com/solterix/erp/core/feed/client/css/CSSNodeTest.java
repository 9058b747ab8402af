/*
 * Builds a CSSHandler from two rules and checks getFontStyle: weight 700 alone gives Font.BOLD,
 * and together with italic gives Font.BOLD | Font.ITALIC.
 */
package com.solterix.erp.core.feed.client.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;

import org.junit.jupiter.api.Test;

/** A font-weight of 600 or more makes the rule's text bold, with or without a font-style. */
class CSSNodeTest {

    @Test
    void aHeavyWeightIsBoldWhetherOrNotAStyleIsSet() {
        CSSHandler css = new CSSHandler(null, ".heavy { font-weight: 700 } .heavyItalic { font-style: italic; font-weight: 700 }");
        assertEquals(Font.BOLD, css.getCSSNode("heavy").getFontStyle());
        assertEquals(Font.BOLD | Font.ITALIC, css.getCSSNode("heavyItalic").getFontStyle());
    }
}
