/*
 * Lets the user type a tag name and pick one color from a grid of round swatches, then hands both
 * back to the calling fragment as a fragment result. show adds the dialog to the caller's child
 * fragment manager and puts the request key in its arguments; that key later names the result.
 * onCreateView restores the chosen hex before onViewCreated builds the swatches, so a restored
 * choice gets its check mark. The only shared state is chosenColor: swatch clicks write it and the
 * save button reads it.
 */
package ru.selvarel.android.ui

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.flexbox.FlexboxLayout
import app.binding.FlexFormBinding
import products.ColorOption
import ru.selvarel.android.R
import app.preferences.AppPreferencesHolder.showSnackbarRes
import app.preferences.ViewUtils.INSTANCE as ViewUtils

class AddTagDialog : DialogFragment(R.layout.add_tag_dialog) {
    companion object {
        /**
         * Any dialog already shown under the same tag is removed in the same transaction, so a key
         * such as "edit" keeps at most one "AddTagDialog_TAG_edit" instance; commit() applies the
         * change asynchronously.
         */
        fun show(fragment: Fragment, requestKey: String) {
            val dialog = AddTagDialog()
            dialog.arguments = bundleOf("request_code" to requestKey)

            val tag = "AddTagDialog_TAG_$requestKey"

            val oldFragment = fragment.childFragmentManager.findFragmentByTag(tag)

            val transaction = fragment.childFragmentManager.beginTransaction()
            if (oldFragment != null) transaction.remove(oldFragment)

            transaction
                .add(dialog, tag)
                .commit()
        }
    }

    private val binding by viewBinding(FlexFormBinding::bind)

    /**
     * Throws if the arguments are absent or lack "request_code", so the dialog must be created
     * through show.
     */
    private val requestKey: String get()
    {
        var r = requireArguments().getString("request_code")
        return r!!
    }

    /**
     * Rounds a size-by-size view into a circle, because the corner radius is half the side: 48 px
     * gives a radius of 24.
     */
    internal class ColorOutlineProvider(
        val size: Int
    ) : ViewOutlineProvider()
    {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0,
                0,
                size,
                size,
                size / 2f
            )
        }
    }

    /**
     * Hex of the selected ColorOption, or null until a swatch is tapped; it survives recreation
     * through the "chosen_color" state key.
     */
    private var chosenColor: String? = null

    private fun createCheckIcon(): ImageView
    {
        val image = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        image.layoutParams = layoutParams
        image.setImageResource(R.drawable.ic_check)
        ViewUtils.setTint(image, R.color.white)

        return image
    }

    private fun populateColorSwatches(flexbox: FlexboxLayout)
    {
        val swatchSize = requireContext().resources.getDimensionPixelSize(R.dimen.tag_swatch_size)
        // One provider instance serves every chip, since all chips share the same size.
        val colorOutlineProvider = ColorOutlineProvider(swatchSize)

        for (color in ColorOption.all)
        {
            val chip = RelativeLayout(context)
            chip.layoutParams = ViewGroup.LayoutParams(swatchSize, swatchSize);
            // Color.parseColor throws IllegalArgumentException if a hex string is not a valid
            // color.
            chip.setBackgroundColor(Color.parseColor(color.hex))

            chip.clipToOutline = true
            chip.outlineProvider = colorOutlineProvider

            if (color.hex == this.chosenColor) {
                chip.addView(this.createCheckIcon())
            }

            // Tapping the chip that is already chosen does nothing. Otherwise every chip is
            // emptied before the new check is added, so at most one check shows. The cast relies
            // on every flexbox child being a ViewGroup.
            chip.setOnClickListener {
                if (this.chosenColor != color.hex)
                {
                    this.chosenColor = color.hex

                    for (i in 0 until flexbox.childCount)
                        (flexbox.getChildAt(i) as ViewGroup).removeAllViews()
                    chip.addView(this.createCheckIcon())
                }
            }

            flexbox.addView(chip)
        }
    }

    private fun setupSaveButton(button: Button)
    {
        button.setOnClickListener {
            // Cleared first so an earlier error disappears when the user retries. The name is
            // checked before the color, so when both are missing only the field error shows.
            binding.textInputLayout.error = null
            binding.textInput.text.let { tagName: Editable? ->
                if (tagName.isNullOrBlank()) binding.textInputLayout.error = getString(R.string.error_empty_field)
                else if (this.chosenColor == null) showSnackbarRes(R.string.tag_color_error)
                else {
                    // The name is sent untrimmed, so " work " keeps its spaces; chosenColor cannot
                    // be null on this branch.
                    setFragmentResult(
                        requestKey,
                        bundleOf("tag_name_result" to tagName.toString(), "color_result" to this@AddTagDialog.chosenColor)
                    )
                    dismiss()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature only takes effect before the dialog's content is set, and a
        // DialogFragment sets it after onCreateView returns.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        this.chosenColor = savedInstanceState?.getString("chosen_color")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        val window = dialog?.window
        val params: ViewGroup.LayoutParams = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Writing the attributes back is what makes the window apply the full width and the
        // wrapped height.
        dialog?.window!!.attributes = params as WindowManager.LayoutParams
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("chosen_color", this.chosenColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val flexbox: FlexboxLayout = binding.flexLayout
        this.populateColorSwatches(flexbox)

        val saveButton = binding.submitButton
        this.setupSaveButton(saveButton)
    }
}
