/*
 * Derives discount facts from a package's price and discountPrice.
 */
package ir.sysara.data.model

/**
 * For example, price 200 and discountPrice 150 give 50*100/200 = 25; integer division truncates,
 * and a zero price yields 100.
 */
fun PackageModel.discountPercentage() = if (this.price != 0L) ((this.price - this.discountPrice) * 100 / this.price).toInt() else 100

fun PackageModel.hasDiscount() = this.discountPrice != this.price
