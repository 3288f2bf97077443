/*
 * Groups a main text, its matched-substring entries and a secondary text.
 */
package com.raltedor.charge_loma.data

data class StructuredFormatting(
    val main_text: String,
    val main_text_matched_substrings: List<MainTextMatchedSubstring>,
    val secondary_text: String
)
