/*
 * Lets the user pick a loan term from up to three text options and a loan amount from a seek bar
 * whose positions map to a minimum-plus-step range. initProducts keeps the enabled products, shows
 * them as term options, reports the default product's amount and term to a DefaultsListener, and
 * configures the seek bar from that product. Tapping a term reconfigures the seek bar for the
 * chosen product. Moving the bar updates the shown amount, and releasing it reports the amount to
 * the ChoiceListener. initProducts must run with non-null data before getTimeTexts, because
 * mTimeFilter is lateinit.
 */
package com.quanorel.seaweed.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.quanorel.seaweed.common.main.request.SWLoanHome
import com.quanorel.seaweed.common.util.MoneyFormat
import com.quanorel.seaweed.core.R

class SWLoanHomeChoiceView : RelativeLayout {

    interface ChoiceListener {

        fun onAmountChanging(value: Int)

        fun onAmountStarted(value: Int)

        fun onAmountSettled(value: Int)

        fun onProductSelected(product: SWLoanHome.Product)
    }

    interface DefaultsListener {
        fun onDefaultsSelected(defaultAmount: Int, defaultTerm: Int)
    }

    /**
     * Maps a position to an amount as offsetValue + progress * perValue; for example, minimum
     * 500000, step 100000 and progress 3 give 800000.
     */
    private inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            seekBar?.let {
                val value: Int = offsetValue + seekBar.progress * perValue
                val moneyShow = findViewById<TextView>(R.id.loan_money_current_choice_money_text)
                moneyShow.text = MoneyFormat.formatAmount(value)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let {
                // Saves the position at the start of a drag, so refreshProgress can return the bar
                // to it.
                cache = ProgressState(seekBar.progress)
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            listener?.let {
                // The listener hears the amount only on release, computed with the same formula as
                // the shown text.
                seekBar?.let { listener?.onAmountSettled(offsetValue + seekBar.progress * perValue) }
            }
        }
    }

    /**
     * Holds the enabled products from the last initProducts call, in the order the term options
     * show them.
     */
    private lateinit var mTimeFilter: List<SWLoanHome.Product>
    private val onSeekBarChangeListener = SeekBarListener()
    /**
     * offsetValue and perValue hold the current product's minimum amount and step, so they change
     * whenever configureSeekBar runs.
     */
    private var offsetValue: Int = 0
    private var perValue: Int = 0
    private var maxProgress: Int = 0

    /**
     * Returns one label per enabled product; it throws if initProducts never set mTimeFilter.
     */
    fun getTimeTexts(): Array<String?> {
        return mTimeFilter.map { it.text }.toTypedArray()
    }

    private fun configureSeekBar(maxValue: Int, minValue: Int, stepValue: Int, defValue: Int) {
        val seekBar = findViewById<AppCompatSeekBar>(R.id.loan_money_choice_money_seek_bar)
        // The listener is detached while max and progress are set, so these changes do not reach
        // SeekBarListener; it is reattached after the labels are written.
        seekBar.setOnSeekBarChangeListener(null)

        offsetValue = minValue
        perValue = stepValue

        val diff = maxValue - minValue
        var progress = 0
        var shownValue = defValue
        // With max 2000000, min 500000, step 100000 and default 1200000, maxProgress is 15 and
        // progress is (1200000 - 500000) / 100000 = 7. Integer division drops any remainder of the
        // step.
        if (diff > 0 && stepValue > 0) {
            maxProgress = diff / stepValue
            if (minValue <= defValue && maxValue >= defValue) {
                progress = (defValue - minValue) / stepValue
            } else {
                // a default outside the range shows the minimum
                shownValue = minValue
            }
        } else {
            // A range that is empty or inverted, or a step that is zero or negative, leaves a bar
            // with a single position that shows the minimum.
            maxProgress = 0
            shownValue = minValue
        }

        // The max is set before the progress, so the new progress is not clamped against the
        // previous product's max.
        seekBar.max = maxProgress
        seekBar.progress = progress

        val moneyShow = findViewById<TextView>(R.id.loan_money_current_choice_money_text)
        moneyShow.text = MoneyFormat.formatAmount(shownValue)
        val moneyMin = findViewById<TextView>(R.id.loan_money_min_choice_money_text)
        moneyMin.text = MoneyFormat.formatRupiah(minValue)
        val moneyMax = findViewById<TextView>(R.id.loan_money_max_choice_money_text)
        moneyMax.text = MoneyFormat.formatRupiah(maxValue)

        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)

        // The configured position becomes the point that refreshProgress restores.
        cache = ProgressState(seekBar.progress)
    }

    fun initProducts(data: ArrayList<SWLoanHome.Product>?, initListener: DefaultsListener): Int {
        if (data != null) {
            mTimeFilter = data.filter { it.enable!! }
            // The first enabled product flagged as default supplies the starting range and amount.
            val defaultProduct = mTimeFilter.filter { it.isDefault }[0]

            showTimeOptions(mTimeFilter)
            initListener.onDefaultsSelected(defaultProduct.defaultAmount, defaultProduct.value)

            configureSeekBar(
                    defaultProduct.loanAmountMax,
                    defaultProduct.loanAmountMin,
                    defaultProduct.loanIncrease,
                    defaultProduct.defaultAmount
            )

            // Returns the default product's maximum amount, or 0 when data is null.
            return defaultProduct.loanAmountMax
        }

        return 0
    }

    fun bindTimeOption(view: TextView, product: SWLoanHome.Product, data: List<SWLoanHome.Product>) {
        view.text = product.text
        view.visibility = View.VISIBLE
        // The first highlight follows the product's isDefault flag.
        view.isSelected = product.isDefault
        view.setOnClickListener {
            onTimeSelected(view, data)
        }
    }

    /**
     * Binds only lists of one to three products. Unused slots become INVISIBLE, so they keep their
     * layout space.
     */
    fun showTimeOptions(data: List<SWLoanHome.Product>) {
        when(data.size) {
            1 -> {
                findViewById<TextView>(R.id.tv_time_2).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_time_3).visibility = View.INVISIBLE
                bindTimeOption(findViewById<TextView>(R.id.tv_time_1), data[0], data)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_time_3).visibility = View.INVISIBLE
                bindTimeOption(findViewById<TextView>(R.id.tv_time_1), data[0], data)
                bindTimeOption(findViewById<TextView>(R.id.tv_time_2), data[1], data)
            }
            3 -> {
                bindTimeOption(findViewById<TextView>(R.id.tv_time_1), data[0], data)
                bindTimeOption(findViewById<TextView>(R.id.tv_time_2), data[1], data)
                bindTimeOption(findViewById<TextView>(R.id.tv_time_3), data[2], data)
            }
        }
    }

    /**
     * All three highlights are cleared before the tapped view is marked, so the index lookup finds
     * exactly that view's position, 0 to 2, in data.
     */
    fun onTimeSelected(view: View, data: List<SWLoanHome.Product>) {
        findViewById<TextView>(R.id.tv_time_1).isSelected = false
        findViewById<TextView>(R.id.tv_time_2).isSelected = false
        findViewById<TextView>(R.id.tv_time_3).isSelected = false
        view.isSelected = true

        val index = if (findViewById<TextView>(R.id.tv_time_1).isSelected) 0
          else if (findViewById<TextView>(R.id.tv_time_2).isSelected) 1
          else if (findViewById<TextView>(R.id.tv_time_3).isSelected) 2
          else -1

        // The index is -1 when the view is not one of the three term views, and nothing changes
        // then.
        if (index != -1) {
            val product = data[index]
            listener?.onProductSelected(product)

            // Switching terms resets the range, moves the bar to the new product's default, and
            // resets the restore point.
            configureSeekBar(
                product.loanAmountMax,
                product.loanAmountMin,
                product.loanIncrease,
                product.defaultAmount
            )
        }
    }

    private var cache: ProgressState = ProgressState()
    private var listener: ChoiceListener? = null

    /**
     * Each constructor inflates the same layout into this view, which all the findViewById lookups
     * depend on.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_confirm_money_choice , this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_confirm_money_choice , this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_confirm_money_choice , this)
    }

    /**
     * Returns the amount shown at the restored position.
     */
    fun refreshProgress(): Int {
        val seekBar = findViewById<AppCompatSeekBar>(R.id.loan_money_choice_money_seek_bar)
        seekBar.progress = cache.progress
        // The callback is called directly because setting an unchanged progress does not trigger
        // it; this keeps the shown amount in step with the bar.
        onSeekBarChangeListener.onProgressChanged(seekBar, cache.progress, false)
        return offsetValue + cache.progress * perValue
    }

    fun setChoiceListener(listener: ChoiceListener?) {
        this.listener = listener
    }

    private class ProgressState(var progress: Int = 0)
}
