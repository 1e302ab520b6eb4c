/*
 * Every field of Product is a nullable string defaulting to null, so Product() builds an empty
 * entry.
 */
package com.quanorel.seaweed.core.request.loan

/**
 * A partner loan product, shown by LoanProductAdapter.
 */
class LoanProduct {
    class Product(
        var name: String? = null,
        var amount: String? = null,
        var term: String? = null,
        var describe: String? = null,
        var button: String? = null,
        var logoUrl: String? = null
    )
}
