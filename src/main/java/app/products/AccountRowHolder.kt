/*
 * Builds and tracks one account entry in a login form. bind inflates the row into a container and
 * wires its delete button and administrator checkbox; after that, readInput, setLoginError and
 * setAccountNumber work on the bound views. The view fields are lateinit, so calling any of those
 * before bind throws UninitializedPropertyAccessException.
 */
package app.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.terms.AddingWorker
import app.views.updateMargins
import com.google.android.material.textfield.TextInputLayout
import ru.selvarel.android.R

class AccountRowHolder internal constructor(
    private val number: Int,
    private val deletable: Boolean,
    private val onDelete: ((AccountRowHolder) -> Unit)? = null,
) {
    private lateinit var rootView: View
    private lateinit var accountNumber: TextView
    private lateinit var deleteButton: ImageView
    private lateinit var adminCheckbox: CheckBox
    private lateinit var adminHint: TextView
    private lateinit var loginInputWrapper: TextInputLayout
    private lateinit var loginInput: EditText

    internal fun bind(container: ViewGroup, context: Context, topMargin: Int) {
        val accountText = context.getString(R.string.login_body_account_label, number)

        val inflater = LayoutInflater.from(context)
        // The row is inflated unattached so the top margin can be applied before it is added to
        // the container explicitly.
        rootView = inflater.inflate(R.layout.item_login_account, container, false)
        rootView.updateMargins(top = topMargin)
        container.addView(rootView)

        accountNumber = rootView.findViewById(R.id.tvAccountNumberLabel)
        deleteButton = rootView.findViewById(R.id.ivDeleteAccount)
        adminCheckbox = rootView.findViewById(R.id.cbIsAdministrator)
        adminHint = rootView.findViewById(R.id.tvIsAdministratorHint)
        loginInputWrapper = rootView.findViewById(R.id.tilLoginAccount)
        loginInput = rootView.findViewById(R.id.etLoginAccount)

        accountNumber.text = accountText
        // Non-deletable rows have the button GONE, so no space is reserved and no listener is set.
        if (deletable) {
            deleteButton.visibility = View.VISIBLE
            deleteButton.setOnClickListener { onDeleteClicked(this, it) }
        } else {
            deleteButton.visibility = View.GONE
        }
        // The hint changes only when the checkbox is toggled; its initial visibility comes from
        // the layout.
        adminCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            onAdminCheckedChanged(this, buttonView, isChecked)
        }
    }

    internal fun readInput(): AddingWorker {
        return AddingWorker(
            loginInput.text.toString().trim(),
            adminCheckbox.isChecked,
        )
    }

    internal fun setLoginError(error: String?) {
        loginInputWrapper.error = error
    }

    /**
     * Only the label changes; the number stored from the constructor stays as it was.
     */
    internal fun setAccountNumber(number: Int, context: Context) {
        accountNumber.text = context.getString(R.string.login_body_account_label, number)
    }

    private fun onDeleteClicked(holder: AccountRowHolder, it: View) {
        // With no callback nothing happens, and the row's view is not removed here.
        holder.onDelete?.invoke(holder)
    }

    private fun onAdminCheckedChanged(
        holder: AccountRowHolder,
        buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        holder.adminHint.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
