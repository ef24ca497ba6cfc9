/*
 * Bottom sheet that reveals only the unit options given to newInstance and reports which one was
 * tapped. newInstance stores the option names as a string list in the arguments. visibleOptions
 * parses them back with Option.valueOf on every read and throws if the list is missing or empty.
 * onViewCreated makes each chosen option's views visible and gives each a click that publishes the
 * option under a fixed request key and dismisses the sheet. Callers read the result back with
 * getClickedOption.
 */
package app.shelflife

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import ru.selvarel.android.R

class OptionPickerSheet : BottomSheetDialogBase() {

    /**
     * Rebuilt from arguments on each access; a name with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    private val visibleOptions: Set<Option>
        get() = parseVisibleOptions(requireArguments()).takeUnless { it.isNullOrEmpty() }
                ?: throw IllegalStateException("Could not retrieve visible options from arguments")

    /**
     * viewId is the view that shows the option and takes the click; extraViewId, when present, is
     * only made visible and gets no listener. QT has no extra view.
     */
    enum class Option(@IdRes val viewId: Int, @IdRes val extraViewId: Int?) {
        PCS(R.id.cd_pcs, R.id.cd_pcs_translucent),
        KG(R.id.cd_kg, R.id.cd_kg_translucent),
        G(R.id.cd_g, R.id.cd_g_translucent),
        L(R.id.cd_l, R.id.cd_l_translucent),
        ML(R.id.cd_ml, R.id.cd_ml_translucent),
        LB(R.id.cd_lb, R.id.cd_lb_translucent),
        OZ(R.id.cd_oz, R.id.cd_oz_translucent),
        PT(R.id.cd_pt, R.id.cd_pt_translucent),
        GAL(R.id.cd_gal, R.id.cd_gal_translucent),
        QT(R.id.cd_qt, null)
    }

    companion object {
        private fun parseVisibleOptions(bundle: Bundle): Set<Option>? {
            return bundle
                    .getStringArrayList(EXTRA_VISIBLE_OPTIONS)
                    ?.map(Option::valueOf)
                    ?.toSet()
        }

        /**
         * Stores names rather than the enum objects so parseVisibleOptions can rebuild them with
         * valueOf; the list follows the set's iteration order.
         */
        private fun Set<Option>.saveVisibleOptions(bundle: Bundle) {
            bundle.putStringArrayList(EXTRA_VISIBLE_OPTIONS, ArrayList<String>().also { list ->
                list.addAll(map { it.name })
            })
        }

        fun getClickedOption(result: Bundle): Option? {
            // Android 13 brought the typed getSerializable overload, and older versions use the
            // deprecated untyped one. The as? cast yields null for a missing key or a value of
            // another type.
            val clickedOption = if (AndroidVersions.isAndroid13OrLater) {
                result.getSerializable(EXTRA_CLICKED_OPTION, Option::class.java)
            } else {
                @Suppress("DEPRECATION")
                result.getSerializable(EXTRA_CLICKED_OPTION)
            } as? Option
            return clickedOption
        }

        fun newInstance(visibleOptions: Set<Option>): OptionPickerSheet {
            // An empty set would make visibleOptions throw once the view is created, so it is
            // rejected here instead.
            require(visibleOptions.isNotEmpty())
            return OptionPickerSheet().apply {
                arguments = Bundle().also { visibleOptions.saveVisibleOptions(it) }
            }
        }

        private const val EXTRA_VISIBLE_OPTIONS = "visible_options"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_convert_to_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visibleOptions.forEach {
            bindOption(view, it)
        }
    }

    private fun returnOption(clickedOption: Option) {
        // The request key is a fixed string, so a listener must register under exactly this key to
        // receive the option.
        setFragmentResult(
            "term_options_bottom_sheet_request_key",
            bundleOf(
                EXTRA_CLICKED_OPTION to clickedOption
            )
        )
        dismiss()
    }

    private fun bindOption(root: View, option: Option) {
        root.findViewById<View>(option.viewId).apply {
            visibility = View.VISIBLE
            setOnClickListener { returnOption(option) }
        }
        option.extraViewId?.let { extraViewId ->
            root.findViewById<View>(extraViewId).apply {
                visibility = View.VISIBLE
            }
        }

    }
}

/**
 * Top-level so that getClickedOption and any code reading the result bundle share one key.
 */
const val EXTRA_CLICKED_OPTION = "clicked_option"
