/*
 * Shows staff accounts in two-line rows and passes a tapped account and its position to the
 * FormResult. submitList replaces all rows. updateItem, replaceItem and removeItem find a row by
 * userId rather than by equality, so a changed copy of an account still reaches its row.
 */
package app.itemlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.User

/**
 * The staff list: one row per account with its name (or login) and login; a tapped row asks the
 * screen to show that account's options.
 */
class EditableItem(private val formResult: FormResult) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val users = mutableListOf<User>()

    interface FormResult {
        fun showWorkerOptions(item: User, position: Int)
    }

    fun submitList(list: List<User>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    /** Puts the account's new state in place of its row; an account not in the list is ignored. */
    fun updateItem(user: User) {
        // Only the first row with that userId is replaced.
        val position = users.indexOfFirst { it.userId == user.userId }
        if (position == -1) return
        users[position] = user
        notifyItemChanged(position)
    }

    fun replaceItem(user: User) = updateItem(user)

    /** Drops the account's row; an account not in the list is ignored. */
    fun removeItem(user: User) {
        val position = users.indexOfFirst { it.userId == user.userId }
        if (position == -1) return
        users.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = users[position]
        // A null or blank name shows the login in both lines.
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = user.fullName?.takeIf { it.isNotBlank() } ?: user.login
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = user.login
        holder.itemView.setOnClickListener {
            // The user is the one bound to this holder, while the position is read at tap time.
            formResult.showWorkerOptions(user, holder.bindingAdapterPosition)
        }
    }
}
