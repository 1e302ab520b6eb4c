/*
 * Formats whole amounts with dots as thousands separators, with or without an Rp. prefix.
 */
package com.quanorel.seaweed.common.util

import java.text.DecimalFormat

class MoneyFormat {

    companion object AmountFormatter {
        fun formatAmount(amount: Int): String {
            val moneyFormat = DecimalFormat(",###")
            // With a comma grouping separator, 1234567 formats as 1,234,567 and becomes 1.234.567.
            return moneyFormat.format(amount).replace(",", ".")
        }

        fun formatRupiah(amount: Int): String {
            // The quoted dot is a literal prefix, so 1500000 gives Rp.1,500,000, then Rp.1.500.000
            // after the replace.
            val moneyFormat = DecimalFormat("Rp'.',###")
            return moneyFormat.format(amount).replace(",", ".")
        }
    }
}
